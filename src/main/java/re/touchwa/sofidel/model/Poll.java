/*
 * Holds one poll as text fields filled through the setters and read back through the getters. The
 * Polls table keeps start and end in its start_date and end_date columns. Each id in replies_id
 * names a row of the Replies table.
 */
package re.touchwa.sofidel.model;

/**
 * Survey. replies_id joins the ids of its replies with '@'; voted is "Y" once this device voted.
 * start and end are Unix seconds as text.
 */
public class Poll {
  String id;
  String title;
  String question;
  String start;
  String end;
  String total_votes;
  /**
   * For example "12@13" stands for the two replies with ids 12 and 13. A poll with one reply holds
   * a single id and no '@'.
   */
  String replies_id;
  /**
   * Reads null until set, and only "Y" means this device has voted.
   */
  String voted;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getQuestion() {
    return question;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  public String getStart() {
    return start;
  }

  public void setStart(String start) {
    this.start = start;
  }

  public String getEnd() {
    return end;
  }

  public void setEnd(String end) {
    this.end = end;
  }

  public String getTotal_votes() {
    return total_votes;
  }

  public void setTotal_votes(String total_votes) {
    this.total_votes = total_votes;
  }

  public String getReplies_id() {
    return replies_id;
  }

  public void setReplies_id(String replies_id) {
    this.replies_id = replies_id;
  }

  public String getVoted() {
    return voted;
  }

  public void setVoted(String voted) {
    this.voted = voted;
  }
}
