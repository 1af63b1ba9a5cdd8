/*
 * Shows a fixed informational text about private question answering. onCreate builds the menu and
 * a two-part breadcrumb title, then styles a JustifiedTextView with an asset font, a list-size
 * font and a black color before setting its text from resources.
 */
package parseh.com.conference;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;

import parseh.com.conference.JustifiedTextView.JustifiedTextView;

public class AnswerQuestionPrivateActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_question_private);
		menu();
		viewTitlesActivity(getResources().getString(R.string.title_answer_question)+"  >  "+getResources().getString(R.string.title_answer_question_private));

		Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_vazir));
		// This reuses the aboutText view id, so the layout for this screen must define a
		// JustifiedTextView with that id.
		JustifiedTextView about = findViewById(R.id.aboutText);
		about.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.font_size_text_lists_questions));
		about.setLineSpacing(getResources().getInteger(R.integer.line_size_text_question));
		about.setTextColor(getResources().getColor(R.color.black));
		about.setTypeFace(typeface, Typeface.NORMAL);
		about.setText(getResources().getString(R.string.text_answer_question_private));
	}

	public void backButtonHandler() {

	}

}
