package re.touchwa.sofidel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.MapsFragment;
import re.touchwa.sofidel.fragment.VenueDetailFragment;

/**
 * An activity showing the venues map, optionally filtered by category,
 * through a {@link MapsFragment}.
 */
public class MapsActivity extends TWRMainActivity implements MapsFragment.Callbacks {
	
	Context 	mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		
		// Empty string means no category filter.
		String category = "";	
		//Carico parametri
		if(getIntent().getExtras()!=null) category = getIntent().getExtras().getString("CATEGORY","");
		

		//ActionBar setup
		setDefaultActionBar();
		// No category, or the map category itself, gives the general venues title.
		if(category.equals("")||category.equals(getString(R.string.VENUES_CATEGORIES_mappa)))  
			setActionBarTitle(getResources().getString(R.string.VENUES_title));
		else {
			// Looks up a string resource by name: category "X" needs a resource VENUES_CATEGORY_X.
			// getIdentifier returns 0 when none exists, and getString then throws.
			String title = getString(getResources().getIdentifier("VENUES_CATEGORY_"+category, "string", getPackageName()));
			title+=" Maps";
			setActionBarTitle(title);
		}
		
		// Mark the EventUp section as the active one
		setActiveActivity(EventUpActivity.class);
		setBackActionBar();
		
		if (savedInstanceState == null) {
			//we have to set the first fragment
			Bundle arguments = new Bundle();
			// Passed to the fragment as is, possibly empty.
			arguments.putString("CATEGORY", category);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			MapsFragment fragment = new MapsFragment();
			fragment.setArguments(arguments);
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
		
	}
	
	/**
	 * CallBack interface for MapsFragment
	 */
	@Override
	public void onVenueSelected(String id) {
		
		// If we have the twoPane activity we have to create the corresponding fragment
		if(twoPane) {
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			VenueDetailFragment fragment = new VenueDetailFragment();       
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			// We do it if we have the single pane
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			// Null when the map was opened without a category.
			arguments.putString("CATEGORY", getIntent().getStringExtra("CATEGORY"));
	        Intent intent = new Intent(this, VenueDetailActivity.class);
	        intent.putExtras(arguments);
	        startActivity(intent); 
		}
	}
}
