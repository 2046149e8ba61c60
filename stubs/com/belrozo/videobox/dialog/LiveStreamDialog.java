// Stand-in for the meeting SDK's LiveStreamDialog as the main dialog session names it: the same live stream status as conference/ui/dialog/LiveStreamDialog
package com.belrozo.videobox.dialog;

public class LiveStreamDialog extends com.belrozo.videobox.conference.ui.dialog.LiveStreamDialog {
}
