package re.touchwa.sofidel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.VenuesCategoriesListFragment;

/**
 * An activity listing the venue categories through a {@link VenuesCategoriesListFragment}, for
 * single-pane screens; a two-pane EventUpActivity shows the fragment itself. A category opens
 * {@link VenuesActivity}.
 */
public class VenuesCategoriesListActivity extends TWRMainActivity implements VenuesCategoriesListFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venues_categories_list);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.VENUES_title));
		// Venues have no section of their own: the EventUp section is marked active.
		setBackActionBar();
		setActiveActivity(EventUpActivity.class);

		// Only on a fresh start; on recreation the restored list fragment is kept.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new VenuesCategoriesListFragment());
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link VenuesCategoriesListFragment.Callbacks}: opens the venues of
	 * the category, as EventUpActivity does.
	 */
	@Override
	public void onCategoryVenueSelected(String item) {
		Bundle arguments = new Bundle();
		arguments.putString("CATEGORY", item);
		arguments.putSerializable("ACTIVE_CLASS", EventUpActivity.class);

		Intent intent = new Intent(this, VenuesActivity.class);
		intent.putExtras(arguments);
		startActivity(intent);
	}
}
