/*
 * Draws a stacked bar chart for the courses of the category at Globals.categoryIndex in
 * Globals.categoryList. Each bar's lower segment is the course's sum, and the upper segment is
 * what remains up to its number. The data set is built and the axes are labelled with course
 * titles before the data is attached and animated. Tapping a bar opens SectionsChartActivity with
 * that course's index, and the back key returns to TargetActivity or TypeChartActivity depending
 * on the category type. sum recomputes each course's sum from its sections' first consultation.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;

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
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class TargetChartActivity extends BaseActivity {

    private BarChart chart;
    private static final String SET_LABEL = "تارگت:";
    private static final String STACK_1_LABEL = "تارگت زده شده";
    private static final String STACK_2_LABEL = "تارگت نزده";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_chart);

        menu();

        chart = findViewById(R.id.fragment_stackedbarchart_chart);

        // The data is built before the axes are configured, but it is attached only in
        // prepareChartData, after configuration.
        BarData barData = createChartData();
        configureChartAppearance();
        prepareChartData(barData);

        chart.setClickable(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries are created with x equal to the course index, so either segment of a bar
                // yields the same index into the category's courses.
                int course_index = (int) e.getX();
                Intent intent = new Intent(context, SectionsChartActivity.class);
                intent.putExtra("course_index", course_index);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    @Override
    public void onBackPressed() {

        backButtonHandler();
    }

    private void configureChartAppearance() {
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(false);
        chart.getDescription().setEnabled(false);

        XAxis xAxis = chart.getXAxis();

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Both Y axes start at zero so the stacks are drawn from the baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawLabels(true);
        rightAxis.setAxisMinimum(0f);

        // Labels are indexed like the entries' x values, which IndexAxisValueFormatter maps back
        // to a title. Titles longer than 20 characters are cut to their first 20.
        String[] xAxisLabels = new String[Globals.categoryList.get(Globals.categoryIndex).courses.size()];
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.size(); i++) {
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(i).title.length() > 20) {
                xAxisLabels[i] = Globals.categoryList.get(Globals.categoryIndex).courses.get(i).title.substring(0, 20);
            } else {
                xAxisLabels[i] = Globals.categoryList.get(Globals.categoryIndex).courses.get(i).title;
            }
        }

        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
        // Granularity 1 places labels only on whole x values, so no fractional position repeats or
        // misses a title.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setLabelCount(Globals.categoryList.get(Globals.categoryIndex).courses.size());
        xAxis.setLabelRotationAngle(-45f);
    }

    private BarData createChartData() {

        ArrayList<BarEntry> entriesGroup1 = new ArrayList<>();

        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.size(); i++) {

            float yDone = Globals.categoryList.get(Globals.categoryIndex).courses.get(i).sum;

            float yNotDone;
            // The remaining target is clipped at zero. Number 10 with sum 7 gives segments 7 and 3
            // (bar height 10), while sum 12 gives 12 and 0.
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(i).number > Globals.categoryList.get(Globals.categoryIndex).courses.get(i).sum) {
                yNotDone = Globals.categoryList.get(Globals.categoryIndex).courses.get(i).number - Globals.categoryList.get(Globals.categoryIndex).courses.get(i).sum;
            } else {
                yNotDone = 0;
            }

            entriesGroup1.add(new BarEntry(i, new float[]{yDone, yNotDone}));
        }

        BarDataSet set1;

        set1 = new BarDataSet(entriesGroup1, SET_LABEL);

        // Colors and stack labels are given in the same order as the two values in each entry's
        // array.
        set1.setColors(new int[]{ColorTemplate.MATERIAL_COLORS[0], ColorTemplate.MATERIAL_COLORS[1]});

        set1.setStackLabels(new String[]{STACK_1_LABEL, STACK_2_LABEL});

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        return data;
    }

    private void prepareChartData(BarData data) {
        data.setValueTextSize(12f);
        // Both animations run for 1000 ms, and invalidate forces a redraw with the newly set data.
        chart.animateY(1000);
        chart.animateX(1000);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Rebuilds each course's sum in place from its sections, adding nothing for sections without
     * consultations. For example, sections with consultations [5, 2], [] and [3] give 5 + 3 = 8.
     */
    public void sum() {

        for (int c = 0; c < Globals.categoryList.get(Globals.categoryIndex).courses.size(); c++) {

            Globals.categoryList.get(Globals.categoryIndex).courses.get(c).sum = 0;

            for (int s = 0; s < Globals.categoryList.get(Globals.categoryIndex).courses.get(c).sections.size(); s++) {

                if (Globals.categoryList.get(Globals.categoryIndex).courses.get(c).sections.get(s).consultations.size() > 0) {
                    // Only element 0 counts.
                    Globals.categoryList.get(Globals.categoryIndex).courses.get(c).sum += Globals.categoryList.get(Globals.categoryIndex).courses.get(c).sections.get(s).consultations.get(0).number;
                }
            }

        }

    }

    public void backButtonHandler() {
        // Category types 2 and 4 return to TargetActivity, and every other type goes to
        // TypeChartActivity; this activity is not finished here.
        if(Globals.categoryType.equals("2") || Globals.categoryType.equals("4")){
            Intent intent=new Intent(context,TargetActivity.class);
            startActivity(intent);
        }else {
            Intent intent=new Intent(context,TypeChartActivity.class);
            startActivity(intent);
        }

    }
}
