/*
 * Lists favorite bank-test parts by title and, on tap, stores the part's id and title in Globals
 * before opening BankTestQuestionsFavoriteActivity. It shares its row layout with the regular
 * parts list, but never shows the true-answer count that layout holds. The bind step only fills
 * the title and wires the tap, so this is the last list in the favorite lesson, chapter and part
 * chain before the questions screen.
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

import parseh.com.conference.BankTestQuestionsFavoriteActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.BankTestFavoritePart;

public class AdapterRecyclerBankTestFavoriteParts extends RecyclerView.Adapter<AdapterRecyclerBankTestFavoriteParts.ViewHolder> {


    public List<BankTestFavoritePart> items;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView trueAnswer;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            trueAnswer = itemView.findViewById(R.id.trueAnswer);
            // The shared parts row has a true-answer line. Here it is hidden for every holder and
            // its text is never set, unlike the regular list, which shows it in quiz mode.
            trueAnswer.setVisibility(View.GONE);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    public AdapterRecyclerBankTestFavoriteParts(List<BankTestFavoritePart> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerBankTestFavoriteParts.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_banktest_parts, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so the listener passes this row's model to goItemList.
        final BankTestFavoritePart itemsModel = items.get(position);

        holder.textName.setText(itemsModel.title);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap feedback: alpha from 1 down to 0.5 on the pressed row.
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

    private void goItemList(BankTestFavoritePart itemsModel) {
        // The id and title are written before startActivity, so they are already set when the
        // favorite questions activity starts.
        Globals.bankTestPartId = itemsModel.id;
        Globals.bankTestFavoritePartTitle = itemsModel.title;

        Intent intent = new Intent(context, BankTestQuestionsFavoriteActivity.class);
        context.startActivity(intent);
    }

}
