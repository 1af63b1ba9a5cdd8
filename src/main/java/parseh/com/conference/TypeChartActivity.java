/*
 * Sends the two chart buttons to their screens and makes the back key start TargetActivity.
 * onCreate sets the layout, gives both buttons the bold font loaded from assets, then calls the
 * inherited menu() and viewTitlesActivity with the chart title. buttonClicked fades the tapped
 * view and chooses the screen to open by the view's id.
 */
package parseh.com.conference;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

/**
 * Lets the user pick a chart: the target chart of the category (TargetChartActivity) or the
 * chapter quiz charts (SmallTestChartListActivity).
 */
public class TypeChartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_chart);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold));
        ((Button) findViewById(R.id.targetChart_button)).setTypeface(typeface);
        ((Button) findViewById(R.id.smallChart_button)).setTypeface(typeface);

        menu();
        viewTitlesActivity(getResources().getString(R.string.title_chart_target_button));
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void buttonClicked(View v) {
        // The fade starts before the id is checked, so it runs for any view passed in.
        v.startAnimation(new AlphaAnimation(1.0f, 0.5f));

        Intent intent;
        switch (v.getId()) {
            case R.id.targetChart_button:
                intent = new Intent(context, TargetChartActivity.class);
                break;
            case R.id.smallChart_button:
                intent = new Intent(context, SmallTestChartListActivity.class);
                break;
            // Any other id returns before startActivity, so nothing opens even though the fade has
            // started.
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Back opens TargetActivity rather than the default back behaviour.
     */
    public void backButtonHandler() {
        // Only the new activity is started; nothing here finishes this screen.
        Intent intent = new Intent(context, TargetActivity.class);
        startActivity(intent);
    }
}
