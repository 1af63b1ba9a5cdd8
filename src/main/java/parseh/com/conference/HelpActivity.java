/*
 * Builds the help screen: after menu() and the title, it styles the JustifiedTextView with the
 * bold font asset, text size and line spacing from integer resources, and white text, then hands
 * it the help string.
 */
package parseh.com.conference;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;

import parseh.com.conference.JustifiedTextView.JustifiedTextView;

/**
 * Static help page, written like AboutActivity: the body is drawn by JustifiedTextView.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        menu();
        viewTitlesActivity(getResources().getString(R.string.menu_help));

        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold));
        JustifiedTextView help = findViewById(R.id.helpText);
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.font_size_text_question));
        help.setLineSpacing(getResources().getInteger(R.integer.line_size_text_question));
        help.setTextColor(getResources().getColor(R.color.white));
        // Each setter resets the layout and setText comes last, but lines are only broken at the
        // next measure, so the call order does not change the result.
        help.setTypeFace(typeface, Typeface.NORMAL);
        help.setText(getResources().getString(R.string.helpText));
    }
}
