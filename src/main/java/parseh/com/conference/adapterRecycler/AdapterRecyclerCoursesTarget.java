/*
 * Lists courses with their title, a factor label when the factor is non-zero, an average line, a
 * sum line and a duration built from seconds. The average line is hidden when the course number is
 * negative. A tap fades the row, writes the adapter position into Globals.coursesIndex and opens
 * SectionsActivity without extras, so that screen reads the chosen course from shared state. The
 * rows show each course's own sum field rather than the constructor's sum.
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
import parseh.com.conference.SectionsActivity;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.Courses;

public class AdapterRecyclerCoursesTarget  extends RecyclerView.Adapter<AdapterRecyclerCoursesTarget.ViewHolder> {

    public List<Courses> items;
    public int sum;
    Context context;

    public AdapterRecyclerCoursesTarget(List<Courses> items, Context context, int sum) {
        this.items = items;
        this.context = context;
        this.sum = sum;
    }

    @Override
    public AdapterRecyclerCoursesTarget.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_courses_target, viewGroup, false);
        AdapterRecyclerCoursesTarget.ViewHolder vh = new AdapterRecyclerCoursesTarget.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerCoursesTarget.ViewHolder viewHolder, int position) {
        final Courses itemsModel = items.get(position);

        // A factor of 0 shows the title alone.
        if (itemsModel.factor == 0){
            viewHolder.textName.setText(itemsModel.title);
        }else{
            // A fractional factor is printed as is. A whole factor is cast to int, so 2.0
            // prints as "2".
            if (itemsModel.factor > (int) itemsModel.factor){
                viewHolder.textName.setText(itemsModel.title + " ( ضریب: " + itemsModel.factor +" )");
            }else{
                viewHolder.textName.setText(itemsModel.title + " ( ضریب: " + (int) itemsModel.factor +" )");
            }
        }

        // Visibility is set in both branches because holders are recycled. The average text is set
        // either way, so a row that becomes visible again shows the current value.
        if (itemsModel.number < 0){
            viewHolder.averageQuorum.setVisibility(View.GONE);
        }else{
            viewHolder.averageQuorum.setVisibility(View.VISIBLE);
        }
        viewHolder.averageQuorum.setText("میانگین: " + itemsModel.number);
        viewHolder.targetSum.setText("جمع: " + itemsModel.sum);

        // The label comes from a string resource and is followed by the formatted duration; for
        // example, 5400 seconds gives the hour count 1 and the minute count 30.
        viewHolder.time.setText(context.getResources().getString(R.string.timeTarget_title) + " " + formatTimers(itemsModel.time));

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1f, 0.5f));
                // Uses the bind-time position directly as the course index, unlike the flash-card
                // adapter, which searches by id. This adapter's items must therefore be in the
                // same order as the courses that index is later used against.
                goItemList(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView averageQuorum;
        TextView targetSum;
        TextView textName;
        TextView time;

        RelativeLayout relativeLayout;

        /**
         * Each new holder loads the font from assets through the outer adapter's context.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_b_nazanin));

        public ViewHolder(View itemView) {
            super(itemView);

            averageQuorum = itemView.findViewById(R.id.averageQuorum);
            targetSum = itemView.findViewById(R.id.targetSum);
            textName = itemView.findViewById(R.id.textName);
            time = itemView.findViewById(R.id.time);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);

            textName.setTypeface(typeface, Typeface.BOLD);
            averageQuorum.setTypeface(typeface, Typeface.BOLD);
            targetSum.setTypeface(typeface, Typeface.BOLD);
            time.setTypeface(typeface, Typeface.BOLD);

        }
    }

    /**
     * Splits seconds into whole hours and the leftover minutes and drops any remaining seconds.
     * When both are non-zero, both units are joined. Otherwise only the non-zero unit is shown, so
     * 3600 gives hours alone and 1800 gives minutes alone. A positive time under 60, such as 45,
     * leaves both at zero and returns an empty string, while zero or a negative time returns "0".
     */
    private String formatTimers(int time){

        int hours = time / 3600;
        // The modulo keeps only the minutes past the full hours: 5430 seconds is 90 whole minutes,
        // which becomes 30.
        int minutes = (time / 60) % 60;

        String tempData = "";
        if (time > 0){
            if (hours > 0 && minutes > 0){
                tempData = hours + " ساعت " + " و " + minutes + " دقیقه" ;
            }else{
                // At most one unit is non-zero here. The second assignment keeps the hours text
                // unless the minutes are positive.
                tempData = hours > 0 ? hours + " ساعت" : "";
                tempData = minutes > 0 ? minutes + " دقیقه" : tempData;
            }
        }else{
            tempData = "0";
        }

        return tempData;
    }

    private void goClustersList(int id) {
        Intent intent = new Intent(context, TargetActivity.class);
        intent.putExtra("id_value", id);
        context.startActivity(intent);
    }

    private void goItemList(int position) {
        // Set before starting the activity, since the index is the only way the choice reaches it.
        Globals.coursesIndex = position;
        Intent intent = new Intent(context, SectionsActivity.class);
        context.startActivity(intent);
    }

}
