/*
 * Tests for the signature maker, opened from the home screen before each test. They cover drawing
 * on the ink view, saving it as a transparent PNG plus a gallery copy, pen size and mode, pen
 * colour through the colour wheel, and what follows a save. A save runs under a progress dialog.
 * After it, a prompt offers to open the form, or a snackbar does once the prompt is dismissed with
 * dont. Ink width is read back as the count of opaque pixels in one column of the ink view's
 * bitmap.
 */
package com.telbenex.digitalsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.simplify.ink.InkView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends AppTest {

    /**
     * Set in openMaker, which JUnit runs after AppTest's setUpPhone, so the preference singleton
     * is already fresh.
     */
    MainActivity maker;
    InkView ink;

    @Before
    public void openMaker() throws Exception {
        Home_Act home = (Home_Act) launch();
        home.findViewById(R.id.sig_maker_btn).performClick();
        maker = next(home);
        ink = maker.findViewById(R.id.ink);
    }

    /** Saves and waits for the post-save prompt or the snackbar. */
    void save() throws Exception {
        maker.findViewById(R.id.pen_save_btn).performClick();
        // The dialog exists only once a save has begun, and it is hidden again when the save ends.
        waitFor(() -> maker.progressDialog != null && !maker.progressDialog.isShowing());
    }

    /** How many pixels thick the ink is where the column x crosses it. */
    int thickness(int x) {
        Bitmap bitmap = ink.getBitmap();
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Alpha above 128 counts as ink, and every stroke that crosses column x adds to the
            // count.
            count += Color.alpha(bitmap.getPixel(x, y)) > 128 ? 1 : 0;
        }
        return count;
    }

    /** The drawable resource that the pen mode button shows. */
    int penIcon() {
        // createdFromResId gives the id of the resource the shown drawable was loaded from.
        return shadowOf(((ImageView) maker.findViewById(R.id.pen_sel_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawnSignatureIsSavedAsTransparentPngAndToTheGallery() throws Exception {
        stroke(ink, 20, 50, 200, 50, 1000);
        save();

        File[] files = files(maker, "Trasparent_Signatures");
        assertEquals(1, files.length);
        // Eight digits, an underscore, then six digits.
        assertTrue(files[0].getName().matches("MI_\\d{8}_\\d{6}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
        // Blue is the default ink. The stroke ran along y = 50, and y = 150 was never touched.
        assertEquals(Color.BLUE, png.getPixel(100, 50));
        assertEquals(Color.TRANSPARENT, png.getPixel(100, 150));
        assertTrue(new File(maker.getCacheDir(), "media_1").length() > 0);
    }

    @Test
    public void failedWriteIsReportedAndNothingIsOffered() throws Exception {
        // A plain file where the folder should be makes the write fail.
        new File(maker.getExternalFilesDir(null), "Trasparent_Signatures").createNewFile();
        stroke(ink, 20, 50, 200, 50, 1000);
        save();
        assertEquals("Error while saving the signature", ShadowToast.getTextOfLatestToast());
        // No prompt follows a failed save, so the progress dialog is still the latest.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(new File(maker.getCacheDir(), "media_1").exists());
    }

    @Test
    public void emptyOrErasedCanvasIsRefused() throws Exception {
        maker.findViewById(R.id.pen_save_btn).performClick();
        assertEquals("Please Maker Signature First", ShadowToast.getTextOfLatestToast());
        stroke(ink, 20, 50, 200, 50, 1000);
        // er_btn clears the canvas, so the second save is refused like the first.
        maker.findViewById(R.id.er_btn).performClick();
        // Resets the toast record so the next assert sees a new toast, not the first one.
        ShadowToast.reset();
        maker.findViewById(R.id.pen_save_btn).performClick();
        assertEquals("Please Maker Signature First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, files(maker, "Trasparent_Signatures").length);
    }

    @Test
    public void penSizeIsKeptInEachPenMode() throws Exception {
        maker.findViewById(R.id.pen_size_btn).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals("5X", sizes.getAdapter().getItem(4));
        // Size 5X multiplies the pen width by 5.
        shadowOf(sizes).performItemClick(4);

        stroke(ink, 20, 50, 200, 50, 1000);     // slow: the max width, 4 * 5
        assertEquals(20, thickness(110), 2);
        stroke(ink, 20, 150, 200, 150, 10);     // fast: the min width, 1 * 5
        // Column 110 now crosses both strokes, so the first stroke's 20 is subtracted.
        assertEquals(5, thickness(110) - 20, 2);

        // Switches to the constant-width pen, and the icon shows the mode.
        maker.findViewById(R.id.pen_sel_btn).performClick();
        assertEquals(R.drawable.pen_nor, penIcon());
        maker.findViewById(R.id.er_btn).performClick();
        stroke(ink, 20, 150, 200, 150, 10);     // constant width: fast is as wide as slow
        // The canvas was cleared, so only this stroke counts.
        assertEquals(20, thickness(110), 2);

        maker.findViewById(R.id.pen_sel_btn).performClick();
        assertEquals(R.drawable.pen_nor_one, penIcon());
    }

    @Test
    public void pickedColourInksLaterStrokesAndCancelKeepsIt() throws Exception {
        maker.findViewById(R.id.pen_clr_btn).performClick();
        pickColour(1, 0.5f, AlertDialog.BUTTON_POSITIVE);     // the wheel's right edge is pure red
        stroke(ink, 20, 50, 200, 50, 1000);
        assertEquals(Color.RED, ink.getBitmap().getPixel(110, 50));

        maker.findViewById(R.id.pen_clr_btn).performClick();
        // (0.5, 0) is the top centre: atan2 gives -90, so the hue is 270. Cancel discards it.
        pickColour(0.5f, 0, AlertDialog.BUTTON_NEGATIVE);
        stroke(ink, 20, 150, 200, 150, 1000);
        assertEquals(Color.RED, ink.getBitmap().getPixel(110, 150));
    }

    @Test
    public void promptThenSnackbarOpensFormWithTheSignature() throws Exception {
        stroke(ink, 20, 50, 200, 50, 1000);
        save();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // ok closes the prompt and keeps goto false, so the next save prompts again.
        prompt.findViewById(R.id.ok_btn).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(MyPreference.getInstance(maker).get_goto("goto"));
        // The snackbar appears once the main looper runs.
        idle();
        View bar = maker.findViewById(R.id.txtOne);
        bar.performClick();
        Intent form = shadowOf(maker).getNextStartedActivity();
        assertEquals(Form_Act.class.getName(), form.getComponent().getClassName());
        // The form receives the saved file's path as single_sig.
        assertEquals(files(maker, "Trasparent_Signatures")[0].getPath(), form.getStringExtra("single_sig"));

        save();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dont_btn).performClick();
        // dont sets goto to true.
        assertTrue(MyPreference.getInstance(maker).get_goto("goto"));

        save();
        // With goto true no prompt follows the save, and the progress dialog stays the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idle();
        maker.findViewById(R.id.txtTwo).performClick();
        // A second after txtTwo is tapped, it is gone from the layout.
        idle(1000);
        assertNull(maker.findViewById(R.id.txtTwo));
    }
}
