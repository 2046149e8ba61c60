// Stand-in for the meeting SDK's CmrFullStorageDialog: the notice that the cloud recording storage is full
package us.zoom.proguard;

import us.zoom.proguard.NoticeDialogFragment;

public class CmrFullStorageDialog extends NoticeDialogFragment {
    static final String TITLE = null, MESSAGE = "Your cloud recording storage is full.";
}
