// Stand-in for MPAndroidChart's PieChart: draws one slice per entry in proportion to its value,
// an optional hole, and labels on the slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;
    private String description = "";
    private boolean touchEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        // In this stub the radius is stored but never drawn. MPAndroidChart draws a translucent
        // ring of this size around the hole.
        transparentCircleRadius = percent;
    }

    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
        invalidate();
    }

    /**
     * The legend is returned for configuration but never drawn in this stub, unlike
     * MPAndroidChart.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        // In this stub the description is kept but never drawn, unlike MPAndroidChart, which draws
        // it on the chart.
        this.description = description;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        // The flag is stored but has no effect here, since this view handles no touch events.
        // MPAndroidChart uses it to enable its touch gestures.
        this.touchEnabled = touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        int[] colors = data.getDataSet().getColors();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float hole = drawHole ? radius * holeRadius / 100f : 0;
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float[] starts = new float[entries.size() + 1];
        starts[0] = 270f;
        for (int i = 0; i < entries.size(); i++) {
            starts[i + 1] = starts[i] + 360f * entries.get(i).getVal() / total;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(box, starts[i], starts[i + 1] - starts[i], true, paint);
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        boolean drawValues = data.isDrawValuesEnabled();
        if (!drawValues && !drawSliceText) {
            return;
        }
        float textRadius = (radius + hole) / 2f;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            String text = drawSliceText ? data.getXVals().get(entry.getXIndex()) : "";
            if (drawValues) {
                String value = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(entry.getVal()) : String.valueOf(entry.getVal());
                text = text.isEmpty() ? value : text + " " + value;
            }
            double angle = Math.toRadians((starts[i] + starts[i + 1]) / 2f);
            canvas.drawText(text, cx + textRadius * (float) Math.cos(angle),
                    cy + textRadius * (float) Math.sin(angle) - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
