/*
 * Lists the available ringtones, previews the one the user taps, and returns the selected ringtone
 * id. show() puts the current id into the arguments; onViewCreated calls setupView, which reads
 * the id from saved state or the arguments, asks the ringtone manager to refresh, and builds the
 * RecyclerView from RingtoneItem rows. A tap updates the selection and schedulePlayback queues
 * MSG_PLAY_RINGTONE on a main-thread handler, so the preview starts after a short delay and a
 * newer tap replaces a pending one. Playback is stopped on pause and when the view is destroyed.
 * Back or close returns the id through returnResult, and on tablets also through onFragmentResult
 * to FragmentResultHelper.
 */
package com.belrozo.videobox.fragment.settings.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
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
import com.belrozo.videobox.ptapp.PTAppProtos.RingtoneDataProto;
import com.belrozo.videobox.view.RingtonePlayer;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.FragmentResultHelper;
import us.zoom.androidlib.data.OnFragmentResultListener;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.IZMListItem;
import us.zoom.videomeetings.R;

public class RingtoneSelectFragment extends ZMDialogFragment implements View.OnClickListener,
        SimpleActivity.FragmentCallback, OnFragmentResultListener {
    private static final int MSG_PLAY_RINGTONE = 1;
    /**
     * Wait before a tapped ringtone starts playing; the longer SPOKEN_FEEDBACK_DELAY_MS is used
     * instead when spoken feedback is on.
     */
    private final static long CLICK_DELAY_MS = 200;
    private final static long SPOKEN_FEEDBACK_DELAY_MS = 2000;

    public final static int REQUEST_CODE_RINGTONE = 1201;
    public final static String EXTRA_SELECTED_RINGTONE_ID = "selected_ringtone_id";

    private View backButton;
    private RecyclerView recyclerView;
    /**
     * Null means nothing chosen yet, in which case the first ringtone is shown as selected;
     * onSaveInstanceState stores it and setupView restores it.
     */
    private String selectedRingtoneId;
    /**
     * Created on the first preview and reused afterwards, with only its path changed.
     */
    private RingtonePlayer ringtonePlayer;

    /**
     * Bound to the main looper; messages that arrive after the fragment is detached are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            if (msg.what == MSG_PLAY_RINGTONE) {
                Object data = msg.obj;
                if (data instanceof RingtoneDataProto) {
                    playRingtone((RingtoneDataProto) data);
                }
            }
        }
    };

    /**
     * Back returns the current selection and consumes the press.
     */
    @Override
    public boolean onBackPressed() {
        returnResult();
        return true;
    }

    @Override
    public void onKeyboardOpen() {

    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean keepsSearchOpen() {
        return false;
    }

    /**
     * A null bundle is replaced with a new one, and a non-null bundle is filled in place; a null
     * or empty id leaves the key out, so the list falls back to selecting its first row.
     */
    public static void show(@NonNull Fragment fragment, int requestCode,
            @Nullable String selectedRingtoneId,
            @Nullable Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!ZmStringUtils.isEmptyOrNull(selectedRingtoneId)) {
            bundle.putString(EXTRA_SELECTED_RINGTONE_ID, selectedRingtoneId);
        }

        SimpleActivity.show(fragment, RingtoneSelectFragment.class.getName(), bundle, requestCode, 3, false, 0);
    }

    /**
     * When shown as a dialog it is only dismissed; otherwise the selection is returned and the
     * fragment finished.
     */
    private void closeFragment() {
        if (getDialog() != null) {
            dismiss();
        } else {
            returnResult();
        }
    }

    /**
     * Refreshes only when a Mainboard exists and is initialized and ringtones are enabled;
     * otherwise the list is built from whatever the manager already holds.
     */
    private void resetRingtoneManager() {
        if (Mainboard.getMainboard() != null && Mainboard.getMainboard().isInitialized()
                && ZMRingtoneMgr.isRingtoneEnabled()) {
            ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
            if (ringtoneMgr != null) {
                ringtoneMgr.refreshRingtones(true);
            }
        }
    }

    /**
     * First use builds the player with the path and applies the manager's audio options when a
     * manager exists; later calls stop any sound and switch the path. Playback starts only if
     * nothing is playing, which after the stop is the normal case.
     */
    private void playRingtone(@NonNull RingtoneDataProto item) {
        if (ringtonePlayer == null) {
            ringtonePlayer = new RingtonePlayer(item.getPath(), 2);
            ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
            if (ringtoneMgr != null) {
                ringtonePlayer.setAudioOptions(ringtoneMgr.getAudioOptions());
            }
        } else {
            if (ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
            }
            ringtonePlayer.setPath(item.getPath());
        }
        if (!ringtonePlayer.isPlaying()) {
            ringtonePlayer.play(3);
        }
    }

    /**
     * Every call cancels a pending message and stops current sound first, so rapid taps play only
     * the last. Example: tap A at 0 ms and B at 150 ms with a 200 ms delay; A's message is removed
     * and B starts at about 350 ms. A null ringtone just stops playback.
     */
    private void schedulePlayback(@Nullable RingtoneDataProto currentRingtone) {
        handler.removeMessages(MSG_PLAY_RINGTONE);
        stopRingtonePlayback();

        if (currentRingtone == null) {
            return;
        }
        Message msg = handler.obtainMessage(MSG_PLAY_RINGTONE, currentRingtone);
        // use a longer delay when spoken feedback is enabled
        long delay = CLICK_DELAY_MS;
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(VideoBoxApplication.getGlobalContext())) {
            delay = SPOKEN_FEEDBACK_DELAY_MS;
        }
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Only a row whose view holder is currently bound gets the focus event; an off-screen position
     * yields no holder and nothing happens.
     */
    private void focusItemForAccessibility(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof RingtoneViewHolder) {
            View itemView = holder.itemView;
            ZmAccessibilityUtils.sendAccessibilityFocusEvent(itemView, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    private void setupRingtoneList() {
        ZMRingtoneMgr ringtoneMgr = PTApp.getInstance().getZMRingtoneMgr();
        // Without a ringtone manager there is nothing to list, so the fragment finishes at once.
        if (ringtoneMgr == null) {
            finishFragment(true);
            return;
        }
        ArrayList<RingtoneItem> items = new ArrayList<>();
        List<RingtoneDataProto> rings = ringtoneMgr.getRingtones();
        if (rings != null) {
            for (int i = 0; i < rings.size(); i++) {
                RingtoneDataProto r = rings.get(i);
                // Entries that are null or have an empty id are skipped.
                if (r != null && !ZmStringUtils.isEmptyOrNull(r.getId())) {
                    boolean selected;
                    // The index 0 test uses the position in the manager's list, so with no saved
                    // id only that first entry is marked, and nothing is marked if it was skipped.
                    // Example: rings [a, b, c] with id "b" marks only b; with a null id it marks
                    // a.
                    if (i == 0 && ZmStringUtils.isEmptyOrNull(selectedRingtoneId)) {
                        selected = true;
                    } else {
                        selected = ZmStringUtils.isSameString(selectedRingtoneId, r.getId());
                    }
                    items.add(new RingtoneItem(r, selected));
                }
            }
        }

        RingtoneListAdapter adapter = new RingtoneListAdapter(requireContext(), items,
                new RingtoneListAdapter.ItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        RingtoneListAdapter adapter = (RingtoneListAdapter) recyclerView.getAdapter();
                        if (adapter == null) {
                            return;
                        }
                        RingtoneItem ringtoneItem = adapter.getItem(position);
                        if (ringtoneItem == null) {
                            return;
                        }
                        // when there is a ringtone playback session, stop playing
                        // even if selecting another option
                        if (isRingtonePlaying()) {
                            stopRingtonePlayback();
                            if (ringtoneItem.isSelected()) {
                                // click the current selection will stop playing
                                // still, when a spoken feedback is on, re position the accessibility focus
                                if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                                    focusItemForAccessibility(position);
                                }
                                return;
                            }
                        }
                        // The selection and selectedRingtoneId change before playback is
                        // scheduled, so back returns the new id even if the preview never plays.
                        adapter.selectPosition(position);
                        selectedRingtoneId = ringtoneItem.proto.getId();
                        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
                            // Post a runnable to move the accessibility focus and start playing
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    focusItemForAccessibility(position);
                                    schedulePlayback(ringtoneItem.proto);
                                }
                            });
                        } else {
                            schedulePlayback(ringtoneItem.proto);
                        }
                    }
                });

        // stable ids only when spoken feedback is enabled, and no item animator
        adapter.setHasStableIds(ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext()));
        recyclerView.setItemAnimator(null);
        // The adapter is replaced on every call, discarding any earlier selection state.
        recyclerView.setAdapter(adapter);
    }

    private boolean isRingtonePlaying() {
        return ringtonePlayer != null && ringtonePlayer.isPlaying();
    }

    /**
     * Also cancels a queued preview, so no sound starts after this returns; with no player yet
     * only the queue is cleared.
     */
    private void stopRingtonePlayback() {
        handler.removeMessages(MSG_PLAY_RINGTONE);
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
    }

    /**
     * Arguments are copied first so the selected id wins; a null selection is still written as a
     * null extra. -1 is Activity.RESULT_OK.
     */
    protected void returnResult() {
        Intent data = new Intent();
        Bundle args = getArguments();
        if (args != null) {
            data.putExtras(args);
        }
        data.putExtra(EXTRA_SELECTED_RINGTONE_ID, selectedRingtoneId);
        finishFragment(-1, data);
        // On tablets the same result also goes through onFragmentResult to FragmentResultHelper.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            Bundle result = new Bundle(getArguments());
            result.putString(EXTRA_SELECTED_RINGTONE_ID, selectedRingtoneId);
            onFragmentResult(result);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack || id == R.id.btnClose) {
            closeFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters set on the layout's root are ignored.
        View contentView = inflater.inflate(R.layout.zm_setting_ringtone, null);

        backButton = contentView.findViewById(R.id.btnBack);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        backButton.setOnClickListener(this);

        View exitBtn = contentView.findViewById(R.id.btnClose);
        exitBtn.setOnClickListener(this);
        // Tablets get light title colours and a close button in place of the back button.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            contentView.findViewById(R.id.panelTitleBar).setBackgroundColor(getResources().getColor(R.color.zm_white));
            ((TextView)contentView.findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            exitBtn.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(savedInstanceState);
    }

    private void setupView(@Nullable Bundle savedInstanceState) {
        // Saved state wins over the arguments, so a selection made before recreation survives;
        // onSaveInstanceState always writes the key, and a missing key reads as null.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            selectedRingtoneId = bundle.getString(EXTRA_SELECTED_RINGTONE_ID, null);
        }

        LinearLayoutManager ll = new LinearLayoutManager(requireContext());
        ll.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(ll);

        // The refresh runs before the list is built so the rows reflect the manager's updated
        // ringtones.
        resetRingtoneManager();
        setupRingtoneList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_SELECTED_RINGTONE_ID, selectedRingtoneId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground.
        stopRingtonePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also clears queued previews, since the handler outlives the view.
        stopRingtonePlayback();
    }

    @Override
    public void onFragmentResult(Bundle result) {
        FragmentResultHelper.dispatchResult(this, result);
    }

    /**
     * Holds RingtoneItem rows and reports row taps by adapter position to the fragment's listener.
     */
    private static class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneViewHolder> {
        private LayoutInflater inflater;
        private List<RingtoneItem> items;
        private ItemClickListener itemClickListener;

        private interface ItemClickListener {
            void onClick(int position);
        }

        public RingtoneListAdapter(Context context, List<RingtoneItem> items, ItemClickListener listener) {
            this.items = items;
            inflater = LayoutInflater.from(context);
            itemClickListener = listener;
        }

        @NonNull
        @Override
        public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            // inflate against the parent so the item view gets matching layout params
            View itemView = inflater.inflate(R.layout.zm_ringtone_list_item, parent, false);
            return new RingtoneViewHolder(itemView);
        }

        /**
         * Returns null for positions at or past the end and when there is no list.
         */
        public RingtoneItem getItem(int position) {
            return items != null && items.size() > position
                    ? items.get(position) : null;
        }

        /**
         * Each bind shows the label and the check mark for the selected row, keeps the divider's
         * space but hides it on the last row, and sets a click listener capturing this bind's
         * position.
         */
        @Override
        public void onBindViewHolder(@NonNull RingtoneViewHolder holder,
                int position) {
            RingtoneItem item = items != null
                    ? items.get(position)
                    : null;
            if (item == null) {
                return;
            }
            holder.labelView.setText(item.getLabel());
            holder.selectIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            holder.dividerView.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position);
                    }
                }
            });
        }

        /**
         * Sets the flag on every row and rebinds only rows whose flag changed. Example: three rows
         * with row 0 selected and selectPosition(2) rebind rows 0 and 2, not row 1.
         */
        public void selectPosition(int position) {
            for (int i = 0; i < getItemCount(); i++) {
                RingtoneItem item = getItem(i);
                if (item == null) {
                    continue;
                }
                boolean isItemSelected = i == position;
                boolean changed = item.isSelected() != isItemSelected;
                item.selected = isItemSelected;
                if (changed) {
                    notifyItemChanged(i);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * With stable ids the id is the hash of the ringtone id string, so a row keeps its id
         * across rebinds; otherwise the position-based default applies.
         */
        @Override
        public long getItemId(int position) {
            if (hasStableIds()) {
                RingtoneItem item = getItem(position);
                if (item == null) {
                    return super.getItemId(position);
                }
                return item.hashCode();
            }
            return super.getItemId(position);
        }
    }

    /**
     * Caches the label, check mark, divider and root views of one row.
     */
    private static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private ImageView selectIcon;
        private View rootView;
        private View dividerView;

        public RingtoneViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            labelView = itemView.findViewById(R.id.txtLabel);
            selectIcon = itemView.findViewById(R.id.ivSelect);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * One ringtone plus its selection flag, which selectPosition changes directly; the label is
     * the ringtone's display name.
     */
    private static class RingtoneItem implements IZMListItem {
        private RingtoneDataProto proto;
        private boolean selected;

        public RingtoneItem(@NonNull RingtoneDataProto proto, boolean selected) {
            this.proto = proto;
            this.selected = selected;
        }

        @Override
        public String getLabel() {
            return proto.getDisplayName();
        }

        @Override
        public String getSubLabel() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        /**
         * Based on the ringtone id alone, and getItemId uses it as the stable id.
         */
        @Override
        public int hashCode() {
            return proto.getId().hashCode();
        }

        @Override
        public void init(Context context) {

        }
    }
}
