// Stand-in for the meeting SDK's AlertDialogRequest: a request to show an alert of one kind (one of each kind at a time)
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class AlertDialogRequest {
    private final ZMAlertDialog.Builder builder;
    private final ZmAlertDialogType type;

    public AlertDialogRequest(ZMAlertDialog.Builder builder, ZmAlertDialogType type) {
        this.builder = builder;
        this.type = type;
    }

    public ZMAlertDialog.Builder getBuilder() {
        return builder;
    }

    public ZmAlertDialogType getType() {
        return type;
    }
}
