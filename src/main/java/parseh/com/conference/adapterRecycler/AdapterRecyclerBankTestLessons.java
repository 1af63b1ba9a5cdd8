/*
 * Lists the lessons of the selected bank-test package and, on tap, opens BankTestChaptersActivity.
 * It serves the quiz and ready modes, which both arrive here from the package list. Each bind sets
 * the title and captures the row position. goItemList stores that position in
 * Globals.bankTestLessonIndex before it starts the chapters activity, so later screens locate the
 * lesson by index rather than by id.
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

import parseh.com.conference.BankTestChaptersActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestLessons;

public class AdapterRecyclerBankTestLessons extends RecyclerView.Adapter<AdapterRecyclerBankTestLessons.ViewHolder> {


    public List<BankTestLessons> items;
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

    public AdapterRecyclerBankTestLessons(List<BankTestLessons> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestLessons.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_lessons, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The same final position both selects the model and becomes the stored lesson index when
        // the row is tapped.
        final BankTestLessons itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visual feedback: fades the row from opaque to half transparent.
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
        // Stores the list position, so tapping the first lesson stores 0. It is set before
        // startActivity, so it is in place when the chapters activity is launched.
        Globals.bankTestLessonIndex = position;

        Intent intent = new Intent(context, BankTestChaptersActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finds the course in the current category (Globals.categoryIndex) whose id equals value and
     * stores its position in Globals.coursesIndex. The search stops at the first match and leaves
     * coursesIndex untouched when no id matches.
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
