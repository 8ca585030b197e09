/*
 * Activity that shows a notice with one confirm button. Taps outside the window are ignored, and
 * the confirm button finishes the activity.
 */
package com.dratetra.crm.util;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetra.crm.R;

/**
 * 账号被挤下线的提示框，点确定关闭
 */
public class DialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Keeps the notice open when the user taps outside a dialog-styled window.
        setFinishOnTouchOutside(false);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
