/*
 * Draws a circular progress indicator with three paints: a full rim ring, a bar arc whose sweep is
 * value/maxValue of 360 degrees, and text centred in the circle. setValue clamps the value and
 * redraws at once. setValueAnimated drives the same value field from a ValueAnimator whose update
 * listener redraws on each frame. Both cancel any running animation first, so only one writer
 * changes value. The colour setters only store fields; setupPaints copies them and the
 * density-scaled sizes into the paints, so it must run again after colours change.
 */
package com.galridex.reader.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a rim ring, a bar arc of value/maxValue of the circle starting at 12 o'clock,
 * and a centred text. Colours take effect after setupPaints().
 */
public class CircleProgressView extends View {
    /**
     * Upper end of the scale; zero or less gives an empty bar in onDraw instead of a division by
     * zero.
     */
    private float maxValue = 100f;
    /**
     * Kept within 0..maxValue by both setters when they run; changing maxValue later leaves it as
     * it is.
     */
    private float value;
    private int barColor = 0xFF009688;
    private int rimColor = 0xAA83D0C9;
    private int unitColor = 0xFF009688;
    private String text = "";
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    /**
     * Null until the first animated set; a finished animator stays referenced, and cancelling it
     * then does nothing.
     */
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setValue(float value) {
        if (animator != null) {
            animator.cancel();
        }
        // Clamps: with max 100, an input of 130 becomes 100 and an input of -5 becomes 0.
        this.value = Math.max(0f, Math.min(value, maxValue));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** Moves the bar from the current value to the new one over 900 ms. */
    public void setValueAnimated(float target) {
        if (animator != null) {
            animator.cancel();
        }
        final float end = Math.max(0f, Math.min(target, maxValue));
        // Starts from the current value, which after a cancel is wherever the interrupted
        // animation stopped, so a new target continues from there instead of jumping.
        animator = ValueAnimator.ofFloat(value, end);
        animator.setDuration(900);
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public void setUnitColor(int unitColor) {
        this.unitColor = unitColor;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setupPaints() {
        // Converts an 8 dp stroke to pixels, e.g. 16 px at density 2; bar and rim share it, so the
        // bar exactly covers the rim.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        // Round caps make the bar ends semicircular, so they reach slightly past the computed
        // sweep.
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(rimColor);
        textPaint.setColor(unitColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp, scaled by the user's font size setting through scaledDensity.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke plus one pixel keeps the stroke inside the view; with a 16 px stroke the
        // circle is inset 9 px on each side.
        float inset = barPaint.getStrokeWidth() / 2 + 1;
        // The shorter side keeps the circle round; the circle is anchored at the top-left corner
        // of the view.
        float size = Math.min(getWidth(), getHeight());
        circleBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // Example: a value of 25 out of 100 gives 90 degrees, drawn clockwise from -90 (12
        // o'clock) to 3 o'clock.
        float sweep = maxValue <= 0 ? 0 : 360f * value / maxValue;
        canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down and centres the glyphs vertically on the circle.
        float baseline = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, circleBounds.centerX(), baseline, textPaint);
    }
}
