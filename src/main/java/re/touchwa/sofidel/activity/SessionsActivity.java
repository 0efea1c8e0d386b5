package re.touchwa.sofidel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.SessionDetailFragment;
import re.touchwa.sofidel.fragment.SessionsListFragment;

/**
 * An activity representing the list of sessions. On handsets a touched session
 * leads to a {@link SessionDetailActivity}; on tablets the list and the
 * {@link SessionDetailFragment} are shown side-by-side.
 * <p>
 * The list is a {@link SessionsListFragment}, which gets the intent extras as
 * its arguments, so the same screen lists one speaker's sessions when they
 * carry {@link SessionsListFragment#SPEAKER_ID} (see {@link SpeakerSessionsActivity}).
 */
public class SessionsActivity extends TWRMainActivity implements SessionsListFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sessions);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.SESSIONS_title));

		// Mark this section as the active one
		setActiveActivity(SessionsActivity.class);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			SessionsListFragment fragment = new SessionsListFragment();
			fragment.setArguments(getIntent().getExtras());
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link SessionsListFragment.Callbacks}
	 * indicating that the session with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		Bundle arguments = new Bundle();
		arguments.putString(SessionDetailFragment.ID, id);

		if (twoPane) {
			SessionDetailFragment fragment = new SessionDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
		} else {
			Intent intent = new Intent(this, SessionDetailActivity.class);
			intent.putExtras(arguments);
			startActivity(intent);
		}
	}
}
