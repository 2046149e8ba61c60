// Stand-in for the meeting SDK's reaction images: an emoji drawn as text (no image assets here)
package com.belrozo.videobox.confapp.meeting.reaction;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ZmEmojiTextDrawable extends Drawable {
    private static final int SIZE = 48;
    private final String emoji;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZmEmojiTextDrawable(String emoji) {
        this.emoji = emoji;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setTextSize(b.height() * 0.8f);
        canvas.drawText(emoji, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override public int getIntrinsicWidth() { return SIZE; }
    @Override public int getIntrinsicHeight() { return SIZE; }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
