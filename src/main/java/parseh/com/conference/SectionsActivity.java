/*
 * Lists the sections of the course chosen by Globals.categoryIndex and Globals.coursesIndex in a
 * right-to-left RecyclerView. Above the list it shows the latest consultation date and the
 * progress toward the course target. onCreate builds the title path and runs sum, then binds the
 * adapter straight from the sections cached in Globals.categoryList. sections fetches the list
 * from the web service through Retrofit, replaces the cached list on success and rebuilds the view
 * through sectionsCustom. On an unauthenticated error it opens LoginActivity, and on a network
 * failure it shows an Alert.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerSectionsTarget;
import parseh.com.conference.model.Consultations;
import parseh.com.conference.model.Sections;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class SectionsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView question;
    private ProgressBar progressBar;
    private AdapterRecyclerSectionsTarget adapterRecyler;
    private TextView sumSections;
    /**
     * Holds the course's sum value, which sum compares against the course's number target.
     */
    private int numberSectionsSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections);
        sumSections = (TextView) findViewById(R.id.sumSections);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        question = (TextView) findViewById(R.id.question);

        menu();

        // Both Globals indices must point at existing entries, or these list lookups throw
        // IndexOutOfBoundsException before anything is shown.
        viewTitlesActivity(
                getResources().getString(R.string.title_target_button) +
                        " > " + Globals.categoryList.get(Globals.categoryIndex).title +
                        " > " + Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).title);
        // إجمالي نتايج فصل ها
        sum();
        // Binding uses only the cached list, so no network call happens on create and the progress
        // bar is hidden at once.
        List<Sections> sections =
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections;

        adapterRecyler = new AdapterRecyclerSectionsTarget(sections, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecyler);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Replaces the default back behaviour with an explicit start of CoursesActivity.
     */
    @Override
    public void onBackPressed() {

        backButtonHandler();

    }

    // فراخوانی وب سرویس برای بازیابی گزینه ها به همراه تاریخچه مربوط به آنها
    private void sections() {

        progressBar.setVisibility(View.VISIBLE);
        // Freezes layout and scrolling while the request is in flight; the progress bar shows the
        // wait.
        recyclerView.setLayoutFrozen(true);

        APIInterface apiService = APIclient.getClient().create(APIInterface.class);

        // The course id and Globals.token go into the request; enqueue runs it asynchronously, and
        // Retrofit on Android delivers the callbacks on the main thread, so the UI can be touched
        // there.
        Call<List<Sections>> call = apiService.section(Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).id, Globals.token);
        call.enqueue(new Callback<List<Sections>>() {

            @Override
            public void onResponse(Call<List<Sections>> call, Response<List<Sections>> response) {

                if (response.isSuccessful()) {
                    // Overwrites the cached sections in Globals so later reads see the fresh list,
                    // then rebuilds the adapter from it.
                    Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections = response.body();
                    sectionsCustom();
                } else {
                    try {
                        String error = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        // The error body is parsed as a JSON object. JsonElement.toString keeps
                        // the quotes, so {"message":"Unauthenticated."} yields
                        // "\"Unauthenticated.\"", which is why the literal below includes escaped
                        // quotes.
                        JsonObject json = parser.parse(error).getAsJsonObject();
                        String errorMessage = json.get("message").toString();
                        if (errorMessage.equals("\"Unauthenticated.\"")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Opens login with the login_hide extra set to true; any other error
                            // message only shows a toast.
                            intent.putExtra("login_hide", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();// Error
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Sections>> call, Throwable t) {

                // Shows the raw throwable text, then an Alert built from the four internet-status
                // strings.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(SectionsActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton)
                );
            }
        });
    }

    // بازیابی گزينه ها ازداده ها باتوجه به انتخاب گروه اطلاعات توسط کاربر
    public void sectionsCustom() {
        // Does the same binding as onCreate, creating a fresh adapter and layout manager on every
        // call.
        List<Sections> sections =
                Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections;
        adapterRecyler = new AdapterRecyclerSectionsTarget(sections, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setAdapter(adapterRecyler);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        progressBar.setVisibility(View.GONE);
    }

    // انتخاب سابقه فصل های مربوطه
    public void sum() {

        // Collects updated_at from the first consultation of each section that has any. Sections
        // without consultations are skipped.
        List<String> sumData = new ArrayList<String>();
        numberSectionsSum = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sum;
        for (int i = 0; i < Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.size(); i++) {
            int consultationsCount = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.size();
            if (consultationsCount > 0) {
                Consultations consultations =
                        Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).sections.get(i).consultations.get(0);
                sumData.add(consultations.updated_at);
            }

        }
        // When no section has a consultation, the summary text is left as it is.
        if (sumData.size() > 0) {
            // Sorting the strings puts the latest last, provided every timestamp uses the same
            // year-month-day layout with zero-padded fields, where text order matches time order.
            Collections.sort(sumData);
            PersianDate pdate = new PersianDate();
            PersianDateFormat pdformater = new PersianDateFormat("Y/m/d");

            // Takes the last, latest string and drops everything after its first space. The date
            // part is split on "-" into year, month and day, which are set as Gregorian fields and
            // then formatted as a Persian-calendar Y/m/d string.
            String[] dateItem = sumData.get(sumData.size() - 1).split(" ");
            String date = dateItem[0];

            String[] parts = date.split("-");

            pdate.setGrgYear(Integer.valueOf(parts[0]));
            pdate.setGrgMonth(Integer.valueOf(parts[1]));
            pdate.setGrgDay(Integer.valueOf(parts[2]));
            date = pdformater.format(pdate);


            int sumTarget = Globals.categoryList.get(Globals.categoryIndex).courses.get(Globals.coursesIndex).number;
            String label1_sum_sections = getResources().getString(R.string.label1_sum_sections);

            // Below target, a second line adds the remaining count formatted without decimals.
            // With target 10 and sum 7, the text shows the label, the date and ": 7", then the
            // success label followed by "3". At or above target, the second line is blank.
            if (numberSectionsSum < sumTarget) {
                String label_success1_sum_target = getResources().getString(R.string.label_success1_sum_target);
                label_success1_sum_target = label_success1_sum_target + "  " + (new DecimalFormat("0").format(sumTarget - numberSectionsSum));
                sumSections.setText(label1_sum_sections + " " + date + " :  " + numberSectionsSum + "\n" + label_success1_sum_target);
            } else {
                sumSections.setText(label1_sum_sections + " " + date + " :  " + numberSectionsSum + "\n ");
            }
        }
    }

    /**
     * Starts CoursesActivity without calling finish here.
     */
    public void backButtonHandler() {
        Intent i = new Intent(context, CoursesActivity.class);
        startActivity(i);
    }
}
