/*
 * Lists favorite bank-test chapters by title and, on tap, opens BankTestFavoritePartsActivity for
 * the chosen chapter. Unlike the regular chapter list, it passes the chapter's id and title
 * through Globals instead of a list position. Each bind captures its row's model in the click
 * listener, and goItemList writes both globals before it starts the activity.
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

import parseh.com.conference.BankTestFavoritePartsActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestFavoriteChapter;

public class AdapterRecyclerBankTestFavoriteChapters extends RecyclerView.Adapter<AdapterRecyclerBankTestFavoriteChapters.ViewHolder> {


    public List<BankTestFavoriteChapter> items;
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

    public AdapterRecyclerBankTestFavoriteChapters(List<BankTestFavoriteChapter> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestFavoriteChapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_chapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Held as final so the listener sends the model that was bound to this row, not whatever
        // the list holds at that index later.
        final BankTestFavoriteChapter itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touch feedback: fades the tapped row from opacity 1 to 0.5.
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

    private void goItemList(BankTestFavoriteChapter itemsModel) {
        // The id identifies the chapter, and the title is stored beside it. Both are written
        // before startActivity, so they are in place when the favorite parts activity is launched.
        Globals.bankTestChapterId = itemsModel.id;
        Globals.bankTestFavoriteChapterTitle = itemsModel.title;

        Intent intent = new Intent(context, BankTestFavoritePartsActivity.class);
        context.startActivity(intent);
    }

}
