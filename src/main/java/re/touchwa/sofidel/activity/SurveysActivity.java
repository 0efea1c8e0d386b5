package re.touchwa.sofidel.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.SurveyDetailFragment;
import re.touchwa.sofidel.fragment.SurveysListFragment;
import re.touchwa.sofidel.request.TWRPollRequest;
import re.touchwa.sofidel.util.Utils;

/**
 * An activity representing the list of Surveys. A selection fetches the poll's details from the
 * server, as EventUpActivity does, and then shows a {@link SurveyDetailFragment}: next to the
 * list on tablets, in place of the list (on the back stack) on handsets.
 */
public class SurveysActivity extends TWRMainActivity implements SurveysListFragment.Callbacks {

	Utils				utils;
	TWRPollRequest		twrPollRequest;
	ProgressDialog 		progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_surveys);

		utils = Utils.getInstance(this);
		// The request singleton keeps its first context, so it gets the application's.
		twrPollRequest = TWRPollRequest.getInstance(getApplicationContext());

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.SURVEYS_title));

		// Mark this section as the active one
		setActiveActivity(SurveysActivity.class);

		// Single pane puts the detail on the back stack: the back arrow shows while it is there.
		getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

		// Only on a fresh start; after recreation the fragment manager restores the list fragment
		// itself.
		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			SurveysListFragment fragment = new SurveysListFragment();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0)
				setBackActionBar();
			else
				toolbar.setNavigationIcon(null);
		}
	};

	/**
	 * Callback method from {@link SurveysListFragment.Callbacks}: the detail is shown once the
	 * poll's details are downloaded.
	 */
	@Override
	public void onSurveySelected(String id) {
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		SurveyDetailFragment fragment = new SurveyDetailFragment();
		fragment.setArguments(arguments);

		new onDownloadData(fragment, id).execute();
	}

	/**
	 * Fetches poll details off the main thread, then shows the fragment or an error snackbar with
	 * the server's message.
	 */
	private class onDownloadData extends AsyncTask<Void, Void, Void> {

		Fragment fragment;
		String id;

		private onDownloadData(Fragment fragment, String id) {
			this.fragment = fragment;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SurveysActivity.this);
			progressDialog.setMessage(getString(R.string.downloadEventData));
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				twrPollRequest.getPollDetails(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if(twrPollRequest.error) {
				Snackbar snackbar = utils.createSnackbar(SurveysActivity.this, twrPollRequest.errorMessage, getString(R.string.SURVEYS_error_generic), false);
				snackbar.type(SnackbarType.MULTI_LINE);
				snackbar.show(SurveysActivity.this);
			}
			// The download may end after the activity's state is saved.
			else if(twoPane) {
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commitAllowingStateLoss();
			}
			else {
				getSupportFragmentManager().beginTransaction().replace(R.id.list_container, fragment)
						.addToBackStack(null).commitAllowingStateLoss();
			}
			super.onPostExecute(result);
		}
	}
}
