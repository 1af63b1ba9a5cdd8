/*
 * Shows an image in a zoomable PhotoView, loading it with Glide from the "path_value" extra;
 * "title_value" becomes the screen title, which is set only when the intent carries extras.
 */
package parseh.com.conference;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class ShowImageActivity extends BaseActivity {

    Bundle extras = null;
    String imagePath = "";
    String titleActivity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        menu();

        extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("path_value");
            titleActivity = extras.getString("title_value");
            viewTitlesActivity(titleActivity);
        }

        PhotoView photoView = findViewById(R.id.photo_view);
        Glide.with(this).load(imagePath).into(photoView);

    }

    /**
     * Keeps the default back behaviour, which finishes this screen, unlike the other screens here
     * that start a specific activity; backButtonHandler does nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void backButtonHandler() {
    }
}
