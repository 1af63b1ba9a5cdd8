/*
 * Shows the entries of Globals.categoryList whose custom field equals Globals.categoryType in a
 * right-to-left vertical RecyclerView through AdapterRecyclerEquivalent. Back opens
 * TargetActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerEquivalent;
import parseh.com.conference.model.Category;

public class EquivalentActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private AdapterRecyclerEquivalent adapterRecyler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equivalent);

        recyclerView = findViewById(R.id.recyclerView);

        menu();
        viewTitlesActivity(getResources().getString(R.string.title_equivalent_button));
        // Sets the shared computingClickable flag to true each time this screen is created.
        Globals.computingClickable = true;
        categoryCustom(Globals.categoryList);
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Keeps matching categories in their original order.
     */
    public void categoryCustom(List<Category> dataArray) {

        List<Category> rowList = new ArrayList<>();

        for (int i = 0; i < dataArray.size(); i++) {

                // Each category's custom field must be non-null, since equals is called on it.
                if(dataArray.get(i).custom.equals(Globals.categoryType)) {
                    rowList.add(dataArray.get(i));
                }

        }

        // With no match, no adapter or layout manager is set, so the list shows nothing.
        if (rowList.size() > 0){

            adapterRecyler = new AdapterRecyclerEquivalent(rowList, context);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            // Items are laid out right-to-left.
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(adapterRecyler);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }

    }

    public void backButtonHandler() {
        // Starts TargetActivity without finishing this screen.
        Intent intent = new Intent(context, TargetActivity.class);
        startActivity(intent);
    }
}
