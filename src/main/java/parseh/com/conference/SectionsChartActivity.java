/*
 * Draws one bar per section of a course, where the bar height is the count of that section's first
 * consultation; tapping a bar toasts the section's full title. The course comes from the
 * "course_index" extra within the category at Globals.categoryIndex. onCreate builds the data,
 * configures the axes and labels, then hands the data to the chart with animation. Each entry's x
 * value equals the section's list index, which the tap listener uses to find the title.
 */
package parseh.com.conference;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

import parseh.com.conference.model.Consultations;

public class SectionsChartActivity extends BaseActivity {

    private static final String SET_LABEL = "مرتبه مرور فصول";
    /**
     * Stays 0 when the intent has no extras; Bundle.getInt also returns 0 when the key is absent.
     */
    private int courseIndex;
    private BarChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections_chart);

        menu();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseIndex = extras.getInt("course_index");
        }

        chart = (BarChart) findViewById(R.id.fragment_stackedbarchart_chart);

        BarData data = createChartData();
        configureChartAppearance();
        prepareChartData(data);

        chart.setClickable(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {

                // The x value was set to the section's list index in createChartData, so casting
                // it back gives the position in sections.
                int sectionIndex = (int) entry.getX();
                String title = Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                        .sections.get(sectionIndex).title;
                Toast.makeText(context, title, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected() {
            }

        });
    }

    private void configureChartAppearance() {
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(false);
        chart.getDescription().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGranularity(1f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setAxisMinimum(0f);
        // Both axes share the fixed range 0 to 4 with a step of 1, so the tick labels are whole
        // review counts.
        leftAxis.setAxisMaximum(4f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setGranularity(1f);
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawLabels(true);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(4f);

        // Labels are cut to the first 20 characters; IndexAxisValueFormatter maps x value i to
        // sectionTitles[i]. A 25-character title shows only its first 20 on the axis, and the tap
        // toast still shows it in full.
        String[] sectionTitles = new String[Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                .sections.size()];
        for (int index = 0; index < Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                .sections.size(); index++) {
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                    .sections.get(index).title.length() > 20) {
                sectionTitles[index] = Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                        .sections.get(index).title.substring(0, 20);
            } else {
                sectionTitles[index] = Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                        .sections.get(index).title;
            }
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(sectionTitles));
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // Sets one label per section so every bar is labelled; the -45 degree rotation keeps long
        // titles from overlapping.
        xAxis.setLabelCount((Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                .sections.size()));
        xAxis.setLabelRotationAngle(-45);
    }

    private BarData createChartData() {

        ArrayList<BarEntry> values = new ArrayList<>();
        for (int index = 0; index < Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                .sections.size(); index++) {
            // Stays 0 when a section has no consultations, since get(0) then throws and the empty
            // catch swallows it.
            float reviewCount = 0;
            try {
                Consultations consultation = Globals.categoryList.get(Globals.categoryIndex).courses.get(courseIndex)
                        .sections.get(index).consultations.get(0);
                reviewCount = consultation.count;
            } catch (Exception ex) {
            }
            // A single-value stacked entry whose x is the section index.
            BarEntry temp = new BarEntry(index, new float[]{reviewCount});
            values.add(temp);
        }

        BarDataSet set = new BarDataSet(values, SET_LABEL);
        // Six colours are assigned to the one data set.
        int[] colors = new int[6];
        colors[0] = Color.YELLOW;
        colors[1] = Color.GREEN;
        colors[2] = Color.CYAN;
        colors[3] = Color.BLUE;
        colors[4] = Color.RED;
        colors[5] = Color.GRAY;
        set.setColors(colors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        return new BarData(dataSets);
    }

    private void prepareChartData(BarData data) {
        data.setValueTextSize(12f);
        // Animates both axes over 1000 ms each; setData followed by invalidate triggers the
        // redraw.
        chart.animateY(1000);
        chart.animateX(1000);
        chart.setData(data);
        chart.invalidate();
    }
}
