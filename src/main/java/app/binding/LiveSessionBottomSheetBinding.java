/*
 * Binds the live-session bottom sheet layout, rooted in a CoordinatorLayout, to seven required
 * descendants: a close icon, a register button, a supporting label, a top container and three text
 * views. inflate builds the layout and passes the root to bind. bind resolves the ids in a fixed
 * sequence and either constructs the binding with all seven or throws a NullPointerException
 * naming the first missing id. Only the three-argument inflate exists here, so callers always
 * supply the parent and the attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

/**
 * All view fields are public and final, set once in the private constructor. Callers read them
 * directly and cannot reassign them.
 */
public final class LiveSessionBottomSheetBinding {

    private final CoordinatorLayout rootView;
    public final AppCompatImageView closeDialogIcon;
    public final MaterialButton registerButton;
    public final AppCompatTextView supportingLabel;
    public final FrameLayout topContainer;
    public final AppCompatTextView orderIdText;
    public final AppCompatTextView subText;
    public final AppCompatTextView titleText;

    private LiveSessionBottomSheetBinding(CoordinatorLayout rootView, AppCompatImageView closeDialogIcon, MaterialButton registerButton, AppCompatTextView supportingLabel, FrameLayout topContainer, AppCompatTextView orderIdText, AppCompatTextView subText, AppCompatTextView titleText) {
        this.rootView = rootView;
        this.closeDialogIcon = closeDialogIcon;
        this.registerButton = registerButton;
        this.supportingLabel = supportingLabel;
        this.topContainer = topContainer;
        this.orderIdText = orderIdText;
        this.subText = subText;
        this.titleText = titleText;
    }

    /**
     * Lookup order is close_dialog, register_btn, supporting_label, top_container, txt_order_id,
     * txt_sub_text, txt_title. Because missingId is updated before each search, a layout lacking
     * both txt_order_id and txt_title reports txt_order_id, the earlier of the two. The remaining
     * ids are never searched.
     */
    public static LiveSessionBottomSheetBinding bind(View view) {
        int missingId = R.id.close_dialog;
        AppCompatImageView closeDialogIcon = (AppCompatImageView)ViewBindings.findChildViewById(view, R.id.close_dialog);
        if(closeDialogIcon != null) {
            missingId = R.id.register_btn;
            MaterialButton registerButton = (MaterialButton)ViewBindings.findChildViewById(view, R.id.register_btn);
            if(registerButton != null) {
                missingId = R.id.supporting_label;
                AppCompatTextView supportingLabel = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.supporting_label);
                if(supportingLabel != null) {
                    missingId = R.id.top_container;
                    FrameLayout topContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.top_container);
                    if(topContainer != null) {
                        missingId = R.id.txt_order_id;
                        AppCompatTextView orderIdText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.txt_order_id);
                        if(orderIdText != null) {
                            missingId = R.id.txt_sub_text;
                            AppCompatTextView subText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.txt_sub_text);
                            if(subText != null) {
                                missingId = R.id.txt_title;
                                AppCompatTextView titleText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.txt_title);
                                if(titleText != null) {
                                    // The root cast happens only here, after every child was
                                    // found. A view that is not a CoordinatorLayout throws
                                    // ClassCastException instead of the missing-view error.
                                    return new LiveSessionBottomSheetBinding(((CoordinatorLayout)view), closeDialogIcon, registerButton, supportingLabel, topContainer, orderIdText, subText, titleText);
                                }
                            }
                        }
                    }
                }
            }
        }

        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static LiveSessionBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so bind receives the layout's own root. attachToParent true
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.fragment_live_session_bottom_sheet, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return LiveSessionBottomSheetBinding.bind(root);
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
