/*
 * Lists the distinct parts of the selected chapter that contain favourited bank-test questions. It
 * reads the favourites list already downloaded into Globals by the lessons screen, so it makes no
 * request of its own. onCreate sets a five-level breadcrumb title from the shared Globals
 * selections, then calls partCustom, which filters by Globals.bankTestChapterId, removes duplicate
 * parts by id through existElementParts and binds them to the adapter. An empty favourites list
 * returns straight to the favourite chapters screen. A list with no parts for this chapter shows a
 * dialog, and confirming or cancelling it returns there as well.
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

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestFavoriteParts;
import parseh.com.conference.model.BankTestFavoritePart;
import parseh.com.conference.model.BankTestFavoriteQuestion;

public class BankTestFavoritePartsActivity extends BaseActivity {
    private AdapterRecyclerBankTestFavoriteParts adapterRecyler;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_favorite_parts);
        progressBar =  findViewById(R.id.progressbar);
        recyclerView =  findViewById(R.id.recyclerView);
        menu();
        // The title adds the selected favourite chapter title after the package and lesson levels.
        // The cached package list must contain bankTestPackageIndex.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button)
                + " > "+ Globals.bankTestModeTitle
                + " > "+ Globals.bankTestList.get(Globals.bankTestPackageIndex).title
                + " > "+ Globals.bankTestFavoriteLessonTitle
                + " > "+ Globals.bankTestFavoriteChapterTitle);
        partCustom(Globals.bankTestFavoriteList);
    }
    @Override
    public void onBackPressed() {
        // Back always opens the favourite chapters screen instead of the default behaviour.
        backButtonHandler();
    }
//    ********************************************************************************************************************************************************************* partCustom
    public void partCustom(List<BankTestFavoriteQuestion> bankTestFavoriteQuestionsData){
        progressBar.setVisibility(View.VISIBLE);
        // Freezes the recycler's layout and scrolling while the part list is prepared.
        recyclerView.setLayoutFrozen(true);
        if (bankTestFavoriteQuestionsData.size()>0){
            List<BankTestFavoritePart> bankTestFavoritePart = new ArrayList<>();
            for (int i = 0; i < Globals.bankTestFavoriteList.size(); i++){
                // Keeps only favourites whose part belongs to the selected chapter. For example,
                // with chapter id 7, favourites in parts 1, 1 and 4 of chapter 7 and part 2 of
                // chapter 8 yield parts 1 and 4, in first-seen order.
                if (Globals.bankTestChapterId == Globals.bankTestFavoriteList.get(i).part.chapter.id){
                    // A return value of -1 means this part id is not yet in the list, so each part
                    // is added once.
                    if (existElementParts(bankTestFavoritePart, bankTestFavoriteQuestionsData.get(i).part.id) == -1){
                        bankTestFavoritePart.add(bankTestFavoriteQuestionsData.get(i).part);
                    }
                }
            }
            if (bankTestFavoritePart.size()>0){
                adapterRecyler = new AdapterRecyclerBankTestFavoriteParts(bankTestFavoritePart, context);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                recyclerView.setAdapter(adapterRecyler);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }else {popupMessage(getResources().getString(R.string.alert_not_favorite));}
        }else {backButtonHandler();}
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Scans linearly and returns the index of the first part with the given id, or -1 when it is
     * absent or the list is empty.
     */
    private int existElementParts(List<BankTestFavoritePart> list, int part_id){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).id == part_id){return i;}
        }return -1;
    }
//    ********************************************************************************************************************************************************************* popupMessage
    public void popupMessage(String title) {
        // Confirming or cancelling the dialog both lead to the favourite chapters screen through
        // backButtonHandler.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( BankTestFavoritePartsActivity.this);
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
    public void backButtonHandler(){Intent intent = new Intent(context, BankTestFavoriteChaptersActivity.class);startActivity(intent);}
}
