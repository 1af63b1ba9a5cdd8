/*
 * Shows a two-option screen; each button sets a shared category code in Globals and opens the next
 * screen, while Back opens the main screen.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class TargetUnitActivity extends BaseActivity {
    Intent myIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_unit);
        menu();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Fades the tapped view to half opacity, then routes by its id; any other id gets only the
     * animation.
     */
    public void buttonClicked(View view) {

        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
        view.startAnimation(buttonClick);

        switch (view.getId()) {

            case R.id.button_main_1:
                // The global code is set before the screen starts, so it is already in place when
                // that screen opens.
                Globals.categoryType = "1";
                myIntent = new Intent(context, TargetTypeActivity.class);
                this.startActivity(myIntent);
                break;
            case R.id.button_main_2:
                Globals.categoryType = "3";
                myIntent = new Intent(context, TargetActivity.class);
                this.startActivity(myIntent);
                break;

        }
    }

    /**
     * Starts MainActivity as a new activity rather than running the default Back behavior.
     */
    public void backButtonHandler() {
        Intent myIntent = new Intent(context, MainActivity.class);
        this.startActivity(myIntent);
    }
}
