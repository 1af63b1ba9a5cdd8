/*
 * Shows the film packages list and lets the user scan a QR code for a film, once the app can read
 * and write shared storage. onCreate checks storage access and either calls run at once or asks
 * for it. The grant comes back through onRequestPermissionsResult below Android 11, or through
 * onActivityResult on Android 11 and up, and both then call run. run picks the first missing step
 * in a chain kept in Globals: fetch download links, then fetch packages, then bind the list, with
 * each network success moving on to the next step. The package list, root folder path, scanned
 * code parts and barcode flag all live in Globals and are shared with the screens opened from
 * here.
 */
package parseh.com.conference;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerFilmPackages;
import parseh.com.conference.model.DownloadLink;
import parseh.com.conference.model.Packages;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilmPackagesActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Set only inside run, so the scan button works only after storage access has been confirmed
     * and loading has started.
     */
    private Boolean permissionBoolean = false;
    /**
     * Request code for the runtime permission dialog used below Android 11; its answer arrives in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    /**
     * Request code for the all-files settings screen on Android 11 and up; its result arrives in
     * onActivityResult.
     */
    private static final int STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE = 2296;
    private TextView question;
    private RelativeLayout qrcode_Layout;
    /**
     * True when this screen was relaunched after a scan. It is read from the barcodeMode_key extra
     * and, when set, makes fillPackagesFilmList go straight on to the scan result screen.
     */
    private Boolean barcodeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_packages);
        Bundle extras=getIntent().getExtras();
        // Without extras the field keeps false, so a normal launch only shows the list.
        if (extras!=null){
            barcodeMode =extras.getBoolean("barcodeMode_key");
        }

        // Cleared on every launch; onActivityResult sets it again when a valid code is scanned.
        Globals.barcodeMode =false;

        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        question=(TextView) findViewById(R.id.question);
        menu();

        Globals.computingClickable=true;

        question.setText(getResources().getString(R.string.packageFilm_question_text1));
        qrcode_Layout = (RelativeLayout) findViewById(R.id.qrcode_Layout);
        // Hidden until packagesReader has bound a list, so no scan can start before packages are
        // known.
        qrcode_Layout.setVisibility(View.GONE);

        // With access granted, data loads now; otherwise the answer to the request calls run
        // later.
        if (checkPermissionReadStorage()) {
            run();
        } else {
            requestPermission();
        }

        qrcode_Layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
                v.startAnimation(buttonClick);

                // There are three refusal cases: no storage access yet, packages never loaded
                // (null, which offers a reload), or an empty list. Only a non-empty list opens the
                // scanner, and the empty case shows the same toast as the missing-permission case.
                if (permissionBoolean) {
                    if (Globals.packagesFilmList != null) {
                        if (Globals.packagesFilmList.size() > 0) {
                            scannedBarcode();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.message_permission), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        popupMessageErrorConnection();
                    }
                }else {
                    Toast.makeText(context, getResources().getString(R.string.message_permission), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity through backButtonHandler instead of the default finish.
        backButtonHandler();
    }

    /**
     * Chooses the first step not yet done, so a return visit reuses what Globals holds. With no
     * download links it fetches them, and that request then fetches packages. With links but no
     * list it fetches packages, and with both it only binds the list. For example, after one full
     * load, reopening the screen skips both requests.
     */
    private void run(){
        permissionBoolean =true;
        if (!(Globals.downloadingLinkArray.size()>0)){
            downloadingLink();
        }else if (Globals.packagesFilmList == null){
            packagesConnection();
        }else {
            packagesReader();
        }
    }


    /**
     * Loads at once when all-files access is held. Otherwise it opens the general all-files
     * settings screen with startActivity, so no result returns here to resume loading. The return
     * value is the access state read after that screen is started.
     */
    private boolean requestForStoragePermissions() {
        if (Environment.isExternalStorageManager()) {
            run();
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Storage Permissions Denied M", Toast.LENGTH_SHORT).show();
            }
        }
        return Environment.isExternalStorageManager();
    }


    private void requestPermission() {
        // On Android 11 and up broad storage access is granted only through a settings screen, so
        // no runtime dialog is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 30 or above
            try {
                // First tries the settings page for this package and, if the device cannot open
                // it, falls back to the general list screen. Both are started with the same
                // request code.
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
            //Below android 11
            ActivityCompat.requestPermissions(FilmPackagesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }


    /**
     * Must match what requestPermission asks for: the all-files state on Android 11 and up, and
     * both read and write below it. Returns true only when every needed grant is held.
     */
    private boolean checkPermissionReadStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the runtime dialog's answer is handled here. An empty grantResults array, which
        // comes back when the request is interrupted, is ignored and nothing loads.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                boolean readExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Index 1 is write because requestPermission lists read first and write second.
                boolean writeExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (readExternalStorage && writeExternalStorage) {

                    run();
                } else {
                    Toast.makeText(FilmPackagesActivity.this, "Allow permission for storage access(r & w)!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }




    //----------------------------------------Start DownloadingInfoLink----------------------------------------
    private void downloadingLink(){
        progressBar.setVisibility(View.VISIBLE);
        // The spinner stays visible until a callback runs; Retrofit runs the call off the main
        // thread and hands the callbacks back on it.
        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<DownloadLink> call = apiInterface.link();
        call.enqueue(new Callback<DownloadLink>() {
            @Override
            public void onResponse(@NonNull Call<DownloadLink> call, @NonNull Response<DownloadLink> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // Links are stored before the packages request so that run skips this step
                    // next time, and then the chain continues.
                    Globals.downloadingLinkArray=response.body().data;
                    packagesConnection();
                }
                else {
                    try {
                        progressBar.setVisibility(View.GONE);
                        String errorMessage=response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(errorMessage).getAsJsonObject();
                        // toString of a Gson string element keeps its JSON quotes, hence the
                        // quoted literal in the comparison below.
                        String message=obj.get("message").toString();
                        // A rejected token sends the user to LoginActivity with login_hide set;
                        // any other server message shows the generic link error.
                        if (message.equals("\"Unauthenticated.\"")) {
                            Intent myIntent = new Intent(context, LoginActivity.class);
                            myIntent.putExtra("login_hide",true);
                            startActivity(myIntent);
                        }else {
                            Toast.makeText(context,getString(R.string.error_connect_link),Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        // an error page that is not JSON, or has no message, is shown as the same failure
                        e.printStackTrace();
                        Toast.makeText(context,getString(R.string.error_connect_link),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DownloadLink> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Failures with no HTTP response, such as no connection or a timeout, show the
                // exception text itself.
                Toast.makeText(getApplicationContext(),t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    //----------------------------------------Finish DownloadingInfoLink----------------------------------------


    //-----------------------------------Start Packages-----------------------------------
    private void packagesConnection(){

        progressBar.setVisibility(View.VISIBLE);
        // The list layout is frozen before packages are requested.
        recyclerView.setLayoutFrozen(true);
        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        // Sends the saved token and a fixed client type; a successful response holds the whole
        // package list.
        Call<List<Packages>> call = apiInterface.packageFilm(Globals.token,"mobile");
        call.enqueue(new Callback<List<Packages>>() {
            @Override
            public void onResponse(@NonNull Call<List<Packages>> call, @NonNull Response<List<Packages>> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // A successful body goes to fillPackagesFilmList, which stores, marks and
                    // binds it.
                    fillPackagesFilmList(response.body());
                }
                else {
                    try {
                        progressBar.setVisibility(View.GONE);
                        String errorMessage=response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(errorMessage).getAsJsonObject();
                        String message=obj.get("message").toString();
                        // Same Unauthenticated check as for the links; any other error shows the
                        // package error text.
                        if (message.equals("\"Unauthenticated.\"")) {
                            Intent myIntent = new Intent(context, LoginActivity.class);
                            myIntent.putExtra("login_hide",true);
                            startActivity(myIntent);
                        }else {
                            Toast.makeText(context,getString(R.string.error_connect_package_film),Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        // an error page that is not JSON, or has no message, is shown as the same failure
                        e.printStackTrace();
                        Toast.makeText(context,getString(R.string.error_connect_package_film),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Packages>> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),t.toString(), Toast.LENGTH_LONG).show();
            }
        });

    }


    private void packagesReader(){

        // The adapter is given Globals.packagesFilmList itself, so the flags set by
        // setStatusDownload are what it shows.
        RecyclerView.Adapter adapter = new AdapterRecyclerFilmPackages(Globals.packagesFilmList,context);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Items are laid out right to left.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Switches the prompt to its second text and shows the scan button now that packages
        // exist.
        question.setText(getResources().getString(R.string.packageFilm_question_text2));
        qrcode_Layout.setVisibility(View.VISIBLE);
    }


    /**
     * Creates only the last folder of the path (mkdir, not mkdirs) and returns its absolute path
     * with a trailing separator, so names can be appended directly. For example, a folder at
     * /x/films gives /x/films/.
     */
    private String createRootDirectory(String folderName) {

        File dir = new File(folderName);
        if (!dir.exists()){
            dir.mkdir();
        }
        return dir.getAbsolutePath()+File.separator;
    }

    /**
     * Both the confirm button and closing with back lead to backButtonHandler, so the dialog
     * always leaves for MainActivity.
     */
    public void popupMessage(String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(FilmPackagesActivity.this);
        builder.setMessage(text);
        builder.setNegativeButton("تأیید", (dialog, which) -> {
            dialog.dismiss();
            backButtonHandler();
        });

        //--- When 'back' is clicked the alert will be dismissed ---//
        builder.setOnCancelListener(dialog -> backButtonHandler());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void popupMessageErrorConnection(){

        // The confirm action reloads this screen by finishing it and starting its own intent
        // again, with no transition animation, so extras such as barcodeMode_key carry over. The
        // second listener is null.
        new Alert(FilmPackagesActivity.this,
                getResources().getString(R.string.alert_error_connection_title),
                getResources().getString(R.string.alert_error_connection_text),
                getResources().getString(R.string.alert_error_connection_YES_text),
                getResources().getString(R.string.alert_error_connection_NO_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilmPackagesActivity.this.finish();
                        FilmPackagesActivity.this.overridePendingTransition(0, 0);
                        startActivity(FilmPackagesActivity.this.getIntent());
                        FilmPackagesActivity.this.overridePendingTransition(0, 0);
                    }
                }, null);

    }

    @SuppressLint("Range")
    public void setStatusDownload(){
        for (int i=0; i< Globals.packagesFilmList.size(); i++) {
            for (int j = 0; j< Globals.packagesFilmList.get(i).lessons.size(); j++) {
                for (int k = 0; k < Globals.packagesFilmList.get(i).lessons.get(j).films.size(); k++) {
                    String path = Globals.pathFilmRootFolder + Globals.movieFolder + "/" + Globals.packagesFilmList.get(i).lessons.get(j).films.get(k).file.hash;
                    File file = new File(path);
                    if (file.exists()) {
                        Globals.packagesFilmList.get(i).lessons.get(j).films.get(k).statusDownload = true;
                    }
                }
            }
        }
    }
    //-----------------------------------Finish Packages-----------------------------------


    private void fillPackagesFilmList(List<Packages> value){
        // The root folder is resolved and created only while Globals holds no path; later loads
        // reuse the stored one.
        if (Globals.pathFilmRootFolder==null) {
            Globals.pathFilmRootFolder = createRootDirectory(getAppDirectoryFilmRootPath());
        }
        // Resets Globals.packagesIndex to 0 whenever a new list is stored.
        Globals.packagesIndex=0;
        Globals.packagesFilmList=value;
        // Marks downloads before binding so that the adapter sees the flags.
        setStatusDownload();
        packagesReader();
        // A screen relaunched for a scanned code goes on to its result once the list is filled.
        if (barcodeMode) {
            goToNext();
        }
    }


    /**
     * Hides the spinner, then opens the scan result screen in barcode mode and the lessons screen
     * otherwise.
     */
    private void goToNext() {
        progressBar.setVisibility(View.GONE);
        Intent intent;
        if (barcodeMode) {
            intent = new Intent(context, ScannedBarcodeResultActivity.class);
        }else {
            intent = new Intent(context, FilmLessonsActivity.class);
        }
        context.startActivity(intent);

    }


    private void scannedBarcode() {

        // context is cast to Activity for the ZXing integrator. The scan intent is started with
        // request code 101 so that onActivityResult can tell it apart from the settings screen.
        IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) context);
        intentIntegrator.setPrompt("Scan a QR Code");
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        Intent startScan = intentIntegrator.createScanIntent();
        startActivityForResult(startScan, 101);
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is parsed with the integrator's own request code, and the real requestCode is
        // tested inside. The storage settings branch below is reached only when this parse returns
        // non-null.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
        if (intentResult != null) {
            if (requestCode==101) {
                // Null contents means the scanner closed without reading a code.
                if (intentResult.getContents() == null) {
                    Toast.makeText(getBaseContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                } else {
                    //------ barcode link contains /movie-QRCode/ ------//
                    if (intentResult.getContents().indexOf("https://films.example/movie-QRCode/") != -1) {
                        // Keeps the text after the first /movie-QRCode/ marker and splits it into
                        // path parts. For example, a code ending in /movie-QRCode/3/7 gives ["3",
                        // "7"].
                        Globals.QRCodeSplit=intentResult.getContents().split("/movie-QRCode/", 2)[1].split("/");
                        Globals.barcodeMode =true;
                        Intent intent;
                        // Without a loaded list, this screen is relaunched in barcode mode so that
                        // it loads packages first and then goes on. With a list, the result screen
                        // opens at once.
                        if (Globals.packagesFilmList == null){
                            intent = new Intent(context, FilmPackagesActivity.class);
                            intent.putExtra("barcodeMode_key",true);
                        }else {
                            intent = new Intent(context, ScannedBarcodeResultActivity.class);
                        }
                        startActivity(intent);

                    } else {
                        Toast.makeText(context, "بارکد خوانده شده معتبر نیست.", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (requestCode == STORAGE_ALL_FILES_ACCESS_PERMISSION_CODE){
                // Re-checks the grant on return from the settings screen, since resultCode is not
                // used here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        run();
                    } else {
                        Toast.makeText(FilmPackagesActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void backButtonHandler(){
        // Starts MainActivity and leaves this screen unfinished.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }


}
