/*
 * Drives the start of the app against a local test server. Tests go through the splash, the user
 * type choice, the login form and the permission gate, then check the shared Globals and saved
 * preferences. They also cover token relaunches and the version prompt, and what shows on an error
 * status, a wrong password or a stopped server. Dialogs and toasts come after asynchronous
 * replies, so tests wait for them rather than reading them at once.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launch, log in and the startup gate, against the stand-in server. */
public class StartTest extends AppHost {

    /**
     * The alert is shown only after the app handles a network reply, so this waits for one to
     * exist before returning the newest.
     */
    private static AlertDialog latestAlert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void studentLogsInAndTheNextLaunchGoesStraightOn() {
        MainActivity main = login("student", "student1", "s1pass");
        assertEquals("علی", Globals.name);
        assertEquals("1", Globals.type);
        assertFalse(Globals.flashcardAccess);
        assertTrue(Globals.currentDate_g.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(Globals.chatListUser);
        assertTrue(main.findViewById(R.id.button_main_resident).isEnabled());

        // A successful login must keep both the token and the username in the app's preferences
        // file, which a later launch passes on.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences(Globals.MyPref, 0);
        assertEquals(Globals.token, pref.getString(Globals.savedToken, null));
        assertEquals("student1", pref.getString(Globals.savedUsername, null));
        // Clearing the type and relaunching with the saved token shows that the path splash,
        // permission gate, main screen loads type 1 again.
        Globals.type = "";
        next(next(launch(Globals.token), FlashcardPermissionActivity.class), MainActivity.class);
        assertEquals("1", Globals.type);
    }

    @Test
    public void theLaunchSetsPersianOnTheResources() {
        // The framework's own cancel label comes back in Persian, so launching alone changes the
        // language the resources resolve to.
        assertEquals("لغو", launch(null).getString(android.R.string.cancel));
    }

    @Test
    public void teacherLogsInThroughTheTeachersLogin() {
        login("teacher", "teacher1", "t1pass");
        assertEquals("teacher", Globals.userType);
        assertEquals("زهرا", Globals.name);
        assertEquals("4444444444", Globals.chatTeacher.nc);
        assertNotNull(Globals.chatListTeachersStudents);
    }

    @Test
    public void typeThreeKeepsItsDisabledButtonsAfterARestart() {
        login("student", "student3", "s3pass");
        // Overwriting the type with 1 before the relaunch shows that the relaunch reads student3's
        // type again. Resident and button 5 stay disabled, and button 3 stays enabled.
        Globals.type = "1";
        MainActivity main = next(next(launch(Globals.token), FlashcardPermissionActivity.class), MainActivity.class);
        assertFalse(main.findViewById(R.id.button_main_resident).isEnabled());
        assertFalse(main.findViewById(R.id.button_main_5).isEnabled());
        assertTrue(main.findViewById(R.id.button_main_3).isEnabled());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        LoginTypeActivity type = next(launch(null), LoginTypeActivity.class);
        click(type, R.id.student);
        LoginActivity login = next(type, LoginActivity.class);
        ((TextView) login.findViewById(R.id.username)).setText("student1");
        // With only the username filled, the press is refused on the device: a toast appears and
        // no screen starts.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        ((TextView) login.findViewById(R.id.password)).setText("wrong");
        click(login, R.id.login);
        // The wrong password reaches the server, and its own message becomes the toast. The wait
        // is needed because the reply arrives asynchronously.
        waitUntil(() -> "نام کاربری یا رمز عبور اشتباه است.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aRejectedTokenLeadsToLoginWithLoginHide() {
        // An unknown token still passes the splash to the permission gate. When the token is
        // refused there, the login opens with login_hide set and the back button to the user type
        // is gone.
        FlashcardPermissionActivity gate = next(launch("no-such-token"), FlashcardPermissionActivity.class);
        LoginActivity login = next(gate, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("login_hide", false));
        assertEquals(android.view.View.GONE, login.findViewById(R.id.backLoginType).getVisibility());
    }

    @Test
    public void aNewerVersionPromptsAndNoGoesOnUnlessForced() {
        JsonObject version = server.data.getAsJsonObject("version");
        // A version code of 25 under new_version makes the splash prompt. Pressing No still
        // continues to the user type choice.
        version.getAsJsonObject("new_version").addProperty("version_code", 25);
        SplashActivity splash = launch(null);
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(splash, LoginTypeActivity.class);

        // Clearing the recorded dialogs makes latestAlert wait for the second launch's prompt
        // instead of returning the first.
        ShadowAlertDialog.reset();
        // With force set under old_version, No must end the app: assertExits expects the click to
        // exit, the splash is finishing and nothing is started.
        version.getAsJsonObject("old_version").addProperty("force", 1);
        SplashActivity forced = launch(null);
        assertExits(() -> latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        assertTrue(forced.isFinishing());
        assertNull(shadowOf(forced).peekNextStartedActivity());
    }

    @Test
    public void anErrorStatusShowsAToastAndNoServerTheInternetAlert() {
        // Without version data the server answers with an error status. The splash shows its
        // version error toast and opens nothing.
        server.data.remove("version");
        SplashActivity splash = launch(null);
        waitUntil(() -> splash.getString(R.string.error_connect_version).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // With the server stopped the request cannot connect, and the internet status alert
        // appears instead of a toast.
        server.stop();
        SplashActivity offline = launch(null);
        assertEquals(offline.getString(R.string.CheckTheInternetStatus_message), shadowOf(latestAlert()).getMessage());
    }
}
