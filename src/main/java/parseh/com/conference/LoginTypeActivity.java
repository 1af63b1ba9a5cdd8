/*
 * Lets the user pick a role before logging in. Opening this screen wipes the stored preferences
 * and the cached category list. A tap records the role in Globals.userType and opens
 * LoginActivity, and back asks before closing the app.
 */
package parseh.com.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class LoginTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);

        // Clears every saved preference, so returning to this screen discards whatever the
        // previous session stored.
        SharedPreferences.Editor editor = Globals.shPref.edit();
        editor.clear();
        editor.apply();

        Globals.categoryList = null;

    }

    public void buttonClicked(View v) {

        v.startAnimation(new AlphaAnimation(1f, 0.5f));
        switch (v.getId()) {
            case R.id.student:
                Globals.userType = "student";
                break;
            case R.id.teacher:
                Globals.userType = "teacher";
                break;
        }

        // Runs for any tapped view, so an id other than the two roles keeps the earlier userType
        // and still opens LoginActivity.
        Intent myIntent = new Intent(context, LoginActivity.class);
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void backButtonHandler() {

        new Alert(LoginTypeActivity.this, getResources().getString(R.string.exitMessage_title), getResources().getString(R.string.exitMessage_text), getResources().getString(R.string.exitMessage_buttonYES_text), getResources().getString(R.string.exitMessage_buttonNO_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this task's activities, then System.exit ends the process;
                // the null listener lets the other button just close the alert.
                finishAffinity();
                System.exit(0);
            }
        }, null);
    }
}
