/*
 * Shows a list of Category rows and sends each row's buttons to other screens. onBindViewHolder
 * shows one of three panel sets per row, picked by the category's custom value, and fills in its
 * quorum range and target sum. Most buttons go through fillCategoryList_fun, which makes the
 * clicked category the global selection, loads its courses through FillCategoryList if they are
 * missing, and then lets run pick the activity from the clicked view's id. State is shared through
 * Globals: categoryList, categoryIndex, categoryOldIndex, categoryTitle and the computingClickable
 * gate. setCategoryIndex must run before the course check, because that check reads
 * Globals.categoryIndex.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import parseh.com.conference.BankTestPackagesActivity;
import parseh.com.conference.CoursesActivity;
import parseh.com.conference.EquivalentActivity;
import parseh.com.conference.FillCategoryList;
import parseh.com.conference.FlashcardActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.ResulStudentsActivity;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.TargetChartActivity;
import parseh.com.conference.TypeChartActivity;
import parseh.com.conference.TypeTestsActivity;
import parseh.com.conference.model.Category;

/**
 * Adapter whose rows all inflate one layout holding every panel and button; binding only toggles
 * which panels are visible.
 */
public class AdapterRecyclerCategoryTarget extends RecyclerView.Adapter<AdapterRecyclerCategoryTarget.ViewHolder> {

    /**
     * Backing list read by position; it is neither copied nor changed here, so callers that change
     * it must notify the adapter themselves.
     */
    public List<Category> items;
    Context context;
    /**
     * Holds a reference to this adapter, because inside the anonymous load listener `this` would
     * be the listener, not the adapter.
     */
    AdapterRecyclerCategoryTarget adapter;

    /**
     * Leaves items and context null, so getItemCount and binding work only after an instance is
     * built with the two-argument constructor.
     */
    public AdapterRecyclerCategoryTarget() {
    }

    public AdapterRecyclerCategoryTarget(List<Category> items, Context context) {
        this.items = items;
        this.context = context;
        this.adapter = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_category_target, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The item is captured as final so each click listener keeps the id of the category bound
        // at this moment; rebinding a recycled holder replaces the listeners.
        final Category itemsModel = items.get(position);
        viewHolder.textName.setText(itemsModel.title);


        // custom is dereferenced directly, so every Category must have a non-null custom. Value
        // "2" shows only the board panel, "4" only the melli panel, and anything else shows the
        // details and computing panels together.
        if(itemsModel.custom.equals("2")){
            viewHolder.boardLayout.setVisibility(View.VISIBLE);
            viewHolder.detailsLayout.setVisibility(View.GONE);
            viewHolder.computingLayout.setVisibility(View.GONE);
            viewHolder.melliLayout.setVisibility(View.GONE);

            // number1 equal to -1 hides the quorum line in this panel. Any other value prints
            // number1 and number2 with no decimals, so 12.6 and 18.2 show as 13 and 18.
            if(itemsModel.number1 == -1D)
                viewHolder.averageQuorum2.setVisibility(View.GONE);
            else{
                viewHolder.averageQuorum2.setVisibility(View.VISIBLE);
                viewHolder.averageQuorum2.setText(context.getResources().getString(R.string.label2_details_layout) + " " + new DecimalFormat("0").format(itemsModel.number1) + " تا " + new DecimalFormat("0").format(itemsModel.number2));
            }

            // sum is joined to the label by string concatenation, so a null sum prints as the text
            // "null".
            viewHolder.targetSum2.setText(context.getResources().getString(R.string.target_sum_title) + " " + itemsModel.sum);

        }else if(itemsModel.custom.equals("4")){

            viewHolder.melliLayout.setVisibility(View.VISIBLE);
            viewHolder.boardLayout.setVisibility(View.GONE);
            viewHolder.detailsLayout.setVisibility(View.GONE);
            viewHolder.computingLayout.setVisibility(View.GONE);

            // Same rule as the "2" branch, applied to the melli panel's own views.
            if(itemsModel.number1 == -1D)
                viewHolder.averageQuorum3.setVisibility(View.GONE);
            else{
                viewHolder.averageQuorum3.setVisibility(View.VISIBLE);
                viewHolder.averageQuorum3.setText(context.getResources().getString(R.string.label2_details_layout) + " " + new DecimalFormat("0").format(itemsModel.number1) + " تا " + new DecimalFormat("0").format(itemsModel.number2));
            }

            viewHolder.targetSum3.setText(context.getResources().getString(R.string.target_sum_title) + " " + itemsModel.sum);

        }else{

            viewHolder.boardLayout.setVisibility(View.GONE);
            viewHolder.melliLayout.setVisibility(View.GONE);
            viewHolder.detailsLayout.setVisibility(View.VISIBLE);
            viewHolder.computingLayout.setVisibility(View.VISIBLE);
            
            // Computed but never read when setting the text below.
            Integer layoutGraphicCompetitiveAverageValue = 0;

            if(itemsModel.layoutGraphicCompetitiveAverage != 0)
                layoutGraphicCompetitiveAverageValue = itemsModel.layoutGraphicCompetitiveAverage;

            // competitiveAverage equal to -1 shows a prompt to compute it instead of a number.
            if(itemsModel.competitiveAverage == -1D)
                viewHolder.competitiveAverage.setText("میانگین رقابتی:  محاسبه کنید");
            else{
                DecimalFormat formatter = new DecimalFormat("0");

                // Zero prints as "0"; any other value gets two decimals. For example 17.5 formats
                // to "17.50" and, after the replace below, shows as "17/50".
                if(itemsModel.competitiveAverage != 0D)
                    formatter = new DecimalFormat("0.00");

                viewHolder.competitiveAverage.setText("میانگین رقابتی: " + formatter.format(itemsModel.competitiveAverage).replace(".","/"));
            }

            // Unlike the other two branches, this one does not test number1 for -1, so a -1 here
            // prints as "-1".
            viewHolder.averageQuorum.setText(context.getResources().getString(R.string.label2_details_layout) + " " + new DecimalFormat("0").format(itemsModel.number1) + " تا " + new DecimalFormat("0").format(itemsModel.number2));
            viewHolder.targetSum.setText(context.getResources().getString(R.string.target_sum_title) + " " + itemsModel.sum);

        }

        
        // No Globals.categoryTitle is set here, and run has no case for this view's id, so this
        // click can start the course load but opens no screen.
        viewHolder.competitiveAverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        // Each routed button sets the title the next screen can read from Globals, then goes
        // through the gated loader; the three target buttons share one title.
        viewHolder.newTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.categoryTitle = context.getResources().getString(R.string.title_target_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });
        
        viewHolder.newTarget2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.categoryTitle = context.getResources().getString(R.string.title_target_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        viewHolder.newTarget3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.categoryTitle = context.getResources().getString(R.string.title_target_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });
        
        // The chart buttons share one title but go to different screens, which run decides by view
        // id.
        viewHolder.chartTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_chart_target_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        viewHolder.chartTarget2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_chart_target_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        viewHolder.chartTarget3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_chart_target_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        viewHolder.equivalentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_equivalent_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });


        viewHolder.flashcardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_flashcard_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        viewHolder.flashcard2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_flashcard_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        viewHolder.resulStudentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Globals.categoryTitle = context.getResources().getString(R.string.title_result_students_button);
                fillCategoryList_fun(viewHolder, view, itemsModel.id);
            }
        });

        // The test bank buttons skip the computingClickable gate and the course load, selecting
        // the category and opening their screen at once.
        viewHolder.testBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buttonAnimation(view);
                setCategoryIndex(itemsModel.id);
                run(view);
            }
        });

        viewHolder.testBank3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buttonAnimation(view);
                setCategoryIndex(itemsModel.id);
                run(view);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Throws if items is null, which only the no-argument constructor leaves it as.
        return items.size();
    }



    private void goClustersList(int cid) {
        Intent intent = new Intent(context, TargetActivity.class);
        intent.putExtra("id_value", cid);
        context.startActivity(intent);
    }

    /**
     * Fades the view from full to half opacity. The animation is not kept after it ends, so the
     * button returns to full opacity.
     */
    private void buttonAnimation(View view){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.5F);
        view.startAnimation(alphaAnimation);
    }

    // Loads the category's courses first if needed, then opens the screen for the clicked view
    private void fillCategoryList_fun(final ViewHolder viewHolder, final View view, final int id){
        
        buttonAnimation(view);
        // While a load is running, computingClickable is false, so further routed clicks in any
        // row only animate and do nothing else.
        if(Globals.computingClickable){
            
            // If no category in Globals.categoryList has this id, the index keeps its previous
            // value, and the course check below then looks at whatever category was selected
            // before.
            setCategoryIndex(id);
            
            // A null courses list means the category has not been loaded yet. A loaded one goes
            // straight to run.
            if(Globals.categoryList.get(Globals.categoryIndex).courses == null){
                
                // The spinner belongs to this holder. If the row is recycled before the callback,
                // the spinner shown or hidden is whichever row that holder now displays.
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                FillCategoryList objModel = new FillCategoryList(context, Globals.categoryIndex);
                objModel.setCustomObjectListener(new FillCategoryList.MyCustomObjectListener() {
                    @Override
                    public void onDataLoaded(Boolean error, int index) {
                        // The gate is reopened in every callback, whatever the error value, so a
                        // failed load does not block later clicks.
                        Globals.computingClickable = true;
                        // The screen opens only when error is false. When it is true, the load
                        // just clears the spinner and opens nothing.
                        if(!error){
                            // index is the category's position in Globals.categoryList, which is
                            // passed to notifyItemChanged as an adapter position. The full
                            // notifyDataSetChanged after it redraws all rows anyway.
                            adapter.notifyItemChanged(index);
                            adapter.notifyDataSetChanged();
                            // The same clicked view is passed on, so run opens the screen for the
                            // button that started the load.
                            run(view);
                        }
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onObjectReady(String title) {

                    }
                });
                // The gate is closed only after the listener is attached, and the callback is what
                // opens it again.
                Globals.computingClickable = false;
            }else
                run(view);
        }
    }

    /**
     * Maps a clicked view's id to the activity to start. Each case builds a plain intent with no
     * extras, so the target screens must get the selected category from Globals. An id with no
     * case starts nothing.
     */
    public void run(View view) {
        Intent intent;
        switch (view.getId()){
            // All three target buttons open the same courses screen, whichever panel they sit in.
            case R.id.newTargetButton:
            case R.id.newTarget2Button:
            case R.id.newTarget3Button:
                intent = new Intent(context, CoursesActivity.class);
                context.startActivity(intent);
                break;
            // The details panel's chart button opens a different chart screen than the board and
            // melli panels' chart buttons.
            case R.id.chartTargetButton:
                intent = new Intent(context, TypeChartActivity.class);
                context.startActivity(intent);
                break;
            case R.id.chartTarget2Button:
            case R.id.chartTarget3Button:
                intent = new Intent(context, TargetChartActivity.class);
                context.startActivity(intent);
                break;
            case R.id.equivalentButton:
                intent = new Intent(context, EquivalentActivity.class);
                context.startActivity(intent);
                break;
            case R.id.flashcardButton:
                intent = new Intent(context, FlashcardActivity.class);
                context.startActivity(intent);
                break;
            case R.id.flashcard2Button:
                intent = new Intent(context, FlashcardActivity.class);
                context.startActivity(intent);
                break;
            case R.id.resulStudentsButton:
                intent = new Intent(context, ResulStudentsActivity.class);
                context.startActivity(intent);
                break;
            // The two test bank buttons open different screens, so each keeps its own id and case.
            case R.id.testBank:
                intent = new Intent(context, TypeTestsActivity.class);
                context.startActivity(intent);
                break;
            case R.id.testBank3:
                intent = new Intent(context, BankTestPackagesActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Linear search for the first category with a matching id. It sets both the current and the
     * old index to the same position and stops there, so duplicate ids resolve to the earliest
     * entry. Example: ids [5, 9, 9] with id 9 set both indexes to 1.
     */
    public void setCategoryIndex(int id){
        for (int i = 0 ; i < Globals.categoryList.size() ; i++){
            if(id == Globals.categoryList.get(i).id){
                Globals.categoryIndex = i;
                Globals.categoryOldIndex = i;
                break;
            }
        }
    }

    private void goItemList(int itemId, ViewHolder viewHolder, View view) {
    }

    /**
     * Looks up every view once per inflated row. The row layout must contain every id used here,
     * or the lookup returns null and the first bind that touches that view fails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout boardLayout, melliLayout, detailsLayout, computingLayout;
        TextView textName, averageQuorum, averageQuorum2, averageQuorum3;
        Button newTargetButton, newTarget2Button, newTarget3Button, chartTargetButton, chartTarget2Button, chartTarget3Button, equivalentButton, flashcardButton, flashcard2Button, resulStudentsButton, testBank, testBank3;
        TextView targetSum, targetSum2, targetSum3;
        TextView competitiveAverage;
        RelativeLayout relativeLayout;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            boardLayout = (LinearLayout) itemView.findViewById(R.id.boardLayout);
            melliLayout = (LinearLayout) itemView.findViewById(R.id.melliLayout);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.detailsLayout);
            computingLayout = (LinearLayout) itemView.findViewById(R.id.computingLayout);

            textName = (TextView) itemView.findViewById(R.id.textName);
            averageQuorum = (TextView) itemView.findViewById(R.id.averageQuorum);
            averageQuorum2 = (TextView) itemView.findViewById(R.id.averageQuorum2);
            averageQuorum3 = (TextView) itemView.findViewById(R.id.averageQuorum3);
            newTargetButton = (Button) itemView.findViewById(R.id.newTargetButton);
            newTarget2Button = (Button) itemView.findViewById(R.id.newTarget2Button);
            newTarget3Button = (Button) itemView.findViewById(R.id.newTarget3Button);
            chartTargetButton = (Button) itemView.findViewById(R.id.chartTargetButton);
            chartTarget2Button = (Button) itemView.findViewById(R.id.chartTarget2Button);
            chartTarget3Button = (Button) itemView.findViewById(R.id.chartTarget3Button);
            equivalentButton = (Button) itemView.findViewById(R.id.equivalentButton);
            flashcardButton = (Button) itemView.findViewById(R.id.flashcardButton);
            flashcard2Button = (Button) itemView.findViewById(R.id.flashcard2Button);
            resulStudentsButton = (Button) itemView.findViewById(R.id.resulStudentsButton);
            testBank = (Button) itemView.findViewById(R.id.testBank);
            testBank3 = (Button) itemView.findViewById(R.id.testBank3);
            targetSum = (TextView) itemView.findViewById(R.id.targetSum);
            targetSum2 = (TextView) itemView.findViewById(R.id.targetSum2);
            targetSum3 = (TextView) itemView.findViewById(R.id.targetSum3);
            competitiveAverage = (TextView) itemView.findViewById(R.id.competitiveAverage);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            // The layout id is spelled progressbar in lower case, unlike the field name.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }
    }
}
