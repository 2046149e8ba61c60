// Stand-in for AChartEngine (no registry serves it): the called members only; a view that draws a line chart of the dataset's series.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        setMinimumHeight(300);
    }

    /**
     * Unlike AChartEngine's chart, this stub draws no chart or axis titles, no legend, no grid
     * even when showGridX or showGridY is set, and no y-axis labels. On the x axis it draws only
     * the addXTextLabel texts, never numbered labels. yMin is never taken from the data, so the y
     * axis starts at the renderer's yMin (0 by default), where AChartEngine uses the smallest y
     * value.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(renderer.antialiasing);
        if (renderer.applyBackground) {
            canvas.drawColor(renderer.backgroundColor);
        }
        int[] m = renderer.margins;
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        double xMin = renderer.xMin, xMax = renderer.xMax, yMin = renderer.yMin, yMax = renderer.yMax;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Double.isNaN(xMin) ? series.getX(i) : Math.min(xMin, series.getX(i));
                xMax = Double.isNaN(xMax) ? series.getX(i) : Math.max(xMax, series.getX(i));
                yMax = Double.isNaN(yMax) ? series.getY(i) : Math.max(yMax, series.getY(i));
            }
        }
        double xSpan = xMax - xMin == 0 ? 1 : xMax - xMin, ySpan = yMax - yMin == 0 ? 1 : yMax - yMin;
        paint.setColor(0xFF888888);
        paint.setStrokeWidth(1f);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextSize(renderer.labelsSize);
        paint.setTextAlign(renderer.xLabelsAlign);
        for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
            float x = (float) (left + (label.getKey() - xMin) / xSpan * (right - left));
            canvas.drawText(label.getValue(), x, bottom + renderer.labelsSize, paint);
        }
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.renderers.size(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.renderers.get(s);
            paint.setColor(r.color);
            float px = 0, py = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - xMin) / xSpan * (right - left));
                float y = (float) (bottom - (series.getY(i) - yMin) / ySpan * (bottom - top));
                paint.setStrokeWidth(r.lineWidth);
                if (i > 0) {
                    canvas.drawLine(px, py, x, y, paint);
                }
                paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(r.pointStrokeWidth);
                canvas.drawCircle(x, y, r.pointStrokeWidth, paint);
                paint.setStyle(Paint.Style.FILL);
                if (r.displayValues) {
                    paint.setTextSize(r.valuesTextSize);
                    paint.setTextAlign(r.valuesAlign);
                    canvas.drawText(String.valueOf(series.getY(i)), x, y - r.valuesSpacing, paint);
                }
                px = x;
                py = y;
            }
        }
    }
}
