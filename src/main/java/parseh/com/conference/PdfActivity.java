package parseh.com.conference;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfActivity extends BaseActivity {

    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;
    Button btnShowProgress;
    private TextView txt;
    String bookName;
    private boolean progressDownload = false;
    String[] fileUrlArray;
    private DownloadFileFromURL downloadFileFromURL = null;

    public PdfActivity() {
        bookName = "Moshaver-man_1401-03-04.pdf";
        // urls: url of file in server, local path that the file is saved in
        fileUrlArray = new String[] {Globals.PDF_URL + bookName, ""};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        menu();

        viewTitlesActivity( getResources().getString(R.string.title_moshaver_man_activity) );

        // پارت مربوط به دانلود فایل
        if (Globals.pathRootFolder == null)
            Globals.pathRootFolder = creteDirectory(getAppDirectoryRootPath());

        // صفحه pdf خوانده میشود
        pdfRead();
    }

    private void pdfRead() {

        File file = existsFile();
        if (file != null) {

            Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pdfIntent.setClipData(ClipData.newRawUri("", path));
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(PdfActivity.this, "not load pdf", Toast.LENGTH_LONG).show();
            }
        }

        // در صورتیکه فایل مورد نظر پیدا نشود باید فایل از سرور گرفته شود
        else {
            downloadFileFromURL = new DownloadFileFromURL();
            downloadFileFromURL.execute(fileUrlArray);
        }
    }

    // کنترل وجود فایل در دستگاه
    private File existsFile() {
        String path = Globals.pathRootFolder + bookName;
        fileUrlArray[1] = path;
        File file = new File(path);
        if (file.exists())
            return file;
        else
            return null;
    }

    // اگر فایل وجود داشت پاک شود
    private boolean deleteFilePdf() {
        File file = existsFile();
        if (file != null)
            return file.delete();
        else
            return false;
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Showing Dialog
     * */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("لطفا صبرکنید. درحال دانلود . . .");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteFilePdf();
                        progressDownload = false;

                        backButtonHandler();
                    }
                });
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                String targetFileName = f_url[1];

                // written beside the book and given its name only once whole, so a broken or
                // cancelled download is never opened as the book
                output = new FileOutputStream( targetFileName + ".part" );

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                if (new File(targetFileName + ".part").renameTo(new File(targetFileName)))
                    return targetFileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.e("Error: ", e.getMessage());
                }
            }

            new File(f_url[1] + ".part").delete();
            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDownload = true;
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            progressDownload = false;

            // a failed download is told, and neither opened nor started again
            if (file_url != null)
                pdfRead();
            else
                Toast.makeText(PdfActivity.this, "not load pdf", Toast.LENGTH_LONG).show();
        }
    }

    // این متد دایرکتوری را ایجاد میکند
    private String creteDirectory( String pathRoot /*ادرس مسیر که آدرس ریشه است*/) {
        File folder = new File( pathRoot );

        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder.getAbsolutePath() + File.separator;
    }

    @Override
    public void onStop() {
        super.onStop();

        downloadCancel();
    }

    /**
     * On destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        downloadCancel();
    }

    private void downloadCancel() {
        // کنسل کردن دانلود فایل از سمت سرور
        if (downloadFileFromURL != null) {
            downloadFileFromURL.cancel(true);
        }
    }

    public void backButtonHandler() {
        if (!progressDownload) {
            Intent intent = new Intent(context, ChatListRoomsActivity.class) ;
            startActivity( intent );
        }
    }
}
