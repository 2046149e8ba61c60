/*
 * Shows one app-wide, non-cancelable progress dialog and removes it. The dialog lives in a static
 * field, so show and dismiss called from any screen act on the same one. show builds it only when
 * none is held and the activity is not finishing, and dismiss clears the field. A second show
 * before dismiss does nothing, even for another activity or a different flag.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gdclive.courses.R;

public final class ProgressDialogHelper {

    public static final ProgressDialogHelper INSTANCE;
    /**
     * Non-null from a successful show until dismiss; a dialog closed any other way still blocks
     * later shows until dismiss runs.
     */
    private static Dialog progressDialog = null;

    static {
        INSTANCE = new ProgressDialogHelper();
    }

    private ProgressDialogHelper() {
    }

    // Default-argument entry point: bit 2 of mask means fullScreenAndUserInput was left out
    public static void show$default(ProgressDialogHelper helper, Activity activity, Boolean fullScreenAndUserInput, int mask, Object marker) {
        helper.show(activity, (mask & 2) != 0 ? Boolean.FALSE : fullScreenAndUserInput);
    }

    /**
     * Can be called when nothing is shown. An exception while dismissing is swallowed, and the
     * reference is then cleared.
     */
    public final void dismiss() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Cleared whether or not the dialog was still showing, so the next show builds a
                // new one.
                progressDialog = null;
            } catch (Exception e) {
                progressDialog = null;
            }
        }

    }

    public final void show(@NonNull Activity activity, @Nullable Boolean fullScreenAndUserInput) {
        if (!activity.isFinishing()) {
            if (progressDialog == null) {
                // The dialog keeps this activity as its context until dismiss clears the field.
                progressDialog = new Dialog(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_progress_light, null);
                Dialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.setContentView(view);
                    // Not cancelable, so back presses and outside taps leave it open; only dismiss
                    // removes it.
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
                    window.setBackgroundDrawable(transparent);
                    dialog.show();
                    View layoutView = view.findViewById(R.id.reload_progress_layout);
                    RelativeLayout progressLayout = (RelativeLayout) layoutView;
                    // Only Boolean.TRUE gives the full-window layout with the progress_background
                    // color. Null and FALSE clear the layout background and keep the dialog's
                    // default size.
                    if (Boolean.TRUE.equals(fullScreenAndUserInput)) {
                        Dialog currentDialog = progressDialog;
                        window = currentDialog.getWindow();
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        progressLayout.setBackgroundResource(R.color.progress_background);
                        currentDialog = progressDialog;
                        window = currentDialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        progressLayout.setBackgroundResource(0);
                    }
                }
            }

        }
    }
}
