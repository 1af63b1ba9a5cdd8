/*
 * Shows the current category's courses for flashcard work, chosen by Globals.typeViewFlashCard. In
 * new mode every course is listed; in view mode, only courses that already have rows in the local
 * flashcard table. Both paths end in recyclerView_fun, which binds the list to a right-to-left
 * adapter.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.DB.DBManager;
import parseh.com.conference.adapterRecycler.AdapterRecyclerCoursesFlashCard;
import parseh.com.conference.adapterRecycler.AdapterRecyclerCoursesTarget;
import parseh.com.conference.model.Courses;
import parseh.com.conference.model.FlashCard;

public class CoursesFlashCardActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private AdapterRecyclerCoursesTarget adapterRecyler;
    private TextView question;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_flash_card);
        recyclerView = findViewById(R.id.recyclerView);
        question = findViewById(R.id.question);
        question.setText(getResources().getString(R.string.question1_courses));

        // If typeViewFlashCard is null or any other value, the title part stays empty and no list
        // is bound.
        String title = "";
        if (Globals.typeViewFlashCard != null) {
            if (Globals.typeViewFlashCard.equals("new")) {
                title = context.getResources().getString(R.string.title_new_flashCard_button);
                coursesCreateFlashCard();
            } else if (Globals.typeViewFlashCard.equals("view")) {
                title = context.getResources().getString(R.string.title_view_flashCard_button);
                coursesViewFlashCard();
            }
        }
        menu();
        viewTitlesActivity(getResources().getString(R.string.title_flashcard_button) + " > " + title);
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void coursesCreateFlashCard() {
        recyclerView_fun(Globals.categoryList.get(Globals.categoryIndex).courses);
    }

    public void coursesViewFlashCard() {
        dbManager = new DBManager(this);
        dbManager.open();
        // Grouping by COURSEID gives one row per course that has flashcards.
        String query = "SELECT *" +
                "FROM flashcard " +
                "GROUP BY COURSEID";

        ArrayList<FlashCard> flashCards = dbManager.getQuery(query);
        dbManager.close();
        List<Courses> coursesList = new ArrayList<>();
        if (flashCards.size() > 0) {
            // Each flashcard row is matched against every course whose custom value equals its
            // COURSEID. The list therefore follows the database row order, and a course appears
            // once for each row that matches it. Rows with a null COURSEID are skipped.
            for (int i = 0; i < flashCards.size(); i++) {
                for (int j = 0; j < Globals.categoryList.get(Globals.categoryIndex).courses.size(); j++) {
                    if (flashCards.get(i).COURSEID != null)
                        if (flashCards.get(i).COURSEID.equals(Globals.categoryList.get(Globals.categoryIndex).courses.get(j).custom))
                            coursesList.add(Globals.categoryList.get(Globals.categoryIndex).courses.get(j));
                }
            }
        }
        // When nothing matches, no adapter is set and the list stays empty.
        if (coursesList.size() > 0) {
            recyclerView_fun(coursesList);
        }
    }

    public void recyclerView_fun(List<Courses> coursesList) {
        AdapterRecyclerCoursesFlashCard adapterRecyler = new AdapterRecyclerCoursesFlashCard(coursesList, context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecyler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Back starts FlashcardActivity as a new screen instead of finishing this one.
     */
    public void backButtonHandler() {
        Intent intent = new Intent(context, FlashcardActivity.class);
        startActivity(intent);
    }
}
