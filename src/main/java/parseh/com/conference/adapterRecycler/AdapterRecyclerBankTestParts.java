/*
 * Lists the parts of the selected chapter, each with a correct-answer count, and on tap stores the
 * row position and opens BankTestSelectActivity. Whether the count is visible depends on
 * Globals.bankTestMode, which AdapterRecyclerBankTestPackages.run sets from the name of the mode
 * button that was tapped. The count is hidden for every mode except "quizBankTest".
 * onBindViewHolder fills both texts and wires the tap, and goItemList writes
 * Globals.bankTestPartIndex before it starts the next activity.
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

import parseh.com.conference.BankTestSelectActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestParts;

public class AdapterRecyclerBankTestParts extends RecyclerView.Adapter<AdapterRecyclerBankTestParts.ViewHolder> {


    public List<BankTestParts> items;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView trueAnswer;
        RelativeLayout relativeLayout;

        /**
         * Visibility is decided once, when the holder is created, not on each bind, so a holder
         * keeps the choice made under the mode current at inflation. Globals.bankTestMode must be
         * non-null here, because equals is called on it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            trueAnswer = itemView.findViewById(R.id.trueAnswer);
            // the count of true answers is only shown in quiz mode
            if (!Globals.bankTestMode.equals("quizBankTest"))
                trueAnswer.setVisibility(View.GONE);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    public AdapterRecyclerBankTestParts(List<BankTestParts> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestParts.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_parts, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BankTestParts itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);
        // The text is the localized label, a space, then the model's trueAnswer, so a trueAnswer
        // of 4 shows the label followed by " 4". It is set even when the view is hidden.
        holder.trueAnswer.setText(context.getResources().getString(R.string.label_count_true_answer) + " " + itemsModel.trueAnswer);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
                // Tap feedback: the row's alpha animates from 1 to 0.5.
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
        // Saves the list position, so tapping the second part stores 1. It is written before
        // startActivity so it is already set when the select activity starts.
        Globals.bankTestPartIndex = position;

        Intent intent = new Intent(context, BankTestSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores in Globals.coursesIndex the position of the first course in the current category
     * (Globals.categoryIndex) whose id equals value. If no course has that id, coursesIndex is not
     * changed.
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
