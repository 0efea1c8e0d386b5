package re.touchwa.sofidel.activity;

import android.os.Bundle;
import android.view.MenuItem;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.InfoDetailFragment;

/**
 * An activity representing a single Info detail screen. It is only a
 * container for the {@link InfoDetailFragment}.
 */
public class InfoDetailActivity extends TWRMainActivity {

	/**
	 * Extras key for the integer info item id, forwarded unchanged to InfoDetailFragment.
	 */
	public static final String INFO_ITEM = "INFO_ITEM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);	

		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.

		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			InfoDetailFragment fragment = new InfoDetailFragment();
			// All intent extras, including INFO_ITEM, become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.info_detail_container, fragment)
			.commit();
		}

		//ActionBar setup
		setDefaultActionBar();
		setBackActionBar();

		// This line needs extras: a launch without any throws here, outside the try below.
		if (!getIntent().getExtras().containsKey("ACTIVE_CLASS")) 
			setActiveActivity(EventUpActivity.class);
		
		// Any failure reading or casting ACTIVE_CLASS falls back to the Sessions section.
		else try {
			setActiveActivity((Class<?>)getIntent().getExtras().getSerializable("ACTIVE_CLASS"));
		}
		catch (Exception e) {
			setActiveActivity(SessionsActivity.class);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

}
