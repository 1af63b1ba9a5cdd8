/*
 * Lists lessons as rows whose title is shown with a leading space, in a bold font resource. A tap
 * fades the row, stores the row's position in Globals.lessonsIndex and opens FilmListActivity
 * without extras. goItemList receives the id and title as well, but only the position goes into
 * shared state.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.FilmListActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.model.Lessons;

public class AdapterRecyclerFilmLessons extends RecyclerView.Adapter<AdapterRecyclerFilmLessons.ViewHolder> {

    public List<Lessons> items;

    Context context;

    public AdapterRecyclerFilmLessons(List<Lessons> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerFilmLessons.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_film_lessons, viewGroup, false);
        AdapterRecyclerFilmLessons.ViewHolder vh = new AdapterRecyclerFilmLessons.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerFilmLessons.ViewHolder viewHolder, int position) {
        final Lessons itemsModel = items.get(position);

        viewHolder.title.setText(" " + itemsModel.title);

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.5f));
                // position is the one captured when the row was bound.
                goItemList(position, itemsModel.id, itemsModel.title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Loads the font resource through the outer adapter's context each time a holder is
         * created.
         */
        Typeface typeface = ResourcesCompat.getFont(context, R.font.b_nazanin);
        TextView title;

        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            title = itemView.findViewById(R.id.title);

            title.setTypeface(typeface, Typeface.BOLD);
        }
    }

    /**
     * The film-list adapter reads packagesFilmList.get(packagesIndex).lessons.get(lessonsIndex),
     * so this list must be in the same order as the selected package's lessons.
     * Globals.lessonsIndex must be set before the activity starts.
     */
    private void goItemList(int position, int id, String title) {
        Globals.lessonsIndex = position;
        Intent intent = new Intent(context, FilmListActivity.class);
        context.startActivity(intent);
    }
}
