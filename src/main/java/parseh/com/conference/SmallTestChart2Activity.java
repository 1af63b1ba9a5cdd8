/*
 * Shows a stacked bar chart of quiz results for the chapters of one lesson, whose id arrives as
 * the "lesson_id" intent extra. onCreate reads that id, then smallTestChart filters the shared
 * Globals.examResultGroupChapter list into examResultChapter. Next it builds the bar data, styles
 * the axes and hands the data to the chart. Both createChartData and configureChartAppearance read
 * examResultChapter, so the filter has to run before them. Tapping a bar shows the full chapter
 * title in a toast.
 */
package parseh.com.conference;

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
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.model.ExamResults;

public class SmallTestChart2Activity extends BaseActivity  {

	private BarChart chart;
	private static final String SET_LABEL = "نمودار آزمونک:";
	private static final String STACK_1_LABEL = "پاسخ های صحیح";
	private static final String STACK_2_LABEL = "پاسخ های باقیمانده";
	private int lessonId;

	/**
	 * Chapter results for the chosen lesson, kept in the order of Globals.examResultGroupChapter;
	 * the bar at x position i is element i.
	 */
	List<ExamResults> examResultChapter;

	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_small_test_chart2 );

		menu();

		// get param
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			// Without extras, lessonId keeps its default 0, so the filter keeps only entries whose
			// lesson id is 0.
			lessonId = extras.getInt("lesson_id");
		}

		smallTestChart();

		chart = (BarChart)findViewById( R.id.fragment_stackedbarchart_chart );
		BarData data = createChartData();
		configureChartAppearance();
		prepareChartData( data );

		chart.setClickable( true );

		chart.setOnChartValueSelectedListener( new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected( final Entry e, final Highlight h ) {

				// Bars are placed at x = list index in createChartData, so casting the x value
				// back gives the position in examResultChapter.
				int chapter_index = (int)e.getX();

				String testName = examResultChapter.get(chapter_index).part.chapter.title;

				Toast toast = Toast.makeText( context, testName, Toast.LENGTH_LONG );
				toast.show();
			}

			@Override
			public void onNothingSelected() {
			}
		} );

	}

	private void configureChartAppearance() {

		chart.setDrawGridBackground( false );
		chart.setDrawValueAboveBar( false );
		chart.getDescription().setEnabled( false );

		XAxis xAxis = chart.getXAxis();


		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setDrawGridLines( false );
		leftAxis.setAxisMinimum( 0f );

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawGridLines( true );
		rightAxis.setDrawLabels( true );
		rightAxis.setAxisMinimum( 0f );


		// IndexAxisValueFormatter shows xAxisLabel[i] under the bar at x = i. Titles longer than
		// 20 characters are cut to their first 20, so a 25-character title shows characters 0 to
		// 19.
		final String[] xAxisLabel = new String[examResultChapter.size()];
		for(int i =0 ; i<examResultChapter.size() ; i++ ){

			if(examResultChapter.get(i).part.chapter.title.length()>20)
			{
				xAxisLabel[i] = examResultChapter.get(i).part.chapter.title.substring(0,20);
			}
			else
			{
				xAxisLabel[i] = examResultChapter.get(i).part.chapter.title;
			}

		}


		xAxis.setValueFormatter( new IndexAxisValueFormatter( xAxisLabel ) );
		// Granularity 1 keeps labels on whole x positions, so a label is never repeated between
		// two bars; the label count asks for one label per bar.
		xAxis.setGranularity( 1f );
		xAxis.setGranularityEnabled( true );
		xAxis.setLabelCount(examResultChapter.size());
		xAxis.setLabelRotationAngle(-45);
	}

	private BarData createChartData() {

		final ArrayList<BarEntry> values = new ArrayList<>();

		for( int i = 0; i < examResultChapter.size(); i++ ){

			// Each bar stacks correct answers under the rest. For example, count 10 and _true 7
			// give stacks 7 and 3, and the bar is 10 high.
			float entry1 = examResultChapter.get(i)._true;
			float entry2 = examResultChapter.get(i).count - examResultChapter.get(i)._true;
			float[] yVals = new float[] { entry1,  entry2 };

			values.add( new BarEntry( i, yVals) );

		}

		final BarDataSet set = new BarDataSet( values, SET_LABEL );
		// Colors and stack labels apply in stack order: the first goes to correct answers and the
		// second to the remainder.
		set.setColors( new int[] { ColorTemplate.MATERIAL_COLORS[0], ColorTemplate.MATERIAL_COLORS[1] } );
		set.setStackLabels( new String[] { STACK_1_LABEL, STACK_2_LABEL } );

		ArrayList< IBarDataSet > dataSets = new ArrayList<>();
		dataSets.add( set );

		BarData data = new BarData( dataSets );
		return data;
	}

	private void prepareChartData( final BarData data ) {

		data.setValueTextSize( 12 );

		chart.animateY( 1000 );
		chart.animateX( 1000 );

		// setData followed by invalidate makes the chart redraw with the new entries.
		chart.setData( data );
		chart.invalidate();
	}

	public void smallTestChart()
	{
		// Group By Chapter
		examResultChapter = new ArrayList<ExamResults>();
		// Keeps only the chapter entries whose lesson id equals lessonId. The list itself is
		// filled by SmallTestChartListActivity.
		for(int i = 0 ; i < Globals.examResultGroupChapter.size() ; i++)
		{
			if(Globals.examResultGroupChapter.get(i).part.chapter.lesson.id == lessonId)
			{
				examResultChapter.add(Globals.examResultGroupChapter.get(i));
			}
		}


	}

}
