/*
 * Collects a username and password and sends them to one of two login calls, chosen by
 * checkTeacherUser(). On success the returned user is put into Globals and the shared preferences
 * before the next screen opens. While a request runs, the progress bar shows and the login button
 * is disabled, and both callbacks undo this. A server error shows the message from its JSON body
 * when there is one. A network failure opens the internet-status Alert. The login_hide extra
 * decides whether back, or the back button, leads anywhere.
 */
package parseh.com.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import parseh.com.conference.model.Data;
import parseh.com.conference.model.User;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login for the user type chosen in LoginTypeActivity (Globals.userType): students through
 * "login", teachers through "teacher/login". On success it saves what SplashActivity reads back
 * and opens FlashcardPermissionActivity. The extra "login_hide" comes with a token the server
 * rejected: the user type stays as it is, so the way back to the user type choice is hidden.
 */
public class LoginActivity extends BaseActivity {

    EditText usernameText, passwordText;
    Button loginButton, backButton;
    ProgressBar progressBar;
    /**
     * Read from the intent and false when the extra is absent, in which case back returns to the
     * user type choice.
     */
    boolean loginHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView loginTitle = findViewById(R.id.loginTitle);
        usernameText = findViewById(R.id.username);
        passwordText = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);
        backButton = findViewById(R.id.backLoginType);
        progressBar = findViewById(R.id.progressbar);
        // Hidden until a request is sent.
        progressBar.setVisibility(View.GONE);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_vazir));
        loginTitle.setTypeface(typeface);
        usernameText.setTypeface(typeface);
        passwordText.setTypeface(typeface);
        loginButton.setTypeface(typeface);
        backButton.setTypeface(typeface);

        // The same checkTeacherUser() test picks the endpoint in login(), so the title and the
        // endpoint match.
        loginTitle.setText(getResources().getString(checkTeacherUser() ? R.string.login_title_teacher : R.string.login_title_student));

        loginHide = getIntent().getBooleanExtra("login_hide", false);
        // Only the button is hidden here. onBackPressed also goes through backButtonHandler, which
        // checks the same flag.
        if (loginHide)
            backButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void buttonClicked(View v) {

        // Feedback for the tap. Both buttons share this handler and are told apart by view id.
        v.startAnimation(new AlphaAnimation(1f, 0.5f));
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.backLoginType:
                backButtonHandler();
                break;
        }
    }

    private void login() {

        // Only the username is trimmed. The password is sent exactly as typed, spaces included.
        final String username = usernameText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        // Empty fields stop here with a toast, so no request starts and the button stays enabled.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(context, getString(R.string.login_empty_fields), Toast.LENGTH_LONG).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // A disabled button blocks a second request while one is in flight.
        loginButton.setEnabled(false);

        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<User> call = checkTeacherUser() ? apiInterface.loginTeacherCall(username, password) : apiInterface.loginCall(username, password);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Retrofit on Android calls back on the main thread, so the views are updated
                // directly.
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);

                if (response.isSuccessful()) {
                    // The typed password is passed along because saveUser stores it with the
                    // returned fields.
                    saveUser(response.body().data, password);
                    Intent intent = new Intent(context, FlashcardPermissionActivity.class);
                    startActivity(intent);
                } else {
                    // The server answers errors as {"message": "..."}; that text is shown as it is.
                    String message = getString(R.string.error_connect_login);
                    try {
                        // Anything that is not an object with "message" keeps the default text. An
                        // unreadable body lands in the catch and also keeps it.
                        JsonElement body = new JsonParser().parse(response.errorBody().string());
                        if (body.isJsonObject() && body.getAsJsonObject().has("message"))
                            message = body.getAsJsonObject().get("message").getAsString();
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                // The Alert is shown over this screen, which stays put with the button enabled for
                // a retry.
                new Alert(LoginActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton), getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    /**
     * Sets the session and saves it under the keys SplashActivity reads back.
     */
    private void saveUser(Data data, String password) {

        // Globals.token is set before the next screen opens, so that screen's requests can use it.
        Globals.token = data.api_token;
        Globals.name = data.name;
        Globals.lastname = data.last_name;
        Globals.username = data.username;
        Globals.nc = data.nc;
        Globals.password = password;
        Globals.type = String.valueOf(data.type);
        // A missing thumbnail becomes "", so this field is not null after login.
        Globals.thumbnailUrl = data.thumbnail_url == null ? "" : data.thumbnail_url;

        SharedPreferences pref = getSharedPreferences(Globals.MyPref, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Globals.savedToken, Globals.token);
        editor.putString(Globals.savedName, Globals.name);
        editor.putString(Globals.savedLastname, Globals.lastname);
        editor.putString(Globals.savedUsername, Globals.username);
        editor.putString(Globals.savedNc, Globals.nc);
        editor.putString(Globals.savedPassword, Globals.password);
        // The saved user type is the one chosen before login (Globals.userType), not the type the
        // server returned; Globals.type is not saved.
        editor.putString(Globals.savedUserType, Globals.userType);
        // apply writes in the background. The Globals values are already set, so the next screen
        // can use them at once.
        editor.apply();
        // Other code can read the session through Globals.shPref without opening the file again.
        Globals.shPref = pref;
    }

    public void backButtonHandler() {

        // With login_hide the session was rejected while in use: there is no way back.
        if (!loginHide) {
            // Starts the user type screen; this one is not finished.
            Intent intent = new Intent(context, LoginTypeActivity.class);
            startActivity(intent);
        }
    }
}
