// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

/** Axis settings; the stand-in chart reads the maximum and the label formatter, the rest is stored. */
public abstract class AxisBase {

    float granularity = 1f;
    boolean granularityEnabled;
    boolean drawGridLines = true;
    boolean drawLabels = true;
    float axisMinimum;
    float axisMaximum = Float.NaN;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** NaN until setAxisMaximum is called. */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}
