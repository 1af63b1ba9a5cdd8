/*
 * Lists favorite bank-test lessons by title and is the first level of the favorite chain, which
 * continues to BankTestFavoriteChaptersActivity. onBindViewHolder sets each title and captures the
 * row's model in a click listener. On tap, goItemList copies the lesson's id and title into
 * Globals and then starts the chapters activity. Selection is by model identity, not list
 * position.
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

import parseh.com.conference.BankTestFavoriteChaptersActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestFavoriteLesson;

public class AdapterRecyclerBankTestFavoriteLessons extends RecyclerView.Adapter<AdapterRecyclerBankTestFavoriteLessons.ViewHolder> {


    public List<BankTestFavoriteLesson> items;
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

    public AdapterRecyclerBankTestFavoriteLessons(List<BankTestFavoriteLesson> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestFavoriteLessons.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_lessons, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so a tap always refers to the model bound to this holder.
        final BankTestFavoriteLesson itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brief fade from full to half opacity as click feedback.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
                v.startAnimation(alphaAnimation);
                goItemList(itemsModel);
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

    private void goItemList(BankTestFavoriteLesson itemsModel) {
        // Both globals are set before startActivity. A later screen that reads bankTestLessonId
        // gets this favorite lesson's id, not a position in any list.
        Globals.bankTestLessonId = itemsModel.id;
        Globals.bankTestFavoriteLessonTitle = itemsModel.title;

        Intent intent = new Intent(context, BankTestFavoriteChaptersActivity.class);
        context.startActivity(intent);
    }

}
