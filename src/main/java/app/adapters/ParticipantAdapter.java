/*
 * Lists audio-room participants with a name, an avatar and an optional status badge. The rows come
 * from displayedParticipants, a list filled with the constructor's items. removeParticipant,
 * updateParticipant and addParticipant find a row by participant id and notify only that row. Each
 * bind parses the participant's metadata JSON for user details, applies the status badge and
 * registers a ParticipantClickListener in the AudioRoomsActivity's callback map under the row
 * position. Later status changes can then restyle that holder through refreshStatus.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.community.activities.AudioRoomsActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import databinding.ItemParticipantBinding;
import com.community.model.MessageSender;
import rooms.Participant;
import utils.AttachmentPicker;
import com.community.utils.ChatUtils;

public final class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {
    private final AppCompatActivity activity;
    private final List<Participant> participants;
    private final boolean showStatus;
    /**
     * The rows actually shown. It is a new list holding the constructor's items, so adding,
     * updating or removing rows changes this list and not the caller's.
     */
    private ArrayList<Participant> displayedParticipants;

    @SuppressWarnings("unchecked")
    public ParticipantAdapter(
            AppCompatActivity activity,
            List<? extends Participant> items,
            boolean showStatus
    ) {
        super();

        this.activity = activity;
        this.participants = (List<Participant>) items;
        this.showStatus = showStatus;
        this.displayedParticipants = new ArrayList<>();

        this.displayedParticipants.addAll(items);
    }

    // Entry point used by the status callbacks registered with the activity.
    public static final void refreshStatus(ParticipantAdapter adapter, ParticipantViewHolder holder, Participant participant) {
        applyStatus(adapter, holder, participant);
    }

    /**
     * With showStatus on there are three states. Active shows layoutStatus with the active icon,
     * hidden hides all three views, and anything else shows layoutStatus with the plain icon.
     * Active is checked first, so a participant reporting both active and hidden is shown as
     * active. With showStatus off, only layoutStatus is hidden.
     */
    private static final void applyStatus(ParticipantAdapter adapter, ParticipantViewHolder holder, Participant participant) {
        if (adapter.showStatus) {
            if (participant.isStatusActive()) {
                holder.getBinding().layoutStatus.setVisibility(View.VISIBLE);
                holder.getBinding().ivStatus.setVisibility(View.GONE);
                holder.getBinding().ivStatusActive.setVisibility(View.VISIBLE);
            } else if (participant.isStatusHidden()) {
                holder.getBinding().layoutStatus.setVisibility(View.GONE);
                holder.getBinding().ivStatus.setVisibility(View.GONE);
                holder.getBinding().ivStatusActive.setVisibility(View.GONE);
            } else {
                holder.getBinding().layoutStatus.setVisibility(View.VISIBLE);
                holder.getBinding().ivStatusActive.setVisibility(View.GONE);
                holder.getBinding().ivStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.getBinding().layoutStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemParticipantBinding binding =
                ItemParticipantBinding.inflate(
                        LayoutInflater.from(activity),
                        parent,
                        false
                );

        return new ParticipantViewHolder(binding);
    }

    /**
     * Linear search by getId() equality. After the loop, i is the first matching index or -1, and
     * only a match removes the row and notifies its position. Example: with ids [a, b, c],
     * removing b removes position 1.
     */
    public final void removeParticipant(Participant participant) {
        Integer index = null;

        if (displayedParticipants != null) {
            int i = 0;

            Iterator it = displayedParticipants.iterator();

            // The continue skips items that don't match. Either a match or reaching the end falls
            // through to the single break, so each element is checked at most once.
            while (true) {
                if (it.hasNext()) {
                    if (!((Participant) it.next()).getId().equals(participant.getId())) {
                        i++;
                        continue;
                    }
                } else {
                    i = -1;
                }

                index = i;
                break;
            }
        }

        // Holds the found position, or -1 when no id matched.
        int position = index;

        if (position >= 0) {
            displayedParticipants.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Finds the row by id in the same way as removeParticipant. An id that is not present is
     * ignored, not added.
     */
    public final void updateParticipant(Participant participant) {
        Integer index = null;

        if (displayedParticipants != null) {
            int i = 0;

            Iterator it = displayedParticipants.iterator();

            while (true) {
                if (it.hasNext()) {
                    if (!((Participant) it.next()).getId().equals(participant.getId())) {
                        i++;
                        continue;
                    }
                } else {
                    i = -1;
                }

                index = i;
                break;
            }
        }

        int position = index;

        if (position >= 0) {
            // Removing and inserting at the same index keeps the size and order. Only that row
            // changes, so notifyItemChanged is enough.
            displayedParticipants.remove(position);
            displayedParticipants.add(position, participant);
            notifyItemChanged(position);
        }
    }

    /**
     * Appends only when no row has the same id, so adding a participant a second time changes
     * nothing. The new row's position is the last index after the add.
     */
    public final void addParticipant(Participant participant) {
        Integer index = null;

        if (displayedParticipants != null) {
            int i = 0;

            Iterator it = displayedParticipants.iterator();

            while (true) {
                if (it.hasNext()) {
                    if (!((Participant) it.next()).getId().equals(participant.getId())) {
                        i++;
                        continue;
                    }
                } else {
                    i = -1;
                }

                index = i;
                break;
            }
        }

        if (index.intValue() < 0) {
            displayedParticipants.add(participant);
            participant.isStatusHidden();
            notifyItemInserted(displayedParticipants.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return displayedParticipants.size();
    }

    /**
     * Returns the live list, not a copy. Changing it directly skips the notify calls the add,
     * update and remove methods make.
     */
    public final ArrayList<Participant> getDisplayedParticipants() {
        return displayedParticipants;
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        try {
            Participant participant = displayedParticipants.get(position);

            // Name and avatar are cleared first and only set when the metadata is a JSON object
            // string with "userInfo"; other metadata is treated as empty.
            holder.getBinding().tvName.setText("");
            holder.getBinding().tvInitials.setText("");
            holder.getBinding().ivAvatar.setImageDrawable(null);

            JSONObject audioJson;
            try {
                // Metadata that fails to parse as JSON becomes an empty object. With no "userInfo"
                // key, the name and avatar stay cleared.
                audioJson = new JSONObject(participant.getMetadata());
            } catch (Exception e) {
                e.printStackTrace();
                audioJson = new JSONObject();
            }

            if (audioJson.has("userInfo")) {
                Object userInfo = audioJson.get("userInfo");
                Log.d("onBindViewHolder", "onBindViewHolder: " + userInfo);

                // userInfo is serialised back with toString() and parsed into MessageSender. The
                // avatar view is made visible before the null check, so a null result leaves a
                // visible but empty avatar.
                MessageSender userSender =
                        new Gson().fromJson(
                                userInfo.toString(),
                                MessageSender.class
                        );

                holder.getBinding().ivAvatar.setVisibility(View.VISIBLE);
                holder.getBinding().tvInitials.setVisibility(View.GONE);

                if (userSender != null) {
                    holder.getBinding().tvName.setText(ChatUtils.getDisplayName(userSender));

                    // Besides the image URL, it passes the initials view, the display name and the
                    // avatar colour from the same MessageSender.
                    AttachmentPicker.fileStorage.loadImage(
                            holder.getBinding().ivAvatar,
                            userSender.getProfileImage(),
                            holder.getBinding().tvInitials,
                            ChatUtils.getDisplayName(userSender),
                            userSender.getAvatarColor()
                    );
                }
            }

            // Status is applied on every bind that reaches this line, so a recycled holder does
            // not keep the previous participant's badge.
            applyStatus(this, holder, participant);

            // The listener captures this holder and participant. It is stored under the adapter
            // position, which is how the activity later finds the row to restyle.
            ParticipantClickListener participantClickListener =
                    new ParticipantClickListener(participant, this, holder);

            ((AudioRoomsActivity) activity).getParticipantCallbacks().put(position, participantClickListener);

        } catch (Exception e) {
            // Any other failure above, such as the activity cast, is only printed, and the row
            // keeps whatever was bound before it.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the inflated ItemParticipantBinding for the binder and applyStatus.
     */
    public static final class ParticipantViewHolder
            extends RecyclerView.ViewHolder {

        private final ItemParticipantBinding binding;

        public ParticipantViewHolder(ItemParticipantBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ItemParticipantBinding getBinding() {
            return binding;
        }
    }
}
