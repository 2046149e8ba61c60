// Stand-in for the meeting SDK's full emoji sheet: every emoji in a grid; a tap sends it as this user's reaction and closes the sheet
package com.belrozo.videobox.confapp.meeting.reaction;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.conference.ui.bottomsheet.BaseBottomSheet;
import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds in code an eight-column grid of every emoji emoji-java knows; a tap goes to onEmojiClick,
 * which calls hideMoreActionSheet only if sending succeeds and dismisses this sheet either way.
 */
public abstract class ZmBaseFullEmojiSheet extends BaseBottomSheet {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<String> emojis = new ArrayList<>();
        for (Emoji e : EmojiManager.getAll()) emojis.add(e.getUnicode());
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 8));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView v = new TextView(parent.getContext());
                v.setTextSize(24);
                v.setGravity(Gravity.CENTER);
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String emoji = emojis.get(position);
                ((TextView) holder.itemView).setText(emoji);
                holder.itemView.setOnClickListener(v -> onEmojiClick(emoji));
            }

            @Override
            public int getItemCount() {
                return emojis.size();
            }
        });
        return grid;
    }

    protected void onEmojiClick(String emoji) {
        if (ZmEmojiReactionMgr.getInstance().sendEmojiReaction(emoji)) hideMoreActionSheet();
        dismissAllowingStateLoss();
    }
}
