/*
 * Shows other students' results for the selected category. onCreate fills four texts from
 * Globals.categoryList at Globals.categoryIndex, including a range and a competitive average.
 * results() then fetches field consultations from the web service using Globals.token. A
 * successful reply goes to resultNumberView, which keeps the positive averages, sorts them
 * ascending and lists them with two decimals. An Unauthenticated error reopens login, other errors
 * show a toast, and a network failure shows a toast and an internet-check alert.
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

import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerConsultationOthers;
import parseh.com.conference.model.ConsultationOthers;
import parseh.com.conference.model.FieldConsultations;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResulStudentsActivity extends BaseActivity
{

	private ProgressBar progressBar;
	private RecyclerView recyclerView;
	private TextView question1,question2,question3;
	private AdapterRecyclerConsultationOthers adapterRecyler;
	private TextView question4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_test_all_result);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		question1 = (TextView) findViewById(R.id.question1);
		question2 = (TextView) findViewById(R.id.question2);
		question3 = (TextView) findViewById(R.id.question3);
		question4 = (TextView) findViewById(R.id.question4);

		// Formats to two fixed decimals, and the dot is then swapped for a slash. In a locale that
		// uses a dot, 12.5 becomes 12.50 and shows as 12/50.
		DecimalFormat formatter = new DecimalFormat("0.00");

		menu();
		question1.setText(Globals.categoryList.get(Globals.categoryIndex).title);
        // Both ends of the range are divided by factorSigma. For example, number3 = 30, number4 =
        // 45 and factorSigma = 3 give 10.00 and 15.00, displayed as 10/00 and 15/00.
        double sigma3 = Globals.categoryList.get(Globals.categoryIndex).number3/ Globals.categoryList.get(Globals.categoryIndex).factorSigma;
        double sigma4 = Globals.categoryList.get(Globals.categoryIndex).number4/ Globals.categoryList.get(Globals.categoryIndex).factorSigma;
        question2.setText(getResources().getString(R.string.question2_consulation_others)+" "+ formatter.format(sigma3).replace(".", "/")+" تا "+  formatter.format(sigma4).replace(".", "/"));

        question3.setText(getResources().getString(R.string.question3_consulation_others)+" "+ formatter.format(Globals.categoryList.get(Globals.categoryIndex).competitiveAverage).replace(".","/"));
		question4.setText(getResources().getString(R.string.question4_consulation_others));
        results();
	}

	@Override
	public void onBackPressed() {
		backButtonHandler();
	}

	private void results() {
    	 progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutFrozen(true);
         
        // A fresh service proxy is created from the shared client on each call.
        APIInterface apiService =        APIclient.getClient().create(APIInterface.class);

        // The request sends the category id and the stored token. enqueue runs it in the
        // background, and Retrofit on Android delivers the callbacks on the main thread.
        Call<ConsultationOthers> call = apiService.consultationOthers(Globals.categoryList.get(Globals.categoryIndex).id,Globals.token);
        call.enqueue(new Callback<ConsultationOthers>() {
            @Override
            public void onResponse(Call<ConsultationOthers>call, Response<ConsultationOthers> response) {
                if (response.isSuccessful())
                {
                	List<FieldConsultations> test =response.body().field_consultations;

                    resultNumberView(response.body().field_consultations);
                }else
                    {
                    try
                    {
                        String error = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        // The message is compared in its JSON form with the quotes included, so
                        // only an exact Unauthenticated message redirects to login.
                        if (parser.parse(error).getAsJsonObject().get("message").toString().equals("\"Unauthenticated.\""))
                        {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Sets the login_hide extra to true for the login screen to read.
                            intent.putExtra("login_hide", true);
                            startActivity(intent);
                        }
                        else
                            {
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
            public void onFailure(Call<ConsultationOthers>call, Throwable t) {
                // Shows the raw throwable text first. The Alert is then built with a title, a
                // message and two button labels from resources, and it is kept in no field.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_LONG).show();
                Alert alert = new Alert(
                        ResulStudentsActivity.this,
                        ResulStudentsActivity.this.getResources().getString(R.string.CheckTheInternetStatus_title),
                        ResulStudentsActivity.this.getResources().getString(R.string.CheckTheInternetStatus_message),
                        ResulStudentsActivity.this.getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        ResulStudentsActivity.this.getResources().getString(R.string.CheckTheInternetStatus_cancelButton)
                );
            }

        });
	}
	
	/**
	 * Builds display strings from the averages by dropping non-positive values, sorting the rest
	 * ascending and formatting each to two decimals. For example, averages [3.5, 0, 1.25] give
	 * ["1.25", "3.50"].
	 */
	public void resultNumberView(List<FieldConsultations> resultList) {
		List<String> results = new ArrayList<String>();
		ArrayList<Double> temp = new ArrayList<Double>();

        for (int i=0;i<resultList.size();i++)
        {
            double value = resultList.get(i).average;
            if (value > 0) temp.add(value);
        }

		// sort the positive averages ascending
		if (temp.size() > 0) Collections.sort(temp);
		for (int i = 0; i < temp.size(); i++) {
			DecimalFormat formatter = new DecimalFormat("0.00");
			results.add(formatter.format(temp.get(i)));
		}

		// An empty result still installs an adapter over an empty list, and the progress bar is
		// then hidden.
		adapterRecyler = new AdapterRecyclerConsultationOthers(results,context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		recyclerView.setAdapter(adapterRecyler);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		progressBar.setVisibility(View.GONE);
	}
	

	/**
	 * Back always starts TargetActivity rather than returning to the previous screen.
	 */
	public void backButtonHandler() {
		Intent myIntent = new Intent(context, TargetActivity.class);
		startActivity(myIntent);
	}

}
