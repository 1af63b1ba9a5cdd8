/*
 * Lists course sections for flashcard work in one of two modes chosen by
 * Globals.typeViewFlashCard. In "new" mode it shows every section of the selected course and hides
 * the favorite button. In "view" mode it shows only sections that have saved rows in the local
 * flashcard table, and it shows the button. Both modes feed recyclerView_fun, which binds a
 * right-to-left list through AdapterRecyclerSectionsFlashCard. The favorite button sets
 * Globals.favoriteSelect to true and opens ListFlashCardActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.DB.DBManager;
import parseh.com.conference.adapterRecycler.AdapterRecyclerSectionsFlashCard;
import parseh.com.conference.model.FlashCard;
import parseh.com.conference.model.Sections;

public class SectionsFlashCardActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView question;
    private AdapterRecyclerSectionsFlashCard adapterRecyler;
    private Button favorite_button;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections_flash_card);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        question = (TextView) findViewById(R.id.question);
        favorite_button = (Button) findViewById(R.id.favorite_button);
        // Reset on every create, so the flag is true only after the favorite button is pressed.
        Globals.favoriteSelect = false;
        favorite_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Globals.favoriteSelect = true;
                Intent intent = new Intent(context, ListFlashCardActivity.class);
                startActivity(intent);
            }
        });
        // Stays empty when the type is null or neither value, leaving an empty middle segment in
        // the title path.
        String typeFlashCardActivity = "";
        if (Globals.typeViewFlashCard != null) {
            if (Globals.typeViewFlashCard.equals("new")) {
                typeFlashCardActivity =
                        context.getResources().getString(R.string.title_new_flashCard_button);
            } else if (Globals.typeViewFlashCard.equals("view")) {
                typeFlashCardActivity =
                        context.getResources().getString(R.string.title_view_flashCard_button);
            }
        }
        menu();

        viewTitlesActivity(getResources().getString(R.string.title_flashcard_button) +
                " > " + typeFlashCardActivity +
                " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title);

        // With any other type value nothing is bound, and the list stays empty.
        if (Globals.typeViewFlashCard != null) {
            if (Globals.typeViewFlashCard.equals("new")) {
                favorite_button.setVisibility(View.GONE);
                sectionsCreateFlashCard();
            } else if (Globals.typeViewFlashCard.equals("view")) {

                favorite_button.setVisibility(View.VISIBLE);
                // sqlEscapeString wraps the course's custom id in quotes and escapes it. GROUP BY
                // SECTIONID returns one row per section that has flashcards.
                String SQL_FCSECTIONS = "SELECT *" +
                        "FROM flashcard " +
                        "WHERE COURSEID=" + DatabaseUtils.sqlEscapeString(String.valueOf(Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).custom)) + " " +
                        "GROUP BY SECTIONID";
                sectionsViewFlashCard(SQL_FCSECTIONS);
            }
        }
    }

    @Override
    public void onBackPressed() {

        backButtonHandler();

    }


    public void sectionsCreateFlashCard() {
        List<Sections> sections =
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections;

        recyclerView_fun(sections);
    }

    public void sectionsViewFlashCard(String SQL_FLASHCARDS) {

        // A local DBManager is opened and closed right after reading the rows, so the matching
        // below works only on the returned list.
        DBManager dbManager = new DBManager(SectionsFlashCardActivity.this);
        dbManager.open();


        String courseId_CUSTOM = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).custom;
        List<Sections> sctionsCustom = new ArrayList<Sections>();
        ArrayList<FlashCard> flashCards = dbManager.getQuery(SQL_FLASHCARDS);
        dbManager.close();

        if (flashCards.size() > 0) {

            // Each returned row adds every cached section whose custom equals its SECTIONID, in
            // row order. Rows for sections "a" and "c" against cached sections a, b, c give the
            // list [a, c].
            for (int i = 0; i < flashCards.size(); i++) {
                for (int j = 0; j < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); j++) {
                    if (flashCards.get(i).SECTIONID.equals(
                            Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(j).custom)) {
                        sctionsCustom.add(
                                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(j));
                    }
                }
            }
        }

        // When nothing matches, the adapter is never set and the list stays empty.
        if (sctionsCustom.size() > 0) {
            recyclerView_fun(sctionsCustom);
        }

    }

    /**
     * Builds a new adapter and layout manager on every call, replacing any earlier binding.
     */
    public void recyclerView_fun(List<Sections> sectionsList) {

        adapterRecyler = new AdapterRecyclerSectionsFlashCard(sectionsList, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecyler);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }


    /**
     * Starts CoursesFlashCardActivity without calling finish here.
     */
    public void backButtonHandler() {
        Intent i = new Intent(context, CoursesFlashCardActivity.class);
        startActivity(i);
    }

    private void favorite_fun() {
    }
}
