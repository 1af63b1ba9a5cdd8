/*
 * Shows the film named by a scanned QR code and lets the user open the player for it. onCreate
 * binds the views and wires the button to FilmPlayerActivity, then calls findMovie. findMovie
 * parses three integers from Globals.QRCodeSplit and looks them up in Globals.packagesFilmList. On
 * a hit, the lookup stores the package, lesson and film positions in Globals.packagesIndex,
 * lessonsIndex and filesIndex, and statusMovie reads the film back through those indices, so the
 * lookup must run first. A parse failure or a miss shows a toast and starts MainActivity.
 */
package parseh.com.conference;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import parseh.com.conference.model.Movies;

public class ScannedBarcodeResultActivity extends BaseActivity {

    ImageView filmIcon;
    TextView title, description, movieLabel;
    LinearLayout downloadButton;

    /**
     * called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanned_barcode_result);
        menu();

        filmIcon = (ImageView) findViewById(R.id.filmIcon);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        movieLabel = (TextView) findViewById(R.id.movieLabel);

        downloadButton = (LinearLayout) findViewById(R.id.downloadButton);
        // The player gets no extras here; it can only reach the film through the Globals indices
        // written by the lookup, which a failed lookup leaves unchanged.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FilmPlayerActivity.class);
                context.startActivity(intent);

            }
        });

        // Runs after the views are bound because statusMovie writes the icon, label, title and
        // description into them.
        findMovie();

    }

    private void findMovie() {

        // -1 is the rejection marker: a part that fails to parse, or is missing because the split
        // has fewer than three parts, leaves its variable and all later ones at -1. For example,
        // parts {"3","x","7"} give PackageId 3, then LessonId throws, so LessonId and FilmId stay
        // -1 and the check below fails.
        int PackageId = -1;
        int LessonId = -1;
        int FilmId = -1;

        try {
            PackageId = Integer.parseInt(Globals.QRCodeSplit[0]);
            LessonId = Integer.parseInt(Globals.QRCodeSplit[1]);
            FilmId = Integer.parseInt(Globals.QRCodeSplit[2]);

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
        }

        // Negative ids are rejected as well, so 0 is the smallest id accepted.
        if (PackageId >= 0 && LessonId >= 0 && FilmId >= 0) {
            if (finedPackagesFilmList(PackageId, LessonId, FilmId)) {
                statusMovie();
            } else {
                Toast.makeText(context, "فیلم مورد نظر یافت نشد.", Toast.LENGTH_SHORT).show();
                backButtonHandler();
            }
        } else {
            Toast.makeText(context, "بارکد خوانده شده معتبر نیست.", Toast.LENGTH_SHORT).show();
            backButtonHandler();
        }

    }

    /**
     * Three nested linear searches over package, lesson and film ids. The search returns false as
     * soon as the first package with the wanted id has no matching lesson, or that lesson has no
     * matching film; later entries with the same ids are not examined. The three Globals indices
     * are written only on a full match.
     */
    private boolean finedPackagesFilmList(int packageId_IN, int lessonId_IN, int filmId_IN) {
        for (int i_packageList = 0; i_packageList < Globals.packagesFilmList.size(); i_packageList++) {

            if (Globals.packagesFilmList.get(i_packageList).id == packageId_IN) {
                for (int i_lessonList = 0; i_lessonList < Globals.packagesFilmList.get(i_packageList).lessons.size(); i_lessonList++) {

                    if (Globals.packagesFilmList.get(i_packageList).lessons.get(i_lessonList).id == lessonId_IN) {
                        for (int i_filmList = 0; i_filmList < Globals.packagesFilmList.get(i_packageList).lessons.get(i_lessonList).films.size(); i_filmList++) {
                            if (Globals.packagesFilmList.get(i_packageList).lessons.get(i_lessonList).films.get(i_filmList).id == filmId_IN) {
                                Globals.packagesIndex = i_packageList;
                                Globals.lessonsIndex = i_lessonList;
                                Globals.filesIndex = i_filmList;

                                return true;

                            }
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Picks the play icon and label when statusDownload is true, otherwise the download icon and
     * label. A null description sets the view to GONE so the layout collapses it, while an empty
     * one still stays visible.
     */
    private void statusMovie() {

        final Movies film =
                Globals.packagesFilmList.get(Globals.packagesIndex).lessons.get(Globals.lessonsIndex).films.get(Globals.filesIndex);

        if (film.statusDownload) {

            Drawable playImgicon = context.getResources().getDrawable(R.drawable.play_flashcard_button, context.getTheme());

            filmIcon.setImageDrawable(playImgicon);
            movieLabel.setText("پخش");

        } else {

            Drawable downloadImgicon = context.getResources().getDrawable(R.drawable.select_film_icon, context.getTheme());
            filmIcon.setImageDrawable(downloadImgicon);
            movieLabel.setText("دانلود");
        }

        title.setText(film.title);

        if (film.description != null) {
            description.setVisibility(View.VISIBLE);
            description.setText(film.description);
        } else {
            description.setVisibility(View.GONE);
        }

    }

    /**
     * Starts MainActivity; this method itself does not call finish, so this screen stays on the
     * back stack.
     */
    public void backButtonHandler() {
        Intent i = new Intent(context, MainActivity.class);
        startActivity(i);
    }
}
