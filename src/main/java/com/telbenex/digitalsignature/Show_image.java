/*
 * Shows a swipeable gallery of the image paths passed in the intent extras, starting at the page
 * given by pos. pos follows every page change, so the share and delete buttons both act on the
 * visible page. Sharing decodes the file, inserts it into the media store and offers it through a
 * chooser. Deleting removes a file from one of two folders, chosen by the act extra, and closes
 * the screen on success.
 */
package com.telbenex.digitalsignature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class Show_image extends AppCompatActivity {


    ViewPager viewPager;
    Pager_Adapter pager_adapter;
    ArrayList<String> st;

    Bitmap bitmap=null;
    ImageView btn_share,btn_del;
    Activity activity;
    int pos, checkAct,scroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        btn_share = findViewById(R.id.btn_share);
        btn_del=findViewById(R.id.btn_del);
        activity=this;

        Intent in = getIntent();
        viewPager = findViewById(R.id.view_pager);
        Bundle bun = in.getExtras();
        // Without extras, st stays null and pos and checkAct stay 0.
        if (bun!=null){
            st = bun.getStringArrayList("array");
            pos =bun.getInt("pos");
            checkAct =bun.getInt("act");
        }
        pager_adapter = new Pager_Adapter(this, st);
        viewPager.setAdapter(pager_adapter);
        viewPager.setCurrentItem(pos);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pos equal to the visible page, which share and delete both use.
                pos=position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = BitmapFactory.decodeFile(st.get(pos));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // insertImage stores a new copy of the decoded bitmap in the media store and
                // returns its content URI as a string; that URI becomes the shared stream.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Creation_Folders", null);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                startActivity(Intent.createChooser(intent, "Select"));
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              deleteImage();
            }
        });
    }

    private void deleteImage(){
        File filePath;
        // A value of 1 selects the folder MainActivity saves signatures into; any other value
        // selects Signed_Images.
        if (checkAct==1){
            filePath = new File(this.getExternalFilesDir(null),"Trasparent_Signatures");
        }else {
            filePath = new File(this.getExternalFilesDir(null),"Signed_Images");
        }
        if (filePath.isDirectory()){
           // pos indexes the folder listing here, so the listing order must match the order of st.
           if (filePath.listFiles()[pos].delete()){
               Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
               // The screen closes only when the delete succeeded.
               activity.finish();
           }else {
               Toast.makeText(this, "Error while deleting the item", Toast.LENGTH_SHORT).show();
           }
        }
    }
}
