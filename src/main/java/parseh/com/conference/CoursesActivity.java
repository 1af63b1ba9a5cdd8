/*
 * Lists the courses of the category that Globals.categoryIndex selects, with a summary line
 * showing the category's total and the date of its most recent consultation. Courses are fetched
 * through FillCategoryList only when the category has none loaded yet. On both paths,
 * coursesCustom builds the summary and passes the courses to a right-to-left RecyclerView adapter.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerCoursesTarget;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class CoursesActivity extends BaseActivity {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AdapterRecyclerCoursesTarget adapterRecyler;
    private TextView sumCourses, question;
    private int numberCoursesSum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        sumCourses = findViewById(R.id.sumCourses);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerView);
        question = findViewById(R.id.question);
        menu();
        viewTitlesActivity(getResources().getString(R.string.title_target_button) + " > " + Globals.categoryList.get(Globals.categoryIndex).title);
        // The question text depends first on chart mode, then on category type "2", and uses a
        // default text otherwise.
        if (Globals.chartView) {
            question.setText(getResources().getString(R.string.question3_courses));
        } else if (Globals.categoryType.equals("2")) {
            question.setText(getResources().getString(R.string.question2_courses));
        } else {
            question.setText(getResources().getString(R.string.question1_courses));
        }


        // A null course list means the category's courses were never loaded, so they are loaded
        // asynchronously first.
        if (Globals.categoryList.get(Globals.categoryIndex).courses == null)
            courses();
        else coursesCustom();
    }

    @Override
    public void onBackPressed() {
        // Back starts TargetActivity as a new screen instead of popping this one.
        backButtonHandler();
    }

    private void courses() {
        progressBar.setVisibility(View.VISIBLE);

        recyclerView.setLayoutFrozen(true);
        FillCategoryList categoryList = new FillCategoryList(context);

        // onDataLoaded reports the loader's outcome and is the only callback that updates this
        // screen; onObjectReady is left empty.
        categoryList.setCustomObjectListener(new FillCategoryList.MyCustomObjectListener() {
            @Override
            public void onDataLoaded(Boolean error, int position) {

                progressBar.setVisibility(View.GONE);
                // The list is built only when the loader reports no error. The progress
                // bar is hidden either way.
                if (!error)
                    coursesCustom();

            }

            @Override
            public void onObjectReady(String title) {

            }

        });
    }

    public void coursesCustom() {
        // Collects the updated_at text of each section's first consultation across all courses of
        // the category.
        List<String> list = new ArrayList<>();
        numberCoursesSum = Globals.categoryList.get(Globals.categoryIndex).sum;
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.size(); i++) {
            for (int j = 0; j < Globals.categoryList.get(Globals.categoryIndex).courses.get(i).sections.size(); j++) {
                if (Globals.categoryList.get(Globals.categoryIndex).courses.get(i).sections.get(j).consultations.size() > 0) {
                    list.add(Globals.categoryList.get(Globals.categoryIndex).courses.get(i).sections.get(j).consultations.get(0).updated_at);
                }
            }
        }

        // With no consultations at all, the summary text is left unchanged.
        if (list.size() > 0) {
            // Sorting the strings puts them in date order when they share a zero-padded
            // year-month-day prefix, so the last entry is the latest.
            Collections.sort(list);

            PersianDate pdate = new PersianDate();
            String lastDate = list.get(list.size() - 1);
            // The date part before the space is split on dashes into the Gregorian year, month and
            // day. These are converted to the Persian calendar and formatted as Y/m/d.
            String[] dateTime = lastDate.split(" ");
            String[] dateParts = dateTime[0].split("-");
            pdate.setGrgYear(Integer.valueOf(dateParts[0]));
            pdate.setGrgMonth(Integer.valueOf(dateParts[1]));
            pdate.setGrgDay(Integer.valueOf(dateParts[2]));
            String dateView = new PersianDateFormat("Y/m/d").format(pdate);
            Double maxSum = Globals.categoryList.get(Globals.categoryIndex).number1;
            String label = getResources().getString(R.string.label_sum_courses);
            // When the sum is below the category's number1 target, the remaining amount is
            // appended. DecimalFormat("0") rounds it to a whole number, so a target of 50.0 with a
            // sum of 32 shows 18.
            if(numberCoursesSum < maxSum){
                String labelSuccess = getResources().getString(R.string.label_success1_sum_target);
                Double remind = Globals.categoryList.get(Globals.categoryIndex).number1 - numberCoursesSum;
                DecimalFormat formatter = new DecimalFormat("0");
                labelSuccess = labelSuccess +"  "+ formatter.format(remind);
                sumCourses.setText(label + " " + dateView + " :  " + numberCoursesSum +"\n"+labelSuccess);
            }else {
                sumCourses.setText(label + " " + dateView + " :  " + numberCoursesSum +"\n ");
            }

        }

        // The adapter receives the category sum along with the courses.
        adapterRecyler = new AdapterRecyclerCoursesTarget(Globals.categoryList.get(Globals.categoryIndex).courses, context, numberCoursesSum);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecyler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressBar.setVisibility(View.GONE);
    }


    public void backButtonHandler() {
        Intent intent = new Intent(context, TargetActivity.class);
        startActivity(intent);
    }

}
