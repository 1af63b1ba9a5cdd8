/*
 * Shows the parts of the bank-test chapter chosen through the Globals package, lesson and chapter
 * indices, each marked with the user's score. onCreate builds the breadcrumb title and calls
 * bankTestParts. bankTestParts fetches the user's status from the web service, copies each
 * matching exam result's _true value onto the parts held in Globals.bankTestList, and hands the
 * list to partsCustom for display. The scores are written into the shared Globals list itself, so
 * other code reading that list sees them. Back presses, and leaving the empty-list dialog, start
 * the chapter list screen.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestParts;
import parseh.com.conference.model.BankTestParts;
import parseh.com.conference.model.ExamResults;
import parseh.com.conference.model.Status;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankTestPartsActivity extends BaseActivity {

    @NonNull
    private ProgressBar progressBar;

    @NonNull
    private RecyclerView recyclerView;

    private AdapterRecyclerBankTestParts adapterRecyler;

    private int lessonIndex;

    /**
     * Exam results from the latest status response; replaced on each successful call in
     * bankTestParts.
     */
    private List<ExamResults> exam_results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_parts);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerView);
        menu();

        // Each Globals index must already point at a valid entry in bankTestList, or List.get
        // throws here. The last separator has two spaces on each side, and viewTitlesActivity
        // still splits on " > ", so the shown title keeps those spaces, for example "Lesson  >
        // Chapter".
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button) + " > " + Globals.bankTestModeTitle + " > "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).title + " > "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).title + "  >  "
                + Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).title
        );

        // The list appears only after the asynchronous status request returns; until then the
        // progress bar is visible.
        bankTestParts();
    }

    /**
     * Back starts the chapter list through backButtonHandler instead of the default behaviour.
     */
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void bankTestParts() {
        progressBar.setVisibility(View.VISIBLE);
        // A new service proxy is created for each call, and Globals.token authorises the request.
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);
        Call<Status> call = apiService.status(Globals.token);
        call.enqueue(new Callback<Status>() {
            @Override
            public void onResponse(@NonNull Call<Status> call, @NonNull Response<Status> response) {
                if (response.isSuccessful()) {
                    exam_results = response.body().data.exam_results;
                    List<BankTestParts> bankTestParts;
                    // This is the list held inside Globals.bankTestList, so the scores written
                    // below stay on those objects after this screen.
                    bankTestParts = Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).chapters.get(Globals.bankTestChapterIndex).parts;
                    // Every part is reset to 0 first, so a part with no matching result shows no
                    // score left over from an earlier fetch.
                    for (int j = 0; j < bankTestParts.size(); j++) {
                        bankTestParts.get(j).trueAnswer = 0;
                    }
                    // Only results that have a part and type 1 count. When several results match
                    // the same part id, the later one in exam_results wins, because each match
                    // overwrites trueAnswer: results (part 7, _true 3) then (part 7, _true 5)
                    // leave part 7 at 5.
                    for (int i = 0; i < exam_results.size(); i++) {
                        if (exam_results.get(i).part != null) {
                            if (exam_results.get(i).type == 1 ) {
                                for (int j = 0; j < bankTestParts.size(); j++) {
                                    if (exam_results.get(i).part.id == bankTestParts.get(j).id) {
                                        bankTestParts.get(j).trueAnswer = exam_results.get(i)._true;
                                    }
                                }
                            }
                        }
                    }
                    partsCustom(bankTestParts);
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String errorBody = response.errorBody().string();
                        JsonObject object = new JsonParser().parse(errorBody).getAsJsonObject();
                        // JsonElement.toString() keeps the JSON quotes around a string value,
                        // hence the quoted literal. An unauthenticated reply opens LoginActivity
                        // with login_hide set; any other error body shows a toast.
                        if (object.get("message").toString().equals("\"Unauthenticated.\"")) {
                            Intent myIntent = new Intent(context, LoginActivity.class);
                            myIntent.putExtra("login_hide", true);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Status> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Shows the throwable's text as a toast, then the connection-check Alert built
                // from the four string resources.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(BankTestPartsActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }

    /**
     * Builds a vertical right-to-left list from the parts. An empty list shows a dialog instead,
     * and leaving that dialog returns to the chapter list.
     */
    public void partsCustom(List<BankTestParts> bankTestParts) {
        recyclerView.setLayoutFrozen(true);
        if (bankTestParts.size() > 0) {
            adapterRecyler = new AdapterRecyclerBankTestParts(bankTestParts, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(adapterRecyler);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            popupMessage(getResources().getString(R.string.alert_not_category));
        }
    }

    public void popupMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        // Pressing the button and cancelling the dialog both call backButtonHandler.
        dialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                backButtonHandler();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(@NonNull DialogInterface dialog) {
                backButtonHandler();
            }
        });
        dialog.create().show();
    }

    /**
     * Starts BankTestChaptersActivity without calling finish(), so this activity is not closed
     * here.
     */
    public void backButtonHandler() {
        Intent myIntent = new Intent(context, BankTestChaptersActivity.class);
        startActivity(myIntent);
    }
}
