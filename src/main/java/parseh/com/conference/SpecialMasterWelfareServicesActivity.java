/*
 * Shows a fixed welfare-services screen inside the special-masters section, loading its layout,
 * the shared menu, and a title built from the section name and the page name.
 */
package parseh.com.conference;

import android.os.Bundle;

public class SpecialMasterWelfareServicesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_master_welfare_services);

		menu();

		viewTitlesActivity(getResources().getString(R.string.title_special_masters) + "  >  " + getResources().getString(R.string.title_special_masters_welfare_services));
	}

	public void backButtonHandler()
	{
	}

}
