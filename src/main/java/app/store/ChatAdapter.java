/*
 * Shows ChatMessage objects from a list shared with the caller, one row each, with three mutators:
 * submitList replaces everything, addMessage appends, and removeAt deletes by index. Appends and
 * removals send per-row notifications so only the affected row animates, while a full replace
 * redraws all rows.
 */
package app.store;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.ChatMessage;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/** Live chat messages in arrival order: sender name, text and time. */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {
    private final Context context;
    private final ArrayList<ChatMessage> messages;

    public ChatAdapter(Context context, ArrayList<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /** Replaces the messages with a loaded history. */
    public void submitList(List<ChatMessage> history) {
        messages.clear();
        messages.addAll(history);
        notifyDataSetChanged();
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        // After add, the new message sits at index size - 1. For example, adding to 4 messages
        // notifies position 4.
        notifyItemInserted(messages.size() - 1);
    }

    public void removeAt(int index) {
        // Any index outside 0 to size - 1, such as -1, is ignored without throwing and without a
        // notification.
        if (index < 0 || index >= messages.size()) {
            return;
        }
        messages.remove(index);
        notifyItemRemoved(index);
    }

    public ArrayList<ChatMessage> getMessages() {
        // Returns the live list, not a copy, so changes made through it are not announced to the
        // RecyclerView.
        return messages;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.chat_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        ChatMessage message = messages.get(position);
        holder.name.setText(message.getUname());
        holder.text.setText(message.getTxt());
        // A null date shows an empty time. Otherwise DateFormat.getTimeFormat formats the time in
        // the device's 12- or 24-hour style.
        holder.time.setText(message.getDate() == null ? "" : DateFormat.getTimeFormat(context).format(message.getDate()));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView text;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.chat_sender_name);
            text = itemView.findViewById(R.id.chat_message_text);
            time = itemView.findViewById(R.id.chat_message_time);
        }
    }
}
