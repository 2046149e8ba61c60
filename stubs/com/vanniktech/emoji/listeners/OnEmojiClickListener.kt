// Stand-in for Vanniktech Emoji (com.vanniktech:emoji): not served by Maven Central; only the members the app calls.
package com.vanniktech.emoji.listeners

import com.vanniktech.emoji.EmojiImageView
import com.vanniktech.emoji.emoji.Emoji

interface OnEmojiClickListener {
    fun onEmojiClick(emoji: EmojiImageView, imageView: Emoji)
}
