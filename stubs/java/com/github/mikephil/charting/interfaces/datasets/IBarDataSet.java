// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour of the index-th drawn bar segment; the colours repeat in order. */
    int getColor(int index);
}
