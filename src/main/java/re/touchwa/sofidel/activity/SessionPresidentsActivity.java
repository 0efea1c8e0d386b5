package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.SpeakersDataSource;
import re.touchwa.sofidel.fragment.SessionModeratorsListFragment;

/**
 * The moderators screen listing the president of the session given as SESSION_ID instead, with the
 * same speaker selection.
 */
public class SessionPresidentsActivity extends SessionModeratorsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras become the list's arguments, so the role goes in before the list is made.
		getIntent().putExtra(SessionModeratorsListFragment.ROLE, SpeakersDataSource.PRESIDENT);
		super.onCreate(savedInstanceState);
		setActionBarTitle(getResources().getString(R.string.PRESIDENTS));
	}
}
