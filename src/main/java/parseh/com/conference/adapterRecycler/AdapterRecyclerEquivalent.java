/*
 * For each category, shows its title, an equivalent score computed against the category at
 * Globals.categoryOldIndex, and the range from number3/factorSigma to number4/factorSigma, with
 * decimals printed using a slash instead of a dot. A star marks rows whose score falls inside that
 * range. A category whose courses are not loaded yet shows a fallback string for its score. While
 * Globals.computingClickable is true, tapping a row selects that category in Globals.categoryIndex
 * and starts a FillCategoryList load, showing a progress bar and blocking further taps until the
 * listener reports back and refreshes the list.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import parseh.com.conference.FillCategoryList;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.model.Category;

public class AdapterRecyclerEquivalent extends RecyclerView.Adapter<AdapterRecyclerEquivalent.ViewHolder> {

    public List<Category> items;
    Context context;
    /**
     * Holds this adapter so the anonymous load listener can call its notify methods; inside the
     * listener, "this" refers to the listener itself.
     */
    AdapterRecyclerEquivalent adapter;

    /**
     * Leaves items, context and adapter null; getItemCount and binding need the two-argument
     * constructor.
     */
    public AdapterRecyclerEquivalent() {
    }

    public AdapterRecyclerEquivalent(List<Category> items, Context context) {
        this.items = items;
        this.context = context;
        adapter = this;
    }

    @Override
    public AdapterRecyclerEquivalent.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_equivalent, viewGroup, false);
        AdapterRecyclerEquivalent.ViewHolder vh = new AdapterRecyclerEquivalent.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerEquivalent.ViewHolder viewHolder, int position) {
        final Category itemsModel = items.get(position);

        viewHolder.textName.setText(itemsModel.title);

        DecimalFormat format = new DecimalFormat("0.00");
        // equivalent() takes the category's index in Globals.categoryList, not the adapter position.
        double equivalent = equivalent(Globals.categoryList.indexOf(itemsModel));

        // -1 is what equivalent() returns for a category whose courses are still null.
        if (equivalent == -1){
            viewHolder.item2.setText(context.getResources().getString(R.string.text_consulation_others));
        }else {
            viewHolder.item2.setText(format.format(equivalent).replace(".","/"));
        }

        if (itemsModel.factorSigma == 0){
            viewHolder.item1.setText(context.getResources().getString(R.string.text_consulation_others));
            viewHolder.textNumber.setText("");
        }else{
            // factorSigma is non-zero in this branch. Example: number3 30, number4 40 and
            // factorSigma 2 give bounds 15 and 20, shown as 15/00 and 20/00.
            double lowerBound = itemsModel.number3 / itemsModel.factorSigma;
            double upperBound = itemsModel.number4 / itemsModel.factorSigma;
            viewHolder.item1.setText(format.format(lowerBound).replace(".", "/")  + " تا " + format.format(upperBound).replace(".", "/"));

            // The score is compared as an unrounded double, so a value just outside a bound gets
            // no star even if both print the same after rounding to two places.
            if (equivalent >= lowerBound && equivalent <= upperBound){
                viewHolder.textNumber.setText("*");
            }else{
                viewHolder.textNumber.setText("");
            }
        }

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Globals.computingClickable) {
                    v.startAnimation(new AlphaAnimation(1f, 0.5f));
                    setCategoryIndex(itemsModel.id);
                    // A load starts only for a category whose courses are null; tapping a loaded
                    // category changes Globals.categoryIndex and nothing else here.
                    if (Globals.categoryList.get(Globals.categoryIndex).courses == null){

                        viewHolder.progressBar.setVisibility(View.VISIBLE);

                        // The callback's index is passed to notifyItemChanged as an adapter
                        // position. That works only when items is in the same order as
                        // Globals.categoryList.
                        new FillCategoryList(context, Globals.categoryIndex).setCustomObjectListener(new FillCategoryList.MyCustomObjectListener() {
                            @Override
                            public void onDataLoaded(Boolean error, int index) {
                                Globals.computingClickable = true;
                                if (!error){
                                    // The list is refreshed only when the load reports no
                                    // error.
                                    adapter.notifyItemChanged(index);
                                    // Rebinds every row, so every score and star is recomputed now
                                    // that this category's courses exist.
                                    adapter.notifyDataSetChanged();
                                }

                                viewHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onObjectReady(String title) {
                                // unused
                            }
                        });

                        // Taps are blocked right after the load is started, and onDataLoaded sets
                        // the flag back to true whether or not the load reported an error.
                        Globals.computingClickable = false;

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textNumber;
        TextView textName;
        TextView item1;
        TextView item2;

        ProgressBar progressBar;

        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            textName = itemView.findViewById(R.id.textName);
            item1 = itemView.findViewById(R.id.item1);
            item2 = itemView.findViewById(R.id.item2);
            textNumber = itemView.findViewById(R.id.textNumber);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);

            progressBar = itemView.findViewById(R.id.progressbar);

        }
    }

    /**
     * Linear search by id that stops at the first match; with no match, Globals.categoryIndex
     * keeps its previous value.
     */
    public void setCategoryIndex(int id) {

        for (int i = 0; i < Globals.categoryList.size(); i++) {
            if (id == Globals.categoryList.get(i).id) {
                Globals.categoryIndex = i;
                break;
            }
        }
    }

    /**
     * For each course of the category at indexNew, finds the first course in the category at
     * Globals.categoryOldIndex with an equal custom value and adds the factor times that course's
     * sum. It then divides the total by the old category's factorSigma. Example: factors 2 and 1
     * matched with sums 15 and 12 give 42, and a factorSigma of 3 gives 14. Courses with no match
     * add nothing. The result is -1 when indexNew's courses are null; the old category's courses
     * and each custom value must be non-null.
     */
    public double equivalent(int indexNew) {
        double temp = -1;

        if (Globals.categoryList.get(indexNew).courses != null) {
            temp = 0;
            for (int i = 0; i < Globals.categoryList.get(indexNew).courses.size(); i++) {
                for (int j = 0; j < Globals.categoryList.get(Globals.categoryOldIndex).courses.size(); j++) {
                    if (Globals.categoryList.get(indexNew).courses.get(i).custom.equals(Globals.categoryList.get(Globals.categoryOldIndex).courses.get(j).custom)) {
                        temp += Globals.categoryList.get(indexNew).courses.get(i).factor * Globals.categoryList.get(Globals.categoryOldIndex).courses.get(j).sum;
                        break;
                    }
                }
            }

            temp = temp / Globals.categoryList.get(Globals.categoryOldIndex).factorSigma;
        }

        return temp;
    }

}
