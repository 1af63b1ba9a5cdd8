/*
 * Shows a fixed about text. onCreate builds the shared menu and title through BaseActivity, then
 * styles a JustifiedTextView with an asset font, sizes taken from integer resources and a white
 * color, and finally sets the text from a string resource.
 */
package parseh.com.conference;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;

import parseh.com.conference.JustifiedTextView.JustifiedTextView;

public class AboutActivity extends BaseActivity
{

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		menu();
		viewTitlesActivity(getResources().getString(R.string.about_title));

		// The font path is read from a string resource, so that resource must name a file that
		// exists in assets.
		Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold));
		JustifiedTextView about = findViewById(R.id.aboutText);
		about.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.font_size_text_question));
		about.setLineSpacing(getResources().getInteger(R.integer.line_size_text_question));
		about.setTextColor(getResources().getColor(R.color.white));
		about.setTypeFace(typeface, Typeface.NORMAL);
		about.setText(getResources().getString(R.string.aboutText));
	}

	public void backButtonHandler() {

	}

}
