/*
 * Lets the user change the target number stored in the first consultation of the section picked
 * through Globals.categoryIndex, coursesIndex and sectionsIndex, and saves it with the
 * sectionsConsultation web call. onCreate reads the title, id, count, number and time from that
 * shared tree. A submit compares the typed value with the cached number, checks the category sum
 * against its number2 limit, then calls setNumber. A successful reply replaces the section in
 * Globals, recomputes the course time with sumTime, and moves the course and category sums by the
 * change through sum. flashBackValue, set by the flashBack button, makes the screen lead to
 * TargetReadyActivity afterwards instead of SectionsActivity.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import parseh.com.conference.model.Sections;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * TargetReadyActivity opens this screen when a saved count is 4 or more; it is left through
 * SectionsActivity or TargetReadyActivity.
 */
public class TargetEditChapterActivity extends BaseActivity {

    private EditText textInputNumber;
    private TextView sumTimeText;
    private TextView title1;
    private TextView title2;
    private Sections sectionsConsultations;
    private Button submit_button;
    private ProgressBar progressBar;
    /**
     * number, count and time mirror the first consultation and are refreshed after each saved
     * reply; congratulationsiconValue is the last change passed to sum, and it is 0 on the
     * flashBack path.
     */
    private int sectionsId, number, count, time, congratulationsiconValue;
    /**
     * A restart through onRestart builds a new instance, so this starts as false again.
     */
    private boolean flashBackValue = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen based, which matches the global rectangle filled by
                // getGlobalVisibleRect.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_edit_chapter);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        textInputNumber = (EditText) findViewById(R.id.textInputNumber);
        sumTimeText = (TextView) findViewById(R.id.sumTimeText);
        submit_button = (Button) findViewById(R.id.submit_button);
        title1 = (TextView) findViewById(R.id.target_ready_title1_text);
        title2 = (TextView) findViewById(R.id.target_ready_title2_text);
        title1.setText(Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title);
        title2.setText(Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).description);
        menu();
        viewTitlesActivity(getResources().getString(R.string.title_target_button) + " > " + Globals.categoryList.get(Globals.categoryIndex).title + " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title + " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title);


        sectionsId = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).id;


        // get(0) needs the section to already have a consultation; unlike TargetReadyActivity,
        // there is no fallback to 0 here.
        count = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).count;
        number = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).number;

        time = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).time;
        // Positive seconds are written out in hours and minutes, for example 5400 as 1 hour and 30
        // minutes; zero or less shows a fixed placeholder.
        if (time > 0)
            sumTimeText.setText(formatTimersText(time));
        else
            sumTimeText.setText("00 : 00");

        // The field starts at the cached number, so submitting without an edit hits the unchanged
        // branch of submitButtonClicked.
        textInputNumber.setText(String.valueOf(number));

        textInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the whole value on tap lets a new digit replace the old number instead
                // of being appended to it.
                textInputNumber.selectAll();
            }
        });

        textInputNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_DONE comes from the keyboard's done key and IME_NULL from an Enter
                // key. Both submit, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    submitButtonClicked();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; it always opens SectionsActivity on top.
        backButtonHandler();
    }

    /**
     * The arguments are sent as given, together with the section id and Globals.token. The reply
     * is the updated section, and Globals is changed only when the response is successful.
     */
    private void setNumber(int count, int number, int time) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);
        Call<Sections> call = apiService.sectionsConsultation(sectionsId, count, number, time, Globals.token);
        call.enqueue(new Callback<Sections>() {
            @Override
            public void onResponse(Call<Sections> call, Response<Sections> response) {
                if (response.isSuccessful()) {

                    sectionsConsultations = response.body();
                    // The server's section object replaces the one in the shared tree, so other
                    // screens and the next onCreate see the saved values. sumTime must run after
                    // this so that the new time is included.
                    Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.set(Globals.sectionsIndex, sectionsConsultations);

                    sumTime();

                    // This local reads the field again and shadows the cached number, which still
                    // holds the old value here. The cached fields are overwritten only further
                    // down, so the change must be computed first. Example: cached 3 and typed 5
                    // give a change of 2, a popup showing 2, and both sums raised by 2. Typed 1
                    // gives -2, no popup, and both sums lowered by 2.
                    int number = Integer.valueOf(textInputNumber.getText().toString());
                    // On the flashBack path the change is set to 0, so sum leaves the course and
                    // category sums as they were.
                    if (flashBackValue) {
                        congratulationsiconValue = 0;
                        Intent myIntent = new Intent(context, TargetReadyActivity.class);
                        startActivity(myIntent);
                    } else {
                        congratulationsiconValue = number - TargetEditChapterActivity.this.number;
                        if (congratulationsiconValue > 0) {
                            // The popup itself opens SectionsActivity when it is confirmed or
                            // cancelled, so this branch navigates only through the dialog.
                            popupMessage(congratulationsiconValue + " " + getResources().getString(R.string.number1_message2));
                        } else {
                            Intent myIntent = new Intent(context, SectionsActivity.class);
                            startActivity(myIntent);
                        }
                    }

                    // Runs after the navigation call on every branch. startActivity returns
                    // without waiting for the new screen, so the sums change before that screen's
                    // onCreate runs.
                    sum(congratulationsiconValue);

                    // The cached values now follow the server, so a second submit without leaving
                    // this screen compares against the saved number.
                    TargetEditChapterActivity.this.number = sectionsConsultations.consultations.get(0).number;
                    TargetEditChapterActivity.this.count = sectionsConsultations.consultations.get(0).count;
                    TargetEditChapterActivity.this.time = sectionsConsultations.consultations.get(0).time;
                    progressBar.setVisibility(View.GONE);

                } else {
                    // Any status that is not a success hides the progress bar first; the error
                    // body then decides between the login screen and a toast.
                    progressBar.setVisibility(View.GONE);
                    try {
                        String error = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonElement mJson = parser.parse(error);
                        JsonObject data = mJson.getAsJsonObject();
                        // toString on a JSON string element keeps its quotes, which is why the
                        // literal below is quoted. A body without "message" makes get return null,
                        // and the resulting NullPointerException is caught below as a
                        // RuntimeException.
                        String message = data.get("message").toString();
                        if (message.equals("\"Unauthenticated.\"")) {
                            Intent myIntent = new Intent(context, LoginActivity.class);
                            myIntent.putExtra("login_hide", true);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        // Any other body, such as a gateway page, shows the same toast.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Sections> call, Throwable t) {
                // A transport failure, such as no connection, shows the exception text and builds
                // an Alert from the internet-status strings.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(TargetEditChapterActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    /**
     * Dims the tapped view from full to half alpha, then acts on its id; an id not listed only
     * gets the animation.
     */
    public void buttonClicked(View v) {
        Animation animation = new AlphaAnimation(1.0f, 0.5f);
        v.startAnimation(animation);
        switch (v.getId()) {
            case R.id.flashBack:
                int number = textInputNumber.getText().toString().isEmpty() ? TargetEditChapterActivity.this.number : Integer.valueOf(textInputNumber.getText().toString());
                // Marks this screen as opened for a flash back. After that, an unchanged submit
                // and a saved reply both lead to TargetReadyActivity instead of SectionsActivity.
                flashBackValue = true;
                startActivity(new Intent(context, TargetReadyActivity.class));
                break;
            case R.id.chronometer_button:
                startActivity(new Intent(context, ChronometerActivity.class));
                break;
            case R.id.submit_button:
                submitButtonClicked();
                break;
        }

    }

    /**
     * An empty field submits nothing. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void submitButtonClicked() {
        if (textInputNumber.getText().toString().isEmpty())
            return;
        int number = Integer.valueOf(textInputNumber.getText().toString());

        // Only a changed value is sent; an unchanged one just navigates. Example with category sum
        // 8, number2 10 and cached number 3: typing 4 gives +1, and 9 <= 10, so it is sent. Typing
        // 6 gives +3, and 11 > 10, so the error popup shows. Typing 1 gives -2 and is sent.
        if (number != TargetEditChapterActivity.this.number) {

            // This is the change relative to the cached number, the same difference that
            // setNumber's reply later passes to sum.
            int inputNumber = Integer.valueOf(textInputNumber.getText().toString()) - TargetEditChapterActivity.this.number;

            if ((Globals.categoryList.get(Globals.categoryIndex).sum + inputNumber) <= Globals.categoryList.get(Globals.categoryIndex).number2) {
                setNumber(count, number, time);
            } else if (inputNumber >= 0) {
                popupErrorSumMessage(getResources().getString(R.string.error_sum_message));
            } else {
                setNumber(count, number, time);
            }
        } else {
            if (!flashBackValue) {
                Intent myIntent = new Intent(context, SectionsActivity.class);
                startActivity(myIntent);
            } else {
                Intent myIntent = new Intent(context, TargetReadyActivity.class);
                startActivity(myIntent);
            }
        }
    }

    /**
     * Shows the change as a congratulations message. The confirm button and a cancel by Back or an
     * outside tap both lead to SectionsActivity.
     */
    public void popupMessage(String message) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.congratulationsicon);
        dialog.setTitle("Congratulations");
        dialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent myIntent = new Intent(context, SectionsActivity.class);
                startActivity(myIntent);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent myIntent = new Intent(context, SectionsActivity.class);
                startActivity(myIntent);
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * The limit error only closes the dialog, which leaves the user on this screen with the typed
     * value still in place to correct.
     */
    public void popupErrorSumMessage(String message) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setTitle("Error");
        dialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Adds a signed change to both the course sum and the category sum, so a negative change
     * lowers them. TargetReadyActivity's method of the same name subtracts instead.
     */
    public void sum(int number) {
        Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sum += number;
        Globals.categoryList.get(Globals.categoryIndex).sum += number;
    }

    /**
     * Rebuilds the course time as the total of each section's first consultation time, skipping
     * sections that have none. Example: sections with 600 seconds, no consultation, and 1200
     * seconds give 1800. If no section has a consultation, the reset in the first loop never runs
     * and the course time stays as it was.
     */
    public void sumTime() {
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); i++) {
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.size() > 0)
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).time = 0;
        }
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); i++) {
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.size() > 0)
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).time += Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.get(0).time;
        }
    }

    /**
     * Drops leftover seconds and does not cap hours. 3720 gives 1 hour and 2 minutes, 3600 gives
     * the hours part only, and 90000 gives 25 hours. Anything from 1 to 59 seconds gives no text,
     * because both parts are 0.
     */
    private String formatTimersText(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        String result;
        if (seconds > 0) {
            if (hours > 0 && minutes > 0) {
                result = hours + " ساعت  و " + minutes + " دقیقه";
            } else {
                result = "";
                result += hours > 0 ? hours + " ساعت" : "";
                result += minutes > 0 ? minutes + " دقیقه" : "";
            }
        } else {
            result = "0";
        }
        return result;
    }

    /**
     * Always opens SectionsActivity and does not call super, so Back never pops this screen.
     */
    public void backButtonHandler() {
        Intent myIntent = new Intent(context, SectionsActivity.class);
        startActivity(myIntent);
    }
}
