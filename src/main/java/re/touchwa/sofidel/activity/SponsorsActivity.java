package re.touchwa.sofidel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.SponsorsListFragment;
import re.touchwa.sofidel.fragment.WebViewFragment;
import re.touchwa.sofidel.model.Sponsor;

/**
 * An activity representing the list of Sponsors. A selected sponsor's website opens in a
 * {@link WebViewFragment}: beside the list on tablets, in place of the list (back returns to it)
 * on handsets.
 */
public class SponsorsActivity extends TWRMainActivity implements SponsorsListFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sponsors);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.SPONSORS_title));

		// Mark this section as the active one
		setActiveActivity(SponsorsActivity.class);

		// Update the navigation icon and the title when the back stack changes
		getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new SponsorsListFragment());
			transaction.commit();
		}
	}

	/**
	 * While a website replaces the list the back arrow is shown; back at the list the arrow goes
	 * and the section title, replaced by the sponsor's name, comes back.
	 */
	FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				setBackActionBar();
			} else {
				toolbar.setNavigationIcon(null);
				setActionBarTitle(getResources().getString(R.string.SPONSORS_title));
			}
		}
	};

	/**
	 * Callback method from {@link SponsorsListFragment.Callbacks}: opens the sponsor's website,
	 * with the same arguments as EventUpActivity.onSponsorSelected.
	 */
	@Override
	public void onSponsorSelected(Sponsor item) {
		Bundle arguments = new Bundle();
		arguments.putString("URL", item.getWebsite());
		arguments.putString("TITLE", item.getName());
		arguments.putSerializable("ACTIVE_CLASS", SponsorsActivity.class);

		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(arguments);
		if (twoPane) {
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.list_container, fragment)
					.addToBackStack(null).commit();
		}
	}
}
