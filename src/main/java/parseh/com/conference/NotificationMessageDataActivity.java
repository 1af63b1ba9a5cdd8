/*
 * Routes a notification launch. It starts SplashActivity when Globals.titlesGlobals is still null,
 * which MainActivity's onCreate sets, and MainActivity otherwise. It then finishes itself on
 * pause, so it stays out of the back stack.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;

public class NotificationMessageDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Intent intent;
        if (Globals.titlesGlobals == null) {
            intent = new Intent( getApplicationContext(), SplashActivity.class);
        } else {
            intent = new Intent( getApplicationContext(), MainActivity.class);
        }
        startActivity( intent );
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
