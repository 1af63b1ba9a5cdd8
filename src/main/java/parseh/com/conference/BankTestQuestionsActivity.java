/*
 * Runs a bank test over the shared Globals.questionsList, showing one multiple-choice question at
 * a time and moving between questions by buttons or a horizontal swipe. start() redraws the page
 * for questionsIndex, and each pick is written back into the question's selected field (0 for
 * none, 1 to 4 for an option), so navigation, reveals and scoring all read the same shared list.
 * In quiz mode a countdown of one minute per question runs; onStop cancels it and onRestart
 * restarts it from the time left. endQuiz() then tallies the answers, reveals them and posts the
 * result to the server. In any other mode the timer and result area are hidden, each answer is
 * revealed as soon as it is picked, and a favorite checkbox sends the shown question's id to the
 * server and stores the flag it returns.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import parseh.com.conference.model.BankTestFavoriteQuestion;
import parseh.com.conference.model.Questions;
import parseh.com.conference.model.ResultExam;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankTestQuestionsActivity extends BaseActivity {

    /**
     * Minimum raw horizontal movement, in pixels, a drag must exceed before dispatchTouchEvent
     * nudges the question or treats the drag as a swipe; with a touch-down at x 300, a move to 290
     * (distance 10) is ignored while a move to 280 (distance 20) counts.
     */
    private final int THRESHOLD = 15;
    ViewSwitcher viewSwitcher;
    ViewFlipper viewFlipper;
    private TextView currentQuestion;
    private TextView textView;
    private TextView textQuestion;
    private TextSwitcher textSwitcher;
    private Button next_button;
    private Button previous_button;
    private Button endTestButton;
    /**
     * Zero-based position in Globals.questionsList of the question on screen; buttons and swipes
     * change it by one and must call start() after each change, since start() reads the list at
     * this index.
     */
    private int questionsIndex = 0;
    private TextView timesQuestion;
    private RadioButton radio_answer1;
    private RadioButton radio_answer2;
    private RadioButton radio_answer3;
    private RadioButton radio_answer4;
    private RadioButton radio_answer11;
    private RadioButton radio_answer22;
    private RadioButton radio_answer33;
    private RadioButton radio_answer44;
    private RadioGroup radioGroup;
    private RadioGroup radioGroup2;
    private TextView descriptiveAnswer;
    /**
     * Set by start() to the shown index plus one, for the question counter.
     */
    int currentQuestionValue = 0;
    /**
     * Set by endQuiz(); from then on start() reveals the answer on every page it shows, and
     * onRestart() no longer restarts the clock.
     */
    private Boolean finishedQuiz = false;
    /**
     * These tallies are reset to zero at the top of every endQuiz() call, so a repeated call does
     * not double them.
     */
    private int trueAnswer = 0;
    private int falseAnswer = 0;
    private int emptyAnswer = 0;
    Alert alertAccount;
    private ProgressBar progressBar;
    /**
     * Milliseconds left on the quiz clock, refreshed each tick and set to 0 when time runs out;
     * onRestart() resumes from it and endQuiz() subtracts it from totalTimes to get the time
     * taken.
     */
    long millisecondCurrent;
    CountDownTimer countDownTimer;
    private AlphaAnimation alphaAnimation;
    private List<Questions> questionsList;
    private LinearLayout resultLayout;
    private LinearLayout layoutResult1;
    private LinearLayout layoutResult2;
    private TextView trueAnswerText;
    private TextView falseAnswerText;
    private TextView emptyAnswerText;
    private TextView scoreText;
    private TextView timeText;
    private CheckBox favoriteQuestionCheckBox;
    int questionsId;
    /**
     * Full quiz length in milliseconds, one minute per question; it stays 0 outside quiz mode.
     */
    int totalTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_questions);
        progressBar = findViewById(R.id.progressbar);
        next_button = findViewById(R.id.next_button);
        previous_button = findViewById(R.id.previous_button);
        currentQuestion = findViewById(R.id.currentQuestion);
        timesQuestion = findViewById(R.id.timesQuestion);
        textSwitcher = findViewById(R.id.textSwitcher);
        viewSwitcher = findViewById(R.id.viewSwitcher);
        radio_answer1 = findViewById(R.id.radio_answer1);
        radio_answer2 = findViewById(R.id.radio_answer2);
        radio_answer3 = findViewById(R.id.radio_answer3);
        radio_answer4 = findViewById(R.id.radio_answer4);
        radio_answer11 = findViewById(R.id.radio_answer11);
        radio_answer22 = findViewById(R.id.radio_answer22);
        radio_answer33 = findViewById(R.id.radio_answer33);
        radio_answer44 = findViewById(R.id.radio_answer44);
        radioGroup = findViewById(R.id.radioGroup);
        radioGroup2 = findViewById(R.id.radioGroup2);
        descriptiveAnswer = findViewById(R.id.descriptiveAnswer);
        endTestButton = findViewById(R.id.endTestButton);
        layoutResult1 = findViewById(R.id.layoutResult1);
        layoutResult2 = findViewById(R.id.layoutResult2);
        trueAnswerText = findViewById(R.id.trueAnswerText);
        falseAnswerText = findViewById(R.id.falseAnswerText);
        emptyAnswerText = findViewById(R.id.emptyAnswerText);
        scoreText = findViewById(R.id.scoreText);
        timeText = findViewById(R.id.timeText);
        resultLayout = findViewById(R.id.resultLayout);
        // The explanation and result rows stay hidden until an answer reveal or endQuiz() turns
        // them on.
        descriptiveAnswer.setVisibility(View.GONE);
        layoutResult1.setVisibility(View.GONE);
        layoutResult2.setVisibility(View.GONE);
        // Fade from full to half opacity that buttonClicked() plays on whichever button was
        // pressed.
        alphaAnimation = new AlphaAnimation(1F, 0.5F);
        questionsGroup = findViewById(R.id.questionsGroup);
        favoriteQuestionCheckBox = findViewById(R.id.favoriteQuestionCheckBox);
        // A tap sends the question currently shown (questionsId, kept up to date by start()) and
        // disables the box until setFavoriteBankTest() gets a reply and re-enables it, so no
        // second request can be sent while one is pending.
        favoriteQuestionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                boolean checked = checkBox.isChecked();
                setFavoriteBankTest(questionsId);
                checkBox.setEnabled(false);
            }
        });
        menu();
        // Breadcrumb title built from the package, lesson, chapter and part picked earlier; every
        // Globals index must point at an existing entry or get() throws.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button) + " > "
                + Globals.bankTestModeTitle + " > "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).title + " > "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).title + "  >  "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).title + "  >  "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).parts.get(Globals.bankTestPartIndex).title);
        // The switcher calls this factory for each view it needs; every TextView made here gets
        // black text, and textView holds the last one made.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {

                textView = new TextView(BankTestQuestionsActivity.this);
                textView.setTextColor(getResources().getColor(R.color.black));
                return textView;
            }
        });

        // Only quiz mode runs a clock: ten questions give 10 × 60 × 1000 = 600,000 ms, counted
        // down in one-second ticks that refresh the display and millisecondCurrent.
        if (Globals.bankTestMode.equals("quizBankTest")) {
            totalTimes = (Globals.questionsList.size() * 60 * 1000);
            countDownTimer = new CountDownTimer(totalTimes, 1000) {

                public void onTick(long millisUntilFinished) {
                    millisecondCurrent = millisUntilFinished;
                    timesQuestion.setText(formatTimers(millisUntilFinished));
                }

                public void onFinish() {
                    // No tick comes at zero: the whole time was taken.
                    millisecondCurrent = 0;
                    timesQuestion.setText("00:00:00");
                    endQuiz();
                }
            }.start();
            // Favorites are offered only outside quiz mode.
            favoriteQuestionCheckBox.setVisibility(View.GONE);
        } else {
            // Practice mode has no clock and no score area, because each answer is checked as it
            // is picked.
            timesQuestion.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        }
        // Shows the first question; the "next" status also flips the view switcher once, and every
        // later step flips it once more, which keeps the page parity used in start() in step.
        start(questionsIndex, "next");
    }

    @Override
    public void onStop() {
        // Cancelling stops ticks while the screen is hidden, so time away is not counted;
        // millisecondCurrent keeps the last remaining time for onRestart().
        super.onStop();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on screen, an unfinished quiz counts down again from the time it had left.
        if (countDownTimer != null && !finishedQuiz) {
            // The new timer forwards to the cancelled timer's callbacks, so the display,
            // millisecondCurrent and the endQuiz() call on expiry work as before; for example,
            // stopped with 125,000 ms left, it resumes near "00:02:05".
            final CountDownTimer stopped = countDownTimer;
            countDownTimer = new CountDownTimer(millisecondCurrent, 1000) {
                public void onTick(long millisUntilFinished) {
                    stopped.onTick(millisUntilFinished);
                }

                public void onFinish() {
                    stopped.onFinish();
                }
            }.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event reaches the child views first, so buttons and radio buttons keep working; the
        // swipe tracking below only adds to that.
        super.dispatchTouchEvent(event);
        // While a slide animation plays, runAnimation is false and touches are not tracked until
        // the slide-in listener in start() sets it back to true.
        if (!runAnimation) {
            return false;
        }
        int pointerId = event.getPointerId(0);
        int pointerIndex = event.findPointerIndex(pointerId);
        switch (event.getAction()) {
            // Touch-down resets the distance and records the finger's raw x and the group's x; the
            // move step offsets from that x and the end of the slide-in restores it.
            case MotionEvent.ACTION_DOWN:
                swipeDistance = 0;
                oldRawX = event.getRawX();
                oldX = questionsGroup.getX();
                dX = questionsGroup.getX() - event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                newRawX = event.getRawX();
                // A positive distance means the finger moved left, toward the next question, and a
                // negative one means it moved right; a touch-down at 300 followed by a move to 270
                // gives 30.
                swipeDistance = oldRawX - newRawX;
                // Past the threshold the group shifts a fixed 10 px from its start x in the
                // swipe's direction, only when the matching button is enabled, so no hint appears
                // at the first or last question.
                if (Math.abs(swipeDistance) > THRESHOLD && swipeDistance > 0 && next_button.isEnabled()) {
                    questionsGroup.setX(oldX - 10);
                } else if (Math.abs(swipeDistance) > THRESHOLD && swipeDistance < 0 && previous_button.isEnabled()) {
                    questionsGroup.setX(oldX + 10);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Release applies the same test and moves one step like the buttons, then blocks
                // swipes until the new page has slid in; a plain tap leaves swipeDistance at 0 and
                // does nothing.
                if (Math.abs(swipeDistance) > THRESHOLD && swipeDistance > 0 && next_button.isEnabled()) {
                    questionsIndex++;
                    start(questionsIndex, "next");
                    runAnimation = false;
                } else if (Math.abs(swipeDistance) > THRESHOLD && swipeDistance < 0 && previous_button.isEnabled()) {
                    questionsIndex--;
                    start(questionsIndex, "previous");
                    runAnimation = false;
                }
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens the parts list through backButtonHandler() instead of the default back
        // behaviour.
        backButtonHandler();
    }

    /**
     * Turns milliseconds into HH:MM:SS and drops any part below one second; 3,725,400 ms is 3725
     * s, giving 1 hour, 62 % 60 = 2 minutes and 5 seconds, so "01:02:05". Hours are not wrapped.
     */
    private String formatTimers(long millisUntilFinished) {
        int seconds = (int) (millisUntilFinished / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        String time = "";
        time = time.concat(String.format("%02d", hours)) + ":";
        time = time.concat(String.format("%02d", minutes)) + ":";
        time = time.concat(String.format("%02d", seconds));
        return time;
    }

    /**
     * itemIndex must be a valid list index. The status "next" or "previous" picks the slide
     * direction and flips the view switcher one page; any other value updates the texts without
     * flipping.
     */
    private void start(int itemIndex, String status) {
        // At either end of the list the matching button is dimmed (alpha 48) and disabled, which
        // also stops swipes past the ends; with a single question both buttons are disabled.
        if (itemIndex == 0) {
            previous_button.setEnabled(false);
            previous_button.getBackground().setAlpha(48);
        } else {
            previous_button.setEnabled(true);
            previous_button.getBackground().setAlpha(255);
        }
        if (itemIndex == Globals.questionsList.size() - 1) {
            next_button.setEnabled(false);
            next_button.getBackground().setAlpha(48);
        } else {
            next_button.setEnabled(true);
            next_button.getBackground().setAlpha(255);
        }

        currentQuestionValue = itemIndex + 1;

        // Both groups are cleared so the pick from the previous question does not carry over, then
        // the stored pick (1 to 4) is checked in both groups at child position selected − 1.
        radioGroup.clearCheck();
        radioGroup2.clearCheck();
        favoriteQuestionCheckBox.setChecked(Globals.questionsList.get(itemIndex).favorite);
        // Kept so the favorite checkbox sends this question's id when clicked.
        questionsId = Globals.questionsList.get(itemIndex).id;
        if (Globals.questionsList.get(itemIndex).selected > 0) {
            ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(itemIndex).selected - 1)).setChecked(true);
            ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(itemIndex).selected - 1)).setChecked(true);
        }
        currentQuestion.setText("سؤال: " + currentQuestionValue + " / " + (Globals.questionsList.size()));
        // Fresh animation objects are loaded on every call, so the listeners below are attached to
        // this step's animations only.
        Animation anim_slide_in_right = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        Animation anim_slide_in_left = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        Animation anim_slide_out_left = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        Animation anim_slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);

        // When the new page finishes sliding in, swipes are allowed again and the group returns to
        // its touch-down x, undoing the 10 px hint.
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
        // The view switcher moves exactly one page per call, so the page shown alternates with
        // each step; the incoming page enters from the side the user is moving toward.
        if (status.equals("next")) {
            viewSwitcher.setInAnimation(anim_slide_in_right);
            viewSwitcher.setOutAnimation(anim_slide_out_left);
            viewSwitcher.showNext();
            textSwitcher.setInAnimation(anim_slide_in_right);
            textSwitcher.setOutAnimation(anim_slide_out_left);
        } else if (status.equals("previous")) {
            viewSwitcher.setInAnimation(anim_slide_in_left);
            viewSwitcher.setOutAnimation(anim_slide_out_right);
            viewSwitcher.showPrevious();
            textSwitcher.setInAnimation(anim_slide_in_left);
            textSwitcher.setOutAnimation(anim_slide_out_right);
        }
        textSwitcher.setText(Globals.questionsList.get(itemIndex).question);
        // Index parity picks which answer set receives the new texts: even indexes fill
        // radio_answer11 to 44 and odd ones radio_answer1 to 4, so the other set keeps the
        // previous question's texts while its page slides out.
        if (itemIndex % 2 == 0) {
            radio_answer11.setText(Globals.questionsList.get(itemIndex).answer1);
            radio_answer22.setText(Globals.questionsList.get(itemIndex).answer2);
            radio_answer33.setText(Globals.questionsList.get(itemIndex).answer3);
            radio_answer44.setText(Globals.questionsList.get(itemIndex).answer4);
        } else {
            radio_answer1.setText(Globals.questionsList.get(itemIndex).answer1);
            radio_answer2.setText(Globals.questionsList.get(itemIndex).answer2);
            radio_answer3.setText(Globals.questionsList.get(itemIndex).answer3);
            radio_answer4.setText(Globals.questionsList.get(itemIndex).answer4);
        }
        // After the quiz ends every page shown gets the full reveal; outside quiz mode the reveal
        // depends on whether this question already has a pick.
        if (finishedQuiz) viewAnswer(itemIndex);
        if (!Globals.bankTestMode.equals("quizBankTest")) readyModeViewAnswer(itemIndex);

    }

    /**
     * Closes the quiz: counts the answers in the shared list, fills the result rows, reveals the
     * current question and posts the result. It can run more than once through the retry in
     * resultExam(), and each run recounts from zero.
     */
    private void endQuiz() {
        finishedQuiz = true;
        layoutResult1.setVisibility(View.VISIBLE);
        layoutResult2.setVisibility(View.VISIBLE);
        endTestButton.setVisibility(View.GONE);
        falseAnswer = 0;
        trueAnswer = 0;
        emptyAnswer = 0;
        // A question counts as empty when selected is 0, as true when selected equals answer, and
        // as false otherwise, so the three counts always add up to the list size.
        for (int i = 0; i < Globals.questionsList.size(); i++) {
            if (Globals.questionsList.get(i).selected == 0) {
                emptyAnswer++;
            } else if (Globals.questionsList.get(i).answer == Globals.questionsList.get(i).selected) {
                trueAnswer++;
            } else {
                falseAnswer++;
            }
        }
        trueAnswerText.setText(getResources().getString(R.string.true_answer_title) + " " + trueAnswer);
        falseAnswerText.setText(getResources().getString(R.string.false_answer_title) + " " + falseAnswer);
        emptyAnswerText.setText(getResources().getString(R.string.empty_answer_title) + " " + emptyAnswer);
        // Percentage of correct answers, printed with two decimals: 7 right out of 20 gives 700 /
        // 20 = 35.00.
        Double score = (double) (trueAnswer * 100) / Globals.questionsList.size();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        scoreText.setText(getResources().getString(R.string.score_title) + " " + decimalFormat.format(score));
        // Holds milliseconds: 20 questions give 1,200,000 ms, and with 900,000 ms left this is
        // 300,000 ms, shown as "00:05:00" and sent as 300 seconds. Outside quiz mode both values
        // are 0, so the result is 0.
        long timeSec = (totalTimes - millisecondCurrent);
        timeText.setText(getResources().getString(R.string.time_title) + " " + formatTimers(timeSec));
        viewAnswer(questionsIndex);
        // Sends the part's id, the question count, the right and wrong counts and the seconds
        // taken; the last argument is always 1.
        resultExam(Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).parts.get(Globals.bankTestPartIndex).id, Globals.questionsList.size(), trueAnswer, falseAnswer, ((int) timeSec / 1000), 1);
    }

    /**
     * Locks both answer sets and colors them for the question at index: a correct pick turns
     * green, an unanswered question marks the right option in a separate color, and a wrong pick
     * turns red next to the green right option. Both groups get the same colors, so whichever page
     * is showing is correct; answer and any nonzero pick must be 1 to 4, matching the group's
     * child order.
     */
    private void viewAnswer(int index) {
        for (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setClickable(false);
        for (int i = 0; i < radioGroup2.getChildCount(); i++)
            radioGroup2.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < radioGroup2.getChildCount(); i++)
            radioGroup2.getChildAt(i).setClickable(false);
        if (Globals.questionsList.get(index).answer == Globals.questionsList.get(index).selected) {
            ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
        } else if (Globals.questionsList.get(index).selected == 0) {
            ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.bg_category_target_text));
            ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.bg_category_target_text));
        } else {
            ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));
            ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));
            ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
        }
        // The explanation fades in only when the question has one; otherwise it is emptied and
        // hidden so the previous question's text does not linger.
        if (Globals.questionsList.get(index).answer_desc == null) {
            descriptiveAnswer.setText("");
            descriptiveAnswer.setVisibility(View.GONE);
        } else {
            descriptiveAnswer.setVisibility(View.VISIBLE);
            String description = getResources().getString(R.string.descriptive_answer_title) + "\n" + Globals.questionsList.get(index).answer_desc;
            descriptiveAnswer.setText(description);
            Animation animFadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            descriptiveAnswer.startAnimation(animFadein);
        }

    }

    /**
     * Reveal for practice mode: an unanswered question is reset to plain, clickable buttons with
     * no explanation, and an answered one is colored like viewAnswer() and then locked.
     */
    private void readyModeViewAnswer(int index) {
        for (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setClickable(true);
        for (int i = 0; i < radioGroup2.getChildCount(); i++)
            radioGroup2.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < radioGroup2.getChildCount(); i++)
            radioGroup2.getChildAt(i).setClickable(true);
        descriptiveAnswer.setText("");
        descriptiveAnswer.setVisibility(View.GONE);
        // With no pick nothing is colored, unlike viewAnswer(), which marks the right option even
        // then.
        if (Globals.questionsList.get(index).selected != 0) {
            if (Globals.questionsList.get(index).answer == Globals.questionsList.get(index).selected) {
                ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
                ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            } else {
                ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));
                ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).selected - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_red));
                ((RadioButton) radioGroup.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
                ((RadioButton) radioGroup2.getChildAt(Globals.questionsList.get(index).answer - 1)).setBackgroundColor(getResources().getColor(R.color.banktest_questions_green));
            }
            // Locking after coloring makes the first pick final for this question, because its
            // buttons no longer take taps.
            for (int i = 0; i < radioGroup.getChildCount(); i++)
                radioGroup.getChildAt(i).setClickable(false);
            for (int i = 0; i < radioGroup2.getChildCount(); i++)
                radioGroup2.getChildAt(i).setClickable(false);
            if (Globals.questionsList.get(index).answer_desc != null) {
                descriptiveAnswer.setVisibility(View.VISIBLE);
                String description = getResources().getString(R.string.descriptive_answer_title) + "\n" + Globals.questionsList.get(index).answer_desc;
                descriptiveAnswer.setText(description);
                Animation animFadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                descriptiveAnswer.startAnimation(animFadein);
            }
        }
    }

    /**
     * Posts the exam result with Retrofit; on Android, Retrofit delivers these callbacks on the
     * main thread, so they update views directly, and the progress bar stays visible for the
     * length of the request.
     */
    private void resultExam(int part_id, int questions_count, int true_answers, int false_answers, int times, int result) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);

        Call<ResultExam> call = apiService.getResultExam(part_id, questions_count, true_answers, false_answers, times, result, Globals.token);
        call.enqueue(new Callback<ResultExam>() {
            @Override
            public void onResponse(Call<ResultExam> call, Response<ResultExam> response) {
                if (response.isSuccessful()) {
                    final String messageText = getResources().getString(R.string.statusBankTestQuestions_text);
                    Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.alertBankTestQuestions_message), Toast.LENGTH_LONG).show();
                    String error;
                    try {
                        // The error body is parsed as JSON; toString() on the "message" element
                        // keeps its quotes, hence the quoted comparison. A missing field or a body
                        // that is not a JSON object throws a RuntimeException, which is logged by
                        // the catch.
                        error = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonElement mJson = parser.parse(error);
                        JsonObject objectError = mJson.getAsJsonObject();
                        String status = objectError.get("message").toString();
                        if (status.equals("\"Unauthenticated.\"")) {
                            // A rejected login opens the login screen with the login_hide extra
                            // set.
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login_hide", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target_edit), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is hidden after both the success and the error branch.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultExam> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                // On a network failure the alert offers a retry: its first button reruns
                // endQuiz(), which recounts and posts again, and its second button only closes the
                // alert.
                alertAccount = new Alert(BankTestQuestionsActivity.this,
                        getResources().getString(R.string.alertBankTestQuestions_title),
                        getResources().getString(R.string.alertBankTestQuestions_message),
                        getResources().getString(R.string.alertBankTestQuestions_okButton),
                        getResources().getString(R.string.alertBankTestQuestions_cancelButton),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endQuiz();
                                alertAccount.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertAccount.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Handles the three buttons by view id; next and previous move questionsIndex by one and
     * redraw, relying on start() having disabled the button at each end so the index stays in
     * range.
     */
    public void buttonClicked(View view) {
        view.startAnimation(alphaAnimation);

        switch (view.getId()) {
            case R.id.next_button:
                questionsIndex++;
                start(questionsIndex, "next");
                break;

            case R.id.previous_button:
                questionsIndex--;
                start(questionsIndex, "previous");
                break;

            case R.id.endTestButton:
                // The clock is cancelled first so it cannot tick on or call endQuiz() a second
                // time through onFinish().
                countDownTimer.cancel();
                endQuiz();
                break;
        }

    }

    /**
     * Maps the buttons of either answer set to option numbers 1 to 4, or to 0 if the view is not
     * checked, and stores the result in the current question.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        int selected = 0;
        switch (view.getId()) {
            case R.id.radio_answer1:
                if (checked) selected = 1;
                break;
            case R.id.radio_answer11:
                if (checked) selected = 1;
                break;
            case R.id.radio_answer2:
                if (checked) selected = 2;
                break;
            case R.id.radio_answer22:
                if (checked) selected = 2;
                break;
            case R.id.radio_answer3:
                if (checked) selected = 3;
                break;
            case R.id.radio_answer33:
                if (checked) selected = 3;
                break;
            case R.id.radio_answer4:
                if (checked) selected = 4;
                break;
            case R.id.radio_answer44:
                if (checked) selected = 4;
                break;
        }
        // Tapping the option already stored removes the answer: with 2 stored, tapping
        // radio_answer2 or radio_answer22 again gives 2 == 2, so selected becomes 0 and both
        // groups are cleared.
        if (selected == Globals.questionsList.get(questionsIndex).selected) {
            selected = 0;
            radioGroup.clearCheck();
            radioGroup2.clearCheck();
        }
        Globals.questionsList.get(questionsIndex).selected = selected;
        // Practice mode checks the answer at once.
        if (!Globals.bankTestMode.equals("quizBankTest"))
            readyModeViewAnswer(questionsIndex);

    }

    /**
     * Swipe state shared by dispatchTouchEvent() and the slide-in listeners in start();
     * runAnimation starts true so the first page can be swiped.
     */
    LinearLayout questionsGroup;
    float dX;
    float dY;
    boolean runAnimation = true;
    int lastAction;
    float oldRawX;
    float newRawX;
    float swipeDistance;
    float oldX;


    /**
     * Shows a dialog with the given message; both confirming and cancelling it open
     * SectionsActivity.
     */
    public void popupMessage(String msg) {
        final AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setMessage(msg);
        popDialog.setIcon(R.drawable.congratulationsicon);
        popDialog.setTitle("Congratulations");
        popDialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent i = new Intent(context, SectionsActivity.class);
                startActivity(i);
            }
        });
        popDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = new Intent(context, SectionsActivity.class);
                startActivity(i);
            }
        });
        popDialog.create().show();
    }

    /**
     * Sends the question id to the favorites endpoint. On success the checkbox is re-enabled,
     * keeping the tick the user set; on any failure it is reset to the current question's stored
     * flag and re-enabled.
     */
    private void setFavoriteBankTest(int question_id) {
        progressBar.setVisibility(View.VISIBLE);
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);

        Call<BankTestFavoriteQuestion> call = apiService.bankTestFavoriteQuestions(question_id, Globals.token);
        call.enqueue(new Callback<BankTestFavoriteQuestion>() {
            @Override
            public void onResponse(Call<BankTestFavoriteQuestion> call, Response<BankTestFavoriteQuestion> response) {
                if (response.isSuccessful()) {
                    final String messageText = getString(R.string.favoriteSuccessBankTestQuestions_text);
                    Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                    // The server's value becomes the stored flag of the question sent (the user
                    // may have moved on since), and start() uses it for the checkbox later.
                    for (Questions question : Globals.questionsList)
                        if (question.id == question_id) question.favorite = response.body().favorite;
                    favoriteQuestionCheckBox.setEnabled(true);
                } else {
                    // Resetting to the stored flag undoes the tick the user made before the
                    // request failed.
                    favoriteQuestionCheckBox.setChecked(Globals.questionsList.get(questionsIndex).favorite);
                    favoriteQuestionCheckBox.setEnabled(true);
                    final String messageText = getString(R.string.favoriteAlertBankTestQuestions_message);
                    Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                    String error;
                    try {
                        error = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonElement mJson = parser.parse(error);
                        JsonObject objectError = mJson.getAsJsonObject();
                        // Same error handling as in resultExam(): an "Unauthenticated." message
                        // leads to the login screen, and any other message gets a toast.
                        String status = objectError.get("message").toString();
                        if (status.equals("\"Unauthenticated.\"")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login_hide", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_banktest_pack), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BankTestFavoriteQuestion> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                favoriteQuestionCheckBox.setChecked(Globals.questionsList.get(questionsIndex).favorite);
                favoriteQuestionCheckBox.setEnabled(true);
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(BankTestQuestionsActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    /**
     * Opens the parts list through a new intent; this activity is not finished here.
     */
    public void backButtonHandler() {

        Intent i = new Intent(context, BankTestPartsActivity.class);
        startActivity(i);
    }
}
