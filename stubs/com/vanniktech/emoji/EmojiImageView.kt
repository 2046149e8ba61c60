// Stand-in for Vanniktech Emoji (com.vanniktech:emoji): not served by Maven Central; only the members the app calls.
package com.vanniktech.emoji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import com.vanniktech.emoji.emoji.Emoji

/** A cell of the emoji grid: draws its emoji's text centred. */
class EmojiImageView(context: Context) : AppCompatImageView(context) {
    var emoji: Emoji? = null
        set(value) {
            field = value
            contentDescription = value?.unicode
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = emoji?.unicode ?: return
        paint.textSize = height * 0.7f
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2f, paint)
    }
}
