/*
 * Lists film packages with a title, an optional thumbnail loaded by Glide into a zoomable
 * PhotoView, and a description. Each row's background and description colour come from one of four
 * styles that repeat every four rows. A tap fades the row, stores its position in
 * Globals.packagesIndex and opens FilmLessonsActivity without extras. Every bind also writes the
 * package's thumbnail field to the debug log.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import parseh.com.conference.FilmLessonsActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.model.Packages;

public class AdapterRecyclerFilmPackages extends RecyclerView.Adapter<AdapterRecyclerFilmPackages.ViewHolder> {

    public List<Packages> items;

    Context context;

    /**
     * Set to this by the two-argument constructor; the no-argument constructor leaves it, items
     * and context null.
     */
    AdapterRecyclerFilmPackages adapter;

    public AdapterRecyclerFilmPackages() {}

    public AdapterRecyclerFilmPackages(List<Packages> items, Context context) {
        this.items = items;
        this.context = context;
        this.adapter = this;
    }

    @Override
    public AdapterRecyclerFilmPackages.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recycler_film_packages, viewGroup, false);
        AdapterRecyclerFilmPackages.ViewHolder vh = new AdapterRecyclerFilmPackages.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerFilmPackages.ViewHolder viewHolder, int position) {
        final Packages itemsModel = items.get(position);

        Log.d("aaaaaa", "------onBindViewHolder: " + itemsModel.thumbnail);

        viewHolder.title.setText(itemsModel.title);

        // cycle through four colour styles by position
        double quarters = (position + 1) / 4.0;
        // fraction is the fractional part of (position+1)/4. Positions 0, 1, 2 and 3 give 0.25, 0.5, 0.75 and
        // 0.0, and position 4 starts over. The exact == tests hold because quarters are exact in a
        // double.
        double fraction = quarters - (int) quarters;

        // Every position falls into exactly one of the four branches, and each branch sets both
        // the background and the text colour, so a recycled row never keeps an earlier row's
        // style.
        if (fraction == 0.25){
            viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_package_color_1_film));
            viewHolder.description.setTextColor(context.getResources().getColor(R.color.text1_package_film));
        } else if (fraction == 0.5){
            viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_package_color_2_film));
            viewHolder.description.setTextColor(context.getResources().getColor(R.color.text2_package_film));
        } else if (fraction == 0.75){
            viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_package_color_3_film));
            viewHolder.description.setTextColor(context.getResources().getColor(R.color.text3_package_film));
        } else if (fraction == 0.00){
            viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_package_color_4_film));
            viewHolder.description.setTextColor(context.getResources().getColor(R.color.text4_package_film));
        }

        // thumbnail_url is compared with equals, so it must be non-null. An empty URL hides the
        // photo view, and both branches set visibility for recycled rows.
        if (!itemsModel.thumbnail_url.equals("")) {
            viewHolder.photo_view.setVisibility(View.VISIBLE);
            Glide.with(context).load(itemsModel.thumbnail_url).into(viewHolder.photo_view);
        } else {
            viewHolder.photo_view.setVisibility(View.GONE);
        }

        // A null description clears the text so a recycled row does not keep the previous
        // package's description.
        if (itemsModel.description != null){
            viewHolder.description.setText(itemsModel.description);
        }else{
            viewHolder.description.setText("");
        }

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonAnimation(v);
                goItemList(position);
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

        PhotoView photo_view;

        RelativeLayout relativeLayout;

        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            photo_view = itemView.findViewById(R.id.photo_view);
        }
    }

    private void goItemList(int position) {
        // The position is used directly as the package index, and the film-list adapter reads
        // Globals.packagesFilmList.get(Globals.packagesIndex). The items here must therefore be in
        // the same order as Globals.packagesFilmList.
        Globals.packagesIndex = position;
        Intent intent = new Intent(context, FilmLessonsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Plays the same fade from full to half opacity that the other adapters start directly on a
     * tapped row.
     */
    private void buttonAnimation(View view){
        AlphaAnimation buttonAnimate = new AlphaAnimation(1f, 0.5f);
        view.startAnimation(buttonAnimate);
    }
}
