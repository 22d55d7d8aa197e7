/*
 * Drives a signature-drawing screen: buttons around an InkView switch between a variable-width and
 * a fixed-width stroke, rescale the widths, change the color, clear the drawing and save it.
 * Saving copies the drawn bitmap into signatureBitmap. Save_Task then writes it to a timestamped
 * PNG off the main thread and registers it with the media store. When the task finishes, a stored
 * preference decides whether the goto_bk dialog shows first or the custom snackbar appears
 * directly. The snackbar's first button opens Form_Act with the saved path. The pen toggle and the
 * size picker share var_min_w, var_max_w and check_pen, so both apply the same width rule.
 */
package com.telbenex.digitalsignature;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.simplify.ink.InkView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    ImageView pen_sel_btn,pen_size_btn,pen_clr_btn,er_btn,pen_save_btn;
    InkView ink;
    ColorPickerDialog colorPickerDialog;
    /**
     * Only seeds the color picker; the ink view itself is set to blue directly in onCreate.
     */
    int initialColor=Color.BLUE;
    int mycolor=Color.BLUE;
    /**
     * The picked index i becomes the multiplier i+1 in the size picker, so the label shown at
     * index 2 scales the widths by 3.
     */
    String[] sizes={"1X","2X","3X","4X","5X"};
    /**
     * min_w and max_w are base widths that are never reassigned; var_min_w and var_max_w hold the
     * current scaled widths that both the toggle and the size picker apply.
     */
    float min_w=1.0f,max_w=4.0f,var_min_w=0,var_max_w=0;
    /**
     * True means fixed-width mode, where the minimum and maximum stroke width are both var_max_w.
     */
    boolean check_pen=false;
    Bitmap signatureBitmap,final_bitmap;
    File pictureFile,mediaStorageDir;
    private static final int STORAGE_PER =121;
    ProgressDialog progressDialog;
    MyPreference myPreference;
    LinearLayout parent_layout;
    String picturePath,mImageName;
    Context context;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sig_layout);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context=this;
        // The same preference object is read when a save finishes and written by the goto_bk
        // dialog.
        myPreference=MyPreference.getInstance(this);
        parent_layout =findViewById(R.id.parent_layout);
        pen_sel_btn =findViewById(R.id.pen_sel_btn);
        pen_size_btn=findViewById(R.id.pen_size_btn);
        pen_clr_btn=findViewById(R.id.pen_clr_btn);
        er_btn=findViewById(R.id.er_btn);
        pen_save_btn=findViewById(R.id.pen_save_btn);
        ink=findViewById(R.id.ink);
        ink.setColor(Color.BLUE);
        ink.setMinStrokeWidth(min_w);
        ink.setMaxStrokeWidth(max_w);
        // Seeds the scaled widths with the base values, so toggling before any size is picked uses
        // 1.0 and 4.0.
        var_min_w=min_w;
        var_max_w=max_w;
        ink.addListener(new InkView.InkListener() {
            @Override
            public void onInkClear() {
                Log.d("ink","ink Cleard");
            }

            @Override
            public void onInkDraw() {
                Log.d("ink","ink draw");
            }
        });
//***********************************On Click Listener************************************

        pen_sel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(pen_sel_btn);
                // Leaving fixed mode restores the variable range; entering it sets both bounds to
                // var_max_w. For example, at 2X both bounds become 8.0.
                if (check_pen){
                    pen_sel_btn.setImageResource(R.drawable.pen_nor_one);
                    ink.setMinStrokeWidth(var_min_w);
                    ink.setMaxStrokeWidth(var_max_w);

                    check_pen=false;

                }else {
                    pen_sel_btn.setImageResource(R.drawable.pen_nor);
                    ink.setMinStrokeWidth(var_max_w);
                    ink.setMaxStrokeWidth(var_max_w);
                    check_pen=true;
                }
                // Either branch increments the shared static counter once per toggle.
                int ad=All_Consts.sign_maker_pen_change%6;
                if (ad==0){
                    All_Consts.sign_maker_pen_change++;
                }else {
                    All_Consts.sign_maker_pen_change++;
                }
            }
        });
        er_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(er_btn);
                ink.clear();
                // Either branch increments the shared static counter once per clear.
                int ad= All_Consts.sign_maker_save%6;
                if (ad==0){
                    All_Consts.sign_maker_save++;
                }else {
                    All_Consts.sign_maker_save++;
                }
            }
        });
        pen_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(pen_save_btn);
                // An empty drawing only shows a toast, and no save task starts.
                if (ink.isViewEmpty()){
                    Toast.makeText(MainActivity.this, "Please Maker Signature First", Toast.LENGTH_SHORT).show();
                }else {
                    // The bitmap is captured on the main thread before the task starts; the task
                    // reads this field from its background thread.
                    signatureBitmap=ink.getBitmap();
                    new Save_Task().execute();
                    Log.d("ink","ink not empty");
                }
            }
        });
        pen_clr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(pen_clr_btn);
                // colorPickerDialog is assigned at the end of onCreate, before any click can be
                // delivered.
                colorPickerDialog.show();
            }
        });
        pen_size_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(pen_size_btn);
                final Dialog pen_size_dialog=new Dialog(MainActivity.this);
                pen_size_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pen_size_dialog.setContentView(R.layout.size_of_brush_dilg);
                pen_size_dialog.show();
                ListView listView=pen_size_dialog.findViewById(R.id.listview);
                listView.setAdapter(new List_Adapter(MainActivity.this,sizes));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking index 3 gives var_min_w 4.0 and var_max_w 16.0; in fixed mode
                        // both bounds then become 16.0.
                        var_min_w=min_w*(i+1);
                        var_max_w=max_w*(i+1);
                        if (check_pen){
                            ink.setMinStrokeWidth(var_max_w);
                            ink.setMaxStrokeWidth(var_max_w);
                        }else {
                            ink.setMinStrokeWidth(var_min_w);
                            ink.setMaxStrokeWidth(var_max_w);
                        }
                        pen_size_dialog.dismiss();
                    }
                });
            }
        });
//**********************************************Color Dialog Code****************************************

        colorPickerDialog = new ColorPickerDialog(this, initialColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Keeps the picked color in mycolor and applies it to the ink view.
                mycolor=color;
                ink.setColor(mycolor);
            }
        });

    }

    /**
     * Writes signatureBitmap as a PNG under the app's external files folder, then registers it
     * with the media store. A progress dialog stays up while it runs. A failed write leaves no
     * file, registers nothing and offers nothing to the next screen.
     */
    public class Save_Task extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Also creates the signature folder if it does not exist yet.
            pictureFile=getOutputMediaFile();
            if (pictureFile!=null){
                try {
                    FileOutputStream fos=new FileOutputStream(pictureFile);

                    // Scales to the bitmap's own width and height, so the pixel size stays the
                    // same.
                    final_bitmap=Bitmap.createScaledBitmap(signatureBitmap,signatureBitmap.getWidth(),signatureBitmap.getHeight(),false);
                    // PNG is lossless, so the quality value 50 does not change the output.
                    boolean written=final_bitmap.compress(Bitmap.CompressFormat.PNG,50,fos);
                    fos.close();
                    // A false result from compress becomes an IOException, so it takes the same
                    // delete-and-return-false path as a write error.
                    if (!written) throw new IOException("PNG not written");
                }catch (IOException e){
                    pictureFile.delete();
                    return false;
                }
            }
            // Runs on the background thread, before onPostExecute reads pictureFile.
            notifyMediaStoreScanner(MainActivity.this,pictureFile);
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before doInBackground starts; onPostExecute dismisses it
            // in every outcome.
            progressDialog=new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Loading....");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            progressDialog.dismiss();
            if (!saved){
                Toast.makeText(MainActivity.this, "Error while saving the signature", Toast.LENGTH_SHORT).show();
                return;
            }

            // get_goto returns false when the key was never stored, so the first save shows the
            // goto_bk dialog. Once its decline button stores true, later saves go straight to the
            // snackbar.
            boolean prompt_declined = myPreference.get_goto("goto");
            if (prompt_declined==false){
                // Set before goto_bk, because that dialog's buttons pass picturePath to the
                // snackbar.
                picturePath=pictureFile.toString();
                goto_bk();
            }else {
                picturePath=pictureFile.toString();
                myCustomSnackbar(picturePath);
            }
        }
    }

    /**
     * insertImage adds a copy of the file to the media store as a new image entry, and the
     * broadcast asks the scanner to index the file itself. A FileNotFoundException is only
     * printed, so Save_Task still reports success.
     */
    public final void notifyMediaStoreScanner(Context context,File file){
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(),file.getName(),null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
    }



    private File getOutputMediaFile(){
        // Signs_Adapter and Show_image read this same folder name, so renaming it means changing
        // all three places.
        mediaStorageDir = new File(this.getExternalFilesDir(null),"Trasparent_Signatures");
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdir();
        }
        // Names have one-second resolution (MI_ddMMyyyy_HHmmss.png), so two saves within the same
        // second get the same path and the second overwrites the first.
        String timestamp= new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        mImageName="MI_"+timestamp+".png";
        return new File(mediaStorageDir.getPath() +File.separator+mImageName);
    }

    //**********************************************************************************************************************
    //						This Function Use For Animation of Buttons

    private void process_anim(ImageView current_ima_anim) {
        // Clearing the old animation before starting the reloaded one restarts it even while the
        // button is still animating.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.btn_anim);
        anim.reset();
        current_ima_anim.clearAnimation();
        current_ima_anim.startAnimation(anim);
    }
    /**
     * Both buttons dismiss the dialog and show the snackbar; only the decline button stores the
     * flag that skips this dialog on later saves.
     */
    void goto_bk(){
        final Dialog goto_bk_dialog=new Dialog(this);
        goto_bk_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goto_bk_dialog.setContentView(R.layout.goto_bk_dialpg);
        TextView dontBtn=goto_bk_dialog.findViewById(R.id.dont_btn);
        TextView okBtn=goto_bk_dialog.findViewById(R.id.ok_btn);

        dontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_bk_dialog.dismiss();
                myPreference.set_goto("goto",true);
                myCustomSnackbar(picturePath);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_bk_dialog.dismiss();
                myCustomSnackbar(picturePath);
            }
        });
        goto_bk_dialog.show();
    }


    /**
     * Hides the snackbar's own text and removes its padding so the inflated two-button layout
     * fills the bar.
     */
    public void myCustomSnackbar(String path){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        final  Snackbar snackbar=Snackbar.make(parent_layout,"",Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout=(Snackbar.SnackbarLayout)snackbar.getView();
        snackbarLayout.setPadding(0,0,0,0);
        TextView textview =snackbarLayout.findViewById(R.id.snackbar_text);
        textview.setVisibility(View.INVISIBLE);
        View snackbar_view=getLayoutInflater().inflate(R.layout.snakbar_layout,null);
        TextView txtOne=snackbar_view.findViewById(R.id.txtOne);
        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("One", "First one is clicked");
                // Reads pictureFile when the button is tapped, which is the most recently saved
                // file.
                String path =pictureFile.toString();
                Intent intent=new Intent(MainActivity.this,Form_Act.class);
                Bundle bundle=new Bundle();
                // Form_Act receives the path under single_sig and the marker maker under act_iden.
                bundle.putString("single_sig",path);
                bundle.putString("act_iden","maker");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        TextView txtTwo=snackbar_view.findViewById(R.id.txtTwo);
        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("One", "Second one is clicked");
                snackbar.dismiss();
            }
        });
        snackbarLayout.addView(snackbar_view,params);
        snackbar.show();
    }

}
