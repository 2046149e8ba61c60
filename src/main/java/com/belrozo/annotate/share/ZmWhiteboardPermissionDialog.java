/*
 * Dialog fragment for changing one whiteboard collaborator's role or removing that collaborator.
 * show() stores the user's current role and ID as arguments, and onViewCreated marks the role and
 * hides rows the current user may not use. Tapping a role row marks it at once and sends an async
 * request through ZmAnnotationMgr, while the remove row sends a removal request. The responses
 * come back through onResponseChangeUserRole and onResponseRemoveUser, which publish a result
 * bundle under "REQUEST_KEY_SHARE_WB" on success and then dismiss. mNewRole holds the pending
 * choice and mRole the last committed one.
 */
package com.belrozo.annotate.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class ZmWhiteboardPermissionDialog extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Used both as the fragment tag in showNow and as the key passed to shouldShow.
     */
    public static final String TAG_NAME = ZmWhiteboardPermissionDialog.class.getName();
    private LinearLayout mLayoutOwner;
    private LinearLayout mLayoutEditor;
    private LinearLayout mLayoutRemove;
    private FrameLayout mLayoutLoading;
    private View ivOwnerCheck;
    private View ivEditorCheck;
    private View ivCommentorCheck;
    private View ivViewerCheck;
    private Button mBtnSave;
    /**
     * Committed role: taken from the arguments, then replaced by mNewRole only when a change
     * request reports result 0.
     */
    private int mRole;
    /**
     * Pending role chosen in the dialog; saved in onSaveInstanceState so it survives recreation.
     */
    private int mNewRole;

    /**
     * Keys of the result bundle that a listener for "REQUEST_KEY_SHARE_WB" reads.
     */
    public static final String RESULT_USER_ROLE = "RESULT_USER_ROLE";
    public static final String RESULT_IS_REMOVE = "RESULT_IS_REMOVE";
    public static final String RESULT_USER_ID = "RESULT_USER_ID";

    private static final String INTENT_USER_ROLE = "INTENT_USER_ROLE";
    private static final String INTENT_USER_ID = "INTENT_USER_ID";

    private static final String TAG_SAVE_ROLE = "save_permission_role";

    private void initView(@NonNull View view) {
        Context context = view.getContext();
        if (context == null)
            return;

        // Null lookups are skipped rather than dereferenced. btnSave is registered too, and its
        // clicks fall into the role branch of onClick.
        View[] oriClickViews = new View[]{
                view.findViewById(R.id.llOwner),
                view.findViewById(R.id.llEditor),
                view.findViewById(R.id.llCommentor),
                view.findViewById(R.id.llViewer),
                view.findViewById(R.id.llRemove),
                view.findViewById(R.id.btnClose),
                view.findViewById(R.id.btnSave)
        };
        for (View clickView : oriClickViews) {
            if (clickView == null)
                continue;
            clickView.setOnClickListener(this);
        }
        // Only the views whose visibility later changes are kept in fields; the commentor and
        // viewer rows are not stored.
        ivOwnerCheck = view.findViewById(R.id.ivOwnerCheck);
        ivEditorCheck = view.findViewById(R.id.ivEditorCheck);
        ivCommentorCheck = view.findViewById(R.id.ivCommentorCheck);
        ivViewerCheck = view.findViewById(R.id.ivViewerCheck);
        mBtnSave = (Button) view.findViewById(R.id.btnSave);
        mLayoutOwner = (LinearLayout) view.findViewById(R.id.llOwner);
        mLayoutEditor = (LinearLayout) view.findViewById(R.id.llEditor);
        mLayoutRemove = (LinearLayout) view.findViewById(R.id.llRemove);
        mLayoutLoading = (FrameLayout) view.findViewById(R.id.flLoading);
    }

    /**
     * Wraps the argument user ID in a one-element list. If the arguments, the ID or the manager
     * are missing, nothing is sent and the dialog stays open.
     */
    private void requestChangeUserRole(int role) {
        if (getArguments() == null) {
            return;
        }
        String userId = getArguments().getString(INTENT_USER_ID);
        if (ZmStringUtils.isEmptyOrNull(userId)) {
            return;
        }
        ArrayList<String> users = new ArrayList<>();
        users.add(userId);
        ZmAnnotationMgr manager = ZmAnnotationMgr.getInstance();
        if (manager == null) {
            return;
        }
        manager.getAnnoUIControllerMgr().asyncRequestChangingDASUserRole(0, users, role);
    }

    /**
     * Same argument and manager checks as requestChangeUserRole, but asks for removal instead of a
     * role change.
     */
    private void requestRemoveUser() {
        if (getArguments() == null) {
            return;
        }
        String userId = getArguments().getString(INTENT_USER_ID);
        if (ZmStringUtils.isEmptyOrNull(userId)) {
            return;
        }
        ArrayList<String> users = new ArrayList<>();
        users.add(userId);
        ZmAnnotationMgr manager = ZmAnnotationMgr.getInstance();
        if (manager == null) {
            return;
        }
        manager.getAnnoUIControllerMgr().asyncRequestDASUserRemove(0, users);
    }

    /**
     * Publishes a role-change result with RESULT_IS_REMOVE false, so a listener on the same
     * FragmentManager and key receives the new role and the user ID.
     */
    private void setResultLevelData(int role) {
        FragmentManager manager = getFragmentManagerByType(1);
        if (manager == null)
            return;
        if (getArguments() == null) {
            return;
        }
        String userId = getArguments().getString(INTENT_USER_ID);
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE_FOR_RESULT", 1002);
        bundle.putInt(RESULT_USER_ROLE, role);
        bundle.putBoolean(RESULT_IS_REMOVE, false);
        bundle.putString(RESULT_USER_ID, userId);
        manager.setFragmentResult("REQUEST_KEY_SHARE_WB", bundle);
    }

    /**
     * The remove result carries no RESULT_USER_ROLE. A receiver that reads the role with
     * Bundle.getInt gets the default 0, which is the owner code in this class, so it must check
     * RESULT_IS_REMOVE first.
     */
    private void setResultRemoveData() {
        FragmentManager manager = getFragmentManagerByType(1);
        if (manager == null)
            return;
        if (getArguments() == null) {
            return;
        }
        String userId = getArguments().getString(INTENT_USER_ID);
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE_FOR_RESULT", 1002);
        bundle.putBoolean(RESULT_IS_REMOVE, true);
        bundle.putString(RESULT_USER_ID, userId);
        manager.setFragmentResult("REQUEST_KEY_SHARE_WB", bundle);
    }

    /**
     * Returns null when shouldShow refuses. Otherwise showNow commits at once, so the returned
     * dialog is already attached to fragmentManager.
     */
    public static ZmWhiteboardPermissionDialog show(FragmentManager fragmentManager, int role, String userId) {
        Bundle bundle = new Bundle();
        String tag = TAG_NAME;
        if (!shouldShow(fragmentManager, tag, bundle)) {
            return null;
        }
        ZmWhiteboardPermissionDialog dialog = new ZmWhiteboardPermissionDialog();
        bundle.putInt(INTENT_USER_ROLE, role);
        bundle.putString(INTENT_USER_ID, userId);
        dialog.setArguments(bundle);
        dialog.showNow(fragmentManager, tag);
        return dialog;
    }

    private void showLoading(boolean show) {
        if (mLayoutLoading != null)
            mLayoutLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears all four check marks, then shows the one for the given role. Codes follow onClick: 0
     * owner, 2 editor, 3 commentor, 4 viewer. Any other value, such as 1, leaves every mark
     * hidden.
     */
    private void showUserLevel(int role) {
        View[] views = {ivOwnerCheck, ivEditorCheck, ivCommentorCheck, ivViewerCheck};
        for (View view : views) {
            if (view != null) view.setVisibility(View.GONE);
        }
        switch (role) {
            case 0:
                if (ivOwnerCheck == null)
                    return;
                ivOwnerCheck.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (ivViewerCheck == null)
                    return;
                ivViewerCheck.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (ivCommentorCheck == null)
                    return;
                ivCommentorCheck.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (ivEditorCheck == null)
                    return;
                ivEditorCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Close and remove are handled first. Every other id, including btnSave, reaches the role
     * branch; an id that matches no row leaves mNewRole unchanged, so the current pending role is
     * shown and requested again.
     */
    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        int viewId = v.getId();
        if (viewId == R.id.btnClose) {
            dismiss();
        } else if (viewId == R.id.llRemove) {
            requestRemoveUser();
        } else {
            if (viewId == R.id.llOwner) {
                mNewRole = 0;
            } else if (viewId == R.id.llEditor) {
                mNewRole = 2;
            } else if (viewId == R.id.llCommentor) {
                mNewRole = 3;
            } else if (viewId == R.id.llViewer) {
                mNewRole = 4;
            }
            // The check mark moves before the server answers; mRole is only updated later in
            // onResponseChangeUserRole.
            showUserLevel(mNewRole);
            requestChangeUserRole(mNewRole);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(ZMDialogFragment.STYLE_NO_TITLE, R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_whiteboard_share_permission_dialog, container, false);
        initView(view);
        return view;
    }

    /**
     * Ignored if the activity is gone or finishing. Result 0 commits mNewRole into mRole and
     * publishes it, result 1 shows an error toast, and any other value only dismisses. requestId
     * is not used.
     */
    public void onResponseChangeUserRole(int requestId, int result) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (result == 0) {
            mRole = mNewRole;
            setResultLevelData(mRole);
        } else if (result == 1) {
            ZMToast.show(activity, R.string.zm_wb_share_error_msg_289013, Toast.LENGTH_LONG);
        }
        dismiss();
    }

    /**
     * Same flow as the role response: result 0 publishes a remove result, 1 shows the toast, and
     * every result dismisses.
     */
    public void onResponseRemoveUser(int requestId, int result) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (result == 0) {
            setResultRemoveData();
        } else if (result == 1) {
            ZMToast.show(activity, R.string.zm_wb_share_error_msg_289013, Toast.LENGTH_LONG);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG_SAVE_ROLE, mNewRole);
    }

    /**
     * Order matters here. The arguments set both roles, and then saved state overwrites only
     * mNewRole, so a pending choice survives rotation while mRole stays the original.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            mRole = getArguments().getInt(INTENT_USER_ROLE);
            mNewRole = mRole;
        }
        if (savedInstanceState != null) {
            mNewRole = savedInstanceState.getInt(TAG_SAVE_ROLE);
        }
        showUserLevel(mNewRole);
        if (mLayoutOwner != null) {
            mLayoutOwner.setVisibility(AnnoUtil.canMakeAnotherUserOwner() ? View.VISIBLE : View.GONE);
        }

        if (mLayoutRemove != null) {
            mLayoutRemove.setVisibility(AnnoUtil.canDeleteCollaborators() ? View.VISIBLE : View.GONE);
        }
        if (mLayoutEditor !=null) {
            // The editor row is shown only when getCDCUserRole() is at most 2: for example 0 or 2
            // shows it, while 3 or 4 hides it.
            mLayoutEditor.setVisibility(AnnoUtil.getCDCUserRole() > 2 ? View.GONE : View.VISIBLE );
        }

    }
}
