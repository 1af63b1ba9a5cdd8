/*
 * Menu screen for the special-masters section. buttonClicked, which the layout binds to its
 * buttons, dims the tapped view and opens the educational-assistance or welfare-services screen
 * depending on the button id. Back opens MainActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class SpecialMastersActivity extends BaseActivity {

	/**
	 * Holds the most recently built intent; each click replaces it.
	 */
	Intent myIntent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_masters);

		menu();


		// title
		viewTitlesActivity(getResources().getString(R.string.title_special_masters));

	}

	@Override
	public void onBackPressed() {
		backButtonHandler();
	}

	public void buttonClicked(View v)
	{
		// Fades the tapped view from full to half opacity as touch feedback before opening the
		// next screen.
		v.startAnimation( new AlphaAnimation(1.0f, 0.5f));

		switch (v.getId())
		{
			case R.id.button_main_1:
				myIntent = new Intent(context, SpecialMastersEducationalAssistanceProgramsActivity.class);
				context.startActivity(myIntent);

				break;

			case R.id.button_main_2:
				myIntent = new Intent(context, SpecialMasterWelfareServicesActivity.class);
				context.startActivity(myIntent);
				break;
		}
	}

	/**
	 * Starts MainActivity as a new activity rather than just closing this screen.
	 */
	public void backButtonHandler()
	{
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
	}

}
