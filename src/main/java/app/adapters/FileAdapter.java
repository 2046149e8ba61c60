/*
 * Shows a message's file attachments as up to four image previews, and tapping a preview opens
 * that attachment through FileOpener. getItemCount caps the rows at four. onBindViewHolder turns
 * the fourth preview into a "+N" overlay that counts the files not shown. The activity, fragment,
 * message and whole file list are kept from construction and passed on with every tap. So the
 * opener always gets all files, including those past the fourth preview.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import databinding.ItemFileBinding;

import app.community.dialog.MessageFragment;

import utils.AttachmentPicker;
import utils.FileOpener;

import app.community.models.Asset;
import app.community.models.MessageModel;

public final class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private final AppCompatActivity activity;
    private final MessageFragment fragment;
    /**
     * Held by reference as given to the constructor. Every entry, including files beyond the
     * visible four, is passed to the opener.
     */
    private final ArrayList<Asset> files;
    private final MessageModel messageModel;
    private final String tag;

    public FileAdapter(
            AppCompatActivity activity,
            MessageFragment messageFragment,
            MessageModel messageModel,
            ArrayList<Asset> filesList
    ) {
        super();

        this.activity = activity;
        this.fragment = messageFragment;
        this.messageModel = messageModel;
        this.files = filesList;
        this.tag = "FreeSessionAdapter";
    }

    private void openFile(
            AppCompatActivity activity,
            MessageFragment fragment,
            Asset asset
    ) {
        // Sends the tapped asset together with the full file list, the message, the fixed string
        // "message" and whatever reply target the fragment holds at tap time.
        FileOpener.instance.openAttachment(
                activity,
                fragment,
                asset,
                messageModel,
                files,
                "message",
                fragment.getReplyToMessage()
        );
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        Asset file = files.get(position);
        holder.getBinding().ivFile.setVisibility(View.VISIBLE);
        AttachmentPicker.fileStorage.loadImage(holder.getBinding().ivFile, file.getUrl());

        // At most four previews; the last one shows how many more files there are.
        if (position == 3 && files.size() > 4) {
            holder.getBinding().tvMoreCount.setVisibility(View.VISIBLE);
            // Example: with 7 files the fourth preview reads "+3", because 7 - 4 = 3 files have no
            // preview of their own.
            holder.getBinding().tvMoreCount.setText('+' + String.valueOf(files.size() - 4));
            holder.getBinding().viewOverlay.setVisibility(View.VISIBLE);
        } else {
            // Both views are hidden again in this branch because recycled holders may still carry
            // the overlay from an earlier bind at position 3.
            holder.getBinding().viewOverlay.setVisibility(View.GONE);
            holder.getBinding().tvMoreCount.setVisibility(View.GONE);
        }

        // The listener captures this bind's file, and a rebind replaces it. This keeps a recycled
        // row from opening a stale attachment.
        holder.itemView.setOnClickListener(view -> openFile(activity, fragment, file));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemFileBinding binding = ItemFileBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
        );

        return new FileViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // Works like Math.min(size, 4): 2 files give 2 rows and 9 files give 4. Rows past the
        // fourth are never created.
        return files.size() <= 4 ? files.size() : 4;
    }

    public static final class FileViewHolder
            extends RecyclerView.ViewHolder {

        private final ItemFileBinding binding;

        public FileViewHolder(ItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ItemFileBinding getBinding() {
            return binding;
        }
    }
}
