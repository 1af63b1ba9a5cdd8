/*
 * Shows the films of the lesson selected by Globals.packagesIndex and Globals.lessonsIndex in a
 * right-to-left list, and lets the user pick which download link type is used. onCreate sets the
 * title, fills the list through filmsList and checks the radio button matching
 * Globals.downloadingTypeLinkArray. filmsList restores the saved scroll row and tracks it while
 * the user scrolls, and onStop saves it under a key built from both indexes. Back opens the lesson
 * list.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import parseh.com.conference.adapterRecycler.AdapterRecyclerFilmList;
import parseh.com.conference.model.SavePosition;

public class FilmListActivity extends BaseActivity {

    SavePosition savePosition;

    private TextView question;
    private RecyclerView recyclerView;
    private AdapterRecyclerFilmList adapterRecycler;
    private ProgressBar progressBar;
    private int numberSectionsSum;
    private int lastPosition;

    /**
     * The order of its children must match the stored index: child 0 is the main link and child 1
     * is the sub link.
     */
    RadioGroup linkTypeGroup;

    //______________________ onCreate______________
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_list);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        question = (TextView) findViewById(R.id.question);

        menu();

        // The title is the films button label followed by the selected lesson title, joined by " >
        // ".
        final String title = getResources().getString(R.string.title_films_button)
                + " > "
                + Globals.packagesFilmList.get(Globals.packagesIndex).lessons.get(Globals.lessonsIndex).title;
        viewTitlesActivity(title);

        filmsList();

        linkTypeGroup = (RadioGroup) findViewById(R.id.linkTypeGroup);
        // Reselects the link type stored in Globals, so the choice carries over from the last
        // visit.
        RadioButton btn = (RadioButton) linkTypeGroup.getChildAt(Globals.downloadingTypeLinkArray);
        btn.setChecked(true);

    }

    //_______________________ onResume_____________________
    @Override
    public void onResume() {
        super.onResume();
    }

    //_______________________ onStop _____________________
    @Override
    protected void onStop() {
        super.onStop();
//---------------------- save position list recyclerView----------------------------------------
        savePosition.addItem(this, lastPosition, Globals.packagesIndex + "_" + Globals.lessonsIndex);

    }

    //_______________________ backButtonHandler_____________________
    public void onBackPressed() {
        backButtonHandler();
    }

    //---------- filmsList_______________
    public void filmsList() {

        // The adapter is given the film list of the selected lesson directly from Globals.
        adapterRecycler = new AdapterRecyclerFilmList(Globals.packagesFilmList.get(Globals.packagesIndex).lessons.get(Globals.lessonsIndex).films, context);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


//---------------------- get position list recyclerView----------------------------------------
        savePosition = new SavePosition();
        // Both indexes are part of the key, so each lesson keeps its own scroll position.
        lastPosition = savePosition.getPositionScrollY(this, Globals.packagesIndex + "_" + Globals.lessonsIndex);
        linearLayoutManager.scrollToPositionWithOffset(lastPosition, 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updated only when the scroll state changes; it is -1 when no row is fully
                // visible.
                lastPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }

        });

//___________________________ progrress bar ________________________________________________________

        progressBar.setVisibility(View.GONE);
    }

    // radio buttons

    public void onRadioButtonClicked(View view) {

        // The view is the clicked radio button, and only a button that ends up checked changes the
        // stored choice.
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {

            case R.id.mainLink:
                if (checked) {
                    // 0 selects the main link and 1 selects the sub link, matching the child order
                    // used in onCreate.
                    Globals.downloadingTypeLinkArray = 0;
                }
                break;

            case R.id.subLink:
                if (checked) {
                    Globals.downloadingTypeLinkArray = 1;
                }
                break;

        }

    }

    public void onRadioButtonChecked(View view) {



    }


    //-------------- backButtonHandler________________________
    public void backButtonHandler() {

        // Starts the lesson screen explicitly instead of using the default back behaviour.
        Intent Goto = new Intent(context, FilmLessonsActivity.class);
        startActivity(Goto);

    }

}
