/*
 * Shows each caller number of the phone account with its ringtone and lets the user pick a
 * different ringtone per number. onCreateView sets recyclerView, then onViewCreated calls
 * initRecyclerView, which refreshes ringtones, seeds defaults, and builds rows by merging
 * getSipCallerIds with the stored phone ringtones. Tapping a row opens a selector with request
 * code 1201 and the row's number in its arguments. onActivityResult then updates the matching row
 * and stores the choice. Upload, lookup and save all key numbers the same way: short numbers as
 * written, others through normalizeNumber.
 */
package com.belrozo.videobox.fragment.settings.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.ZMRingtoneMgr;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos.PhoneRingtoneProto;
import com.belrozo.videobox.ptapp.PTAppProtos.PhoneRingtoneProtoList;
import com.belrozo.videobox.ptapp.PTAppProtos.RingtoneDataProto;
import com.belrozo.videobox.ptapp.PhoneProtos.CloudPBX;
import com.belrozo.videobox.ptapp.PhoneProtos.SipCallerIDProto;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallerIdManager;
import com.belrozo.videobox.utils.pbx.PbxNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.proguard.ListDividerDecoration;
import us.zoom.proguard.RingtoneSelectDialogFragment;
import us.zoom.videomeetings.R;

public class RingtonePhoneListFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * The same key goes into the selector's arguments and is read back from the result intent in
     * onActivityResult, so the number has to round-trip through the selector under it.
     */
    private static final String selectedNumberKey = "selected_number";
    /**
     * Assigned in onCreateView; initRecyclerView and onActivityResult dereference it, so they rely
     * on the view having been created first.
     */
    private RecyclerView recyclerView;

    /**
     * Stores the default ringtone for every caller ID when no phone ringtones exist yet.
     */
    private void uploadCallerRingtones() {
        ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
        if (ringtoneMgr == null) {
            return;
        }
        List<PhoneRingtoneProto> rings4OldMain = ringtoneMgr.getPhoneRingtones();
        // prepare upload data
        String ringtone = ringtoneMgr.getDefaultRingtone();
        // Seeding continues only when getPhoneRingtones returns null; any non-null list, including
        // an empty one, ends the method without saving.
        if (rings4OldMain != null) {
            return;
        }
        // there is no default ringtone, just ignore
        if (ZmStringUtils.isEmptyOrNull(ringtone)) {
            return;
        }
        List<SipCallerIDProto> items = getSipCallerIds();
        if (items == null || items.isEmpty()) {
            return;
        }
        PhoneRingtoneProtoList.Builder listBuilder = PhoneRingtoneProtoList.newBuilder();
        PhoneRingtoneProto ring;
        for (SipCallerIDProto item : items) {
            String number = item.getDisplayNumber();
            if (ZmStringUtils.isEmptyOrNull(number)) {
                continue;
            }
            // Same key rule that buildPhoneItems uses for lookup and saveRingtone for storage, so
            // seeded entries are found later.
            if (!PbxNumberUtils.isShortNumber(number)) {
                number = PbxNumberUtils.normalizeNumber(number);
            }
            ring = PhoneRingtoneProto.newBuilder()
                    .setRingtone(ringtone)
                    .setPhone(number)
                    .build();
            listBuilder.addPhoneList(ring);
        }

        // If every caller ID had an empty display number, the list stays empty and nothing is
        // saved.
        int count = listBuilder.getPhoneListCount();
        if (count <= 0) {
            return;
        }
        ringtoneMgr.savePhoneRingtones(listBuilder.build());
    }

    public static void show(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        Bundle args = new Bundle();
        // Opens this fragment in a SimpleActivity with an empty Bundle; this class never reads its
        // arguments.
        SimpleActivity.show(fragment,
                RingtonePhoneListFragment.class.getName(), args, 0, 3, false,
                0);
    }

    /**
     * Opens the ringtone selector for the given number.
     *
     * @param number   the number id
     * @param ringtone the ring id
     */
    private void openRingtoneSelector(String number, String ringtone) {
        Bundle args = new Bundle();
        args.putString(selectedNumberKey, number);
        // Tablets get a dialog through getFragmentManagerByType(1) and phones a fragment targeting
        // this one. Both use request code 1201, which onActivityResult checks, and
        // onActivityResult expects the number back under selectedNumberKey.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            RingtoneSelectDialogFragment.show(getFragmentManagerByType(1),
                    1201,
                    "SettingRingtonePhoneConfigDialogFragment",
                    ringtone, args);
        } else {
            RingtoneSelectFragment.show(this,
                    1201,
                    ringtone, args);
        }
    }

    /**
     * refresh the ringtones when the ringtone manager needs it
     */
    private void refreshRingtoneState() {
        // Returns early when Mainboard is missing or not initialized, and again when
        // needsRingtoneRefresh reports nothing to refresh.
        if (Mainboard.getMainboard() == null || !Mainboard.getMainboard().isInitialized()) {
            return;
        }

        if (!ZMRingtoneMgr.needsRingtoneRefresh()) {
            return;
        }
        ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
        if (ringtoneMgr == null) {
            return;
        }
        ringtoneMgr.refreshRingtones(true);
    }



    private void saveRingtone(String number, String ringtone) {
        ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
        if (ringtoneMgr == null) {
            return;
        }
        // The number here is the raw display number from the row, so it is turned into the key
        // buildPhoneItems looks up: a short number as is, any other via normalizeNumber.
        String key = PbxNumberUtils.isShortNumber(number) ? number : PbxNumberUtils.normalizeNumber(number);
        ringtoneMgr.setPhoneRingtone(key, ringtone);
    }

    /**
     * Builds one row per caller ID with a non-empty display number, in getSipCallerIds order,
     * pairing it with the stored ringtone found by its key. Rows without a match carry a null
     * phoneRingtone. Returns an empty list when there is no context or no caller IDs.
     */
    private List<PhoneRingtoneItem> buildPhoneItems() {
        List<PhoneRingtoneItem> items = new ArrayList<>();
        if (getContext() == null) {
            return items;
        }

        ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
        Map<String, PhoneRingtoneProto> phoneRingtoneMap = new HashMap<>();
        if (ringtoneMgr != null) {
            List<PhoneRingtoneProto> phoneRingtones = ringtoneMgr.getPhoneRingtones();
            if (phoneRingtones != null) {
                for (PhoneRingtoneProto phoneRingtone : phoneRingtones) {
                    // Keyed by getPhone; if two stored entries share a phone, the later one wins.
                    phoneRingtoneMap.put(phoneRingtone.getPhone(), phoneRingtone);
                }
            }
        }

        List<SipCallerIDProto> callerIDS = getSipCallerIds();
        if (callerIDS == null || callerIDS.isEmpty()) {
            return items;
        }
        for (SipCallerIDProto item : callerIDS) {
            String name = item.getName();
            String number = item.getDisplayNumber();
            if (ZmStringUtils.isEmptyOrNull(number)) {
                continue;
            }
            if (!PbxNumberUtils.isShortNumber(number)) {
                number = PbxNumberUtils.normalizeNumber(number);
            }
            PhoneRingtoneProto phoneRingtone = phoneRingtoneMap.get(number);
            // The row keeps the unnormalized display number, which is what the selector receives
            // and what onActivityResult matches against.
            PhoneRingtoneItem ringtoneItem = new PhoneRingtoneItem(name, item.getDisplayNumber(), phoneRingtone);
            items.add(ringtoneItem);
        }

        return items;
    }

    /**
     * Returns null, not an empty list, when the manager has no caller IDs, even if a cloud PBX
     * extension exists. Otherwise the synthesized extension entry, if any, comes first, followed
     * by the manager's entries that pass the filters below.
     */
    private List<SipCallerIDProto> getSipCallerIds() {
        // get SIP caller IDs
        SipCallerIdManager callerIdManager = SipCallerIdManager.getInstance();
        List<SipCallerIDProto> callerIDS = callerIdManager.getCallerIds();
        if (callerIDS == null || callerIDS.isEmpty()) {
            return null;
        }
        List<SipCallerIDProto> items = new ArrayList<>();
        Context ctx = VideoBoxApplication.getNonNullInstance();
        String title = ctx.getString(R.string.zm_title_extension_35373);
        // extension number item
        CloudPBX cloudPbx = CmmSIPCallManager.getInstance().getCloudPBX();
        if (cloudPbx != null) {
            String extension = cloudPbx.getExtension();
            if (!ZmStringUtils.isEmptyOrNull(extension)) {
                String displayExtension = extension;
                if (!PbxNumberUtils.isShortNumber(extension)) {
                    displayExtension = PbxNumberUtils.normalizeNumber(extension);
                }
                // Entry for the account's own extension, named with the extension title. Number
                // keeps the raw extension, while DisplayNumber holds the key form used for
                // lookups.
                SipCallerIDProto callerID = SipCallerIDProto.newBuilder()
                        .setType(3)
                        .setExtensionLevel(1)
                        .setIsTypePrimaryExtension(true)
                        .setNumber(extension)
                        .setDisplayNumber(displayExtension)
                        .setName(title)
                        .build();
                items.add(callerID);
            }
        }
        for (SipCallerIDProto item : callerIDS) {
            // Entries that are null or have a null number are dropped, as are those with the type
            // or extension level values excluded below.
            if (item == null || item.getNumber() == null) {
                continue;
            }
            int type = item.getType();
            if (type == 2
                    || type == 0
                    || type == 4) {
                continue;
            }
            if (item.getExtensionLevel() == 3) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    private void initRecyclerView() {
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(requireContext()));

        // refresh the ringtones if needed
        refreshRingtoneState();
        // store the default ringtone for the caller IDs if none are stored yet
        uploadCallerRingtones();
        // Refresh and seeding run before the adapter is built, so buildPhoneItems reads the stored
        // ringtones after any defaults were saved.
        setupAdapter();
    }

    private void setupAdapter() {
        // specify an adapter
        final List<PhoneRingtoneItem> items = buildPhoneItems();
        // The click callback reads from the same items list handed to the adapter, so the position
        // indexes the tapped row. A row without a stored ringtone opens the selector with a null
        // current ringtone.
        RingtoneListAdapter mAdapter = new RingtoneListAdapter(requireContext(), items, new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                PhoneRingtoneItem item = items.get(position);
                if (item == null) {
                    return;
                }

                String ringtoneId = null;
                PhoneRingtoneProto phoneRingtone = item.phoneRingtone;
                if (phoneRingtone != null) {
                    ringtoneId = phoneRingtone.getRingtone();
                }
                // open the ringtone selector
                openRingtoneSelector(item.number, ringtoneId);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Long clicks are not acted on here; the view holder still consumes the event.
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void closeSelf() {
        // Shared exit path for both the back and close buttons.
        finishFragment(true);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 1201, a non-null intent, a non-empty number
        // and a non-empty ringtone id reaches the update; anything else is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1201) {
            if (data == null) {
                return;
            }
            String number = data.getStringExtra(selectedNumberKey);
            if (ZmStringUtils.isEmptyOrNull(number)) {
                return;
            }

            String ringtone = data.getStringExtra("selected_ringtone_id");
            if (ZmStringUtils.isEmptyOrNull(ringtone)) {
                return;
            }

            // Updates the first row whose number equals the returned one and redraws just that
            // row; the choice is saved even if no row matched. Example: a row with display number
            // N gets the new ringtone in memory, and saveRingtone writes it under the key form of
            // N, which buildPhoneItems finds next time.
            if (recyclerView.getAdapter() instanceof RingtoneListAdapter) {
                List<PhoneRingtoneItem> items = ((RingtoneListAdapter) recyclerView.getAdapter()).getData();
                int count = items == null ? 0 : items.size();
                for (int i = 0; i < count; i++) {
                    PhoneRingtoneItem item = items.get(i);
                    if (ZmStringUtils.isSameStringForNotAllowNull(number, item.number)) {
                        item.setRingtone(ringtone);
                        recyclerView.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }
            saveRingtone(number, ringtone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnBack || id == R.id.btnClose) {
            closeSelf();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.zm_setting_ringtone, null);
        android.view.View btnBack = view.findViewById(R.id.btnBack);
        recyclerView = view.findViewById(R.id.recyclerView);

        btnBack.setOnClickListener(this);
        android.view.View btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        // On tablets the title bar is restyled and the close button replaces the back button; both
        // buttons go to onClick.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            view.findViewById(R.id.panelTitleBar).setBackgroundColor(getResources().getColor(R.color.zm_white));
            ((TextView) view.findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            btnClose.setVisibility(android.view.View.VISIBLE);
            btnBack.setVisibility(android.view.View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned recyclerView, which initRecyclerView needs.
        initRecyclerView();
    }

    /**
     * State of one row: the raw display number, its formatted form for display, the stored
     * ringtone proto, and the ringtone data whose display name is shown.
     */
    private static class PhoneRingtoneItem {
        private String name;
        private String number;
        private PhoneRingtoneProto phoneRingtone;
        private RingtoneDataProto ringtoneData;

        private String formattedNumber;

        public PhoneRingtoneItem(String name, String number, PhoneRingtoneProto phoneRingtone) {
            this.name = name;
            this.number = number;
            this.phoneRingtone = phoneRingtone;

            // format number
            this.formattedNumber = PbxNumberUtils.isShortNumber(number) ? number : PbxNumberUtils.formatNumber(number);

            // Without a stored ringtone, ringtoneData stays null and bindView shows the default
            // label.
            if (phoneRingtone != null) {
                String ringtone = phoneRingtone.getRingtone();
                // load ringtone data for display
                ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
                if (ringtoneMgr != null) {
                    ringtoneData = ringtoneMgr.getRingtoneData(ringtone);
                }
            }
        }

        /**
         * Rebuilds phoneRingtone with the new id, keeping the previous phone only if one existed;
         * for a row that had no stored ringtone, the new proto carries the ringtone id alone. If
         * the manager is unavailable, ringtoneData is left as it was.
         */
        public void setRingtone(String ringtone) {
            // load ringtone data for display
            ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
            if (ringtoneMgr != null) {
                ringtoneData = ringtoneMgr.getRingtoneData(ringtone);
            }
            // update phone ringtone
            PhoneRingtoneProto.Builder builder = PhoneRingtoneProto.newBuilder();
            if (phoneRingtone != null) {
                builder.setPhone(phoneRingtone.getPhone());
            }
            builder.setRingtone(ringtone);
            phoneRingtone = builder.build();
        }

        public void bindView(BaseRecyclerViewAdapter.BaseViewHolder holder, int position) {
            RingtoneViewHolder h = (RingtoneViewHolder) holder;
            // Falls back to the raw number when the formatted form is empty; name and number are
            // shown on two lines.
            String shownNumber = ZmStringUtils.isEmptyOrNull(formattedNumber) ? number : formattedNumber;
            h.nameView.setText(name + "\r\n" + shownNumber);
            // For the content description, the number is split into single characters and handed
            // to digitJoin with a space separator.
            h.nameView.setContentDescription(name + " " + ZmStringUtils.digitJoin(shownNumber.split(""), " "));

            String ringtoneName = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_meeting_reaction_skin_tone_default_122373);
            if (ringtoneData != null) {
                ringtoneName = ringtoneData.getDisplayName();
            }
            h.ringtoneView.setText(ringtoneName);
        }
    }

    private static class RingtoneListAdapter extends BaseRecyclerViewAdapter<PhoneRingtoneItem> {
        public RingtoneListAdapter(@NonNull Context context, @Nullable List<PhoneRingtoneItem> items, OnRecyclerViewListener mListener) {
            super(context);
            // The listener is handed to every holder created in onCreateViewHolder.
            this.setData(items);
            this.mListener = mListener;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View mView = inflater.inflate(R.layout.zm_setting_list_item, parent, false);
            return new RingtoneViewHolder(mView, mListener);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            PhoneRingtoneItem item = getItem(position);
            if (item != null) {
                item.bindView(holder, position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they follow list order rather than row identity.
            return position;
        }
    }

    private static class RingtoneViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        private TextView nameView;
        private TextView ringtoneView;

        public RingtoneViewHolder(View itemView, final BaseRecyclerViewAdapter.OnRecyclerViewListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            ringtoneView = itemView.findViewById(R.id.tvRingtone);

            // Callbacks receive getBindingAdapterPosition at click time rather than the position
            // at bind time; without a listener, both handlers are cleared.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, getBindingAdapterPosition());
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onItemLongClick(view, getBindingAdapterPosition());
                        // Consumes the long click whatever the listener returns.
                        return true;
                    }
                });
            } else {
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
            }

        }
    }
}
