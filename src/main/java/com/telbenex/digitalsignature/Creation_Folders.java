/*
 * Shows a screen with a simple-signatures button, a signed-forms button, a back button and a
 * banner ad. Each click plays a button animation, stores the chosen action in check_act and starts
 * a runnable that reposts itself every 10 ms. On the 12th tick it stops, then opens
 * Creation_All_Images with the choice or finishes the activity, and resets both counters.
 */
package com.telbenex.digitalsignature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Creation_Folders extends AppCompatActivity {

    ImageView simple_sigs_btn, signed_frms_btn, back_btn;
    Handler handler;
    Runnable runnable;
    /**
     * Ticks since the runnable was posted; back to 0 once the 12th tick acts.
     */
    int counter = 0;
    /**
     * Chosen action: 0 idle, 1 simple signatures, 2 signed forms, 4 back; the value present at the
     * 12th tick decides.
     */
    int check_act = 0;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        simple_sigs_btn = findViewById(R.id.simple_sigs_btn);
        signed_frms_btn = findViewById(R.id.signed_frms_btn);
        back_btn = findViewById(R.id.back_btn);

        simple_sigs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(simple_sigs_btn);
                check_act = 1;
                handler.postDelayed(runnable, 0);
                All_Consts.sigs_btn_ad++;
            }
        });


        signed_frms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(signed_frms_btn);
                check_act = 2;
                handler.postDelayed(runnable, 0);

                // Uses the count from before the increment, so the remainder is 0 on the 1st, 5th,
                // 9th click and so on; that case only writes a log line.
                int show_ad = All_Consts.frm_btn_ad % 4;

                if (show_ad == 0) {
                    Log.d("adfired", "adfired");
                }
                All_Consts.frm_btn_ad++;
            }
        });


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_anim(back_btn);
                check_act = 4;
                handler.postDelayed(runnable, 0);
            }
        });

        // Set after the listeners are attached, but clicks are delivered only after onCreate
        // returns, so handler and runnable already exist by then.
        handler = new Handler();
        // Ticks every 10 ms so the button animation can play before acting on the click
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reposts before counting, so only removeCallbacks on the 12th tick ends the loop.
                handler.postDelayed(this, 10);
                counter++;

                // 12 ticks of 10 ms give the btn_anim animation about 120 ms before the screen
                // changes.
                if (counter == 12) {
                    handler.removeCallbacks(runnable);

                    if (check_act == 1) {
                        start_act(1);
                    }
                    if (check_act == 2) {
                        start_act(2);
                    }

                    if (check_act == 4) {
                        finish();
                    }
                    check_act = 0;
                    counter = 0;

                }
            }
        };


    }

    private void process_anim(ImageView img) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.btn_anim);
        anim.reset();


        // Clearing first lets a repeated click restart the animation from its beginning.
        img.clearAnimation();
        img.startAnimation(anim);
    }

    void start_act(int check_act) {
        Intent intent = new Intent(this, Creation_All_Images.class);
        Bundle extras = new Bundle();
        // Passes 1 or 2 under the key "check_act" to the next screen.
        extras.putInt("check_act", check_act);
        intent.putExtras(extras);
        startActivity(intent);
    }
}
