/*
 * Shows a stacked bar chart of quiz results per lesson for the package in
 * Globals.exam_resultsPackageId. smallTestChart first zeroes the countSum and trueSum fields on
 * the lesson objects reached through Globals.examResultGroupChapter. It then adds chapter counts
 * into those fields and keeps one ExamResults entry per lesson in examResultLesson, and the chart
 * methods read those sums. The sums are written onto the shared objects in Globals, so they stay
 * there after this screen closes. Tapping a bar opens SmallTestChart2Activity for that lesson, and
 * Back opens SmallTestChartListActivity.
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
import java.util.List;

import parseh.com.conference.model.ExamResults;

public class SmallTestChartActivity extends BaseActivity  {

	private BarChart chart;
	private static final String SET_LABEL = "نمودار آزمونک:";
	private static final String STACK_1_LABEL = "پاسخ های صحیح";
	private static final String STACK_2_LABEL = "پاسخ های باقیمانده";

	/**
	 * One entry per lesson, in order of each lesson's first appearance. Each slot holds the most
	 * recent chapter entry for that lesson, and its lesson object carries the totals.
	 */
	List<ExamResults> examResultLesson;

	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_small_test_chart );

		menu();


		smallTestChart();

		chart = (BarChart)findViewById( R.id.fragment_stackedbarchart_chart );
		BarData data = createChartData();
		configureChartAppearance();
		prepareChartData( data );

		chart.setClickable( true );

		chart.setOnChartValueSelectedListener( new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected( final Entry e, final Highlight h ) {

				// Bars are placed at x = list index, so the cast gives the position in
				// examResultLesson.
				int lesson_index = (int)e.getX();

				Intent smallTestChart2 = new Intent(context, SmallTestChart2Activity.class);
				// SmallTestChart2Activity reads this "lesson_id" extra to select that lesson's
				// chapters.
				smallTestChart2.putExtra("lesson_id",examResultLesson.get(lesson_index).part.chapter.lesson.id);
				startActivity(smallTestChart2);
			}

			@Override
			public void onNothingSelected() {
			}
		} );

	}

	@Override
	public void onBackPressed() {
		// Back starts SmallTestChartListActivity through a new intent instead of only closing this
		// screen.
		backButtonHandler();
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


		final String[] xAxisLabel = new String[examResultLesson.size()];
		for(int i =0 ; i<examResultLesson.size() ; i++ ){

			// Lesson titles longer than 20 characters are cut to their first 20 for the axis
			// label; IndexAxisValueFormatter maps x = i to xAxisLabel[i].
			if(examResultLesson.get(i).part.chapter.lesson.title.length()>20)
			{
				xAxisLabel[i] = examResultLesson.get(i).part.chapter.lesson.title.substring(0,20);
			}
			else
			{
				xAxisLabel[i] = examResultLesson.get(i).part.chapter.lesson.title;
			}

		}


		xAxis.setValueFormatter( new IndexAxisValueFormatter( xAxisLabel ) );
		xAxis.setGranularity( 1f );
		xAxis.setGranularityEnabled( true );
		xAxis.setLabelCount(examResultLesson.size());
		xAxis.setLabelRotationAngle(-45);
	}

	private BarData createChartData() {

		final ArrayList<BarEntry> values = new ArrayList<>();

		for( int i = 0; i < examResultLesson.size(); i++ ){

			// The bar stacks trueSum under countSum minus trueSum. For example, countSum 10 and
			// trueSum 7 give stacks 7 and 3.
			float entry1 = examResultLesson.get(i).part.chapter.lesson.trueSum;
			float entry2 = examResultLesson.get(i).part.chapter.lesson.countSum - examResultLesson.get(i).part.chapter.lesson.trueSum;
			float[] yVals = new float[] { entry1,  entry2 };

			values.add( new BarEntry( i, yVals ) );

		}

		final BarDataSet set = new BarDataSet( values, SET_LABEL );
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

		chart.setData( data );
		chart.invalidate();
	}

	public void smallTestChart()
	{

		// Group By Lesson

		examResultLesson = new ArrayList<ExamResults>();

		List<ExamResults> examResultLesson_tmp = new ArrayList<ExamResults>();



		// delete countSum and trueSum lesson for Packages Selected
		for(int i = 0 ; i < Globals.examResultGroupChapter.size() ; i++)
		{
			// Zeroing comes first so totals left on the shared lesson objects by an earlier visit,
			// or by another package's run, do not carry over into this count.
			if(Globals.examResultGroupChapter.get(i).part.chapter.lesson._package.id == Globals.exam_resultsPackageId)
			{
				Globals.examResultGroupChapter.get(i).part.chapter.lesson.countSum = 0;
				Globals.examResultGroupChapter.get(i).part.chapter.lesson.trueSum = 0;
			}
		}


		for(int i = 0 ; i < Globals.examResultGroupChapter.size() ; i++)
		{
			if(Globals.examResultGroupChapter.get(i).part.chapter.lesson._package.id == Globals.exam_resultsPackageId)
			{
				// Finds whether this lesson already has a slot; -1 means it is the first chapter
				// seen for that lesson.
				int index_ExamResultLesson = existElementExamResultLesson(examResultLesson, Globals.examResultGroupChapter.get(i).part.chapter.lesson.id);
				if(index_ExamResultLesson == -1)
				{
					Globals.examResultGroupChapter.get(i).part.chapter.lesson.countSum = Globals.examResultGroupChapter.get(i).count;
					Globals.examResultGroupChapter.get(i).part.chapter.lesson.trueSum = Globals.examResultGroupChapter.get(i)._true;
					examResultLesson.add(Globals.examResultGroupChapter.get(i));
				}
				else
				{
					// The new entry's lesson sum becomes its own current value plus the stored
					// entry's sum plus this chapter's count. For example, own 0, stored 4 and
					// count 6 give 10. The new entry then takes over the slot, so the latest entry
					// holds the running total.
					Globals.examResultGroupChapter.get(i).part.chapter.lesson.countSum += examResultLesson.get(index_ExamResultLesson).part.chapter.lesson.countSum + Globals.examResultGroupChapter.get(i).count;
					Globals.examResultGroupChapter.get(i).part.chapter.lesson.trueSum += examResultLesson.get(index_ExamResultLesson).part.chapter.lesson.trueSum + Globals.examResultGroupChapter.get(i)._true;

					examResultLesson.set(index_ExamResultLesson,Globals.examResultGroupChapter.get(i));
				}

			}
		}

	}

	/**
	 * Linear search that returns the first index whose lesson id matches, or -1 if none does.
	 */
	private int existElementExamResultLesson(List<ExamResults> listExamResultLesson,int lesson_id) {
		int index = -1;
		for(int i = 0 ; i< listExamResultLesson.size() ; i++)
		{
			if(listExamResultLesson.get(i).part.chapter.lesson.id == lesson_id)
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Starts SmallTestChartListActivity as a new activity.
	 */
	public void backButtonHandler()
	{
		Intent intent = new Intent(context, SmallTestChartListActivity.class);
		startActivity(intent);
	}
}
