// Stand-in for the meeting SDK's MMContentFilesListView: only its MenuItem, a file menu's entry (its words, action code and the file's web id)
package com.belrozo.videobox.view.mm;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;

public class MMContentFilesListView {
    public static class MenuItem extends ZMSimpleMenuItem {
        private String webId;

        public MenuItem(String label, int action) {
            super(action, label);
        }

        public String getWebId() { return webId; }
        public void setWebId(String webId) { this.webId = webId; }
    }
}
