/*
 * Shows a three-column grid of saved images with a banner ad and an animated back button.
 * check_act from the launching intent chooses which folder Creation_Adapter lists. Taps come back
 * through image_click_callback, which opens Show_image. onResume rebuilds the adapter so files
 * added or removed elsewhere show on return. The back button plays its animation, then a
 * self-reposting runnable finishes the activity after twelve ticks.
 */
package com.telbenex.digitalsignature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Creation_All_Images extends AppCompatActivity implements Show_Image_Callback {
    RecyclerView imagegrid;
    GridLayoutManager gridLayoutManager;
    Creation_Adapter creation_adapter;
    int check_act;
    ImageView back_btn;
    Handler handler;
    Runnable runnable;
    int counter = 0;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation__all__images);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        back_btn = findViewById(R.id.back_btn);
        gridLayoutManager = new GridLayoutManager(this, 3);

        imagegrid = findViewById(R.id.recycler_view);
        imagegrid.setNestedScrollingEnabled(false);
        imagegrid.setLayoutManager(gridLayoutManager);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, and without extras the field also stays 0;
            // either way the adapter then lists nothing.
            check_act = extras.getInt("check_act");
        }

        // All three branches are identical; the folder choice happens inside Creation_Adapter from
        // check_act.
        if(check_act==1){
            creation_adapter = new Creation_Adapter(Creation_All_Images.this,check_act);
            imagegrid.setAdapter(creation_adapter);
        }
        else if (check_act==2) {
            creation_adapter = new Creation_Adapter(Creation_All_Images.this,check_act);
            imagegrid.setAdapter(creation_adapter);
        }
        else{
            creation_adapter = new Creation_Adapter(Creation_All_Images.this,check_act);
            imagegrid.setAdapter(creation_adapter);
        }


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(back_btn);
                // handler and runnable are assigned later in onCreate, but a click can only arrive
                // after onCreate returns, so both are set by then.
                handler.postDelayed(runnable, 0);
            }
        });

        handler = new Handler();
        // Finishes the activity after a short delay so the button animation can play
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reposts itself before counting, so it keeps ticking every 10 ms. The first run
                // is immediate, so the 12th run comes after 11 delays, about 110 ms, giving the
                // button animation time to show.
                handler.postDelayed(this, 10);
                counter++;
                if (counter == 12) {
                    // Drops the repost queued just above; without this the runnable would keep
                    // firing after finish.
                    handler.removeCallbacks(runnable);
                    counter = 0;
                    finish();
                }
            }
        };
    }

    //....................Process Button Animation..................
    private void process_anim(ImageView btn)
    {
        Animation anim= AnimationUtils.loadAnimation(this,R.anim.btn_anim);
        // Resetting and clearing lets the animation restart from the beginning on repeated taps.
        anim.reset();
        btn.clearAnimation();
        btn.startAnimation(anim);
    }

    @Override
    public void image_click_callback(int pos, ArrayList<String> filepath,int act) {

        Intent intent = new Intent(Creation_All_Images.this, Show_image.class);
        Bundle extras = new Bundle();
        // The Show_image screen receives the full list plus pos, so it can open at the tapped
        // image.
        extras.putStringArrayList("array", filepath);
        extras.putInt("pos", pos);
        extras.putInt("act", act);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (check_act == 1) {
            // onResume also runs right after onCreate, so on first launch the adapter and its
            // folder scan are built twice.
            creation_adapter = new Creation_Adapter(Creation_All_Images.this, check_act);
            imagegrid.setAdapter(creation_adapter);
        } else if (check_act == 2) {
            creation_adapter = new Creation_Adapter(Creation_All_Images.this, check_act);
            imagegrid.setAdapter(creation_adapter);
        } else {
            creation_adapter = new Creation_Adapter(Creation_All_Images.this, check_act);
            imagegrid.setAdapter(creation_adapter);
        }
    }
}
