/*
 * Shows a message's attachments as list rows and picks a layout for each item from its type.
 * Images and videos load a picture through the shared file storage, and anything else shows a file
 * icon and name. Taps on a document, image or video thumbnail all go through openFile to
 * FileOpener. A tap on the play button hands this row's audio widgets to the MessageFragment, and
 * a tap on the row itself opens the message's replies.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import bindings.ItemAttachmentBinding;

import app.community.dialog.MessageFragment;

import utils.AttachmentPicker;
import com.community.utils.ChatUtils;
import utils.FileOpener;

import app.community.models.Asset;
import app.community.models.MessageModel;

public final class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

    /**
     * Log tag string, held in the field only.
     */
    private final String tag;
    private final AppCompatActivity activity;
    private final MessageFragment messageFragment;
    private final MessageModel messageModel;
    private final ArrayList<Asset> filesList;
    /**
     * Starts at -1, a value no row index can take.
     */
    private int playingPosition;

    public AttachmentAdapter(AppCompatActivity activity, MessageFragment messageFragment, MessageModel messageModel, ArrayList<Asset> filesList) {
        super();

        this.activity = activity;
        this.messageFragment = messageFragment;
        this.messageModel = messageModel;
        this.filesList = filesList;
        this.tag = "FreeSessionAdapter";
        this.playingPosition = -1;
    }

    /**
     * The three open helpers behave the same. Each passes the tapped asset to openFile, so
     * FileOpener, not the tapped view, decides how the file is shown.
     */
    private static final void openDocument(AttachmentAdapter adapter, Asset file, View view) {
        adapter.openFile(adapter.activity, adapter.messageFragment, file);
    }

    private static final void openImage(AttachmentAdapter adapter, Asset file, View view) {
        adapter.openFile(adapter.activity, adapter.messageFragment, file);
    }

    private static final void openVideo(AttachmentAdapter adapter, Asset file, View view) {
        adapter.openFile(adapter.activity, adapter.messageFragment, file);
    }

    /**
     * Opens the reply list of the message that owns these attachments, with the "reply_list"
     * label. Nothing happens if the adapter was built with a null fragment.
     */
    private static final void replyToMessage(AttachmentAdapter adapter, View view) {
        MessageFragment fragment = adapter.messageFragment;
        if (fragment != null) {
            fragment.openReplies(adapter.messageModel, "reply_list");
        }

    }

    /**
     * Acts only when the asset has a URL. The fragment gets the row position plus this row's play
     * button, duration text and seek bar, so it can update that row's controls during playback.
     */
    private static final void playPauseAudio(Asset file, AttachmentAdapter adapter, int position, AttachmentAdapter.AttachmentViewHolder holder, View view) {
        String url = file.getUrl();
        if (url != null) {
            MessageFragment fragment = adapter.messageFragment;
            AppCompatImageButton playPauseButton = holder.getBinding().ibPlayPause;
            AppCompatTextView durationText = holder.getBinding().txtAudioDuration;
            AppCompatSeekBar seekBar = holder.getBinding().audioSeekbar;
            fragment.handleAudioPlayPause(position, playPauseButton, durationText, seekBar, url);
        }

    }

    /**
     * Sends the owning message and the whole attachment list along with the tapped asset. It also
     * sends the "message" source label and the fragment's current reply-to message, so the opener
     * sees every attachment of the message, not just one.
     */
    private void openFile(AppCompatActivity activity, MessageFragment messageFragment, Asset file) {
        FileOpener.instance.openAttachment(activity, messageFragment, file, this.messageModel, this.filesList, "message", messageFragment.getReplyToMessage());
    }

    @Override
    public int getItemCount() {
        return this.filesList.size();
    }

    @Override
    public void onBindViewHolder(AttachmentAdapter.AttachmentViewHolder holder, int position) {
        Asset file = this.filesList.get(position);

        // The type string chooses the layout, tested in order: image, then video, otherwise
        // document. Each branch sets the visibility of the layouts it handles because a recycled
        // holder may still show a previous item's layout.
        if (FileOpener.instance.isImage(file.getType())) {
            holder.getBinding().layoutImage.setVisibility(View.VISIBLE);
            holder.getBinding().layoutDocument.setVisibility(View.GONE);
            holder.getBinding().layoutVideo.setVisibility(View.GONE);
            holder.getBinding().layoutAudio.setVisibility(View.GONE);
            AttachmentPicker.fileStorage.loadImage(holder.getBinding().ivImage, file.getUrl());
        } else if (FileOpener.instance.isVideo(file.getType())) {
            holder.getBinding().layoutImage.setVisibility(View.GONE);
            holder.getBinding().layoutDocument.setVisibility(View.GONE);
            holder.getBinding().layoutAudio.setVisibility(View.GONE);
            holder.getBinding().layoutVideo.setVisibility(View.VISIBLE);
            // The video row loads its picture from the thumbnail URL, not from the file URL.
            AttachmentPicker.fileStorage.loadImage(holder.getBinding().ivVideoThumbnail, file.getThumbnail());

            TextView durationView = holder.getBinding().txtVideoDuration;
            // A missing duration shows as zero. The long is narrowed to an int before formatting.
            Long fileDuration = file.getDuration();
            long duration = fileDuration != null ? fileDuration : 0L;
            durationView.setText(ChatUtils.formatDuration((int) duration));
        } else {
            holder.getBinding().layoutImage.setVisibility(View.GONE);
            holder.getBinding().layoutDocument.setVisibility(View.VISIBLE);
            holder.getBinding().layoutVideo.setVisibility(View.GONE);
            // The icon resource comes from FileOpener, keyed by the same type string.
            int icon = FileOpener.instance.getFileIcon(file.getType());
            holder.getBinding().txtFileName.setText(file.getName());
            holder.getBinding().ivFileIcon.setImageResource(icon);
        }

        // The size arrives as a string and is parsed with Long.parseLong before formatting. For
        // example, "2048" is read as 2048L and passed to ChatUtils.formatSize. A null or empty
        // string hides the size label instead.
        if (file.getSize() != null && file.getSize().length() != 0) {
            holder.getBinding().txtFileSize.setVisibility(View.VISIBLE);
            holder.getBinding().txtFileSize.setText(ChatUtils.formatSize(Long.parseLong(file.getSize())));
        } else {
            holder.getBinding().txtFileSize.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so a recycled holder acts on its current asset. They go
        // on all views, including ones the current layout hides.
        holder.getBinding().layoutDocument.setOnClickListener((v) -> {
            openDocument(this, file, v);
        });
        holder.getBinding().ivImage.setOnClickListener((v) -> {
            openImage(this, file, v);
        });
        holder.getBinding().ivVideoThumbnail.setOnClickListener((v) -> {
            openVideo(this, file, v);
        });
        // Taps on the row that miss the child views with their own listeners open the replies.
        holder.itemView.setOnClickListener((v) -> {
            replyToMessage(this, v);
        });
        // The lambda captures the position at bind time, and that position is what the fragment
        // receives.
        holder.getBinding().ibPlayPause.setOnClickListener((v) -> {
            playPauseAudio(file, this, position, holder, v);
        });
    }

    @Override
    public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching; RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        ItemAttachmentBinding binding = ItemAttachmentBinding.inflate(inflater, parent, false);
        AttachmentAdapter.AttachmentViewHolder holder = new AttachmentAdapter.AttachmentViewHolder(binding);
        return holder;
    }


    /**
     * Keeps the generated binding so bind code reaches the row's views directly.
     */
    public static final class AttachmentViewHolder extends RecyclerView.ViewHolder {

        private final ItemAttachmentBinding binding;
        public ItemAttachmentBinding getBinding() {
            return this.binding;
        }

        public AttachmentViewHolder(ItemAttachmentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
