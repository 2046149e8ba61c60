// Stand-in for the meeting SDK's ZMSearchBar: a search field with a clear button; tells its listener of typing, clearing and the search key
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZMSearchBar extends LinearLayout {
    private final EditText editText;
    private OnSearchBarListener listener;

    public interface OnSearchBarListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
        void beforeTextChanged(CharSequence s, int start, int count, int after);
        void afterTextChanged(Editable s);
        void onClearSearch();
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }

    public ZMSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setHint("Search");
        editText.setSingleLine();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button clear = new Button(context);
        clear.setText("Clear");
        clear.setOnClickListener(v -> {
            editText.setText("");
            if (listener != null) listener.onClearSearch();
        });
        addView(clear);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { if (listener != null) listener.beforeTextChanged(s, a, b, c); }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { if (listener != null) listener.onTextChanged(s, a, b, c); }
            @Override public void afterTextChanged(Editable s) { if (listener != null) listener.afterTextChanged(s); }
        });
        editText.setOnEditorActionListener((v, id, ev) -> listener != null && listener.onEditorAction(v, id, ev));
    }

    public EditText getEditText() { return editText; }
    public String getText() { return editText.getText().toString(); }
    public void setText(String text) { editText.setText(text); }
    public void setOnSearchBarListener(OnSearchBarListener l) { listener = l; }
    public void setOnDark(boolean onDark) { editText.setTextColor(onDark ? Color.WHITE : Color.BLACK); }

    // session files
    /** A search bar given a click listener is the entry to a search page: a tap on its field is a tap on the bar. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        editText.setFocusable(l == null);
        editText.setOnClickListener(l == null ? null : v -> l.onClick(this));
    }
}
