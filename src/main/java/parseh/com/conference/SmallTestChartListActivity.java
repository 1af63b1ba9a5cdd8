/*
 * Lists the packages that have chapter quiz results, as the entry to the small-test charts. If
 * Globals.exam_results is null, it fetches the status from the API with Globals.token, keeps type
 * 2 results that have a part, and reduces them to one entry per chapter. It then collects the
 * distinct packages into Globals.examResultGroupPackage; otherwise the cached lists are reused.
 * categoryCustom fills the RecyclerView, or shows a dialog that leads back to TypeChartActivity
 * when there are no packages.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerSmallTestChartPackages;
import parseh.com.conference.model.ExamResultPackage;
import parseh.com.conference.model.ExamResults;
import parseh.com.conference.model.Status;
import parseh.com.conference.model.StatusBody;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmallTestChartListActivity  extends BaseActivity {

    /**
     * Shown while the request runs; categoryCustom hides it.
     */
    private ProgressBar progressBar;


    private RecyclerView recyclerView;
    private AdapterRecyclerSmallTestChartPackages adapterRecyler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_test_chart_list);

        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerView);


        menu();

        viewTitlesActivity(getResources().getString(R.string.title_chart_target_button) + " > " +
                getResources().getString(R.string.title_small_chart_button));


        // call Status
        if(Globals.exam_results == null)
        {
            // Globals.exam_results is set on the first successful response, so later visits skip
            // the network and reuse the grouped lists already in Globals.
            smallTestChart();
        }
        else
        {
            categoryCustom();
        }
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void smallTestChart()
    {
        Call<Status> callRetrofit;
        APIInterface apiService = APIclient.getClient().create(APIInterface.class);

        progressBar.setVisibility(View.VISIBLE);

        // Stops layout and scrolling of the list while the request is pending.
        recyclerView.setLayoutFrozen(true);

        // enqueue runs the call in the background, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the UI can be touched there.
        callRetrofit = apiService.status(Globals.token);
        callRetrofit.enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {

                if (response.isSuccessful()) {
                    Status status = response.body();
                    StatusBody data = response.body().data;
                    // The raw list is cached in Globals before grouping; the other screens read
                    // the grouped lists built below.
                    Globals.exam_results = response.body().data.exam_results;

                    // Group By Chapter
                    Globals.examResultGroupChapter = new ArrayList<ExamResults>();
                    Globals.examResultGroupPackage = new ArrayList<ExamResultPackage>();

                    // Entries with the same chapter id share one slot, and a later entry replaces
                    // the earlier one. If chapter 5 appears at positions 2 and 7, the slot first
                    // made by position 2 ends up holding position 7's entry.
                    for(int i = 0 ; i < Globals.exam_results.size() ; i++)
                    {
                        // type = 2 سوالات فصلی
                        if((Globals.exam_results.get(i).part != null) && (Globals.exam_results.get(i).type == 2 ))
                        {
                            int index_ExamResultChapter = existElementExamResultChapter(Globals.examResultGroupChapter , Globals.exam_results.get(i).part.chapter.id);
                            ExamResults examResults = Globals.exam_results.get(i);
                            if(index_ExamResultChapter == -1)
                            {
                                Globals.examResultGroupChapter.add(examResults);
                            }
                            else
                            {
                                Globals.examResultGroupChapter.set(index_ExamResultChapter,examResults);
                            }
                        }
                    }

                    // Group by Package
                    for(int i = 0 ; i < Globals.examResultGroupChapter.size() ; i++)
                    {
                        if(existElementExamResultPackage(Globals.examResultGroupPackage , Globals.examResultGroupChapter.get(i).part.chapter.lesson._package.id) == false)
                        {
                            Globals.examResultGroupPackage.add(Globals.examResultGroupChapter.get(i).part.chapter.lesson._package);
                        }
                    }

                    // Called inside the callback so the list is built only after the grouped data
                    // exists.
                    categoryCustom();

                } else {
                    try {
                        String erroeBody = response.errorBody().string();
                        // toString on a JSON string value keeps its quotes, which is why the
                        // comparison below includes escaped quotes around Unauthenticated.
                        JsonObject json = new JsonParser().parse(erroeBody).getAsJsonObject();
                        String error = json.get("message").toString();
                        if (error.equals("\"Unauthenticated.\"")) {
                            Intent login =
                                    new Intent(context, LoginActivity.class);
                            login.putExtra("login_hide" , true);
                            startActivity(login);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException | RuntimeException e) {
                        // An error body that is not JSON with a message, such as a gateway page,
                        // shows the same toast.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                    }


                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                // onFailure covers transport errors such as no connection. It shows the exception
                // text, then builds an Alert with the internet-check strings.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();

                new Alert(SmallTestChartListActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton),getResources().getString(R.string.CheckTheInternetStatus_cancelButton));


            }
        });
    }

    public void categoryCustom()
    {
        // An empty package list means no chapter quiz results, and the dialog then sends the user
        // back.
        if(Globals.examResultGroupPackage.size()>0) {

            adapterRecyler = new AdapterRecyclerSmallTestChartPackages(Globals.examResultGroupPackage, context);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // The list is laid out right to left.
            recyclerView.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(adapterRecyler);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }
        else
        {
            popupMessage(getResources().getString(R.string.alert_not_category));
        }

        // The progress bar is hidden on both branches.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns true as soon as a package with the same id is found.
     */
    private boolean existElementExamResultPackage(List<ExamResultPackage> listExamResultPackage, int packageId) {
        boolean flag = false;
        for(int i = 0 ; i< listExamResultPackage.size() ; i++)
        {
            if(listExamResultPackage.get(i).id == packageId)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Returns the index of the first entry with the given chapter id, or -1 if there is none.
     */
    private int existElementExamResultChapter(List<ExamResults> listExamResultChapter,int chapterId) {
        int index = -1;
        for(int i = 0 ; i< listExamResultChapter.size() ; i++)
        {
            if(listExamResultChapter.get(i).part.chapter.id == chapterId)
            {
                index = i;
                break;
            }
        }

        return index;
    }

    public void popupMessage(String messageError)
    {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage(messageError);

        // Both the button and cancelling the dialog, for example with Back, lead to
        // backButtonHandler, so the screen is left whichever way the dialog closes.
        dlgAlert.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                backButtonHandler();
            }
        });
        dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                backButtonHandler();
            }
        });
        dlgAlert.create().show();
    }

    /**
     * Goes to TypeChartActivity by starting it as a new activity.
     */
    public void backButtonHandler()
    {
        Intent targetBoard = new Intent(context, TypeChartActivity.class);
        startActivity(targetBoard);
    }
}
