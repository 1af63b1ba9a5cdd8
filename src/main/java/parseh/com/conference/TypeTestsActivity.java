/*
 * Gives the single test-bank button the bold font from assets and sets the inherited menu and
 * title. Tapping that button opens BankTestPackagesActivity, and the back key starts
 * TargetActivity instead of leaving.
 */
package parseh.com.conference;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

/**
 * Lets the user pick the kind of test; the question bank (BankTestPackagesActivity) is the one
 * kind there is.
 */
public class TypeTestsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_tests);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold));
        ((Button) findViewById(R.id.testBank_button)).setTypeface(typeface);

        menu();
        viewTitlesActivity(getResources().getString(R.string.title_type_tests));
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void buttonClicked(View v) {
        // The fade runs for any view passed in, before its id is checked.
        v.startAnimation(new AlphaAnimation(1.0f, 0.5f));

        // Only testBank_button has a case, so any other id falls through the switch and starts
        // nothing.
        switch (v.getId()) {
            case R.id.testBank_button:
                Intent intent = new Intent(context, BankTestPackagesActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Back opens TargetActivity rather than the default back behaviour.
     */
    public void backButtonHandler() {
        // Only the new activity is started; this screen is not finished here.
        Intent intent = new Intent(context, TargetActivity.class);
        startActivity(intent);
    }
}
