/*
 * Lets the user time a study session for the section that Globals' category, course and section
 * indices select, or type hours and minutes, and then sends the added seconds to the server. The
 * start, stop and restart buttons drive a Chronometer, and pauseOffset and isChronometerRunning
 * carry the elapsed time across pauses. Submitting, through the submit button or the keyboard's
 * done key, goes through callSectionsConsultation. That method fills the inputs from the
 * chronometer, adds the stored seconds and calls setNumber. A successful reply replaces the
 * section in Globals, recomputes the course total in sumTime and closes the screen.
 */
package parseh.com.conference;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;

import java.io.IOException;

import parseh.com.conference.model.Sections;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChronometerActivity extends BaseActivity {

    /**
     * count, number and time start as the values of the selected section's first consultation, or
     * 0 when it has none. time is in seconds, and it is the base that the new entry is added to.
     */
    private int count, number, time, sectionsId;
    private ProgressBar progressBar;
    private Button startButton, stopButton, restartButton;
    private EditText hoursInputNumber, minutesInputNumber;

    Chronometer chronometer;
    /**
     * Together with pauseOffset, this tracks a pausable chronometer. While it runs, the elapsed
     * time is now minus the chronometer base; while it is paused, the elapsed time is pauseOffset
     * in milliseconds.
     */
    boolean isChronometerRunning = false;
    long pauseOffset = 0;


    /**
     * A tap outside the focused text field clears its focus and hides the soft keyboard. The touch
     * is still passed to the normal dispatch, so the view under it reacts as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, which matches the field's global visible
                // rectangle.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronometer);
        progressBar = findViewById(R.id.progressbar);
        startButton = findViewById(R.id.startButton);
        stopButton = findViewById(R.id.stopButton);
        restartButton = findViewById(R.id.restartButton);
        hoursInputNumber = findViewById(R.id.hoursInputNumber);
        minutesInputNumber = findViewById(R.id.minutesInputNumber);
        minutesInputNumber.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action, or IME_NULL as sent for a hardware enter key, submits the
                // entry, and returning true marks it handled. Any other action returns false, so
                // the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                    callSectionsConsultation();
                else
                    return false;

                return true;
            }
        });

        menu();
        // The breadcrumb title is built from the current category, course and section. These
        // Globals indices must already point at valid list entries, or the lookups throw.
        viewTitlesActivity(getResources().getString(R.string.title_target_button) + " > " + Globals.categoryList.get(Globals.categoryIndex).title + " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title + " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title + " > " + getResources().getString(R.string.title_chronometer));
        sectionsId = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).id;
        // If the section has no consultation, the three fields stay 0, so the submission counts
        // from zero.
        if (Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.size() > 0) {
            count = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).count;
            number = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).number;
            time = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).time;
        }

        // Selecting all on click lets a typed value replace the old one instead of being appended
        // to it.
        hoursInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoursInputNumber.selectAll();
            }
        });


        minutesInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutesInputNumber.selectAll();
            }
        });

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chrono) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the elapsed time into the inputs, from the live clock when running and from
     * pauseOffset when paused. For example, 3,725,000 ms gives 3725 seconds, so hours is 1 and
     * minutes is 2 (62 % 60). A part that is zero leaves its field as typed, and nothing changes
     * when no time has elapsed.
     */
    private void fillInputHoursAndMinutes() {
        long time = isChronometerRunning ? SystemClock.elapsedRealtime() - chronometer.getBase() : pauseOffset;
        if (time > 0) {
            long seconds = Math.round(time / 1000);
            int hours = (int) (seconds / 3600);
            int minutes = (int) (seconds / 60) % 60;
            if (hours > 0)
                hoursInputNumber.setText(String.valueOf(hours));

            if (minutes > 0)
                minutesInputNumber.setText(String.valueOf(minutes));
        }
    }

    /**
     * Turns the inputs into seconds, then either submits or closes. The chronometer is stopped
     * first so its reading is fixed before fillInputHoursAndMinutes copies it. With 1 hour, 2
     * minutes and a stored time of 600, chronometerTime is 3600 + 120 + 600 = 4320.
     */
    private void callSectionsConsultation() {
        int hours = 0, minutes = 0, chronometerTime;
        chronometer.stop();
        fillInputHoursAndMinutes();
        // An empty field counts as zero.
        if (!hoursInputNumber.getText().toString().isEmpty())
            hours = Integer.valueOf(hoursInputNumber.getText().toString()) * 3600;
        if (!minutesInputNumber.getText().toString().isEmpty())
            minutes = Integer.valueOf(minutesInputNumber.getText().toString()) * 60;

        chronometerTime = (hours + minutes);
        chronometerTime += this.time;

        // Equality means no hours or minutes were entered or measured, so the screen closes
        // without a request.
        if (this.time == chronometerTime)
            finished();
        else
            setNumber(count, number, chronometerTime);

    }

    /**
     * Sends the section id, count, number, total seconds and Globals.token asynchronously through
     * Retrofit. The progress bar is shown until a response arrives.
     */
    private void setNumber(int count, int number, int time) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<Sections> call = apiInterface.sectionsConsultation(sectionsId, count, number, time, Globals.token);
        call.enqueue(new Callback<Sections>() {
            @Override
            public void onResponse(Call<Sections> call, Response<Sections> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);

                    Sections resultSections = response.body();
                    // The section returned by the server replaces the local one, so screens that
                    // read Globals see the new values. sumTime runs after this replacement so the
                    // new time is included in the total.
                    Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.set(Globals.sectionsIndex, resultSections);
                    sumTime();
                    finished();

                } else {
                    progressBar.setVisibility(View.GONE);

                    try {
                        // The error body is parsed as a JSON object and its message field is read
                        // with toString. toString keeps the JSON quotes, which is why the
                        // comparison string is quoted.
                        String strResponse = response.errorBody().string();
                        JsonParser jsonParser = new JsonParser();
                        String message = jsonParser.parse(strResponse).getAsJsonObject().get("message").toString();
                        if (message.equals("\"Unauthenticated.\"")) {
                            // An unauthenticated reply opens the login screen with login_hide set.
                            // This activity is not finished.
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login_hide", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException exception) {
                        // Any other body, such as a gateway page, shows the same toast.
                        exception.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<Sections> call, Throwable t) {
                // On a network failure, the exception text is shown in a toast and an Alert asking
                // the user to check the connection appears.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(ChronometerActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton), getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }


    /**
     * Dispatches on the clicked view's id after a fade effect. Start resumes from pauseOffset by
     * moving the base back, so 5,000 ms paused resumes at 0:05, and stop saves the elapsed
     * milliseconds. Restart sets the base to now and clears pauseOffset without changing the
     * running state, so a running chronometer keeps counting from zero.
     */
    public void buttonClicked(View view) {
        Animation animation = new AlphaAnimation(1, 0.5f);
        view.startAnimation(animation);
        switch (view.getId()) {
            case R.id.startButton:
                if (!isChronometerRunning) {
                    chronometer.setBase(SystemClock.elapsedRealtime() - pauseOffset);
                    chronometer.start();
                    isChronometerRunning = true;
                }
                break;
            case R.id.stopButton:
                if (isChronometerRunning) {
                    chronometer.stop();
                    pauseOffset = SystemClock.elapsedRealtime() - chronometer.getBase();
                    isChronometerRunning = false;
                }
                break;
            case R.id.restartButton:
                chronometer.setBase(SystemClock.elapsedRealtime());
                pauseOffset = 0;
                break;
            // Submit and cancel both stop the chronometer, but cancel closes the screen without
            // sending anything.
            case R.id.submitButton:
                callSectionsConsultation();
                break;
            case R.id.cancelButton:
                finished();
                break;
            default:
                break;
        }

    }

    /**
     * Recomputes the current course's time as the sum of the first consultation time of each
     * section that has one; for example, sections with 600 and 1200 give 1800. The first loop
     * zeroes the total only when at least one section has a consultation, so a course without any
     * keeps its previous value.
     */
    public void sumTime() {
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); i++) {
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.size() > 0) {
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).time = 0;
            }
        }
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); i++) {
            if (Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.size() > 0) {
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).time += Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.get(0).time;
            }
        }
    }

    /**
     * Stops the chronometer's updates and then finishes this activity.
     */
    private void finished() {
        chronometer.stop();
        ChronometerActivity.this.finish();
    }

    public void backButtonHandler() {

    }

}
