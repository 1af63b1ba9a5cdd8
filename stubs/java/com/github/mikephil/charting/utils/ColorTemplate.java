// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    /** Green, amber, red and blue, opaque ARGB. */
    public static final int[] MATERIAL_COLORS = {0xFF4CAF50, 0xFFFFC107, 0xFFF44336, 0xFF2196F3};

    private ColorTemplate() {
    }
}
