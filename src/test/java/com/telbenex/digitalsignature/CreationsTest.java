/*
 * Tests for my creations. Images are written straight into the two app folders, the folder screen
 * opens a grid for each folder, and a tap opens a pager over the images. The pager's share and
 * delete act on the image on screen. Each button tap is followed by a 200 ms clock advance,
 * because the screens act only after their press animation.
 */
package com.telbenex.digitalsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CreationsTest extends AppTest {

    /** Saves one solid image a colour in the folder, and returns the files. */
    static File[] saveImages(Activity activity, String folder, int... colors) throws Exception {
        // Stays null when no colours are given, so at least one colour is needed.
        File dir = null;
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // The index replaces the last digit of the eight-digit part, so each file gets its own
            // name in the MI_digits_digits.png form the maker writes. From ten images on, that
            // part would grow to nine digits.
            dir = savePng(activity, folder, "MI_0101202" + i + "_000000.png", bitmap);
        }
        return dir.listFiles();
    }

    /** My creations as the home screen opens it. */
    static Creation_Folders folders() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.creations_btn).performClick();
        return next(home);
    }

    /** Taps the folder's button and waits out its animation. */
    static Intent openFolder(Creation_Folders folders, int button) {
        folders.findViewById(button).performClick();
        idle(200);
        return shadowOf(folders).getNextStartedActivity();
    }

    @Test
    public void eachFolderShowsItsImagesAsAGridOfThumbnails() throws Exception {
        Creation_Folders folders = folders();
        saveImages(folders, "Trasparent_Signatures", Color.RED, Color.BLUE);
        saveImages(folders, "Signed_Images", Color.GREEN);

        Creation_All_Images signatures = start(openFolder(folders, R.id.simple_sigs_btn));
        RecyclerView grid = signatures.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Three thumbnails per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.image_v);
        // Thumbnails load off the main thread, so the test waits. The drawable reports a width of
        // 200 although the source is 40 pixels wide, which shows the loader resized it.
        waitFor(() -> thumbnail.getDrawable() != null && thumbnail.getDrawable().getIntrinsicWidth() == 200);

        Creation_All_Images forms = start(openFolder(folders, R.id.signed_frms_btn));
        assertEquals(1, ((RecyclerView) forms.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Opens the signatures' grid, taps the first image and swipes to the second. */
    static Show_image showSecond(Activity grid) throws Exception {
        ((RecyclerView) grid.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The pager opens on the tapped image, index 0.
        Show_image show = next(grid);
        ViewPager pager = show.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // Moves to the second image, which share and delete then act on.
        pager.setCurrentItem(1);
        return show;
    }

    @Test
    public void shareSendsTheImageOnScreen() throws Exception {
        Creation_Folders folders = folders();
        File[] files = saveImages(folders, "Trasparent_Signatures", Color.RED, Color.BLUE);
        Show_image show = showSecond(start(openFolder(folders, R.id.simple_sigs_btn)));

        show.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share goes through the gallery: the image becomes row 1 of the media provider, the
        // first insert in this fresh test.
        assertEquals("content://media/external/images/media/1", stream.toString());
        Bitmap shared = BitmapFactory.decodeStream(show.getContentResolver().openInputStream(stream));
        // (20, 20) is the middle of the 40x40 image. Only red and blue are compared, and those
        // channels differ between the two saved colours.
        int expected = BitmapFactory.decodeFile(files[1].getPath()).getPixel(0, 0), pixel = shared.getPixel(20, 20);
        // The gallery keeps a JPEG copy, so each channel may be off by a little.
        assertEquals(Color.red(expected), Color.red(pixel), 8);
        assertEquals(Color.blue(expected), Color.blue(pixel), 8);
    }

    @Test
    public void deleteRemovesTheImageOnScreenAndTheGridShrinks() throws Exception {
        Creation_Folders folders = folders();
        File[] files = saveImages(folders, "Trasparent_Signatures", Color.RED, Color.BLUE);
        // Kept as a controller so the grid can be paused and resumed after the image is gone.
        ActivityController<Creation_All_Images> grid = Robolectric.buildActivity(Creation_All_Images.class,
                openFolder(folders, R.id.simple_sigs_btn)).setup();
        Show_image show = showSecond(grid.get());

        show.findViewById(R.id.btn_del).performClick();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
        // Only the image on screen, the second file, is deleted.
        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
        // The grid reloads its list on resume, so the count drops from 2 to 1 only after this.
        grid.pause().resume();
        idle();
        assertEquals(1, ((RecyclerView) grid.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void backButtonsCloseTheirScreensAfterTheAnimation() throws Exception {
        Creation_Folders folders = folders();
        Activity grid = start(openFolder(folders, R.id.simple_sigs_btn));
        // The form is opened on its own, from a new home screen.
        Activity form = FormTest.form();
        for (Activity screen : new Activity[]{folders, grid, form}) {
            // The form's back button is pre_btn; the other screens use back_btn.
            screen.findViewById(screen == form ? R.id.pre_btn : R.id.back_btn).performClick();
            // Finishing waits for the 200 ms animation, so the screen is still open right after
            // the click.
            assertFalse(screen.isFinishing());
            idle(200);
            assertTrue(screen.isFinishing());
        }
    }
}
