/*
 * Base for the app's screens, supplying toolbar and navigation drawer setup, the breadcrumb title,
 * user-role checks, storage path helpers and MediaStore lookups. Subclasses call menu() and
 * viewTitlesActivity after setContentView, because both look up views in the current layout. The
 * public context field points at the activity itself, so anonymous callbacks in subclasses can
 * pass it wherever a Context is needed. Each drawer selection is handed to a new MenuSelect.
 */
package parseh.com.conference;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.Arrays;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in the constructor to this activity; subclasses use it inside listeners and network
     * callbacks.
     */
    public Context context;
    /**
     * Holds the MenuSelect made for the most recent drawer selection; replaced on each selection.
     */
    public MenuSelect navigationSelect;

    public BaseActivity() {
        this.context = this;
    }

    /**
     * status == 1 restarts this activity with its own intent. Any other value closes every activity
     * in the task and ends the process.
     */
    public void statusClickedDialog(int status) {
        if (status == 1) {
            finish();
            // Zero animations around both the finish and the restart make the reload appear
            // instant.
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        } else {
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Requires the layout to contain the toolbar, drawerlayout and navigation_view ids, with a
     * nameHeader view in the first header; a missing view leads to a NullPointerException here.
     */
    public void menu() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // The two 0 arguments are the string resource ids for the open and close descriptions.
        // syncState then sets the toggle icon to match the drawer's current state.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerToggle.syncState();
        final NavigationView navigationView = (NavigationView) this.findViewById(R.id.navigation_view);
        final Menu menu = navigationView.getMenu();
        int i = 0;
        // The font goes on every top-level item and on each item one level down in its submenu;
        // deeper levels are not visited.
        while (i < menu.size()) {
            final MenuItem item = menu.getItem(i);
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); ++j) {
                    this.applyFontToMenuItem(subMenu.getItem(j));
                }
            }
            this.applyFontToMenuItem(item);
            ++i;
        }
        // A null tint keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
                // Returning true marks the item as selected in the drawer; the action itself is
                // left to MenuSelect.
                navigationSelect = new MenuSelect(context, menuItem);
                return true;
            }
        });
        final TextView textView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nameHeader);
        textView.setTypeface(Typeface.createFromAsset(this.getAssets(), this.getResources().getString(R.string.font_dima_yekan_bold)));
        textView.setText(Globals.name + " " + Globals.lastname);
    }

    private void applyFontToMenuItem(final MenuItem menuItem) {
        // The typeface is loaded from assets for each item, using the asset path held in a string
        // resource.
        final Typeface typeface = Typeface.createFromAsset(this.getAssets(), this.getResources().getString(R.string.font_dimakhorjin));
        final SpannableString spannableString = new SpannableString(menuItem.getTitle());
        // The span covers the whole title, and INCLUSIVE_INCLUSIVE extends it to text inserted at
        // either end.
        spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spannableString);
    }

    public void viewTitlesActivity(String title) {
        final TextView textView = (TextView) this.findViewById(R.id.title_textView);
        if (textView != null) {
            // Keeps only the last two segments: "A > B > C > D" splits into four parts and becomes
            // "C > D", while a title with one separator or none is shown unchanged. Layouts
            // without title_textView are skipped.
            final String[] split = title.split(" > ");
            if (split.length > 2) {
                title = TextUtils.join(" > ", Arrays.copyOfRange(split, split.length - 2, split.length));
            }
            textView.setText(title);
        }
    }

    /**
     * True only when both nc and username of the stored chat details equal the logged-in values in
     * Globals.
     */
    public Boolean checkUserDrTabari() {
        return Globals.chatDetailsDrTabari.nc.equals(Globals.nc)
                && Globals.chatDetailsDrTabari.username.equals(Globals.username);
    }

    public boolean checkTeacherUser() {
        // Compares Globals.userType with the literal "teacher" exactly, so case matters.
        return Globals.userType.equals("teacher");
    }

    public String getAppDirectoryRootPath() {
        final String path = Environment.getExternalStorageDirectory() + File.separator + this.getAppLabel();
        // From Android 11 (API 30) on, both path helpers point under the public Documents folder,
        // in a directory named by app_name_en. Older versions use the external storage root, named
        // here by the app label and in getAppDirectoryFilmRootPath by app_name_en.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + this.getResources().getString(R.string.app_name_en);
        }
        return path;
    }

    public String getAppDirectoryFilmRootPath() {
        final String path = Environment.getExternalStorageDirectory() + File.separator + this.getResources().getString(R.string.app_name_en);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + this.getResources().getString(R.string.app_name_en);
        }
        return path;
    }

    @Nullable
    public Uri getUriFromFile(final String path) {
        final ContentResolver contentResolver = this.context.getContentResolver();
        // Looks up MediaStore's files table by the _data column, which holds the absolute path,
        // newest first, so the most recently added row wins when a path appears twice.
        final Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{path}, "date_added desc");
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        // No match: inserts a row holding the path and returns the URI from the insert.
        if (cursor.isAfterLast()) {
            cursor.close();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            return contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
        }
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final Uri fileUri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
        cursor.close();
        return fileUri;
    }

    public String getPathAllFile(final Uri uri) {
        final String[] projection = {"relative_path"};
        Uri.parse(uri.getPath());
        Uri.fromFile(new File(uri.getPath()));
        // Reads relative_path, the item's directory relative to its storage volume, from the first
        // row of the query on uri.
        final Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
        final int columnIndex = cursor.getColumnIndex("relative_path");
        cursor.moveToFirst();
        final String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    public void checkStoragePermissions() {
        // Request code 85 is shared by the permission request and the picker below.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 85);
        }
        // The picker starts in the same call, without waiting for the permission answer. It
        // accepts any MIME type but only openable documents, and its result arrives in
        // onActivityResult with code 85.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        this.startActivityForResult(intent, 85);
    }

    private CharSequence getAppLabel() {
        // Reads the label declared in the application info through the package manager.
        return this.context.getPackageManager().getApplicationLabel(this.context.getApplicationInfo());
    }
}
