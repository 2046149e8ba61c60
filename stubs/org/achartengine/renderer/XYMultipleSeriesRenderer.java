// Stand-in for AChartEngine (no registry serves it): the called members only; the chart's axes, labels and colours. Zoom, pan, click and legend settings are
// kept but the stand-in's chart never zooms, pans or takes clicks.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    public final List<XYSeriesRenderer> renderers = new ArrayList<>();
    public final Map<Double, String> xTextLabels = new TreeMap<>();
    public Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Titles, typeface, orientation, label counts, grid, legend, padding, bar spacing and margins
     * colour are only stored here: GraphicalView reads none of them, whereas AChartEngine draws
     * its chart with them.
     */
    public String chartTitle = "", xTitle = "", yTitle = "", typeface = "sans_serif";
    public float chartTitleSize = 15f, axisTitleSize = 12f, labelsSize = 10f, legendSize = 12f, yLabelsPadding, barSpacing;
    public int xLabels = 5, yLabels = 5, legendHeight, typefaceStyle, backgroundColor, marginsColor;
    public boolean showGridX, showGridY, fitLegend, antialiasing = true, applyBackground, zoomButtons, pan, click, zoom, externalZoom, inScroll;
    public double xMin = Double.NaN, xMax = Double.NaN, yMin = 0, yMax = Double.NaN;
    public int[] margins = {20, 30, 10, 20};
    public Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;

    public void setOrientation(Orientation o) { orientation = o; }
    public void setXLabels(int n) { xLabels = n; }
    public void setYLabels(int n) { yLabels = n; }
    public void setChartTitle(String t) { chartTitle = t; }
    public void setXTitle(String t) { xTitle = t; }
    public void setYTitle(String t) { yTitle = t; }
    public void setChartTitleTextSize(float s) { chartTitleSize = s; }
    public void setAxisTitleTextSize(float s) { axisTitleSize = s; }
    public void setLabelsTextSize(float s) { labelsSize = s; }
    public void setLegendTextSize(float s) { legendSize = s; }
    public void setZoomButtonsVisible(boolean v) { zoomButtons = v; }
    /**
     * Pan and zoom each collapse into one flag here, true when either axis argument is true, where
     * AChartEngine keeps a separate setting for X and for Y.
     */
    public void setPanEnabled(boolean x, boolean y) { pan = x || y; }
    public void setClickEnabled(boolean c) { click = c; }
    public void setZoomEnabled(boolean x, boolean y) { zoom = x || y; }
    public void setZoomEnabled(boolean z) { zoom = z; }
    public void setExternalZoomEnabled(boolean z) { externalZoom = z; }
    public void setShowGridX(boolean s) { showGridX = s; }
    public void setShowGridY(boolean s) { showGridY = s; }
    public void setShowGrid(boolean s) { showGridX = s; showGridY = s; }
    public void setFitLegend(boolean f) { fitLegend = f; }
    public void setAntialiasing(boolean a) { antialiasing = a; }
    public void setInScroll(boolean s) { inScroll = s; }
    public void setLegendHeight(int h) { legendHeight = h; }
    public void setXLabelsAlign(Paint.Align a) { xLabelsAlign = a; }
    public void setYLabelsAlign(Paint.Align a) { yLabelsAlign = a; }
    public void setTextTypeface(String name, int style) { typeface = name; typefaceStyle = style; }
    public void setYLabelsPadding(float p) { yLabelsPadding = p; }
    public void setYAxisMax(double m) { yMax = m; }
    public void setXAxisMin(double m) { xMin = m; }
    public void setXAxisMax(double m) { xMax = m; }
    public void setBarSpacing(double s) { barSpacing = (float) s; }
    public void setBackgroundColor(int c) { backgroundColor = c; }
    public void setMarginsColor(int c) { marginsColor = c; }
    public void setApplyBackgroundColor(boolean a) { applyBackground = a; }
    public void setMargins(int[] m) { margins = m; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
}
