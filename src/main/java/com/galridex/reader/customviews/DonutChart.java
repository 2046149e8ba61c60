/*
 * Draws a three-segment ring: green for the correct angle starting at 12 o'clock, red for the
 * incorrect angle right after it, and grey for whatever remains of 360 degrees.
 * setDonutChartIndexes stores the two angles, and each draw sizes the ring from the view.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Donut of answer shares: the correct angle in green from 12 o'clock, then the incorrect angle in
 * red, and the rest of the circle (skipped) in grey. Angles are degrees out of 360.
 */
public class DonutChart extends View {
    private int correctAngle;
    private int incorrectAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DonutChart(Context context) {
        this(context, null);
    }

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDonutChartIndexes(int correctAngle, int incorrectAngle) {
        this.correctAngle = correctAngle;
        this.incorrectAngle = incorrectAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The ring is a sixth of the shorter side thick, e.g. 60 px in a 360 px view, and the
        // bounds are inset by half of that so the stroke stays inside.
        float stroke = size / 6;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        float start = -90;
        paint.setColor(0xFF4CAF50);
        canvas.drawArc(bounds, start, correctAngle, false, paint);
        // Each segment starts where the previous one ended. Example: 120 correct and 90 incorrect
        // give green from -90 to 30, red from 30 to 120, and a grey 150 degrees from 120 to 270.
        start += correctAngle;
        paint.setColor(0xFFF44336);
        canvas.drawArc(bounds, start, incorrectAngle, false, paint);
        start += incorrectAngle;
        paint.setColor(0xFFBDBDBD);
        canvas.drawArc(bounds, start, 360 - correctAngle - incorrectAngle, false, paint);
    }
}
