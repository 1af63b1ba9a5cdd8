/*
 * Lists the sections of the selected course for target review. Each row shows the title plus a
 * review count, target number and target time taken from the section's first consultation, or
 * zeros when it has none. Tapping a row stores the row position in Globals.sectionsIndex and reads
 * that consultation's count back through the Globals category, course and section tree. It then
 * opens the ready screen while the count is below 4, and the chapter editing screen otherwise. The
 * position is used directly as an index into the Globals sections list, so the items must follow
 * the same order.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.TargetEditChapterActivity;
import parseh.com.conference.TargetReadyActivity;
import parseh.com.conference.model.Sections;

public class AdapterRecyclerSectionsTarget extends RecyclerView.Adapter<AdapterRecyclerSectionsTarget.ViewHolder> {
	public List<Sections> items;
	Context context;

	public AdapterRecyclerSectionsTarget(List<Sections> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_sections_target, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		Sections itemsModel = items.get(position);

		holder.textName.setText(itemsModel.title);

		// Only the first consultation is displayed; an empty list falls back to zero values
		// instead of calling get(0).
		if (itemsModel.consultations.size() > 0) {
			holder.count.setText("مرتبه مرور: " + itemsModel.consultations.get(0).count);
			holder.number.setText("تارگت: " + itemsModel.consultations.get(0).number);
			holder.time.setText(context.getResources().getString(R.string.timeTarget_title) + " " + formatTimers(itemsModel.consultations.get(0).time));
		} else {
			holder.count.setText("مرتبه مرور: 0");
			holder.number.setText("تارگت: 0");
			holder.time.setText(context.getResources().getString(R.string.timeTarget_title) + " 0");
		}
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation myFadeInAnimation = new AlphaAnimation(1.0f, 0.5f);
				v.startAnimation(myFadeInAnimation);
				goItemList(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView textName, number, count, time;
		RelativeLayout relativeLayout;

		Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_b_nazanin));

		public ViewHolder(View itemView) {
			super(itemView);
			textName = (TextView) itemView.findViewById(R.id.textName);
			count = (TextView) itemView.findViewById(R.id.count);
			number = (TextView) itemView.findViewById(R.id.number);
			time = (TextView) itemView.findViewById(R.id.time);
			relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

			// typeface
			textName.setTypeface(typeface, Typeface.BOLD);
			count.setTypeface(typeface, Typeface.BOLD);
			number.setTypeface(typeface, Typeface.BOLD);
			time.setTypeface(typeface, Typeface.BOLD);

		}
	}

	/**
	 * Splits a duration in seconds into whole hours and leftover minutes, dropping seconds. 3900
	 * gives 1 hour and 5 minutes in the joined form, 3600 gives hours only, and 120 gives minutes
	 * only. A positive value under 60, such as 30, yields an empty result, and zero or a negative
	 * value yields "0".
	 */
	private String formatTimers(int time) {
		int hours = time / 3600;
		int minutes = (time / 60) % 60;

		String result = "";

		if (time > 0) {
			if (hours > 0 && minutes > 0) result = hours + " ساعت  " + "و " + minutes + " دقیقه";
			else {
				if (hours > 0) result = hours + " ساعت";
				if (minutes > 0) result += minutes + " دقیقه";
			}
		} else
			result = "0";

		return result;
	}

	private void goClustersList(int id) {
		Intent intent = new Intent(context, TargetActivity.class);
		intent.putExtra("id_value", id);
		context.startActivity(intent);

	}

	private void goItemList(int position) {

		Globals.sectionsIndex = position;

		// Stays 0 when the lookup throws, for example when the section has no consultations, which
		// leads to the ready screen.
		int counter = 0;
		try {
			counter = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).count;
		} catch (Exception e) {

		}

		Intent intent = null;
		// A count of 3 opens TargetReadyActivity; a count of 4 or more opens
		// TargetEditChapterActivity.
		if (counter < 4)
			intent = new Intent(context, TargetReadyActivity.class);
		else
			intent = new Intent(context, TargetEditChapterActivity.class);
		context.startActivity(intent);

	}
}
