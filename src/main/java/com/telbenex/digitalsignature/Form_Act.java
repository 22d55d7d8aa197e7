/*
 * Lets the user place saved signature images as movable stickers over a background picture or
 * colour, then export the composed frame as a PNG. Signatures come either from a popup list,
 * through OnCardClicked, or from a "single_sig" path in the launch extras; that launch path also
 * opens the background chooser at once. A background comes from a gallery pick passed through
 * uCrop, or from the colour picker. Saving runs in a fixed order: the storage permission check,
 * then a capture of mian_frame's drawing cache and bk_img's measured size on the UI thread, then
 * Save_Task, which writes the file, registers it with the media store and may show an interstitial
 * ad. The fields cache, nw and nh carry the captured state from the UI thread to the background
 * task.
 */
package com.telbenex.digitalsignature;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the adapter's card callback, so a tapped list entry arrives in OnCardClicked as a
 * signature file path.
 */
public class Form_Act extends AppCompatActivity implements Signs_Adapter.OnCardClickListner
{

    private AdView mAdView;
    private static final String TAG = MainActivity.class.getSimpleName();
    public static final int PERM_RQST_CODE = 110;

    private TextSticker sticker;

    private StickerView stickerView;
    FrameLayout mian_frame;
    Uri res_uri=null;

    ImageView sel_sig_btn,save_btn,bk_img,pre_btn,pen_bk_btn,back_btn;

    Context context;
    public static final int STORAGE_PERMISSION_REQ = 121;
    File mediaStorageDir;

    /**
     * Frame bitmap taken from mian_frame's drawing cache, set by the save click or by the
     * permission callback just before Save_Task starts.
     */
    Bitmap cache = null;
    ProgressDialog progressDialog;
    String mImageName;

    private InterstitialAd mInterstitialAd;
    public static final int CAMERA_PERMISSION_REQ = 123;


    View signs_grid_view;
    PopupWindow grid_pop_up;
    RecyclerView recyclerView;
    Signs_Adapter signs_adapter;

    /**
     * Request code for the gallery picker; onActivityResult uses this value to tell the pick
     * result apart from UCrop.REQUEST_CROP.
     */
    private int requestMode = 2;
    /**
     * Counts runs of runnable; the twelfth run ends the activity.
     */
    int counter = 0;
    Handler handler;
    Runnable runnable;
    /**
     * initialColor seeds the colour picker, and mycolor holds the last colour picked.
     */
    int initialColor = Color.GREEN, mycolor = Color.GREEN;
    ColorPickerDialog colorPickerDialog;

    boolean check_bundle = false;
    Uri single_sig_uri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // The interstitial is loaded once here and reloaded after each close, so one can be ready
        // when onPostExecute checks isLoaded.
        mInterstitialAd = new InterstitialAd(Form_Act.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitialads));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        context = Form_Act.this;
        stickerView = findViewById(R.id.sticker_view);
        bk_img=findViewById(R.id.bk_img);
        sel_sig_btn=findViewById(R.id.sel_sig_btn);
        save_btn=findViewById(R.id.save_btn);
        mian_frame=findViewById(R.id.mian_frame);
        pre_btn=findViewById(R.id.pre_btn);
        pen_bk_btn=findViewById(R.id.pen_bk_btn);


        sel_sig_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_anim(sel_sig_btn);
                show_signs();
            }
        });


        // Any touch on the sticker area unlocks editing; returning false leaves the event to
        // StickerView's own handling, so the same touch can still select or drag.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                stickerView.setLocked(false);
                return false;
            }
        });

        // Tapping the background locks the stickers until the sticker area is touched again.
        bk_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setLocked(true);
            }
        });


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                process_anim(save_btn);

                // Returns false while permission is missing; onRequestPermissionsResult then
                // repeats this capture and save once the user grants it.
                if (check_Storage_Permission())
                {

                    // Locking first freezes the stickers during the grab; turning the cache off
                    // and back on discards any earlier capture, so buildDrawingCache draws the
                    // current stickers and background.
                    stickerView.setLocked(true);
                    mian_frame.setDrawingCacheEnabled(false);
                    mian_frame.setDrawingCacheEnabled(true);
                    mian_frame.buildDrawingCache();
                    cache = mian_frame.getDrawingCache();
                    // The output size is bk_img's measured size, and Save_Task scales the frame to
                    // it; e.g. a 1080x1600 frame with bk_img measured at 1080x1400 is saved as
                    // 1080x1400.
                    nw=bk_img.getMeasuredWidth();
                    nh=bk_img.getMeasuredHeight();

                    new Save_Task().execute();


                }
            }
        });


        stickerView.configDefaultIcons();
        // A transparent sticker layer lets bk_img beneath it show through.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only text stickers react, and only their text colour changes; the drawable
                // holding the signature image is left as it is.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });

        // Any extras at all mark a single-signature launch: the "single_sig" string is read as a
        // file path, decoded and placed as the first sticker, and then the background chooser
        // opens straight away.
        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null)
        {

            check_bundle=true;
            String path=bundle.getString("single_sig");
             single_sig_uri = Uri.parse(path);

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
            // TextSticker serves as an image holder: its drawable is the signature bitmap, while
            // its text is a single transparent dot at a fixed size of 1, so no visible text is
            // drawn over the image.
            TextSticker sticker = new TextSticker(this);
            sticker.setDrawable(d);
            sticker.setText(".");
            sticker.setMaxTextSize(1.00f);
            sticker.setMinTextSize(1.00f);
            sticker.setTextColor(Color.TRANSPARENT);
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            sticker.resizeText();

            stickerView.addSticker(sticker);

            // Same chooser that pen_bk_btn builds; each of its three buttons dismisses it after
            // acting.
            final Dialog bk_selector_dialog = new Dialog(Form_Act.this);
            bk_selector_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
            bk_selector_dialog.setContentView(R.layout.bk_selector_dialog);
            final LinearLayout gal_bg_btn = bk_selector_dialog.findViewById(R.id.gal_bg_btn);
            final LinearLayout color_bg_btn = bk_selector_dialog.findViewById(R.id.color_bg_btn);
            final ImageView can_dilg_btn= bk_selector_dialog.findViewById(R.id.can_dilg_btn);


            gal_bg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickFromGallery();
                    bk_selector_dialog.dismiss();
                }
            });

            color_bg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorPickerDialog.show();
                    bk_selector_dialog.dismiss();
                }
            });

            can_dilg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bk_selector_dialog.dismiss();
                }
            });



            bk_selector_dialog.show();

        }



         // Built after the startup background dialog; both dialogs' colour buttons rely on this
         // field being assigned before onCreate returns.
         colorPickerDialog = new ColorPickerDialog(this,initialColor,
                new ColorPickerDialog.OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int color) {
                        // Save 'color' as it is selected color
                        mycolor=color;
                        bk_img.setBackgroundColor(mycolor);
                        bk_img.setImageDrawable(null);

                    }
                });


        pre_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                process_anim(pre_btn);
                // Starts runnable immediately; it reschedules itself and finishes the activity on
                // its twelfth run.
                handler.postDelayed(runnable,0);
            }
        });


        pen_bk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                process_anim(pen_bk_btn);
                final Dialog bk_selector_dialog = new Dialog(Form_Act.this);
                bk_selector_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
                bk_selector_dialog.setContentView(R.layout.bk_selector_dialog);
                final LinearLayout gal_bg_btn = bk_selector_dialog.findViewById(R.id.gal_bg_btn);
                final LinearLayout color_bg_btn = bk_selector_dialog.findViewById(R.id.color_bg_btn);
                final ImageView can_dilg_btn= bk_selector_dialog.findViewById(R.id.can_dilg_btn);


                gal_bg_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickFromGallery();
                        bk_selector_dialog.dismiss();
                    }
                });

                color_bg_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorPickerDialog.show();
                        bk_selector_dialog.dismiss();
                    }
                });

                can_dilg_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bk_selector_dialog.dismiss();
                    }
                });




                bk_selector_dialog.show();
            }
        });


        // Created on the main thread, so runnable runs on the UI thread.
        handler = new Handler();

        // Runs at 0 ms and then every 10 ms, counting 1 to 12; on the twelfth run, about 110 ms
        // after the tap, the repost just queued is removed, the counter is reset and the activity
        // finishes.
        runnable = new Runnable() {

            public void run() {

                handler.postDelayed(this,10);
                counter++;

                if(counter == 12)
                {
                    //Stop runnable
                    handler.removeCallbacks(runnable);
                    counter = 0;
                    finish();
                }


            }
        };

    }


    private void process_anim(ImageView btn)
    {
        // Resetting the animation and clearing the old one makes a repeated tap replay it from the
        // start.
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.btn_anim);
        animation.reset();
        btn.clearAnimation();
        btn.startAnimation(animation);
    }


    void show_signs()
    {




        // A throwaway adapter is built only to count the stored signatures; the popup gets its own
        // adapter further down.
        int size = new Signs_Adapter(Form_Act.this).get_size();

        // With no signatures, the Snackbar's CREATE action closes this screen and opens
        // MainActivity instead of showing an empty list.
        if(size==0)
        {
            Snackbar.make(mian_frame,"No Signatures Found",Snackbar.LENGTH_LONG)
                    .setAction("CREATE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            finish();
                            Intent intent = new Intent(Form_Act.this,MainActivity.class);
                            startActivity(intent);
                        }
                    })
                    .show();


        }
        else
        {

            // The popup spans the full display width and height in pixels.
            int [] dims = get_dis_dims();

            LayoutInflater layoutInflater
                    = (LayoutInflater)getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            signs_grid_view = layoutInflater.inflate(R.layout.grid_pop_layout, null);
            grid_pop_up = new PopupWindow(
                    signs_grid_view,
                    dims[0],
                    dims[1]);

            // Outside touches do not close the popup; focusable lets it take key input.
            grid_pop_up.setOutsideTouchable(false);
            grid_pop_up.setFocusable(true);
            // A ColorDrawable with no colour set is transparent.
            grid_pop_up.setBackgroundDrawable(new ColorDrawable());
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_up);
            animation.reset();
            signs_grid_view.clearAnimation();
            signs_grid_view.startAnimation(animation);
            grid_pop_up.showAtLocation(signs_grid_view, Gravity.BOTTOM, 0, 0);

            recyclerView = signs_grid_view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager linear_manager = new LinearLayoutManager(Form_Act.this,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(linear_manager);
            signs_adapter = new Signs_Adapter(Form_Act.this);
            recyclerView.setAdapter(signs_adapter);
            // From here on, card taps land in OnCardClicked.
            signs_adapter.setOnCardClickListner(Form_Act.this);

        }


    }


    /**
     * Returns {widthPixels, heightPixels} of the default display, e.g. {1080, 2340} on a screen of
     * that resolution; show_signs uses it to size the popup.
     */
    int[] get_dis_dims()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        return (new int[]{width,height});
    }


    @Override
    public void onBackPressed() {

        // Back closes the signature popup first and leaves the activity only when no popup is
        // showing.
        if(grid_pop_up!=null && grid_pop_up.isShowing())
        {
            grid_pop_up.dismiss();
        }
        else
            {
            super.onBackPressed();
        }
    }

    /**
     * Builds from the tapped path the same invisible-text sticker as the launch path, adds it, and
     * then closes the popup if it is still open.
     */
    @Override
    public void OnCardClicked(View v, String path) {

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
        TextSticker sticker = new TextSticker(this);
        sticker.setDrawable(d);
        sticker.setText(".");
        sticker.setMaxTextSize(1.00f);
        sticker.setMinTextSize(1.00f);
        sticker.setTextColor(Color.TRANSPARENT);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        stickerView.addSticker(sticker);


        if(grid_pop_up!=null && grid_pop_up.isShowing()) {


            Animation animation = AnimationUtils.loadAnimation(this,R.anim.btn_anim);
            animation.reset();
            signs_grid_view.clearAnimation();
            signs_grid_view.startAnimation(animation);
            grid_pop_up.dismiss();
        }
    }


    /**
     * Writes the frame captured on the UI thread; cache, nw and nh must be set before execute(),
     * since only those are read here, never the live views. A failed write leaves no file and
     * registers nothing.
     */
    public class Save_Task extends AsyncTask<Void,Void,Boolean>
    {

        /**
         * Runs off the UI thread; it returns true only after the PNG is written and handed to the
         * media store, and false after a logged file error.
         */
        @Override
        protected Boolean doInBackground(Void... aVoid) {

            // File names have one-second resolution, so two saves within the same second target
            // the same name, and FileOutputStream replaces the earlier file.
            File mediaFile= getOutputMediaFile();
            if (mediaFile == null) {
                Log.d(TAG, "Error creating media file, check storage permissions: ");
            }

            try
            {
                FileOutputStream fos = new FileOutputStream(mediaFile);

                // With filtering off, scaling to nw x nh picks the nearest pixels;
                // createScaledBitmap throws on a zero width or height, so bk_img must already have
                // been laid out.
                Bitmap output=Bitmap.createScaledBitmap(cache, nw, nh, false);

                // PNG encoding is lossless, so the quality value 50 has no effect; a false return
                // is turned into an IOException so that the catch below deletes the partial file.
                boolean written = output.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
                if (!written) throw new IOException("PNG not written");
            }
            catch (FileNotFoundException e)
            {
                // The file could not be opened, so there is nothing to delete.
                Log.d(TAG, "File not found: " + e.getMessage());
                return false;
            }
            catch (IOException e)
            {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
                // Removes the partly written file so no broken image is left in the folder.
                mediaFile.delete();
                return false;
            }

            // Reached only after a complete write, so only finished images are registered.
            notifyMediaStoreScanner(Form_Act.this, mediaFile);

            return true;
        }

        @Override
        protected void onPreExecute() {



            // A new progress dialog is built for each save, on the UI thread, before the
            // background work starts; touches outside it do not cancel it.
            progressDialog = new ProgressDialog(Form_Act.this);
            progressDialog.setTitle("Loading....");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Boolean saved) {

            progressDialog.dismiss();
            // Unlocks the stickers that were locked for the capture, so editing can continue.
            stickerView.setLocked(false);

            // The check runs before the increment, so an ad may show when the count is even; e.g.
            // starting from 0, the first, third and fifth saves qualify, and a save with no ad
            // loaded still advances the count.
            if(All_Consts.form_sign_save%2==0)
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }

                Log.d("adida","adida");
            }

            All_Consts.form_sign_save++;


            // The toast reports the outcome whether the save succeeded or failed.
            Toast.makeText(Form_Act.this, saved ? "Successfully Saved To Gallery" : "Error while saving to gallery", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Adds the file to MediaStore's image collection with its name as the title, then broadcasts a
     * scan request for its path; a FileNotFoundException from the insert skips the broadcast and
     * is only printed.
     */
    public final void notifyMediaStoreScanner(Context context, File file) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private File getOutputMediaFile() {

        // Saved under the app-specific external files folder; mkdir creates only the Signed_Images
        // level.
        mediaStorageDir = new File(getExternalFilesDir(null),"Signed_Images");
        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdir();
        }

        // Names follow MI_ plus day, month and four-digit year, an underscore, then 24-hour hours,
        // minutes and seconds, ending in .png; mImageName keeps the last name built.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        // Create a media file name
        mImageName = "MI_" + timeStamp + ".png";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);

    }


    /**
     * Returns true only when saving can proceed now: always below API 23, and otherwise only when
     * WRITE_EXTERNAL_STORAGE is already granted. When it is missing, the method requests it,
     * through an explanation dialog whose Yes button asks when the system says a rationale is due,
     * and returns false, so the save waits for onRequestPermissionsResult.
     */
    public boolean check_Storage_Permission()
    {
        boolean is_save=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if  (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // The cast holds because context is set to this activity in onCreate.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Camera permission is needed in order to use this feature");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {

                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_REQ);

                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                else
                    {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_REQ);
                    }
            }
            else
                {

                    is_save = true;
                }
        }
        else
            {

                is_save = true;
            }

        return is_save;
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        switch (requestCode)
        {


            case STORAGE_PERMISSION_REQ:
            {
                // grantResults is empty when the request is interrupted; on denial or interruption
                // nothing happens, and the user must tap save again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Capture the frame here too, the save click skipped it while permission was missing
                    stickerView.setLocked(true);
                    mian_frame.setDrawingCacheEnabled(false);
                    mian_frame.setDrawingCacheEnabled(true);
                    mian_frame.buildDrawingCache();
                    cache = mian_frame.getDrawingCache();
                    nw=bk_img.getMeasuredWidth();
                    nh=bk_img.getMeasuredHeight();

                    new Save_Task().execute();
                }
                else
                    {

                    }
                return;
            }


            default:
            {

            }
        }
    }


    /**
     * Measured size of bk_img in pixels, captured together with cache; it stays 0 until the first
     * save.
     */
    int nw=0,nh=0;


    /**
     * Opens a picker for openable images; from API 19 the extra narrows the choice to JPEG and
     * PNG. The result comes back under requestMode.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Select PIC"), requestMode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK) {
            // A pick goes on to cropping, and a finished crop goes on to become the background.
            if (requestCode == requestMode) {
                //data.getData returns the content URI for the selected Image
                Uri selectedImage = result.getData();
                if (selectedImage != null)
                    startCrop(selectedImage);
                else
                    Toast.makeText(this, "Cannot retrieve image", Toast.LENGTH_SHORT).show();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(result);
            }

        } else {
            // A cancelled pick or crop keeps the form and its placed signatures as they are.
        }

    }


    /**
     * The crop is written to the app cache folder under a timestamped name; start(this) returns
     * the result to onActivityResult as UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        //save on internal storage
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String destinationFileName = "MI_" + timeStamp + ".png";
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                .start(this);
    }


    private void handleCropResult(@NonNull Intent result) {

        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null)
        {
            // Shows the crop at once from the URI; the Picasso load below later replaces it with a
            // resized copy.
            bk_img.setImageURI(resultUri);

            try
            {
                // Decoded only to read the pixel dimensions.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                int orgWidth = bitmap.getWidth();
                int orgHeight = bitmap.getHeight();
                // The EXIF data is read through the URI's path, which is a plain file path because
                // startCrop passes Uri.fromFile as the destination.
                ExifInterface ei = new ExifInterface(String.valueOf(new File(resultUri.getPath())));
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                Log.d("orientations", String.valueOf(orientation));

                // Trims 30 percent from each side, with truncation; e.g. 3000x4000 gives x1=900
                // and y1=1200, so the target is 2100x2800.
                double y = orgHeight*0.30, x = orgWidth*0.30;
                int x1 = (int) x;
                int y1 = (int) y;

                Log.d("ooooo", "height per : "+String.valueOf(y)+"\ntotal height "+String.valueOf(orgHeight));

                // Clears any colour set from the picker, so only the image shows.
                bk_img.setBackgroundColor(Color.TRANSPARENT);

                Log.d("kkklllkki", "Before : "+String.valueOf(orgWidth)+" : "+String.valueOf(orgHeight));


                // Only heights above 2200 px are shrunk to 70 percent; a height of exactly 2200
                // keeps its full size.
                if (orgHeight > 2200)
                {
                   Log.d("mmnnmmcc","Resized");

                    // For 90 or 270 degree EXIF rotation, the target width and height are swapped
                    // so the resize matches the rotated shape; e.g. a 4000x3000 decode targets
                    // 2100 wide by 2800 high.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    {
                        Picasso.get().load(resultUri).resize((orgHeight-y1), (orgWidth-x1)).into(bk_img);
                    }
                    else {
                        Picasso.get().load(resultUri).resize((orgWidth-x1), (orgHeight-y1)).into(bk_img);
                        Log.d("kkklllkki", "After : "+String.valueOf(orgWidth-x1)+" : "+String.valueOf(orgHeight-y1));
                    }


                }
                else
                    {

                        // Below the threshold, the image loads at its decoded size.
                        Picasso.get().load(resultUri).resize(orgWidth,orgHeight).into(bk_img);
                        Log.d("mmnnmmcc","Original");
                    }


            }
            catch (IOException e)
            {
                // The image set directly from the URI stays on screen.
                e.printStackTrace();
            }

        }
        else
            {
            // With no crop output, the background stays as it was.
            Toast.makeText(this, "Ero corp", Toast.LENGTH_SHORT).show();
        }

    }
}
