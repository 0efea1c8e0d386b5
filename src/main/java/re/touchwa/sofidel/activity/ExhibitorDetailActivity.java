package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.ExhibitorDetailFragment;

/**
 * An activity representing a single exhibitor screen on handsets. It is only a container for the
 * {@link ExhibitorDetailFragment}, which sets the exhibitor's name as the title.
 */
public class ExhibitorDetailActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibitor_detail);

		//ActionBar setup
		setDefaultActionBar();
		setBackActionBar();
		setActiveActivity(ExhibitorsActivity.class);

		// On recreation the fragment manager re-adds the detail fragment itself.
		if (savedInstanceState == null) {
			ExhibitorDetailFragment fragment = new ExhibitorDetailFragment();
			// The intent extras, "id" among them, become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.list_container, fragment)
			.commit();
		}
	}
}
