/*
 * Shows one alert with the account-status chat message that an outside touch cannot cancel. Its
 * single button, or the back key, clears every entry in Globals.shPref, finishes all activities of
 * the task and ends the process.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

public class DialogChatActivity extends BaseActivity {

    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_chat);

        text = getString(R.string.CheckTheAccountStatusChat_message);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(text);
        // The only button is the negative one, with a fixed label; it runs the same reset as back.
        alert.setNegativeButton("\u062a\u0623\u06cc\u06cc\u062f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                newWork();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first, then the same reset.
        newWork();
    }

    private void newWork() {
        SharedPreferences.Editor editor = Globals.shPref.edit();
        editor.clear();
        editor.apply();

        finishAffinity();
        // After finishAffinity, the process is ended so nothing keeps running.
        System.exit(0);

    }

    private void backButtonHandler() {
    }
}
