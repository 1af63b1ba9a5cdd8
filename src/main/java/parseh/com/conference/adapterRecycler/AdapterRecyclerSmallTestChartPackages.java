/*
 * Lists exam result packages for the small test chart, showing only each package title in the
 * layout's default font. Tapping a row stores the package id in Globals.exam_resultsPackageId and
 * opens the chart screen, passing the choice through that shared field instead of an intent extra.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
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
import parseh.com.conference.SmallTestChartActivity;
import parseh.com.conference.model.ExamResultPackage;

public class AdapterRecyclerSmallTestChartPackages extends RecyclerView.Adapter<AdapterRecyclerSmallTestChartPackages.ViewHolder> {
	public List<ExamResultPackage> items;
	Context context;

	public AdapterRecyclerSmallTestChartPackages(List<ExamResultPackage> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_smalltest_chart_packages, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ExamResultPackage itemsModel = items.get(position);

		holder.textName.setText(itemsModel.title);

		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation myFadeInAnimation = new AlphaAnimation(1.0f, 0.5f);
				v.startAnimation(myFadeInAnimation);

				// The id comes from the model bound at this position, and every bind installs a
				// new listener, so a recycled holder always carries its current package.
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

		public ViewHolder(View itemView) {
			super(itemView);
			textName = (TextView) itemView.findViewById(R.id.textName);
			relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);


		}
	}

	private void goItemList(int exam_resultsPackageId) {

		// This is set before startActivity so the shared field already holds the chosen package
		// when the chart screen opens.
		Globals.exam_resultsPackageId = exam_resultsPackageId;

		Intent intent = new Intent(context, SmallTestChartActivity.class);
		context.startActivity(intent);

	}

	/**
	 * Scans the courses of the category at Globals.categoryIndex and stores the position of the
	 * first course whose id matches in Globals.coursesIndex. For example, course ids [4, 9] with
	 * id 9 give index 1, and no match leaves the index unchanged.
	 */
	public void setIndex(int id) {

		for (int x = 0; x < Globals.categoryList.get(Globals.categoryIndex).courses.size(); x++) {

			if (id == Globals.categoryList.get(Globals.categoryIndex).courses.get(x).id) {
				Globals.coursesIndex = x;
				break;
			}

		}


	}
}
