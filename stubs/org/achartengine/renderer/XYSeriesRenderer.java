// Stand-in for AChartEngine (no registry serves it): the called members only; how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = 0xFF000000;
    public float lineWidth = 1f, pointStrokeWidth = 1f, valuesTextSize = 10f, valuesSpacing;
    public boolean fillPoints = true, displayValues;
    /**
     * Only stored: GraphicalView draws every point as a circle whatever the style, unlike
     * AChartEngine.
     */
    public PointStyle pointStyle;
    public Paint.Align valuesAlign = Paint.Align.CENTER;

    public void setColor(int c) { color = c; }
    public void setPointStyle(PointStyle s) { pointStyle = s; }
    public void setPointStrokeWidth(float w) { pointStrokeWidth = w; }
    public void setFillPoints(boolean f) { fillPoints = f; }
    public void setChartValuesSpacing(float s) { valuesSpacing = s; }
    public void setChartValuesTextSize(float s) { valuesTextSize = s; }
    public void setChartValuesTextAlign(Paint.Align a) { valuesAlign = a; }
    public void setLineWidth(float w) { lineWidth = w; }
    public void setDisplayChartValues(boolean d) { displayValues = d; }
}
