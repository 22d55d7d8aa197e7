/*
 * Wires the home layout's three buttons to start their screens with explicit intents that carry no
 * extras. Home_Act is not finished, so back returns to it.
 */
package com.telbenex.digitalsignature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: its three buttons open the signature maker, the form signer and my creations.
 */
public class Home_Act extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.sig_maker_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Act.this, MainActivity.class));
            }
        });
        findViewById(R.id.form_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is opened without the single_sig path that the maker's snackbar passes,
                // so it starts with no signature.
                startActivity(new Intent(Home_Act.this, Form_Act.class));
            }
        });
        findViewById(R.id.creations_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Act.this, Creation_Folders.class));
            }
        });
    }
}
