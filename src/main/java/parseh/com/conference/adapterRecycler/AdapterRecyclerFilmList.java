/*
 * Lists movies with a title, an optional description, an optional short description and an icon
 * chosen by the movie's download flag. A tap fades the row and finds the movie by id among the
 * films of the lesson selected by Globals.packagesIndex and Globals.lessonsIndex. It stores that
 * position in Globals.filesIndex and opens FilmPlayerActivity with no extras, so the player picks
 * the film from shared state.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.FilmPlayerActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.model.Movies;

public class AdapterRecyclerFilmList extends RecyclerView.Adapter<AdapterRecyclerFilmList.ViewHolder> {

    public List<Movies> items;

    Context context;

    public AdapterRecyclerFilmList(List<Movies> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerFilmList.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_film_list, viewGroup, false);
        AdapterRecyclerFilmList.ViewHolder vh = new AdapterRecyclerFilmList.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerFilmList.ViewHolder viewHolder, int position) {
        final Movies itemsModel = items.get(position);

        viewHolder.title.setText(itemsModel.title);

        // Visibility is set in both branches because holders are recycled: a row that hid the
        // description for one movie must show it again for the next. Short descriptions are
        // handled the same way below.
        if (itemsModel.description != null){
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(itemsModel.description);
        }else{
            viewHolder.description.setVisibility(View.GONE);
        }

        if (itemsModel.short_desc != null){
            viewHolder.short_desc.setVisibility(View.VISIBLE);
            viewHolder.short_desc.setText(itemsModel.short_desc);
        }else{
            viewHolder.short_desc.setVisibility(View.GONE);
        }

        // The download flag picks one of two drawables, and each bind sets the icon again so
        // recycled rows never keep the previous movie's icon.
        if (itemsModel.statusDownload){
            viewHolder.filmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.select_film2_icon, context.getTheme()));
        }else{
            viewHolder.filmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.select_film_icon, context.getTheme()));
        }

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.5f));
                goItemList(position, itemsModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        TextView short_desc;

        ImageView filmIcon;

        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            short_desc = itemView.findViewById(R.id.short_desc);
            filmIcon = itemView.findViewById(R.id.filmIcon);
        }
    }

    /**
     * Searches by id instead of using position, so the stored index points into the global films
     * list even if items is ordered differently. If no film matches, Globals.filesIndex keeps its
     * old value and the player still opens. Example: film ids [4, 8, 2] and a tapped id 2 give
     * filesIndex 2. Globals.packagesIndex and Globals.lessonsIndex must already be set by the
     * earlier screens.
     */
    private void goItemList(int position, Movies itemsModel) {
        for (int i = 0; i < Globals.packagesFilmList.get(Globals.packagesIndex).lessons.get(Globals.lessonsIndex).films.size(); i++) {
            if (Globals.packagesFilmList.get(Globals.packagesIndex).lessons.get(Globals.lessonsIndex).films.get(i).id == itemsModel.id) {
                Globals.filesIndex = i;
                break;
            }
        }
        Intent intent = new Intent(context, FilmPlayerActivity.class);
        context.startActivity(intent);
    }

}
