/*
 * Lists the sections of the currently selected course for the flashcard flow, showing each title
 * in a bold font loaded from assets. Tapping a row finds that section's id in the shared Globals
 * category, course and section tree and stores its index in Globals.sectionsIndex. It then opens
 * either the flashcard creation screen or the flashcard list, depending on
 * Globals.typeViewFlashCard. Globals.categoryIndex and Globals.coursesIndex must already point at
 * the course these sections belong to before any tap.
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

import parseh.com.conference.CreateFlashcardActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.ListFlashCardActivity;
import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.model.Sections;

public class AdapterRecyclerSectionsFlashCard extends RecyclerView.Adapter<AdapterRecyclerSectionsFlashCard.ViewHolder> {
	public List<Sections> items;
	Context context;

	public AdapterRecyclerSectionsFlashCard(List<Sections> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_sections_flashcard, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// The section id, not the row position, is passed on, so the index is recovered by
		// searching the Globals tree instead of assuming the list order matches it.
		Sections itemsModel = items.get(position);

		holder.textName.setText(itemsModel.title);

		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation myFadeInAnimation = new AlphaAnimation(1.0f, 0.5f);
				v.startAnimation(myFadeInAnimation);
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
		 * Each holder loads the font whose asset path is held in the font_b_nazanin string
		 * resource, through the adapter's context.
		 */
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_b_nazanin));

		public ViewHolder(View itemView) {
			super(itemView);
			textName = (TextView) itemView.findViewById(R.id.textName);
			relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

			// typeface
			textName.setTypeface(typeface, Typeface.BOLD);

		}
	}

	private void goClustersList(int id) {
		Intent intent = new Intent(context, TargetActivity.class);
		intent.putExtra("id_value", id);
		context.startActivity(intent);

	}

	private void goItemList(int id) {

		// The index is stored before the activity starts, since the next screen looks up its
		// section through Globals.
		setIndex(id);

		Intent intent = null;

		// When typeViewFlashCard is null, nothing is started; "new" selects creation and "view"
		// selects the list.
		if (Globals.typeViewFlashCard != null) {

			if (Globals.typeViewFlashCard.equals("new"))
				intent = new Intent(context, CreateFlashcardActivity.class);

			else if (Globals.typeViewFlashCard.equals("view"))
				intent = new Intent(context, ListFlashCardActivity.class);

			context.startActivity(intent);
		}


	}

	/**
	 * Linear scan of the selected course's sections; the first section whose id matches sets
	 * Globals.sectionsIndex. For example, ids [7, 12, 15] with id 12 give index 1. With no match,
	 * the previous index stays as it was.
	 */
	public void setIndex(int id) {

		for (int x = 0; x < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); x++) {

			if (id == Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(x).id) {
				Globals.sectionsIndex = x;
				break;
			}

		}


	}
}
