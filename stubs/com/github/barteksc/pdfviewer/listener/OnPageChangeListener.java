// Stand-in for android-pdf-viewer (com.github.barteksc): not served by Maven Central; only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
