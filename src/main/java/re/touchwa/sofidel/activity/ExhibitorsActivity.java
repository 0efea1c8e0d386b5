package re.touchwa.sofidel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.ExhibitorDetailFragment;
import re.touchwa.sofidel.fragment.ExhibitorsListFragment;

/**
 * An activity representing a list of Exhibitors. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link ExhibitorDetailFragment} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link ExhibitorsListFragment} and the item details
 * (if present) is a {@link ExhibitorDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link ExhibitorsListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class ExhibitorsActivity extends TWRMainActivity implements ExhibitorsListFragment.Callbacks {

	Context 	mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exhibitors);
		
		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.EXHIBITORS_title));
		
		// Mark this section as the active one
		setActiveActivity(ExhibitorsActivity.class);

		// Only on a fresh start; after recreation the fragment manager restores the list fragment,
		// and adding it again would replace the restored instance.
		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			ExhibitorsListFragment fragment = new ExhibitorsListFragment();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link re.touchwa.sofidel.fragment.ExhibitorsListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		
		// If we have the twoPane activity we have to create the corresponding fragment
		if(twoPane) {
			// Two-pane shows the exhibitor detail next to the list; single pane opens a detail
			// activity. Both receive the id under the "id" key.
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			ExhibitorDetailFragment fragment = new ExhibitorDetailFragment();       
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			// We do it if we have the single pane
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
	        Intent intent = new Intent(this, ExhibitorDetailActivity.class);
	        intent.putExtras(arguments);
	        startActivity(intent); 
		}
	}
}
