/*
 * Dialog fragment for choosing whiteboard collaborators and a share role, then sending a share
 * request. Contacts come from an activity-scoped ZmAnnoViewModel and are shown through
 * ZmWhiteboardContactAdapter. Checking rows collects emails into mSelectEmails and writes them
 * into the input field, while typing an address validates it and calls asyncQueryUsers. An
 * observer registered in onResume replaces the list on AnnoNewContactListChanged and is removed in
 * onPause. Send passes either the checked emails or a valid typed address, with mSelectRole, to
 * requestShare and closes the dialog.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataType;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemChildClickListener;
import us.zoom.videomeetings.R;

public class ZmWhiteboardSelecteContacts extends ZMDialogFragment implements View.OnClickListener {

    private static final String TAG = "ZmWhiteboardSelecteContacts";
    public static final String TAG_NAME = ZmWhiteboardSelecteContacts.class.getName();
    /**
     * Emails of checked contacts in the order they were checked; the contains checks keep
     * duplicates out.
     */
    List<String> mSelectEmails = new ArrayList<>();
    private TextView mRole;
    private Button mSend;
    private ImageView mImgDropdown;
    private EditText mInput;
    private View mInvalidEmail;
    private ZmWBSharePermissionPopView mPermissionPopView;
    private ZmWhiteboardContactAdapter mAdapter;
    private ZmAnnoViewModel mViewModel;
    private final ZmAnnoLiveDataMgr mLiveDataImpl = new ZmAnnoLiveDataMgr();
    /**
     * Default role code 4, matching the updateRole(4) call in initView.
     */
    private int mSelectRole = 4;
    /**
     * Set to true the first time a contact check leaves mSelectEmails non-empty, and never reset
     * in this class. While it is true, afterTextChanged skips validation and user queries.
     */
    private boolean isSelected = false;

    private void initView(@NonNull View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Scoped to the activity, so this and initViewModel get the same instance, shared with
        // other fragments of that activity.
        mViewModel = new ViewModelProvider(activity,new ViewModelProvider.NewInstanceFactory()).get(ZmAnnoViewModel.class);

        RecyclerView contactList = view.findViewById(R.id.contactList);
        if (contactList != null) {
            // The adapter starts with whatever contact list the view model holds now; later lists
            // arrive through the observer.
            contactList.setAdapter(mAdapter = new ZmWhiteboardContactAdapter(mViewModel.getContactList()));
            contactList.setLayoutManager(new LinearLayoutManager(activity));
            mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    ZmWhiteboardContactUser item = mAdapter.getItem(position);
                    if (item != null) {
                        ZMLog.d(TAG, "onItemChildClick: item  " + item.toString() + "position:" + position);
                        // selected is the state before the toggle: false adds the email and true
                        // removes it.
                        boolean selected = item.isChecked();
                        item.setChecked(!selected);
                        // setData re-binds the row so the radio button shows the flipped state.
                        mAdapter.setData(position, item);

                        String email = item.getEmail();

                        if (!ZmStringUtils.isEmptyOrNull(email)) {
                            if (selected == false && !mSelectEmails.contains(email)) {
                                mSelectEmails.add(email);
                            }
                            if (selected == true && mSelectEmails.contains(email)) {
                                mSelectEmails.remove(email);
                            }
                            // If unchecking empties the list, it returns before touching the
                            // input, so the last email stays in the field. For example, check a
                            // then b to get "a, b", uncheck b to get "a", then uncheck a and the
                            // field still shows "a".
                            if(mSelectEmails.isEmpty()){
                                return;
                            }
                            // isSelected is set before setText, so the watcher fired by setText
                            // enables send instead of validating the joined string.
                            isSelected = true;
                            if (mInput != null) {
                                mInput.setText(mSelectEmails.toString().replace("[", "").replace("]", ""));
                            }
                        }

                    }
                }
            });

        }



        mRole = view.findViewById(R.id.tvShareRole);
        mRole.setOnClickListener(this);
        updateRole(4);

        mSend = view.findViewById(R.id.btn_send);
        mSend.setOnClickListener(this);
        // Send stays disabled until a valid address is typed or a contact is checked.
        mSend.setEnabled(false);

        mImgDropdown = view.findViewById(R.id.imgDropDown);
        mImgDropdown.setOnClickListener(this);
        mInvalidEmail = view.findViewById(R.id.tvInvalidEmail);

        mInput = (EditText) view.findViewById(R.id.inputEdit);
        if (mInput != null) {
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mSend == null) {
                        return;
                    }
                    if(!isSelected) {
                        // The trimmed text is validated, but asyncQueryUsers gets the untrimmed
                        // text and runs on every edit, even when the address is invalid.
                        boolean validEmailAddress = ZmStringUtils.isValidEmailAddress(s.toString().trim());
                        showInvalidEmailTip(!validEmailAddress);
                        mSend.setEnabled(validEmailAddress);
                        ZmAnnotationMgr manager = ZmAnnotationMgr.getInstance();
                        if (manager == null) {
                            return;
                        }
                        manager.getAnnoUIControllerMgr().asyncQueryUsers(s.toString());
                    }
                    else {
                        mSend.setEnabled(true);
                    }
                }
            });
        }


        View back = view.findViewById(R.id.btnBack);
        back.setOnClickListener(this);
    }

    /**
     * Called from each onResume. It re-obtains the same activity-scoped view model and registers
     * one observer keyed by its live data type.
     */
    private void initViewModel() {

        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }

        mViewModel = new ViewModelProvider(context,new ViewModelProvider.NewInstanceFactory()).get(ZmAnnoViewModel.class);

        HashMap<ZmAnnoLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmAnnoLiveDataType.AnnoNewContactListChanged, new Observer<List<ZmWhiteboardContactUser>>() {
            @Override
            public void onChanged(List<ZmWhiteboardContactUser> zmWhiteboardContactUsers) {
                // A null list is reported through ZmExceptionDumpUtils and otherwise ignored, so
                // the adapter keeps its previous list.
                if (zmWhiteboardContactUsers == null) {
                    ZmExceptionDumpUtils.throwNullPointException("AnnoNewContactListChanged");
                    return;
                }
                ZMLog.d(TAG, "onChanged: AnnoNewContactListChanged size " + zmWhiteboardContactUsers.size());
                if (mAdapter != null) {
                    // setList replaces the whole list with fresh items, which carry their own
                    // isChecked values, while mSelectEmails is left as it is.
                    mAdapter.setList(zmWhiteboardContactUsers);
                }
            }
        });

        mLiveDataImpl.addObservers(context, context, mViewModel, true, observers);
    }

    private void onClickDropdown() {
        Context context = getContext();
        if (mImgDropdown == null || context == null) {
            return;
        }
        // The popup is created once and reused; its callback updates both the stored role and the
        // label.
        if (mPermissionPopView == null) {
            mPermissionPopView = new ZmWBSharePermissionPopView(context);
            mPermissionPopView.setOnClickListener(new ZmWBSharePermissionPopView.OnClickListener() {
                @Override
                public void onClick(int role) {
                    mSelectRole = role;
                    updateRole(role);
                }
            });
        }

        if (mRole != null) {
            // Anchored below the role label, with offsets of -10 and 20 converted through dip2px.
            mPermissionPopView.showAsDropDown(mRole, -ZmUIUtils.dip2px(context, 10), ZmUIUtils.dip2px(context, 20));
        }


    }

    /**
     * Sends mSelectEmails, or the typed address when no contact is checked and it is valid.
     */
    private void onClickSend() {
        if (mInput == null || mViewModel == null) {
            return;
        }
        List<String> emails = mSelectEmails;
        if (emails.isEmpty()) {
            String typed = mInput.getText().toString().trim();
            // An invalid typed address sends nothing, yet onClick still dismisses the dialog
            // afterwards.
            if (!ZmStringUtils.isValidEmailAddress(typed)) {
                return;
            }
            // A new list is used here so the typed address is never added to mSelectEmails.
            emails = new ArrayList<>();
            emails.add(typed);
        }
        mViewModel.requestShare(emails, mSelectRole);
    }

    public static ZmWhiteboardSelecteContacts show(@NonNull FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        String tag = TAG_NAME;
        // Returns null when shouldShow refuses; otherwise showNow attaches the dialog before
        // returning.
        if (!shouldShow(fragmentManager, tag, bundle)) {
            return null;
        }
        ZmWhiteboardSelecteContacts dialog = new ZmWhiteboardSelecteContacts();
        dialog.setArguments(bundle);
        dialog.showNow(fragmentManager, tag);
        return dialog;
    }

    private void showInvalidEmailTip(boolean show) {
        View view = mInvalidEmail;
        if (view != null) {
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump as
            // validity changes.
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateRole(int role) {
        if (mRole != null) {
            mRole.setText(ZmWhiteboardShareHelper.getUserRoleString(mRole.getContext(), role));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnBack) {
            dismiss();
        } else if (viewId == R.id.tvShareRole) {
            onClickDropdown();
        } else if (viewId == R.id.btn_send) {
            onClickSend();
            // Dismisses even when onClickSend returned without sending.
            dismiss();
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
        View view = inflater.inflate(R.layout.zm_whiteboard_select_collaborators, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are removed on every pause and added back in onResume, so list updates reach
        // the adapter only while the dialog is resumed.
        mLiveDataImpl.unInitLiveDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        initViewModel();
        if (mInput != null) {
            mInput.requestFocus();
        }
    }
}
