package re.touchwa.sofidel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.PosterDetailFragment;
import re.touchwa.sofidel.fragment.PostersListFragment;

/**
 * An activity representing a list of Posters. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link PosterDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link PostersListFragment} and the item details
 * (if present) is a {@link PosterDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link PostersListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class PostersActivity extends TWRMainActivity implements PostersListFragment.Callbacks {

	Context 	mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_posters);

		// Show the Up button in the action bar.
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.EVENTUP_posters));
		// Posters have no section of their own: a back arrow is shown and the EventUp section is
		// marked active.
		setBackActionBar();

		setActiveActivity(EventUpActivity.class);

		// Only on a fresh start; on recreation the restored list fragment is kept.
		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			PostersListFragment fragment = new PostersListFragment();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link PostersListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		
		// If we have the twoPane activity we have to create the corresponding fragment
		if(twoPane) {
			// Two-pane replaces detail_container with the poster detail; single pane opens
			// PosterDetailActivity. The id goes under "id" either way.
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			PosterDetailFragment fragment = new PosterDetailFragment();       
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			// We do it if we have the single pane
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
	        Intent intent = new Intent(this, PosterDetailActivity.class);
	        intent.putExtras(arguments);
	        startActivity(intent); 
		}
	}
}
