/*
 * Looks up the chosen film from the indexes in Globals, then plays a stored copy or downloads it
 * first and plays it when the download finishes. playFilm starts a local StreamServer on the
 * thread pool. waitForPort then polls through the main-thread handler every 100 ms until the
 * server publishes its port, and startVideo points the VideoView at a loopback URL that carries
 * the file's path. onStart chooses between playing and downloading, and onStop undoes both, so the
 * download task, the server and the polling exist only while the screen is visible.
 */
package parseh.com.conference;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import parseh.com.conference.model.Lessons;
import parseh.com.conference.model.Movie;
import parseh.com.conference.model.Movies;
import parseh.com.conference.streamserver.StreamServer;

/**
 * Plays the film at Globals.packagesFilmList[packagesIndex].lessons[lessonsIndex].films[filesIndex].
 * A film that is not on the device yet is first downloaded into the path that
 * FilmPackagesActivity.setStatusDownload checks. The stored file is played through StreamServer,
 * which decodes it on a local port.
 */
public class FilmPlayerActivity extends BaseActivity {

    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * The chosen film's entry; its statusDownload turns true after a finished download.
     */
    private Movies film;
    /**
     * Null when the film has no file record; onStart then does nothing.
     */
    private File filmFile;
    /**
     * The running download, or null; cleared by onPostExecute and by onStop.
     */
    private DownloadFilm downloadFilm = null;
    /**
     * The live server; while it is non-null, waitForPort keeps polling.
     */
    private StreamServer streamServer = null;
    /**
     * Carries only the port polling; onStop removes all of its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_player);

        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progressText);
        progressText.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin_bold)));

        menu();

        // Globals.packagesIndex, lessonsIndex and filesIndex must be valid for these lists; they
        // are read without a range check.
        Lessons lesson = Globals.packagesFilmList.get(Globals.packagesIndex).lessons.get(Globals.lessonsIndex);
        film = lesson.films.get(Globals.filesIndex);
        viewTitlesActivity(getResources().getString(R.string.title_films_button) + " > " + lesson.title + " > " + film.title);

        if (film.file != null) {
            // The same root FilmPackagesActivity makes, for the case it has not been made yet.
            if (Globals.pathFilmRootFolder == null) {
                Globals.pathFilmRootFolder = createRootDirectory(getAppDirectoryFilmRootPath());
            }
            // The return value is unused: only the folder's existence matters, and the file path
            // is rebuilt from the same strings.
            createRootDirectory(Globals.pathFilmRootFolder + Globals.movieFolder);
            // The file is stored under its hash, which is also the last part of the download url.
            filmFile = new File(Globals.pathFilmRootFolder + Globals.movieFolder + "/" + film.file.hash);
        } else {
            Toast.makeText(context, getResources().getString(R.string.film_file_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // There is no file record, and onCreate has already shown the not-found toast.
        if (filmFile == null) {
            return;
        }
        // statusDownload is set from the same file's existence; a flag whose file is gone
        // downloads again.
        if (film.statusDownload && filmFile.exists()) {
            playFilm();
        } else {
            downloadFilm();
        }
    }

    /**
     * Leaving the screen stops the film, closes the stream server and cancels a running download;
     * onStart starts them again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Stops the port polling before the server is closed.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        if (streamServer != null) {
            streamServer.close();
            streamServer = null;
        }
        if (downloadFilm != null) {
            // cancel(true) interrupts the worker, and the task's finally block deletes the .part
            // file. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the field
            // is cleared here.
            downloadFilm.cancel(true);
            downloadFilm = null;
        }
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Creates the folder and any missing parents, then returns its absolute path with a trailing
     * separator so callers can append a name directly. A failed mkdirs is not reported.
     */
    private String createRootDirectory(String folderName) {
        File dir = new File(folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    //----------------------------------------Start Download----------------------------------------
    private void downloadFilm() {
        // The link chosen on FilmListActivity, followed by the file's folder and stored name.
        if (Globals.downloadingLinkArray == null || Globals.downloadingLinkArray.size() <= Globals.downloadingTypeLinkArray) {
            // There is no link list, or the chosen index is past its end: nothing downloads and
            // the progress views stay hidden.
            Toast.makeText(context, getResources().getString(R.string.film_link_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        String url = fileUrl(Globals.downloadingLinkArray.get(Globals.downloadingTypeLinkArray), film.file);

        // Reset to 0 so the previous run's progress does not show.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.film_download_progress));
        progressText.setVisibility(View.VISIBLE);

        downloadFilm = new DownloadFilm(filmFile);
        // Runs on the thread pool instead of the default serial executor.
        downloadFilm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Joins the parts with exactly one "/" between them; a missing folder is left out.
     */
    private String fileUrl(String link, Movie file) {
        // With link "L", folder "/m" and hash "h": "/" is added after "L", then "m" with its slash
        // stripped, then "/" and "h", giving "L/m/h". A null or empty folder gives "L/h"; an empty
        // link gets no leading slash, giving "m/h".
        StringBuilder url = new StringBuilder(link);
        for (String part : new String[]{file.folder, file.hash}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (url.length() > 0 && url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            // Only one leading slash is removed, so "//m" keeps one.
            url.append(part.startsWith("/") ? part.substring(1) : part);
        }
        return url.toString();
    }

    /**
     * Writes to a ".part" file beside the target and renames it only once the whole file has
     * arrived, so an interrupted download never looks like a downloaded film.
     */
    private class DownloadFilm extends AsyncTask<String, Integer, Boolean> {

        private final File target;
        /**
         * Sits beside the target, so the rename stays within one folder.
         */
        private final File part;

        DownloadFilm(File target) {
            this.target = target;
            this.part = new File(target.getPath() + ".part");
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            boolean done = false;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.connect();
                // Any status other than 200 fails before the .part file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // This is -1 when the server sends no length; the bytes are still written, but
                // progress stays at 0.
                int length = connection.getContentLength();
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                output = new FileOutputStream(part);

                byte[] data = new byte[8192];
                long total = 0;
                int lastPercent = -1;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per chunk, so a cancel stops the download within one read of
                    // 8192 bytes.
                    if (isCancelled()) {
                        return false;
                    }
                    output.write(data, 0, count);
                    total += count;
                    if (length > 0) {
                        // total is a long, so total * 100 cannot overflow on large files;
                        // 1,500,000 of 3,000,000 bytes gives 50. A value is published only when
                        // the whole percent changes.
                        int percent = (int) (total * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
                output.flush();
                // Closed before the rename, and nulled so finally does not close it a second time.
                output.close();
                output = null;
                // If renameTo fails, done stays false: finally deletes the completed .part file
                // and the task reports failure.
                done = part.renameTo(target);
                return done;
            } catch (IOException e) {
                Log.e("FilmPlayerActivity", "download failed: " + e.getMessage());
                return false;
            } finally {
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    Log.e("FilmPlayerActivity", "close failed: " + e.getMessage());
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // Every failing path, including cancel, a non-200 status and an IOException,
                // removes the .part file.
                if (!done) {
                    part.delete();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
            progressText.setText(getResources().getString(R.string.film_download_progress) + " " + progress[0] + "%");
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Cleared first so a later onStop does not cancel a finished task.
            downloadFilm = null;
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            if (done) {
                // Marked in memory, so a later onStart plays this entry directly as long as its
                // file still exists.
                film.statusDownload = true;
                playFilm();
            } else {
                Toast.makeText(context, getResources().getString(R.string.film_download_error), Toast.LENGTH_LONG).show();
            }
        }
    }
    //----------------------------------------Finish Download----------------------------------------

    //----------------------------------------Start Play----------------------------------------
    /**
     * StreamServer's doInBackground runs until close(), so it runs on the thread pool. mainPort is set
     * once its socket is bound; it is cleared first so that only this server's port is used.
     */
    private void playFilm() {
        StreamServer.mainPort = 0;
        streamServer = new StreamServer(Extra.VIDEO_DECODE_KEY, Extra.VIDEO_BYTES_TO_DECODE, context);
        streamServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Polling starts on the next turn of the main loop.
        handler.post(waitForPort);
    }

    private final Runnable waitForPort = new Runnable() {
        @Override
        public void run() {
            // A guard for a run already dequeued when onStop nulled the server.
            if (streamServer == null) {
                return;
            }
            // Zero means the server is not bound yet; it is retried every 100 ms, with no limit,
            // while the server lives.
            if (StreamServer.mainPort == 0) {
                handler.postDelayed(this, 100);
            } else {
                startVideo(StreamServer.mainPort);
            }
        }
    };

    private void startVideo(int port) {
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Returning true marks the error as handled, so VideoView shows no default error dialog
        // and no completion callback follows.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(context, getResources().getString(R.string.film_play_error), Toast.LENGTH_LONG).show();
                return true;
            }
        });
        // The absolute path starts with "/", so a file at /a/b is requested as /film/a/b on the
        // loopback port.
        videoView.setVideoURI(Uri.parse("http://127.0.0.1:" + port + "/film" + filmFile.getAbsolutePath()));
        videoView.start();
    }
    //----------------------------------------Finish Play----------------------------------------

    /**
     * A film opened from a scanned code goes back to the scan result; otherwise to the film list.
     */
    public void backButtonHandler() {
        Intent intent;
        // The screen is not finished; only the next screen depends on the barcode flag.
        if (Globals.barcodeMode) {
            intent = new Intent(context, ScannedBarcodeResultActivity.class);
        } else {
            intent = new Intent(context, FilmListActivity.class);
        }
        startActivity(intent);
    }
}
