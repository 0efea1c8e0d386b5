/*
 * Fetches a poll's details and submits a vote for one of its replies, copying the poll and replies
 * returned by the server into PollsDataSource. Both calls open the data source, reset the public
 * error and errorMessage fields, build the same endpoint through Router, block up to 30 seconds on
 * a Volley future, and close the data source before returning. Callers read error and errorMessage
 * after getPollDetails, since it returns nothing; the singleton shares these fields between calls,
 * so they reflect only the latest call.
 */
package re.touchwa.sofidel.request;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.PollsDataSource;
import re.touchwa.sofidel.model.Poll;
import re.touchwa.sofidel.model.Reply;
import re.touchwa.sofidel.util.Router;
import re.touchwa.sofidel.util.SessionManager;
import re.touchwa.sofidel.util.Utils;

public class TWRPollRequest {

  private static Context mContext = null;
  private static TWRPollRequest mInstance;
  private static PollsDataSource dataSource;

  /**
   * True after a meta code of 400 in either method, and after a timeout or parse failure in
   * getPollDetails.
   */
  public boolean error = false;
  public String errorMessage = "";

  private TWRPollRequest(Context context) {
    mContext = context;
  }

  public static TWRPollRequest getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new TWRPollRequest(context);
      // The data source is created together with the first instance, so it stays bound to the
      // first Context passed in.
      dataSource = new PollsDataSource(context);
    }
    return mInstance;
  }

  public void getPollDetails(String poll_id) {
    openDb();
    error = false;
    errorMessage = "";
    String path;

    path = Router.getInstance(mContext).getPathForKey("eventPollEndpoint", new String[]{
        mContext.getResources().getString(R.string.eventServer),
        mContext.getResources().getString(R.string.eventType),
        mContext.getResources().getString(R.string.eventVersion),
        mContext.getResources().getString(R.string.getPollDetails),
        mContext.getResources().getString(R.string.eventId),
        poll_id,
        mContext.getResources().getString(R.string.withLang)
    });

    // Begin a request for JSON data
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = SessionManager.newGETRequest("Poll", path, future);

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "Poll");

    // blocks until the response arrives or the timeout expires
    try {
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        JSONObject meta = json.optJSONObject("meta");
        // Any meta object ends the call without touching the database: error is true only when its
        // code is 400 or absent, and errorMessage takes the top-level message.
        if (meta != null) {
          error = (meta.optInt("code", 400) == 400);
          errorMessage = json.optString("message");
          closeDb();
          return;
        }

        String poll_id2 = json.getString("id");
        String poll_title = json.getString("title");
        String poll_content = json.getString("question");
        String poll_start = String.valueOf(json.getLong("start"));
        String poll_end = String.valueOf(json.getLong("end"));
        String poll_total_votes = String.valueOf( json.getInt("total_votes"));

        String poll_replies_id = "";
        JSONArray replies_id = json.getJSONArray("replies_id");
        for (int i=0; i < replies_id.length();i++) {
          poll_replies_id += replies_id.getString(i) + "@";
        }

        // Reply ids are joined with @, e.g. ["3","7"] builds "3@7@" and this substring drops the
        // trailing @ to give "3@7"; an empty array makes substring throw, which the catch below
        // records as an error.
        poll_replies_id = poll_replies_id.substring(0, poll_replies_id.length()-1);

        JSONArray jReplies = json.getJSONArray("replies");
        for(int i=0; i < jReplies.length(); i++) {
          JSONObject jReply = jReplies.getJSONObject(i);
          String reply_id = jReply.getString("id");
          String reply_content = jReply.getString("content");
          String reply_votes = String.valueOf(jReply.getInt("votes"));
          String reply_statistic = String.valueOf(jReply.getDouble("statistic"));

          // Replies are updated before the poll itself; votes and statistic are stored as strings,
          // e.g. 0.25 becomes "0.25".
          dataSource.updateReply(reply_id, reply_content, reply_votes, reply_statistic);
        }

        dataSource.updatePoll(poll_id2, poll_title, poll_content, poll_start, poll_end, poll_total_votes, poll_replies_id);
      } catch (Exception e) {
        e.printStackTrace();
        error = true;
      }
    } catch (InterruptedException | ExecutionException | TimeoutException e) {
      error = true;
    }

    closeDb();
  }

  /**
   * Returns an object with message and status keys, preset to the localized generic error and
   * false so a timeout or failed request reports failure.
   */
  public JSONObject sendPollReply(Poll poll, Reply reply) {
    openDb();
    error = false;
    errorMessage = "";
    JSONObject output = new JSONObject();

    try {
      output.put("message", mContext.getResources().getString(R.string.SURVEYS_error_generic));
      output.put("status", false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    String path = Router.getInstance(mContext).getPathForKey("eventPollEndpoint", new String[]{
        mContext.getResources().getString(R.string.eventServer),
        mContext.getResources().getString(R.string.eventType),
        mContext.getResources().getString(R.string.eventVersion),
        mContext.getResources().getString(R.string.getPollDetails),
        mContext.getResources().getString(R.string.eventId),
        poll.getId(),
        mContext.getResources().getString(R.string.withLang)
    });

    // The body identifies the voter by the UUID from Utils.userUUID and the chosen reply by its
    // id.
    JSONObject params = new JSONObject();
    try {
      params.put("user_uuid", Utils.userUUID(mContext));
      params.put("reply_id", reply.getId());
    } catch (Exception e) {
      e.printStackTrace();
    }

    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    // Posts to the same endpoint that getPollDetails reads, differing only in method and body.
    JsonObjectRequest request = SessionManager.newPOSTRequest("Poll", path, future, params);

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "Poll");

    // blocks until the response arrives or the timeout expires
    try {
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        JSONObject meta = json.optJSONObject("meta");
        if (meta != null) {
          error = (meta.optInt("code", 400) == 400);
          errorMessage = json.optString("message");
          output.put("message", errorMessage);
          output.put("status", false);
          closeDb();
          return output;
        }

        // Status turns true once a response without meta arrives; the poll data that follows is
        // copied into the local database.
        output.put("message", json.optString("message", ""));
        output.put("status", true);

        String poll_id = json.getString("id");
        String poll_title = json.getString("title");
        String poll_content = json.getString("question");
        String poll_start = String.valueOf(json.getLong("start"));
        String poll_end = String.valueOf(json.getLong("end"));
        String poll_total_votes = String.valueOf(json.getInt("total_votes"));

        String poll_replies_id = "";
        JSONArray replies_id = json.getJSONArray("replies_id");
        for (int i=0; i < replies_id.length();i++) {
          poll_replies_id += replies_id.getString(i) + "@";
        }

        poll_replies_id = poll_replies_id.substring(0, poll_replies_id.length()-1);

        JSONArray jReplies = json.getJSONArray("replies");
        for(int i=0; i < jReplies.length(); i++) {
          JSONObject jReply = jReplies.getJSONObject(i);
          String reply_id = jReply.getString("id");
          String reply_content = jReply.getString("content");
          String reply_votes = String.valueOf(jReply.getInt("votes"));
          String reply_statistic = String.valueOf(jReply.getDouble("statistic"));

          dataSource.updateReply(reply_id, reply_content, reply_votes, reply_statistic);
        }

        dataSource.updatePoll(poll_id, poll_title, poll_content, poll_start, poll_end, poll_total_votes, poll_replies_id);
        // Marks the poll as voted locally, after its updated counts have been stored.
        dataSource.setVoted(poll_id, "Y");

      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (InterruptedException | ExecutionException | TimeoutException ignored) {}

    closeDb();

    return output;
  }

  /**
   * Each public method calls openDb first and closeDb before each of its returns.
   */
  private void openDb() {
    dataSource.open();
  }
  private void closeDb() {
    dataSource.close();
  }

}
