/*
 * Lists the categories whose custom value matches Globals.categoryType. The category list is
 * fetched once with Globals.token and cached in Globals.categoryList for later visits. Both the
 * fresh and the cached paths go through categoryCustom, which filters the list, recomputes
 * competitive averages over the whole cache and binds the adapter. When nothing matches, a dialog
 * whose text depends on Globals.type and Globals.categoryType is shown, and closing it opens
 * MainActivity. An Unauthenticated error from the server sends the user to LoginActivity.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerCategoryTarget;
import parseh.com.conference.model.Category;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AdapterRecyclerCategoryTarget adapterRecyler;
    private ProgressBar progressBar;
    private TextView question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);


        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerView);
        question = findViewById(R.id.question);

        menu();
        Globals.computingClickable = true;

        question.setVisibility(View.VISIBLE);

        // Category type 2 and every type other than 4 get a prompt above the list; type 4 hides
        // it.
        if (Globals.categoryType.equals("2")) {
            question.setText(getResources().getString(R.string.question2_category));
        } else if(Globals.categoryType.equals("4")){
            question.setVisibility(View.GONE);
        }else{
            question.setText(getResources().getString(R.string.question1_category));
        }

        // The cache is null after SplashActivity clears it, so the first visit fetches the list
        // and later visits reuse it without a request.
        if (Globals.categoryList == null)
            categories();
        else
            categoryCustom(Globals.categoryList);
    }


    @Override
    public void onBackPressed() {

        backButtonHandler();
    }


    private void categories() {

        progressBar.setVisibility(View.VISIBLE);
        // Freezes layout and scrolling of the list while the request is in flight.
        recyclerView.setLayoutFrozen(true);

        APIInterface apiInterface = APIclient.getClient().create(APIInterface.class);
        Call<List<Category>> call = apiInterface.field(Globals.token);
        call.enqueue(new Callback<List<Category>>() {

            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {

                if (response.isSuccessful()) {

                    // Stored before filtering, so the cache holds every category, not only those
                    // of the current type.
                    Globals.categoryList = response.body();
                    categoryCustom(Globals.categoryList);

                } else {
                    String jsonString;
                    try {
                        jsonString = response.errorBody().string();
                        JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();

                        // toString serializes the JSON element with its quotes, which is why the
                        // literal is quoted. A body without a message field makes get return null,
                        // and the resulting exception falls into the catch below.
                        if (jsonObject.get("message").toString().equals("\"Unauthenticated.\"")) {
                            Intent intent=new Intent(context,LoginActivity.class);
                            intent.putExtra("login_hide",true);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException | RuntimeException e) {
                        // An error body that cannot be read, or is not JSON with a message (such
                        // as a gateway page), shows the same toast.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.error_connect_target), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // Shows the throwable's own text, then the connection alert.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                new Alert(TargetActivity.this, getResources().getString(R.string.CheckTheInternetStatus_title), getResources().getString(R.string.CheckTheInternetStatus_message), getResources().getString(R.string.CheckTheInternetStatus_okButton), getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });

    }


    public void categoryCustom(List<Category> categoryList) {

        // Matches are collected into a new list in server order; the cached list itself is not
        // filtered.
        List<Category> list = new ArrayList<>();

        for (int c = 0; c < categoryList.size(); c++) {

            // This reset applies to every category, including those filtered out.
            categoryList.get(c).layoutGraphicCompetitiveAverage = 0;

            if (categoryList.get(c).custom.equals(Globals.categoryType))
                list.add(categoryList.get(c));

        }

        if (list.size() > 0) {

            // Runs over the whole cached list rather than only the matches, so every category's
            // average is refreshed on each call.
            setCompetitiveAverage();

            adapterRecyler = new AdapterRecyclerCategoryTarget(list, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(adapterRecyler);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        } else if (Globals.type.equals("1")) {

            if (Globals.categoryType.equals("3")) {
                popupMessage(getResources().getString(R.string.alert_not_category));
            } else {
                popupMessage(getResources().getString(R.string.alert_not_category1));
            }

        } else if (Globals.type.equals("2")) {
            if (Globals.categoryType.equals("3")) {
                popupMessage(getResources().getString(R.string.alert_not_category2));
            } else {
                popupMessage(getResources().getString(R.string.alert_not_category));
            }
        }

        // Hidden on every path, including the empty one.
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Both the button and cancelling the dialog lead to MainActivity, so the user does not stay on
     * an empty list.
     */
    public void popupMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);

        builder.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                backButtonHandler();

            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backButtonHandler();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * For each category, targetSigmaDouble becomes the total of factor × sum over its courses. For
     * example, a course with factor 2 and sum 10 plus one with factor 3 and sum 4 give 20 + 12 =
     * 32. competitiveAverage then becomes that total divided by factorSigma, while a null course
     * list marks the category with -1 and skips the division.
     */
    public void setCompetitiveAverage() {

        for (int c = 0; c < Globals.categoryList.size(); c++) {

            Globals.categoryList.get(c).targetSigmaDouble = 0;

            if (Globals.categoryList.get(c).courses == null) {
                Globals.categoryList.get(c).competitiveAverage = -1;
            } else {
                for (int i = 0; i < Globals.categoryList.get(c).courses.size(); i++) {

                    Globals.categoryList.get(c).targetSigmaDouble += Globals.categoryList.get(c).courses.get(i).factor * Globals.categoryList.get(c).courses.get(i).sum;
                    // Marks a category that has courses. A non-null but empty course list never
                    // reaches this line, so its competitiveAverage keeps its previous value and is
                    // divided only if that value is non-negative.
                    Globals.categoryList.get(c).competitiveAverage = 0;


                }
            }

        }

        for (int i = 0; i < Globals.categoryList.size(); i++) {

            // factorSigma is used as delivered in the model; it is not computed here.
            if (Globals.categoryList.get(i).competitiveAverage >= 0)
                Globals.categoryList.get(i).competitiveAverage = Globals.categoryList.get(i).targetSigmaDouble / Globals.categoryList.get(i).factorSigma;

        }

    }

    /**
     * Opens MainActivity; this activity is not finished here.
     */
    public void backButtonHandler() {
        Intent intent=new Intent(context,MainActivity.class);
        startActivity(intent);
    }
}
