/*
 * Adds optional live chat to the YouTube player. After the player is set up, onCreate shows the
 * chat views, attaches a ChatFragment (reusing one the fragment manager already holds) and wires
 * the send button to it. The fragment calls back through ChatListener to hide the input row or
 * disable sending.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gdclive.courses.R;

import app.common.UserSession;
import app.library.ChatFragment;

/**
 * A YouTube live stream of a course; with IS_LIVE_CHAT the course item's chat (ChatFragment, signed
 * in with CHAT_TOKEN) shows below it, with a box to send a message.
 */
public class YtLiveActivity extends YouTubePlayerActivity implements ChatFragment.ChatListener {

    private View chatInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra("IS_LIVE_CHAT", false)) {
            // Without IS_LIVE_CHAT the screen is the plain player and chatInput stays null.
            return;
        }
        findViewById(R.id.live_chat_container).setVisibility(View.VISIBLE);
        chatInput = findViewById(R.id.live_chat_input_row);
        chatInput.setVisibility(View.VISIBLE);
        // After recreation the fragment manager already holds the chat, so a new one is created
        // only when none is found.
        ChatFragment chat = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.live_chat_container);
        if (chat == null) {
            chat = new ChatFragment();
            Bundle args = new Bundle();
            args.putString("ITEM_ID", getIntent().getStringExtra("ITEM_ID"));
            args.putString("ITEM_TITLE", getIntent().getStringExtra("ITEM_TITLE"));
            String name = UserSession.getInstance(this).getDisplayName();
            args.putString("FNAME", name == null ? "" : name);
            args.putString("CHAT_TOKEN", getIntent().getStringExtra("CHAT_TOKEN"));
            chat.setArguments(args);
            // commitNow attaches the fragment at once, before setListener and any send click reach
            // it.
            getSupportFragmentManager().beginTransaction().add(R.id.live_chat_container, chat).commitNow();
        }
        chat.setListener(this);
        // chat is assigned twice, so the lambda needs this single-assignment copy.
        ChatFragment host = chat;
        EditText message = findViewById(R.id.live_chat_message);
        Button send = findViewById(R.id.live_chat_send);
        send.setOnClickListener(v -> {
            // The trimmed text is sent, and the box is cleared after each click whatever it held.
            host.sendMessage(message.getText().toString().trim());
            message.setText("");
        });
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        chatInput.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBlocked(boolean isBlocked) {
        // Blocking only disables the send button; the input row stays visible.
        findViewById(R.id.live_chat_send).setEnabled(!isBlocked);
    }
}
