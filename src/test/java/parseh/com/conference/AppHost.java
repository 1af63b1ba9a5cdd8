package parseh.com.conference;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import parseh.com.conference.webService.APIChatClient;
import parseh.com.conference.webService.APIclient;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the app's tests: the stand-in server on a free port of this machine, the app's
 * server settings pointed at it, and the steps a person takes from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Retrofit then delivers its callbacks on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        server = new StubServer("stubs/server/data.json");
        int port = server.start(0);
        Globals.BASE_URL = Globals.BaseUrl_1 = "http://127.0.0.1:" + port + "/api/";
        Globals.BASE_CHAT_URL = "http://127.0.0.1:" + port + "/chat/";
        Globals.PDF_URL = "http://127.0.0.1:" + port + "/files/";
        APIclient.retrofit = null;
        APIChatClient.retrofit = null;
        // The splash sound: Robolectric plays no media it has not been told about.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopServer() {
        if (Globals.chatListUser != null)
            Globals.chatListUser.timer.cancel();
        if (Globals.chatListTeachersStudents != null)
            Globals.chatListTeachersStudents.timer.cancel();
        Globals.chatListUser = null;
        Globals.chatListTeachersStudents = null;
        try {
            server.stop();
        } catch (IllegalStateException alreadyStopped) {
            // a test stopped it to take the server away
        }
    }

    /** The app ends the process there (System.exit, as on a device); the host stops the exit instead. */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            action.run();
            throw new AssertionError("the app did not exit");
        } catch (SecurityException expected) {
            // the exit was asked for
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Runs the action with both servers behind a gateway that answers every call with an HTML error page. */
    protected static void behindBrokenGateway(Runnable action) throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(502, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        gateway.start();
        String url = Globals.BASE_URL, chatUrl = Globals.BASE_CHAT_URL;
        String address = "http://127.0.0.1:" + gateway.getAddress().getPort();
        Globals.BASE_URL = address + "/api/";
        Globals.BASE_CHAT_URL = address + "/chat/";
        APIclient.retrofit = null;
        APIChatClient.retrofit = null;
        try {
            action.run();
        } finally {
            Globals.BASE_URL = url;
            Globals.BASE_CHAT_URL = chatUrl;
            APIclient.retrofit = null;
            APIChatClient.retrofit = null;
            gateway.stop(0);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from the server's thread). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the screen to start the next one, checks which, and opens it as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the app from its launcher screen with the given saved login (null: none). */
    protected static SplashActivity launch(String token) {
        android.content.SharedPreferences.Editor pref = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Globals.MyPref, Activity.MODE_PRIVATE).edit().clear();
        if (token != null)
            pref.putString(Globals.savedToken, token);
        pref.commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Logs in through the app's own screens and returns the main screen. */
    protected MainActivity login(String userType, String username, String password) {
        LoginTypeActivity type = next(launch(null), LoginTypeActivity.class);
        click(type, userType.equals("teacher") ? R.id.teacher : R.id.student);
        LoginActivity login = next(type, LoginActivity.class);
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.login);
        return next(next(login, FlashcardPermissionActivity.class), MainActivity.class);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** Every text the screen shows, one line each, as a person reads it. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
