/*
 * Shows bank-test chapter titles in a RecyclerView and turns a tap on a row into navigation to
 * BankTestPartsActivity. onCreateViewHolder inflates the chapter row, and onBindViewHolder sets
 * the title and attaches a click listener. When a row is tapped, the listener writes the row's
 * position to Globals.bankTestChapterIndex and then starts the activity. The chosen chapter
 * travels only through that shared field, not through intent extras.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.BankTestPartsActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestChapters;

public class AdapterRecyclerBankTestChapters extends RecyclerView.Adapter<AdapterRecyclerBankTestChapters.ViewHolder> {


    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so it must be non-null for
     * as long as the adapter is attached.
     */
    public List<BankTestChapters> items;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    public AdapterRecyclerBankTestChapters(List<BankTestChapters> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestChapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_chapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The bound position is used here to read the model and is also captured by the listener
        // as the index to record on tap.
        final BankTestChapters itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touch feedback: an alpha animation from fully opaque to half opacity on the
                // tapped row.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1,0.5f);
                v.startAnimation(alphaAnimation);
                goItemList(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    private void goClustersList(int id) {
        Intent intent = new Intent(context, TargetActivity.class);
        intent.putExtra("id_value", id);
        context.startActivity(intent);
    }

    private void goItemList(int position) {
        // Records the list position, not a chapter id, so tapping the third row stores 2. It is
        // written before startActivity, so it is already set when the new activity is launched.
        Globals.bankTestChapterIndex = position;

        Intent intent = new Intent(context, BankTestPartsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Scans the courses of the category at Globals.categoryIndex for one whose id equals value and
     * stores its position in Globals.coursesIndex. The first match wins, and if no course matches,
     * coursesIndex keeps its previous value.
     */
    public void setIndex(int value) {
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.size(); i++) {
            if (value == Globals.categoryList.get(Globals.categoryIndex).courses.get(i).id) {
                Globals.coursesIndex = i;
                break;
            }
        }
    }



}
