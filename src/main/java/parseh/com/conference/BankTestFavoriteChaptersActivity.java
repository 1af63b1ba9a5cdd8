/*
 * Shows the distinct chapters of the selected lesson that contain favourited bank-test questions.
 * It uses the favourites list that the lessons screen already downloaded into Globals, so it makes
 * no request of its own. onCreate builds a breadcrumb title from the shared Globals selections,
 * then calls chapterCustom, which collects the chapters, removes duplicates by id through
 * existElementChapters and hands them to the list adapter. An empty favourites list goes straight
 * back to the favourite lessons screen. A list with no chapters for this lesson shows a dialog,
 * and confirming or cancelling it goes back there too.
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

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestFavoriteChapters;
import parseh.com.conference.model.BankTestFavoriteChapter;
import parseh.com.conference.model.BankTestFavoriteQuestion;

public class BankTestFavoriteChaptersActivity extends BaseActivity{
    private AdapterRecyclerBankTestFavoriteChapters adapterRecyler;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_test_favorite_chapters);
        progressBar =  findViewById(R.id.progressbar);
        recyclerView =  findViewById(R.id.recyclerView);
        menu();
        // The title joins four levels with " > ": the bank test heading, the mode title, the title
        // of the package at bankTestPackageIndex and the chosen favourite lesson title. The cached
        // package list must hold an entry at that index.
        viewTitlesActivity(getResources().getString(R.string.title_test_bank_button)
                + " > "+ Globals.bankTestModeTitle
                + " > "+ Globals.bankTestList.get(Globals.bankTestPackageIndex).title
                + " > "+ Globals.bankTestFavoriteLessonTitle);
        chapterCustom(Globals.bankTestFavoriteList);
    }
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }
//    ********************************************************************************************************************************************************************* chapterFavoriteBankTest
    public void chapterCustom(List<BankTestFavoriteQuestion> bankTestFavoriteQuestionsData){
        progressBar.setVisibility(View.VISIBLE);
        // Freezes the recycler's layout and scrolling while the chapter list is built and bound.
        recyclerView.setLayoutFrozen(true);
        if (bankTestFavoriteQuestionsData.size()>0){
            List<BankTestFavoriteChapter> bankTestChapters = new ArrayList<>();
            for (int i = 0; i < Globals.bankTestFavoriteList.size(); i++){
                // Only favourites whose chapter belongs to the selected lesson are kept. For
                // example, with lesson id 5, favourites in chapters 3, 3 and 7 of lesson 5 and
                // chapter 9 of lesson 6 yield chapters 3 and 7, in first-seen order.
                if (Globals.bankTestLessonId == Globals.bankTestFavoriteList.get(i).part.chapter.lesson.id){
                    // existElementChapters returns -1 when no chapter with this id has been added
                    // yet, so each chapter is listed once.
                    if (existElementChapters(bankTestChapters, bankTestFavoriteQuestionsData.get(i).part.chapter.id) == -1){
                        bankTestChapters.add(bankTestFavoriteQuestionsData.get(i).part.chapter);
                    }
                }
            }
            if (bankTestChapters.size()>0){
                adapterRecyler = new AdapterRecyclerBankTestFavoriteChapters(bankTestChapters, context);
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
     * Scans linearly and returns the index of the first chapter with the given id, or -1 when it
     * is absent or the list is empty.
     */
    private int existElementChapters(List<BankTestFavoriteChapter> list, int chapter_id){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).id == chapter_id){return i;}
        }
        return -1;
    }
//    ********************************************************************************************************************************************************************* popupMessage
    public void popupMessage(String title) {
        // Both the confirm button and cancelling the dialog, for example with back or a tap
        // outside it, lead to backButtonHandler.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( BankTestFavoriteChaptersActivity.this);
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
    public void backButtonHandler(){Intent intent = new Intent(context, BankTestFavoriteLessonsActivity.class);startActivity(intent);}
}
