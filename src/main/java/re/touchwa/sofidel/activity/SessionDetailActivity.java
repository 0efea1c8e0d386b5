package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.SessionDetailFragment;

/**
 * An activity representing a single session screen on handsets. It is only a container for the
 * {@link SessionDetailFragment}, which sets the session's name as the title.
 */
public class SessionDetailActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_detail);

		//ActionBar setup
		setDefaultActionBar();
		setBackActionBar();
		setActiveActivity(SessionsActivity.class);

		// On recreation the fragment manager re-adds the detail fragment itself.
		if (savedInstanceState == null) {
			SessionDetailFragment fragment = new SessionDetailFragment();
			// The intent extras, "id" among them, become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.list_container, fragment)
			.commit();
		}
	}
}
