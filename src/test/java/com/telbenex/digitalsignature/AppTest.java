/*
 * Base class for the Robolectric tests. Before each test it clears the preference singleton and
 * registers the Picasso and media content providers, and its static helpers drive screens through
 * the same intents, taps and dialogs a user would. Screens are chained by start, which builds
 * whatever activity an intent names, and by next, which pops the last intent a screen fired.
 * Background work is awaited by moving the main looper's clock in small steps until a condition
 * holds.
 */
package com.telbenex.digitalsignature;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test on the phone as the app finds it: Picasso's provider and the gallery are set up,
 * and screens are started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PhoneMedia.class)
public abstract class AppTest {

    /** The phone's MediaStore.Images.Media.getBitmap, which decodes the image that the uri holds. */
    @Implements(MediaStore.Images.Media.class)
    public static class PhoneMedia {
        /**
         * Robolectric calls this in place of the real static method for every test class here. The
         * stream is closed after decoding, and a stream the decoder cannot read yields null.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void setUpPhone() throws Exception {
        // A fresh app process: the preference singleton is made anew.
        Field preference = MyPreference.class.getDeclaredField("instance");
        // The field is private. Clearing it makes the next getInstance build a new instance
        // instead of reusing one that an earlier test made.
        preference.setAccessible(true);
        preference.set(null, null);
        // Registered under the package name plus the suffix that Picasso's provider uses, so
        // Picasso has a context when the app loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telbenex.digitalsignature.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** The launcher's screen, resolved through the manifest as the phone's launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telbenex.digitalsignature");
        return start(intent);
    }

    /** Starts the activity that the intent names, and shows it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, as explicit and launch intents do. A wrong T only
        // fails at the caller's assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out before the helpers tap them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, started in turn. */
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        // When there is none it returns null, and start then fails.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Writes the bitmap as a PNG in that folder of the app's files, as the app's saves do. */
    static File savePng(Activity activity, String folder, String name, Bitmap bitmap) throws IOException {
        File dir = new File(activity.getExternalFilesDir(null), folder);
        // The boolean result is ignored. An existing folder is fine, but a plain file of that name
        // makes the write below throw.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir;
    }

    /** The files in that folder of the app's files; none while the folder is missing. */
    static File[] files(Activity activity, String folder) {
        File[] files = new File(activity.getExternalFilesDir(null), folder).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The first view of that class in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and pre-order: the view itself is checked before its children,
        // and the first match down the earliest branch wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Touches the open colour wheel at that fraction of its width and height, then presses the button. */
    static void pickColour(float x, float y, int button) {
        // Lets the dialog show and lay out first, so the wheel has a size.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
        // Drags from the centre to the target. Every touch event sets the colour, so the last one
        // decides: with (1, 0.5) the finger ends at the right edge, which gives hue 0 at full
        // saturation, red.
        stroke(picker, picker.getWidth() / 2f, picker.getHeight() / 2f, x * picker.getWidth(), y * picker.getHeight(), 100);
        dialog.getButton(button).performClick();
        // Runs whatever the button's listener posted.
        idle();
    }

    /** A finger's stroke from (x1, y1) to (x2, y2) in ten steps over the given time. */
    static void stroke(View view, float x1, float y1, float x2, float y2, long millis) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            int action = i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Step i comes at time millis * i / 10 and lies a tenth further along the line. For
            // 1000 ms, step 3 is at 300 ms and 30% of the way. The speed matters because the ink's
            // width follows it.
            view.dispatchTouchEvent(MotionEvent.obtain(0, millis * i / 10, action, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
    }

    static void idle() {
        // Runs tasks that are already due without moving the clock; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread while the clock moves on by that much, as a button's animation waits. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread and the clock until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 rounds of 10 ms on the looper clock plus 10 ms of real sleep, about 5
        // s in all; the sleep gives background threads real time. The final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
