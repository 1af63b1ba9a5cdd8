/*
 * Shows the bank-test packages, the top level of the bank-test screens, and fills the shared
 * Globals.bankTestList. The lessons and favourites screens index into that list through
 * bankTestPackageIndex. onCreate downloads the packages only when no list is cached yet; otherwise
 * it binds the cached list straight away through categoryCustom. The download runs asynchronously
 * with Globals.token. On success it stores the list and calls categoryCustom. An
 * "Unauthenticated." error message opens the login screen, and other errors or network failures
 * show a toast or an internet-status alert. An empty package list shows a dialog whose confirm or
 * cancel goes to the test type screen, which is also where back leads.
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
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestPackages;
import parseh.com.conference.model.BankTestPackages;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankTestPackagesActivity extends BaseActivity {
    private AdapterRecyclerBankTestPackages adapterRecyler;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_packages);
        progressBar =  findViewById(R.id.progressbar);
        recyclerView =  findViewById(R.id.recyclerView);
        menu();
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button));
        // The cached list is reused whenever it is set, so packages are downloaded once per
        // process, unless some other code clears Globals.bankTestList.
        if ( Globals.bankTestList == null){
            categories();
        }else{
            categoryCustom(Globals.bankTestList);
        }
    }
    @Override
    public void onBackPressed() {backButtonHandler();}
//    ********************************************************************************************************************************************************************* category
        private void categories(){
            // The progress bar stays visible during the request, and only categoryCustom hides it.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setLayoutFrozen(true);
            final APIInterface apiService;
            apiService = APIclient.getClient().create(APIInterface.class);
            // The request is authorised with the shared Globals.token. Retrofit runs it off the
            // main thread and delivers the callbacks on the main thread on Android.
            Call<List<BankTestPackages>> call = apiService.bankTestPackages(Globals.token);
            call.enqueue(new Callback<List<BankTestPackages>>() {
                @Override
                public void onResponse(Call<List<BankTestPackages>> call, Response<List<BankTestPackages>> response) {
                    if(response.isSuccessful()){
                        // Stores the downloaded packages globally so later visits and the lessons
                        // screens read them without a new request.
                        Globals.bankTestList = response.body();
                        categoryCustom(Globals.bankTestList);
                    }else {
                        try {
                            // The error body is read as text and parsed as a JSON object. A
                            // non-JSON body, a body that is not an object or a missing "message"
                            // key throws a RuntimeException, which the catch turns into the
                            // generic toast.
                            String error = response.errorBody().string();
                            JsonObject body = new JsonParser().parse(error).getAsJsonObject();
                            // JsonElement.toString keeps the JSON quotes, so the expected value
                            // below includes its surrounding double quotes.
                            String message = body.get("message").toString();
                            if (message.equals("\"Unauthenticated.\"")){
                                Intent intent = new Intent(context, LoginActivity.class);
                                // Opens LoginActivity with the "login_hide" extra set to true; its
                                // meaning is decided by LoginActivity.
                                intent.putExtra("login_hide", true);
                                startActivity(intent);
                            }else {
                                Toast.makeText(context, getString(R.string.error_connect_banktest_pack), Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(R.string.error_connect_banktest_pack), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                @Override
                public void onFailure(Call<List<BankTestPackages>> call, Throwable t) {
                    // A network failure shows the throwable's text as a toast, then builds an
                    // Alert with the internet-status title, message and button strings.
                    Toast.makeText(getApplicationContext(),t.toString(),Toast.LENGTH_LONG).show();
                    new Alert(BankTestPackagesActivity.this,
                            getResources().getString(R.string.CheckTheInternetStatus_title),
                            getResources().getString(R.string.CheckTheInternetStatus_message),
                            getResources().getString(R.string.CheckTheInternetStatus_okButton),
                            getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
                }
            });
    }
    /**
     * Called both with the cached list and with a fresh download. It binds a non-empty list to the
     * adapter or shows the "no category" dialog, then hides the progress bar.
     */
    public void categoryCustom(List<BankTestPackages> bankTestPackage){
        if ( bankTestPackage.size()>0){
            adapterRecyler = new AdapterRecyclerBankTestPackages(bankTestPackage, context);//export the data to adapter
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Lays the list out right to left, matching the other bank-test screens.
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(adapterRecyler);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }else {popupMessage(getResources().getString(R.string.alert_not_category));}
        progressBar.setVisibility(View.GONE);

    }

//    ********************************************************************************************************************************************************************* popupMessage
    public void popupMessage(String title) {
        // Confirming or cancelling the dialog both lead to the test type screen through
        // backButtonHandler.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( BankTestPackagesActivity.this);
        String dialogMessage = title;
        alertDialog.setMessage(dialogMessage);
        alertDialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();
                backButtonHandler();}});
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backButtonHandler();}});
        alertDialog.create().show();
    }
//    ********************************************************************************************************************************************************************* backButtonHandler
    public void backButtonHandler() {Intent intent = new Intent(context, TypeTestsActivity.class);startActivity(intent);}
//    ********************************************************************************************************************************************************************* allResult
    private void allResult(View view){
    }
}
