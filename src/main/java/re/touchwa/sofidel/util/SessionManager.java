/*
 * Keeps the logged-in attendee in the private SharedPreferences file named by Constants.ATTENDEE,
 * and builds Volley JSON requests that carry the API token header. getInstance creates the single
 * instance with the first context it receives and reloads the preferences handle from that context
 * on every call. createLoginSession writes the attendee and sets LOGGED_IN. getLoginSession,
 * getUserId and isLoggedIn read those values back, and clearLoginSession wipes the file. The
 * static connected and isLogged flags live only in memory and are independent of the stored
 * LOGGED_IN value.
 */
package re.touchwa.sofidel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import re.touchwa.sofidel.model.Attendee;

public class SessionManager {

    // attributes, only one instance of these values will exists in memory
    private static SessionManager mInstance = null;
    /**
     * This holds the context from the first getInstance call; contexts passed in later calls are
     * ignored.
     */
    private static Context mContext;
    /**
     * The handle is refreshed by getInstance, both createLoginSession overloads, getLoginSession
     * and isLoggedIn, while clearLoginSession uses it as it stands.
     */
    private static SharedPreferences sharedPreferences;

    private static boolean connected = false;
    private static boolean isLogged = false;

    private SessionManager(Context context){
        mContext=context;
    }

    public static SessionManager getInstance(Context context) {
        if(mInstance==null){
            mInstance = new SessionManager(context);
        }
        // This runs on every call, so the handle is already set before clearLoginSession relies on
        // it.
        sharedPreferences = mContext.getSharedPreferences(Constants.ATTENDEE, Context.MODE_PRIVATE);
        return mInstance;
    }

    public void createLoginSession(int id, String name, String surname, String email, String password, String digits_id) {

        sharedPreferences = mContext.getSharedPreferences(Constants.ATTENDEE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(Constants.LOGGED_IN, true);
        editor.putInt(Constants.ATTENDEE_ID, id);
        editor.putString(Constants.ATTENDEE_NAME, name);
        editor.putString(Constants.ATTENDEE_SURNAME, surname);
        editor.putString(Constants.ATTENDEE_EMAIL, email);
        // The password argument is not stored; any previously saved password entry is removed
        // instead.
        editor.remove(Constants.ATTENDEE_PASSWORD);
        editor.putString(Constants.ATTENDEE_DIGITS_ID, digits_id);

        // commit writes synchronously, so a getLoginSession call that follows sees the new values.
        editor.commit();
    }

    public void createLoginSession(Attendee attendee) {

        sharedPreferences = mContext.getSharedPreferences(Constants.ATTENDEE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(Constants.LOGGED_IN, true);
        editor.putInt(Constants.ATTENDEE_ID, attendee.getId());
        editor.putString(Constants.ATTENDEE_NAME, attendee.getName());
        editor.putString(Constants.ATTENDEE_SURNAME, attendee.getSurname());
        editor.putString(Constants.ATTENDEE_EMAIL, attendee.getEmail());
        editor.remove(Constants.ATTENDEE_PASSWORD);
        editor.putString(Constants.ATTENDEE_DIGITS_ID, attendee.getDigits_id());

        editor.commit();
    }

    public Attendee getLoginSession() {

        sharedPreferences = mContext.getSharedPreferences(Constants.ATTENDEE, Context.MODE_PRIVATE);

        Boolean isLoggedIn = sharedPreferences.getBoolean(Constants.LOGGED_IN, false);

        // Returns null when LOGGED_IN is missing or false, so callers must check for null.
        // Otherwise Attendee.fromPrefs builds the attendee from the same file.
        if (!isLoggedIn)
            return null;
    
        else
            return Attendee.fromPrefs(sharedPreferences);

    }

    public int getUserId() {
        Attendee thisAttendee = getLoginSession();
        // Falls back to 0 when there is no session, for example after clearLoginSession.
        return thisAttendee == null ? 0 : thisAttendee.getId();
    }

    public void clearLoginSession() {

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Removes every key in the file, including LOGGED_IN, so isLoggedIn returns false
            // afterwards.
            editor.clear();
            editor.commit();
        }
    }

    public boolean isLoggedIn() {

        sharedPreferences = mContext.getSharedPreferences(Constants.ATTENDEE, Context.MODE_PRIVATE);

        Boolean isLoggedIn = sharedPreferences.getBoolean(Constants.LOGGED_IN, false);

        return isLoggedIn;
    }
    public static HashMap<String, String> addHeaders(HashMap<String, String> headers) {
        // Changes the given map and returns it. With a token abc, the header value becomes Token
        // token="abc".
        headers.put("Authorization", "Token token=\"" + Constants.TOKEN + "\"");
        return headers;
    }

    public static JsonObjectRequest newGETRequest(String tag, String url, RequestFuture<JSONObject> future) {

        // The future serves as both the success listener and the error listener, so it completes
        // with either the JSON response or the Volley error. A GET request has no body.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, future, future) {

            // Volley asks for headers when it sends the request, so each request gets a fresh map
            // holding the Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();

                headers = addHeaders(headers);
                return headers;
            }
        };

        return jsonRequest;
    }

    public static JsonObjectRequest newPOSTRequest(String tag, String url, RequestFuture<JSONObject> future, JSONObject jsonObject) {

        // jsonObject is sent as the request body.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, future, future) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();

                headers = addHeaders(headers);
                return headers;
            }
        };

        return jsonRequest;
    }

    /**
     * This flag lives only in memory: it is false after each process start until setConnected
     * changes it.
     */
    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        SessionManager.connected = connected;
    }

    /**
     * This is separate from isLoggedIn, which reads the stored preferences, so the two can
     * disagree.
     */
    public static boolean isIsLogged() {
        return isLogged;
    }

    public static void setIsLogged(boolean isLogged) {
        SessionManager.isLogged = isLogged;
    }
}
