/*
 * Downloads the event's press releases and replaces the local news table with them. getInstance
 * stores the first Context and creates the NewsDataSource once; getNews builds the URL through
 * Router, blocks on a Volley future, then writes each release into the data source between open
 * and close. Network failures are swallowed, leaving the stored news untouched.
 */
package re.touchwa.sofidel.request;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.NewsDataSource;
import re.touchwa.sofidel.util.Router;
import re.touchwa.sofidel.util.SessionManager;

public class TWRNewsRequest {

  private static Context mContext = null;
  private static TWRNewsRequest mInstance;
  private static NewsDataSource dataSource;

  private TWRNewsRequest(Context context) {
    mContext = context;
  }

  public static TWRNewsRequest getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new TWRNewsRequest(context);
    }
    if (dataSource == null) {
      dataSource = new NewsDataSource(context);
    }
    return mInstance;
  }

  public void getNews() {
    String path;
    dataSource.open();

    path = Router.getInstance(mContext).getPathForKey("getNews", new String[]{
        mContext.getResources().getString(R.string.eventServer),
        mContext.getResources().getString(R.string.eventType),
        "v4",
        mContext.getResources().getString(R.string.getEventNews),
        mContext.getResources().getString(R.string.eventId)
    });

    // Begin a request for JSON data
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = SessionManager.newGETRequest("News", path, future);

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "News");

    // blocks until the response arrives or the timeout expires
    try {
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        JSONArray press_releases = json.getJSONArray("press_releases");
        // Clearing only when the server returns at least one release keeps the old news when the
        // list comes back empty.
        if (press_releases.length() > 0) {
          dataSource.deleteAll();
        }
        for(int i=0; i < press_releases.length(); i++) {
          JSONObject object = press_releases.getJSONObject(i);

          // These fields are required: a missing one throws to the outer catch, ending the loop
          // with earlier releases already inserted and later ones dropped.
          String newsID = object.getString("id");
          String newsTitle = object.getString("title");
          String newsDescription = object.getString("description");
          // The publication time arrives as a number and is stored as its decimal string, e.g. 42
          // becomes "42".
          String newsdata_pubblicazione = String.valueOf(object.getLong("data_pubblicazione"));
          String newsfeatured = object.getString("featured");

          String newsphotoipad = "";
          String newsphotoiphone = "";
          String newsphotosquare = "";

          // Image sizes are optional: each missing key, or a missing image object, leaves that
          // path as an empty string instead of skipping the release.
          try {
            JSONObject jPhoto = object.getJSONObject("image");

            try {
              newsphotoipad = jPhoto.getString("ipad");
            } catch (JSONException ignored) {}
            try {
              newsphotoiphone = jPhoto.getString("iphone");
            } catch (JSONException ignored) {}
            try {
              newsphotosquare = jPhoto.getString("square");
            } catch (JSONException ignored) {}
          } catch (Exception ignored) { }

          dataSource.insertNew(newsID, newsDescription, newsdata_pubblicazione, newsfeatured, newsTitle, newsphotoiphone, newsphotoipad, newsphotosquare);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (InterruptedException | ExecutionException | TimeoutException ignored) {}

    // Reached after each handled failure as well, so the data source opened above is closed.
    dataSource.close();
  }

}
