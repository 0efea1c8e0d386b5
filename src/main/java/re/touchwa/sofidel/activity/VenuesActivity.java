package re.touchwa.sofidel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.VenueDetailFragment;
import re.touchwa.sofidel.fragment.VenuesListFragment;

/**
 * An activity listing the venues of the category passed as "CATEGORY" through a
 * {@link VenuesListFragment}. On handsets a venue opens {@link VenueDetailActivity}; on tablets
 * its {@link VenueDetailFragment} is shown beside the list. The maps menu item opens
 * {@link MapsActivity} for the same category.
 */
public class VenuesActivity extends TWRMainActivity implements VenuesListFragment.Callbacks {

	String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venues);

		category = getIntent().getStringExtra("CATEGORY");

		//ActionBar setup
		setDefaultActionBar();
		// Category "X" needs a string resource VENUES_CATEGORY_X, as in MapsActivity.
		setActionBarTitle(getString(getResources().getIdentifier("VENUES_CATEGORY_" + category, "string", getPackageName())));
		setBackActionBar();
		// The section the caller passes as ACTIVE_CLASS.
		setActiveActivity((Class<?>) getIntent().getSerializableExtra("ACTIVE_CLASS"));

		// Only on a fresh start; on recreation the restored list fragment is kept.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString("CATEGORY", category);
			VenuesListFragment fragment = new VenuesListFragment();
			fragment.setArguments(arguments);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link VenuesListFragment.Callbacks}
	 * indicating that the venue with the given ID was selected.
	 */
	@Override
	public void onVenueSelected(String venueID) {
		Bundle arguments = new Bundle();
		arguments.putString(VenueDetailFragment.ID, venueID);

		// If we have the twoPane activity we have to create the corresponding fragment
		if (twoPane) {
			VenueDetailFragment fragment = new VenueDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			// We do it if we have the single pane
		} else {
			arguments.putString("CATEGORY", category);
			Intent intent = new Intent(this, VenueDetailActivity.class);
			intent.putExtras(arguments);
			startActivity(intent);
		}
	}

	/**
	 * Callback method from {@link VenuesListFragment.Callbacks}: the map of the category's venues.
	 */
	@Override
	public void onMapsSelected(String category) {
		Intent intent = new Intent(this, MapsActivity.class);
		intent.putExtra("CATEGORY", category);
		startActivity(intent);
	}
}
