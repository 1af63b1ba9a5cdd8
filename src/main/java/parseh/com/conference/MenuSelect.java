/*
 * Turns an options-menu selection into navigation. The two-argument constructor acts on the item
 * at once: it opens a screen, shows the app version or logs out. The one-argument form only keeps
 * the context, so logoutClick can be called later. Logout clears local preferences, tells the
 * server and restarts the app on success.
 */
package parseh.com.conference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.Toast;

import parseh.com.conference.model.Logout;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuSelect {


    Context context;
    /**
     * Set only when a menu item opens a screen; it stays null for unknown items, the version toast
     * and logout.
     */
    public Intent intent;

    public MenuSelect(Context context) {
        this.context = context;
    }

    public MenuSelect(Context context, MenuItem item) {
        this.context = context;
        switch (item.getItemId()) {
            // Unknown item ids return before any action, so the constructor does nothing for them.
            default:
                return;
            case R.id.menuitem1://  صفحه اصلی
                intent = new Intent(this.context, MainActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.menuitem2:// راهنما
                intent = new Intent(this.context, HelpActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.menuitem3:// گفت و گو
                intent = new Intent(this.context, ChatListRoomsActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.menuitem4:// درباره
                intent = new Intent(this.context, AboutActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.menuitem5:// تماس با ما
                intent = new Intent(this.context, ContactActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.menuitem6:// نسخه برنامه
                Toast.makeText(this.context, "نسخه برنامه: " + SplashActivity.versionName, Toast.LENGTH_SHORT).show();
                break;
            case R.id.menuitem7:// خروج
                logoutClick();
                break;
        }
    }

    public void logoutClick() {

        // مواردى که لازم است پاک شوند
        SharedPreferences prefs = Globals.shPref;
        // Local preferences and the category cache are wiped before the request is sent, so they
        // are gone even if the server call fails.
        SharedPreferences.Editor editor = Globals.shPref.edit();
        editor.clear();
        editor.apply();

        Globals.categoryList = null;

        APIInterface apiService = APIclient.getClient().create(APIInterface.class);
        // The token is read when the call is built; the request runs asynchronously and the
        // callbacks below decide what happens next.
        Call<Logout> call = apiService.logout(Globals.token);

        /* عملیات ارسال اطلاعات به سمت سرور*/
        call.enqueue(new Callback<Logout>() {
            @Override
            public void onResponse(Call<Logout> call, Response<Logout> response) {
                if (response.isSuccessful()) {
                    // Only a successful response restarts the app; an error status or a network
                    // failure just shows a toast and leaves the app running.
                    restartApp();
                } else { /* رسیدن داده به سرور و ارسال پاسخ با موفقیت انجام نشده است*/
                    Toast.makeText(context, "4- ارتباط با سرور برقرار نشد.", Toast.LENGTH_LONG).show();
                }
            }

            public void restartApp() {

                // Use an intent that uses the CLEAR_TASK and NEW_TASK flags
                Intent intent = Intent.makeRestartActivityTask( context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
                // The restart intent is handed to the system before exit(0) ends the process; in
                // the reverse order the process would end before anything was launched.
                context.startActivity(intent);

                // to completely kill your app and force the user to restart it
                Runtime.getRuntime().exit(0);
            }

            @Override
            public void onFailure(Call<Logout> call, Throwable t) {
                Toast.makeText(context, t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
