/*
 * Builds two screens under Robolectric and checks their view trees. The launcher screen should
 * show its progress bar and have no navigation drawer. A screen with a menu should get a drawer
 * whose header shows the user's name and whose items use the app's custom font.
 */
package parseh.com.conference;

import android.graphics.Typeface;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Screens open with their layouts; those with BaseActivity.menu() get the drawer. */
public class ScreensTest extends AppHost {

    @Test
    public void splashStartsWithItsLayoutAndNoDrawer() {
        SplashActivity splash = launch(null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressbar).getVisibility());
        assertNull(splash.findViewById(R.id.navigation_view));
    }

    @Test
    public void aScreenWithMenuHasTheDrawerHeaderNameAndFonts() {
        // The drawer header reads these static names while the screen is set up, so they must be
        // set before setup() runs; the expected text shows the two joined by one space.
        Globals.name = "علی";
        Globals.lastname = "احمدی";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        NavigationView navigation = about.findViewById(R.id.navigation_view);
        TextView header = navigation.getHeaderView(0).findViewById(R.id.nameHeader);
        assertEquals("علی احمدی", header.getText().toString());
        assertNotSame(Typeface.DEFAULT, header.getTypeface());
        Menu menu = navigation.getMenu();
        // Each of the seven drawer items must carry exactly one CustomTypefaceSpan over its title;
        // an item with no span would keep the default font.
        assertEquals(7, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            assertTrue(title.getSpans(0, title.length(), CustomTypefaceSpan.class).length == 1);
        }
    }
}
