/*
 * Shows the titles of educational-assistance programs, each paired with a contact row that starts
 * hidden. clickToLink, which the layout binds to the titles, reveals the row paired with the
 * tapped title and plays a slide-in animation on it. The pairing is fixed by id: title1 opens
 * mobile_number1 and so on up to 4. Once shown, a row stays visible.
 */
package parseh.com.conference;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SpecialMastersEducationalAssistanceProgramsActivity extends BaseActivity {

	LinearLayout mobile_number1,mobile_number2,mobile_number3,mobile_number4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_masters_educational_assistance_programs);

		menu();

		viewTitlesActivity(getResources().getString(R.string.title_special_masters) + "  >  " + getResources().getString(R.string.title_special_masters_educational_assistance_programs));

		// All four rows are hidden at creation, so each one appears only after its title is
		// tapped.
		mobile_number1 = (LinearLayout) findViewById(R.id.mobile_number1);
		mobile_number1.setVisibility(View.GONE);

		mobile_number2 = (LinearLayout) findViewById(R.id.mobile_number2);
		mobile_number2.setVisibility(View.GONE);

		mobile_number3 = (LinearLayout) findViewById(R.id.mobile_number3);
		mobile_number3.setVisibility(View.GONE);

		mobile_number4 = (LinearLayout) findViewById(R.id.mobile_number4);
		mobile_number4.setVisibility(View.GONE);
	}

	public void backButtonHandler()
	{
	}

	public void clickToLink(View v)
	{
		// The animation is loaded again on each click, so tapping a title whose row is already
		// visible replays the slide-in on that row.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);

		switch (v.getId())
		{
			case R.id.title1:

				mobile_number1.setVisibility(View.VISIBLE);
				mobile_number1.startAnimation(animation);

				break;
			case R.id.title2:

				mobile_number2.setVisibility(View.VISIBLE);
				mobile_number2.startAnimation(animation);

				break;

			case R.id.title3:

				mobile_number3.setVisibility(View.VISIBLE);
				mobile_number3.startAnimation(animation);

				break;

			case R.id.title4:

				mobile_number4.setVisibility(View.VISIBLE);
				mobile_number4.startAnimation(animation);

				break;
		}

	}
}
