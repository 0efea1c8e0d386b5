package re.touchwa.sofidel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.GalleryFragment;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * An activity representing the Gallery section: the gallery infos, each opening its detail.
 */
public class GalleryActivity extends TWRMainActivity implements GalleryFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.GALLERY_title));

		// Mark this section as the active one
		setActiveActivity(GalleryActivity.class);

		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.list_container, new GalleryFragment());
			transaction.commit();
		}
	}

	@Override
	public void onItemSelected(EventUpListObject item) {
		showInfoDetail(item, GalleryActivity.class);
	}
}
