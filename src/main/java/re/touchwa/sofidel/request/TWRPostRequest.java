/*
 * Loads a page of posts, likes a post and publishes a new one, each by a blocking Volley request
 * routed through Router and tagged POSTS on the shared queue. getInstance keeps the Context and
 * SessionManager in static fields, recreating the instance when no Context has been stored, and
 * each request carries the session's user id. Page results come back as ObjectOutput, while like
 * and post results come back as JSONObjects with error and message keys.
 */
package re.touchwa.sofidel.request;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.model.Post;
import re.touchwa.sofidel.util.Router;
import re.touchwa.sofidel.util.SessionManager;

public class TWRPostRequest {

  private static Context mContext = null;
  private static TWRPostRequest mInstance;
  private static SessionManager mSessionManager;

  private TWRPostRequest(Context context) {
    mContext = context;
  }

  public static TWRPostRequest getInstance(Context context) {
    // A null stored Context also forces a new instance, which stores the Context given now.
    if (mInstance == null || mContext == null) {
      mInstance = new TWRPostRequest(context);
    }
    if (mSessionManager == null) {
      mSessionManager = SessionManager.getInstance(context);
    }
    return mInstance;
  }

  /**
   * Returns an ObjectOutput whose defaults (page 0, count 1, one page, empty list) remain when the
   * request times out or the response is an error.
   */
  public ObjectOutput getPostsByPage(int pageno) {
    ObjectOutput output = new ObjectOutput();

    String path = Router.getInstance(mContext).getPathForKey("getPosts", new String[]{
        mContext.getResources().getString(R.string.eventServer),
        mContext.getResources().getString(R.string.eventType),
        mContext.getResources().getString(R.string.eventVersion),
        mContext.getResources().getString(R.string.eventId),
        String.valueOf(pageno),
        String.valueOf(mSessionManager.getUserId()),
        mContext.getResources().getString(R.string.withLang)
    });

    // Begin a request for JSON data
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = SessionManager.newGETRequest("POSTS", path, future);

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "POSTS");

    // blocks until the response arrives or the timeout expires
    try {
      // Interruption, request failure and timeout all fall to the empty catch below and return the
      // defaults.
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        JSONObject meta = json.optJSONObject("meta");
        boolean error = false;
        if (meta != null) {
          error = (meta.optInt("code", 400) == 400);
          // The message is copied whenever meta exists, even when its code is not 400.
          String message = json.optString("message");
          output.setMessage(message);
        }

        if (!error) {
          JSONArray posts = json.optJSONArray("posts");
          if (posts != null) {
            for (int i = 0; i < posts.length(); i++) {
              JSONObject jsonObject = posts.optJSONObject(i);
              Post post = Post.fromJSON(jsonObject);
              // Posts whose parsed id is zero or negative are left out of the page.
              if (post.getId() > 0) {
                output.getList().add(post);
              }
            }
          }
          // Paging fields are set only for a successful response; a missing key yields 0 through
          // optInt.
          output.setPage(json.optInt("page"));
          output.setTotal_count(json.optInt("total_count"));
          output.setTotal_pages(json.optInt("total_pages"));
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (InterruptedException | ExecutionException | TimeoutException ignored) {}

    return output;
  }

  /**
   * Starts as a generic failure so a timeout or failed request reports error true; the post and
   * user ids travel in the URL and the body is an empty JSON object.
   */
  public JSONObject sendLike(int postId) {
    JSONObject output = new JSONObject();
    try {
      output.put("error", true);
      output.put("message", "Errore durante il processo.");
    } catch (Exception e) {
      e.printStackTrace();
    }

    String path = Router.getInstance(mContext).getPathForKey("likePost", new String[]{
        mContext.getResources().getString(R.string.eventServer),
        mContext.getResources().getString(R.string.eventType),
        mContext.getResources().getString(R.string.eventVersion),
        String.valueOf(postId),
        String.valueOf(mSessionManager.getUserId()),
        mContext.getResources().getString(R.string.withLang)
    });


    // Begin a request for JSON data
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = SessionManager.newPOSTRequest("POSTS", path, future, new JSONObject());

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "POSTS");

    // blocks until the response arrives or the timeout expires
    try {
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        boolean error = false;
        JSONObject meta = json.optJSONObject("meta");
        String message = json.optString("message");
        if (meta != null) {
          // Only a meta code of 400, or a meta without a code, is an error; no meta means success.
          error = (meta.optInt("code", 400) == 400);
        }
        output.put("error", error);
        output.put("message", message);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (InterruptedException | ExecutionException | TimeoutException ignored) {}

    return output;
  }

  /**
   * Sends the text as content and the session user id as author_id, returning the same error and
   * message shape as sendLike.
   */
  public JSONObject sendPost(String postContent) {
    JSONObject output = new JSONObject();
    try {
      output.put("error", true);
      output.put("message", "Errore durante il processo.");
    } catch (Exception e) {
      e.printStackTrace();
    }

    String path = Router.getInstance(mContext).getPathForKey("sendPost", new String[]{
        mContext.getResources().getString(R.string.eventServer),
        mContext.getResources().getString(R.string.eventType),
        mContext.getResources().getString(R.string.eventVersion),
        mContext.getResources().getString(R.string.eventId),
        mContext.getResources().getString(R.string.withLang)
    });

    JSONObject body = new JSONObject();
    try {
      body.put("content", postContent);
      body.put("author_id", mSessionManager.getUserId());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Begin a request for JSON data
    RequestFuture<JSONObject> future = RequestFuture.newFuture();
    JsonObjectRequest request = SessionManager.newPOSTRequest("POSTS", path, future, body);

    // add default tag to request, for cancel
    TWRRequestQueue.getInstance(mContext).addToRequestQueue(request, "POSTS");

    // blocks until the response arrives or the timeout expires
    try {
      JSONObject json = future.get(30, TimeUnit.SECONDS);

      try {
        boolean error = false;
        JSONObject meta = json.optJSONObject("meta");
        String message = json.optString("message");
        if (meta != null) {
          error = (meta.optInt("code", 400) == 400);
        }
        output.put("error", error);
        output.put("message", message);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (InterruptedException | ExecutionException | TimeoutException ignored) {}

    return output;
  }

  /**
   * Holds the result of getPostsByPage: the response message, paging counters and the parsed
   * posts; it is Serializable.
   */
  public static class ObjectOutput implements Serializable {
    private String message = "";
    private int page = 0;
    /**
     * Count and pages start at 1 rather than 0 and keep that value unless a successful response
     * overwrites them.
     */
    private int total_count = 1;
    private int total_pages = 1;
    private ArrayList<Post> list = new ArrayList<>();

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public int getPage() {
      return page;
    }

    public void setPage(int page) {
      this.page = page;
    }

    public int getTotal_count() {
      return total_count;
    }

    public void setTotal_count(int total_count) {
      this.total_count = total_count;
    }

    public int getTotal_pages() {
      return total_pages;
    }

    public void setTotal_pages(int total_pages) {
      this.total_pages = total_pages;
    }

    public ArrayList<Post> getList() {
      // A null list gives back a new empty list on each call, which is not kept in the field.
      return list == null ? new ArrayList<Post>(): list;
    }

    public void setList(ArrayList<Post> list) {
      this.list = list;
    }
  }

}
