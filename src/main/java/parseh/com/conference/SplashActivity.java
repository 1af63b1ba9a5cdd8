/*
 * Runs the launch screen. It shows a spinner and requests the Firebase messaging token. After one
 * second it plays a sound, and after two seconds it asks the server whether this build must
 * update. When no newer version is reported, or the user declines an optional update, saved login
 * fields are copied from SharedPreferences into Globals. The user then goes to
 * FlashcardPermissionActivity if a token was saved, otherwise to LoginTypeActivity. The Persian
 * locale is applied synchronously at the end of init, before either delayed step runs.
 */
package parseh.com.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import parseh.com.conference.model.Version;
import parseh.com.conference.model.VersionData;
import parseh.com.conference.model.VersionNew;
import parseh.com.conference.model.VersionOld;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Public and static so other classes can read it; it keeps its initial value until the
     * two-second step in init assigns it.
     */
    public static String versionName = "0.0.0";
    private ProgressBar progressBar;
    private MediaPlayer splashSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        init();


    }

    private void init() {

        // Clears the cached category list so that TargetActivity fetches a fresh copy from the
        // server on its next visit.
        Globals.categoryList = null;

        //token
        FirebaseApp.initializeApp(SplashActivity.this);
        // The token request is asynchronous and does not hold up the splash flow. On failure only
        // a warning is logged and Globals.notificationCreateToken stays as it was. On success a
        // token that is already set is kept rather than replaced.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("token Error ---->>", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        if (Globals.notificationCreateToken == null)
                            Globals.notificationCreateToken = task.getResult();
                    }
                });


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The player releases itself when playback completes, so the field must not be
                // used after that point.
                splashSound = MediaPlayer.create(SplashActivity.this, R.raw.sound);
                splashSound.setOnCompletionListener(MediaPlayer::release);
                splashSound.start();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request is only enqueued and returns at once, so versionName is assigned
                // before the response callback runs.
                updateVersion();
                versionName = "0.0.24";
            }
        }, 2000);

        //set language
        setLocale(new Locale("fa", "ir"));

    }

    private void updateVersion() {

        // Version code sent to the server; a null new_version in the reply means no update is
        // offered for it.
        int version=24;
        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<Version> call = apiInterface.versionUpdate(version);
        call.enqueue(new Callback<Version>() {

            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {

                if (response.isSuccessful()) {

                    VersionData versionData = response.body().data;
                    // No update reported, so the flow goes straight to the saved-login check.
                    if (versionData.new_version == null) {

                        checkSavedVariable();

                    } else {

                        final VersionNew versionProperties = versionData.new_version;
                        final VersionOld versionOldProperties = versionData.old_version;

                        // The first listener opens the server-supplied link with an ACTION_VIEW
                        // intent. The second reads old_version.force: 0 lets the user continue
                        // into the app, and any other value hands off to statusClickedDialog(0).
                        new Alert(SplashActivity.this, getResources().getString(R.string.updateMessage_title_text), versionProperties.message, getResources().getString(R.string.updateMessage_buttonYES_text), getResources().getString(R.string.updateMessage_buttonNO_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse(versionProperties.link);
                                Intent intent = new Intent();
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                                startActivity(intent);
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (versionOldProperties.force == 0)
                                    checkSavedVariable();
                                else
                                    statusClickedDialog(0);
                            }
                        });
                    }
                } else {
                    // A non-2xx reply stops the spinner and leaves the user on this screen with a
                    // toast; no navigation happens from here.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_connect_version), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                // A network or conversion failure builds the connection alert with no click
                // listeners, so nothing in this method retries the version check.
                new Alert(SplashActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton), getResources().getString(R.string.CheckTheInternetStatus_cancelButton));

            }

        });
    }

    //if exist data saved customer
    private void checkSavedVariable() {

        // Each saved field follows the same rule: a present key yields its stored string, and an
        // absent key yields an empty string rather than null.
        SharedPreferences pref = getSharedPreferences(Globals.MyPref, MODE_PRIVATE);

        //check and set variable
        Globals.name = pref.contains(Globals.savedName) ? pref.getString(Globals.savedName, null) : "";
        Globals.lastname = pref.contains(Globals.savedLastname) ? pref.getString(Globals.savedLastname, null) : "";
        Globals.username = pref.contains(Globals.savedUsername) ? pref.getString(Globals.savedUsername, null) : "";
        Globals.nc = pref.contains(Globals.savedNc) ? pref.getString(Globals.savedNc, null) : "";
        Globals.password = pref.contains(Globals.savedPassword) ? pref.getString(Globals.savedPassword, null) : "";
        Globals.userType = pref.contains(Globals.savedUserType) ? pref.getString(Globals.savedUserType, null) : "";

        // Kept in Globals so code outside this activity can use the same preferences file.
        Globals.shPref = pref;

        //کلید وارد شده است
        if (pref.contains(Globals.savedToken)) {
            Globals.token = pref.getString(Globals.savedToken, null);
            Intent intent = new Intent(SplashActivity.this, FlashcardPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else
            startActivity(new Intent(SplashActivity.this, LoginTypeActivity.class));

    }

    //    set language
    private void setLocale(Locale locale) {

        Resources resources=getResources();
        Configuration configuration = resources.getConfiguration();
        resources.getDisplayMetrics();
        // updateConfiguration applies the locale to this activity's Resources, so strings loaded
        // afterwards, including those in updateVersion, resolve for fa-IR.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

    }
}
