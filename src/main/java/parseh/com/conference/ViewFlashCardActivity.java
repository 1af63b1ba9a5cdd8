/*
 * Loads one card row by id in onCreate, keeps it in flashCard and fills the views from it in
 * view_fun. Each later action writes one column through DBManager and then copies the new value
 * into flashCard, so the screen never reloads the row. Playback state lives in player and
 * play_stop_button, which onPlay, stopPlayer and the completion listener keep in step. The
 * DBManager opened in onCreate stays open until onDestroy.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import parseh.com.conference.DB.DBManager;
import parseh.com.conference.DB.TargetDatabase;
import parseh.com.conference.model.FlashCard;

/**
 * Shows the flash card whose row id comes in the "id_value" extra: its title, text, image and
 * sound. Here the card is marked as reviewed (readyCounter), added to or removed from the
 * favourites, deleted with its files, or opened for editing in CreateFlashcardActivity.
 */
public class ViewFlashCardActivity extends BaseActivity {

    TextView title;
    TextView text;
    TextView readyCounter;
    ImageView imageView;
    LinearLayout playLinear;
    Button playSound_button;
    CheckBox favorite_checkBox;

    private DBManager dbManager;
    /**
     * Stays null when no row matches the id, and buttonClicked checks it before every action.
     */
    private FlashCard flashCard = null;
    /**
     * Without the extra it stays -1, and the lookup is then run for id -1.
     */
    int idValue = -1;
    /**
     * Non-null only from startPlaying until stopPlaying releases it.
     */
    private MediaPlayer player = null;
    private boolean play_stop_button = true;
    /**
     * Kept so that the image screen opened from here shows the same breadcrumb.
     */
    private String titleFlash = "";

    private static final String LOG_TAG = "ViewFlashCard:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_flash_card);

        title = (TextView) findViewById(R.id.title);
        text = (TextView) findViewById(R.id.text);
        readyCounter = (TextView) findViewById(R.id.readyCounter);
        imageView = (ImageView) findViewById(R.id.imageView);
        playLinear = (LinearLayout) findViewById(R.id.playLinear);
        playSound_button = (Button) findViewById(R.id.playSound_button);
        favorite_checkBox = (CheckBox) findViewById(R.id.favorite_checkBox);

        // One typeface is loaded and shared, and the bold style is set per view.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_b_nazanin));
        title.setTypeface(typeface, Typeface.BOLD);
        text.setTypeface(typeface);
        readyCounter.setTypeface(typeface, Typeface.BOLD);
        favorite_checkBox.setTypeface(typeface, Typeface.BOLD);

        menu();

        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras at all, and idValue then keeps -1.
        if (extras != null) {
            idValue = extras.getInt("id_value", -1);
        }

        dbManager = new DBManager(this);
        // The connection is opened once here and serves the query, the later column updates and
        // the delete.
        dbManager.open();
        // The id goes in as a bound argument, not pasted into the SQL, and only the first returned
        // row is used.
        ArrayList<FlashCard> rows = dbManager.getQuery("SELECT * FROM " + TargetDatabase.TABLE_NAME + " WHERE " + TargetDatabase._ID + "=?", String.valueOf(idValue));
        if (rows.size() > 0) {
            flashCard = rows.get(0);
        } else {
            Toast.makeText(context, getResources().getString(R.string.not_found_flashCard), Toast.LENGTH_LONG).show();
            // The return is needed: the title below and view_fun would otherwise dereference the
            // null flashCard.
            backButtonHandler();
            return;
        }

        // The breadcrumb reads, for example, flashcard title > view title > course title > section
        // title.
        titleFlash = getResources().getString(R.string.title_flashcard_button) +
                " > " + getResources().getString(R.string.title_view_flashCard_button) +
                " > " + flashCard.getCourseTitle() +
                " > " + flashCard.getSectionTitle();
        viewTitlesActivity(titleFlash);

        view_fun();
    }

    private void view_fun() {
        title.setText(flashCard.getTitle());
        text.setText(flashCard.getText());
        setReadyCounterText();
        // A null favourite reads as unchecked, so only a stored 1 checks the box.
        favorite_checkBox.setChecked(flashCard.getFavorite() != null && flashCard.getFavorite() == 1);

        // The play row is shown whenever a sound name is stored, even if the file is gone; onPlay
        // checks the file on each tap.
        if (flashCard.getVoiceName() != null) {
            playLinear.setVisibility(View.VISIBLE);
        } else {
            playLinear.setVisibility(View.GONE);
        }

        // The image is hidden first so that an absent name or a missing file leaves it hidden,
        // which means its click case below only runs for a file found here.
        imageView.setVisibility(View.GONE);
        if (flashCard.getPicName() != null) {
            // Folder and name are joined with no separator added, so the stored folder has to end
            // with one.
            File imageFile = new File(flashCard.getPicURL() + flashCard.getPicName());
            if (imageFile.exists()) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageFile).into(imageView);
            } else {
                Toast.makeText(context, getResources().getString(R.string.delete_image_file_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    private int readyCount() {
        // A null counter counts as 0, so the first review stores 1.
        return flashCard.getReadyCounter() == null ? 0 : flashCard.getReadyCounter();
    }

    private void setReadyCounterText() {
        readyCounter.setText(getResources().getString(R.string.label_ready_counter_flashCard) + " " + readyCount());
    }

    public void buttonClicked(View v) {
        v.startAnimation(new AlphaAnimation(1F, 0.5f));
        // The layout exists even when onCreate returned early, so taps can still arrive with no
        // card loaded.
        if (flashCard == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.playSound_button: {
                onPlay(play_stop_button);
                break;
            }
            case R.id.reviewed_button: {
                // For example, a stored counter of 4 writes 5 to the database, then sets 5 on
                // flashCard and shows 5.
                int count = readyCount() + 1;
                dbManager.updateColumnDatabase(TargetDatabase.TABLE_NAME, TargetDatabase.READYCOUNTER, String.valueOf(count), idValue);
                flashCard.setReadyCounter(count);
                setReadyCounterText();
                Toast.makeText(context, getResources().getString(R.string.reviewed_flashCard_message), Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.favorite_checkBox: {
                // Reads the state the tap has already toggled and stores it as 1 or 0.
                int favorite = favorite_checkBox.isChecked() ? 1 : 0;
                dbManager.updateColumnDatabase(TargetDatabase.TABLE_NAME, TargetDatabase.FAVORITE, String.valueOf(favorite), idValue);
                flashCard.setFavorite(favorite);
                Toast.makeText(context, getResources().getString(favorite == 1 ? R.string.favorite_add_flashCard_message : R.string.favorite_remove_flashCard_message), Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.imageView: {
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("path_value", flashCard.getPicURL() + flashCard.getPicName());
                intent.putExtra("title_value", titleFlash);
                startActivity(intent);
                break;
            }
            case R.id.edit_button: {
                // Releases any running sound and restores the play look before the editor opens.
                stopPlayer();
                Intent intent = new Intent(context, CreateFlashcardActivity.class);
                intent.putExtra("id_value", idValue);
                startActivity(intent);
                break;
            }
            case R.id.delete_button: {
                popupDelete();
                break;
            }
        }
    }

    private void popupDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewFlashCardActivity.this);
        builder.setTitle(getResources().getString(R.string.delete_flashCard_title));
        builder.setMessage(getResources().getString(R.string.delete_flashCard_message));
        builder.setPositiveButton(getResources().getString(R.string.delete_flashCard_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteFlashCard();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.delete_flashCard_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Removes the row and the card's sound and image files, then returns to the list.
     */
    private void deleteFlashCard() {
        // The player is released before its sound file is removed.
        stopPlayer();
        // Each file is deleted only if a name is stored, and the result of delete() is not
        // checked, so a missing file does not stop the row from being removed.
        if (flashCard.getVoiceName() != null) {
            new File(flashCard.getVoiceURL() + flashCard.getVoiceName()).delete();
        }
        if (flashCard.getPicName() != null) {
            new File(flashCard.getPicURL() + flashCard.getPicName()).delete();
        }
        dbManager.delete(idValue);
        Toast.makeText(context, getResources().getString(R.string.delete_flashCard_done), Toast.LENGTH_SHORT).show();
        backButtonHandler();
    }

    /**
     * Toggles playback; play_stop_button true means the next tap starts. A missing file shows a
     * message and leaves the button as it is.
     */
    private void onPlay(boolean start) {
        if (new File(flashCard.getVoiceURL() + flashCard.getVoiceName()).exists()) {
            // start comes from play_stop_button, so each successful tap flips the flag and the
            // next tap does the opposite.
            if (start) {
                startPlaying();
                playSound_button.setBackgroundResource(R.drawable.stop_flashcard_button);
                play_stop_button = false;
            } else {
                stopPlaying();
                playSound_button.setBackgroundResource(R.drawable.play_flashcard_button);
                play_stop_button = true;
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.delete_audio_file_message), Toast.LENGTH_LONG).show();
        }
    }

    private void startPlaying() {
        // A new MediaPlayer is made for every start, and stopPlaying releases it, so none is ever
        // reused.
        player = new MediaPlayer();
        try {
            player.setDataSource(flashCard.getVoiceURL() + flashCard.getVoiceName());
            player.prepare();
            player.start();
        } catch (IOException e) {
            // A failed prepare is only logged; the user is shown nothing.
            Log.e(LOG_TAG, "prepare() failed");
        }

        // When the sound ends by itself, stopPlayer releases it and restores the play look, so the
        // next tap starts again.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer();
            }
        });
    }

    private void stopPlaying() {
        // Does nothing when there is no player, so repeated calls release it only once.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops a running sound without looking for its file, and resets the button.
     */
    private void stopPlayer() {
        // The button and flag are reset only when something was playing.
        if (player != null) {
            stopPlaying();
            playSound_button.setBackgroundResource(R.drawable.play_flashcard_button);
            play_stop_button = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen, or having it covered by another, ends the sound.
        stopPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbManager is set in onCreate before the not-found return, so it can be null here only if
        // onCreate failed before that point.
        if (dbManager != null) {
            dbManager.close();
        }
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Back opens ListFlashCardActivity, which lists the same section or the favourites as before.
     */
    public void backButtonHandler() {
        Intent intent = new Intent(context, ListFlashCardActivity.class);
        startActivity(intent);
    }
}
