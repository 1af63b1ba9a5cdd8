/*
 * Runs the screen for creating or editing one flashcard: a title, a text, an optional audio clip
 * recorded while a button is held, and an optional image picked from the gallery. onCreate builds
 * the audio and image file names from Globals.currentDate_g in seconds plus the first UUID group.
 * If the intent carries extras, it loads that card through view_fun. insert_update_database
 * inserts a row while idValue is -1 and keeps the returned id, so later saves update that row.
 * Stopping a recording, picking or deleting media, and the add button each call it. status_record
 * and statusImageSelect decide whether the voice and picture fields are written or cleared.
 */
package parseh.com.conference;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import parseh.com.conference.DB.DBManager;
import parseh.com.conference.model.FlashCard;

/**
 * Layout controls are looked up once in onCreate; the click handler, the record touch listener and
 * the save logic all read and toggle them.
 */
public class CreateFlashcardActivity extends BaseActivity {

    EditText title;
    EditText text;

    private DBManager dbManager;
    ArrayList<FlashCard> ShList;
    ImageView imageView;
    /**
     * -1 means no database row yet. A save inserts while it is -1 and then holds the returned id,
     * so every later save takes the update branch.
     */
    int idValue = -1;

    LinearLayout playLinear;
    LinearLayout recordLinear;
    LinearLayout deleteLinear;
    LinearLayout pictureLinear;
    LinearLayout deleteImageLinear;


    Button playSound_button;
    Button recordSound_button;
    /**
     * Static, so every instance of this activity shares it. onCreate replaces it each time, and
     * view_fun replaces it with a stored card's name.
     */
    private static String audioFileName = null;
    /**
     * Also static and shared by instances; it has no extension until onActivityResult appends the
     * picked file's extension.
     */
    private static String imageFileName = null;
    /**
     * onActivityResult checks the request code against this value to recognise the gallery pick.
     */
    public static final int PICK_PHOTO_CODE = 1046;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    /**
     * "stop" means no clip, "record" means the recorder is running, and "end" means a finished
     * clip that saves will store; any other value clears the voice fields on update.
     */
    String status_record = "stop";//stop, record, end
    /**
     * Only "fill" makes a save write the picture name and folder; "empty" writes nulls.
     */
    String statusImageSelect = "empty";//empty, fill
    // Requesting permission to RECORD_AUDIO
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private String pathAudio = null;
    private String pathImage = null;
    /**
     * True only while the record button is held; the delayed start checks it so a short tap
     * records nothing.
     */
    private boolean recordToch = false;
    /**
     * True means the next play press starts playback; false means it stops it.
     */
    private boolean play_stop_button = true;
    String titleFlashCard = "";

    /**
     * Non-null when opened for an existing card; backButtonHandler also uses it to pick where back
     * leads.
     */
    Bundle extras = null;

    private static final String LOG_TAG = "AudioRecord:";
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flashcard);

        title = findViewById(R.id.title);
        text= findViewById(R.id.text);

        recordSound_button = findViewById(R.id.recordSound_button);
        playSound_button = findViewById(R.id.playSound_button);

        playLinear = findViewById(R.id.playLinear);
        deleteLinear = findViewById(R.id.deleteLinear);
        recordLinear = findViewById(R.id.recordLinear);
        pictureLinear = findViewById(R.id.pictureLinear);
        deleteImageLinear = findViewById(R.id.deleteImageLinear);

        imageView = findViewById(R.id.imageView);

        playLinear.setVisibility(View.VISIBLE);
        // The play and delete-audio controls stay hidden until a clip exists, either recorded here
        // or loaded by view_fun.
        playLinear.setVisibility(View.GONE);
        deleteLinear.setVisibility(View.GONE);

        // The delete-image control shows only once an image is set.
        deleteImageLinear.setVisibility(View.GONE);

        // Any value other than "new" or "view" leaves the breadcrumb's middle part empty.
        if(Globals.typeViewFlashCard!= null) {

            if(Globals.typeViewFlashCard.equals("new")){

                titleFlashCard = context.getResources().getString(R.string.title_new_flashCard_button);
            }else if(Globals.typeViewFlashCard.equals("view")){

                titleFlashCard = context.getResources().getString(R.string.title_view_flashCard_button);

            }

        }


        menu();
        // Requires categoryIndex, coursesIndex and sectionsIndex to be valid positions in
        // Globals.categoryList, otherwise get throws.
        viewTitlesActivity(getResources().getString(R.string.title_flashcard_button)+
                " > "+titleFlashCard+
                " > "+Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title+
                " > "+Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title);

        // Both paths end with a separator, so bare file names can be appended directly.
        pathAudio = creteDirectory(Globals.pathRootFolder, Globals.soundFolder);
        pathImage = creteDirectory(Globals.pathRootFolder, Globals.imageFolder);

        String uniqueIdValue = UUID.randomUUID().toString();
        // Only the first dash-separated group of the UUID is kept, which shortens the name.
        String[] split = uniqueIdValue.split("-");
        uniqueIdValue = split[0];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datetime_g = new Date();
        // If the date string fails to parse, datetime_g keeps the current time, so a name is still
        // produced.
        try {
            datetime_g = simpleDateFormat.parse(Globals.currentDate_g);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds to seconds. For example, 1,700,000,000,000 ms gives 1700000000, so the
        // audio name becomes "1700000000_" plus the UUID group plus ".3gp".
        Long dateInSeconds = datetime_g.getTime() / 1000;
        audioFileName = dateInSeconds + "_" + uniqueIdValue+".3gp";
        imageFileName = dateInSeconds + "_" + uniqueIdValue;

        dbManager = new DBManager(this);
        dbManager.open();

        extras = getIntent().getExtras();
        // Loading an existing card can overwrite both file names and folders with the stored ones.
        if (extras != null) {
            idValue = extras.getInt("id_value");
            ShList = new ArrayList();
            view_fun();

        }



        // Asked on every creation; onRequestPermissionsResult closes the screen if recording is
        // not granted.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);

        recordSound_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With an empty title, nothing can be recorded. Returning false leaves the gesture
                // unconsumed, so no ACTION_UP reaches this listener.
                if(title.getText().toString().isEmpty()){
                    Toast.makeText(context, getResources().getString(R.string.alert_empty_title_flashcard), Toast.LENGTH_LONG).show();
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The pressed background shows at once, even though recording starts only
                    // after the delay.
                    recordSound_button.setBackgroundResource(R.drawable.record_flashcard_2_button);
                    recordToch=true;

                    // start recording only if the button is still held after one second
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the flag after one second; an ACTION_UP in between has set it
                            // false.
                            if(recordToch) {
                                startRecording();
                            }
                        }
                    }, 1000);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.record_flashcard_button);
                    recordToch=false;
                    // stopRecording runs only if startRecording reached start(). A release before
                    // that shows a fixed message and leaves the state untouched.
                    if(status_record.equals("record")) {
                        stopRecording();

                    }else{
                        Toast.makeText(context, "\u0644\u0637\u0641\u0627\u064b \u06a9\u0644\u06cc\u062f \u0636\u0628\u0637 \u0635\u062f\u0627 \u0631\u0627 \u0646\u06af\u0647 \u062f\u0627\u0631\u06cc\u062f.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                } else {
                    // Moves and other actions are not consumed.
                    return false;
                }
            }
        });




    }
    @Override
    public void onBackPressed() {
        // Back always goes through backButtonHandler rather than the default finish.
        backButtonHandler();
    }

    /**
     * Concatenates root and folder with no separator, so the root must end with one. mkdir creates
     * only the last level. For example, "/r/" and "snd" give "/r/snd/".
     */
    private String creteDirectory(String pathRootFolder, String nameFolder){
        File dir = new File(pathRootFolder+nameFolder);
        if(!dir.exists()){
            dir.mkdir();
        }
        return dir.getAbsolutePath()+File.separator;
    }

    public void buttonClicked(View v){
        // Every handled click briefly fades the pressed view before acting.
        v.startAnimation(new AlphaAnimation(1F,0.5f));

        switch (v.getId()) {
            case R.id.deleteSound_button:{
                // Playback is stopped and released before the file under it is deleted.
                if (player != null) {
                    onPlay(false);
                    }
                File destinationFile = new File(pathAudio+audioFileName);
                destinationFile.delete();
                // Resetting to "stop" makes the save below write null voice fields and brings back
                // the record control.
                status_record  = "stop";
                recordLinear.setVisibility(View.VISIBLE);
                playLinear.setVisibility(View.GONE);
                deleteLinear.setVisibility(View.GONE);
                insert_update_database();
                    break;
                    }

            case R.id.playSound_button:{
                // Toggles play and stop using play_stop_button.
                onPlay(play_stop_button);
                 break;
                }

            // Deletes the image file if present, clears the preview, and saves with null picture
            // fields.
            case R.id.deleteImage_button:{
                File destinationFile = new File(pathImage+imageFileName);
                if(destinationFile.exists()){
                    destinationFile.delete();
                }

                imageView.setImageResource(0);
                statusImageSelect = "empty";
                pictureLinear.setVisibility(View.VISIBLE);
                deleteImageLinear.setVisibility(View.GONE);
                insert_update_database();
                 break;
                }
            case R.id.imageView:{
                // The check needs only non-null names, so the viewer is opened with the current
                // path even when no image has been picked.
                if(pathImage!=null && imageFileName!=null) {

                    String titleFlash = getResources().getString(R.string.title_flashcard_button)+
                            " > "+titleFlashCard+
                            " > "+Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title+
                            " > "+Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title;
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("path_value", pathImage+imageFileName);
                    intent.putExtra("title_value", titleFlash);
                    startActivity(intent);
                }

                break;
                }

                case R.id.selectPicture_button:{

                    // Picking an image saves the card at once, so a title is required first, as
                    // for recording.
                    if(title.getText().toString().isEmpty()){
                        Toast.makeText(context, getResources().getString(R.string.alert_empty_title_flashcard), Toast.LENGTH_LONG).show();
                        return;
                    }

                    onPickPhoto();
                    break;
                }

                case R.id.add_flash_card_button:{

                    if(title.getText().toString().isEmpty()){
                        Toast.makeText(context, getResources().getString(R.string.alert_empty_title_flashcard), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Saves first, then navigates, so the next screen sees the stored row.
                    insert_update_database();
                    backButtonHandler();

                    break;
                }


        }

    }

    public void onPickPhoto() {
        // Create intent for picking a photo from the gallery
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // If no app can handle the pick intent, the press does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Bring up gallery to select a photo
            startActivityForResult(intent, PICK_PHOTO_CODE);
        }
    }

    /**
     * Uses ImageDecoder above API 27 and MediaStore.getBitmap otherwise; returns null if decoding
     * throws IOException.
     */
    public Bitmap loadFromUri(Uri photoUri) {
        Bitmap image = null;
        try {
            // check version of Android on device
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1){
                // on newer versions of Android, use the new decodeBitmap method
                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                image = ImageDecoder.decodeBitmap(source);
            } else {
                // support older versions of Android by using getBitmap
                image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; any pick result that carries data is handled.
        if (data != null && requestCode == PICK_PHOTO_CODE) {

            Uri photoUri = data.getData();

            String pathInString = getPath(photoUri);
            // A provider may give no DATA path (cloud sources); such a pick is refused with a
            // message.
            if (pathInString == null) {
                Toast.makeText(context, getResources().getString(R.string.alert_not_support_image), Toast.LENGTH_LONG).show();
                return;
            }

            // The lookahead splits only at the last dot. For example, "/x/a.b.jpg" gives
            // ["/x/a.b", "jpg"]; a path with no dot yields the whole path as the one element.
            String[] split = pathInString.split("\\.(?=[^\\.]+$)");

            String typeImage = split[split.length-1];
            // The copy keeps the source's extension, e.g. "1700000000_ab12.jpg".
            imageFileName = imageFileName+"."+typeImage;

            try {
                // A copy failure is only logged; the preview, state change and save below still
                // run.
                copyFile(pathInString, pathImage+imageFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Load the selected image into a preview
            Bitmap bitmap = loadFromUri(Uri.fromFile(new File(pathImage+imageFileName)));
            // The preview is decoded from the copy in the app's image folder, not from the gallery
            // original.
            imageView.setImageBitmap(bitmap);
            statusImageSelect = "fill";
            pictureLinear.setVisibility(View.GONE);
            deleteImageLinear.setVisibility(View.VISIBLE);
            // Saves with the picture name and folder, since statusImageSelect is now "fill".
            insert_update_database();

        }
    }

    /**
     * Copies in 1 KB chunks. Try-with-resources closes both streams even when a read or write
     * throws, and the IOException then reaches the caller.
     */
    public void copyFile(String inputPath, String outputPath) throws IOException {

        try (InputStream in = new FileInputStream(inputPath);
             OutputStream out = new FileOutputStream(outputPath)) {

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Reads the DATA column of the first row of the content query for this URI.
     */
    public String getPath(Uri uri) {
        // retrieve the file path of the image from the media store
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public void insert_update_database() {
        // Insert branch: section and course identifiers and titles come from the current Globals
        // selection at the time of the first save.
        if (idValue == -1) {

            String custom_section = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).custom;
            String title_section = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(Globals.sectionsIndex).title;
            String custom_course = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).custom;
            String title_course = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title;
            String voicesName = null;
            String voicesURL = null;
            String picName = null;
            String picURL = null;

            // Voice fields are set only for a finished clip and picture fields only for a picked
            // image; otherwise they are inserted as null.
            if(status_record.equals("end")) {
                voicesName = audioFileName;
                voicesURL = pathAudio;
            }
            if(statusImageSelect.equals("fill")) {
                picName = imageFileName;
                picURL = pathImage;
            }

            // The returned value becomes idValue, so from now on this screen updates the same row.
            idValue = (int) dbManager.insert(title.getText().toString(),
                                            text.getText().toString(),
                                            voicesName,
                                            voicesURL,
                                            picName,
                                            picURL,
                                            custom_section,
                                            title_section,
                                            custom_course,
                                            title_course,
                                            0,
                                            Globals.currentDate_g,
                                            Globals.currentDate_j,
                                            0);


        } else {//else update
                // Update branch: re-reads the row and overwrites only title, text and media
                // fields, so section, course, counter, dates and favorite keep their stored
                // values. It expects the query to return at least one row.
                ShList = dbManager.getQuery("SELECT *FROM flashcard WHERE _ID='" + idValue + "'");

                ShList.get(0).setTitle(title.getText().toString());
                ShList.get(0).setText(text.getText().toString());
                // Any state other than "end" clears the stored clip, so deleting audio also
                // removes it from the row.
                if(status_record.equals("end")) {
                    ShList.get(0).setVoiceName(audioFileName);
                    ShList.get(0).setVoiceURL(pathAudio);
                }else {
                    ShList.get(0).setVoiceName(null);
                    ShList.get(0).setVoiceURL(null);
                }

                // Likewise, any state other than "fill" clears the stored picture.
                if(statusImageSelect.equals("fill")) {
                    ShList.get(0).setPicName(imageFileName);
                    ShList.get(0).setPicURL(pathImage);
                }else {
                    ShList.get(0).setPicName(null);
                    ShList.get(0).setPicURL(null);
                }

                dbManager.update(idValue, ShList.get(0).TITLE,
                                        ShList.get(0).TEXT,
                                        ShList.get(0).VOICENAME,
                                        ShList.get(0).VOICEURL,
                                        ShList.get(0).PICNAME,
                                        ShList.get(0).PICURL,
                                        ShList.get(0).SECTIONID,
                                        ShList.get(0).SECTIONTITLE,
                                        ShList.get(0).COURSEID,
                                        ShList.get(0).COURSETITLE,
                                        ShList.get(0).READYCOUNTER,
                                        ShList.get(0).DATE_G,
                                        ShList.get(0).DATE_J,
                                        ShList.get(0).FAVORITE);
        }
    }

    public void view_fun() {
        // Fills the form from the row with id idValue.
        ShList = dbManager.getQuery("SELECT *FROM flashcard WHERE _ID='" + idValue + "'");
        if (ShList.size() > 0) {

            title.setText(ShList.get(0).getTitle());
            text.setText(ShList.get(0).getText());

            // A stored clip switches the controls to play and delete, and sets "end" so later
            // saves keep it. The stored folder replaces the one created in onCreate.
            if(ShList.get(0).getVoiceName() != null) {
                audioFileName = ShList.get(0).getVoiceName();
                pathAudio = ShList.get(0).getVoiceURL();

                status_record  = "end";
                recordLinear.setVisibility(View.GONE);
                playLinear.setVisibility(View.VISIBLE);
                deleteLinear.setVisibility(View.VISIBLE);
            }

            // A stored picture sets "fill" even when its file is gone. The card then keeps the
            // reference and only a message is shown.
            if(ShList.get(0).getPicName() != null) {
                pathImage = ShList.get(0).getPicURL();
                imageFileName = ShList.get(0).getPicName();

                statusImageSelect = "fill";
                pictureLinear.setVisibility(View.GONE);
                deleteImageLinear.setVisibility(View.VISIBLE);

                File destinationFile = new File(pathImage+imageFileName);
                if(destinationFile.exists()){
                    Bitmap bitmap = loadFromUri(Uri.fromFile(destinationFile));
                    imageView.setImageBitmap(bitmap);
                }else {
                    Toast.makeText(context, getResources().getString(R.string.delete_image_file_message), Toast.LENGTH_LONG).show();
                }



            }

        }else {//empty list
            // No row for this id: a fixed message is shown, the fields stay empty, and idValue
            // keeps the requested id, so a save would take the update branch.
            Toast.makeText(context, "\u0647\u06cc\u0686 \u0641\u0644\u0634 \u06a9\u0627\u0631\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code sets the flag; for any other code it keeps its value, and the
        // screen still closes while it is false.
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            permissionToRecordAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (!permissionToRecordAccepted) finish();

    }
    private void onPlay(boolean start) {

        // A missing file only shows a message; the player and button state are left as they were.
        if(new File(pathAudio+audioFileName).exists()) {

            if (start) {
                startPlaying();
                playSound_button.setBackgroundResource(R.drawable.stop_flashcard_button);
                // After starting, the same button stops playback.
                play_stop_button = false;
            } else {
                stopPlaying();
                playSound_button.setBackgroundResource(R.drawable.play_flashcard_button);
                play_stop_button = true;
            }
        }else {
            Toast.makeText(context, getResources().getString(R.string.delete_audio_file_message), Toast.LENGTH_LONG).show();
        }

    }

    private void startPlaying() {
        // Each start builds a new player. On a prepare failure the error is only logged and the
        // listener is still attached.
        player = new MediaPlayer();
        try {
            player.setDataSource(pathAudio+audioFileName);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }

        // When the clip ends, onPlay(false) releases the player and restores the play icon, so the
        // next press plays again.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    onPlay(false);
                }catch (Exception e){e.printStackTrace();}

            }
        });
    }

    private void stopPlaying() {
        player.release();
        // Nulling lets onStop and the delete handler tell that nothing is playing.
        player = null;
    }


    /**
     * Source, then output format, then file and encoder: MediaRecorder requires the format to be
     * set after the source and before the encoder.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(pathAudio+audioFileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            // On a prepare failure, status_record keeps its previous value, so releasing the
            // button shows the hold message instead of stopping.
            return;
        }

        recorder.start();
        // Set only after start() returns, so ACTION_UP stops only a recorder that really started.
        status_record = "record";//record start
    }

    private void stopRecording() {
        try {
            // Any RuntimeException from stop is ignored; the recorder is still released and the
            // clip marked as ended.
            recorder.stop();
        }catch (RuntimeException e){}
        recorder.release();
        recorder = null;
        // "end" makes the save below store the clip name and folder, and swaps the record control
        // for play and delete.
        status_record = "end";
        recordLinear.setVisibility(View.GONE);
        playLinear.setVisibility(View.VISIBLE);
        deleteLinear.setVisibility(View.VISIBLE);
        insert_update_database();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases resources and resets the record and play state to match; nothing is saved.
        if (recorder != null) {
            recorder.release();
            recorder = null;
            status_record = "stop";
        }

        // Releasing here also resets the button to its play icon and makes the next press start
        // playback.
        if (player != null) {
            player.release();
            player = null;
            play_stop_button = true;
            playSound_button.setBackgroundResource(R.drawable.play_flashcard_button);
        }
    }

    private CharSequence getAppLabel(){
        // Returns the application's display label from the package manager.
        return context.getPackageManager().getApplicationLabel( context.getApplicationInfo() );
    }

    public void backButtonHandler() {
        // No extras means a new card, so back opens the sections list; otherwise it opens the view
        // screen for this card's id.
        if(extras==null){
            startActivity(new Intent(context, SectionsFlashCardActivity.class));
        }else {
            Intent intent = new Intent(context, ViewFlashCardActivity.class);
            intent.putExtra("id_value", idValue);
            startActivity(intent);
        }
    }

}
