/*
 * Exercises the main screen and the screens around it through Robolectric. It checks which button
 * opens which activity or popup for each logged-in account, and the chat badge and
 * connection-error label. It also covers the navigation drawer and logout, the intents behind the
 * contact links, the text the justified help and about views draw, and activities the system may
 * start directly. Most checks read the next started intent from the activity shadow; next is used
 * where the opened screen itself must be examined. Legacy graphics mode provides the legacy canvas
 * and typeface shadows that drawnLines and the drawer's font check cast to.
 */
package parseh.com.conference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import parseh.com.conference.JustifiedTextView.JustifiedTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the drawer, the information screens and the screens the system starts. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainScreenTest extends AppHost {

    /**
     * errorConnectRoomShow is a static global that one test sets to error values, so each test
     * starts it from the connected state.
     */
    @Before
    public void chatConnected() {
        Globals.errorConnectRoomShow = "NotError";
    }

    /**
     * Consumes the next started intent and checks its component class. A following call sees the
     * next intent, so calls must follow the order in which screens were started.
     */
    private static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the title_textView text of a screen.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_textView)).getText().toString();
    }

    /**
     * Gives the latest alert dialog and requires that it is still showing.
     */
    private static AlertDialog shownAlert() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The words a JustifiedTextView draws at the given width, line by line (by baseline). */
    private static List<List<ShadowCanvas.TextHistoryEvent>> drawnLines(View text, int width) {
        text.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, width, text.getMeasuredHeight());
        Canvas canvas = new Canvas();
        text.draw(canvas);
        Map<Float, List<ShadowCanvas.TextHistoryEvent>> lines = new TreeMap<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent word = shadowOf(canvas).getDrawnTextEvent(i);
            lines.computeIfAbsent(word.y, y -> new ArrayList<>()).add(word);
        }
        return new ArrayList<>(lines.values());
    }

    /**
     * Joins all drawn words with single spaces. A comparison with the resource text then checks
     * that no word is lost or reordered, whatever the line breaks.
     */
    private static String words(List<List<ShadowCanvas.TextHistoryEvent>> lines) {
        StringBuilder words = new StringBuilder();
        for (List<ShadowCanvas.TextHistoryEvent> line : lines)
            for (ShadowCanvas.TextHistoryEvent word : line)
                words.append(' ').append(word.text);
        return words.toString().trim();
    }

    /**
     * The three category buttons store category types 1, 2 and 4 and open the category screen. The
     * other buttons open their own screens. Exit asks first, and its negative button leaves the
     * screen running.
     */
    @Test
    public void eachMainButtonOpensItsScreenAndExitAsksFirst() {
        MainActivity main = login("student", "student1", "s1pass");
        int[] categories = {R.id.button_main_resident, R.id.button_main_board, R.id.button_main_melli};
        String[] types = {"1", "2", "4"};
        for (int i = 0; i < categories.length; i++) {
            click(main, categories[i]);
            assertEquals(types[i], Globals.categoryType);
            opened(main, TargetActivity.class);
        }
        click(main, R.id.button_main_3);
        opened(main, ChatListRoomsActivity.class);
        click(main, R.id.button_main_4);
        opened(main, FilmPackagesActivity.class);
        click(main, R.id.button_main_5);
        opened(main, SpecialMastersActivity.class);
        click(main, R.id.contactMenu);
        opened(main, ContactActivity.class);

        click(main, R.id.exitMenu);
        AlertDialog exit = shownAlert();
        assertEquals(main.getString(R.string.exitMessage_text), shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    /**
     * A teacher gets the not-category popup on the three category buttons and the films button,
     * and none of them starts a screen, while chat still opens. An account of type three has every
     * main button disabled except chat.
     */
    @Test
    public void aTeacherGetsAPopupOnCategoriesAndFilmsAndTypeThreeHasThemDisabled() {
        MainActivity main = login("teacher", "teacher1", "t1pass");
        for (int id : new int[]{R.id.button_main_resident, R.id.button_main_board, R.id.button_main_melli, R.id.button_main_4}) {
            click(main, id);
            AlertDialog popup = shownAlert();
            assertEquals(main.getString(R.string.alert_not_category), shadowOf(popup).getMessage());
            popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        click(main, R.id.button_main_3);
        opened(main, ChatListRoomsActivity.class);

        MainActivity typeThree = login("student", "student3", "s3pass");
        for (int id : new int[]{R.id.button_main_resident, R.id.button_main_board, R.id.button_main_melli, R.id.button_main_4, R.id.button_main_5})
            assertFalse(typeThree.findViewById(id).isEnabled());
        assertTrue(typeThree.findViewById(R.id.button_main_3).isEnabled());
    }

    @Test
    public void theBadgeLeavesOutRoom905AndTheGroupsAndChatErrorsShowOnTheMainScreen() {
        MainActivity main = login("student", "student1", "s1pass");
        TextView badge = main.findViewById(R.id.seenView);
        View errorLabel = main.findViewById(R.id.errorLabelLayout);
        // The badge shows the total less room 905 and the question groups: 10 − 3 − 2 = 5.
        Globals.totalLastSeen = 10;
        Globals.totalLastSeenChannelId905 = 3;
        Globals.totalLastSeenAnswerQuestionGroups = 2;
        main.setChatTotalSeenText();
        assertEquals("5", badge.getText().toString());

        // An error shows the label in place of the badge. Connect-again resets the state to
        // NotError and swaps them back.
        Globals.errorConnectRoomShow = "error";
        main.errorConnectRoomShow();
        assertEquals(View.VISIBLE, errorLabel.getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        click(main, R.id.connectAgain);
        assertEquals("NotError", Globals.errorConnectRoomShow);
        assertEquals(View.GONE, errorLabel.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The chat server no longer knows the account: the session-expired screen clears the login and leaves.
        Globals.errorConnectRoomShow = "Unauthenticated.";
        // The session-expired screen's negative button must end the process. It also empties the
        // shared preferences and finishes that screen.
        main.errorConnectRoomShow();
        DialogChatActivity expired = next(main, DialogChatActivity.class);
        AlertDialog dialog = shownAlert();
        assertEquals(main.getString(R.string.CheckTheAccountStatusChat_message), shadowOf(dialog).getMessage());
        assertExits(() -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(Globals.shPref.getAll().isEmpty());
        assertTrue(expired.isFinishing());
    }

    /**
     * The drawer header shows the first and last name in the bold font. Items one to five open
     * their screens in order, and item six toasts the version.
     */
    @Test
    public void theDrawerShowsTheNameOpensEachItemAndLogoutRestartsTheApp() {
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.contactMenu);
        ContactActivity contact = next(main, ContactActivity.class);
        NavigationView drawer = contact.findViewById(R.id.navigation_view);
        TextView name = drawer.getHeaderView(0).findViewById(R.id.nameHeader);
        assertEquals(Globals.name + " " + Globals.lastname, name.getText().toString());
        assertEquals(contact.getString(R.string.font_dima_yekan_bold),
                ((ShadowLegacyTypeface) Shadow.extract(name.getTypeface())).getFontDescription().getFamilyName());

        Menu menu = drawer.getMenu();
        int[] items = {R.id.menuitem1, R.id.menuitem2, R.id.menuitem3, R.id.menuitem4, R.id.menuitem5};
        Class<?>[] screens = {MainActivity.class, HelpActivity.class, ChatListRoomsActivity.class, AboutActivity.class, ContactActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.performIdentifierAction(items[i], 0));
            opened(contact, screens[i]);
        }
        menu.performIdentifierAction(R.id.menuitem6, 0);
        assertEquals("نسخه برنامه: " + SplashActivity.versionName, ShadowToast.getTextOfLatestToast());

        String token = Globals.token;
        // Set to a non-null list, so the null check after logout proves that logout cleared it.
        Globals.categoryList = new ArrayList<>();
        // Logout ends the process once its restart intent has been started. The restart clears the
        // task and removes the saved token.
        assertExits(() -> {
            menu.performIdentifierAction(R.id.menuitem7, 0);
            waitUntil(() -> shadowOf(contact).peekNextStartedActivity() != null);
        });
        Intent restart = opened(contact, SplashActivity.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences(Globals.MyPref, 0).getString(Globals.savedToken, null));
        assertNull(Globals.categoryList);
        // The server has let the token go.
        next(next(launch(token), FlashcardPermissionActivity.class), LoginActivity.class);
    }

    /**
     * Checks the package, action and data of each contact intent, and the mail chooser wrapping a
     * mailto SENDTO.
     */
    @Test
    public void contactLinksStartTheirIntents() throws Exception {
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.contactMenu);
        ContactActivity contact = next(main, ContactActivity.class);
        assertEquals(contact.getString(R.string.menu_contact), title(contact));

        click(contact, R.id.contactInstagram);
        Intent instagram = shadowOf(contact).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/alphaacademy", instagram.getDataString());
        int[] links = {R.id.contactTelegram, R.id.contactSite};
        String[] addresses = {"https://telegram.me/alphaacademytraining", "https://alpha-academy.example"};
        for (int i = 0; i < links.length; i++) {
            click(contact, links[i]);
            Intent view = shadowOf(contact).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }
        click(contact, R.id.contactEmail);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@alpha-academy.example", mail.getData().getSchemeSpecificPart());

        // Without the Instagram app the page opens in a browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // A browser that handles http VIEW is registered, and activity checking is switched on. A
        // start whose intent resolves to no activity then fails, so the page link must fall back
        // to an intent bound to no package.
        ShadowPackageManager packages = shadowOf(contact.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(contact.getApplication()).checkActivities(true);
        click(contact, R.id.contactInstagramP);
        Intent page = shadowOf(contact).getNextStartedActivity();
        assertNull(page.getPackage());
        assertEquals("http://instagram.com/betapress01", page.getDataString());
    }

    /**
     * A programme's phone row stays hidden until its title is tapped, and only that row opens.
     * Back from the masters screen starts the main screen.
     */
    @Test
    public void specialMastersHelpAndAboutShowTheirPages() {
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.button_main_5);
        SpecialMastersActivity masters = next(main, SpecialMastersActivity.class);
        click(masters, R.id.button_main_1);
        SpecialMastersEducationalAssistanceProgramsActivity programmes = next(masters, SpecialMastersEducationalAssistanceProgramsActivity.class);
        int[] rows = {R.id.mobile_number1, R.id.mobile_number2, R.id.mobile_number3, R.id.mobile_number4};
        for (int row : rows)
            assertEquals(View.GONE, programmes.findViewById(row).getVisibility());
        click(programmes, R.id.title2);
        assertEquals(View.VISIBLE, programmes.findViewById(R.id.mobile_number2).getVisibility());
        assertEquals(View.GONE, programmes.findViewById(R.id.mobile_number1).getVisibility());
        click(masters, R.id.button_main_2);
        SpecialMasterWelfareServicesActivity welfare = next(masters, SpecialMasterWelfareServicesActivity.class);
        assertTrue(screenText(welfare.getWindow().getDecorView()).contains(welfare.getString(R.string.layout_welfare_text)));
        masters.onBackPressed();
        opened(masters, MainActivity.class);

        // Items are opened from the masters screen's drawer. The help text drawn at 320 pixels
        // must hold every word of its resource.
        Menu menu = ((NavigationView) masters.findViewById(R.id.navigation_view)).getMenu();
        menu.performIdentifierAction(R.id.menuitem2, 0);
        HelpActivity help = next(masters, HelpActivity.class);
        assertEquals(help.getString(R.string.menu_help), title(help));
        assertEquals(help.getString(R.string.helpText), words(drawnLines(help.findViewById(R.id.helpText), 320)));

        menu.performIdentifierAction(R.id.menuitem4, 0);
        AboutActivity about = next(masters, AboutActivity.class);
        assertEquals(about.getString(R.string.about_title), title(about));
        JustifiedTextView text = about.findViewById(R.id.aboutText);
        // At 120 pixels the about text needs more than two lines, so the justification check
        // covers more than one full line.
        List<List<ShadowCanvas.TextHistoryEvent>> lines = drawnLines(text, 120);
        assertEquals(about.getString(R.string.aboutText), words(lines));
        assertTrue(lines.size() > 2);
        // Right to left: each line starts at the right edge, and every line but the last reaches the left one.
        for (int i = 0; i < lines.size(); i++) {
            // A line's right edge is its first word's x plus that word's measured width. The float
            // checks allow 0.01.
            ShadowCanvas.TextHistoryEvent first = lines.get(i).get(0), last = lines.get(i).get(lines.get(i).size() - 1);
            assertEquals(120 - text.getPaddingRight(), first.x + first.paint.measureText(first.text), 0.01);
            if (i < lines.size() - 1)
                assertEquals(text.getPaddingLeft(), last.x, 0.01);
        }
    }

    /**
     * Screens the system may start on its own must pass the user on into the app.
     */
    @Test
    public void screensTheSystemStartsGoOnIntoTheApp() {
        // With no titles loaded, the notification screen sends the user to the splash screen;
        // after login it goes to the main screen instead.
        Globals.titlesGlobals = null;
        opened(Robolectric.buildActivity(NotificationMessageDataActivity.class).setup().get(), SplashActivity.class);
        login("student", "student1", "s1pass");
        opened(Robolectric.buildActivity(NotificationMessageDataActivity.class).setup().get(), MainActivity.class);

        Intent news = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("webViewUrl_value", "https://example.org/news")
                .putExtra("title_value", "A > B > C > D");
        // The title keeps only the last two parts of the given path, and the web view loads the
        // given page. Exit goes to the main screen.
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, news).setup().get();
        assertEquals("C > D", title(page));
        assertEquals("https://example.org/news", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(page, R.id.exitMenu);
        opened(page, MainActivity.class);

        // On the unit screen the second button stores type 3 and opens the category screen. The
        // first button leads to the type screen, whose board button stores type 2.
        TargetUnitActivity unit = Robolectric.buildActivity(TargetUnitActivity.class).setup().get();
        click(unit, R.id.button_main_2);
        assertEquals("3", Globals.categoryType);
        opened(unit, TargetActivity.class);
        click(unit, R.id.button_main_1);
        TargetTypeActivity type = next(unit, TargetTypeActivity.class);
        click(type, R.id.button_main_board);
        assertEquals("2", Globals.categoryType);
        TargetActivity target = next(type, TargetActivity.class);
        assertTrue(screenText(target.getWindow().getDecorView()).contains(target.getString(R.string.question2_category)));
    }

    @Test
    public void showImageLoadsThePictureIntoTheZoomableView() throws Exception {
        // A real 20×10 PNG in the cache folder gives Glide something to decode.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("path_value", picture.getAbsolutePath())
                .putExtra("title_value", "فلش کارت > تصویر");
        // Glide loads in the background, so the test waits for the drawable. Tearing Glide down in
        // finally keeps its global instance from carrying over into other tests, even when the
        // wait fails.
        try {
            ShowImageActivity screen = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
            assertEquals("فلش کارت > تصویر", title(screen));
            PhotoView view = screen.findViewById(R.id.photo_view);
            waitUntil(() -> view.getDrawable() != null);
        } finally {
            Glide.tearDown();
        }
    }
}
