package re.touchwa.sofidel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Post of the event wall. created_at is in Unix seconds; time_ago is the server's relative time
 * text ("2 days ago").
 */
public class Post implements Serializable {
  int id = 0;
  int author_id = 0;
  String author = "";
  String content = "";
  int likes = 0;
  boolean liked = false;
  long created_at = 0;
  String time_ago = "";

  /**
   * Builds a post from the server JSON. A null object, or a missing or non-numeric id, gives id 0,
   * which callers drop; other missing fields keep their defaults.
   */
  public static Post fromJSON(JSONObject json) {
    Post post = new Post();
    if (json == null)
      return post;
    post.id = json.optInt("id", 0);
    post.author_id = json.optInt("author_id", 0);
    post.author = json.optString("author", "");
    post.content = json.optString("content", "");
    post.likes = json.optInt("likes", 0);
    post.liked = json.optBoolean("liked", false);
    post.created_at = json.optLong("created_at", 0);
    post.time_ago = json.optString("time_ago", "");
    return post;
  }

  public int getId() {
    return id;
  }

  public int getAuthor_id() {
    return author_id;
  }

  public String getAuthor() {
    return author;
  }

  public String getContent() {
    return content;
  }

  public int getLikes() {
    return likes;
  }

  public void setLikes(int likes) {
    this.likes = likes;
  }

  public boolean isLiked() {
    return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public long getCreated_at() {
    return created_at;
  }

  public String getTime_ago() {
    return time_ago;
  }
}
