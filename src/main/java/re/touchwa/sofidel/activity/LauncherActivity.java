package re.touchwa.sofidel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.request.TWREventRequest;

/**
 * First screen: downloads or updates the event, then opens the home section. When the first
 * download fails the error is shown instead.
 */
public class LauncherActivity extends Activity {

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new onDownloadEvent().execute();
	}

	private class onDownloadEvent extends AsyncTask<Void, Void, Event> {

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LauncherActivity.this);
			progressDialog.setMessage(getString(R.string.downloadEventData));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Event doInBackground(Void... params) {
			// The application context outlives this screen; the request keeps the first context.
			return TWREventRequest.getInstance(getApplicationContext()).getEvent();
		}

		@Override
		protected void onPostExecute(Event event) {
			progressDialog.dismiss();
			if (event == null) {
				TextView message = new TextView(LauncherActivity.this);
				message.setText(R.string.downloadEventError);
				message.setGravity(Gravity.CENTER);
				message.setPadding(48, 48, 48, 48);
				setContentView(message);
			} else {
				startActivity(new Intent(LauncherActivity.this, EventUpActivity.class));
				finish();
			}
		}
	}
}
