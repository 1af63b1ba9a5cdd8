// Stand-in for the MPAndroidChart library, written for this project: only the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
