// Stand-in for the meeting SDK's MMFileListAdapter: the files tab's rows: a folder's name, or a file's name and who shared it (images as
// cells of the grid); taps and long taps go to the listener
package com.belrozo.videobox.view.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.util.FileTypeUtil;
import com.belrozo.videobox.view.mm.MMZoomFile;

import java.util.ArrayList;
import java.util.List;

public class MMFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onFolderClicked(ZmFolder folder);

        void onFileClicked(MMZoomFile zoomFile);

        boolean onFolderLongClick(ZmFolder folder);

        boolean onFileLongClick(MMZoomFile zoomFile);
    }

    private final String sortedBy;
    private final boolean imageMode;
    private final Listener listener;
    private final List<Object> items = new ArrayList<>();

    public MMFileListAdapter(String sortedBy, boolean imageMode, Listener listener) {
        this.sortedBy = sortedBy;
        this.imageMode = imageMode;
        this.listener = listener;
    }

    public void setData(List<?> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** 2 a folder, 1 an image (shown as a grid cell in the image mode), 0 another file. */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ZmFolder) return 2;
        return imageMode && FileTypeUtil.isImage(((MMZoomFile) item).getFileType()) ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        Object item = items.get(position);
        if (item instanceof ZmFolder) {
            ZmFolder folder = (ZmFolder) item;
            row.setText(folder.getName());
            row.setOnClickListener(v -> listener.onFolderClicked(folder));
            row.setOnLongClickListener(v -> listener.onFolderLongClick(folder));
            return;
        }
        MMZoomFile file = (MMZoomFile) item;
        ZoomBuddy owner = PTApp.getInstance().getZoomMessenger().getBuddyWithJID(file.getOwnerJid());
        row.setText(getItemViewType(position) == 1 ? file.getFileName()
                : file.getFileName() + "\n" + (owner != null ? owner.getScreenName() : ""));
        row.setOnClickListener(v -> listener.onFileClicked(file));
        row.setOnLongClickListener(v -> listener.onFileLongClick(file));
    }
}
