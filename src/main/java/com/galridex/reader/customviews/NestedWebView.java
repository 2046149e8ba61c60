package com.galridex.reader.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WebView that takes part in nested scrolling (inside a CoordinatorLayout with a collapsing bar). */
public class NestedWebView extends WebView {

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
