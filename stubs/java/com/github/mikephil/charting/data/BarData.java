// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float valueTextSize = 10f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}
