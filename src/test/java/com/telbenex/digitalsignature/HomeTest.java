/*
 * Checks that the launcher intent resolves to Home_Act and that each of its buttons fires an
 * intent naming the expected screen.
 */
package com.telbenex.digitalsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void launcherOpensHomeWhoseButtonsOpenEachScreen() throws Exception {
        Activity home = launch();
        assertEquals(Home_Act.class, home.getClass());

        home.findViewById(R.id.sig_maker_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.form_btn).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(Form_Act.class.getName(), form.getComponent().getClassName());
        // The form is opened with no extras, unlike the maker's snackbar, which passes single_sig.
        assertNull(form.getExtras());
        home.findViewById(R.id.creations_btn).performClick();
        // next pops this intent and starts it, so the last target is checked by its class.
        assertEquals(Creation_Folders.class, next(home).getClass());
    }
}
