/*
 * Shows a list of courses as tappable rows that hold only the title, in a bold font loaded from
 * assets. A tap fades the row and looks up the tapped course's id among the courses of the
 * category chosen by Globals.categoryIndex. It stores that course's list position in
 * Globals.coursesIndex and then opens SectionsFlashCardActivity. No extras go with the intent, so
 * the next screen depends on those shared globals being set first.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.SectionsFlashCardActivity;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.Courses;

public class AdapterRecyclerCoursesFlashCard extends RecyclerView.Adapter<AdapterRecyclerCoursesFlashCard.ViewHolder> {

    public List<Courses> items;

    Context context;

    public AdapterRecyclerCoursesFlashCard(List<Courses> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerCoursesFlashCard.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_courses_flashcard, viewGroup, false);
        AdapterRecyclerCoursesFlashCard.ViewHolder vh = new AdapterRecyclerCoursesFlashCard.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerCoursesFlashCard.ViewHolder viewHolder, int position) {
        final Courses itemsModel = items.get(position);

        viewHolder.textName.setText(itemsModel.title);

        // The listener captures the final itemsModel, so a click acts on the course bound at bind
        // time; each rebind of a recycled holder replaces the listener.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.5f));
                goItemList(itemsModel.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textName;

        RelativeLayout relativeLayout;

        /**
         * The typeface is built from an asset path named by a string resource each time a holder
         * is created. It uses the outer adapter's context, which is why ViewHolder is an inner,
         * non-static class.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_b_nazanin));

        public ViewHolder(View itemView) {
            super(itemView);

            textName = itemView.findViewById(R.id.textName);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);

            textName.setTypeface(typeface, Typeface.BOLD);
        }
    }

    private void goClustersList(int id) {
        Intent intent = new Intent(context, TargetActivity.class);
        intent.putExtra("id_value", id);
        context.startActivity(intent);
    }

    private void goItemList(int id) {
        // setIndex has to run before the activity starts, because the choice reaches the next
        // screen only through Globals.coursesIndex.
        setIndex(id);
        Intent intent = new Intent(context, SectionsFlashCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Searches linearly and stops at the first course whose id matches; if none matches,
     * Globals.coursesIndex keeps its previous value. It reads the courses of
     * Globals.categoryIndex, so that index must already point at the category this adapter shows.
     * Example: course ids [7, 3, 9] and a tapped id 3 set coursesIndex to 1.
     */
    public void setIndex(int id) {

        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.size(); i++) {
            if (id == Globals.categoryList.get(Globals.categoryIndex).courses.get(i).id) {
                Globals.coursesIndex = i;
                break;
            }
        }
    }

}
