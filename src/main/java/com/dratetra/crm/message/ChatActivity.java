/*
 * Shows one chat screen. On first creation it puts a ChatFragment into chat_container, with the
 * "chatInfo" extra from the starting intent copied into the fragment's arguments.
 */
package com.dratetra.crm.message;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetra.crm.R;

/**
 * Hosts ChatFragment for the ChatInfo passed as the "chatInfo" extra.
 */
public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // 重建时FragmentManager会恢复原来的ChatFragment
        if (savedInstanceState == null) {
            ChatFragment fragment = new ChatFragment();
            Bundle bundle = new Bundle();
            // The extra is passed on as is; without one, the fragment receives a null "chatInfo".
            bundle.putSerializable("chatInfo", getIntent().getSerializableExtra("chatInfo"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chat_container, fragment)
                    .commit();
        }
    }
}
