// Stand-in for Vanniktech Emoji (com.vanniktech:emoji): not served by Maven Central; only the members the app calls.
package com.vanniktech.emoji

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.listeners.OnEmojiClickListener
import com.vdurmont.emoji.EmojiManager

/**
 * A popup at the bottom of the root view with a grid of emojis (emoji-java's list). A tapped emoji
 * goes to the click listener, or is typed into the edit text when there is none.
 */
class EmojiPopup private constructor(
    private val rootView: View,
    private val editText: EditText,
    private val clickListener: OnEmojiClickListener?
) {
    private var popup: PopupWindow? = null

    val isShowing: Boolean
        get() = popup?.isShowing == true

    fun toggle() {
        if (isShowing) dismiss() else show()
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    private fun show() {
        val context = rootView.context
        val size = (40 * context.resources.displayMetrics.density).toInt()
        val grid = GridLayout(context).apply { columnCount = 8 }
        // This stub shows only the first 160 emojis from emoji-java, in one plain grid. The
        // library's popup has category tabs, a recent-emoji page and a backspace key.
        for (e in EmojiManager.getAll().take(MAX_EMOJIS)) {
            val emoji = Emoji(e.unicode)
            val cell = EmojiImageView(context)
            cell.emoji = emoji
            cell.layoutParams = ViewGroup.LayoutParams(size, size)
            cell.setOnClickListener {
                if (clickListener != null) {
                    clickListener.onEmojiClick(cell, emoji)
                } else {
                    editText.text.insert(editText.selectionStart.coerceAtLeast(0), emoji.unicode)
                }
            }
            grid.addView(cell)
        }
        val scroll = ScrollView(context).apply {
            setBackgroundColor(Color.WHITE)
            addView(grid)
        }
        popup = PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, size * 6, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        }
    }

    class Builder private constructor(private val rootView: View) {
        private var listener: OnEmojiClickListener? = null

        fun setOnEmojiClickListener(listener: OnEmojiClickListener?): Builder {
            this.listener = listener
            return this
        }

        fun build(editText: EditText): EmojiPopup = EmojiPopup(rootView, editText, listener)

        companion object {
            @JvmStatic
            fun fromRootView(rootView: View): Builder = Builder(rootView)
        }
    }

    private companion object {
        const val MAX_EMOJIS = 160
    }
}
