/*
 * Shows a list of flashcards with each card's title and review counter, both in a bold font loaded
 * from assets. Tapping a row fades it and opens ViewFlashCardActivity with the card's _ID as the
 * "id_value" extra, so the chosen card travels in the intent instead of through Globals.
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

import java.util.ArrayList;

import parseh.com.conference.R;
import parseh.com.conference.TargetActivity;
import parseh.com.conference.ViewFlashCardActivity;
import parseh.com.conference.model.FlashCard;

public class AdapterRecyclerViewFlashCard extends RecyclerView.Adapter<AdapterRecyclerViewFlashCard.ViewHolder> {

	public ArrayList<FlashCard> items;
	Context context;
	AdapterRecyclerViewFlashCard adapter;

	public AdapterRecyclerViewFlashCard(ArrayList<FlashCard> items, Context context) {
		this.items = items;
		this.context = context;
		adapter = this;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_flash_card, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final FlashCard itemsModel = items.get(position);

		holder.textName.setText(itemsModel.TITLE);
		// READYCOUNTER is appended as is after the label, with no formatting.
		holder.readyCounter.setText("مرتبه مرور: " + itemsModel.READYCOUNTER);

		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation myFadeInAnimation = new AlphaAnimation(1.0f, 0.5f);
				v.startAnimation(myFadeInAnimation);

				goItemList(position, itemsModel._ID);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView textName, readyCounter;
		RelativeLayout relativeLayout;

		/**
		 * Loaded per holder from the asset path in the font_b_nazanin string resource; as an inner
		 * class, the holder reaches the adapter's context for this.
		 */
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_b_nazanin));

		public ViewHolder(View itemView) {
			super(itemView);
			textName = (TextView) itemView.findViewById(R.id.textName);
			readyCounter = (TextView) itemView.findViewById(R.id.readyCounter);
			relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

			// typeface
			textName.setTypeface(typeface, Typeface.BOLD);
			readyCounter.setTypeface(typeface, Typeface.BOLD);

		}
	}

	private void goClustersList(int id) {
		Intent intent = new Intent(context, TargetActivity.class);
		intent.putExtra("id_value", id);
		context.startActivity(intent);

	}

	/**
	 * The activity is started from the adapter's context, using the same "id_value" extra key that
	 * goClustersList uses for ids.
	 */
	private void goItemList(int position, int id) {

		Intent intent = new Intent(context, ViewFlashCardActivity.class);
		intent.putExtra("id_value", id);
		context.startActivity(intent);


	}

}
