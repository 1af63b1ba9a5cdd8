/*
 * Lists the chapters of one lesson from the cached test bank. onCreate builds the title from the
 * package and lesson indexes in Globals. chaptersCustom then fills a RecyclerView from
 * Globals.bankTestList, so those indexes must already be valid or the get calls throw. An empty
 * chapter list shows a dialog whose button or cancel sends the user back to the lesson list.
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

import parseh.com.conference.adapterRecycler.AdapterRecyclerBankTestChapters;
import parseh.com.conference.model.BankTestChapters;

public class BankTestChaptersActivity extends BaseActivity {

	private ProgressBar progressBar;
	private RecyclerView recyclerView;
	private AdapterRecyclerBankTestChapters adapterRecyler;
	private int lessonIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_test_chapters);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		
		menu();
		// The breadcrumb joins four parts with " > ": the bank title, the mode title, the package
		// title and the lesson title.
		viewTitlesActivity(getResources().getString(R.string.title_test_bank_button)+" > "+Globals.bankTestModeTitle+" > "+Globals.bankTestList.get(Globals.bankTestPackageIndex).title+" > "+Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(Globals.bankTestLessonIndex).title);
		chaptersCustom(Globals.bankTestLessonIndex);

	}

	@Override
	public void onBackPressed() {
		backButtonHandler();
	}
	
	public void chaptersCustom(int index) {
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setLayoutFrozen(true);

		// The index parameter picks the lesson, while the package still comes from
		// Globals.bankTestPackageIndex.
		List<BankTestChapters> chapters = Globals.bankTestList.get(Globals.bankTestPackageIndex).lessons.get(index).chapters;
		if (chapters.size() > 0)
		{
			adapterRecyler = new AdapterRecyclerBankTestChapters(chapters, context);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);

			recyclerView.setLayoutManager(layoutManager);
			// Rows are laid out right to left to match RTL text.
			recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			recyclerView.setAdapter(adapterRecyler);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
		}else popupMessage(getResources().getString(R.string.alert_not_category));

		// Loading runs synchronously from memory, so the bar is hidden in the same call that
		// showed it.
		progressBar.setVisibility(View.GONE);
	}

	public void popupMessage(String mess)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess);

		//cancel button
		String cancelBtoon = "تأیید";
		builder.setNegativeButton(cancelBtoon,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Both confirming and cancelling leave this screen, because there is
						// nothing to show without chapters.
						backButtonHandler();
					}});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				backButtonHandler();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Goes back by starting BankTestLessonsActivity anew.
	 */
	public void backButtonHandler()
	{
		Intent myIntent = new Intent(context, BankTestLessonsActivity.class);
		startActivity(myIntent);
	}


}
