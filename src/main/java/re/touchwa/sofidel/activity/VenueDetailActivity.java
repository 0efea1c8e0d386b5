package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.VenueDetailFragment;

/**
 * An activity representing a single venue screen on handsets. It is only a container for the
 * {@link VenueDetailFragment}, which sets the venue's name as the title.
 */
public class VenueDetailActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_detail);

		//ActionBar setup
		setDefaultActionBar();
		setBackActionBar();
		setActiveActivity(EventUpActivity.class);

		// On recreation the fragment manager re-adds the detail fragment itself.
		if (savedInstanceState == null) {
			VenueDetailFragment fragment = new VenueDetailFragment();
			// The intent extras, "id" among them, become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.list_container, fragment)
			.commit();
		}
	}
}
