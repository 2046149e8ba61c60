/*
 * Shows a list of blocked users, each row with a name, a profile thumbnail and an unblock label.
 * Rows are bound from the list given to the constructor. Tapping the unblock label opens a dialog
 * that carries that user's id and name with an unblock flag set. The context must be an
 * AppCompatActivity, because both image loading and the dialog cast it.
 */
package app.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.BlockedUser;

import app.library.ReportSuccessDialog;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.common.UserSession;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class BlockedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied, and the adapter has no method to replace it, so a
     * caller that edits this list must notify the adapter itself.
     */
    private ArrayList<BlockedUser> users;
    private Context context;



    public BlockedUsersAdapter(Context context, ArrayList<BlockedUser> items) {
        this.users = items;
        this.context = context;
    }

    /**
     * Builds the dialog's arguments under the keys userID, NAME and IS_UNBLOCK_USER, which the
     * dialog reads.
     */
    private void showUnblockDialog(BlockedUser user, View view) {

        ReportSuccessDialog reportSuccessDialog = new ReportSuccessDialog();
        // With cancelable set to false, neither the back button nor a touch outside the dialog
        // dismisses it.
        reportSuccessDialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("userID", user.getUserId());
        bundle.putString("NAME", user.getName());
        bundle.putBoolean("IS_UNBLOCK_USER", true);
        reportSuccessDialog.setArguments(bundle);
        // This cast throws ClassCastException if the adapter was built with a context that is not
        // an AppCompatActivity.
        reportSuccessDialog.show(((AppCompatActivity) context).getSupportFragmentManager(),"");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blocked_user, parent, false);

        return new BlockedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockedUserViewHolder viewHolder = (BlockedUserViewHolder) holder;
        BlockedUser user = users.get(position);
        viewHolder.nameText.setText(user.getName());
        // The URL ends with the session's profilePicVersion, which is the same for every row. When
        // that value changes the URL changes, so Glide, which keys its cache on the URL, fetches a
        // fresh image.
        String url = "https://profiles.example/readerapi/profile/"
                + user.getUserId()
                + "/thumb?&v="
                + UserSession.getInstance(ApplicationLevel.getInstance()).getString("profilePicVersion");

        // If the load fails, the avatar drawable is shown instead. AUTOMATIC lets Glide choose
        // which forms of the image to keep on disk.
        Glide.with((Activity) context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.avatar)
                .into(viewHolder.avatarView);

        // The listener is set on every bind, so a recycled row acts on the user it now shows
        // rather than the one it showed before.
        viewHolder.unblockText.setOnClickListener((v) -> showUnblockDialog(user, v));

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private class BlockedUserViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameText, unblockText;
        private AppCompatImageView avatarView;

        public BlockedUserViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_name);
            unblockText = itemView.findViewById(R.id.txt_unblock);
            avatarView = itemView.findViewById(R.id.iv_user);
        }
    }
}
