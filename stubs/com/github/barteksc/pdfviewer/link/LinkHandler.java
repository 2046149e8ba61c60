// Stand-in for android-pdf-viewer (com.github.barteksc): not served by Maven Central; only the members the app calls.
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler {
    void handleLinkEvent(LinkTapEvent event);
}
