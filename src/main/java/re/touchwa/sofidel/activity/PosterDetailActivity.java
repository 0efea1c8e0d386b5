package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.PosterDetailFragment;

/**
 * An activity representing a single poster screen on handsets. It is only a container for the
 * {@link PosterDetailFragment}.
 */
public class PosterDetailActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_detail);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.EVENTUP_posters));
		setBackActionBar();
		// As in PostersActivity, posters belong to the EventUp section.
		setActiveActivity(EventUpActivity.class);

		// On recreation the fragment manager re-adds the detail fragment itself.
		if (savedInstanceState == null) {
			PosterDetailFragment fragment = new PosterDetailFragment();
			// The intent extras, "id" among them, become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.list_container, fragment)
			.commit();
		}
	}
}
