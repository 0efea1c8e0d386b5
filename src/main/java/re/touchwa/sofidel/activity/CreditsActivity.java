package re.touchwa.sofidel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.CreditsDetailFragment;

/**
 * An activity representing the Credits section: the event's credits page.
 */
public class CreditsActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credits);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.CREDITS_title));

		// Mark this section as the active one
		setActiveActivity(CreditsActivity.class);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new CreditsDetailFragment());
			transaction.commit();
		}
	}
}
