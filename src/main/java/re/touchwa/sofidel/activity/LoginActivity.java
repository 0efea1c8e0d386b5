package re.touchwa.sofidel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.request.TWRLoginRequest;
import re.touchwa.sofidel.util.Utils;

/**
 * Login form. The server checks e-mail and password; on success the request stores the session
 * and the screen that asked for the login gets RESULT_OK, otherwise the server's message is shown.
 */
public class LoginActivity extends TWRMainActivity {

	EditText email;
	EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.LOGIN_title));
		setBackActionBar();

		// The login is asked for by the Posts section
		setActiveActivity(PostsActivity.class);

		getLayoutInflater().inflate(R.layout.login_form, (ViewGroup) findViewById(R.id.list_container));
		email = (EditText) findViewById(R.id.loginEmail);
		password = (EditText) findViewById(R.id.loginPassword);
		findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new onLogin().execute(email.getText().toString(), password.getText().toString());
			}
		});
	}

	/**
	 * Runs doLogin off the main thread, as it blocks until the server answers.
	 */
	private class onLogin extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return TWRLoginRequest.getInstance(getApplicationContext()).doLogin(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result.optBoolean("error", true)) {
				String message = result.optString("message");
				Snackbar snackbar = Utils.getInstance(getApplicationContext()).createSnackbar(LoginActivity.this, message, message, false);
				snackbar.type(SnackbarType.MULTI_LINE);
				snackbar.show(LoginActivity.this);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
