/*
 * Screen with no logic of its own: on creation it only shows the activity_sign layout.
 */
package com.dratetra.crm.flutterboost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetra.crm.R;

public class SignActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
    }
}
