/*
 * Runs one chat room screen: it shows the shared message list from Globals in a RecyclerView,
 * sends text, images and audio to the chat web service, deletes messages, and plays voice messages
 * with a seek bar. onCreate fixes the mode: teachers send with Globals.chatTeacher's token and get
 * hold-to-record and an upload panel, while other users send with Globals.chatUser_api_token and
 * may send only images. Files from the picker, the recorder or a share reach fileSending or
 * chatCreateCall, which posts a multipart request and keeps the file in fileUpload so the retry
 * panel can resend or drop it. The static instance lets other code reach the live screen to
 * refresh the seen count or connection state.
 */
package parseh.com.conference;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import parseh.com.conference.adapterRecycler.AdapterRecyclerChatAdmin;
import parseh.com.conference.model.ChatCreate;
import parseh.com.conference.model.ChatData;
import parseh.com.conference.model.ChatDelete;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.webService.APIChatClient;
import parseh.com.conference.webService.APIChatInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends BaseActivity{

    private static final String LOG_TAG = "AudioRecord:";
    /**
     * Path of the last recorded clip, set by startRecording and read by the preview player and the
     * delete button. Being static, it is shared by every instance of this activity.
     */
    private static String audioFileName=null;
    EditText textSent;
    Button recordSound_button;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    TextView chatTotalSeenText;
    Button add_chat_message_button,selectPicture_button,connectAgain;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    /**
     * Recording state: "stop" when idle, "record" while the MediaRecorder runs, and "end" once a
     * clip was stopped and handed to chatCreateCall. Releasing the button stops the recorder only
     * in the "record" state.
     */
    String status_record="stop";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no chat screen
     * is alive.
     */
    private static ChatActivity instance;
    /**
     * Chosen once in onCreate from checkTeacherUser; it drives which buttons, panels and file
     * types are offered.
     */
    Boolean teacherMode=false;
    /**
     * Filled only by checkPermission before Android R, and requestPermission reads it only on
     * those same versions, so checkPermission must run first.
     */
    private String[] PERMISSIONS;
    private static final int STORAGE_PERMISSION_CODE = 3;
    private static final int STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE = 2296;
    private static final int PICKFILE_RESULT_CODE= 1045;
    /**
     * Gates the picture button; it becomes true from checkPermission, the storage permission
     * result or the all-files settings result.
     */
    private boolean permissionAllowed = false;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Starts false even when RECORD_AUDIO is already granted, so the first press of the record
     * button only calls setPermissionRecordAudio and records nothing.
     */
    private boolean permissionRecordAudioAllowed = false;

    private boolean permissionToRecordAccepted = false;
    Alert alertRemoved;
    private String pathAudio=null;
    /**
     * True while the record button is held; the delayed start reads it, so a release within half a
     * second never starts the recorder.
     */
    private boolean recordToch=false;

    LinearLayout linearLayoutFileStatus,linearLayoutSendInfo,linearLayoutFileRe ;
    LinearLayout linearLayoutAudio, linearLayoutFilesUpload;
    /**
     * Plays voice messages from the list, while player previews the local recording; the two are
     * released separately.
     */
    MediaPlayer mediaPlayer=null;
    private SeekBar mSeekBar;
    private Handler mHandler;
    /**
     * Seek bar ticker, reposted every second by itself and removed in stopPlayingVoice.
     */
    private Runnable mRunnable;
    String api_token=null;
    /**
     * Path taken from Globals.sharingPathFile by sendFileShared and uploaded when the share dialog
     * is confirmed.
     */
    String filePathUri=null;
    // The file of the last upload, which the retry panel sends again or drops.
    File fileUpload=null;
    String  title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Show current activity
        setContentView(R.layout.activity_chat_admin);
        // Published before the views are bound, so outside code may call the refresh methods
        // during the rest of onCreate.
        instance = this;
        textSent = findViewById(R.id.textSent);
        recordSound_button = findViewById(R.id.recordSound_button);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressbar);
        chatTotalSeenText = findViewById(R.id.chatTotalSeenText);
        add_chat_message_button = findViewById(R.id.add_chat_message_button);
        selectPicture_button = findViewById(R.id.selectPicture_button);
        connectAgain = findViewById(R.id.connectAgain);
        linearLayoutFileStatus = findViewById(R.id.linearLayoutFileStatus);
        // The upload-status, retry, audio-player and upload-choice panels all start hidden and are
        // shown only by the send, play and pick flows.
        linearLayoutFileStatus.setVisibility(View.GONE);
        linearLayoutSendInfo = findViewById(R.id.linearLayoutSendInfo);
        linearLayoutFileRe =findViewById(R.id.linearLayoutFileRe);
        linearLayoutFileRe.setVisibility(View.GONE);
        linearLayoutAudio = findViewById(R.id.linearLayoutAudio);
        linearLayoutAudio.setVisibility(View.GONE);
        linearLayoutFilesUpload = findViewById(R.id.linearLayoutFilesUpload);
        linearLayoutFilesUpload.setVisibility(View.GONE);
        mSeekBar = findViewById(R.id.seek_bar);
        mHandler = new Handler();

        //Check for Permissions
        if(checkPermission()){
            permissionAllowed = true;
        }else{
            requestPermission();
        }

        // The token chosen here is sent with every create and delete call of this screen.
        if(checkTeacherUser()){
            api_token = Globals.chatTeacher.get_api_token();
            teacherMode = true;
            recordSound_button.setVisibility(View.VISIBLE);
        } else{
            api_token = Globals.chatUser_api_token;
            teacherMode = false;
            recordSound_button.setVisibility(View.GONE);
        }

        // Hidden until the text watcher sees at least one character.
        add_chat_message_button.setVisibility(View.GONE);

        // when text change
        textSent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the send button; for teachers it also swaps out the
                // record button, and clearing the box swaps them back.
                if(s.length() != 0) {
                    buttonVisibility("fillText");
                }else {
                    buttonVisibility("emptyText");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        menu();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title_value");
        }
        // title stays "" when the intent carries no extras.
        viewTitlesActivity(title);

        // Hiding first matters: the show call only sets VISIBLE for teachers or allowed room types
        // and never hides, so other users keep the send panel hidden.
        linearLayoutSendInfoVisible(false);
        linearLayoutSendInfoVisible(true);

        chatTotalSeenText.setText("");
        // Applies the connection state already stored in Globals, which may open the login dialog
        // right away.
        errorConnectRoomShow();

        recordSound_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //check the permission for record voice
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(permissionRecordAudioAllowed){
                        recordSound_button.setBackgroundResource(R.drawable.record_flashcard_2_button);
                        recordToch = true;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checked after the delay: if the finger was lifted within 500
                                // ms, recordToch is false and nothing is recorded.
                                if(recordToch) {
                                    startRecording();
                                }
                            }
                        }, 500); // start recording only after the button is held for half a second
                    }else{
                        setPermissionRecordAudio();
                    }

                    // Any press on the record button also closes the upload-choice panel.
                    linearLayoutFilesUploadVisible();
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(permissionRecordAudioAllowed){
                        v.setBackgroundResource(R.drawable.record_flashcard_button);
                        recordToch = false;

                        // A release before the delayed start leaves the state "stop", so the user
                        // is told to hold the button instead.
                        if (status_record.equals("record")) {
                            stopRecording();
                        } else {
                            Toast.makeText(context, "لطفاً کلید ضبط صدا را نگه دارید.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        setPermissionRecordAudio();
                    }

                    return true;
                }
                return false;
            }
        });
        // The adapter is kept in Globals and wraps Globals.chatTextList itself, so code that edits
        // that list must call a notify method on this adapter to redraw.
        Globals.adapterRecyclerChatAdmin = new AdapterRecyclerChatAdmin(Globals.chatTextList, context);//Creating the instance of Adapter and pass the list object
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // Rows are laid out right to left.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(Globals.adapterRecyclerChatAdmin);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Set item click listener
        Globals.adapterRecyclerChatAdmin.setOnItemClickListener(new AdapterRecyclerChatAdmin.OnItemClickListener() {
            @Override
            public void onItemClick(int position,View clickedView,ChatListText item, boolean audioIcon) {

                linearLayoutFilesUploadVisible();

                // The row's clicked child is told apart by its tag string, not by its id.
                if(clickedView.getTag().toString().equals("voicePlay_button")){
                    // Any playback is stopped first; when audioIcon is false the tap only stops,
                    // and when it is true the item's file_url is played from the start.
                    if(mediaPlayer != null){
                        stopPlayingVoice();
                    }
                    //Play the voice
                    if(audioIcon) {
                        playAudio(item.file_url);
                    }

                }else if(clickedView.getTag().toString().equals("deleteChat_button")){
                    alertRemovedChat(item.id);
                }
            }
            @Override
            public void onItemClick(int position,View clickedView,ChatListText item) {
                linearLayoutFilesUploadVisible();
            }
        });

        // With no messages yet, the spinner shows until callProgressBar(false) is called.
        if(Globals.adapterRecyclerChatAdmin.items.size()==0){
            callProgressBar(true);
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while the retry panel or the upload-status panel is on screen, so an
        // unsent file is not lost silently.
        if (!linearLayoutFileRe.isShown() && !linearLayoutFileStatus.isShown()) {
            super.onBackPressed();
        } else {
            Toast.makeText(context, "فایل ارسال نشده وجود دارد.", Toast.LENGTH_LONG).show();
        }
    }

    // Detect the permission for reading the files
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage grant sets the flag and calls run, which opens the gallery for non-teachers; the
        // audio grant only sets the flag, so the user must press record again.
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE: {
                if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    permissionAllowed = true;
                    run();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied A-I-V-W", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_RECORD_AUDIO_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionRecordAudioAllowed = true;
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied RA", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    //Handle the storage permission and the picked files
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The all-files settings screen returns here; on R and later the grant is read from
        // isExternalStorageManager, not from the result code.
        IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
        if(result != null) {
            if (requestCode == STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        permissionAllowed = true;
                        run();
                    } else {
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Any result with data is treated as a picked file: the display name gives the extension
        // and the MediaStore data column gives the path that is uploaded.
        if ( data != null) {

            Uri uri = data.getData();

            String filePath = getPathAllFile(uri);
            String pathImage = getPathImageFile(uri);
            // Text after the last dot: "Photo.JPG" gives "JPG", which checkExtension lowercases to
            // an image. A name with no dot gives lastIndexOf -1, so the whole name becomes the
            // extension and matches no type.
            String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
            if (requestCode == PICK_PHOTO_CODE || requestCode == PICKFILE_RESULT_CODE) {
                fileSending(extension,pathImage);
            }
        }
    }

    //Permission for recording audio
    private void setPermissionRecordAudio(){
        // When the permission is already granted only the flag is set, so recording begins on the
        // next press.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            permissionRecordAudioAllowed = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
        }
    }

    private void requestPermission() {
        // On R and later, storage needs the all-files access settings screen. If the app-specific
        // screen cannot be opened, the general list is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s",getApplicationContext().getPackageName())));
                startActivityForResult(intent, STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE);
            }
            catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE);
            }
        }
        else {
            // Uses the array checkPermission built, asking for read and write storage together.
            ActivityCompat.requestPermissions(this, PERMISSIONS, STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * On R and later only all-files access counts; before R both read and write external storage
     * must be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String permission2 = Manifest.permission.READ_EXTERNAL_STORAGE;
            PERMISSIONS = new String[]{permission2,permission};
            return hasPermissions(context, PERMISSIONS);
        }
    }

    /**
     * Returns false at the first permission not granted; a null context or null list counts as
     * granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * After storage access is granted, non-teachers go straight to the gallery, while teachers get
     * nothing here and use the picture button.
     */
    public void run() {
        if(!checkTeacherUser())
            onPickPhoto();
    }

    /**
     * Builds a fresh player for each play: the old one is released, the new one is prepared
     * synchronously from the path, and playback starts in the prepared listener.
     */
    public void playAudio(String filePath){
        Uri uri = Uri.fromFile(new File(filePath));
        try {
            MediaPlayer mediaPlayerTemp = MediaPlayer.create(context,uri);

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            // Audio goes to the notification stream, so its volume follows the notification
            // setting.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlayingVoice();
                        }
                    });
                }
            });
            mediaPlayer.prepare();

            // The duration is known only after prepare, so the player panel and the seek bar are
            // set up after it.
            linearLayoutAudio.setVisibility(View.VISIBLE);

            getAudioStats();
            initializeSeekBar();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bar counts whole seconds: dragging to progress 7 seeks to 7 * 1000 = 7000 ms. The
        // input flag is true only for user drags, so the ticker's own updates do not seek.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean input) {
                if (mediaPlayer != null && input) {
                    mediaPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Does nothing unless a voice message is loaded; otherwise it releases the player, clears
     * Globals.positionItemVoiceChatPlay to -1 so the rows redraw without a playing mark, zeroes
     * the bar and stops the ticker.
     */
    private void stopPlayingVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.seekTo(0);
            mediaPlayer.release();
            mediaPlayer = null;
            linearLayoutAudio.setVisibility(View.GONE);
            Globals.positionItemVoiceChatPlay = -1;
            Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();

            mSeekBar.setProgress(0);
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }
    protected void getAudioStats(){
        int duration  = mediaPlayer.getDuration()/1000; // In seconds
        int due = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/1000;
    }
    /**
     * Max is the duration in whole seconds, so a 65400 ms message gives 65 steps. The runnable
     * reposts itself every second, including after the player becomes null, until stopPlayingVoice
     * removes it.
     */
    protected void initializeSeekBar(){
        mSeekBar.setMax(mediaPlayer.getDuration()/1000);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    try {
                        int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000; // In seconds
                        mSeekBar.setProgress(mCurrentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable,1000);
    }
    public static ChatActivity getInstance(){
        return instance;
    }

    /**
     * Shows Globals.lastSeenForChatActivity as the seen count.
     */
    public void setChatTotalSeenText(){
        chatTotalSeenText.setText(String.valueOf(Globals.lastSeenForChatActivity));
    }

    //Show the connection state of the chat room
    public void errorConnectRoomShow(){
        // "NotError" hides the reconnect button, "Unauthenticated." opens DialogChatActivity, and
        // "error" shows the button; any other value leaves the screen as it is.
        if(Globals.errorConnectRoomShow.equals("NotError")) {
            connectAgain.setVisibility(View.GONE);
        }
        else if(Globals.errorConnectRoomShow.equals("Unauthenticated.")) {
            Intent intent = new Intent(context, DialogChatActivity.class);
            context.startActivity(intent);
        }
        else if(Globals.errorConnectRoomShow.equals("error")) {
            connectAgain.setVisibility(View.VISIBLE);
        }
    }

    //Progress bar while return the data
    public void callProgressBar(boolean state){
        if(state) {
            progressBar.setVisibility(View.VISIBLE);

        }else{
            progressBar.setVisibility(View.GONE);

            if(teacherMode){
                sendFileShared();
            }
            else{
                // for show the sending data
                if(Globals.chatTypeRoom.equals("drTabariPv") ||
                        Globals.chatTypeRoom.equals("consultantPv")){

                    sendFileShared();
                }
            }
        }
    }

    //This function used to show the sending data appears in share files
    private void sendFileShared(){
        // A null shared path shows an error, an empty path does nothing, and any other path is
        // moved to filePathUri, cleared, and offered in a dialog. The mode flag is cleared in
        // every case, so one share is handled once.
        if(Globals.sharingFileMode){
            if(Globals.sharingPathFile==null){
                Toast.makeText(context,getString(R.string.error_shared_file),Toast.LENGTH_LONG).show();
            }
            else if(!Globals.sharingPathFile.equals("")){
                filePathUri = Globals.sharingPathFile;
                Globals.sharingPathFile="";
                alertSharingDataReceiving();
            }
            Globals.sharingFileMode=false;
        }
    }

    //Visible the buttons
    private void buttonVisibility(String stateMode){
        // Teachers see either the record button or the send button, never both; other users never
        // see the record button, so only the send button toggles.
        if(teacherMode){
            if(stateMode.equals("fillText")) {
                recordSound_button.setVisibility(View.GONE);
                add_chat_message_button.setVisibility(View.VISIBLE);
            }
            else if(stateMode.equals("emptyText")) {
                recordSound_button.setVisibility(View.VISIBLE);
                add_chat_message_button.setVisibility(View.GONE);
            }
        }
        else{
            if(stateMode.equals("fillText")) {
                add_chat_message_button.setVisibility(View.VISIBLE);
            }
            else if(stateMode.equals("emptyText")) {
                add_chat_message_button.setVisibility(View.GONE);
            }
        }
    }

    //create folder
    private String createDirectory(String rootPath, String nameDirectory) {
        // Names are joined with no separator, so rootPath must end with one; the returned path
        // ends with a separator so a file name can be appended.
        File directory = new File(rootPath + nameDirectory);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath() + File.separator;
    }

    //Send text chat and files
    private boolean chatCreateCall(File file){
        // Returns false on both exits, so the result never tells whether sending worked; the
        // outcome arrives in the callback.
        Call<ChatCreate> chatCreateCall = null;
        progressBar.setVisibility(View.VISIBLE);

        // الگوریتم محدودسازی استفاده از چت
        if(Globals.notSeenTeacher > 0 && checkTeacherUser()==false && (Globals.chatTypeRoom.equals("group")==false)) {
            String stringTemp = getResources().getString(R.string.alert_not_seen_teacher_text);
            Toast.makeText(context, stringTemp, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            return false;
        }

        // The send button stays hidden until a response arrives, which stops a second tap from
        // sending the same text twice.
        add_chat_message_button.setVisibility(View.GONE);

        // Read before any request is built; file uploads replace it with a marker text below.
        String textChat = textSent.getText().toString();

        linearLayoutFileStatus.setVisibility(View.GONE);
        linearLayoutFileRe.setVisibility(View.GONE);
        linearLayoutSendInfoVisible(true);

        // A null file sends a plain text message with no file part.
        if (file == null) {
            chatCreateCall = APIChatClient.getClient().create(APIChatInterface.class).chatCreate(textChat, Globals.roomId, null, 0, api_token);
        } else {
            String fileName ="";
            // Kept so the retry button can resend this file and the delete button can discard it.
            fileUpload = file;
            String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
            // The server name is getRandomName plus the extension, such as 86400_a1b2c3d4.ogg for
            // a recorded clip.
            fileName = getRandomName()+"."+extension;

            // The message text becomes "voice _ " plus the server name, and while uploading the
            // status panel replaces the send panel; images follow the same steps with "image _ ".
            if (checkExtension(extension).equals("audio")) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("audio/*"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
                textChat = "voice _ " + fileName;
                chatCreateCall = APIChatClient.getClient().create(APIChatInterface.class).chatCreate2(textChat, Globals.roomId, body, 0, api_token);
                linearLayoutFileStatus.setVisibility(View.VISIBLE);
                linearLayoutSendInfoVisible(false);
            } else if (checkExtension(extension).equals("image")) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
                textChat = "image _ " + fileName;
                chatCreateCall = APIChatClient.getClient().create(APIChatInterface.class).chatCreate2(textChat, Globals.roomId, body, 0, api_token);

                linearLayoutFileStatus.setVisibility(View.VISIBLE);
                linearLayoutSendInfoVisible(false);
            }
        }

        // Retrofit delivers these callbacks on the main thread, so they update the views directly.
        chatCreateCall.enqueue(new Callback<ChatCreate>() {
            @Override
            public void onResponse(Call<ChatCreate> call, Response<ChatCreate> response) {
                progressBar.setVisibility(View.GONE);
                add_chat_message_button.setVisibility(View.VISIBLE);

                if(response.isSuccessful()){

                    // The chat returned by the server gets the text now in the box before it is
                    // appended to the shared list.
                    ChatData chatCreateResponse = response.body().data;
                    String textCreate = textSent.getText().toString();
                    chatCreateResponse.chat.text = textCreate;
                    Globals.chatTextList.add(chatCreateResponse.chat);
                    Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
                    textSent.setText("");
                    // Move to the last one
                    recyclerView.scrollToPosition(Globals.adapterRecyclerChatAdmin.getItemCount() - 1);

                    // A non-zero file_id means the file was accepted, so the status panel gives
                    // way to the send panel again.
                    int file_id = chatCreateResponse.file_id;
                    if(file_id!=0){
                        linearLayoutFileStatus.setVisibility(View.GONE);
                        linearLayoutSendInfoVisible(true);
                    }

                }
                else if(response.isSuccessful()==false) {
                    // A failed file upload swaps the status panel for the retry panel, leaving
                    // fileUpload ready to resend or delete.
                    if(file!=null) {
                        linearLayoutFileStatus.setVisibility(View.GONE);
                        linearLayoutSendInfoVisible(false);
                        linearLayoutFileRe.setVisibility(View.VISIBLE);
                    }

                    // The error body is read as JSON and its message is shown; a read or parse
                    // error falls back to the generic text.
                    if( response.errorBody() != null) {
                        try {
                            String jsonString = response.errorBody().string();
                            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
                            Toast.makeText(context ,
                                    context.getString(R.string.error_connect_chat_add_teacher) +" " +jsonObject.get("message") ,
                                    Toast.LENGTH_LONG).show();

                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_connect_chat_add_text), Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.error_connect_chat_add_text),
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
            @Override
            public void onFailure(Call<ChatCreate> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A failed file upload only shows the retry panel; a failed text message shows the
                // no-internet toast instead.
                if(file!=null) {
                    linearLayoutFileStatus.setVisibility(View.GONE);
                    linearLayoutSendInfoVisible(false);
                    linearLayoutFileRe.setVisibility(View.VISIBLE);
                }
                else{
                    onFailureAlert(t);
                }
            }
        });
        return false;
    }

    //Get file Name
    private String getRandomName() {
        // The first group of a random UUID, eight hex characters.
        String uuid = UUID.randomUUID().toString().split("-")[0];

        String myFormat = "yyyy-MM-dd HH:mm:ss";

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(myFormat);
        try {
            // Globals.currentDate_g is read as "yyyy-MM-dd HH:mm:ss"; when it fails to parse, the
            // device's current time set above is kept.
            date = formatter.parse(Globals.currentDate_g);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Seconds since the epoch, an underscore and the UUID part; a parsed time of 86,400,000 ms
        // gives "86400_" plus the UUID part.
        return (date.getTime() / 1000L) + "_" + uuid;
    }

    //Get the MIME type from a URL
    public static String getMimeType(String url) {
        String type = null;
        // The extension is taken from the URL form of the string, then looked up in the platform
        // MIME table; an unknown extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap
                    .getSingleton()
                    .getMimeTypeFromExtension(extension);
        }
        return type;
    }

    //Get the MIME type from a file path
    public String getMimeTypeFile(String filePath) {
        String type = null;
        // Same lookup, but the extension is the text after the last dot of the path.
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (extension != null) {
            type = MimeTypeMap
                    .getSingleton()
                    .getMimeTypeFromExtension(extension);
        }
        return type;
    }

    //Call function by id
    public void buttonClicked(View view){
        // Every handled click first fades the tapped view and closes the upload-choice panel.
        Animation animation = new AlphaAnimation(1F, 0.5F);
        view.startAnimation(animation);
        // hide the upload panel
        linearLayoutFilesUploadVisible();
        switch (view.getId()) {
            case R.id.add_chat_message_button:

                // Blank input only shows a warning; the list is scrolled to the end either way.
                if (textSent.getText().toString().isEmpty()) {
                    String titleStr = getResources().getString(R.string.alert_empty_text_sent);
                    Toast.makeText(context, titleStr, Toast.LENGTH_LONG).show();
                } else {
                    chatCreateCall(null);
                }
                recyclerView.scrollToPosition(Globals.adapterRecyclerChatAdmin.getItemCount() - 1);
                break;
            case R.id.selectPicture_button:
                // Without storage access the picture button does nothing.
                if (permissionAllowed) {
                    onPickPhoto();
                }
                break;
            case R.id.stopVoiceButton:
                stopPlayingVoice();
                break;
            case R.id.connectAgain:
                // Resetting the stored state to "NotError" and reapplying it hides the reconnect
                // button.
                Globals.errorConnectRoomShow = "NotError";
                errorConnectRoomShow();
                break;
            // Stops any preview, deletes the failed file if it is the recorded clip at
            // audioFileName, and resets the recording state and panels.
            case R.id.deleteFileButton:
                if (player != null) {
                    onPlay(false);
                }
                String fileName = audioFileName;
                File file = fileUpload;
                // Only the recorded clip is deleted from disk; an image or audio file picked from
                // the device is left in place.
                if (file.getPath().equals(fileName))
                    file.delete();
                // The state returns to idle and the retry and status panels close, so sending and
                // leaving are possible again.
                status_record = "stop";
                linearLayoutFileStatus.setVisibility(View.GONE);
                linearLayoutFileRe.setVisibility(View.GONE);
                linearLayoutSendInfoVisible(true);
                break;
            case R.id.sendFileReButton:
                // Resends the file of the failed upload.
                chatCreateCall(fileUpload);
                break;
            case R.id.sendImageButton:
                // Both upload choices open a picker and close the choice panel.
                chooseFilling("image");
                linearLayoutFilesUpload.setVisibility(View.GONE);
                break;
            case R.id.sendAudioButton:
                chooseFilling("audio");
                linearLayoutFilesUpload.setVisibility(View.GONE);
                break;
            case R.id.chatTotalSeenText:
            case R.id.chatBottom:
                recyclerView.scrollToPosition(Globals.adapterRecyclerChatAdmin.getItemCount() - 1);
                break;
            default:
                break;
        }
    }

    // show the list of files
    public void onPickPhoto() {
        // Teachers get the upload options, others pick a photo from the gallery
        if(teacherMode){
            // The panel offers the image and audio buttons handled in buttonClicked.
            linearLayoutFilesUpload.setVisibility(View.VISIBLE);
        }
        else{
            chooseFilling("image");
        }
    }

    /**
     * Kept distinct from PICKFILE_RESULT_CODE, STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE, STORAGE_PERMISSION_CODE and
     * REQUEST_RECORD_AUDIO_PERMISSION, so onActivityResult can tell the results apart.
     */
    public static final int PICK_PHOTO_CODE = 1046;

    /**
     * Images return with PICK_PHOTO_CODE and audio with PICKFILE_RESULT_CODE, and onActivityResult
     * sends both the same way; when no app can handle the pick, nothing happens.
     */
    private void chooseFilling(String fileType){

        if(fileType.equals("image")){
            // Check to make sure there is an Activity to handle intent
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(getPackageManager()) != null){
                // Bring up gallery to select a photo
                startActivityForResult(intent,PICK_PHOTO_CODE);
            }
        }
        else if(fileType.equals("audio")){
            // Check to make sure there is an Activity to handle intent
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(getPackageManager()) != null){
                // Bring up the picker to select an audio file
                startActivityForResult(intent,PICKFILE_RESULT_CODE);
            }
        }

    }

    //file sending for image, voice, or not supported message
    private void fileSending(String extension,String pathImage){
        // اگر استاد وارد چت شده باشد فایل اعم از تصویر و صدا باشد ارسال شود
        if(teacherMode){
            // Teachers may upload audio or images, and anything else only shows an
            // unsupported-file message.
            if (checkExtension(extension).equals("audio") ||
                    checkExtension(extension).equals("image")) {

                File fileWithFilePath = new File(pathImage);
                chatCreateCall(fileWithFilePath);
            } else {
                String titleStr = getResources().getString(R.string.alert_not_support_files);
                Toast.makeText(context, titleStr, Toast.LENGTH_LONG).show();
            }
        }
        // این قسمت برای دانشجو
        else {
            // Other users may upload images only; any other file gets the image-only message.
            if (checkExtension(extension).equals("image")) {
                File fileWithFilePath = new File(pathImage);

                chatCreateCall(fileWithFilePath);
            } else {
                String titleStr = getResources().getString(R.string.alert_not_support_image);
                Toast.makeText(context, titleStr, Toast.LENGTH_LONG).show();
            }
        }
    }

    // file selection with extensions
    private String checkExtension(String file_str){
        // Matching ignores case: "MP3" gives "audio", "PNG" gives "image", and "gif" or any other
        // extension gives "".
        String[] extensionImages = {"jpg", "jpeg", "png"};
        String[] extensionAudios = {"ogg", "mp3"};
        List<String> extensionImageList = Arrays.asList(extensionImages);
        List<String> extensionAudioList = Arrays.asList(extensionAudios);

        String extension = file_str.toLowerCase();

        if (extensionImageList.contains(extension)) {
            return "image";
        } else if (extensionAudioList.contains(extension)) {
            return "audio";
        } else {
            return "";
        }
    }

    //Get the image file path
    public String getPathImageFile(Uri uri) {
        // Reads the MediaStore "_data" column, which audio rows share with image rows, so this
        // path also serves picked audio files.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // Get the cursor
        Cursor cursor = getContentResolver().query(uri,
                filePathColumn, null, null, null);
        // Move to first row
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    //get the file name to check
    @Override
    public String getPathAllFile(Uri uri) {
        // Only the display name is read; the caller uses it to find the extension.
        String[] filePathColumn = {OpenableColumns.DISPLAY_NAME};

        Uri.parse(uri.getPath());
        Uri.fromFile(new File(uri.getPath()));

        // Get the cursor
        Cursor cursor = getContentResolver().query(uri,
                filePathColumn, null, null, null);

        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        return cursor.getString(nameIndex);
    }

    public String getFileDisplayName(Uri uri) {
        // Same display-name query, returning the name of the file behind the uri.
        String[] filePathColumn = {OpenableColumns.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(uri,
                filePathColumn, null, null, null);

        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        return cursor.getString(nameIndex);
    }

    /******************* play audio when sending ****************/
    private void onPlay(boolean start) {
        // Previews the recorded clip at audioFileName; when the file is gone only a message is
        // shown.
        File myFile = new File(audioFileName);
        if (myFile.exists()) {
            if (start) {
                startPlaying();
            } else {
                stopPlaying();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.delete_audio_file_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void startPlaying() {
        // Preparation is synchronous; when it fails the error is only logged.
        player = new MediaPlayer();
        try {
            player.setDataSource(audioFileName);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }

        // At the end of the clip the preview player is released through onPlay(false).
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    onPlay(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callers must check that player is not null first.
     */
    private void stopPlaying() {
        player.release();
        player = null;
    }

    /******************* recording audio and chat ****************/
    private void startRecording() {
        // Clips go to Globals.sentRecordAudioFolder under the app's root folder, which is created
        // when missing.
        pathAudio= createDirectory(getAppDirectoryRootPath()+ File.separator,Globals.sentRecordAudioFolder);

        String uuid = UUID.randomUUID().toString().split("-")[0];
        int messageCount = Globals.adapterRecyclerChatAdmin.getItemCount();

        // The name joins the current message count and a UUID part, so with 12 messages a clip
        // might be 12_a1b2c3d4.ogg.
        audioFileName = pathAudio + messageCount + "_" + uuid + ".ogg";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
        recorder.setOutputFile(audioFileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
        recorder.start();
        // Marks recording as running, so the button release knows to stop it.
        status_record = "record";
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Nothing was captured yet (released just after the half second): there is no clip to send.
            recorder.release();
            recorder = null;
            status_record = "stop";
            return;
        }
        recorder.release();
        recorder = null;
        // The finished clip is sent at once through chatCreateCall.
        status_record = "end";

        // A failed upload of this clip keeps it in fileUpload, where the delete button can remove
        // it from disk.
        chatCreateCall(new File(audioFileName));
    }

    @Override
    public void onStop() {
        // Leaving the screen releases the recorder and preview player and stops voice playback, so
        // nothing keeps the microphone or audio going in the background.
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        stopPlayingVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference lets getInstance return null once the screen is gone.
        instance = null;
    }

    //Delete files and messages
    private void alertRemovedChat(final int id){
        // The confirm listener deletes the message by id and dismisses the dialog; the other
        // button gets no listener.
        alertRemoved = new Alert(this,
                getResources().getString(R.string.alert_delete_chat_title),
                getResources().getString(R.string.alert_delete_chat_message),
                getResources().getString(R.string.exitMessage_buttonYES_text),
                getResources().getString(R.string.exitMessage_buttonNO_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeChat(id);
                        alertRemoved.dismiss();
                    }
                },null);
    }

    //dialog for sharing data
    private void alertSharingDataReceiving(){
        // Reuses the alertRemoved field; on confirm the extension is taken from the shared path
        // and the path itself is passed to fileSending as the upload path.
        alertRemoved = new Alert(this,
                getResources().getString(R.string.alert_share_data_receive_title),
                getResources().getString(R.string.alert_share_data_receive_message),
                getResources().getString(R.string.exitMessage_buttonYES_text),
                getResources().getString(R.string.exitMessage_buttonNO_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String extension = filePathUri.substring(filePathUri.lastIndexOf(".") + 1);
                        fileSending(extension,filePathUri);
                        alertRemoved.dismiss();
                    }
                },null);
    }

    private void removeChat(final int id){
        progressBar.setVisibility(View.VISIBLE);
        Call<ChatDelete> chatDeleteCall = APIChatClient.getClient().create(APIChatInterface.class).chatDelete(id, api_token);
        chatDeleteCall.enqueue(new Callback<ChatDelete>() {
            @Override
            public void onResponse(Call<ChatDelete> call, Response<ChatDelete> response) {
                progressBar.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    // A delete value of 1 means the server removed the message; the local list and
                    // adapter change only then.
                    int delete_status = response.body().data.delete;
                    if(delete_status==1){
                        int position = existElementChatTextList(Globals.chatTextList, id);
                        Globals.chatTextList.remove(position);
                        Globals.adapterRecyclerChatAdmin.notifyItemRemoved(position);
                        Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
                    }

                }else{
                    if( response.errorBody() != null) {
                        try {
                            String jsonString = response.errorBody().string();
                            // As in chatCreateCall, the error body's JSON message is shown, with a
                            // generic text when it cannot be read.
                            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

                            Toast.makeText(context ,
                                    context.getString(R.string.error_connect_chat_delete) +" " +jsonObject.get("message") ,
                                    Toast.LENGTH_LONG).show();

                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_connect_chat_delete_text), Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.error_connect_chat_delete_text), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatDelete> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The throwable is not inspected; every network failure shows the same no-internet
                // message.
                onFailureAlert(t);
            }
        });
    }

    //Show buttons
    private void linearLayoutSendInfoVisible(boolean vis){

        // false always hides the panel; true shows it for teachers and for the two "...Pv" room
        // types and the group room, and otherwise leaves it unchanged.
        if(vis) {
            if(teacherMode) {
                linearLayoutSendInfo.setVisibility(View.VISIBLE);
            }
            else{
                if(Globals.chatTypeRoom.equals("drTabariPv") ||
                        Globals.chatTypeRoom.equals("consultantPv") ||
                        Globals.chatTypeRoom.equals("group")){

                    linearLayoutSendInfo.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            linearLayoutSendInfo.setVisibility(View.GONE);
        }
    }

    // find the position of a chat in the list, -1 if absent
    private int existElementChatTextList(List<ChatListText> copyItems, int id)
    {
        // Linear scan that returns the first index whose id matches.
        for(int i = 0; i < copyItems.size() ; i++){
            if(copyItems.get(i).id==id){
                return i;
            }
        }
        return -1;
    }

    // Hide the upload panel if it is shown
    private void linearLayoutFilesUploadVisible(){
        // Used by most taps on the screen, so the choice panel closes whenever anything else is
        // touched.
        if(linearLayoutFilesUpload.getVisibility() == View.VISIBLE){
            linearLayoutFilesUpload.setVisibility(View.GONE);
        }
    }

    private void onFailureAlert(Throwable t){
        // Shows the same short no-internet message whatever the throwable is.
        Toast.makeText(context, R.string.noInternet_message,
                Toast.LENGTH_SHORT).show();
    }


    // return to the previous list unless a file is still unsent
    public void  backButtonHandler(){
        if ((linearLayoutFileRe.isShown() == false) && (linearLayoutFileStatus.isShown() == false)) {
            // Teachers go to MainActivity when Globals.resultView is true, else to the teacher
            // chat list; other users go to the teacher chat list from "channels" and to the room
            // list from the two "...Pv" types. Any other room type leaves the user here, and this
            // activity is not finished.
            if (teacherMode) {
                if(Globals.resultView) {
                    Intent  intent= new Intent(context,MainActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, ChatListTeacherActivity.class);
                    startActivity(intent);
                }
            } else {
                if (Globals.chatTypeRoom.equals("channels")) {
                    Intent intent = new Intent(context, ChatListTeacherActivity.class);
                    startActivity(intent);
                } else if (Globals.chatTypeRoom.equals("drTabariPv") ||
                            Globals.chatTypeRoom.equals("consultantPv")) {

                    Intent intent = new Intent(context, ChatListRoomsActivity.class);
                    startActivity(intent);
                }
            }
        }
        else{
            Toast.makeText(context, "فایل ارسال نشده وجود دارد."  , Toast.LENGTH_LONG).show();
        }
    }

}
