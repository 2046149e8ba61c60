package app.adapters;

/** Answers of the quick-reaction row: one emoji picked, or the full picker asked for. */
public interface EmojiSelectListener {
    void onEmojiSelect(String unicode);

    void onMoreEmojisClick();
}
