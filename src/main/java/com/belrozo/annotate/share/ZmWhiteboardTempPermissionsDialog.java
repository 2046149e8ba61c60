/*
 * A title-less dialog for picking one role, 2, 3 or 4, that is applied to all users in one call.
 * `show` passes the starting role in the arguments. `initData` reads it, lets a role saved across
 * recreation override it, and marks the matching check view. Tapping a role row marks it and calls
 * `setDCSUserRoleAll` at once; a return of 0 sends the new role to the parent fragment manager as
 * a fragment result. The dialog then closes whether or not the call succeeded, and because the
 * save button is hidden, a change takes effect on the tap.
 */
package com.belrozo.annotate.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.ZmAnnotationMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZmWhiteboardTempPermissionsDialog extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Used to show the dialog and to find it in `ZmWhiteboardShareHelper.hideAllShareDialog`.
     */
    public static final String TAG_NAME = ZmWhiteboardTempPermissionsDialog.class.getName();
    //返回数据标记
    public static final String RESULT_TEMP_USER_ROLE = "result_temp_users_role";
    //传入数据标记
    private static final String INTENT_USER_ROLE = "INTENT_USERS_ROLE";
    //保存标记
    private static final String TAG_SAVE_ROLE = "save_permission_role";

    private FrameLayout mLayoutLoading;

    private final List<ZmWhiteboardShareUserItem> mTempData = new ArrayList<>();

    /**
     * The role last applied with success; both role fields start at 4 until `initData` reads the
     * arguments.
     */
    private int mTempRole = 4;
    /**
     * The role currently marked in the UI; it is written in `onSaveInstanceState` so recreation
     * keeps the selection.
     */
    private int mNewTempRole = 4;

    private Button mBtnSave;

    private View chkInviteEditor;
    private View chkInviteCommenter;
    private View chkInviteViewer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created for the no-title theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_whiteboard_share_permissions_dialog, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selection is saved; `mTempRole` is read again from the arguments, which the
        // fragment keeps across recreation.
        outState.putInt(TAG_SAVE_ROLE, mNewTempRole);
    }

    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Both fields start from the passed role, so the applied and selected roles agree
            // before any tap; a missing key would read as 0, which marks nothing.
            mNewTempRole = mTempRole = getArguments().getInt(INTENT_USER_ROLE);
        }
        if (savedInstanceState != null) {
            // Runs after the arguments are read, so a saved selection overrides the starting role.
            mNewTempRole = savedInstanceState.getInt(TAG_SAVE_ROLE);
        }
        showUserLevel(mNewTempRole);
    }

    private void initView(@NonNull View view) {

        if (view.getContext() == null) {
            return;
        }

        // Absent ids are skipped; the role rows and both buttons share `onClick`.
        int[] listeners = new int[] {
                R.id.llInviteEditor, R.id.llInviteCommentor, R.id.llInviteViewer, R.id.btnClose , R.id.btnSave
        };
        for (int id : listeners) {
            View viewById = view.findViewById(id);
            if (viewById != null) {
                viewById.setOnClickListener(this);
            }
        }

        mBtnSave = view.findViewById(R.id.btnSave);
        chkInviteEditor = view.findViewById(R.id.ivEditorCheck);
        chkInviteCommenter = view.findViewById(R.id.ivCommentorCheck);
        chkInviteViewer = view.findViewById(R.id.ivViewerCheck);
        mLayoutLoading = view.findViewById(R.id.flLoading);
        // With the save button hidden, the role rows are the only way to apply a change.
        if (mBtnSave != null) {
            mBtnSave.setVisibility(View.GONE);
        }
    }

    /**
     * 展示对话框
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager, int role) {
        Bundle args = new Bundle();
        // `shouldShow` receives the bundle before the role is added; when it returns false no
        // dialog is created.
        if (!ZMDialogFragment.shouldShow(fragmentManager, TAG_NAME, args)) {
            return;
        }
        args.putInt(INTENT_USER_ROLE, role);
        ZmWhiteboardTempPermissionsDialog dialog = new ZmWhiteboardTempPermissionsDialog();
        dialog.setArguments(args);
        dialog.showNow(fragmentManager, TAG_NAME);
    }

    /**
     * 显示用户权限
     * @param role 用户权限等级
     */
    private void showUserLevel(int role) {
        // Every mark is hidden first, so at most one is visible; a role outside 2 to 4 leaves none
        // shown.
        View[] views = new View[] {
                chkInviteEditor, chkInviteCommenter, chkInviteViewer
        };
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        switch (role) {
            case 2:
                if (chkInviteEditor != null) {
                    chkInviteEditor.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (chkInviteCommenter != null) {
                    chkInviteCommenter.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (chkInviteViewer != null) {
                    chkInviteViewer.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void requireChangeRole() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();

        if (annotationMgr == null) {
            return;
        }
        // Applies the role to every user in one call; only a result of 0 updates `mTempRole` and
        // notifies the parent.
        int ret = annotationMgr.getAnnoUIControllerMgr().setDCSUserRoleAll(mNewTempRole);
        if (ret == 0) {
            mTempRole = mNewTempRole;
            setResultLevelData(mNewTempRole);
        }
        // The dialog dismisses on failure too, so a rejected change closes it without sending any
        // result.
        dismiss();
    }

    private void setResultLevelData(int resultLevel) {
        // With no parent manager or no arguments, the result is dropped without notice.
        FragmentManager parentFragmentManager = getFragmentManagerByType(1);
        if (parentFragmentManager == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The request code travels inside the bundle; the listener registered for
        // "REQUEST_KEY_SHARE_WB" on this manager receives it and must read
        // `RESULT_TEMP_USER_ROLE`.
        bundle.putInt("REQUEST_CODE_FOR_RESULT", 1001);
        bundle.putInt(RESULT_TEMP_USER_ROLE, resultLevel);
        parentFragmentManager.setFragmentResult("REQUEST_KEY_SHARE_WB", bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        // Close returns before any role call, so it never applies the selection.
        if (id == R.id.btnClose) {
            dismiss();
            return;
        } else if (id == R.id.llInviteEditor) {
            mNewTempRole = 2;
        } else if (id == R.id.llInviteCommentor) {
            mNewTempRole = 3;
        } else if (id == R.id.llInviteViewer) {
            mNewTempRole = 4;
        }

        // Every other click reaches this point. A row tap such as `llInviteCommentor` sets 3 and
        // applies it at once, while any other id keeps the current selection but still calls
        // `requireChangeRole`.
        showUserLevel(mNewTempRole);

        requireChangeRole();

    }

    private void showLoading(boolean show) {
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
