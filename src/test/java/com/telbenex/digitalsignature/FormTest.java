/*
 * Tests for the form signer. A signature reaches the form from the maker's snackbar or from the
 * popup list of saved ones. It becomes a sticker that can be moved, flipped, zoomed and deleted,
 * and it is saved over a coloured or gallery background. The helpers build the form as the home
 * screen does and save a half-black, half-yellow signature whose colours show where each half
 * lands. They also render views to bitmaps for pixel checks and count the sticker callbacks the
 * form logs. A gallery background goes through a chooser and then the uCrop activity, whose result
 * is handed back by hand.
 */
package com.telbenex.digitalsignature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class FormTest extends AppTest {

    /** Form_Act as the home screen opens it, with no signature. */
    static Form_Act form() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.form_btn).performClick();
        return next(home);
    }

    /** A saved 60x40 signature: black on the left half, yellow on the right. */
    static void saveSignature(Activity activity) throws Exception {
        // The bitmap is yellow everywhere, then black is drawn only inside the clip, the 30 left
        // columns. A flip therefore swaps which side of the centre is black.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 30, 40);
        canvas.drawColor(Color.BLACK);
        // This is the folder that the popup list reads from.
        savePng(activity, "Trasparent_Signatures", "MI_01012026_000000.png", bitmap);
    }

    /** Form_Act with the saved signature placed through the popup list. */
    static Form_Act formWithSticker() throws Exception {
        Form_Act form = form();
        saveSignature(form);
        form.findViewById(R.id.sel_sig_btn).performClick();
        RecyclerView list = form.signs_grid_view.findViewById(R.id.recycler_view);
        // The popup's list is not laid out in a window here, so it is measured and laid out by
        // hand. Without this it has no child 0 to tap.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        list.getChildAt(0).performClick();
        idle();
        return form;
    }

    static int logs(String message) {
        int count = 0;
        // Only messages logged under the MainActivity tag count, and each must match exactly. The
        // count covers the whole test, so each callback is expected once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            count += item.msg.equals(message) ? 1 : 0;
        }
        return count;
    }

    static Bitmap render(View view) {
        // The view must already have a size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at one point 10 ms apart read as a tap, not a drag; idle then runs
        // whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void signatureFromMakerIsPlacedAndBackgroundDialogOpens() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.sig_maker_btn).performClick();
        MainActivity maker = next(home);
        stroke(maker.findViewById(R.id.ink), 20, 50, 200, 50, 1000);
        maker.findViewById(R.id.pen_save_btn).performClick();
        // The save runs in the background, and the prompt with ok_btn appears when it ends.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        // txtOne is the snackbar action shown after the prompt, and it opens the form with the new
        // signature.
        maker.findViewById(R.id.txtOne).performClick();
        Form_Act form = next(maker);
        idle();

        assertEquals(1, logs("onStickerAdded"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The form opens with the background dialog showing. pen_bk_btn later builds a new dialog
        // rather than showing this one again.
        dialog.findViewById(R.id.can_dilg_btn).performClick();
        assertFalse(dialog.isShowing());
        form.findViewById(R.id.pen_bk_btn).performClick();
        assertNotEquals(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gal_bg_btn).isShown());
    }

    @Test
    public void backgroundColourPaintsTheBackground() throws Exception {
        Form_Act form = form();
        ImageView background = form.findViewById(R.id.bk_img);
        // An image is set first so the test can see the colour replace it.
        background.setImageResource(R.drawable.pen_nor);
        form.findViewById(R.id.pen_bk_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.color_bg_btn).performClick();
        // The right edge of the wheel gives red.
        pickColour(1, 0.5f, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, ((ColorDrawable) background.getBackground()).getColor());
        assertNull(background.getDrawable());
    }

    /** Picks the image from the gallery, crops it and returns the background's size once shown. */
    static int[] galleryBackground(int width, int height) throws Exception {
        Form_Act form = form();
        form.findViewById(R.id.pen_bk_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal_bg_btn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        File image = new File(form.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the picked image's uri back as the chooser's result, and the form answers by
        // starting the crop.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The cropper really runs, and its result code and data go back to the form as if it had
        // finished.
        Activity cropper = start(crop.intent);
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ImageView background = form.findViewById(R.id.bk_img);
        waitFor(() -> background.getDrawable() != null && background.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        return new int[]{background.getDrawable().getIntrinsicWidth(), background.getDrawable().getIntrinsicHeight()};
    }

    @Test
    public void galleryImageIsCroppedIntoTheBackgroundAndShrunkAbove2200Pixels() throws Exception {
        assertArrayEquals(new int[]{100, 2200}, galleryBackground(100, 2200));
        // A height of 2200 is kept as it is. 3000 is over the limit, so both sides shrink by the
        // same factor: 3000 × 0.7 = 2100 and 100 × 0.7 = 70.
        assertArrayEquals(new int[]{70, 2100}, galleryBackground(100, 3000));
    }

    @Test
    public void leavingTheGalleryWithoutAPictureKeepsTheFormAndItsSignature() throws Exception {
        Form_Act form = formWithSticker();
        form.findViewById(R.id.pen_bk_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal_bg_btn).performClick();
        // Cancelling returns no data, and the form must neither close nor lose its sticker.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(form.isFinishing());
        StickerView stickers = form.findViewById(R.id.sticker_view);
        // The 60-pixel sticker is centred, so 15 pixels left of centre falls in its black half.
        assertEquals(Color.BLACK, render(stickers).getPixel(stickers.getWidth() / 2 - 15, stickers.getHeight() / 2));
    }

    @Test
    public void savedSignatureIsAddedFromThePopupWhichBackCloses() throws Exception {
        Form_Act form = form();
        saveSignature(form);
        form.findViewById(R.id.sel_sig_btn).performClick();
        assertTrue(form.grid_pop_up.isShowing());
        // The first back only closes the popup.
        form.onBackPressed();
        assertFalse(form.grid_pop_up.isShowing());
        assertFalse(form.isFinishing());

        form = formWithSticker();
        assertEquals(1, logs("onStickerAdded"));
        assertFalse(form.grid_pop_up.isShowing());
        // Picking a signature already closed the popup, so back finishes the form.
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }

    @Test
    public void withNoSignaturesTheSnackbarOffersTheMaker() throws Exception {
        Form_Act form = form();
        form.findViewById(R.id.sel_sig_btn).performClick();
        idle();
        TextView text = form.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No Signatures Found", text.getText().toString());
        form.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The action finishes the form and opens the maker in its place.
        assertTrue(form.isFinishing());
        assertEquals(MainActivity.class, next(form).getClass());
    }

    @Test
    public void stickerMovesFlipsZoomsLocksAndIsDeleted() throws Exception {
        Form_Act form = formWithSticker();
        StickerView stickers = form.findViewById(R.id.sticker_view);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;

        // Drags the sticker by (50, 30). It now spans cx+20 to cx+80, black up to cx+50 and yellow
        // after that.
        stroke(stickers, cx, cy, cx + 50, cy + 30, 100);
        assertEquals(1, logs("onStickerDragFinished"));
        assertEquals(Color.BLACK, render(stickers).getPixel((int) cx + 35, (int) cy + 30));
        assertEquals(Color.YELLOW, render(stickers).getPixel((int) cx + 65, (int) cy + 30));

        // The sticker is 40 pixels tall and spans cy+10 to cy+50, so (cx+80, cy+10) is its
        // top-right corner. Tapping there flips it, and cx+35 turns yellow.
        tap(stickers, cx + 80, cy + 10);
        assertEquals(1, logs("onStickerFlipped"));
        assertEquals(Color.YELLOW, render(stickers).getPixel((int) cx + 35, (int) cy + 30));

        // Drags from the bottom-right corner (cx+80, cy+50) by 30 and 20 further out. The corner's
        // offset from the centre grows from (30, 20) to (60, 40), a scale of 2 about (cx+50,
        // cy+30). The sticker now spans cx-10 to cx+110, so cx lies in its yellow left half.
        stroke(stickers, cx + 80, cy + 50, cx + 110, cy + 70, 100);
        assertEquals(1, logs("onStickerZoomFinished"));
        assertEquals(Color.YELLOW, render(stickers).getPixel((int) cx, (int) cy + 30));
        // While the sticker is selected, red shows at its new top-left corner, (cx-10, cy-10).
        assertEquals(Color.RED, render(stickers).getPixel((int) cx - 10, (int) cy - 10));

        // A tap on the frame outside the sticker deselects it, and the red corner goes.
        tap(form.findViewById(R.id.mian_frame), 5, 5);
        assertNotEquals(Color.RED, render(stickers).getPixel((int) cx - 10, (int) cy - 10));

        // Tapping the sticker's body selects it again so that the corner responds.
        tap(stickers, cx + 50, cy + 30);
        assertEquals(1, logs("onStickerClicked"));
        // A tap on the top-left corner deletes the sticker.
        tap(stickers, cx - 10, cy - 10);
        assertEquals(1, logs("onStickerDeleted"));
        assertEquals(Color.TRANSPARENT, render(stickers).getPixel((int) cx + 50, (int) cy + 30));
    }

    /** Presses save and answers the storage permission request that it makes. */
    static void save(Form_Act form, int answer) {
        form.findViewById(R.id.save_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(form).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The answer is delivered by hand, as the system's permission dialog would deliver it.
        form.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    @Test
    public void grantedSaveWritesTheSignedFormAtTheBackgroundsSize() throws Exception {
        Form_Act form = formWithSticker();
        form.findViewById(R.id.pen_bk_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.color_bg_btn).performClick();
        // The background is red, so the saved form's corners should be red.
        pickColour(1, 0.5f, AlertDialog.BUTTON_POSITIVE);

        save(form, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> "Successfully Saved To Gallery".equals(ShadowToast.getTextOfLatestToast()));

        View background = form.findViewById(R.id.bk_img);
        Bitmap png = BitmapFactory.decodeFile(files(form, "Signed_Images")[0].getPath());
        // The output takes the size of the background view.
        assertEquals(background.getWidth(), png.getWidth());
        assertEquals(background.getHeight(), png.getHeight());
        assertEquals(Color.RED, png.getPixel(5, 5));
        // The sticker still sits at the centre, so its black half lies 15 pixels left of it.
        assertEquals(Color.BLACK, png.getPixel(png.getWidth() / 2 - 15, png.getHeight() / 2));
        // The test takes a non-empty media_1 in the cache as the gallery's copy.
        assertTrue(new File(form.getCacheDir(), "media_1").length() > 0);
    }

    @Test
    public void failedSaveIsReportedAndNotAddedToTheGallery() throws Exception {
        Form_Act form = formWithSticker();
        // A plain file takes the folder's name, so the folder cannot be created and the write
        // fails.
        new File(form.getExternalFilesDir(null), "Signed_Images").createNewFile();
        save(form, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> "Error while saving to gallery".equals(ShadowToast.getTextOfLatestToast()));
        // No gallery copy is made after the failure.
        assertFalse(new File(form.getCacheDir(), "media_1").exists());
    }

    @Test
    public void deniedSaveWritesNothing() throws Exception {
        Form_Act form = formWithSticker();
        save(form, PackageManager.PERMISSION_DENIED);
        // idle first runs anything the denial posted, so the check sees its full effect.
        idle();
        assertEquals(0, files(form, "Signed_Images").length);
    }
}
