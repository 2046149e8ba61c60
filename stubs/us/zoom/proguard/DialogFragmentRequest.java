// Stand-in for the meeting SDK's DialogFragmentRequest: a request to show a dialog of one kind, with its data
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.ZmDialogFragmentType;

public class DialogFragmentRequest {
    private final ZmDialogFragmentType type;
    private final Object data;

    public DialogFragmentRequest(ZmDialogFragmentType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public ZmDialogFragmentType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
