/*
 * Downloads the user's favourited bank-test questions and lists the distinct lessons among them
 * that belong to the selected package. categoriesFavoriteBankTest sends a request authorised with
 * Globals.token. On success it stores the result in Globals.bankTestFavoriteList, which the
 * chapters and parts screens later read, and passes it to categoryCustom. categoryCustom keeps
 * questions whose lesson package_id equals Globals.bankTestPackageId, removes duplicate lessons by
 * id through existElementLessons and binds them to the adapter. If nothing remains, it shows a
 * dialog that leads back to the packages screen. Error responses whose message is
 * "Unauthenticated." open the login screen; other errors show a toast.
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

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestFavoriteLessons;
import parseh.com.conference.model.BankTestFavoriteLesson;
import parseh.com.conference.model.BankTestFavoriteQuestion;
import parseh.com.conference.webService.APIInterface;
import parseh.com.conference.webService.APIclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankTestFavoriteLessonsActivity extends BaseActivity{
    private AdapterRecyclerBankTestFavoriteLessons adapterRecyler;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_favorite_lessons);
        progressBar =  findViewById(R.id.progressbar);
        recyclerView =  findViewById(R.id.recyclerView);
        menu();
        // The breadcrumb has three levels. The package title is looked up at bankTestPackageIndex
        // in the cached package list, which must already be loaded.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button)
                + " > "+ Globals.bankTestModeTitle
                + " > "+ Globals.bankTestList.get(Globals.bankTestPackageIndex).title);
        categoriesFavoriteBankTest();
    }
    @Override
    public void onBackPressed() {
        // Back does not finish this screen normally; it always opens the packages screen.
        backButtonHandler();
    }

//    ********************************************************************************************************************************************************************* lessonFavoriteBankTest
    private void categoriesFavoriteBankTest(){
        // The progress bar stays visible while the request is in flight. Only categoryCustom hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutFrozen(true);
        final APIInterface apiService;
        apiService = APIclient.getClient().create(APIInterface.class);
        // The call runs asynchronously; on Android, Retrofit delivers onResponse and onFailure on
        // the main thread, so the UI calls inside them are made there.
        Call<List<BankTestFavoriteQuestion>> call = apiService.bankTestFavorite(Globals.token);
        call.enqueue(new Callback<List<BankTestFavoriteQuestion>>() {
            @Override
            public void onResponse(Call<List<BankTestFavoriteQuestion>> call, Response<List<BankTestFavoriteQuestion>> response) {
                if(response.isSuccessful()){
                    // Each load overwrites the shared favourites list, so the chapters and parts
                    // screens reach for this latest download.
                    Globals.bankTestFavoriteList = response.body();
                    categoryCustom(Globals.bankTestFavoriteList);
                }else {
                    try {
                        // The error body is read as text and parsed as a JSON object. A non-JSON
                        // body, a body that is not an object or a missing "message" key raises a
                        // RuntimeException, which the catch below turns into the generic toast.
                        String error = response.errorBody().string();
                        JsonObject body = new JsonParser().parse(error).getAsJsonObject();
                        // JsonElement.toString keeps JSON quoting, so the comparison includes the
                        // surrounding double quotes.
                        String message = body.get("message").toString();
                        if (message.equals("\"Unauthenticated.\"")){
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Opens LoginActivity with the "login_hide" extra set to true;
                            // LoginActivity decides what that extra does.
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
            public void onFailure(Call<List<BankTestFavoriteQuestion>> call, Throwable t) {
                // A network failure shows the throwable's text as a toast, then builds an Alert
                // with the internet-status strings.
                Toast.makeText(getApplicationContext(),t.toString(),Toast.LENGTH_LONG).show();
                new Alert(BankTestFavoriteLessonsActivity.this,
                        getResources().getString(R.string.CheckTheInternetStatus_title),
                        getResources().getString(R.string.CheckTheInternetStatus_message),
                        getResources().getString(R.string.CheckTheInternetStatus_okButton),
                        getResources().getString(R.string.CheckTheInternetStatus_cancelButton));
            }
        });
    }
    public void categoryCustom(List<BankTestFavoriteQuestion> bankTestFavoriteQuestionsData){
        // An empty download and a package with no favourited lessons lead to the same "no
        // favourite" dialog.
        if (bankTestFavoriteQuestionsData.size()>0){
            List<BankTestFavoriteLesson> bankTestLessons = new ArrayList<>();
            for (int i = 0; i < bankTestFavoriteQuestionsData.size(); i++){
                // For example, with package id 2, favourites in lessons 10, 10 and 11 of package 2
                // and lesson 12 of package 3 produce lessons 10 and 11, in first-seen order.
                if (Globals.bankTestPackageId == bankTestFavoriteQuestionsData.get(i).part.chapter.lesson.package_id){
                    // -1 means no lesson with this id has been added yet, which keeps each lesson
                    // to a single row.
                    if (existElementLessons(bankTestLessons, bankTestFavoriteQuestionsData.get(i).part.chapter.lesson.id) == -1){
                        bankTestLessons.add(bankTestFavoriteQuestionsData.get(i).part.chapter.lesson);
                        }
                    }
                }
            if (bankTestLessons.size()>0){
                adapterRecyler = new AdapterRecyclerBankTestFavoriteLessons(bankTestLessons, context);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                recyclerView.setAdapter(adapterRecyler);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }else {popupMessage(getResources().getString(R.string.alert_not_favorite));}
        }else {popupMessage(getResources().getString(R.string.alert_not_favorite));}
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Scans linearly and returns the index of the first lesson with the given id, or -1 when it is
     * absent or the list is empty.
     */
    private int existElementLessons(List<BankTestFavoriteLesson> list, int lasson_id){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).id == lasson_id){return i;
            }
        }return -1;
    }

//    ********************************************************************************************************************************************************************* popupMessage
    public void popupMessage(String title) {
        // Confirming or cancelling the dialog both go to the packages screen through
        // backButtonHandler.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( BankTestFavoriteLessonsActivity.this);
        String dialogMessage = title;
        alertDialog.setMessage(dialogMessage);
        alertDialog.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();
                backButtonHandler();}});
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {backButtonHandler();}});
        alertDialog.create().show();
    }
//    ********************************************************************************************************************************************************************* backButtonHandler
    public void backButtonHandler() {
        // This activity is not finished, so it stays on the back stack below the packages screen.
        Intent intent = new Intent(context, BankTestPackagesActivity.class);
        startActivity(intent);
    }
}
