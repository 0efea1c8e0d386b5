/*
 * Logs a user in by POSTing email and password as JSON through the shared request queue and
 * waiting synchronously for the reply. The singleton keeps the first Context and SessionManager it
 * receives in static fields, which doLogin reads, so getInstance must be called before doLogin.
 * The response decides whether the session manager stores the returned attendee or clears the
 * login session.
 */
package re.touchwa.sofidel.request;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.model.Attendee;
import re.touchwa.sofidel.util.SessionManager;

public class TWRLoginRequest {

  private static Context mContext = null;
  private static TWRLoginRequest mInstance;
  private static SessionManager mSessionManager;

  private TWRLoginRequest(Context context) {
    mContext = context;
  }

  public static TWRLoginRequest getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new TWRLoginRequest(context);
    }
    if (mSessionManager == null) {
      mSessionManager = SessionManager.getInstance(context);
    }
    return mInstance;
  }

  /**
   * Returns an object with message and error keys, preset to a generic failure so that a timeout,
   * interruption or failed request still reports error true.
   */
  public JSONObject doLogin(String username, String password) {
    JSONObject output = new JSONObject();

    try {
      output.put("message", "Errore durante il processo di login.");
      output.put("error", true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    String path = String.format(mContext.getString(R.string.doLogin),
        mContext.getResources().getString(R.string.eventId), mContext.getResources().getString(R.string.withLang));

    JSONObject body = new JSONObject();
    try {
      body.put("email", username);
      body.put("password", password);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Begin a request for JSON data
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = SessionManager.newPOSTRequest("LOGIN", path, future, body);

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "LOGIN");

    // blocks until the response arrives or the timeout expires
    try {
      // The wait lasts at most 30 seconds, so this must not run on the UI thread, where Volley
      // delivers its responses.
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        JSONObject meta = json.optJSONObject("meta");
        boolean error = false;
        if (meta != null) {
          // Only a meta object with code 400, or with no code since that defaults to 400, counts
          // as failure; a response without meta is treated as success.
          error = (meta.optInt("code", 400) == 400);
        }

        String message = json.optString("message");

        if (!error) {
          // A successful response without an attendee object leaves the current session as it was.
          JSONObject attendee = json.optJSONObject("attendee");
          if (attendee != null) {
            Attendee obj = Attendee.fromJSON(attendee);
            mSessionManager.createLoginSession(obj);
          }
        } else {
          mSessionManager.clearLoginSession();
        }

        output.put("message", message);
        output.put("error", error);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (InterruptedException | ExecutionException | TimeoutException ignored) {}

    return output;
  }

}
