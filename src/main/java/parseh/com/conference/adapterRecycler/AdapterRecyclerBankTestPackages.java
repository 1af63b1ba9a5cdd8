/*
 * Shows bank-test packages, each row with three mode buttons, and sends the user into the lesson
 * list for the chosen mode. Every button calls run, which tells the buttons apart by view id. run
 * writes the mode, the package's position and its id into Globals, then starts
 * BankTestLessonsActivity for the quiz and ready modes or BankTestFavoriteLessonsActivity for the
 * favorite mode. The mode string stored here is read back elsewhere. For example,
 * AdapterRecyclerBankTestParts shows true-answer counts only when it equals "quizBankTest", so the
 * button ids in the row layout carry meaning.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.BankTestFavoriteLessonsActivity;
import parseh.com.conference.BankTestLessonsActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestPackages;

public class AdapterRecyclerBankTestPackages extends RecyclerView.Adapter<AdapterRecyclerBankTestPackages.ViewHolder> {


    public List<BankTestPackages> items;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        RelativeLayout relativeLayout;
        /**
         * The three mode buttons found in each package row. Their resource id names become the
         * mode string in run.
         */
        Button readyBankTest,quizBankTest,favoriteBankTest;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            readyBankTest = itemView.findViewById(R.id.readyBankTest);
            quizBankTest = itemView.findViewById(R.id.quizBankTest);
            favoriteBankTest = itemView.findViewById(R.id.favoriteBankTest);
        }
    }

    public AdapterRecyclerBankTestPackages(List<BankTestPackages> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestPackages.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_packages, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so all three listeners pass this row's package id.
        final BankTestPackages itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);
        // The three listeners are identical. run works out which mode was chosen from the clicked
        // view v, not from the listener.
        holder.readyBankTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(v,position,itemsModel.id);
            }
        });
        holder.quizBankTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(v,position,itemsModel.id);
            }
        });
        holder.favoriteBankTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(v,position,itemsModel.id);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Sets Globals before starting any activity, so the mode, position and id are already in place
     * when the next screen is launched. Quiz and ready open the same activity and differ only in
     * bankTestMode and bankTestModeTitle.
     */
    public void run(View view, int position, int idTable) {
        view.startAnimation(new AlphaAnimation(1, 0.5f));
        // getResourceEntryName returns the bare id name without package or type prefix, so tapping
        // the quiz button stores "quizBankTest". Renaming a button id changes this string and
        // every check that compares against it.
        Globals.bankTestMode = view.getResources().getResourceEntryName(view.getId());
        // Both the list position and the package's own id are kept. idTable is the id of the model
        // captured at bind time.
        Globals.bankTestPackageIndex = position;
        Globals.bankTestPackageId = idTable;
        // A view whose id is not one of these three still updates the three globals above but
        // starts no activity.
        switch (view.getId()) {
            case R.id.quizBankTest:
                // The mode title is read from the localized string resources at tap time.
                Globals.bankTestModeTitle = context.getResources().getString(R.string.test_bank_quiz_mode_title);
                Intent i_quiz = new Intent(context, BankTestLessonsActivity.class);
                context.startActivity(i_quiz);
                break;
            case R.id.readyBankTest:
                Globals.bankTestModeTitle = context.getResources().getString(R.string.test_bank_ready_mode_title);
                Intent i_ready = new Intent(context, BankTestLessonsActivity.class);
                context.startActivity(i_ready);
                break;
            case R.id.favoriteBankTest:
                Globals.bankTestModeTitle = context.getResources().getString(R.string.test_bank_favorite_mode_title);
                Intent i_fav = new Intent(context, BankTestFavoriteLessonsActivity.class);
                context.startActivity(i_fav);
                break;
        }
    }

    private void goClustersList(int id) {
        Intent intent = new Intent(context, TargetActivity.class);
        intent.putExtra("id_value", id);
        context.startActivity(intent);
    }

    private void goItemList(int position) {
        Globals.bankTestPackageIndex = position;
        Intent intent = new Intent(context, BankTestLessonsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Looks through the courses of the category at Globals.categoryIndex for the first whose id
     * equals value and saves its position in Globals.coursesIndex. When nothing matches,
     * coursesIndex is left as it was.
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
