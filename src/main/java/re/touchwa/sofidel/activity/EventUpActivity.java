/*
 * Runs the main event screen. On creation it looks up the configured event to title the action bar
 * and puts the list fragment into the list container. It then routes selections from the list,
 * sponsor, venue-category and survey fragments. Each route either swaps a fragment into the detail
 * container when twoPane is set, or starts a separate activity. A survey selection first fetches
 * poll details on a background task through the shared poll request singleton, and only then shows
 * the detail fragment or an error. A back-stack listener keeps the toolbar navigation icon in step
 * with whether the stack has entries.
 */
package re.touchwa.sofidel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.EventsDataSource;
import re.touchwa.sofidel.fragment.EventUpListFragment;
import re.touchwa.sofidel.fragment.InfoDetailFragment;
import re.touchwa.sofidel.fragment.NewsListFragment;
import re.touchwa.sofidel.fragment.SponsorsListFragment;
import re.touchwa.sofidel.fragment.SurveyDetailFragment;
import re.touchwa.sofidel.fragment.SurveysListFragment;
import re.touchwa.sofidel.fragment.VenuesCategoriesListFragment;
import re.touchwa.sofidel.fragment.WebViewFragment;
import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.model.Sponsor;
import re.touchwa.sofidel.pojo.EventUpListObject;
import re.touchwa.sofidel.request.TWRPollRequest;
import re.touchwa.sofidel.util.Utils;

public class EventUpActivity extends TWRMainActivity implements
EventUpListFragment.Callbacks,  SponsorsListFragment.Callbacks, VenuesCategoriesListFragment.Callbacks, SurveysListFragment.Callbacks {

	/**
	 * Both are set to this activity in onCreate; the download task uses mActivity to anchor its
	 * error snackbar.
	 */
	Context 			mContext;
	Activity 			mActivity;
	Utils				utils;
	Event 				event;
	/**
	 * Holds the latest survey download task; each survey selection replaces it with a new one.
	 */
	onDownloadData		downloadData;
	/**
	 * Singleton shared with the download task, which reads its error flag and message once the
	 * request returns.
	 */
	TWRPollRequest		twrPollRequest;
	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog 		progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_up);
		
		mActivity = this;
		mContext  = this;
		utils = Utils.getInstance(this);
		twrPollRequest = TWRPollRequest.getInstance(mContext);
		

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.EVENTUP_title));

		// Mark this section as the active one
		setActiveActivity(EventUpActivity.class);
		
		//Load event data
		EventsDataSource eventsDataSource = new EventsDataSource(this);
		// The data source is opened only for this one lookup and closed right after it. When
		// getEvent returns null, the string-resource title set above stays.
		eventsDataSource.open();
		event = eventsDataSource.getEvent(getResources().getString(R.string.eventId));
		eventsDataSource.close();
		
		//Set event name in the actionbar
		if(event!=null)
			setActionBarTitle(event.getName());
		
		// Update the navigation icon when the back stack changes
		getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);
		
		// Only on a fresh start: after recreation the fragment manager restores the list fragment
		// itself, so adding one here would stack a second copy.
		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			EventUpListFragment fragment = new EventUpListFragment();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
		
	}
	/**
	 * Registered in onCreate, so it runs after every push or pop. One or more entries shows the
	 * back arrow; zero entries removes the navigation icon.
	 */
	FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
	    @Override
		public void onBackStackChanged() {
	    	FragmentManager fm = getSupportFragmentManager(); 
			int backStackEntryCount = fm.getBackStackEntryCount();
			if(backStackEntryCount>0) {
				setBackActionBar();
			}
			else
				toolbar.setNavigationIcon(null);
	    }
	  };
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    
	        // The toolbar home button behaves like the system back key.
	        case android.R.id.home:
	            onBackPressed();
	            break;
	        
	    }
	    
	    // Reached even after home is handled, so the return value always comes from the base
	    // class.
	    return super.onOptionsItemSelected(item);
	}
	
	

	/**
	 * Handling Callbacks
	 */
	@Override
	public void onItemSelected(EventUpListObject item) {
		
		// CallBack from News Item
		if(item.getSegue()==NewsActivity.class) {	
			
			// If we have the twoPane activity we have to create the corresponding fragment
			if(twoPane) {
				NewsListFragment fragment = new NewsListFragment();
				// No addToBackStack, so the previous detail fragment is discarded and back does
				// not return to it.
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
				// We do it if we have the single pane
			} else {		
		        Intent intent = new Intent(this, NewsActivity.class);
		        startActivity(intent);
			}
	        
		}	
        // Each check compares the item's target class by identity; since a segue is a single
        // class, at most one branch runs.
        if(item.getSegue()==SponsorsActivity.class) {			
			// If we have the twoPane activity we have to create the corresponding fragment
			if(twoPane) {
				SponsorsListFragment fragment = new SponsorsListFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
				// We do it if we have the single pane
			} else {		
		        Intent intent = new Intent(this, SponsorsActivity.class);
		        startActivity(intent);
			}
        }
        if(item.getSegue()==VenuesCategoriesListActivity.class) {
			
			// If we have the twoPane activity we have to create the corresponding fragment
			if(twoPane) {
				VenuesCategoriesListFragment fragment = new VenuesCategoriesListFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
				// We do it if we have the single pane
			} else {		
		        Intent intent = new Intent(this, VenuesCategoriesListActivity.class);
		        startActivity(intent);
			}
        }
		// Info items must carry an Integer payload; items whose payload is null skip this branch.
		if(item.getSegue()==InfoDetailActivity.class && item.getItem()!=null) {
			Bundle arguments = new Bundle();
			arguments.putInt(InfoDetailActivity.INFO_ITEM, (Integer)item.getItem());
			
			// If we have the twoPane activity we have to create the corresponding fragment
			if(twoPane) {
				InfoDetailFragment fragment = new InfoDetailFragment();       
				fragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
				// We do it if we have the single pane
			} else {				  
		        Intent infoDetail = new Intent(this, InfoDetailActivity.class);
		        infoDetail.putExtras(arguments); 
			 	startActivity(infoDetail);
			}
        }
        // Unlike the other targets, the gallery opens as its own activity in both layouts.
        if(item.getSegue() == GalleryActivity.class){
        	Intent galleryIntent = new Intent(this, GalleryActivity.class);
        	Bundle bundle = new Bundle();

        	galleryIntent.putExtras(bundle);
        	startActivity(galleryIntent);
        }
	}
	/**
	 * Shows the sponsor's site in the detail container whatever the layout, passing website, name
	 * and this class under the URL, TITLE and ACTIVE_CLASS keys.
	 */
	@Override
	public void onSponsorSelected(Sponsor item) {
		
		Bundle arguments = new Bundle();
		arguments.putString("URL", item.getWebsite());
		arguments.putString("TITLE", item.getName());
		arguments.putSerializable("ACTIVE_CLASS", EventUpActivity.class);

		WebViewFragment fragment = new WebViewFragment();     
		fragment .setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();

	}
	/**
	 * Starts the venues screen in both layouts, passing the category name and this class as the
	 * section to mark active.
	 */
	@Override
	public void onCategoryVenueSelected(String item) {
		
		Bundle arguments = new Bundle();
		arguments.putString("CATEGORY", item);
		arguments.putSerializable("ACTIVE_CLASS", EventUpActivity.class);

        Intent intent = new Intent(this, VenuesActivity.class);
        intent.putExtras(arguments);
        startActivity(intent); 


	}

	@Override
	public void onSurveySelected(String id) {
		// The detail fragment is built with its id up front but shown only after the poll details
		// download succeeds.
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		SurveyDetailFragment pollDetailFragment = new SurveyDetailFragment();       
		pollDetailFragment.setArguments(arguments);

		// Each call starts a new task; earlier tasks are not cancelled.
		downloadData = new onDownloadData(mContext,  pollDetailFragment, id);
		downloadData.execute();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Runs the poll-details request off the main thread, then shows either an error snackbar or
	 * the prepared fragment. Its mContext field shadows the activity's field of the same name.
	 */
	private class onDownloadData extends AsyncTask<Void, Void, Void> {

		Context mContext;
		Fragment fragment;
		String id;

		private onDownloadData(Context context, Fragment pollDetailFragment, String id) {
			mContext = context;
			fragment = pollDetailFragment;
			this.id = id;
		} 
		
		@Override
		protected void onPreExecute() {
		    // The dialog sits at the bottom of the window, raised 150 pixels by the y offset. The
		    // attributes are applied again after show(). It cannot be cancelled, so it stays up
		    // until the request ends.
		    progressDialog = new ProgressDialog(EventUpActivity.this);
			progressDialog.setMessage(getString(R.string.downloadEventData));
			progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		    wmlp.y = 150;   //y position
			progressDialog.show();
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				// Exceptions are only printed; success or failure is judged afterwards from the
				// request's error flag.
				twrPollRequest.getPollDetails(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed before branching, so the dialog closes on both the error and success
			// paths.
			progressDialog.dismiss();
			if(twrPollRequest.error) {
				// The request's error message is passed as both text arguments of the snackbar.
				Snackbar snackbar = utils.createSnackbar(mContext, twrPollRequest.errorMessage, twrPollRequest.errorMessage, false);
				snackbar.type(SnackbarType.MULTI_LINE);
				snackbar.show(mActivity);
			}
			else {
				//Replace Fragment; the download may end after the activity's state is saved
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commitAllowingStateLoss();
			}
			super.onPostExecute(result);
		}
		
	}

}
