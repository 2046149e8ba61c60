/*
 * Lists suggested message texts as tappable rows inside a SuggestionsBottomSheet. Tapping one
 * dismisses the sheet, puts the text into the MessageFragment's chat input, and hides the
 * fragment's suggestion strip. The adapter therefore works with both the sheet and a fragment
 * whose binding is available.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import bindings.ItemSessionBinding;
import t5.FragmentMessageBinding;

import app.community.dialog.MessageFragment;
import app.community.dialog.SuggestionsBottomSheet;

public final class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {

    private final String tag;
    private final AppCompatActivity activity;
    private final MessageFragment messageFragment;
    private final SuggestionsBottomSheet dialogFragment;
    private final ArrayList<String> sessions;

    public SessionAdapter(AppCompatActivity activity, MessageFragment messageFragment,SuggestionsBottomSheet dialogFragment, ArrayList<String> freeSessionList) {
        super();
        this.activity = activity;
        this.messageFragment = messageFragment;
        this.dialogFragment = dialogFragment;
        this.sessions = freeSessionList;
        // Log tag string, held in the field only.
        this.tag = "TorvoBexLiveUpcomingAdapter";
    }

    /**
     * Dismisses the sheet first, then reads the fragment binding twice: once for the chat input
     * and once for the layoutSuggestions strip.
     */
    private static final void useSuggestion(SessionAdapter adapter, String session, View view) {
        adapter.dialogFragment.dismiss();
        MessageFragment fragment = adapter.messageFragment;
        EditText messageInput = null;
        if (fragment != null) {
            FragmentMessageBinding binding = fragment.getBinding();
            messageInput = binding != null ? binding.edtChat : null;
        }

        // Replaces whatever the input held with the suggestion text rather than appending to it.
        messageInput.setText(session);
        fragment = adapter.messageFragment;
        HorizontalScrollView suggestionsView = null;
        if (fragment != null) {
            FragmentMessageBinding fragmentBinding = fragment.getBinding();
            suggestionsView = fragmentBinding != null ? fragmentBinding.layoutSuggestions : null;
        }
        suggestionsView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(SessionAdapter.SessionViewHolder holder, int position) {
        String session = this.sessions.get(position);
        holder.getBinding().tvSession.setText(session);
        // The listener sits on tvSession and captures this row's suggestion string.
        holder.getBinding().tvSession.setOnClickListener((v) -> {
            useSuggestion(this, session, v);
        });
    }

    @Override
    public SessionAdapter.SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        ItemSessionBinding binding = ItemSessionBinding.inflate(inflater, parent, false);
        SessionAdapter.SessionViewHolder holder = new SessionAdapter.SessionViewHolder(binding);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.sessions.size();
    }


    /**
     * Keeps the generated binding so bind code reaches tvSession directly.
     */
    public static final class SessionViewHolder extends RecyclerView.ViewHolder {

        private final ItemSessionBinding binding;
        public ItemSessionBinding getBinding() {
            return this.binding;
        }

        public SessionViewHolder(ItemSessionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
