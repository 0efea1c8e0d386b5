package re.touchwa.sofidel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.SessionModeratorsListFragment;
import re.touchwa.sofidel.fragment.SpeakerDetailFragment;

/**
 * An activity representing a list of moderators of session. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link SpeakerDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link SessionModeratorsListFragment} and the item details
 * (if present) is a {@link SpeakerDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link SessionModeratorsListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class SessionModeratorsActivity extends TWRMainActivity implements SessionModeratorsListFragment.Callbacks {

	Context 	mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_session_speakers);

		// Show the Up button in the action bar.
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.MODERATORS));
		setBackActionBar();

		// Moderators belong to the Sessions section, so that section is marked active.
		setActiveActivity(SessionsActivity.class);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			SessionModeratorsListFragment fragment = new SessionModeratorsListFragment();
			// The intent extras are forwarded unchanged as list arguments, so whatever identifies
			// the session must arrive in the launching intent.
			fragment.setArguments(getIntent().getExtras());
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link SessionModeratorsListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		
		// If we have the twoPane activity we have to create the corresponding fragment
		if(twoPane) {
			// Two-pane shows the speaker detail in detail_container; single pane opens
			// SpeakerDetailActivity.
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			SpeakerDetailFragment fragment = new SpeakerDetailFragment();       
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			// We do it if we have the single pane
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			// ACTIVE_CLASS is set only on the single-pane path, to keep Sessions marked active in
			// the new activity.
			arguments.putSerializable("ACTIVE_CLASS", SessionsActivity.class);
	        Intent intent = new Intent(this, SpeakerDetailActivity.class);
	        intent.putExtras(arguments);
	        startActivity(intent); 
		}
	}

	/**
	 * Home runs onBackPressed and returns true, so super never sees it; every other item goes to
	 * super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;

		default:
			return super.onOptionsItemSelected(item);

		}

		return true;
	}
}
