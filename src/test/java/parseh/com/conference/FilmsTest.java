/*
 * Drives the film screens end to end under Robolectric, from the main screen's films button
 * through the package, lesson and film lists, the QR scanner's answer, and the download and
 * playback of a film. The activities read and fill static fields in Globals: the package list, the
 * download links, the chosen link and the storage root. freshFilms resets these before each test.
 * Helpers grant or deny all-files access through the shadow AppOpsManager, place empty film files
 * where the app looks for them, lay out a RecyclerView so its rows exist, and hand a scan result
 * back as the scanner would. Each step is checked through toasts, started intents, on-screen text
 * and Globals.
 */
package parseh.com.conference;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import parseh.com.conference.adapterRecycler.AdapterRecyclerFilmPackages;
import parseh.com.conference.model.Movies;
import parseh.com.conference.streamserver.StreamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Films: packages, lessons and films from the main screen, the QR code, and download and play. */
public class FilmsTest extends AppHost {

    /**
     * Toast expected whenever a scanned code is rejected; it is compared verbatim, so it must
     * match the app's string exactly.
     */
    private static final String INVALID = "بارکد خوانده شده معتبر نیست.";

    /**
     * Globals is static and survives between tests, so without this reset a package list or link
     * fetched in one test would let the next skip its own fetch.
     */
    @Before
    public void freshFilms() {
        Globals.packagesFilmList = null;
        Globals.downloadingLinkArray = new ArrayList<>();
        Globals.downloadingTypeLinkArray = 0;
        Globals.pathFilmRootFolder = null;
        Globals.barcodeMode = false;
        // Gives the shadow environment an external directory, so the Documents path used by
        // onStorage resolves inside the sandbox.
        ShadowEnvironment.addExternalDir("films-storage");
    }

    /** All-files access, as the system's settings screen grants or takes it. */
    private static void storageAccess(boolean allowed) {
        // MODE_ERRORED counts as denied: with it, the first test sees the films screen open the
        // all-files settings page instead of loading.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The stored film's place: the app's folder under Documents, its movie folder, the file's hash. */
    private static File onStorage(String hash) {
        // For a hash h this is Documents/<app_name_en>/movie/h; the download test checks it equals
        // Globals.pathFilmRootFolder + "movie/" + h.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                RuntimeEnvironment.getApplication().getString(R.string.app_name_en) + "/movie/" + hash);
    }

    private static void put(File film) throws IOException {
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback;
        // createNewFile fails the test if the file is already there.
        assertTrue(film.getParentFile().mkdirs() || film.getParentFile().isDirectory());
        assertTrue(film.createNewFile());
    }

    /** Logged in as student1 with storage access: the films button and its package list. */
    private FilmPackagesActivity packages() {
        storageAccess(true);
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.button_main_4);
        FilmPackagesActivity packages = next(main, FilmPackagesActivity.class);
        // Returns only once the QR button is shown; the first test ties that to the package list
        // having loaded.
        waitUntil(() -> packages.findViewById(R.id.qrcode_Layout).isShown());
        return packages;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView makes no view holders until it is measured and laid out. The 4000-pixel
        // height leaves room for every row these tests reach, since a row outside the layout has
        // no holder and the call below would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T open(Activity from, int position, Class<T> next) {
        // performClick returns true only when a click listener ran, so a row without one fails
        // here rather than later in next.
        assertTrue(row(from, position).findViewById(R.id.relativeLayout).performClick());
        return next(from, next);
    }

    private static int icon(Activity films, int position) {
        // Gives the drawable resource the icon was loaded from, for comparison with R.drawable
        // ids.
        return shadowOf(((ImageView) row(films, position).findViewById(R.id.filmIcon)).getDrawable()).getCreatedFromResId();
    }

    /** The scanner's answer, as zxing's CaptureActivity gives it back to the screen that asked. */
    private static void scan(FilmPackagesActivity packages, String code) {
        click(packages, R.id.qrcode_Layout);
        Intent asked = shadowOf(packages).getNextStartedActivity();
        // Clicking the QR button must start zxing's CaptureActivity; its decoded text comes back
        // in the SCAN_RESULT extra through receiveResult.
        assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(packages).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void browseAsksForStorageFetchesOnceAndMarksFilmsOnStorage() throws Exception {
        // The file is placed before the visit, so the two film rows below can show different
        // icons.
        put(onStorage("7b1e0d4c93a24f6e8d5c2b1a0f9e8d02"));
        // With access denied, nothing is fetched: the screen starts the settings intent and the
        // package list stays null.
        storageAccess(false);
        MainActivity main = login("student", "student1", "s1pass");
        click(main, R.id.button_main_4);
        FilmPackagesActivity packages = next(main, FilmPackagesActivity.class);
        Intent settings = shadowOf(packages).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        assertNull(Globals.packagesFilmList);

        storageAccess(true);
        // Access is granted before the settings page returns, yet the result is RESULT_CANCELED;
        // loading still proceeds, so the screen goes by the access mode, not the result code.
        shadowOf(packages).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitUntil(() -> packages.findViewById(R.id.qrcode_Layout).isShown());
        assertEquals("بسته‌ی مورد نظر را انتخاب کنید.", ((TextView) packages.findViewById(R.id.question)).getText().toString());
        assertEquals("مشاوره تحصیلی\nفیلم‌های برنامه‌ریزی و روش مطالعه\nریاضی\nحل تمرین فصل‌به‌فصل\n",
                screenText(packages.findViewById(R.id.recyclerView)));
        // The two download links are the server base with "api/" removed, main first, then mirror.
        // Index 0 or 1 is what downloadingTypeLinkArray selects through the mainLink and subLink
        // buttons.
        String address = Globals.BASE_URL.replace("api/", "");
        assertEquals(address + "files/", Globals.downloadingLinkArray.get(0));
        assertEquals(address + "mirror/files/", Globals.downloadingLinkArray.get(1));

        // Fetched once: the next visit shows the list at once, though the server has none to give now.
        server.data.remove("links");
        server.data.remove("film_packages");
        click(main, R.id.button_main_4);
        FilmPackagesActivity second = next(main, FilmPackagesActivity.class);
        // A new activity instance shows the list at once, with no waitUntil, because
        // Globals.packagesFilmList is still filled.
        assertTrue(second.findViewById(R.id.qrcode_Layout).isShown());

        FilmLessonsActivity lessons = open(second, 0, FilmLessonsActivity.class);
        assertEquals(" برنامه‌ریزی\n روش مطالعه\n", screenText(lessons.findViewById(R.id.recyclerView)));
        FilmListActivity films = open(lessons, 0, FilmListActivity.class);
        assertEquals("فیلم‌ها > برنامه‌ریزی", ((TextView) films.findViewById(R.id.title_textView)).getText().toString());
        // The main link is checked, matching downloadingTypeLinkArray being 0 after freshFilms.
        assertTrue(((RadioButton) films.findViewById(R.id.mainLink)).isChecked());
        assertEquals(R.drawable.select_film_icon, icon(films, 0));
        assertEquals(R.drawable.select_film2_icon, icon(films, 1));
    }

    @Test
    public void linksBehindABrokenGatewaySayTheyFailed() throws Exception {
        storageAccess(true);
        MainActivity main = login("student", "student1", "s1pass");
        // the chat list's poll is stopped, so only this screen's calls meet the gateway
        Globals.chatListUser.timer.cancel();
        behindBrokenGateway(() -> {
            click(main, R.id.button_main_4);
            FilmPackagesActivity packages = next(main, FilmPackagesActivity.class);
            // The failing call here is the links fetch, so its own error toast is expected.
            waitUntil(() -> packages.getString(R.string.error_connect_link).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void packagesBehindABrokenGatewaySayTheyFailed() throws Exception {
        storageAccess(true);
        MainActivity main = login("student", "student1", "s1pass");
        // With a link already present, the failure that gets reported is the package fetch's,
        // which has a different toast.
        Globals.downloadingLinkArray.add(Globals.BASE_URL.replace("api/", "files/"));
        Globals.chatListUser.timer.cancel();
        behindBrokenGateway(() -> {
            click(main, R.id.button_main_4);
            FilmPackagesActivity packages = next(main, FilmPackagesActivity.class);
            waitUntil(() -> packages.getString(R.string.error_connect_package_film).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void aCardRecycledFromOneWithoutThumbnailShowsTheNextOnesThumbnail() {
        FilmPackagesActivity packages = packages();
        // Only package 1 gets a thumbnail URL, so one holder can be bound first without and then
        // with a thumbnail.
        Globals.packagesFilmList.get(1).thumbnail_url = Globals.BASE_URL.replace("api/", "files/thumbnail.png");
        RecyclerView list = packages.findViewById(R.id.recyclerView);
        AdapterRecyclerFilmPackages adapter = (AdapterRecyclerFilmPackages) list.getAdapter();
        AdapterRecyclerFilmPackages.ViewHolder card = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(card, 0);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.photo_view).getVisibility());
        // Rebinding the same holder must make photo_view visible again; otherwise a recycled card
        // would keep the GONE state from position 0.
        adapter.bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.photo_view).getVisibility());
    }

    @Test
    public void aScannedFilmCodeOpensThatFilm() throws Exception {
        // With this file stored, the result screen offers the play button, whereas the later scan
        // test, with no file, shows a download label instead.
        put(onStorage("c04d8e2f6a1b4c3d9e7f5a2b8c1d0e03"));
        FilmPackagesActivity packages = packages();
        scan(packages, "https://films.example/movie-QRCode/1/12/121");
        ScannedBarcodeResultActivity result = next(packages, ScannedBarcodeResultActivity.class);
        assertEquals("مرور فاصله‌دار\nزمان‌بندی مرور\nپخش\n", screenText((View) result.findViewById(R.id.title).getParent()));
        assertEquals(R.drawable.play_flashcard_button, shadowOf(((ImageView) result.findViewById(R.id.filmIcon)).getDrawable()).getCreatedFromResId());
        // The scan leaves the chosen film's package, lesson and file indices in Globals; these
        // asserts pin which film the code resolved to.
        assertEquals(0, Globals.packagesIndex);
        assertEquals(1, Globals.lessonsIndex);
        assertEquals(0, Globals.filesIndex);
        click(result, R.id.downloadButton);
        FilmPlayerActivity player = next(result, FilmPlayerActivity.class);
        // Back from the player returns to the scan result, not to a film list.
        player.onBackPressed();
        next(player, ScannedBarcodeResultActivity.class);
    }

    @Test
    public void aCodeScannedBeforeThePackagesLoadOpensItsFilmOnceTheyDo() {
        FilmPackagesActivity packages = packages();
        // An ordinary visit stays on the package list.
        assertNull(shadowOf(packages).getNextStartedActivity());
        click(packages, R.id.qrcode_Layout);
        Intent asked = shadowOf(packages).getNextStartedActivity();
        // The list is gone while the scanner is open, as after the app's process was recreated.
        Globals.packagesFilmList = null;
        shadowOf(packages).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://films.example/movie-QRCode/1/12/121"));
        // With the list gone, the screen relaunches itself to reload. The new instance then opens
        // the result for the pending code, which still resolves to lesson 1.
        FilmPackagesActivity relaunched = next(packages, FilmPackagesActivity.class);
        ScannedBarcodeResultActivity result = next(relaunched, ScannedBarcodeResultActivity.class);
        assertEquals("مرور فاصله‌دار\nزمان‌بندی مرور\nدانلود\n", screenText((View) result.findViewById(R.id.title).getParent()));
        assertEquals(1, Globals.lessonsIndex);
    }

    @Test
    public void otherCodesSayInvalidOrNotFound() {
        FilmPackagesActivity packages = packages();
        // A code with another host or path is rejected on the package screen itself: it shows a
        // toast and starts no activity.
        scan(packages, "https://example.org/movie/1/12/121");
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(packages).getNextStartedActivity());

        for (String code : new String[]{"https://films.example/movie-QRCode/1/12", "https://films.example/movie-QRCode/"}) {
            scan(packages, code);
            // Codes with the right prefix but fewer than three segments reach the result screen.
            // That screen shows the invalid toast and sends the user on to MainActivity.
            ScannedBarcodeResultActivity result = next(packages, ScannedBarcodeResultActivity.class);
            assertEquals(code, INVALID, ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        }

        // A well-formed code that matches no film opens the result screen, which reports that
        // nothing was found.
        scan(packages, "https://films.example/movie-QRCode/2/12/121");
        next(packages, ScannedBarcodeResultActivity.class);
        assertEquals("فیلم مورد نظر یافت نشد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilmIsDownloadedFromTheChosenLinkThenStreamedWithThePlaceholderKey() throws Exception {
        // The main download address is one the server does not serve.
        server.data.getAsJsonArray("links").set(0, new JsonPrimitive("gone/files/"));
        FilmListActivity films = open(open(packages(), 0, FilmLessonsActivity.class), 0, FilmListActivity.class);
        Movies film = Globals.packagesFilmList.get(0).lessons.get(0).films.get(0);
        File stored = onStorage(film.file.hash);

        // The first attempt uses the main link, which the server does not serve. It shows the
        // error toast and leaves neither the film nor its ".part" partial file, and statusDownload
        // stays false.
        FilmPlayerActivity failed = open(films, 0, FilmPlayerActivity.class);
        String error = failed.getString(R.string.film_download_error);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stored.exists() || new File(stored.getPath() + ".part").exists());
        assertFalse(film.statusDownload);

        failed.onBackPressed();
        films = next(failed, FilmListActivity.class);
        // Choosing subLink sets downloadingTypeLinkArray to 1, so the next attempt downloads from
        // the mirror address.
        click(films, R.id.subLink);
        assertEquals(1, Globals.downloadingTypeLinkArray);
        FilmPlayerActivity player = open(films, 0, FilmPlayerActivity.class);
        VideoView video = player.findViewById(R.id.videoView);
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(film.statusDownload);
        // A complete download has exactly the size the package list gives for the file.
        assertEquals(film.file.size, stored.length());
        assertEquals(Globals.pathFilmRootFolder + "movie/" + film.file.hash, stored.getAbsolutePath());
        // Played through the app's stream server with the placeholder key. The server reads "." + the path, which is
        // the film on a device (working folder "/") but not under Maven, so no decoding is tried here.
        StreamServer stream = ReflectionHelpers.getField(player, "streamServer");
        // The player's stream server carries the key and byte count from Extra, read reflectively
        // because the field is private.
        assertEquals(Extra.VIDEO_DECODE_KEY, stream.key);
        assertEquals(Extra.VIDEO_BYTES_TO_DECODE, stream.bytesToDecode);
        // The URI is the loopback address on StreamServer.mainPort, then "/film", then the file's
        // absolute path.
        assertEquals("http://127.0.0.1:" + StreamServer.mainPort + "/film" + stored.getAbsolutePath(), shadowOf(video).getVideoURIString());

        player.onBackPressed();
        FilmListActivity back = next(player, FilmListActivity.class);
        // The link choice survives going back, and the row now shows the same icon as a film
        // already on storage.
        assertTrue(((RadioButton) back.findViewById(R.id.subLink)).isChecked());
        assertEquals(R.drawable.select_film2_icon, icon(back, 0));
    }
}
