/*
 * Lists the lessons of the selected bank-test package, taken from the package list already cached
 * in Globals.bankTestList, so no request is made here. onCreate sets a three-level breadcrumb
 * title and calls lessonsCustom with Globals.bankTestPackageIndex. lessonsCustom either binds the
 * package's lessons to the adapter or, when there are none, shows a dialog whose confirm or cancel
 * returns to the packages screen. Back also returns to the packages screen.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestLessons;
import parseh.com.conference.model.BankTestLessons;

public class BankTestLessonsActivity extends BaseActivity {
    private AdapterRecyclerBankTestLessons adapterRecyler;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private int packageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_lessons);
        progressBar =  findViewById(R.id.progressbar);
        recyclerView =  findViewById(R.id.recyclerView);
        menu();
        // The package title and the lesson list both come from the entry at bankTestPackageIndex,
        // so that index must be valid for the cached list.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button)
                + " > "+ Globals.bankTestModeTitle
                + " > "+ Globals.bankTestList.get(Globals.bankTestPackageIndex).title);
        lessonsCustom(Globals.bankTestPackageIndex);
    }
    @Override
    public void onBackPressed() {
        // Back always opens the packages screen rather than using the default behaviour.
        backButtonHandler();
    }

//    ********************************************************************************************************************************************************************* lessons
    public void lessonsCustom(int position){
        // Shows the progress bar and freezes the recycler's layout while the list is bound. The
        // work runs synchronously, so the bar is hidden again at the end of the method.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutFrozen(true);
        // The lessons arrive embedded in the package entry downloaded by the packages screen.
        // Position selects which package's lessons are shown.
        List<BankTestLessons> bankTestLessons = Globals.bankTestList.get(position).lessons;
        // A package with an empty lesson list gets the "no category" dialog instead of an empty
        // list.
        if (bankTestLessons.size()>0){
            adapterRecyler = new AdapterRecyclerBankTestLessons(bankTestLessons, context);//export the data to adapter
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The list is laid out right to left, the same as the other bank-test screens.
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(adapterRecyler);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }else {popupMessage(getResources().getString(R.string.alert_not_category));}
        progressBar.setVisibility(View.GONE);
    }

//    ********************************************************************************************************************************************************************* popupMessage
    public void popupMessage(String title) {
        // Confirming or cancelling the dialog both go to the packages screen through
        // backButtonHandler.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( BankTestLessonsActivity.this);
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
    public void backButtonHandler() {Intent intent = new Intent(context, BankTestPackagesActivity.class);startActivity(intent);}
}
