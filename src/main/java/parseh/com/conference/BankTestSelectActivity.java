/*
 * Lets the user choose how many questions to draw from the bank-test part selected by the Globals
 * indices, optionally in random order, then fetches them and opens the question screen. onCreate
 * reads the part's id and questions_bank_count; in readyBankTest mode it skips the form and
 * requests every question at once. Otherwise submitButtonClicked, reached from the keyboard's done
 * action or from buttonClicked, checks the typed number against the bank size before testStart
 * calls the web service. testStart stores the returned questions in Globals.questionsList for the
 * next screen. A touch outside the number field closes the keyboard.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import parseh.com.conference.model.BankTestParts;
import parseh.com.conference.model.Questions;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankTestSelectActivity extends BaseActivity {
    private EditText textInputNumber;
    private CheckBox randomCheckBox;
    private Button submit_button;
    private TextView title1;
    /**
     * Number of questions in the selected part; the upper bound for the typed count.
     */
    private int questionsBankCount;
    private ProgressBar progressBar;
    /**
     * Id of the selected part, sent as part_id to getQuestions.
     */
    private int partId;
    private RelativeLayout relativeLayout;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down outside the focused EditText, removes its focus and hides the
        // keyboard. Raw coordinates are screen-based, like getGlobalVisibleRect, so the
        // containment test compares like with like.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect r = new Rect();
                view.getGlobalVisibleRect(r);
                if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view that was tapped.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_select);
        relativeLayout = findViewById(R.id.relativeLayout);
        progressBar = findViewById(R.id.progressbar);
        textInputNumber = (EditText) findViewById(R.id.textInputNumber);
        textInputNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // IME_NULL is the action id reported for an Enter key rather than an IME action
                // button, so both routes submit. Returning true consumes the event.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                    submitButtonClicked();
                    return true;
                }
                return false;
            }
        });
        submit_button = (Button) findViewById(R.id.submit_button);
        randomCheckBox = (CheckBox) findViewById(R.id.randomCheckBox);
        title1 = (TextView) findViewById(R.id.bankTestSelect1);
        menu();

        // Same breadcrumb as the parts screen plus the part title. viewTitlesActivity shows only
        // the last two segments, here the chapter and the part.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button) + " > " + Globals.bankTestModeTitle + " > "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).title + " > "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).title + "  >  "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).title + "  >  "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).parts.get(Globals.bankTestPartIndex).title
        );
        // Requires bankTestPartIndex to be valid in the chosen chapter's parts list.
        questionsBankCount = Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).parts.get(Globals.bankTestPartIndex).questions_bank_count;
        partId = Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).parts.get(Globals.bankTestPartIndex).id;
        // Builds the prompt from two string resources around the bank size; a count of 40 gives
        // select1 + " 40 " + select2.
        String test_select_text = getResources().getString(R.string.banktest_select1_text) + " " + String.valueOf(questionsBankCount) + " " + getResources().getString(R.string.banktest_select2_text);
        title1.setText(test_select_text);

        textInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all the text lets a new number replace the old one in one step.
                textInputNumber.selectAll();
            }
        });

        // In readyBankTest mode the whole bank is requested in fixed order (random 0), and the
        // input form is hidden.
        if (Globals.bankTestMode.equals("readyBankTest")) {
            testStart(partId, questionsBankCount, 0);
            relativeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * random is 1 for shuffled order and 0 otherwise, as submitButtonClicked passes it. The
     * progress bar stays visible until a response or a failure arrives.
     */
    private void testStart(int part_id, int qe_count, int random) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);
        Call<List<Questions>> call = apiService.getQuestions(part_id, qe_count, random, Globals.token);
        call.enqueue(new Callback<List<Questions>>() {
            @Override
            public void onResponse(@NonNull Call<List<Questions>> call, @NonNull Response<List<Questions>> response) {
                if (response.isSuccessful()) {

                    // The questions are passed through Globals rather than the intent, and
                    // BankTestQuestionsActivity is started only after they are stored.
                    Globals.questionsList = response.body();
                    Intent myIntent = new Intent(context, BankTestQuestionsActivity.class);
                    startActivity(myIntent);

                } else {

                    try {
                        String errorBody = response.errorBody().string();
                        JsonObject object = new JsonParser().parse(errorBody).getAsJsonObject();
                        // Same quoted-message check as on the parts screen: an unauthenticated
                        // reply opens LoginActivity with login_hide, and other errors show the
                        // edit-specific toast.
                        if (object.get("message").toString().equals("\"Unauthenticated.\"")) {
                            Intent myIntent = new Intent(context, LoginActivity.class);
                            myIntent.putExtra("login_hide", true);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                    }
                }
                // Hidden after both success and error; on success the next activity has already
                // been started.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<Questions>> call, @NonNull Throwable t) {
                // A connection failure shows the throwable's text and the connection-check Alert.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.toString(),Toast.LENGTH_LONG).show();
                new Alert(BankTestSelectActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    public void buttonClicked(View view) {
        AlphaAnimation btnClick = new AlphaAnimation(1F, 0.5F);
        AlphaAnimation btnClickButton = new AlphaAnimation(1F, 0.5F);

        // Only the submit button's id starts submission; any other view passed in is ignored.
        if (view.getId() == R.id.submit_button) {
            submitButtonClicked();
        }
    }

    private void submitButtonClicked() {
        // An empty field leaves inputNumber at 0, which the range check rejects with the same
        // toast as an out-of-range number.
        int inputNumber = 0;
        if (!textInputNumber.getText().toString().isEmpty())
            inputNumber = Integer.valueOf(textInputNumber.getText().toString());
        // Accepts 1 to questionsBankCount inclusive. With 40 questions, 0 and 41 are rejected,
        // while 15 with the random box checked calls testStart(partId, 15, 1).
        if (inputNumber > questionsBankCount || inputNumber <= 0) {
            Toast.makeText(context, getResources().getString(R.string.banktest_select3_text), Toast.LENGTH_LONG).show();
        } else {
            int random = 0;
            if (randomCheckBox.isChecked())
                random = 1;
            testStart(partId, Integer.valueOf(textInputNumber.getText().toString()), random);
        }
    }

    /**
     * Shows a titled dialog whose button and cancellation both start SectionsActivity.
     */
    public void popupMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.congratulationsicon);
        dialog.setTitle("Congratulations");
        dialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent myIntent = new Intent(context, SectionsActivity.class);
                startActivity(myIntent);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(@NonNull DialogInterface dialog) {
                Intent myIntent = new Intent(context, SectionsActivity.class);
                startActivity(myIntent);

            }
        });
        dialog.create().show();
    }

    /**
     * Starts BankTestPartsActivity, whose onCreate fetches status again and refreshes the part
     * scores.
     */
    public void backButtonHandler() {
        Intent myIntent = new Intent(context, BankTestPartsActivity.class);
        startActivity(myIntent);
    }
}
