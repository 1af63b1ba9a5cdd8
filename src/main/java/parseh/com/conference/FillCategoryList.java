/*
 * Loads the course list of the currently selected category from the web service, stores it on that
 * category in Globals.categoryList, and reports the outcome through an optional listener. Either
 * constructor starts the request at once. The constructor that takes a position also recomputes
 * weighted averages and course times across all categories, and passes the position back unchanged
 * to onDataLoaded. A failed reply ends in a login screen when the reply is unauthenticated, a
 * toast for other error replies, or a toast plus an internet-status alert when the call itself
 * fails; in each failure case the listener gets error true.
 */
package parseh.com.conference;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import parseh.com.conference.adapterRecycler.AdapterRecyclerCategoryTarget;
import parseh.com.conference.model.Courses;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FillCategoryList {

    AdapterRecyclerCategoryTarget adapterRecyclerCategoryTarget;
    Context context;
    /**
     * Only passed back to the listener; the one-argument constructor leaves it at 0.
     */
    int position;

    public FillCategoryList(Context context, int position) {
        this.context = context;
        this.position = position;
        call_fun(true);
    }

    public FillCategoryList(Context context) {
        this.context = context;
        call_fun(false);
    }

    /**
     * The request runs asynchronously, so a listener set with setCustomObjectListener right after
     * construction is in place by the time the reply is handled.
     */
    private void call_fun(final boolean callSetCompetitiveAverage) {

        APIInterface apiService = APIclient.getClient().create(APIInterface.class);
        // The category id and the token are read from Globals at request time.
        Call<List<Courses>> call = apiService.courseSection(Globals.categoryList.get(Globals.categoryIndex).id, Globals.token);
        call.enqueue(new Callback<List<Courses>>() {

            @Override
            public void onResponse(Call<List<Courses>> call, Response<List<Courses>> response) {

                if (response.isSuccessful()) {

                    // Globals.categoryIndex is read again here, so the courses are stored on
                    // whichever category is selected when the reply arrives.
                    Globals.categoryList.get(Globals.categoryIndex).courses = response.body();

                    // The averages are computed after the store so that the new course list of the
                    // current category is counted.
                    if (callSetCompetitiveAverage)
                        setCompetitiveAverage();

                    // This is set after setCompetitiveAverage, which clears the flag, so the
                    // loaded category always ends with it at 1.
                    Globals.categoryList.get(Globals.categoryIndex).layoutGraphicCompetitiveAverage = 1;

                    if (listener != null) {
                        listener.onDataLoaded(false, position);
                    }

                } else {

                    // The listener is told about the error before the error body is parsed.
                    if (listener != null) {
                        listener.onDataLoaded(true, position);
                    }

                    ResponseBody errorBody = response.errorBody();

                    try {
                        //converting errorBody from json to string data for get string message
                        String errorBodyJson = errorBody.string();

                        JsonParser parse = new JsonParser();
                        JsonObject json_error_message = parse.parse(errorBodyJson).getAsJsonObject();

                        // toString keeps the JSON quotes around the text, which is why the
                        // comparison below includes them.
                        String message = json_error_message.get("message").toString();

                        if (message.equals("\"Unauthenticated.\"")) {

                            //go to login page
                            Intent goto_login_page = new Intent(context, LoginActivity.class);
                            goto_login_page.putExtra("login_hide", true);
                            context.startActivity(goto_login_page);

                        } else {

                            Toast.makeText(context, context.getResources().getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();

                        }
                    } catch (IOException | RuntimeException e) {
                        // An error body that is not JSON with a message, such as a gateway page,
                        // shows the same toast.
                        e.printStackTrace();
                        Toast.makeText(context, context.getResources().getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<Courses>> call, Throwable t) {

                if (listener != null) {
                    listener.onDataLoaded(true, position);
                }

                Toast.makeText(context, t.toString(), Toast.LENGTH_LONG).show();

                // The cast requires the context given to the constructor to be a BaseActivity; the
                // Alert is built with the internet-check texts and is not kept.
                Alert alert = new Alert(((BaseActivity) context),
                        context.getResources().getString(R.string.CheckTheInternetStatus_title),
                        context.getResources().getString(R.string.CheckTheInternetStatus_message),
                        context.getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        context.getResources().getString(R.string.CheckTheInternetStatus_cancelButton)
                );
            }
        });

    }

    /**
     * Works over every category, not only the selected one, in three passes: sum the factors and
     * weighted sums, divide to get averages, then rebuild per-course times.
     */
    public void setCompetitiveAverage() {

        for (int i = 0; i < Globals.categoryList.size(); i++) {

            // The sums restart from zero on each call, so repeated loads do not add up.
            Globals.categoryList.get(i).factorSigma = 0;
            Globals.categoryList.get(i).targetSigmaDouble = 0;
            Globals.categoryList.get(Globals.categoryIndex).layoutGraphicCompetitiveAverage = 0;

            if (Globals.categoryList.get(i).courses == null) {
                // -1 marks a category whose courses were never loaded, so the averaging pass skips
                // it.
                Globals.categoryList.get(i).competitiveAverage = -1;
            } else {
                for (int j = 0; j < Globals.categoryList.get(i).courses.size(); j++) {

                    Globals.categoryList.get(i).factorSigma += Globals.categoryList.get(i).courses.get(j).factor;

                    // Each course adds factor times sum, so factors 2 and 3 with sums 10 and 20
                    // give 20 + 60 = 80 here and a factorSigma of 5.
                    Globals.categoryList.get(i).targetSigmaDouble += (Globals.categoryList.get(i).courses.get(j).factor) * (Globals.categoryList.get(i).courses.get(j).sum);

                    Globals.categoryList.get(i).competitiveAverage = 0;

                }
            }
        }

        for (int i = 0; i < Globals.categoryList.size(); i++) {

            if (Globals.categoryList.get(i).competitiveAverage >= 0) {
                // This is the weighted mean of the course sums; with the numbers above, 80 / 5 =
                // 16.
                Globals.categoryList.get(i).competitiveAverage = Globals.categoryList.get(i).targetSigmaDouble / Globals.categoryList.get(i).factorSigma;
            }
        }

        for (int i = 0; i < Globals.categoryList.size(); i++) {

            if (Globals.categoryList.get(i).courses != null) {

                for (int j = 0; j < Globals.categoryList.get(i).courses.size(); j++) {

                    // A course's time is rebuilt as the total of the first consultation's time in
                    // each section; a section with no consultations adds nothing, so sections with
                    // 5, none and 7 give 12.
                    Globals.categoryList.get(i).courses.get(j).time = 0;
                    for (int k = 0; k < Globals.categoryList.get(i).courses.get(j).sections.size(); k++) {

                        if (Globals.categoryList.get(i).courses.get(j).sections.get(k).consultations.size() > 0) {

                            Globals.categoryList.get(i).courses.get(j).time += Globals.categoryList.get(i).courses.get(j).sections.get(k).consultations.get(0).time;

                        }
                    }
                }
            }
        }
    }

    /**
     * Stays null until setCustomObjectListener is called, and every call site checks for null.
     */
    private FillCategoryList.MyCustomObjectListener listener = null;

    //Define the listener interface
    public interface MyCustomObjectListener {
        public void onObjectReady(String title);
        /**
         * error is true after an unsuccessful reply or a failed call, and false after the courses
         * are stored.
         */
        public void onDataLoaded(Boolean error, int position);
    }

    //Define the method that allows the parent activity or fragment to define the listener
    public void setCustomObjectListener(FillCategoryList.MyCustomObjectListener listener) {
        this.listener = listener;
    }
}
