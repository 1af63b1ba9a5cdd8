/*
 * Runs two server calls in a fixed order and opens MainActivity only after both succeed. onCreate
 * shows the progress bar and starts the account call. The account call fills the Globals session
 * fields, then starts the flashcard call. The flashcard call stores the server dates and access
 * flag, starts the chat poller and opens the main screen. Both calls share the same two failure
 * paths: an error reply is read for its "message", and a network failure raises the check-internet
 * Alert.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;

import parseh.com.conference.model.ChatTeacher;
import parseh.com.conference.model.Data;
import parseh.com.conference.model.FlashcardAccess;
import parseh.com.conference.model.FlashcardAccessData;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Startup gate after a saved token (SplashActivity) or a login (LoginActivity), and the only way
 * on to MainActivity. It reads the account ("user", or "teacher/user" for teachers), then the
 * server date and the flashcard access flag ("student/package/flashcard"), starts the chat poller
 * of the user's kind and opens MainActivity.
 */
public class FlashcardPermissionActivity extends BaseActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard_permission);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        userCall();
    }

    private void userCall() {

        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        // The same checkTeacherUser test picks the poller in startChat, so the account endpoint
        // and the chat kind always agree.
        Call<Data> call = checkTeacherUser() ? apiInterface.teacher(Globals.token) : apiInterface.user(Globals.token);
        call.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                if (response.isSuccessful()) {
                    // SplashActivity restores no type: it is read here on every start, so a
                    // type "3" restriction survives a restart.
                    Data data = response.body();
                    // String.valueOf turns the reply's type into text such as "3", the form
                    // Globals.type is kept in.
                    Globals.type = String.valueOf(data.type);
                    Globals.name = data.name;
                    Globals.lastname = data.last_name;
                    // A missing thumbnail becomes "" so readers of Globals.thumbnailUrl never get
                    // null.
                    Globals.thumbnailUrl = data.thumbnail_url == null ? "" : data.thumbnail_url;
                    flashcardAccessCall();
                } else {
                    errorResponse(response.errorBody(), R.string.error_connect_user);
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                onFailureAlert();
            }
        });
    }

    /**
     * Teachers call it too: ChatActivity names the files a teacher sends after the server date.
     */
    private void flashcardAccessCall() {

        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<FlashcardAccess> call = apiInterface.flashcardAccess(Globals.token);
        call.enqueue(new Callback<FlashcardAccess>() {
            @Override
            public void onResponse(Call<FlashcardAccess> call, Response<FlashcardAccess> response) {
                if (response.isSuccessful()) {
                    FlashcardAccessData flashcardAccessData = response.body().data;
                    // Without a date the Globals keep their earlier values, which start as "";
                    // Globals notes that readers then fall back to the device time.
                    if (flashcardAccessData.date != null) {
                        Globals.currentDate_g = flashcardAccessData.date.g;
                        Globals.currentDate_j = flashcardAccessData.date.j;
                    }
                    // Only exactly 1 grants access; 0 or any other value leaves flashcards closed.
                    Globals.flashcardAccess = flashcardAccessData.ok == 1;

                    // The poller starts before MainActivity opens. startChat reads Globals.name
                    // and lastname, so it must run after the account call has set them.
                    startChat();
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                } else {
                    errorResponse(response.errorBody(), R.string.error_connect_flashcard_access);
                }
            }

            @Override
            public void onFailure(Call<FlashcardAccess> call, Throwable t) {
                onFailureAlert();
            }
        });
    }

    /**
     * Starts the chat poller of the user's kind once: a teacher's in
     * Globals.chatListTeachersStudents, on the teacher's chat account; a student's in
     * Globals.chatListUser.
     */
    private void startChat() {

        if (checkTeacherUser()) {
            // The null checks make each poller, and the teacher's chat account, once per run, so
            // passing through this screen again keeps the running ones. Globals.nc and
            // Globals.username are not set on this screen; they must already be filled.
            if (Globals.chatListTeachersStudents == null) {
                Globals.chatTeacher = new ChatTeacher(Globals.name + " " + Globals.lastname, Globals.nc, "parseh" + Globals.nc, Globals.username, "", -1);
                Globals.chatListTeachersStudents = new ChatListTeachersStudents(context);
            }
        } else if (Globals.chatListUser == null) {
            Globals.chatListUser = new ChatListUser(context);
        }
    }

    private void errorResponse(ResponseBody errorBody, int errorText) {

        progressBar.setVisibility(View.GONE);
        try {
            // toString keeps the JSON quotes, so the text is compared with the quoted
            // "\"Unauthenticated.\"" below.
            String message = new JsonParser().parse(errorBody.string()).getAsJsonObject().get("message").toString();
            if (message.equals("\"Unauthenticated.\"")) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("login_hide", true);
                startActivity(intent);
            } else {
                Toast.makeText(context, getString(errorText), Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            // If the body cannot be read, only the stack trace is printed: the progress bar is
            // already hidden and no message is shown.
            e.printStackTrace();
        }
    }

    private void onFailureAlert() {

        progressBar.setVisibility(View.GONE);
        // Alert shows itself from its constructor, so no reference is kept. Its ok button passes 1
        // and its cancel button passes 0 to this activity's statusClickedDialog.
        new Alert(FlashcardPermissionActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton), getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
    }
}
