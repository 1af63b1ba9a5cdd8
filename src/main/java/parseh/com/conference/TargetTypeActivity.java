/*
 * Records which kind of category the user picked, as a type code and a matching title in Globals,
 * and then opens TargetActivity. Back leads to MainActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class TargetTypeActivity extends BaseActivity {

    Intent myIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_type);
        menu();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void buttonClicked(View v) {
        Animation animation = new AlphaAnimation(1.0f, 0.5f);
        v.startAnimation(animation);

        // Each listed button sets the code and its title together, so the two Globals values
        // always change as a pair.
        switch (v.getId()) {
            case R.id.button_main_resident:
                Globals.categoryType = "1";
                Globals.categoryTypeTitle = getResources().getString(R.string.title_residenti_activity);
                break;
            case R.id.button_main_board:
                Globals.categoryType = "2";
                Globals.categoryTypeTitle = getResources().getString(R.string.title_bord_activity);
                break;
            case R.id.button_main_melli:
                Globals.categoryType = "4";
                Globals.categoryTypeTitle = getResources().getString(R.string.title_melli_activity);
                break;
        }

        // Reached for every id, so a view not listed above still opens TargetActivity with
        // whatever type Globals already held.
        myIntent = new Intent(context, TargetActivity.class);
        startActivity(myIntent);

    }

    /**
     * Back opens MainActivity instead of finishing this screen.
     */
    public void backButtonHandler() {
        Intent myIntent = new Intent(context, MainActivity.class);
        startActivity(myIntent);
    }
}
