/*
 * Exercises the study target screens as a logged-in student, from the main screen's type buttons
 * down to categories, courses, sections, review counts, target numbers, the chronometer, charts,
 * equivalents and other students' averages. Each test logs in and walks the screens by pressing
 * views in RecyclerView rows and following the started activity. It then compares the shown text
 * with the server's stored consultations and with the category and course totals cached in
 * Globals. Broken-gateway cases wrap one step and wait for that screen's error toast, then check
 * that nothing on the server changed.
 */
package parseh.com.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import parseh.com.conference.adapterRecycler.AdapterRecyclerConsultationOthers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Targets, charts, equivalents and other students' results, as student1 (type 1) through the app's
 * own screens. Seed: category 1 (type 1, target 40 to 60, range 108 to 162) has biology (factor 4,
 * sum 8), chemistry (factor 3, sum 6) and physics (factor 2, sum 7); biology's sections have 2
 * reviews (time 3600 s) and 5 reviews (target 8, last update 2024-03-12).
 */
public class TargetsTest extends AppHost {

    /**
     * Globals is static and shared by the app's screens. These two are reset before each test so
     * that no cached exam results, and no computing lock left by an earlier test, affect the next
     * one.
     */
    @Before
    public void freshCaches() {
        Globals.exam_results = null;
        Globals.computingClickable = true;
    }

    /**
     * Opens the targets screen for the category type behind the given main screen button.
     */
    private TargetActivity targets(MainActivity main, int button) {
        click(main, button);
        return next(main, TargetActivity.class);
    }

    private TargetActivity residentTargets() {
        return targets(login("student", "student1", "s1pass"), R.id.button_main_resident);
    }

    /** Category 1 > biology: its sections. */
    private SectionsActivity biologySections() {
        CoursesActivity courses = press(residentTargets(), 0, R.id.newTargetButton, CoursesActivity.class);
        return press(courses, 0, R.id.relativeLayout, SectionsActivity.class);
    }

    /**
     * A RecyclerView only has holders for rows that are laid out. So this waits for the adapter,
     * scrolls to the position, and waits again until that row is bound before returning its view.
     */
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses a view of a list row and opens the screen it starts. */
    private static <T extends Activity> T press(Activity screen, int position, int id, Class<T> expected) {
        // performClick returns true only when the view has a click listener, so a row view that is
        // not pressable fails here rather than later in next().
        assertTrue(row(screen, position).findViewById(id).performClick());
        return next(screen, expected);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestAlert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A finger on the middle of bar slot index of a chart with that many slots. */
    private static void tapBar(Activity screen, int index, int slots) {
        BarChart chart = screen.findViewById(R.id.fragment_stackedbarchart_chart);
        waitUntil(() -> chart.getWidth() > 0);
        // The x position is the middle of the slot inside the padded content width. For example,
        // with 300 px of content, index 1 of 3 slots lands 150 px after the left padding.
        float x = chart.getPaddingLeft() + (index + 0.5f) * (chart.getWidth() - chart.getPaddingLeft() - chart.getPaddingRight()) / slots;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP 50 ms later at the same point makes the chart register a tap on that
        // bar.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
    }

    private static void wait(Duration time) {
        // Advances the paused main looper's clock by this much and runs whatever falls due.
        // Chronometer ticks and delayed posts move only through this call.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** student1's stored consultation of a section, as the server holds it. */
    private JsonObject consultation(int section) {
        // Looks through the server's stored consultations for student id 1 and this section id. A
        // missing record throws, so a test fails naming the section.
        for (JsonElement e : server.data.getAsJsonArray("consultations"))
            if (e.getAsJsonObject().get("student_id").getAsInt() == 1 && e.getAsJsonObject().get("section_id").getAsInt() == section)
                return e.getAsJsonObject();
        throw new AssertionError("no consultation of section " + section);
    }

    /** Behind a gateway that answers with an HTML error page, the step ends in the screen's error toast. */
    private static void gatewayToast(String message, Runnable step) throws IOException {
        // The wait for the toast runs inside the wrapper, so the toast is checked while the
        // gateway is still broken.
        behindBrokenGateway(() -> {
            step.run();
            waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void categoriesOfTheChosenTypeWithTheirQuestionAndCompetitiveAverage() {
        MainActivity main = login("student", "student1", "s1pass");
        TargetActivity resident = targets(main, R.id.button_main_resident);
        assertEquals(resident.getString(R.string.question1_category), text(resident, R.id.question));
        // Student1 is type 1, and two categories of that type reach the list; the first holds the
        // seeded biology, chemistry and physics.
        assertEquals(2, ((RecyclerView) resident.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(screenText(row(resident, 1)).startsWith("کنکور ریاضی\n"));
        View first = row(resident, 0);
        assertTrue(screenText(first).startsWith("کنکور تجربی\nحد نصاب: 40 تا 60\nجمع تارگت: 21\n"));
        assertEquals("میانگین رقابتی:  محاسبه کنید", ((TextView) first.findViewById(R.id.competitiveAverage)).getText().toString());
        // Pressing it loads the courses: (4 × 8 + 3 × 6 + 2 × 7) / (4 + 3 + 2), and opens nothing.
        first.findViewById(R.id.competitiveAverage).performClick();
        waitUntil(() -> ((TextView) row(resident, 0).findViewById(R.id.competitiveAverage)).getText().toString().equals("میانگین رقابتی: 7/11"));
        // factorSigma 9 is the sum of the course factors 4 + 3 + 2, the divisor of the competitive
        // average 64 / 9.
        assertEquals(9.0, Globals.categoryList.get(0).factorSigma, 0);
        assertNull(shadowOf(resident).peekNextStartedActivity());

        TargetActivity board = targets(main, R.id.button_main_board);
        assertEquals(board.getString(R.string.question2_category), text(board, R.id.question));
        assertTrue(screenText(row(board, 0)).startsWith("امتحان نهایی پایه یازدهم\nحد نصاب: 20 تا 30\nجمع تارگت: 5\n"));

        TargetActivity national = targets(main, R.id.button_main_melli);
        assertEquals(View.GONE, national.findViewById(R.id.question).getVisibility());
        // number1 -1: the second national category has no range line.
        assertTrue(screenText(row(national, 1)).startsWith("آزمون ملی مرحله دوم\nجمع تارگت: 0\n"));
    }

    @Test
    public void aTypeWithoutCategoriesSaysSoAndGoesBackToTheMainScreen() {
        // Walks backwards so that removing an element does not shift the ones still to be checked;
        // every category whose custom is 4 goes.
        JsonArray categories = server.data.getAsJsonArray("categories");
        for (int i = categories.size() - 1; i >= 0; i--)
            if (categories.get(i).getAsJsonObject().get("custom").getAsString().equals("4"))
                categories.remove(i);
        TargetActivity national = targets(login("student", "student1", "s1pass"), R.id.button_main_melli);
        AlertDialog alert = latestAlert();
        // With no category of that type, the screen shows its alert, and its negative button leads
        // back to the main screen.
        assertEquals(national.getString(R.string.alert_not_category1), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(national, MainActivity.class);
    }

    @Test
    public void categoriesBehindABrokenGatewayShowTheErrorToast() throws IOException {
        MainActivity main = login("student", "student1", "s1pass");
        gatewayToast(main.getString(R.string.error_connect_target), () -> targets(main, R.id.button_main_resident));
    }

    @Test
    public void coursesBehindABrokenGatewayShowTheErrorToastAndOpenNothing() throws IOException {
        TargetActivity resident = residentTargets();
        gatewayToast(resident.getString(R.string.error_connect_target), () -> row(resident, 0).findViewById(R.id.newTargetButton).performClick());
        // After the failed load, computingClickable is true again, so the row can be pressed once
        // more.
        assertTrue(Globals.computingClickable);
        assertNull(shadowOf(resident).peekNextStartedActivity());
    }

    @Test
    public void aRowWhoseCoursesCannotLoadOpensNothingAndStaysPressable() {
        TargetActivity resident = residentTargets();
        server.stop();
        row(resident, 0).findViewById(R.id.newTargetButton).performClick();
        assertEquals(resident.getString(R.string.CheckTheInternetStatus_message), shadowOf(latestAlert()).getMessage());
        assertTrue(Globals.computingClickable);
        // When loading fails, the category's courses stay null, so a later press loads them again
        // rather than using a partial list.
        assertNull(Globals.categoryList.get(0).courses);
        assertNull(shadowOf(resident).peekNextStartedActivity());
    }

    @Test
    public void coursesAndSectionsShowTheirSumsLastJalaliDateAndWhatRemains() {
        CoursesActivity courses = press(residentTargets(), 0, R.id.newTargetButton, CoursesActivity.class);
        // Latest update 2024-03-14 = 1402/12/24; 40 - 21 remain to the category's target.
        assertEquals("جمع مطالعه تا تاریخ 1402/12/24 :  21\nمانده تا تارگت:  19", text(courses, R.id.sumCourses));
        // The study time is the sum of the two biology sections, 3600 + 5400 s = 9000 s, shown as
        // 2 hours and 30 minutes.
        assertEquals("زیست‌شناسی ( ضریب: 4 )\nمیانگین: 20\nجمع: 8\nزمان مطالعه: 2 ساعت  و 30 دقیقه\n", screenText(row(courses, 0)));

        SectionsActivity sections = press(courses, 0, R.id.relativeLayout, SectionsActivity.class);
        // Biology's sum is 8 against its target of 20, so 12 remain. The date is that of the newer
        // section update.
        assertEquals("جمع مطالعه تا تاریخ 1402/12/22 :  8\nمانده تا تارگت:  12", text(sections, R.id.sumSections));
        assertEquals("فصل دوم: گوارش\nمرتبه مرور: 5\nتارگت: 8\nزمان مطالعه: 1 ساعت  و 30 دقیقه\n", screenText(row(sections, 1)));
    }

    @Test
    public void reviewsUnderFourAreCountedAndTheFourthOpensTheTargetNumber() {
        TargetReadyActivity ready = press(biologySections(), 0, R.id.relativeLayout, TargetReadyActivity.class);
        // The first section starts at 2 reviews. Two presses of plus make 4, and a count of four
        // opens the target number screen instead of returning to the sections.
        assertEquals("2  مرتبه مرور", text(ready, R.id.viewNumberText));
        click(ready, R.id.plusNumberButton);
        click(ready, R.id.plusNumberButton);
        click(ready, R.id.submit_button);
        next(ready, TargetEditChapterActivity.class);
        assertEquals(4, consultation(111).get("count").getAsInt());
        // Sending a review count leaves the stored study time of 3600 s as it was.
        assertEquals(3600, consultation(111).get("time").getAsInt());
    }

    @Test
    public void aReviewCountThatFailedBehindABrokenGatewayIsSentAgainOnTheNextSubmit() throws IOException {
        TargetReadyActivity ready = press(biologySections(), 0, R.id.relativeLayout, TargetReadyActivity.class);
        click(ready, R.id.plusNumberButton);
        // One press takes the count from 2 to 3. The failed send leaves the server at 2, and the
        // next submit sends 3.
        gatewayToast(ready.getString(R.string.error_connect_target_ready), () -> click(ready, R.id.submit_button));
        assertEquals(2, consultation(111).get("count").getAsInt());
        click(ready, R.id.submit_button);
        next(ready, SectionsActivity.class);
        assertEquals(3, consultation(111).get("count").getAsInt());
    }

    @Test
    public void aTargetNumberIsSavedUpToTheCategoryLimitAndDroppedUnderFourReviews() {
        // The server's current time is pinned, so the saved update date is known and shows as its
        // Jalali form below.
        server.data.addProperty("now", "2025-03-20 12:00:00");
        TargetEditChapterActivity edit = press(biologySections(), 1, R.id.relativeLayout, TargetEditChapterActivity.class);
        TextView number = edit.findViewById(R.id.textInputNumber);
        assertEquals("8", number.getText().toString());
        // The category's 21 - 8 + 48 = 61 passes its limit of 60.
        number.setText("48");
        click(edit, R.id.submit_button);
        // The refusal shows before anything is sent, and after dismissing it the stored number is
        // still 8.
        AlertDialog error = latestAlert();
        assertEquals(edit.getString(R.string.error_sum_message), shadowOf(error).getMessage());
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(8, consultation(112).get("number").getAsInt());

        ShadowAlertDialog.reset();
        number.setText("47");
        click(edit, R.id.submit_button);
        AlertDialog congratulations = latestAlert();
        // 47 brings the category sum to exactly its limit: 21 - 8 + 47 = 60. It is accepted, and
        // the message starts with 39, which is 47 - 8.
        assertEquals("39 " + edit.getString(R.string.number1_message2), shadowOf(congratulations).getMessage());
        assertEquals(47, consultation(112).get("number").getAsInt());
        assertEquals(60, Globals.categoryList.get(0).sum);
        congratulations.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SectionsActivity sections = next(edit, SectionsActivity.class);
        // Updated on 2025-03-20, the last day (30 Esfand) of leap year 1403; 47 is past the course's 20.
        assertEquals("جمع مطالعه تا تاریخ 1403/12/30 :  47\n ", text(sections, R.id.sumSections));

        TargetEditChapterActivity again = press(sections, 1, R.id.relativeLayout, TargetEditChapterActivity.class);
        click(again, R.id.flashBack);
        TargetReadyActivity ready = next(again, TargetReadyActivity.class);
        // The second section opens with 5 reviews. Two presses of minus make 3, under four, so the
        // section's number is dropped to 0. The category falls from 60 to 60 - 47 = 13, and
        // biology's sum to 0.
        click(ready, R.id.minusNumberButton);
        click(ready, R.id.minusNumberButton);
        click(ready, R.id.submit_button);
        next(ready, SectionsActivity.class);
        assertEquals(3, consultation(112).get("count").getAsInt());
        assertEquals(0, consultation(112).get("number").getAsInt());
        assertEquals(13, Globals.categoryList.get(0).sum);
        assertEquals(0, Globals.categoryList.get(0).courses.get(0).sum);
    }

    @Test
    public void aTargetNumberBehindABrokenGatewayShowsTheErrorToast() throws IOException {
        TargetEditChapterActivity edit = press(biologySections(), 1, R.id.relativeLayout, TargetEditChapterActivity.class);
        ((TextView) edit.findViewById(R.id.textInputNumber)).setText("9");
        gatewayToast(edit.getString(R.string.error_connect_target_edit), () -> click(edit, R.id.submit_button));
        assertEquals(8, consultation(112).get("number").getAsInt());
    }

    @Test
    public void anEmptyTargetNumberSubmitsNothing() {
        TargetEditChapterActivity edit = press(biologySections(), 1, R.id.relativeLayout, TargetEditChapterActivity.class);
        ((TextView) edit.findViewById(R.id.textInputNumber)).setText("");
        click(edit, R.id.submit_button);
        // A second of looper time gives any send a chance to run; still nothing starts and the
        // stored number stays 8.
        wait(Duration.ofSeconds(1));
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertEquals(8, consultation(112).get("number").getAsInt());
        // a number longer than the field takes is cut to nine digits, over the category's sum
        ((TextView) edit.findViewById(R.id.textInputNumber)).setText("12345678901");
        click(edit, R.id.submit_button);
        // The field keeps only nine digits. 123456789 would push the category far past 60, so
        // nothing is stored.
        assertEquals("123456789", ((TextView) edit.findViewById(R.id.textInputNumber)).getText().toString());
        assertEquals(8, consultation(112).get("number").getAsInt());
    }

    @Test
    public void theReviewCountOpensWithAnEmptyTargetNumber() {
        TargetEditChapterActivity edit = press(biologySections(), 1, R.id.relativeLayout, TargetEditChapterActivity.class);
        ((TextView) edit.findViewById(R.id.textInputNumber)).setText("");
        // Returning to the review count works even while the number field is empty.
        click(edit, R.id.flashBack);
        next(edit, TargetReadyActivity.class);
    }

    @Test
    public void theChronometerAddsTypedTimeAndOnlyTheTimeItRan() {
        TargetReadyActivity ready = press(biologySections(), 0, R.id.relativeLayout, TargetReadyActivity.class);
        click(ready, R.id.chronometer_button);
        ChronometerActivity typed = next(ready, ChronometerActivity.class);
        // Two minutes with the clock never started add nothing. Only the typed 1 h 30 min, 5400 s,
        // is added to 3600.
        wait(Duration.ofMinutes(2)); // open, never started
        ((TextView) typed.findViewById(R.id.hoursInputNumber)).setText("1");
        ((TextView) typed.findViewById(R.id.minutesInputNumber)).setText("30");
        click(typed, R.id.submitButton);
        waitUntil(typed::isFinishing);
        assertEquals(3600 + 5400, consultation(111).get("time").getAsInt());

        click(ready, R.id.chronometer_button);
        ChronometerActivity timed = next(ready, ChronometerActivity.class);
        click(timed, R.id.startButton);
        wait(Duration.ofMinutes(10));
        // Restart resets the count after 10 minutes. Only the 3 minutes that follow, 180 s, count,
        // and the 5 minutes after stop are ignored: 9000 + 180 = 9180.
        click(timed, R.id.restartButton);
        wait(Duration.ofMinutes(3));
        click(timed, R.id.stopButton);
        wait(Duration.ofMinutes(5)); // stopped
        click(timed, R.id.submitButton);
        waitUntil(timed::isFinishing);
        assertEquals(9000 + 180, consultation(111).get("time").getAsInt());
        // Biology's course time is the first section's 9180 plus the second section's 5400, so
        // 14580 s.
        assertEquals(9180 + 5400, Globals.categoryList.get(0).courses.get(0).time);
    }

    @Test
    public void chronometerTimeBehindABrokenGatewayShowsTheErrorToast() throws IOException {
        TargetReadyActivity ready = press(biologySections(), 0, R.id.relativeLayout, TargetReadyActivity.class);
        click(ready, R.id.chronometer_button);
        ChronometerActivity typed = next(ready, ChronometerActivity.class);
        ((TextView) typed.findViewById(R.id.minutesInputNumber)).setText("30");
        gatewayToast(typed.getString(R.string.error_connect_target_edit), () -> click(typed, R.id.submitButton));
        // The 30 typed minutes never reach the server, so the stored time stays 3600 s.
        assertEquals(3600, consultation(111).get("time").getAsInt());
    }

    @Test
    public void chartsFromTheRowDownToSectionsAndQuizChapters() {
        MainActivity main = login("student", "student1", "s1pass");
        TypeChartActivity type = press(targets(main, R.id.button_main_resident), 0, R.id.chartTargetButton, TypeChartActivity.class);
        click(type, R.id.targetChart_button);
        TargetChartActivity courses = next(type, TargetChartActivity.class);
        // Slot 1 of the three course bars is chemistry, and its third section bar shows that
        // section's title as a toast.
        tapBar(courses, 1, 3);
        SectionsChartActivity chemistry = next(courses, SectionsChartActivity.class);
        tapBar(chemistry, 2, 3);
        assertEquals("فصل سوم: آب آهنگ زندگی", ShadowToast.getTextOfLatestToast());

        click(type, R.id.smallChart_button);
        SmallTestChartListActivity packages = next(type, SmallTestChartListActivity.class);
        assertEquals("بانک سؤال کنکور\n", screenText(row(packages, 0)));
        SmallTestChartActivity lessons = press(packages, 0, R.id.relativeLayout, SmallTestChartActivity.class);
        // Chapter tests (type 2) only, the last of each chapter: lesson 1 has 3 of 4 and 4 of 4, lesson 2 1 of 4 and 3 of 4.
        assertEquals(7, lessons.examResultLesson.get(0).part.chapter.lesson.trueSum);
        assertEquals(8, lessons.examResultLesson.get(0).part.chapter.lesson.countSum);
        assertEquals(4, lessons.examResultLesson.get(1).part.chapter.lesson.trueSum);
        // Slot 1 of 2 is lesson 2, and its second chapter bar toasts that chapter's name.
        tapBar(lessons, 1, 2);
        SmallTestChart2Activity chapters = next(lessons, SmallTestChart2Activity.class);
        tapBar(chapters, 1, 2);
        assertEquals("تاریخ ادبیات", ShadowToast.getTextOfLatestToast());

        // A board category row has its own chart button, which opens the course chart directly.
        press(targets(main, R.id.button_main_board), 0, R.id.chartTarget2Button, TargetChartActivity.class);
    }

    @Test
    public void quizChartPackagesBehindABrokenGatewayShowTheErrorToast() throws IOException {
        TypeChartActivity type = press(residentTargets(), 0, R.id.chartTargetButton, TypeChartActivity.class);
        gatewayToast(type.getString(R.string.error_connect_target), () -> {
            click(type, R.id.smallChart_button);
            next(type, SmallTestChartListActivity.class);
        });
    }

    @Test
    public void equivalentsScoreEachCategoryOfTheTypeAgainstTheChosenOne() {
        JsonArray categories = server.data.getAsJsonArray("categories");
        // Moving the chosen category behind the others puts it at row 1 of both the targets list
        // and the equivalents list, and makes the other type 1 category row 0. That row then gets
        // number3 = 27.
        categories.add(categories.remove(0)); // the chosen category behind those of other types
        categories.get(0).getAsJsonObject().addProperty("number3", 27);
        EquivalentActivity equivalents = press(residentTargets(), 1, R.id.equivalentButton, EquivalentActivity.class);
        // Against itself: its competitive average 64 / 9, in a range of 108 / 9 to 162 / 9.
        assertEquals("کنکور تجربی\n12/00 تا 18/00\n7/11\n", screenText(row(equivalents, 1)));

        View other = row(equivalents, 0);
        assertEquals("کنکور ریاضی\nمحاسبه نشده\nمحاسبه نشده\n", screenText(other));
        // Pressing a row that is not yet computed loads that category and scores it in place,
        // without opening a screen.
        other.performClick();
        // Its physics and chemistry by the chosen sums: (3 × 7 + 2 × 6) / 9, inside 27 / 9 to 162 / 9.
        waitUntil(() -> screenText(row(equivalents, 0)).equals("کنکور ریاضی\n3/00 تا 18/00\n3/67\n*\n"));
        assertNull(shadowOf(equivalents).peekNextStartedActivity());
    }

    @Test
    public void otherStudentsResultsShowTheRangeAndTheirAverages() {
        ResulStudentsActivity results = press(residentTargets(), 0, R.id.resulStudentsButton, ResulStudentsActivity.class);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("کنکور تجربی", text(results, R.id.question1));
        // The range is the chosen category's 108 / 9 to 162 / 9, that is 12 to 18.
        assertEquals("بازه‌ی میانگین دیگران: 12/00 تا 18/00", text(results, R.id.question2));
        assertEquals("میانگین رقابتی: 7/11", text(results, R.id.question3));
        // student2's (4 × 9 + 3 × 12) / 9, then the seeded averages above zero, in order.
        assertEquals(Arrays.asList("8.00", "11.50", "14.25", "16.80"), ((AdapterRecyclerConsultationOthers) list.getAdapter()).items);
    }

    @Test
    public void otherStudentsResultsBehindABrokenGatewayShowTheErrorToast() throws IOException {
        TargetActivity resident = residentTargets();
        // Loading the courses first means the results press reaches the network call that the
        // broken gateway then fails.
        row(resident, 0).findViewById(R.id.competitiveAverage).performClick(); // the courses load first
        waitUntil(() -> Globals.categoryList.get(0).courses != null);
        gatewayToast(resident.getString(R.string.error_connect_target), () -> press(resident, 0, R.id.resulStudentsButton, ResulStudentsActivity.class));
    }
}
