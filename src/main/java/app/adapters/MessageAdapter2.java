/*
 * Shows one avatar per MessageSender in a list. Each avatar loads from the profile image, with the
 * display name, avatar colour and initials view passed to loadImage. Rows have no click handling.
 * An exception while binding is printed and swallowed, so one bad entry leaves its row partly
 * bound instead of stopping the list.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.databinding.ItemMessageBinding;

import app.community.dialog.MessageFragment;

import utils.AttachmentPicker;
import com.community.utils.ChatUtils;

import com.community.model.MessageSender;

public final class MessageAdapter2 extends RecyclerView.Adapter<MessageAdapter2.MessageViewHolder> {

    private final AppCompatActivity activity;
    private final ArrayList<MessageSender> items;
    private final MessageFragment messageFragment;
    public MessageAdapter2(AppCompatActivity activity, ArrayList<MessageSender> items, MessageFragment messageFragment) {
        super();
        this.activity = activity;
        this.items = items;
        this.messageFragment = messageFragment;
    }

    @Override
    public void onBindViewHolder(MessageAdapter2.MessageViewHolder holder, int position) {
        try {
            MessageSender member = this.items.get(position);
            // Visibility is reset on every bind because holders are reused; the image starts shown
            // and the initials hidden.
            holder.getBinding().imgAvatar.setVisibility(View.VISIBLE);
            holder.getBinding().txtAvatarInitials.setVisibility(View.GONE);
            AttachmentPicker.fileStorage.loadImage(holder.getBinding().imgAvatar,member.getProfileImage(),holder.getBinding().txtAvatarInitials, ChatUtils.getDisplayName(member),member.getAvatarColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessageAdapter2.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        ItemMessageBinding binding = ItemMessageBinding.inflate(inflater, parent, false);
        MessageAdapter2.MessageViewHolder holder = new MessageAdapter2.MessageViewHolder(binding);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    /**
     * Keeps the generated binding for direct access to the avatar views.
     */
    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        private final ItemMessageBinding binding;
        public ItemMessageBinding getBinding() {
            return this.binding;
        }

        public MessageViewHolder(ItemMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
