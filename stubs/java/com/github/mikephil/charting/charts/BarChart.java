// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Plain bar chart: one slot per x position from the smallest to the largest entry x, each bar's
 * stacked values drawn bottom-up and scaled to the largest bar (or the left axis maximum when
 * that is higher), x labels from the x axis formatter under the bars. A tap reports the entry of
 * the slot it falls in to the OnChartValueSelectedListener.
 */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartValueSelectedListener listener;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    // Styling that the plain renderer does not use.
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    /** Draws at once; there is no animation. */
    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private boolean isEmpty() {
        if (data == null) {
            return true;
        }
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /** Smallest and largest entry x, and the largest bar height: {minX, maxX, maxY}. */
    private float[] bounds() {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, 0f};
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                float height = 0f;
                for (float v : e.getYVals()) {
                    height += Math.max(0f, v);
                }
                b[2] = Math.max(b[2], height);
            }
        }
        // A set left-axis maximum only raises the scale here. In MPAndroidChart it fixes the top
        // of the axis, even below the tallest bar.
        if (!Float.isNaN(axisLeft.getAxisMaximum())) {
            b[2] = Math.max(b[2], axisLeft.getAxisMaximum());
        }
        return b;
    }

    private float slotWidth(float[] b) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width / (Math.round(b[1] - b[0]) + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the bars and the x labels, unlike MPAndroidChart, which by default also draws
        // axis lines, grid lines, value texts, a legend and the description.
        super.onDraw(canvas);
        if (isEmpty()) {
            return;
        }
        float[] b = bounds();
        float slot = slotWidth(b);
        boolean labels = xAxis.getValueFormatter() != null;
        float labelSpace = labels ? Math.min(labelPaint.getTextSize() * 8, getHeight() / 3f) : 0f;
        float bottom = getHeight() - getPaddingBottom() - labelSpace;
        float scale = b[2] > 0 ? (bottom - getPaddingTop()) / b[2] : 0f;
        float angle = xAxis.getLabelRotationAngle();
        labelPaint.setTextAlign(angle < 0 ? Paint.Align.RIGHT : angle > 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            int segment = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float centre = getPaddingLeft() + (e.getX() - b[0] + 0.5f) * slot;
                float top = bottom;
                for (float v : e.getYVals()) {
                    // Negative values get zero height here, and bars always rise from the bottom;
                    // MPAndroidChart draws negative values below the zero line.
                    float h = Math.max(0f, v) * scale;
                    barPaint.setColor(set.getColor(segment++));
                    canvas.drawRect(centre - slot * 0.4f, top - h, centre + slot * 0.4f, top, barPaint);
                    top -= h;
                }
                if (labels) {
                    canvas.save();
                    canvas.translate(centre, bottom + labelPaint.getTextSize());
                    canvas.rotate(angle);
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), 0, 0, labelPaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // A tap is reported without drawing a highlight, and there is no drag or pinch zoom as in
        // MPAndroidChart.
        performClick();
        if (listener == null || isEmpty()) {
            return true;
        }
        float[] b = bounds();
        float x = b[0] - 0.5f + (event.getX() - getPaddingLeft()) / slotWidth(b);
        BarEntry found = null;
        int foundSet = -1;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - x);
                if (distance <= 0.5f && (found == null || distance < Math.abs(found.getX() - x))) {
                    found = e;
                    foundSet = s;
                }
            }
        }
        if (found == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(found, new Highlight(found.getX(), found.getY(), foundSet));
        }
        return true;
    }
}
