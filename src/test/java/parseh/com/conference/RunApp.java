package parseh.com.conference;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app as a person would, under Robolectric against the stand-in server (not part of the
 * test suite): mvn -B test -Dtest=RunApp [-Dlogin=student1:s1pass] [-Dsurefire.failIfNoSpecifiedTests=false]
 * It prints each screen it reaches: the launcher screen, the user type choice and, with a login,
 * the login form and the main screen.
 */
public class RunApp extends AppHost {

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + screenText(screen.getWindow().getDecorView()));
    }

    @Test
    public void start() {
        SplashActivity splash = launch(null);
        show(splash);
        LoginTypeActivity type = next(splash, LoginTypeActivity.class);
        show(type);
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            String[] account = login.split(":", 2);
            MainActivity main = login(isTeacher(account[0]) ? "teacher" : "student", account[0], account[1]);
            show(main);
        }
    }

    private boolean isTeacher(String username) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("accounts"))
            if (e.getAsJsonObject().get("username").getAsString().equals(username))
                return e.getAsJsonObject().get("kind").getAsString().equals("teacher");
        return false;
    }
}
