/*
 * Drives the question-bank screens in Robolectric as a logged-in student. Each test walks from a
 * category row through packages, lessons, chapters and parts into the practice, quiz or favourite
 * question screens, and checks the text, colours and clickability against the server's data. The
 * helpers chain: chooser leads to packages, which feeds parts, which feeds quiz, and each returns
 * the activity that next reports as started from the screen before it. What the app posted is read
 * back from the server's "favorites" and "exam_results" arrays. Failure cases run clicks inside
 * offline or behindBrokenGateway and then wait for the matching toast, while idleFor on the main
 * looper advances the quiz timers.
 */
package parseh.com.conference;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import parseh.com.conference.model.Questions;
import parseh.com.conference.webService.APIclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question bank from a category row on: browsing, practice, the timed quiz and favourites, as student1. */
public class QuestionBankTest extends AppHost {

    /**
     * Opaque ARGB backgrounds expected on graded options, compared with ColorDrawable.getColor:
     * GREEN marks the right answer and RED a wrong pick, while an untouched option stays
     * Color.TRANSPARENT.
     */
    private static final int GREEN = 0xFF81C784, RED = 0xFFE57373;
    /** The two answer sets take turns: question 1 (index 0) shows the second set. */
    private static final int[][] OPTIONS = {
            {R.id.radio_answer11, R.id.radio_answer22, R.id.radio_answer33, R.id.radio_answer44},
            {R.id.radio_answer1, R.id.radio_answer2, R.id.radio_answer3, R.id.radio_answer4}};

    /**
     * Clears the static bank list before every test so the screens under test cannot reuse a list
     * that an earlier test left behind.
     */
    @Before
    public void bankNotFetched() {
        Globals.bankTestList = null;
    }

    /** The row at position once the list shows it (id 0), or a view in it. */
    private static View row(Activity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Polls until the adapter is attached and the holder for position exists, since
        // findViewHolderForAdapterPosition returns null for a position not yet laid out.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Resource ids are never 0, so 0 is free to mean the whole row rather than a child view.
        return id == 0 ? row : row.findViewById(id);
    }

    private static List<String> titles(Activity screen) {
        // Waiting for row 0 first ensures the adapter has its loaded data before getItemCount is
        // read; an empty list would wait here.
        row(screen, 0, 0);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(text(row(screen, i, 0), R.id.textName));
        return titles;
    }

    private static String text(Object in, int id) {
        // The search root may be an Activity or a View; the found view must be a TextView or the
        // cast throws.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Option 1 to 4 of the question at index. */
    private static TextView option(Activity screen, int index, int option) {
        // index % 2 picks the answer set and option - 1 turns the 1-based option into an array
        // index, so option(screen, 1, 2) resolves to OPTIONS[1][1], R.id.radio_answer2.
        return screen.findViewById(OPTIONS[index % 2][option - 1]);
    }

    private static int colour(View view) {
        // Only a plain colour background can be read; any other drawable makes the cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Counts only marks with student_id 1, the id the tests give the logged-in student1 when they
     * seed marks of their own.
     */
    private boolean marked(int question) {
        for (JsonElement e : server.data.getAsJsonArray("favorites"))
            if (e.getAsJsonObject().get("student_id").getAsInt() == 1 && e.getAsJsonObject().get("question_id").getAsInt() == question)
                return true;
        return false;
    }

    private JsonObject lastResult() {
        JsonArray results = server.data.getAsJsonArray("exam_results");
        // The newest result is the last one appended; on an empty array Gson's get throws.
        return results.get(results.size() - 1).getAsJsonObject();
    }

    /** The action with the app's server address on a closed port, as with no network. */
    private static void offline(Runnable action) {
        String url = Globals.BASE_URL;
        // Port 1 on the loopback address has no listener, so every request made inside action
        // fails to connect.
        Globals.BASE_URL = "http://127.0.0.1:1/api/";
        // The cached client is cleared after each address change so that requests inside and after
        // action are not tied to a client built for the other address.
        APIclient.retrofit = null;
        action.run();
        Globals.BASE_URL = url;
        APIclient.retrofit = null;
    }

    /** Logged in, the first resident row's test-bank button: the chooser. */
    private TypeTestsActivity chooser() {
        // Logs in, opens the resident list and presses the test-bank button on its first row.
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.button_main_resident);
        TargetActivity target = next(main, TargetActivity.class);
        row(target, 0, R.id.testBank).performClick();
        return next(target, TypeTestsActivity.class);
    }

    /** The chooser's question bank. */
    private BankTestPackagesActivity packages() {
        // The bank button on the chooser opens the packages list.
        TypeTestsActivity type = chooser();
        click(type, R.id.testBank_button);
        return next(type, BankTestPackagesActivity.class);
    }

    private static void toasted(Activity screen, int message) {
        // Polls rather than asserting once, because the toast appears only after the request
        // returns. A toast with the same text shown earlier would also satisfy it.
        waitUntil(() -> screen.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first package's mode button, its first lesson and first chapter: the parts. */
    private static BankTestPartsActivity parts(BankTestPackagesActivity packages, int mode) {
        // mode is the row's button id: R.id.quizBankTest leads to the quiz flow and
        // R.id.readyBankTest to practice.
        row(packages, 0, mode).performClick();
        BankTestLessonsActivity lessons = next(packages, BankTestLessonsActivity.class);
        row(lessons, 0, R.id.relativeLayout).performClick();
        BankTestChaptersActivity chapters = next(lessons, BankTestChaptersActivity.class);
        row(chapters, 0, R.id.relativeLayout).performClick();
        return next(chapters, BankTestPartsActivity.class);
    }

    private static BankTestQuestionsActivity quiz(BankTestPartsActivity parts, int part, String count, boolean random) {
        // part is the row position; count is typed as text so the select screen does its own
        // checking, and random sets the shuffle box before submit.
        row(parts, part, R.id.relativeLayout).performClick();
        BankTestSelectActivity select = next(parts, BankTestSelectActivity.class);
        ((TextView) select.findViewById(R.id.textInputNumber)).setText(count);
        ((CheckBox) select.findViewById(R.id.randomCheckBox)).setChecked(random);
        click(select, R.id.submit_button);
        return next(select, BankTestQuestionsActivity.class);
    }

    @Test
    public void browseFromTheRowDownToAPartWithItsLastQuizCount() {
        BankTestPackagesActivity packages = packages();
        // The two packages seeded for this category, in server order.
        assertEquals(Arrays.asList("بانک سؤال کنکور", "بانک سؤال زبان انگلیسی"), titles(packages));
        BankTestPartsActivity parts = parts(packages, R.id.quizBankTest);
        String label = parts.getString(R.string.label_count_true_answer);
        assertEquals(Arrays.asList("ریشه‌های معادله", "مجموع و حاصل‌ضرب ریشه‌ها"), titles(parts));
        // part 1's quiz (type 1) had 3 right; part 2 has only a chapter test (type 2), which does not count
        assertEquals(label + " 3", text(row(parts, 0, 0), R.id.trueAnswer));
        // The label is followed by the right-answer count from the part's last quiz.
        assertEquals(label + " 0", text(row(parts, 1, 0), R.id.trueAnswer));

        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestSelectActivity select = next(parts, BankTestSelectActivity.class);
        // The select header shows how many questions part 1 holds, here 4, the same total practice
        // shows as "1 / 4".
        assertEquals(select.getString(R.string.banktest_select1_text) + " 4 " + select.getString(R.string.banktest_select2_text),
                text(select, R.id.bankTestSelect1));
    }

    @Test
    public void anErrorPageInsteadOfThePackagesIsShownAsAFailure() throws IOException {
        TypeTestsActivity type = chooser();
        // Only the packages request fails: the screen still opens, and it reports the failure with
        // a toast.
        behindBrokenGateway(() -> {
            click(type, R.id.testBank_button);
            toasted(next(type, BankTestPackagesActivity.class), R.string.error_connect_banktest_pack);
        });
    }

    @Test
    public void anErrorPageInsteadOfTheFavouritesIsShownAsAFailure() throws IOException {
        BankTestPackagesActivity packages = packages();
        behindBrokenGateway(() -> {
            row(packages, 0, R.id.favoriteBankTest).performClick();
            // The favourite lessons screen uses the same failure message as the packages screen.
            toasted(next(packages, BankTestFavoriteLessonsActivity.class), R.string.error_connect_banktest_pack);
        });
    }

    @Test
    public void anErrorPageInsteadOfThePartsScoresIsShownAsAFailure() throws IOException {
        BankTestPartsActivity parts = parts(packages(), R.id.quizBankTest);
        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestSelectActivity select = next(parts, BankTestSelectActivity.class);
        behindBrokenGateway(() -> {
            // Going back from select reopens the parts list, which fetches the scores again, this
            // time through the broken gateway.
            select.onBackPressed();
            BankTestPartsActivity again = next(select, BankTestPartsActivity.class);
            toasted(again, R.string.error_connect_target);
            // The progress bar must be hidden again after the failure, not left spinning.
            assertEquals(View.GONE, again.findViewById(R.id.progressbar).getVisibility());
        });
    }

    @Test
    public void anErrorPageInsteadOfTheQuestionsIsShownAsAFailure() throws IOException {
        BankTestPartsActivity parts = parts(packages(), R.id.quizBankTest);
        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestSelectActivity select = next(parts, BankTestSelectActivity.class);
        ((TextView) select.findViewById(R.id.textInputNumber)).setText("2");
        behindBrokenGateway(() -> {
            // Submitting with a valid count of 2 fails while fetching questions.
            click(select, R.id.submit_button);
            toasted(select, R.string.error_connect_target_edit);
        });
        assertEquals(View.GONE, select.findViewById(R.id.progressbar).getVisibility());
        // A failed fetch starts no questions screen, and the select screen stays usable with its
        // progress bar gone.
        assertNull(shadowOf(select).peekNextStartedActivity());
    }

    @Test
    public void practiceGradesAPickAtOnceAndTheFavouriteBoxTogglesOnTheServer() {
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.button_main_melli);
        TargetActivity target = next(main, TargetActivity.class);
        // testBank3 on the first national row opens the packages list directly, without the
        // chooser.
        row(target, 0, R.id.testBank3).performClick();
        BankTestPartsActivity parts = parts(next(target, BankTestPackagesActivity.class), R.id.readyBankTest);
        // Practice parts hide the right-answer count that quiz parts show.
        assertEquals(View.GONE, row(parts, 0, R.id.trueAnswer).getVisibility());
        row(parts, 0, R.id.relativeLayout).performClick();
        // In practice mode the select screen starts the questions at once, with no count entered.
        BankTestQuestionsActivity practice = next(next(parts, BankTestSelectActivity.class), BankTestQuestionsActivity.class);
        assertEquals("سؤال: 1 / 4", text(practice, R.id.currentQuestion));
        assertEquals(View.GONE, practice.findViewById(R.id.resultLayout).getVisibility());

        // question 1's answer is option 2: a wrong pick shows red beside the green answer, all locked
        option(practice, 0, 1).performClick();
        // The pick is graded at once: option 1 turns red and option 2, the answer, turns green.
        assertEquals(RED, colour(option(practice, 0, 1)));
        assertEquals(GREEN, colour(option(practice, 0, 2)));
        for (int i = 1; i <= 4; i++)
            assertFalse(option(practice, 0, i).isClickable());
        // The worked answer is shown under its title once a pick is graded.
        assertTrue(text(practice, R.id.descriptiveAnswer).startsWith(practice.getString(R.string.descriptive_answer_title)));
        click(practice, R.id.next_button);
        assertEquals("سؤال: 2 / 4", text(practice, R.id.currentQuestion));
        // Moving on unlocks the new question's options, drawn from the other answer set.
        assertTrue(option(practice, 1, 2).isClickable());
        option(practice, 1, 1).performClick();
        assertEquals(GREEN, colour(option(practice, 1, 1)));
        // Question 2's answer is option 1, so a right pick paints only it, and option 2 stays
        // transparent.
        assertEquals(Color.TRANSPARENT, colour(option(practice, 1, 2)));

        CheckBox favourite = practice.findViewById(R.id.favoriteQuestionCheckBox);
        favourite.performClick();
        // The box is disabled while the toggle request is in flight and enabled again when it
        // returns.
        assertFalse(favourite.isEnabled());
        waitUntil(favourite::isEnabled);
        assertTrue(favourite.isChecked());
        // The server now lists question 2 among student 1's marks.
        assertTrue(marked(2));
        // a failed request leaves the box as the server has it, and usable
        offline(() -> {
            favourite.performClick();
            waitUntil(favourite::isEnabled);
        });
        // Unticking failed, so both the box and the server mark stay set.
        assertTrue(favourite.isChecked());
        assertTrue(marked(2));
    }

    @Test
    public void anErrorPageInsteadOfTheFavouriteToggleLeavesTheBoxAsItWas() throws IOException {
        BankTestPartsActivity parts = parts(packages(), R.id.readyBankTest);
        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestQuestionsActivity practice = next(next(parts, BankTestSelectActivity.class), BankTestQuestionsActivity.class);
        CheckBox favourite = practice.findViewById(R.id.favoriteQuestionCheckBox);
        behindBrokenGateway(() -> {
            // Question 1 of this part is not a favourite, so the click tries to add it and the
            // broken gateway makes that fail.
            favourite.performClick();
            toasted(practice, R.string.favoriteAlertBankTestQuestions_message);
        });
        assertTrue(favourite.isEnabled());
        // After the failure the box is unticked again, usable, and its progress bar is gone.
        assertFalse(favourite.isChecked());
        assertEquals(View.GONE, practice.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void quizChecksTheCountThenCountsScoresTimesAndPostsTheResult() {
        BankTestPartsActivity parts = parts(packages(), R.id.quizBankTest);
        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestSelectActivity select = next(parts, BankTestSelectActivity.class);
        // Refused counts are empty, zero, 5 (more than the part's 4 questions), and a number too
        // large for an int.
        for (String refused : new String[]{"", "0", "5", "99999999999"}) {
            // Clearing the toasts first makes each assertion test this attempt's toast and not the
            // one before.
            ShadowToast.reset();
            ((TextView) select.findViewById(R.id.textInputNumber)).setText(refused);
            click(select, R.id.submit_button);
            assertEquals(select.getString(R.string.banktest_select3_text), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(select).peekNextStartedActivity());
        select.onBackPressed();

        // A fresh parts screen from going back, then a 3-question quiz in order.
        BankTestQuestionsActivity quiz = quiz(next(select, BankTestPartsActivity.class), 0, "3", false);
        option(quiz, 0, 2).performClick(); // right
        click(quiz, R.id.next_button);
        option(quiz, 1, 2).performClick(); // wrong; question 3 stays empty
        // Unlike practice, a quiz pick is not graded at once, so the other options stay clickable.
        assertTrue(option(quiz, 1, 1).isClickable());
        // Advances the quiz clock by 65 seconds before ending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        click(quiz, R.id.endTestButton);
        assertEquals(quiz.getString(R.string.true_answer_title) + " 1", text(quiz, R.id.trueAnswerText));
        assertEquals(quiz.getString(R.string.false_answer_title) + " 1", text(quiz, R.id.falseAnswerText));
        assertEquals(quiz.getString(R.string.empty_answer_title) + " 1", text(quiz, R.id.emptyAnswerText));
        // One right of three gives 1 / 3 × 100 = 33.33 as a two-decimal score.
        assertEquals(quiz.getString(R.string.score_title) + " 33.33", text(quiz, R.id.scoreText));
        // 65 seconds is shown as 00:01:05.
        assertEquals(quiz.getString(R.string.time_title) + " 00:01:05", text(quiz, R.id.timeText));
        // Ending the quiz grades the picks: the wrong option 2 turns red and the answer, option 1,
        // turns green and locked.
        assertEquals(RED, colour(option(quiz, 1, 2)));
        assertEquals(GREEN, colour(option(quiz, 1, 1)));
        assertFalse(option(quiz, 1, 1).isClickable());
        // The success toast appears only once the result post has returned.
        waitUntil(() -> quiz.getString(R.string.statusBankTestQuestions_text).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject result = lastResult();
        // The posted result must carry these fields, read as strings; time is in seconds and type
        // 1 marks a quiz.
        for (String[] field : new String[][]{{"part_id", "1"}, {"count", "3"}, {"true", "1"}, {"false", "1"}, {"time", "65"}, {"type", "1"}})
            assertEquals(field[0], field[1], result.get(field[0]).getAsString());

        // the part now shows this quiz's count
        quiz.onBackPressed();
        BankTestPartsActivity after = next(quiz, BankTestPartsActivity.class);
        // The count now shows 1 from this quiz, replacing the earlier 3, so the last quiz counts
        // and not the best.
        assertEquals(after.getString(R.string.label_count_true_answer) + " 1", text(row(after, 0, 0), R.id.trueAnswer));
    }

    @Test
    public void whenTheTimeRunsOutTheQuizEndsWithTheWholeTimeTaken() {
        // Part at position 1, two questions, shuffled.
        BankTestQuestionsActivity quiz = quiz(parts(packages(), R.id.quizBankTest), 1, "2", true);
        // Shuffling still draws only from the chosen part, part_id 2.
        assertEquals(2, Globals.questionsList.size());
        for (Questions question : Globals.questionsList)
            assertEquals(2, question.part_id);
        // a minute a question
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.endTestButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 120 seconds the countdown reads zero and the quiz ends on its own, with both
        // questions left empty.
        assertEquals("00:00:00", text(quiz, R.id.timesQuestion));
        assertEquals(View.GONE, quiz.findViewById(R.id.endTestButton).getVisibility());
        assertEquals(quiz.getString(R.string.empty_answer_title) + " 2", text(quiz, R.id.emptyAnswerText));
        assertEquals(quiz.getString(R.string.time_title) + " 00:02:00", text(quiz, R.id.timeText));
        waitUntil(() -> quiz.getString(R.string.statusBankTestQuestions_text).equals(ShadowToast.getTextOfLatestToast()));
        // The posted time is the whole allowance, 120 seconds.
        assertEquals(120, lastResult().get("time").getAsInt());
        assertEquals(2, lastResult().get("part_id").getAsInt());
    }

    @Test
    public void aQuizLeftForAWhileCountsDownAgainOnReturnAndEndsByTime() {
        BankTestPartsActivity parts = parts(packages(), R.id.quizBankTest);
        row(parts, 1, R.id.relativeLayout).performClick();
        BankTestSelectActivity select = next(parts, BankTestSelectActivity.class);
        ((TextView) select.findViewById(R.id.textInputNumber)).setText("2");
        click(select, R.id.submit_button);
        // The quiz is built by hand from the started intent so the test holds an
        // ActivityController and can drive pause, stop, restart and resume.
        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        ActivityController<BankTestQuestionsActivity> screen =
                Robolectric.buildActivity(BankTestQuestionsActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        BankTestQuestionsActivity quiz = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.pause().stop();
        // time away from the screen is not counted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        // 30 + 80 = 110 counted seconds, under the 120 allowed, so the quiz is still open even
        // though 170 seconds have passed.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.endTestButton).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds reach 120 counted, and the quiz ends.
        assertEquals(View.GONE, quiz.findViewById(R.id.endTestButton).getVisibility());
        // The time taken is the 120 counted seconds, with the 60 stopped ones left out.
        assertEquals(quiz.getString(R.string.time_title) + " 00:02:00", text(quiz, R.id.timeText));
    }

    @Test
    public void anErrorPageInsteadOfTheSentResultIsShownAsAFailure() throws IOException {
        BankTestQuestionsActivity quiz = quiz(parts(packages(), R.id.quizBankTest), 0, "2", false);
        behindBrokenGateway(() -> {
            // Ending a two-question quiz posts the result, and the broken gateway makes the post
            // fail.
            click(quiz, R.id.endTestButton);
            toasted(quiz, R.string.alertBankTestQuestions_message);
            // The progress bar is hidden again after the failed post.
            waitUntil(() -> quiz.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        });
    }

    @Test
    public void favouritesNarrowByPackageLessonChapterAndPartAndUntickingRemovesOne() throws IOException {
        // seeded: question 3 (part 1), 22 (lesson 2) and 33 (package 2); added: 4 (part 1), 5 (part 2), 9 (chapter 2)
        for (int question : new int[]{4, 5, 9}) {
            JsonObject mark = new JsonObject();
            mark.addProperty("student_id", 1);
            mark.addProperty("question_id", question);
            // Each added mark is appended to the server's favourites for student 1.
            server.data.getAsJsonArray("favorites").add(mark);
        }
        BankTestPackagesActivity packages = packages();
        row(packages, 0, R.id.favoriteBankTest).performClick();
        BankTestFavoriteLessonsActivity lessons = next(packages, BankTestFavoriteLessonsActivity.class);
        // Only lessons of package 1 with marked questions are listed, so question 33 of package 2
        // adds none.
        assertEquals(Arrays.asList("ریاضی", "ادبیات فارسی"), titles(lessons));
        row(lessons, 0, R.id.relativeLayout).performClick();
        BankTestFavoriteChaptersActivity chapters = next(lessons, BankTestFavoriteChaptersActivity.class);
        // Question 9 brings in chapter 2 next to chapter 1.
        assertEquals(Arrays.asList("معادله درجه دوم", "مثلثات"), titles(chapters));
        row(chapters, 0, R.id.relativeLayout).performClick();
        BankTestFavoritePartsActivity parts = next(chapters, BankTestFavoritePartsActivity.class);
        // Question 5 brings in part 2 next to part 1.
        assertEquals(Arrays.asList("ریشه‌های معادله", "مجموع و حاصل‌ضرب ریشه‌ها"), titles(parts));
        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestQuestionsFavoriteActivity favourites = next(parts, BankTestQuestionsFavoriteActivity.class);
        // Part 1 holds questions 3 and 4, hence two favourites.
        assertEquals("سؤال: 1 / 2", text(favourites, R.id.currentQuestion));

        // question 3's answer is option 1
        option(favourites, 0, 2).performClick();
        // Favourites grade a pick at once, as practice does.
        assertEquals(RED, colour(option(favourites, 0, 2)));
        assertEquals(GREEN, colour(option(favourites, 0, 1)));
        assertFalse(option(favourites, 0, 3).isClickable());

        CheckBox favourite = favourites.findViewById(R.id.favoriteQuestionCheckBox);
        // Unticking while offline fails, so the box and the list stay as they were.
        offline(() -> {
            favourite.performClick();
            waitUntil(favourite::isEnabled);
        });
        assertTrue(favourite.isChecked());
        assertEquals("سؤال: 1 / 2", text(favourites, R.id.currentQuestion));
        behindBrokenGateway(() -> {
            favourite.performClick();
            // A failed untick through the broken gateway reports the favourite error toast.
            toasted(favourites, R.string.favoriteAlertBankTestQuestions_message);
        });
        assertTrue(favourite.isChecked() && favourite.isEnabled());

        favourite.performClick();
        // A successful untick drops question 3 from the list, so the count falls to one.
        waitUntil(() -> text(favourites, R.id.currentQuestion).equals("سؤال: 1 / 1"));
        assertFalse(marked(3));
        // question 4 takes its place, its options on the set shown
        assertTrue(option(favourites, 0, 1).isShown());
        // Question 4 is now at index 0, so its option 1 is read from the first set.
        assertEquals("دو ریشه متمایز دارد", option(favourites, 0, 1).getText().toString());
        // Question 4 is still a favourite, so its box shows ticked.
        assertTrue(favourite.isChecked() && favourite.isEnabled());
        favourite.performClick();
        // Unticking the part's last favourite leaves that screen and returns to the favourite
        // parts list.
        next(favourites, BankTestFavoritePartsActivity.class);
        assertFalse(marked(4));
        // Question 5, in part 2, is left marked.
        assertTrue(marked(5));
    }

    @Test
    public void untickingAFavouriteThenMovingOnRemovesTheOneUnticked() {
        JsonObject mark = new JsonObject();
        mark.addProperty("student_id", 1);
        mark.addProperty("question_id", 4);
        // Adds question 4 so that part 1 holds two favourites, 3 and 4.
        server.data.getAsJsonArray("favorites").add(mark);
        BankTestPackagesActivity packages = packages();
        row(packages, 0, R.id.favoriteBankTest).performClick();
        BankTestFavoriteLessonsActivity lessons = next(packages, BankTestFavoriteLessonsActivity.class);
        row(lessons, 0, R.id.relativeLayout).performClick();
        BankTestFavoriteChaptersActivity chapters = next(lessons, BankTestFavoriteChaptersActivity.class);
        row(chapters, 0, R.id.relativeLayout).performClick();
        BankTestFavoritePartsActivity parts = next(chapters, BankTestFavoritePartsActivity.class);
        row(parts, 0, R.id.relativeLayout).performClick();
        BankTestQuestionsFavoriteActivity favourites = next(parts, BankTestQuestionsFavoriteActivity.class);

        // question 3 unticked, then question 4 shown before the server answers
        CheckBox favourite = favourites.findViewById(R.id.favoriteQuestionCheckBox);
        // Unticks question 3 and moves on before the request returns.
        favourite.performClick();
        click(favourites, R.id.next_button);
        waitUntil(favourite::isEnabled);
        // The request removed question 3, the one unticked, not question 4 now on screen.
        assertFalse(marked(3));
        assertEquals("سؤال: 1 / 1", text(favourites, R.id.currentQuestion));
        assertTrue(option(favourites, 0, 1).isShown());
        assertEquals("دو ریشه متمایز دارد", option(favourites, 0, 1).getText().toString());
        // The box follows the question now shown, question 4, which is still marked.
        assertTrue(favourite.isChecked());
    }
}
