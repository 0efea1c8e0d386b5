package re.touchwa.sofidel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.WallListFragment;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * An activity representing the Wall section: the wall infos under the event header, each opening
 * its detail.
 */
public class WallActivity extends TWRMainActivity implements WallListFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wall);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.WALL_title));

		// Mark this section as the active one
		setActiveActivity(WallActivity.class);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new WallListFragment());
			transaction.commit();
		}
	}

	@Override
	public void onItemSelected(EventUpListObject item) {
		showInfoDetail(item, WallActivity.class);
	}
}
