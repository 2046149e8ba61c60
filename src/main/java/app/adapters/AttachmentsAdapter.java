/*
 * Keeps one list of attachment items that drives both modes, and the mode is chosen by whether the
 * owner is the message composer fragment. Upload callbacks find a row by its file path and post
 * list changes to the UI thread. Taps in the composer remove the row and its pending link from the
 * fragment.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

import app.community.dialog.MessageFragment;
import app.models.AttachmentItem;
import utils.AttachmentPicker;
import y5.FileUtils;
import zg.UploadStatus;

/**
 * Picked files as thumbnails. Under the chat composer (owner MessageFragment) each row shows its
 * upload progress and can be removed; in the attachment picker a tap selects or unselects a
 * recent image.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder> {
    private final AppCompatActivity activity;
    private final ArrayList<AttachmentItem> items;
    private final Fragment owner;

    public AttachmentsAdapter(AppCompatActivity activity, List<AttachmentItem> items, Fragment owner) {
        this.activity = activity;
        // An ArrayList is shared as is, so changes here show in the caller's list; any other List
        // is copied, and the caller's list stays unchanged.
        this.items = items instanceof ArrayList ? (ArrayList<AttachmentItem>) items : new ArrayList<>(items);
        this.owner = owner;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AttachmentItem> getItems() {
        return items;
    }

    private boolean isComposer() {
        return owner instanceof MessageFragment;
    }

    /**
     * Unlike the path-based updates, this notifies directly, so it must be called on the UI
     * thread.
     */
    public void addAttachment(AttachmentItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void updateProgress(String path, int progress) {
        // The lookup and the change both run in the posted task, so the index matches the list at
        // the moment the task runs.
        activity.runOnUiThread(() -> {
            int index = indexOf(path);
            if (index >= 0) {
                items.get(index).setProgress(progress);
                notifyItemChanged(index);
            }
        });
    }

    /**
     * The status is set at once on the calling thread; only the redraw is posted, with the index
     * found at call time.
     */
    public void updateStatus(String path, UploadStatus status) {
        int index = indexOf(path);
        if (index >= 0) {
            items.get(index).setStatus(status);
            activity.runOnUiThread(() -> notifyItemChanged(index));
        }
    }

    public void removeItem(String path) {
        activity.runOnUiThread(() -> {
            int index = indexOf(path);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        });
    }

    /**
     * A linear search for the first item with an equal path. A null path never matches and gives
     * -1, which every caller treats as nothing to do.
     */
    private int indexOf(String path) {
        for (int i = 0; i < items.size(); i++) {
            if (path != null && path.equals(items.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        AttachmentItem item = items.get(position);
        String path = item.getPath();
        // Images show a thumbnail; other files get the generic icon and their file name.
        if (FileUtils.isImage(path)) {
            AttachmentPicker.fileStorage.loadImage(holder.image, path);
            holder.name.setVisibility(View.GONE);
        } else {
            holder.image.setImageResource(R.drawable.ic_chat_file);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(FileUtils.getFileName(path));
        }
        if (isComposer()) {
            holder.check.setVisibility(View.GONE);
            holder.remove.setVisibility(View.VISIBLE);
            // The bar shows only while the upload is STARTED; progress is still set so a later
            // change of status shows the current value.
            holder.progress.setVisibility(item.getStatus() == UploadStatus.STARTED ? View.VISIBLE : View.GONE);
            holder.progress.setProgress(item.getProgress());
            holder.remove.setOnClickListener(v -> {
                // The adapter position is read at tap time because earlier removals shift rows; a
                // negative value means the row is already leaving, so the tap is ignored.
                int index = holder.getBindingAdapterPosition();
                if (index >= 0) {
                    MessageFragment fragment = (MessageFragment) owner;
                    AttachmentItem removed = items.remove(index);
                    // Pending links whose local path equals the removed file are dropped too, and
                    // then the fragment refreshes its send button.
                    fragment.getPendingLinks().removeIf(asset -> removed.getPath() != null && removed.getPath().equals(asset.getLocalPath()));
                    notifyItemRemoved(index);
                    fragment.updateSendButton();
                }
            });
            // Clears any row tap listener left on a recycled holder; composer rows react only to
            // the remove button.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.remove.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(item.isSelected());
            holder.itemView.setOnClickListener(v -> {
                // Toggles the captured item's selection, then rebinds the row at its current
                // position so the check box follows.
                item.setSelected(!item.isSelected());
                notifyItemChanged(holder.getBindingAdapterPosition());
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks each child view up once per holder, so binds do not repeat findViewById.
     */
    static final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ProgressBar progress;
        final CheckBox check;
        final ImageButton remove;

        AttachmentViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_attachment);
            name = view.findViewById(R.id.txt_attachment_name);
            progress = view.findViewById(R.id.progress_attachment);
            check = view.findViewById(R.id.check_attachment);
            remove = view.findViewById(R.id.btn_remove_attachment);
        }
    }
}
