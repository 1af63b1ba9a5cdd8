/*
 * Lets the user raise or lower the count held in the first consultation of the section picked
 * through the Globals indexes, then saves it with the same sectionsConsultation call that
 * TargetEditChapterActivity uses. onCreate loads count, number and time with 0 as the fallback,
 * and the plus and minus buttons change only pendingCount. Submit sends a request only when
 * pendingCount differs from count, choosing newNumber by the threshold of 4. A successful reply
 * replaces the section in Globals, may subtract the old number from the course and category sums,
 * and opens TargetEditChapterActivity when the saved count is 4 or more, otherwise
 * SectionsActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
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

public class TargetReadyActivity extends BaseActivity {

    private TextView viewNumberText, title1, title2;
    private TextView sumTimeText;
    private Sections sectionsConsultations;
    private Button submit_button, plusNumberButton, minusNumberButton;
    private ProgressBar progressBar;
    private String[] array_spinner;
    /**
     * number and time stay as loaded in onCreate. count is refreshed from each saved reply, and
     * submitButtonClicked sets newNumber just before consultations runs.
     */
    private int sectionsId, pendingCount, number, count, time, newNumber;

    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_ready);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        submit_button = (Button) findViewById(R.id.submit_button);
        viewNumberText = (TextView) findViewById(R.id.viewNumberText);
        sumTimeText = (TextView) findViewById(R.id.sumTimeText);
        plusNumberButton = (Button) findViewById(R.id.plusNumberButton);
        minusNumberButton = (Button) findViewById(R.id.minusNumberButton);
        title1 = (TextView) findViewById(R.id.target_ready_title1_text);
        title2 = (TextView) findViewById(R.id.target_ready_title2_text);

        title1.setText(Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title);
        title2.setText(Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).description);

        menu();
        viewTitlesActivity(getResources().getString(R.string.title_target_button) + " > " + Globals.categoryList.get(Globals.categoryIndex).title + " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title + " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title);
        sectionsId = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).id;
        // Each value has its own fallback. A section with no consultation makes get(0) throw, and
        // the catch leaves 0, so a new section starts with count, number and time all at 0.
        try {
            count = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).count;
        } catch (Exception ignore) {
            count = 0;
        }
        try {
            number = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).number;
        } catch (Exception ignore) {
            number = 0;
        }
        try {
            time = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).consultations.get(0).time;
        } catch (Exception ignore) {
            time = 0;
        }
        // Positive seconds are written out in hours and minutes; zero or less shows a fixed
        // placeholder.
        if (time > 0)
            sumTimeText.setText(formatTimersText(time));
        else
            sumTimeText.setText("00 : 00");

        viewNumberText.setText(count + "  " + getString(R.string.view_number_text));

        // pendingCount is the count shown on screen. It is sent only on submit.
        pendingCount = count;

        plusNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper bound, and nothing is sent until submit.
                pendingCount++;
                viewNumberText.setText(pendingCount + "  " + getString(R.string.view_number_text));
            }
        });

        minusNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Minus stops at 0, so pendingCount never goes negative.
                if (pendingCount > 0) {
                    pendingCount--;
                    viewNumberText.setText(pendingCount + "  " + getString(R.string.view_number_text));
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens SectionsActivity without finishing this screen.
        backButtonHandler();
    }

    private String formatTimers(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        return hours + ":" + minutes;
    }

    private void consultations() {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);
        // Sends the pending count with newNumber. count takes it only once the server has saved
        // it, so a submit after a failed one sends it again.
        Call<Sections> call = apiService.sectionsConsultation(sectionsId, pendingCount, newNumber, time, Globals.token);
        call.enqueue(new Callback<Sections>() {
            @Override
            public void onResponse(Call<Sections> call, Response<Sections> response) {
                if (response.isSuccessful()) {

                    sectionsConsultations = response.body();
                    // The server's count is kept, so a later submit compares pendingCount against
                    // the saved value.
                    count = sectionsConsultations.consultations.get(0).count;
                    Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.set(Globals.sectionsIndex, sectionsConsultations);
                    // newNumber is 0 when the count went below 4 and the number was sent as 0. The
                    // old number, still cached from onCreate, then comes off the course and
                    // category sums. Example: count 5 and number 6, two taps on minus give 3,
                    // newNumber becomes 0, and both sums drop by 6.
                    if (newNumber == 0) {
                        sum(TargetReadyActivity.this.number);
                    }

                    // Uses the count from the reply, not pendingCount. At 4 or more the user goes
                    // on to set a number: for example, count 2 raised to 4 keeps the number and
                    // opens TargetEditChapterActivity.
                    if (sectionsConsultations.consultations.get(0).count >= 4) {
                        Intent myIntent = new Intent(context, TargetEditChapterActivity.class);
                        startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent(context, SectionsActivity.class);
                        startActivity(myIntent);
                    }
                    progressBar.setVisibility(View.GONE);

                } else {
                    // The message is compared with its JSON quotes because toString keeps them. An
                    // "Unauthenticated." message opens LoginActivity with login_hide set; any
                    // other message, or a body that fails to parse, shows a toast.
                    try {
                        String error = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonElement mJson = parser.parse(error);
                        JsonObject data = mJson.getAsJsonObject();
                        String message = data.get("message").toString();
                        if (message.equals("\"Unauthenticated.\"")) {
                            Intent myIntent = new Intent(context, LoginActivity.class);
                            myIntent.putExtra("login_hide", true);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target_ready), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        // Any other body, such as a gateway page, shows the same toast.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target_ready), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Sections> call, Throwable t) {
                // A transport failure shows the exception text and builds an Alert from the
                // internet-status strings.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(TargetReadyActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    /**
     * Subtracts from both the course sum and the category sum, the reverse of
     * TargetEditChapterActivity.sum. Called with the old number, so that value stops counting
     * toward the category's number2 limit.
     */
    public void sum(int number) {
        Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sum -= number;
        Globals.categoryList.get(Globals.categoryIndex).sum -= number;
    }

    /**
     * The tapped view is dimmed, and ids other than the two listed only get the animation.
     */
    public void buttonClicked(View v) {
        Animation animation = new AlphaAnimation(1.0f, 0.5f);
        v.startAnimation(animation);
        switch (v.getId()) {
            case R.id.chronometer_button:
                startActivity(new Intent(context, ChronometerActivity.class));
                break;
            case R.id.submit_button:
                submitButtonClicked();
                break;
        }

    }

    /**
     * An unchanged count sends nothing and just returns to SectionsActivity. Example: count 3,
     * then plus and minus once each, leaves 3, so no request is made.
     */
    public void submitButtonClicked() {
        // Below 4 the number sent is 0, otherwise the current number is kept.
        if (pendingCount != count) {
            if (pendingCount < 4)
                newNumber = 0;
            else
                newNumber = number;
            consultations();
        } else {
            Intent myIntent = new Intent(context, SectionsActivity.class);
            startActivity(myIntent);
        }

    }

    /**
     * Follows the same rules as in TargetEditChapterActivity: 5400 seconds give 1 hour and 30
     * minutes, and leftover seconds are dropped.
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
     * Always opens SectionsActivity; Back does not finish this screen.
     */
    public void backButtonHandler() {
        Intent myIntent = new Intent(context, SectionsActivity.class);
        startActivity(myIntent);
    }
}
