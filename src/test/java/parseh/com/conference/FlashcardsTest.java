/*
 * Drives the flashcard screens through Robolectric, from login to saved rows in the card table. It
 * checks that the account's flashcard flag and the system's all-files access setting gate the
 * screens. It checks that a new card keeps a recording and a picture whose names come from the
 * server's time. It also checks that saved cards can be listed, reviewed, edited and deleted. Each
 * test clicks its way from screen to screen and then reads the card table back through DBManager.
 * Before each test the storage root is cleared, so whether a test sets it is visible. A registered
 * Gallery provider answers picture picks, and the FileImageDecoder shadow lets those files be
 * previewed.
 */
package parseh.com.conference;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import parseh.com.conference.DB.DBManager;
import parseh.com.conference.model.FlashCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flashcards: the access flag and storage, writing a card, and reviewing, editing and deleting cards. */
@Config(shadows = FlashcardsTest.FileImageDecoder.class)
public class FlashcardsTest extends AppHost {

    /** Robolectric's ImageDecoder (legacy graphics, SDK 35) decodes no file descriptor: a file's preview goes through BitmapFactory. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Reads the source's private mUri field by reflection and passes that URI's path to
         * BitmapFactory.decodeFile. A picture therefore decodes only when the URI's path names a
         * readable image file; otherwise decodeFile gives null.
         */
        @Implementation
        protected static Bitmap decodeBitmap(ImageDecoder.Source source) {
            return BitmapFactory.decodeFile(((Uri) ReflectionHelpers.getField(source, "mUri")).getPath());
        }
    }

    /** The gallery's media store: every picture it is asked about is the file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so every provider instance reports the same value, and gallery() sets it before
         * registering the provider. A null path gives a row whose DATA column is null, which is
         * the case the refusal test relies on.
         */
        static String path;

        public boolean onCreate() { return true; }

        /**
         * Ignores the URI, projection, selection and sort, and answers with a one-row cursor that
         * has only the DATA column. Any lookup of a picked image therefore resolves to path.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) { return "image/png"; }

        /**
         * The write methods change nothing, since the tests only read from this provider.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Runs before each test. Clearing pathRootFolder means a root left by an earlier test cannot
     * hide whether this one sets it. The added external directory under the app's files folder
     * gives the app somewhere writable to create its folders.
     */
    @Before
    public void storage() {
        Globals.pathRootFolder = null;
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getFilesDir() + "/storage");
    }

    /** All-files access, as the system's settings screen gives or refuses it. */
    private static void allFilesAccess(int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's own uid and package. MODE_ALLOWED
        // reads as granted and MODE_IGNORED as refused.
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    /** From the main screen, the flashcard button of the first category row. */
    private static FlashcardActivity flashcards(MainActivity main) {
        // performClick returns true only when a click listener ran, so the assertion also proves
        // that the row's flashcard button is wired.
        click(main, R.id.button_main_resident);
        TargetActivity target = next(main, TargetActivity.class);
        assertTrue(row(target, 0, R.id.flashcardButton).performClick());
        return next(target, FlashcardActivity.class);
    }

    /**
     * Waits until more than position children are laid out, so position must be an on-screen row.
     * getChildAt counts laid-out children, not adapter positions.
     */
    private static View row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * Idles the main looper first so that pending adapter updates and layout run. Only rows that
     * are laid out are read.
     */
    private static List<String> rowTitles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textName)).getText().toString());
        return titles;
    }

    /**
     * Opens a fresh DBManager and reads the whole table ordered by _id, so get(0) is the earliest
     * card inserted.
     */
    private static ArrayList<FlashCard> cards(Activity activity) {
        return new DBManager(activity).open().getQuery("SELECT * FROM flashcard ORDER BY _id");
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Gives the resource id the background was inflated from, which is how the play and stop
     * states of the play button are told apart.
     */
    private static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Press and hold the record button for a second and a half; the stand-in file is what the recorder wrote. */
    private static File record(CreateFlashcardActivity create) throws IOException {
        // DOWN and UP share one downTime, and the main looper is advanced 1500 ms between them so
        // that the app's timed work during the hold runs. Recording leaves a card row, and its
        // VOICEURL plus VOICENAME give the file's path. Three bytes are written there so the file
        // exists with content for the playback and deletion checks. The new card is assumed to be
        // the first row.
        View button = create.findViewById(R.id.recordSound_button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 0, 0, 0));
        FlashCard card = cards(create).get(0);
        File voice = new File(card.VOICEURL + card.VOICENAME);
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        return voice;
    }

    /** The new card screen of the second section of the first course, as a screen whose stop and return a test can drive. */
    private ActivityController<CreateFlashcardActivity> newCard() {
        // The flag is granted on the test server before login, otherwise the flashcard screen
        // would refuse. The route is New, then the first course, then the second section. The
        // create screen is built from the intent the sections screen started, so the test holds an
        // ActivityController to pause, stop and restart it.
        server.grantFlashcard("student1");
        FlashcardActivity flashcards = flashcards(login("student", "student1", "s1pass"));
        click(flashcards, R.id.newFlashCard_button);
        CoursesFlashCardActivity courses = next(flashcards, CoursesFlashCardActivity.class);
        assertTrue(row(courses, 0, R.id.relativeLayout).performClick());
        SectionsFlashCardActivity sections = next(courses, SectionsFlashCardActivity.class);
        assertTrue(row(sections, 1, R.id.relativeLayout).performClick());
        return Robolectric.buildActivity(CreateFlashcardActivity.class, shadowOf(sections).getNextStartedActivity()).setup();
    }

    /** The gallery's picker, answering with the picture at path. */
    private static void gallery(CreateFlashcardActivity create, String path) {
        // Sets the path the provider will report and registers the provider under the media store
        // authority. It then makes the package manager resolve ACTION_PICK on the external images
        // URI to a picker activity, so the picture button finds one.
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(create.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    private static void pick(CreateFlashcardActivity create) {
        // The number in the returned content URI does not matter, because Gallery answers every
        // query with the same path.
        click(create, R.id.selectPicture_button);
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /**
     * Writes a 4×4 RGB PNG through javax.imageio, so the file is a real image that can be decoded
     * for the preview and copied into the image folder.
     */
    private static File picture(String path) throws IOException {
        File file = new File(path);
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Without the flag both buttons stay inert. Once the flag is granted, the screen asks for
     * all-files access and creates the storage folders only after access is given.
     */
    @Test
    public void withoutTheFlagNothingOpensAndWithItTheFoldersComeFirst() {
        FlashcardActivity denied = flashcards(login("student", "student1", "s1pass"));
        assertEquals(View.VISIBLE, denied.findViewById(R.id.accessText).getVisibility());
        assertEquals(denied.getString(R.string.flashcard_no_access), ShadowToast.getTextOfLatestToast());
        // Clears the intents started so far, so the null peek below proves that neither button
        // started a screen.
        shadowOf(denied).clearNextStartedActivities();
        click(denied, R.id.newFlashCard_button);
        click(denied, R.id.viewFlashCard_button);
        assertNull(shadowOf(denied).peekNextStartedActivity());
        assertNull(Globals.pathRootFolder);

        // The flag is read again at the next start.
        server.grantFlashcard("student1");
        // The flag is now granted while all-files access is refused. Relaunching with the saved
        // token passes through the permission screen to the main screen.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        FlashcardActivity granted = flashcards(next(next(launch(Globals.token), FlashcardPermissionActivity.class), MainActivity.class));
        assertEquals(View.GONE, granted.findViewById(R.id.accessText).getVisibility());
        // With the flag but without access, the screen sends the user to the system's all-files
        // access page, and the new-card button only shows a toast.
        Intent settings = shadowOf(granted).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        click(granted, R.id.newFlashCard_button);
        assertEquals(granted.getString(R.string.message_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(granted).peekNextStartedActivity());
        assertNull(Globals.pathRootFolder);

        // The mode must be allowed before the settings result arrives, because the screen checks
        // access again on that return. It then creates the database, sound and image folders under
        // pathRootFolder.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(granted).receiveResult(settings, Activity.RESULT_OK, null);
        for (String folder : new String[]{Globals.databaseFolder, Globals.soundFolder, Globals.imageFolder})
            assertTrue(folder, new File(Globals.pathRootFolder + folder).isDirectory());
        // Each button records its mode in typeViewFlashCard before opening the course list.
        click(granted, R.id.viewFlashCard_button);
        assertEquals("view", Globals.typeViewFlashCard);
        next(granted, CoursesFlashCardActivity.class);
        click(granted, R.id.newFlashCard_button);
        assertEquals("new", Globals.typeViewFlashCard);
        next(granted, CoursesFlashCardActivity.class);
    }

    /**
     * Builds one card step by step: empty-title refusal, recording, playback, removing and
     * re-recording, picking, removing and re-picking a picture, and the final save.
     */
    @Test
    public void aNewCardKeepsItsVoiceAndPictureNamedAfterTheServerDate() throws Exception {
        // Fixes the server's current time, so that file names and the card's date columns can be
        // predicted.
        server.data.addProperty("now", "2024-03-20 10:00:00");
        server.grantFlashcard("student1");
        FlashcardActivity flashcards = flashcards(login("student", "student1", "s1pass"));
        click(flashcards, R.id.newFlashCard_button);
        CoursesFlashCardActivity courses = next(flashcards, CoursesFlashCardActivity.class);
        assertEquals(Arrays.asList("زیست‌شناسی", "شیمی", "فیزیک"), rowTitles(courses));
        assertTrue(row(courses, 0, R.id.relativeLayout).performClick());
        SectionsFlashCardActivity sections = next(courses, SectionsFlashCardActivity.class);
        assertTrue(row(sections, 1, R.id.relativeLayout).performClick());
        CreateFlashcardActivity create = next(sections, CreateFlashcardActivity.class);
        // Opening the screen asks for the microphone. The test hands the grant straight to
        // onRequestPermissionsResult.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(create).getLastRequestedPermission().requestedPermissions[0]);
        create.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Clears earlier intents, so the null peek shows that an empty title starts no screen, and
        // the empty table shows that nothing was saved.
        shadowOf(create).clearNextStartedActivities();
        click(create, R.id.add_flash_card_button);
        assertEquals(create.getString(R.string.alert_empty_title_flashcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).peekNextStartedActivity());
        assertTrue(cards(create).isEmpty());

        setText(create, R.id.title, "میتوز");
        setText(create, R.id.text, "تقسیم یاخته");
        File voice = record(create);
        // The expected name is the server time in epoch seconds, an underscore, eight lowercase
        // hex digits and .3gp. For example, 1000 seconds would give a name like 1000_0a1b2c3d.3gp.
        // The seconds are parsed in the JVM's default time zone.
        long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-20 10:00:00").getTime() / 1000;
        assertTrue(voice.getName(), voice.getName().matches(seconds + "_[0-9a-f]{8}\\.3gp"));
        assertEquals(new File(Globals.pathRootFolder + Globals.soundFolder), voice.getParentFile());
        // Each press of play swaps the button's background between the stop and play drawables.
        click(create, R.id.playSound_button);
        assertEquals(R.drawable.stop_flashcard_button, background(create, R.id.playSound_button));
        click(create, R.id.playSound_button);
        assertEquals(R.drawable.play_flashcard_button, background(create, R.id.playSound_button));
        // Removing the sound deletes the file, clears VOICENAME in the row and shows the record
        // row again. Recording again yields the very same path, so the name is fixed per card, not
        // per recording.
        click(create, R.id.deleteSound_button);
        assertFalse(voice.exists());
        assertNull(cards(create).get(0).VOICENAME);
        assertEquals(View.VISIBLE, create.findViewById(R.id.recordLinear).getVisibility());
        assertEquals(voice, record(create));

        // The picked picture is copied into the image folder under the voice file's base name with
        // .png. The card's PICNAME is that name, and the preview shows a drawable.
        gallery(create, picture(RuntimeEnvironment.getApplication().getFilesDir() + "/photo.png").getPath());
        pick(create);
        File image = new File(Globals.pathRootFolder + Globals.imageFolder, voice.getName().replace(".3gp", ".png"));
        assertTrue(image.exists());
        assertEquals(image.getName(), cards(create).get(0).PICNAME);
        assertNotNull(((ImageView) create.findViewById(R.id.imageView)).getDrawable());
        click(create, R.id.imageView);
        assertEquals(image.getPath(), next(create, ShowImageActivity.class).getIntent().getStringExtra("path_value"));
        // Removing the picture deletes the copy and clears PICNAME. Picking again restores it for
        // the save.
        click(create, R.id.deleteImage_button);
        assertFalse(image.exists());
        assertNull(cards(create).get(0).PICNAME);
        pick(create);

        // Saving returns to the sections screen and leaves exactly one row. The save therefore
        // updated the row created by recording rather than inserting another. DATE_G keeps the
        // server time as given, and both files and the database file sit under the storage root.
        click(create, R.id.add_flash_card_button);
        next(create, SectionsFlashCardActivity.class);
        ArrayList<FlashCard> saved = cards(create);
        assertEquals(1, saved.size());
        FlashCard card = saved.get(0);
        assertEquals(Arrays.asList("میتوز", "تقسیم یاخته", "zist-2", "فصل دوم: گوارش", "zist", "زیست‌شناسی", "2024-03-20 10:00:00", "1403/01/01 10:00:00"),
                Arrays.asList(card.TITLE, card.TEXT, card.SECTIONID, card.SECTIONTITLE, card.COURSEID, card.COURSETITLE, card.DATE_G, card.DATE_J));
        assertTrue(new File(card.VOICEURL + card.VOICENAME).exists());
        assertTrue(new File(card.PICURL + card.PICNAME).exists());
        assertTrue(new File(Globals.pathRootFolder + Globals.databaseFolder, "TARGET_PARSEH.DB").exists());
    }

    /**
     * Stopping the screen in the middle of playback or recording must not leave either button
     * stuck.
     */
    @Test
    public void playbackOrRecordingCutByTheScreenStoppingLeavesItsButtonUsableOnReturn() throws Exception {
        ActivityController<CreateFlashcardActivity> screen = newCard();
        CreateFlashcardActivity create = screen.get();
        setText(create, R.id.title, "میتوز");
        record(create);
        click(create, R.id.playSound_button);
        // A full stop and return while playing resets the button to play, and the next press
        // starts playback again.
        screen.pause().stop().restart().start().resume();
        assertEquals(R.drawable.play_flashcard_button, background(create, R.id.playSound_button));
        click(create, R.id.playSound_button);
        assertEquals(R.drawable.stop_flashcard_button, background(create, R.id.playSound_button));

        // The sound is removed, then a recording is begun and the screen is stopped while the
        // press is still held. After the return, a new 100 ms press and release leaves the record
        // row visible and no voice on the card, so the interrupted recording is not kept.
        click(create, R.id.deleteSound_button);
        View button = create.findViewById(R.id.recordSound_button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        screen.pause().stop().restart().start().resume();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 2100, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, create.findViewById(R.id.recordLinear).getVisibility());
        assertNull(cards(create).get(0).VOICENAME);
    }

    /**
     * A picked image that the media store gives no file path for shows a toast. The picture row
     * stays visible and no card row is created.
     */
    @Test
    public void aPictureWithNoFilePathIsRefusedWithAMessage() {
        CreateFlashcardActivity create = newCard().get();
        setText(create, R.id.title, "میتوز");
        gallery(create, null);
        pick(create);
        assertEquals(create.getString(R.string.alert_not_support_image), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, create.findViewById(R.id.pictureLinear).getVisibility());
        assertTrue(cards(create).isEmpty());
    }

    /**
     * Points the storage root at the files folder and creates the database folder, because
     * DBManager opens its database there.
     */
    @Test
    public void readingCardsLeavesNoCursorOpen() {
        Globals.pathRootFolder = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        new File(Globals.pathRootFolder + Globals.databaseFolder).mkdirs();
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        db.insert("اتم", "", null, null, null, null, "shimi-1", "فصل اول", "shimi", "شیمی", 0, "g", "j", 0);
        assertEquals(1, db.getQuery("SELECT * FROM flashcard").size());
        // Close-guard errors report resources that were not closed, and none may mention a cursor,
        // so getQuery closes what it reads.
        for (Throwable open : ShadowCloseGuard.getErrors())
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
    }

    /**
     * Inserts four cards straight into the table, then walks listing, the favourite filter,
     * review, edit and delete through the screens.
     */
    @Test
    public void cardsAreListedByCourseSectionAndFavouriteReviewedEditedAndDeleted() throws Exception {
        server.grantFlashcard("student1");
        FlashcardActivity flashcards = flashcards(login("student", "student1", "s1pass"));
        DBManager db = new DBManager(flashcards).open();
        // The trailing slashes matter because a card keeps a folder and a file name apart and the
        // two are concatenated.
        String sounds = Globals.pathRootFolder + Globals.soundFolder + "/", images = Globals.pathRootFolder + Globals.imageFolder + "/";
        File voice = new File(sounds + "v.3gp"), image = picture(images + "p.png");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // insert returns the new row's id, which the edit check compares later. The last argument
        // is the favourite flag: the favourite list below shows only a flagged card.
        long id = db.insert("میتوز", "تقسیم یاخته", "v.3gp", sounds, "p.png", images, "zist-2", "فصل دوم: گوارش", "zist", "زیست‌شناسی", 0, "g", "j", 0);
        db.insert("تهویه", "", null, null, null, null, "zist-3", "فصل سوم: تنفس", "zist", "زیست‌شناسی", 0, "g", "j", 1);
        db.insert("اتم", "", null, null, null, null, "shimi-1", "فصل اول", "shimi", "شیمی", 0, "g", "j", 1);
        db.insert("تابع", "", null, null, null, null, "riazi-1", "فصل اول: تابع", "riazi", "ریاضیات", 0, "g", "j", 0);

        // The viewed course list has two rows, so an index past its end must not break opening it.
        Globals.coursesIndex = 9; // left from a course of a longer category
        click(flashcards, R.id.viewFlashCard_button);
        CoursesFlashCardActivity courses = next(flashcards, CoursesFlashCardActivity.class);
        assertEquals(Arrays.asList("شیمی", "زیست‌شناسی"), rowTitles(courses));
        assertTrue(row(courses, 1, R.id.relativeLayout).performClick());
        SectionsFlashCardActivity sections = next(courses, SectionsFlashCardActivity.class);
        assertEquals(Arrays.asList("فصل دوم: گوارش", "فصل سوم: تنفس"), rowTitles(sections));
        // The favourite list is limited to the chosen course. The flagged card of another course
        // is not shown.
        click(sections, R.id.favorite_button);
        ListFlashCardActivity list = next(sections, ListFlashCardActivity.class);
        assertEquals(Arrays.asList("تهویه"), rowTitles(list));
        // Going back from the list starts the sections screen again.
        list.onBackPressed();
        sections = next(list, SectionsFlashCardActivity.class);
        assertTrue(row(sections, 0, R.id.relativeLayout).performClick());
        list = next(sections, ListFlashCardActivity.class);
        assertEquals(Arrays.asList("میتوز"), rowTitles(list));
        assertTrue(screenText(row(list, 0, R.id.relativeLayout)).contains("مرتبه مرور: 0"));

        assertTrue(row(list, 0, R.id.relativeLayout).performClick());
        ViewFlashCardActivity view = next(list, ViewFlashCardActivity.class);
        String screen = screenText(view.getWindow().getDecorView());
        assertTrue(screen, screen.contains("میتوز\nتقسیم یاخته\n"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.playLinear).getVisibility());
        click(view, R.id.playSound_button);
        assertEquals(R.drawable.stop_flashcard_button, background(view, R.id.playSound_button));
        click(view, R.id.playSound_button);
        assertEquals(R.drawable.play_flashcard_button, background(view, R.id.playSound_button));
        // Two reviews make the counter end in 2. The edit check later finds the same count stored
        // in READYCOUNTER.
        click(view, R.id.reviewed_button);
        click(view, R.id.reviewed_button);
        assertTrue(((TextView) view.findViewById(R.id.readyCounter)).getText().toString().endsWith(" 2"));
        // Each tap on the checkbox writes FAVORITE at once. The third tap leaves the card flagged
        // for the edit check.
        click(view, R.id.favorite_checkBox);
        assertEquals(1, (int) cards(view).get(0).FAVORITE);
        click(view, R.id.favorite_checkBox);
        assertFalse(((CheckBox) view.findViewById(R.id.favorite_checkBox)).isChecked());
        assertEquals(0, (int) cards(view).get(0).FAVORITE);
        click(view, R.id.favorite_checkBox);
        click(view, R.id.imageView);
        assertEquals(image.getPath(), next(view, ShowImageActivity.class).getIntent().getStringExtra("path_value"));

        // The edit screen opens filled with the card. Saving returns to the card's view with the
        // same id.
        click(view, R.id.edit_button);
        CreateFlashcardActivity edit = next(view, CreateFlashcardActivity.class);
        assertEquals("میتوز", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        setText(edit, R.id.title, "میتوز و میوز");
        click(edit, R.id.add_flash_card_button);
        view = next(edit, ViewFlashCardActivity.class);
        assertEquals((int) id, view.getIntent().getIntExtra("id_value", -1));
        FlashCard card = cards(view).get(0);
        // Editing changed only the title: id, review count, favourite, files, section and both
        // dates are kept. The table still has four rows, so the edit updated the row rather than
        // inserting one.
        assertEquals(Arrays.asList((int) id, "میتوز و میوز", 2, 1, "v.3gp", "p.png", "zist-2", "g", "j"),
                Arrays.asList(card._ID, card.TITLE, card.READYCOUNTER, card.FAVORITE, card.VOICENAME, card.PICNAME, card.SECTIONID, card.DATE_G, card.DATE_J));
        assertEquals(4, cards(view).size());

        shadowOf(view).clearNextStartedActivities();
        // Confirming the delete dialog returns to the list and deletes the card's voice and
        // picture files. The other three rows stay in insert order.
        click(view, R.id.delete_button);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(view, ListFlashCardActivity.class);
        assertFalse(voice.exists());
        assertFalse(image.exists());
        List<String> left = new ArrayList<>();
        for (FlashCard kept : cards(view))
            left.add(kept.TITLE);
        assertEquals(Arrays.asList("تهویه", "اتم", "تابع"), left);
    }
}
