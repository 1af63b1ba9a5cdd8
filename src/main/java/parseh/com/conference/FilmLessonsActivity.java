/*
 * Shows the lessons of the film package selected by Globals.packagesIndex in a right-to-left list,
 * and keeps the list's scroll position across visits. onCreate builds the title and calls
 * chaptersList, which fills the list, restores the saved first row and tracks it while the user
 * scrolls. onStop writes the position back under a key tied to the package. Back opens the package
 * list screen.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import parseh.com.conference.adapterRecycler.AdapterRecyclerFilmLessons;
import parseh.com.conference.model.SavePosition;

public class FilmLessonsActivity extends BaseActivity {

    /**
     * Created in chaptersList, so onStop relies on onCreate having run first.
     */
    SavePosition savePosition;

    private TextView question;

    private RecyclerView recyclerView;
    private AdapterRecyclerFilmLessons adapterRecycler;
    private ProgressBar progressBar;

    private int numberSectionsSum;
    private int lastPosition;

    //______________________ onCreate______________
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_lessons);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        question = (TextView) findViewById(R.id.question);

        menu();

        // The title is the films page label followed by the selected package title, joined by " >
        // ".
        final String title = getResources().getString(R.string.title_films_page)
                + " > "
                + Globals.packagesFilmList.get(Globals.packagesIndex).title;
        viewTitlesActivity(title);

        chaptersList();

    }

    //_______________________ onResume_____________________
    @Override
    public void onResume() {
        super.onResume();
    }

    //_______________________ backButtonHandler_____________________
    public void onBackPressed() {
        backButtonHandler();
    }

    //_______________________ onStop _____________________
    @Override
    protected void onStop() {
        super.onStop();
//---------------------- save position list recyclerView----------------------------------------
        savePosition.addItem(this, lastPosition, "_" + Globals.packagesIndex);
    }

    //---------- chaptersList_______________
    public void chaptersList() {

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        // The adapter is given the lesson list of the selected package directly from Globals.
        adapterRecycler = new AdapterRecyclerFilmLessons(Globals.packagesFilmList.get(Globals.packagesIndex).lessons, context);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

//---------------------- get position list recyclerView----------------------------------------
        savePosition = new SavePosition();
        // The key is "_" plus the package index, for example "_3", so it does not collide with the
        // film list's keys such as "3_2".
        lastPosition = savePosition.getPositionScrollY(this, "_" + Globals.packagesIndex);
        // Puts the saved row at the top of the list with no offset.
        linearLayoutManager.scrollToPositionWithOffset(lastPosition, 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updated only when the scroll state changes; it is -1 (RecyclerView.NO_POSITION)
                // when no row is fully visible.
                lastPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }

        });

//___________________________ progrress bar ________________________________________________________

        progressBar.setVisibility(View.GONE);

    }

    //-------------- backButtonHandler________________________
    public void backButtonHandler() {

        // Starts the package screen explicitly instead of using the default back behaviour.
        Intent Goto = new Intent(context, FilmPackagesActivity.class);
        startActivity(Goto);

    }

}
