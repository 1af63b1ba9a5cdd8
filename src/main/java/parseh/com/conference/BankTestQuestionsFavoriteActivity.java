/*
 * Shows the favorite bank-test questions of one part one at a time, and lets the user answer,
 * review and unfavorite them. data() copies the entries of the shared global favorites whose part
 * id matches the current part into a local list. start(index, direction) then draws the question
 * at that index, restores any stored selection, and sets the navigation buttons' enabled state at
 * the list bounds. Buttons and horizontal swipes both move questionsIndex by one before calling
 * start. Answers are stored in each question's selected field, and outside "quizBankTest" mode
 * they are colored at once. Ticking the favorite checkbox sends a request, and on success the
 * question is removed from both lists and the screen is redrawn, or left when none remain.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.model.BankTestFavoriteQuestion;
import parseh.com.conference.model.Questions;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state here belongs to the screen except Globals, whose favorites list this activity both
 * reads and shrinks.
 */
public class BankTestQuestionsFavoriteActivity extends BaseActivity {
    private TextView currentQuestion, timesQuestion;
    private TextView textQuestion;
    private TextView textView;
    /**
     * Two parallel sets of four answer buttons: start writes even-index questions into the second
     * set and odd-index ones into the first, so consecutive questions never share a set.
     */
    private RadioButton radio_answer1, radio_answer2, radio_answer3, radio_answer4;
    private RadioButton radio_answer11, radio_answer22, radio_answer33, radio_answer44;
    /**
     * Both groups are always cleared, checked, colored and locked together, and child i of each
     * stands for answer number i + 1.
     */
    private RadioGroup radioGroup, radioGroup2;
    private TextSwitcher textSwitcher;
    private ProgressBar progressBar;
    private List<Questions> questionsList;
    /**
     * Holds references to the same objects as Globals.bankTestFavoriteList, so changes to selected
     * and favorite made here are visible through the global list too.
     */
    private List<BankTestFavoriteQuestion> bankTestQuestionsFavorite;
    private Button next_button, previous_button, endTestButton;
    private TextView descriptiveAnswer;
    private AlphaAnimation alphaAnimation;

    LinearLayout questionsGroup;
    float dX, dY;
    int lastAction;
    /**
     * oldRawX is the finger's screen x at ACTION_DOWN, swipeDistance is positive when the finger
     * moved left, and oldX is the group's resting x that the animation listeners restore.
     */
    float oldRawX, newRawX, swipeDistance, oldX;
    ViewFlipper viewFlipper;
    ViewSwitcher viewSwitcher;

    private CheckBox favoriteQuestionCheckBox;
    Alert alertAccount;

    /**
     * Zero-based position of the shown question in bankTestQuestionsFavorite. It is moved before
     * start reads it, and start expects it to stay within the list.
     */
    private int questionsIndex = 0;
    /**
     * Id of the shown question, set by start and sent when the favorite checkbox is clicked.
     */
    int questionsId;
    /**
     * One-based counterpart of questionsIndex, used only for the counter label.
     */
    int currentQuestionValue = 0;

    /**
     * When true, start shows the full answer key through viewAnswer for every question visited.
     */
    private Boolean finishedQuiz = false;

    private int trueAnswer = 0;
    private int falseAnswer = 0;
    private int emptyAnswer = 0;
    long millisecondCurrent;

    CountDownTimer countDownTimer;
    private TextView timeText, scoreText, trueAnswerText, falseAnswerText, emptyAnswerText;
    private LinearLayout layoutResult1, layoutResult2, resultLayout;
    int totalTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // start needs at least one favorite question in the current part, because it reads entry 0
        // straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_questions);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        next_button = (Button) findViewById(R.id.next_button);
        previous_button = (Button) findViewById(R.id.previous_button);

        currentQuestion = (TextView) findViewById(R.id.currentQuestion);
        timesQuestion = (TextView) findViewById(R.id.timesQuestion);
        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

        radio_answer1 = (RadioButton) findViewById(R.id.radio_answer1);
        radio_answer2 = (RadioButton) findViewById(R.id.radio_answer2);
        radio_answer3 = (RadioButton) findViewById(R.id.radio_answer3);
        radio_answer4 = (RadioButton) findViewById(R.id.radio_answer4);

        radio_answer11 = (RadioButton) findViewById(R.id.radio_answer11);
        radio_answer22 = (RadioButton) findViewById(R.id.radio_answer22);
        radio_answer33 = (RadioButton) findViewById(R.id.radio_answer33);
        radio_answer44 = (RadioButton) findViewById(R.id.radio_answer44);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        descriptiveAnswer = (TextView) findViewById(R.id.descriptiveAnswer);
        endTestButton = (Button) findViewById(R.id.endTestButton);

        layoutResult1 = (LinearLayout) findViewById(R.id.layoutResult1);
        layoutResult2 = (LinearLayout) findViewById(R.id.layoutResult2);

        trueAnswerText = (TextView) findViewById(R.id.trueAnswerText);
        falseAnswerText = (TextView) findViewById(R.id.falseAnswerText);
        emptyAnswerText = (TextView) findViewById(R.id.emptyAnswerText);
        scoreText = (TextView) findViewById(R.id.scoreText);

        timeText = (TextView) findViewById(R.id.timeText);
        resultLayout = (LinearLayout) findViewById(R.id.resultLayout);

        descriptiveAnswer.setVisibility(View.GONE);
        layoutResult1.setVisibility(View.GONE);
        layoutResult2.setVisibility(View.GONE);

        // Fades a tapped button from full to half opacity; buttonClicked plays it on every tap.
        alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        questionsGroup = (LinearLayout) findViewById(R.id.questionsGroup);

        favoriteQuestionCheckBox = (CheckBox) findViewById(R.id.favoriteQuestionCheckBox);
        // The checkbox is disabled until the response or failure handler re-enables it, so only
        // one request per click is in flight.
        favoriteQuestionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // questionsId is read at click time, so the request targets the question shown
                // when the box was ticked, even if the user swipes away before the reply.
                setFavoriteBankTest(questionsId);
                checkBox.setEnabled(false);
            }
        });

        menu();

        // Builds the breadcrumb title from global selections, so Globals.bankTestPackageIndex must
        // be a valid index into Globals.bankTestList.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button) + " > " + Globals.bankTestModeTitle + " > " + Globals.bankTestList.get(Globals.bankTestPackageIndex).title + " > " + Globals.bankTestFavoriteLessonTitle + " > " + Globals.bankTestFavoriteChapterTitle + " > " + Globals.bankTestFavoritePartTitle);

        // The factory builds the TextSwitcher's child TextViews with black text; the textView
        // field ends up holding whichever was made last.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                textView = new TextView(BankTestQuestionsFavoriteActivity.this);
                textView.setTextColor(getResources().getColor(R.color.black));
                return textView;
            }
        });

        timesQuestion.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);

        // data() must run first, because start reads the filtered list it builds.
        data();
        start(questionsIndex, "next");
    }

    /**
     * Gate for swipe handling: cleared once a swipe commits, and set again by the slide-in
     * animation listeners when the new question has arrived.
     */
    boolean runAnimation = true;

    // A horizontal swipe moves to the next or previous question.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Child views get every event first, so taps on answers and buttons work even while swipes
        // are blocked.
        super.dispatchTouchEvent(event);

        // While a slide is still running, touches do not start or finish another swipe.
        if (!runAnimation) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the distance keeps a plain tap from reusing the last gesture's
                // distance and turning the page again.
                swipeDistance = 0;
                oldRawX = event.getRawX();
                oldX = questionsGroup.getX();
                dX = questionsGroup.getX() - event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                newRawX = event.getRawX();
                // Example: finger down at x 300 and now at 250 gives 50, which is over 15 and
                // positive, so this counts as a swipe toward the next question.
                swipeDistance = oldRawX - newRawX;
                if (Math.abs(swipeDistance) > 15 && swipeDistance > 0 && next_button.isEnabled()) {
                    // The nudge is measured from oldX, not the current x, so repeated MOVE events
                    // keep the group 10 pixels off rather than drifting further.
                    questionsGroup.setX(oldX - 10);
                } else if (Math.abs(swipeDistance) > 15 && swipeDistance < 0 && previous_button.isEnabled()) {
                    questionsGroup.setX(oldX + 10);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The same threshold and enabled checks as MOVE apply here, so the buttons'
                // enabled state also acts as the bounds check for swipes past the first or last
                // question.
                if (Math.abs(swipeDistance) > 15 && swipeDistance > 0 && next_button.isEnabled()) {
                    // The pre-increment updates the field before start reads it, keeping
                    // questionsIndex and the shown question in step.
                    start(++questionsIndex, "next");
                    // Only a committed swipe blocks further swipes; a short drag leaves
                    // runAnimation true.
                    runAnimation = false;
                } else if (Math.abs(swipeDistance) > 15 && swipeDistance < 0 && previous_button.isEnabled()) {
                    start(--questionsIndex, "previous");
                    runAnimation = false;
                }
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens the favorite parts screen with a new intent instead of finishing this
        // one.
        backButtonHandler();
    }

    /**
     * Example: 3725000 ms gives 3725 seconds, so 1 hour, 2 minutes and 5 seconds, formatted
     * "01:02:05". Hours are not wrapped, so 100 hours prints as "100".
     */
    private String formatTimers(long millis) {
        int seconds = (int) (millis / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;

        return String.format("%02d", hours) + ":"
                + String.format("%02d", minutes) + ":"
                + String.format("%02d", seconds);
    }

    /**
     * Rebuilds the local list on each call, keeping the global order and only the entries whose
     * part id equals Globals.bankTestPartId.
     */
    private void data() {
        bankTestQuestionsFavorite = new ArrayList<>();
        for (int i = 0; i < Globals.bankTestFavoriteList.size(); i++) {
            if (Globals.bankTestPartId == Globals.bankTestFavoriteList.get(i).part.id) {
                bankTestQuestionsFavorite.add(Globals.bankTestFavoriteList.get(i));
            }
        }
    }

    /**
     * direction "next" or "previous" picks the slide animations and flips the ViewSwitcher page.
     * Any other value, such as the empty string used after unfavoriting, changes neither and only
     * rewrites the content in place.
     */
    private void start(int index, String direction) {
        // With a single question, index 0 is also the last, so both buttons end up disabled.
        if (index == 0) {
            previous_button.setEnabled(false);
            // An alpha of 48 out of 255 dims the background of a disabled button.
            previous_button.getBackground().setAlpha(48);
        } else {
            previous_button.setEnabled(true);
            previous_button.getBackground().setAlpha(255);
        }

        if (index == bankTestQuestionsFavorite.size() - 1) {
            next_button.setEnabled(false);
            next_button.getBackground().setAlpha(48);
        } else {
            next_button.setEnabled(true);
            next_button.getBackground().setAlpha(255);
        }

        currentQuestionValue = index + 1;
        // Both groups are cleared before the stored selection is restored, otherwise the previous
        // question's check would carry over.
        radioGroup.clearCheck();
        radioGroup2.clearCheck();
        favoriteQuestionCheckBox.setChecked(bankTestQuestionsFavorite.get(index).favorite);
        questionsId = bankTestQuestionsFavorite.get(index).id;

        // selected is one-based and 0 means unanswered. Example: selected 3 checks child 2 in both
        // groups.
        if (bankTestQuestionsFavorite.get(index).selected > 0) {
            ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setChecked(true);
            ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setChecked(true);
        }

        // Example: index 1 of a five-question list shows 2 / 5.
        currentQuestion.setText("سؤال: " + currentQuestionValue + " / " + bankTestQuestionsFavorite.size());

        // Fresh animation instances are loaded on each call, so the listeners below attach to the
        // animations actually played.
        Animation anim_slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        Animation anim_slide_in_left = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        Animation anim_slide_out_left = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        Animation anim_slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // When the new page has slid in, swipes are allowed again and the group snaps back from
        // its 10-pixel nudge.
        anim_slide_in_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runAnimation = true;
                questionsGroup.setX(oldX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        anim_slide_in_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runAnimation = true;
                questionsGroup.setX(oldX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // ViewSwitcher has two children and ViewAnimator wraps around, so both showNext and
        // showPrevious show the other page; only the animations differ.
        if (direction.equals("next")) {
            viewSwitcher.setInAnimation(anim_slide_in_right);
            viewSwitcher.setOutAnimation(anim_slide_out_left);
            viewSwitcher.showNext();
            textSwitcher.setInAnimation(anim_slide_in_right);
            textSwitcher.setOutAnimation(anim_slide_out_left);
        } else if (direction.equals("previous")) {
            viewSwitcher.setInAnimation(anim_slide_in_left);
            viewSwitcher.setOutAnimation(anim_slide_out_right);
            viewSwitcher.showPrevious();
            textSwitcher.setInAnimation(anim_slide_in_left);
            textSwitcher.setOutAnimation(anim_slide_out_right);
        }

        // The text switches with whichever in and out animations were set last, so on an empty
        // direction the previous pair is reused.
        textSwitcher.setText(bankTestQuestionsFavorite.get(index).question);

        // Parity decides which answer set gets the text. Example: index 0 and 2 fill
        // radio_answer11 to 44, index 1 fills radio_answer1 to 4.
        if (index % 2 == 0) {
            radio_answer11.setText(bankTestQuestionsFavorite.get(index).answer1);
            radio_answer22.setText(bankTestQuestionsFavorite.get(index).answer2);
            radio_answer33.setText(bankTestQuestionsFavorite.get(index).answer3);
            radio_answer44.setText(bankTestQuestionsFavorite.get(index).answer4);
        } else {
            radio_answer1.setText(bankTestQuestionsFavorite.get(index).answer1);
            radio_answer2.setText(bankTestQuestionsFavorite.get(index).answer2);
            radio_answer3.setText(bankTestQuestionsFavorite.get(index).answer3);
            radio_answer4.setText(bankTestQuestionsFavorite.get(index).answer4);
        }

        // Review mode: the answer key is shown and the options are locked for every question
        // visited.
        if (finishedQuiz) {
            viewAnswer(index);
        }

        // In any mode other than "quizBankTest", feedback follows the stored selection at once.
        if (!Globals.bankTestMode.equals("quizBankTest")) {
            readyModeViewAnswer(index);
        }
    }

    /**
     * Locks both groups and colors the options: green for a correct pick; red for a wrong pick
     * with the correct one green; the bg_category_target_text color on the correct option when
     * unanswered. answer is the one-based number of the correct option.
     */
    private void viewAnswer(int index) {
        // The same buttons are reused for every question, so backgrounds are reset first to clear
        // the previous question's colors.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            radioGroup.getChildAt(i).setClickable(false);
        }

        for (int i = 0; i < radioGroup2.getChildCount(); i++) {
            radioGroup2.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            radioGroup2.getChildAt(i).setClickable(false);
        }

        if (bankTestQuestionsFavorite.get(index).answer == bankTestQuestionsFavorite.get(index).selected) {
            ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
        } else if (bankTestQuestionsFavorite.get(index).selected != 0) {
            ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));
            ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));

            ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
        } else {
            ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.bg_category_target_text));
            ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.bg_category_target_text));
        }
        // Only a null answer_desc hides the explanation; an empty one still shows the title line.
        if (bankTestQuestionsFavorite.get(index).answer_desc == null) {
            descriptiveAnswer.setText("");
            descriptiveAnswer.setVisibility(View.GONE);
        } else {
            descriptiveAnswer.setVisibility(View.VISIBLE);
            String answerDesc = getResources().getString(R.string.descriptive_answer_title) + "\n" + bankTestQuestionsFavorite.get(index).answer_desc;
            descriptiveAnswer.setText(answerDesc);
            descriptiveAnswer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        }
    }

    /**
     * Unlike viewAnswer, an unanswered question stays clickable and uncolored, and only once a
     * choice is stored are the colors, the lock and the explanation applied.
     */
    private void readyModeViewAnswer(int index) {
        // Clickability and colors are reset first because the buttons may still hold the previous
        // question's locked state.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            radioGroup.getChildAt(i).setClickable(true);
        }

        for (int i = 0; i < radioGroup2.getChildCount(); i++) {
            radioGroup2.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            radioGroup2.getChildAt(i).setClickable(true);
        }

        descriptiveAnswer.setText("");
        descriptiveAnswer.setVisibility(View.GONE);

        if (bankTestQuestionsFavorite.get(index).selected != 0) {
            // A wrong pick turns red and the correct option green, so both are visible together.
            if (bankTestQuestionsFavorite.get(index).answer == bankTestQuestionsFavorite.get(index).selected) {
                ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
                ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            } else {
                ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));
                ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));

                ((RadioButton) radioGroup.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
                ((RadioButton) radioGroup2.getChildAt(bankTestQuestionsFavorite.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            }

            // The lock stops the choice from being changed after feedback has been shown.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setClickable(false);
            }

            for (int i = 0; i < radioGroup2.getChildCount(); i++) {
                radioGroup2.getChildAt(i).setClickable(false);
            }

            // The explanation appears only for answered questions that have a non-null
            // answer_desc.
            if (bankTestQuestionsFavorite.get(index).answer_desc != null) {
                descriptiveAnswer.setVisibility(View.VISIBLE);
                String answerDesc = getResources().getString(R.string.descriptive_answer_title) + "\n" + bankTestQuestionsFavorite.get(index).answer_desc;
                descriptiveAnswer.setText(answerDesc);
                descriptiveAnswer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            }
        }
    }

    /**
     * Bounds need no check here, because start disables the button that would move past either
     * end.
     */
    public void buttonClicked(View v) {
        // The fade plays on every tapped button, including a tap on endTestButton.
        v.startAnimation(alphaAnimation);

        switch (v.getId()) {
            case R.id.next_button:
                start(++questionsIndex, "next");
                break;
            case R.id.previous_button:
                start(--questionsIndex, "previous");
                break;
            case R.id.endTestButton:
                // countDownTimer is only cancelled when one exists, so ending the test without a
                // timer does nothing.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                break;
        }
    }

    /**
     * Maps either answer set to the same numbers 1 to 4 and stores the result on the shown
     * question.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        int selected = 0;

        switch (view.getId()) {
            case R.id.radio_answer1:
                if (checked)
                    selected = 1;
                else
                    selected = 0;
                break;
            case R.id.radio_answer2:
                if (checked)
                    selected = 2;
                else
                    selected = 0;
                break;
            case R.id.radio_answer3:
                if (checked)
                    selected = 3;
                else
                    selected = 0;
                break;
            case R.id.radio_answer4:
                if (checked)
                    selected = 4;
                else
                    selected = 0;
                break;
            case R.id.radio_answer11:
                if (checked)
                    selected = 1;
                else
                    selected = 0;
                break;
            case R.id.radio_answer22:
                if (checked)
                    selected = 2;
                else
                    selected = 0;
                break;
            case R.id.radio_answer33:
                if (checked)
                    selected = 3;
                else
                    selected = 0;
                break;
            case R.id.radio_answer44:
                if (checked)
                    selected = 4;
                else
                    selected = 0;
                break;
        }

        // Tapping the option already stored clears it. Example: stored 2, tap radio_answer22,
        // selected becomes 2, equals the stored value, both groups are cleared and 0 is saved.
        if (selected == bankTestQuestionsFavorite.get(questionsIndex).selected) {
            radioGroup.clearCheck();
            radioGroup2.clearCheck();
            selected = 0;
        }

        // The write goes into the shared object, so the choice survives paging and is also visible
        // in the global list.
        bankTestQuestionsFavorite.get(questionsIndex).selected = selected;

        // In quiz mode the choice is only recorded, and its feedback waits for review.
        if (!Globals.bankTestMode.equals("quizBankTest")) {
            readyModeViewAnswer(questionsIndex);
        }
    }

    /**
     * The positive button and a cancel both open SectionsActivity.
     */
    public void popupMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setIcon(R.drawable.congratulationsicon);
        builder.setTitle("Congratulations");
        builder.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed before the next screen starts; a cancel dismisses it
                // itself.
                dialog.dismiss();
                Intent intent = new Intent(context, SectionsActivity.class);
                startActivity(intent);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Intent intent = new Intent(context, SectionsActivity.class);
                startActivity(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The request goes out on Retrofit's queue with the global token. Its callbacks run on the
     * Android main thread, so they may update views and lists directly.
     */
    private void setFavoriteBankTest(int questions_id) {
        progressBar.setVisibility(View.VISIBLE);

        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<BankTestFavoriteQuestion> call = apiInterface.bankTestFavoriteQuestions(questions_id, Globals.token);

        call.enqueue(new Callback<BankTestFavoriteQuestion>() {
            @Override
            public void onResponse(Call<BankTestFavoriteQuestion> call, Response<BankTestFavoriteQuestion> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, getString(R.string.favoriteSuccessBankTestQuestions_text), Toast.LENGTH_LONG).show();
                    // On success the question sent (the user may have moved on since) is dropped
                    // from this screen and from the global favorites. The index is then clamped,
                    // and an empty list leaves the screen.
                    int shownId = bankTestQuestionsFavorite.get(questionsIndex).id;
                    // The returned favorite flag is copied onto the matching local entry, which
                    // removeArray then drops.
                    for (BankTestFavoriteQuestion question : bankTestQuestionsFavorite) {
                        if (question.id == questions_id)
                            question.favorite = response.body().favorite;
                    }
                    // Re-enabled here because the click handler disabled it while the request was
                    // pending.
                    favoriteQuestionCheckBox.setEnabled(true);
                    removeArray(questions_id);

                    if (bankTestQuestionsFavorite.size() > 0) {
                        // The next question takes the removed one's place on the same page (the
                        // answer set follows the index's parity); if the removed question was the
                        // last one in the list, the one before it comes back. A question shown
                        // after one removed before it moves down one index, so to the other page.
                        String direction = "";
                        // Examples: ids [10,20,30] showing 30 at index 2, removing 30 leaves size
                        // 2, so index 1 and "previous" show 20. Showing 30 at index 2 of
                        // [10,20,30,40] and removing 10 puts 40 at index 2, so index 1 shows 30
                        // again. Removing shown 20 from [10,20,30] keeps index 1, which now shows
                        // 30 in place.
                        if (questionsIndex >= bankTestQuestionsFavorite.size()
                                || shownId != questions_id && bankTestQuestionsFavorite.get(questionsIndex).id != shownId) {
                            questionsIndex--;
                            direction = "previous";
                        }
                        // With an empty direction the page does not flip, so the next question
                        // appears in place.
                        start(questionsIndex, direction);
                    } else {
                        // With no favorites left in this part, the user is sent back to the parts
                        // screen.
                        backButtonHandler();
                    }
                } else {
                    // The box goes back to the question's stored flag, undoing the click's visual
                    // change.
                    favoriteQuestionCheckBox.setChecked(bankTestQuestionsFavorite.get(questionsIndex).favorite);
                    favoriteQuestionCheckBox.setEnabled(true);
                    Toast.makeText(context, getString(R.string.favoriteAlertBankTestQuestions_message), Toast.LENGTH_LONG).show();
                    try {
                        // JsonElement.toString keeps the JSON quotes, hence the quoted comparison.
                        // A body that is not JSON, or lacks "message", throws and is caught below.
                        String errorString = response.errorBody().string();
                        JsonObject jsonObject = new JsonParser().parse(errorString).getAsJsonObject();
                        if (jsonObject.get("message").toString().equals("\"Unauthenticated.\"")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // An unauthenticated reply opens the login screen with the login_hide
                            // extra set to true.
                            intent.putExtra("login_hide", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_banktest_pack), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        // A parse or read error is only logged; the toast and checkbox reset above
                        // have already run.
                        e.printStackTrace();
                    }
                }
                // Hidden after both the success and error paths.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BankTestFavoriteQuestion> call, Throwable t) {
                // Runs on network-level failures, where no HTTP response arrived; the checkbox
                // goes back to the stored flag and is re-enabled.
                progressBar.setVisibility(View.GONE);
                favoriteQuestionCheckBox.setChecked(bankTestQuestionsFavorite.get(questionsIndex).favorite);
                favoriteQuestionCheckBox.setEnabled(true);
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(BankTestQuestionsFavoriteActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton), getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    /**
     * Removes only the first matching entry from the local list and then from the global one;
     * breaking straight after the removal also avoids iterating over shifted indices. Updating the
     * global list keeps the part filter in data() from bringing the question back.
     */
    private void removeArray(int questions_id) {
        for (int i = 0; i < bankTestQuestionsFavorite.size(); i++) {
            if (bankTestQuestionsFavorite.get(i).id == questions_id) {
                bankTestQuestionsFavorite.remove(i);
                break;
            }
        }

        for (int i = 0; i < Globals.bankTestFavoriteList.size(); i++) {
            if (Globals.bankTestFavoriteList.get(i).id == questions_id) {
                Globals.bankTestFavoriteList.remove(i);
                break;
            }
        }
    }

    /**
     * Shared by the back key and the empty-list case after the last favorite is removed.
     */
    public void backButtonHandler() {
        Intent intent = new Intent(context, BankTestFavoritePartsActivity.class);
        startActivity(intent);
    }
}
