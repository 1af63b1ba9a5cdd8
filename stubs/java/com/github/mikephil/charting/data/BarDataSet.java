// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public void setColors(int... colors) {
        // An empty array keeps the old colours here, while MPAndroidChart replaces them with an
        // empty list.
        if (colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels.clone();
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
