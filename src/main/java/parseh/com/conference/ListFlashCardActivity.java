/*
 * Finds the course chosen through Globals.categoryIndex and Globals.coursesIndex and builds the
 * breadcrumb title. It then reads either the course's favourite cards or one section's cards from
 * the local flash card table through DBManager. A non-empty result goes to a right-to-left
 * recycler. An empty one shows a toast that says which list was empty. The database stays open
 * while the activity lives and is closed in onDestroy.
 */
package parseh.com.conference;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import parseh.com.conference.DB.DBManager;
import parseh.com.conference.DB.TargetDatabase;
import parseh.com.conference.adapterRecycler.AdapterRecyclerViewFlashCard;
import parseh.com.conference.model.Courses;
import parseh.com.conference.model.FlashCard;

/**
 * Lists the stored flash cards of the course at Globals.coursesIndex: those of the section at
 * Globals.sectionsIndex, or, when Globals.favoriteSelect is set, the course's favourites.
 */
public class ListFlashCardActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView question;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_flash_card);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        question = (TextView) findViewById(R.id.question);
        question.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold)));

        menu();

        // Globals.categoryList must already be fetched and the indices valid, or this throws
        // before anything is shown.
        Courses course = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex);
        String listTitle;
        // favoriteSelect picks the list title, the prompt and the query. In favourite mode the
        // section index is never read.
        if (Globals.favoriteSelect) {
            listTitle = getResources().getString(R.string.title_favorite_flashCard);
            question.setText(getResources().getString(R.string.question_favorite_flashCard));
        } else {
            listTitle = course.sections.get(Globals.sectionsIndex).title;
            question.setText(getResources().getString(R.string.question_list_flashCard));
        }

        viewTitlesActivity(getResources().getString(R.string.title_flashcard_button) +
                " > " + getResources().getString(R.string.title_view_flashCard_button) +
                " > " + course.title +
                " > " + listTitle);

        // Kept in a field and opened before the query so onDestroy can close it.
        dbManager = new DBManager(this);
        dbManager.open();
        // The course's favourites, or the course's cards of this section, oldest first.
        ArrayList<FlashCard> flashCards = Globals.favoriteSelect
                ? dbManager.getQuery("SELECT * FROM " + TargetDatabase.TABLE_NAME + " WHERE " + TargetDatabase.COURSEID + "=? AND " + TargetDatabase.FAVORITE + "=1 ORDER BY " + TargetDatabase._ID,
                        course.custom)
                : dbManager.getQuery("SELECT * FROM " + TargetDatabase.TABLE_NAME + " WHERE " + TargetDatabase.COURSEID + "=? AND " + TargetDatabase.SECTIONID + "=? ORDER BY " + TargetDatabase._ID,
                        course.custom, course.sections.get(Globals.sectionsIndex).custom);

        // The query values are bound as arguments, not joined into the SQL. When nothing matches,
        // no adapter is set and the list stays empty.
        if (flashCards.size() > 0) {
            recyclerView_fun(flashCards);
        } else if (Globals.favoriteSelect) {
            Toast.makeText(context, getResources().getString(R.string.empty_favorite_flashCard), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, getResources().getString(R.string.empty_list_flashCard), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbManager stays null if onCreate never created it, so close is only called on a created
        // manager.
        if (dbManager != null) {
            dbManager.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; it starts the sections screen.
        backButtonHandler();
    }

    public void recyclerView_fun(ArrayList<FlashCard> flashCards) {
        AdapterRecyclerViewFlashCard adapterRecyler = new AdapterRecyclerViewFlashCard(flashCards, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Right to left, so rows follow the Persian layout.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecyler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Back starts SectionsFlashCardActivity, which clears Globals.favoriteSelect again.
     */
    public void backButtonHandler() {
        // A new sections screen is started each time, and this one is not finished.
        Intent intent = new Intent(context, SectionsFlashCardActivity.class);
        startActivity(intent);
    }
}
