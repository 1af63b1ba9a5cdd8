/*
 * Checks flash card access, then storage access, and creates the folders the flash card screens
 * write to; only after that can the two buttons open the course list. Storage access is requested
 * by platform level. On Android 11 and above it goes through the all-files-access settings screen,
 * whose answer arrives in onActivityResult. Below that it goes through the runtime read and write
 * permissions, whose answer arrives in onRequestPermissionsResult. Either grant leads to run(),
 * which sets the flag buttonClicked checks.
 */
package parseh.com.conference;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Entry of the flash cards: "new" to write cards, "view" to review them. Both open
 * CoursesFlashCardActivity with Globals.typeViewFlashCard set. Without flash card access
 * (Globals.flashcardAccess) nothing opens. The folders the flash card database, sounds and images
 * live in are made here, once storage access is granted.
 */
public class FlashcardActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult; the next one is matched in
     * onActivityResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    private static final int STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE = 2296;
    /**
     * True only after run(); a denied request leaves it false, so the buttons show the permission
     * toast.
     */
    private boolean permissionBoolean = false;
    private TextView accessText;
    private Button newFlashCard_button;
    private Button viewFlashCard_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard);

        accessText = (TextView) findViewById(R.id.accessText);
        newFlashCard_button = (Button) findViewById(R.id.newFlashCard_button);
        viewFlashCard_button = (Button) findViewById(R.id.viewFlashCard_button);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold));
        accessText.setTypeface(typeface);
        newFlashCard_button.setTypeface(typeface);
        viewFlashCard_button.setTypeface(typeface);

        menu();
        viewTitlesActivity(getResources().getString(R.string.title_flashcard_button));

        // Returns before any permission request, so no folders are made and permissionBoolean
        // stays false.
        if (!Globals.flashcardAccess) {
            accessText.setVisibility(View.VISIBLE);
            Toast.makeText(context, getResources().getString(R.string.flashcard_no_access), Toast.LENGTH_LONG).show();
            return;
        }
        accessText.setVisibility(View.GONE);

        // If access is already granted, the folders are made now; otherwise they wait for one of
        // the result callbacks.
        if (checkPermissionReadStorage()) {
            run();
        } else {
            requestPermission();
        }
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void buttonClicked(View v) {
        v.startAnimation(new AlphaAnimation(1F, 0.5F));

        // Both gates are checked again at click time, because the buttons stay clickable in every
        // state.
        if (!Globals.flashcardAccess) {
            Toast.makeText(context, getResources().getString(R.string.flashcard_no_access), Toast.LENGTH_LONG).show();
            return;
        }
        if (!permissionBoolean) {
            Toast.makeText(context, getResources().getString(R.string.message_permission), Toast.LENGTH_LONG).show();
            return;
        }

        switch (v.getId()) {
            case R.id.newFlashCard_button:
                Globals.typeViewFlashCard = "new";
                break;
            case R.id.viewFlashCard_button:
                Globals.typeViewFlashCard = "view";
                break;
            // Any other view id opens nothing.
            default:
                return;
        }
        // The mode was stored in Globals above, before the start.
        Intent intent = new Intent(context, CoursesFlashCardActivity.class);
        startActivity(intent);
    }

    /**
     * TargetDatabase opens its file under pathRootFolder + databaseFolder, and
     * CreateFlashcardActivity writes under soundFolder and imageFolder, so all of them must exist
     * before any flash card screen opens.
     */
    private void run() {
        permissionBoolean = true;
        // The root path is computed once and kept in Globals with a trailing separator. On later
        // runs the stored path is only re-created if it was removed. The three subfolders are then
        // appended to it.
        if (Globals.pathRootFolder == null)
            Globals.pathRootFolder = creteDirectory(getAppDirectoryRootPath());
        else
            creteDirectory(Globals.pathRootFolder);
        creteDirectory(Globals.pathRootFolder + Globals.databaseFolder);
        creteDirectory(Globals.pathRootFolder + Globals.soundFolder);
        creteDirectory(Globals.pathRootFolder + Globals.imageFolder);
    }

    /**
     * Returns the absolute path with a trailing separator; a failed mkdirs goes unreported, and
     * the path is returned anyway.
     */
    private String creteDirectory(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }

    private boolean checkPermissionReadStorage() {
        // On Android 11 and above only all-files access counts; below that, read and write must
        // both be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission() {
        // On Android 11 and above the answer comes back through onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If no activity handles the per-app settings screen, the general all-files-access
            // list opens instead, with the same request code.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE);
            }
        } else {
            // Both permissions are asked in one request, and their results come back in this
            // order.
            ActivityCompat.requestPermissions(FlashcardActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both results are required. An empty array, as when the request is interrupted, is
        // ignored with no toast.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                run();
            } else {
                Toast.makeText(context, getResources().getString(R.string.message_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The level check also guards isExternalStorageManager, which does not exist below Android
        // 11.
        if (requestCode == STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                run();
            } else {
                Toast.makeText(context, getResources().getString(R.string.message_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back opens TargetActivity; this activity is not finished here.
     */
    public void backButtonHandler() {
        // TargetActivity is started on every back press.
        Intent intent = new Intent(context, TargetActivity.class);
        startActivity(intent);
    }
}
