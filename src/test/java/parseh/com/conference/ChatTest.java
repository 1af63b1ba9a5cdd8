/*
 * Drives the app's chat screens end to end against the server that AppHost starts, using logins,
 * taps and picker results. It checks both what the screens show and server.data, which the helpers
 * also edit to change what the server answers next. Chat state in Globals is reset before each
 * test, and any ChatTeacherCreate a test makes has its timer cancelled afterwards. Room lists and
 * messages arrive from poller timers, so tests mark the screen on top with onTop and wait with
 * poll or waitUntil while the main looper advances.
 */
package parseh.com.conference;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import parseh.com.conference.adapterRecycler.AdapterRecyclerChatAdmin;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatTeacher;
import parseh.com.conference.model.ChatUser;
import parseh.com.conference.webService.APIChatClient;
import parseh.com.conference.webService.APIChatInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat: pollers, hub, room lists, rooms, answering questions and the consultant book, against the stand-in. */
public class ChatTest extends AppHost {

    private ChatTeacherCreate create;

    @Before
    public void freshChat() {
        // These statics outlive a single test in the same run, so each test starts from empty
        // rooms, no messages, no adapter and no error.
        Globals.chatRooms.clear();
        Globals.chatTextList = new ArrayList<>();
        Globals.adapterRecyclerChatRoomList = null;
        Globals.chatTeacher = new ChatTeacher("", "", "", "", "", -1);
        Globals.errorConnectRoomShow = "NotError";
        Globals.notificationCreateToken = null;
        // A chained assignment that sets all three counters to 0.
        Globals.roomIdForDrTabariRoom = Globals.totalLastSeenChannelId905 = Globals.notSeenTeacher = 0;
        Globals.chatListTeacherSort = "date";
        // Cleared so that the PDF tests work out the folder again under the storage root set
        // below.
        Globals.pathRootFolder = null;
        // As on a device: Documents under the external storage root; all-files access granted.
        ShadowEnvironment.addExternalDir("chat");
        // Makes the storage root the parent of the public Documents directory, so Documents sits
        // directly under it as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        Application app = RuntimeEnvironment.getApplication();
        // Grants all-files access through AppOps for this app's uid, so the app's storage check
        // passes.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void cancelCreate() {
        // Only tests that built a ChatTeacherCreate set this field.
        if (create != null)
            create.timer.cancel();
    }

    /** The system's task list, which the pollers read to know the screen on top. */
    private static void onTop(Activity a) {
        // Builds one app task whose top activity is the given screen and makes it the only task
        // that ActivityManager reports.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = a.getComponentName();
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    /** waitUntil across the pollers' 5 s ticks. */
    private static void poll(BooleanSupplier condition) {
        // The limit is 20 s of real time rather than a pass count; each pass advances the main
        // looper 100 ms, so one 5 s tick takes 50 passes.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives the server and network threads time to answer between looper steps.
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out at a real size;
        // 1000 x 9000 pixels leaves room for every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 9000);
        // A position that was not laid out has no holder, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Activity a, int rows) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits for exactly this many items, so a list that is still loading is not read half
        // filled.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds ids anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void send(ChatActivity chat, String message) {
        ((TextView) chat.findViewById(R.id.textSent)).setText(message);
        click(chat, R.id.add_chat_message_button);
    }

    /** Another member's chat session, through the app's own interface. */
    private static String as(String nc) throws IOException {
        // Logs in with the chat interface synchronously and returns the api_token from the reply's
        // data, which the tests then pass as another member's token.
        return api().loginUser(nc, "parseh" + nc).execute().body().data.api_token;
    }

    private static APIChatInterface api() {
        return APIChatClient.getClient().create(APIChatInterface.class);
    }

    /**
     * A linear search by id. The JsonObject itself is returned, not a copy, so addProperty or
     * remove on it changes server.data. An absent id fails with the array name and the id.
     */
    private JsonObject stored(String array, int id) {
        for (JsonElement e : server.data.getAsJsonArray(array))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        throw new AssertionError(array + " " + id);
    }

    /** Logs in, waits for the poller's first rooms and opens the hub. */
    private ChatListRoomsActivity hub(String userType, String username, String password) {
        // Waits until the poller has built the room adapter, so the hub opens with its badges
        // already counted.
        MainActivity main = login(userType, username, password);
        waitUntil(() -> Globals.adapterRecyclerChatRoomList != null);
        click(main, R.id.button_main_3);
        return next(main, ChatListRoomsActivity.class);
    }

    /** Opens a room from a list row or a hub button and waits for the poller to show its messages. */
    private static ChatActivity open(Activity from, int button, int messages) {
        // A negative button stands for a list row: -1 opens row 0 and -2 opens row 1.
        if (button < 0)
            row(from.findViewById(R.id.recyclerView), -1 - button).performClick();
        else
            click(from, button);
        ChatActivity chat = next(from, ChatActivity.class);
        // Marks the room as the top screen so that the poller refreshes its messages.
        onTop(chat);
        // Waits until the poller has loaded exactly this many messages.
        poll(() -> Globals.chatTextList.size() == messages);
        return chat;
    }

    /** The gallery app: a picked item's display name and file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pick before the result is delivered; query reads it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Answers a single row for the first requested column only: the file's name when
            // DISPLAY_NAME is asked for, otherwise its full path.
            cursor.addRow(new Object[]{columns[0].equals(OpenableColumns.DISPLAY_NAME) ? new File(path).getName() : path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** This file in the gallery, which answers the image and audio pickers. */
    private static File gallery(String name, byte[] bytes) throws IOException {
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Makes an ACTION_PICK for images and one for audio each resolve to an activity, so the
        // picker intents have a target.
        for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = info.activityInfo.name = "gallery";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, uri), info);
        }
        // The file is written into the app's own files directory under the given name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void pick(ChatActivity chat, File file) {
        // Takes the picker intent that the screen started, which also clears it from the queue of
        // started activities.
        Intent asked = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        Gallery.path = file.getPath();
        // Hands back RESULT_OK with a content URI that Gallery resolves to the path set just
        // above.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/7")));
    }

    /** Holds the record button past half a second; the recorder's file gets a few bytes. */
    private static String record(ChatActivity chat) throws IOException {
        View button = chat.findViewById(R.id.recordSound_button);
        // The same event time is used for down and up; only the 600 ms of looper time in between
        // counts as holding the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // audioFileName is a private static of ChatActivity, set once recording starts, so it is
        // read by reflection after the press.
        String recorded = ReflectionHelpers.getStaticField(ChatActivity.class, "audioFileName");
        // Written before the release so that the file exists with content when the app handles the
        // up event.
        Files.write(Paths.get(recorded), new byte[]{1, 2, 3});
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return recorded;
    }

    // 1. pollers

    @Test
    public void studentPollerCountsPerRoomKindSendsThePushTokenRefreshesAndShowsConnectAgain() throws IOException {
        // Set before login, so the poller sends this token and the notif_tokens check below can
        // find it.
        Globals.notificationCreateToken = "push-1";
        MainActivity main = login("student", "student1", "s1pass");
        // Room 930 being recorded as the DrTabari room shows that the first poll has finished.
        waitUntil(() -> Globals.roomIdForDrTabariRoom == 930);
        assertEquals(7, Globals.chatRooms.size());
        // The seven counters are joined into one string, so a failure shows all of them at once.
        assertEquals("5 1 1 1 2 0 1", Globals.totalLastSeen + " " + Globals.totalLastSeenPublicChannel + " " + Globals.totalLastSeenDrTabariPv + " "
                + Globals.totalLastSeenConsultantPv + " " + Globals.totalLastSeenAnswerQuestionGroups + " " + Globals.totalLastSeenChannelId905 + " " + Globals.totalChatRoomsConsultant);
        assertEquals("3", text(main, R.id.seenView));
        JsonObject token = server.data.getAsJsonArray("notif_tokens").get(0).getAsJsonObject();
        assertEquals("101 push-1 android", token.get("user_id") + " " + token.get("token").getAsString() + " " + token.get("type").getAsString());
        // With the main screen on top, the poller keeps its badge up to date.
        onTop(main);
        // A post from another account in room 911 should raise the badge from 3 to 4 on the next
        // tick.
        api().chatCreate("کانال تازه", 911, null, 0, as("4444444444")).execute();
        poll(() -> "4".equals(text(main, R.id.seenView)));

        click(main, R.id.button_main_3);
        ChatActivity chat = open(next(main, ChatListRoomsActivity.class), R.id.button_chat_pv, 3);
        // Marking room 930 as deleted on the server makes the next poll fail for that room, which
        // shows connectAgain in the room and the error label on the main screen.
        stored("rooms", 930).addProperty("delete", 1);
        poll(() -> chat.findViewById(R.id.connectAgain).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.errorLabelLayout).getVisibility());
        stored("rooms", 930).addProperty("delete", 0);
        // Tapping connectAgain hides it at once, before the next tick.
        click(chat, R.id.connectAgain);
        assertEquals(View.GONE, chat.findViewById(R.id.connectAgain).getVisibility());
        // A post from another account shows that polling has resumed, with 4 messages.
        api().chatCreate("دوباره", 930, null, 0, as("0000000001")).execute();
        poll(() -> Globals.chatTextList.size() == 4);
        // An HTML error page in place of JSON also brings connectAgain back.
        behindBrokenGateway(() -> poll(() -> chat.findViewById(R.id.connectAgain).getVisibility() == View.VISIBLE));
    }

    @Test
    public void teacherPollerCountsRefreshesEveryTickAndUnauthenticatedOpensTheDialog() throws IOException {
        MainActivity main = login("teacher", "teacher1", "t1pass");
        waitUntil(() -> Globals.adapterRecyclerChatRoomList != null);
        // The teacher's chat id is filled in by the poller after login.
        assertEquals(104, Globals.chatTeacher.id);
        assertEquals(6, Globals.chatRooms.size());
        assertEquals("2 1 1 0 1", Globals.totalLastSeen + " " + Globals.totalLastSeenChannelId905 + " " + Globals.totalLastSeenPublicChannel + " "
                + Globals.totalLastSeenConsultantPv + " " + Globals.totalChatRoomsConsultant);
        assertEquals("1", text(main, R.id.seenView));
        api().chatCreate("سلام", 931, null, 0, as("1111111111")).execute();
        poll(() -> "2".equals(text(main, R.id.seenView)));
        assertEquals(1, Globals.totalLastSeenConsultantPv);

        // Removing the fourth account's chat token makes the server reject the next poll, which
        // opens DialogChatActivity.
        server.data.getAsJsonArray("accounts").get(3).getAsJsonObject().remove("chat_api_token");
        poll(() -> shadowOf(main).peekNextStartedActivity() != null);
        DialogChatActivity dialog = next(main, DialogChatActivity.class);
        assertEquals("Unauthenticated.", Globals.errorConnectRoomShow);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getString(R.string.CheckTheAccountStatusChat_message), shadowOf(alert).getMessage());
        // The negative button ends the process; idle() runs the work it posts, and assertExits
        // turns the exit into a passing check.
        assertExits(() -> {
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void anErrorPageFromTheChatServerShowsConnectAgain() throws IOException {
        MainActivity main = login("teacher", "teacher1", "t1pass");
        waitUntil(() -> Globals.adapterRecyclerChatRoomList != null);
        // While the teacher's poller is behind the error page, it records "error".
        behindBrokenGateway(() -> poll(() -> "error".equals(Globals.errorConnectRoomShow)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.errorLabelLayout).getVisibility());

        // The error flag is reset so that the check below can only pass through ChatTeacherCreate.
        Globals.errorConnectRoomShow = "NotError";
        Globals.chatTeacher = new ChatTeacher("زهرا محمدی", "4444444444", "", "teacher1", "", -1);
        Globals.chatUser = new ChatUser();
        Globals.chatUser.nc = "2222222222";
        // The constructor runs inside the gateway block, so its first call already meets the error
        // page.
        behindBrokenGateway(() -> {
            create = new ChatTeacherCreate(RuntimeEnvironment.getApplication());
            poll(() -> "error".equals(Globals.errorConnectRoomShow));
        });
    }

    // 2. hub, 3. room lists

    @Test
    public void hubShowsBadgesAndNoticesAndTheChannelListSortsSearchesAndOpens() {
        // Room 905 loses its second member before login; this test then expects the answer
        // screen's first button to show the no-access alert.
        stored("rooms", 905).getAsJsonArray("users").remove(1);
        ChatListRoomsActivity hub = hub("student", "student2", "s2pass");
        assertEquals("1 0 0 0", text(hub, R.id.seenChannels) + " " + text(hub, R.id.seenPv) + " "
                + text(hub, R.id.seenConsultants) + " " + text(hub, R.id.seenAnswerQuestion));
        click(hub, R.id.button_chat_pv);
        // The private button opens the student's own room, 932, with its breadcrumb title.
        assertEquals("گفت و گو > گفت و گوی خصوصی", text(next(hub, ChatActivity.class), R.id.title_textView));
        assertEquals(932, Globals.roomId);
        click(hub, R.id.button_chat_consultants);
        // With no consultant room, the button shows an alert instead of a list.
        assertEquals(hub.getString(R.string.alert_not_chat_consultant), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(hub, R.id.button_chat_answer_question);
        AnswerQuestionActivity answer = next(hub, AnswerQuestionActivity.class);
        click(answer, R.id.button_main_1);
        assertEquals(answer.getString(R.string.alert_not_permission_channel_access), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(hub, R.id.button_chat_pdf);
        // Reading the PDF start with getNextStartedActivity removes it from the queue, so next()
        // below sees the channel list.
        assertEquals(PdfActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        click(hub, R.id.button_chat_channels);
        ChatListTeacherActivity channels = next(hub, ChatListTeacherActivity.class);
        RecyclerView rooms = list(channels, 2);
        assertEquals("زهرا محمدی", text(row(rooms, 0), R.id.title));
        // The unseen filter moves the room with an unread message to the top, and its badge shows
        // 1.
        click(channels, R.id.unseenFilter);
        waitUntil(() -> text(row(rooms, 0), R.id.title).equals("مشاور ارشد"));
        assertEquals("1", text(row(rooms, 0), R.id.chatTotalSeenRoomList));
        ((SearchView) channels.findViewById(R.id.searchView)).setQuery("زهرا", false);
        // The search leaves one row, which is then opened with no messages yet.
        list(channels, 1);
        ChatActivity chat = open(channels, -1, 0);
        assertEquals(911, Globals.roomId);
        assertEquals("کانال‌ها > کانال برنامه‌ریزی", text(chat, R.id.title_textView));
        // In a channel the student gets no send area.
        assertEquals(View.GONE, chat.findViewById(R.id.linearLayoutSendInfo).getVisibility());
    }

    @Test
    public void headConsultantListsThePrivateRoomsAndSeesEachSender() {
        ChatListRoomsActivity hub = hub("teacher", "0000000001", "drpass");
        // The head consultant has no consultants button, and the private button opens a list of
        // rooms instead of one room.
        assertEquals(View.GONE, hub.findViewById(R.id.button_chat_consultants).getVisibility());
        click(hub, R.id.button_chat_pv);
        ChatListTeacherActivity list = next(hub, ChatListTeacherActivity.class);
        assertEquals("مریم رضایی", text(row(list(list, 2), 1), R.id.title));
        // The title gains the member count only after a poll, hence poll rather than an immediate
        // check.
        poll(() -> text(list, R.id.title_textView).endsWith("گفت و گوی خصوصی ( 2 کاربر )"));
        RecyclerView messages = open(list, -1, 3).findViewById(R.id.recyclerView);
        // In the opened room each message row shows its own sender's name.
        assertEquals("مشاور ارشد", text(row(messages, 0), R.id.title));
        assertEquals("علی احمدی", text(row(messages, 1), R.id.title));
    }

    // 4. room

    @Test
    public void studentMarksSeenSendsWaitsUntilSeenAndSeesChangesMerged() throws IOException {
        ChatActivity chat = open(hub("student", "student1", "s1pass"), R.id.button_chat_pv, 3);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        assertEquals("سلام، چشم. فردا می‌فرستم.", text(row(messages, 1), R.id.textView));
        // Messages from others show no copy button, and a text message shows no image.
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.copyChat_button).getVisibility());
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.imageView).getVisibility());
        assertEquals(1, Globals.chatTextList.get(0).seen);
        assertEquals(0, Globals.chatTextList.get(2).seen);
        // Tapping the seen icon of the unseen third message sends it to the server; the toast
        // shows it was stored and user_seen then holds this student.
        row(messages, 2).findViewById(R.id.seenIcon).performClick();
        waitUntil(() -> "ثبت شد.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(101, stored("messages", 5).getAsJsonArray("user_seen").get(0).getAsJsonObject().get("user_id").getAsInt());

        // An empty text is refused with a toast before any call is made.
        send(chat, "");
        assertEquals(chat.getString(R.string.alert_empty_text_sent), ShadowToast.getTextOfLatestToast());
        send(chat, "سلام استاد");
        waitUntil(() -> Globals.chatTextList.size() == 4);
        // The message sent becomes id 9 on the server.
        assertEquals("سلام استاد", stored("messages", 9).get("text").getAsString());
        // Once the sent message is counted as not yet seen by the teacher, a further send is
        // refused and the progress bar stays hidden.
        poll(() -> Globals.notSeenTeacher == 1);
        send(chat, "دوباره");
        assertEquals(chat.getString(R.string.alert_not_seen_teacher_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.progressbar).getVisibility());

        // As the head consultant, mark message 9 seen, post a reply and delete message 3; the next
        // polls must merge all three into the open list.
        String head = as("0000000001");
        api().setSeen(9, 1, head).execute();
        api().chatCreate("دیدم", 930, null, 0, head).execute();
        api().chatDelete(3, head).execute();
        List<Integer> ids = new ArrayList<>();
        poll(() -> {
            ids.clear();
            for (ChatListText t : Globals.chatTextList)
                ids.add(t.id);
            // Message 3 leaves the list, message 10 joins it, and the others keep their order.
            return ids.equals(Arrays.asList(4, 5, 9, 10));
        });
        assertEquals(0, Globals.notSeenTeacher);
        // The server still holds all 10 messages, so a delete marks a message rather than removing
        // it.
        assertEquals(10, server.data.getAsJsonArray("messages").size());
    }

    @Test
    public void studentSendsOnlyPicturesAndRetriesOrDropsAFailedOne() throws IOException {
        // Two gallery files: a one-byte song and picture.png made from the embedded bytes.
        File song = gallery("song.mp3", new byte[]{1}), picture = gallery("picture.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        ChatActivity chat = open(hub("student", "student1", "s1pass"), R.id.button_chat_pv, 3);
        click(chat, R.id.selectPicture_button);
        // A song picked through the picture button is refused with a toast.
        pick(chat, song);
        assertEquals(chat.getString(R.string.alert_not_support_image), ShadowToast.getTextOfLatestToast());

        // With room 930's chats set to 0, the picture upload ends in the retry bar; with -1
        // further down, the retry goes through.
        stored("rooms", 930).addProperty("chats", 0);
        // The first pass drops the failed picture with deleteFileButton; the second keeps it for
        // the retry below. On both passes the back key is held back by the warning toast.
        for (int drop = 1; drop >= 0; drop--) {
            click(chat, R.id.selectPicture_button);
            pick(chat, picture);
            waitUntil(() -> chat.findViewById(R.id.linearLayoutFileRe).getVisibility() == View.VISIBLE);
            chat.onBackPressed();
            assertEquals("فایل ارسال نشده وجود دارد.", ShadowToast.getTextOfLatestToast());
            if (drop == 1)
                click(chat, R.id.deleteFileButton);
        }
        // Dropping a failed send leaves the picked gallery file in place.
        assertTrue(picture.exists());
        stored("rooms", 930).addProperty("chats", -1);
        click(chat, R.id.sendFileReButton);
        waitUntil(() -> Globals.chatTextList.size() == 4);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linearLayoutSendInfo).getVisibility());
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // Waits until the image has loaded into the new message's row before tapping it.
        waitUntil(() -> ((ImageView) row(messages, 3).findViewById(R.id.imageView)).getDrawable() != null);
        row(messages, 3).findViewById(R.id.imageView).performClick();
        String address = next(chat, ShowImageActivity.class).getIntent().getStringExtra("path_value");
        // The image screen receives the message's file_url as its path.
        assertEquals(Globals.chatTextList.get(3).file_url, address);
        assertTrue(address.endsWith(".png"));
        // the picture's row recycled for a text message, then for a file with no extension
        AdapterRecyclerChatAdmin adapter = (AdapterRecyclerChatAdmin) messages.getAdapter();
        AdapterRecyclerChatAdmin.ViewHolder holder = (AdapterRecyclerChatAdmin.ViewHolder) messages.findViewHolderForAdapterPosition(3);
        // Binding the picture's holder to text message 0 must hide the image view again.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.imageView).getVisibility());
        // With an empty extension, the message is shown neither as a picture nor as text.
        Globals.chatTextList.get(3).file.extension = "";
        adapter.onBindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void teacherSendsCopiesDeletesAndSendsAudioAndVoiceNotes() throws IOException {
        File song = gallery("song.mp3", new byte[]{1, 2});
        ChatListRoomsActivity hub = hub("teacher", "teacher1", "t1pass");
        click(hub, R.id.button_chat_consultants);
        ChatListTeacherActivity list = next(hub, ChatListTeacherActivity.class);
        list(list, 1);
        // The consultant room opens with one message, and the teacher's own reply becomes the
        // second.
        ChatActivity chat = open(list, -1, 1);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        send(chat, "پاسخ استاد");
        waitUntil(() -> Globals.chatTextList.size() == 2);
        // The teacher's own message has a copy button that puts its text on the clipboard.
        row(messages, 1).findViewById(R.id.copyChat_button).performClick();
        assertEquals("پاسخ استاد", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Confirming the delete dialog removes the row locally and sets delete to 1 on the server.
        row(messages, 1).findViewById(R.id.deleteChat_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> Globals.chatTextList.size() == 1);
        assertEquals(1, stored("messages", 9).get("delete").getAsInt());
        assertEquals(View.GONE, chat.findViewById(R.id.progressbar).getVisibility());

        click(chat, R.id.selectPicture_button);
        // The audio button opens the audio picker, and the picked song is sent as a message with a
        // play button.
        click(chat, R.id.sendAudioButton);
        pick(chat, song);
        waitUntil(() -> Globals.chatTextList.size() == 2);
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.voicePlay_button).getVisibility());

        // Without the record permission the record button does not start; it is granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View button = chat.findViewById(R.id.recordSound_button);
        // A press released at once, with no looper time in between, is too short and only shows
        // the hold-the-button toast.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("لطفاً کلید ضبط صدا را نگه دارید.", ShadowToast.getTextOfLatestToast());
        record(chat);
        waitUntil(() -> Globals.chatTextList.size() == 3);
        // The recorded note is sent as a text that names the file: voice, a number, eight word
        // characters and .ogg.
        assertTrue(stored("messages", 11).get("text").getAsString().matches("voice _ \\d+_\\w{8}\\.ogg"));

        // an error page in place of the server's JSON is shown as a failed send and a failed delete
        behindBrokenGateway(() -> {
            send(chat, "پیام");
            waitUntil(() -> chat.getString(R.string.error_connect_chat_add_text).equals(ShadowToast.getTextOfLatestToast()));
            row(messages, 1).findViewById(R.id.deleteChat_button).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> chat.getString(R.string.error_connect_chat_delete_text).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, chat.findViewById(R.id.progressbar).getVisibility());
        });
        assertEquals(3, Globals.chatTextList.size());
        // With the server stopped, a recorded note cannot be sent and waits in the retry bar;
        // deleteFileButton then removes the recording and brings the send area back.
        server.stop();
        String recorded = record(chat);
        waitUntil(() -> chat.findViewById(R.id.linearLayoutFileRe).getVisibility() == View.VISIBLE);
        click(chat, R.id.deleteFileButton);
        assertFalse(new File(recorded).exists());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linearLayoutSendInfo).getVisibility());
    }

    @Test
    public void teacherCreateAddsTheTeacherAndThenTheStudentToTheNewRoom() {
        // These globals are what ChatTeacherCreate reads: the teacher's nc and chat identity, and
        // the student to add.
        Globals.nc = "4444444444";
        Globals.chatTeacher = new ChatTeacher("زهرا محمدی", "4444444444", "", "teacher1", "", -1);
        Globals.chatUser = new ChatUser();
        Globals.chatUser.nc = "2222222222";
        Globals.chatUser.first_name = "مریم";
        Globals.chatUser.last_name = "رضایی";
        create = new ChatTeacherCreate(RuntimeEnvironment.getApplication());
        // Waits for the new room 933, which brings the rooms to 9, to hold both members.
        waitUntil(() -> server.data.getAsJsonArray("rooms").size() == 9 && stored("rooms", 933).getAsJsonArray("users").size() == 2);
        // The teacher's id comes first and the student's second, in the order they are added.
        assertEquals("[104,102]", stored("rooms", 933).getAsJsonArray("users").toString());
        assertEquals(104, Globals.chatTeacher.id);
    }

    // 5. answer questions

    @Test
    public void answerQuestionsOpensRoom905TheGroupsAndThePrivatePage() {
        ChatListRoomsActivity hub = hub("student", "student1", "s1pass");
        click(hub, R.id.button_chat_answer_question);
        AnswerQuestionActivity answer = next(hub, AnswerQuestionActivity.class);
        // The first button opens room 905 with its one message and, for a student, no send area.
        ChatActivity room = open(answer, R.id.button_main_1, 1);
        assertEquals(905, Globals.roomId);
        assertEquals("پاسخ به پرسش‌های درسی", text(room, R.id.title_textView));
        assertEquals(View.GONE, room.findViewById(R.id.linearLayoutSendInfo).getVisibility());

        click(answer, R.id.button_main_2);
        ChatListTeacherActivity groups = next(answer, ChatListTeacherActivity.class);
        assertEquals("گروه فیزیک", text(row(list(groups, 2), 1), R.id.title));
        // A group room, unlike room 905, lets the student send.
        assertEquals(View.VISIBLE, open(groups, -1, 2).findViewById(R.id.linearLayoutSendInfo).getVisibility());
        // Back from the group list returns to the answer screen.
        groups.onBackPressed();
        next(groups, AnswerQuestionActivity.class);

        click(answer, R.id.button_main_3);
        assertEquals("پرسش و پاسخ  >  پرسش خصوصی", text(next(answer, AnswerQuestionPrivateActivity.class), R.id.title_textView));
    }

    // 6. PDF

    @Test
    public void pdfDownloadsOnceWithProgressThenOpensThroughTheFileProvider() {
        ChatListRoomsActivity hub = hub("student", "student1", "s1pass");
        // The first pass downloads the file, then the server is stopped; the second pass must open
        // the saved copy without a dialog or a network call.
        for (int time = 0; time < 2; time++) {
            // Clears the recorded dialogs so that getLatestDialog only sees this pass's dialog.
            ShadowDialog.reset();
            click(hub, R.id.button_chat_pdf);
            PdfActivity pdf = next(hub, PdfActivity.class);
            waitUntil(() -> shadowOf(pdf).peekNextStartedActivity() != null);
            Intent viewer = shadowOf(pdf).getNextStartedActivity();
            assertEquals("application/pdf", viewer.getType());
            assertEquals("content://parseh.com.conference.provider/external_files/Documents/Conference/Moshaver-man_1401-03-04.pdf", viewer.getData().toString());
            // The viewer gets read access to the provider URI through this flag.
            assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            if (time == 1)
                assertNull(progress);
            else {
                // The first download's progress dialog reaches 100 and is closed.
                assertEquals(100, progress.getProgress());
                assertFalse(progress.isShowing());
                server.stop();
            }
        }
        assertTrue(new File(Globals.pathRootFolder, "Moshaver-man_1401-03-04.pdf").length() > 0);
    }

    @Test
    public void aPdfDownloadThatCannotConnectSaysSoOnce() {
        ChatListRoomsActivity hub = hub("student", "student1", "s1pass");
        // the chat list's poll is stopped, so its own failure toast stays out of the way
        Globals.chatListUser.timer.cancel();
        server.stop();
        click(hub, R.id.button_chat_pdf);
        PdfActivity pdf = next(hub, PdfActivity.class);
        waitUntil(() -> "not load pdf".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pdf).getNextStartedActivity());
        // A failed download leaves no file behind, so the next open would try again.
        assertFalse(new File(Globals.pathRootFolder, "Moshaver-man_1401-03-04.pdf").exists());
    }
}
