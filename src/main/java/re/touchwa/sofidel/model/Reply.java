package re.touchwa.sofidel.model;

/**
 * Answer of a poll with its vote count and its share of the votes (statistic).
 */
public class Reply {
  String id;
  String content;
  String votes;
  String statistic;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getVotes() {
    return votes;
  }

  public void setVotes(String votes) {
    this.votes = votes;
  }

  public String getStatistic() {
    return statistic;
  }

  public void setStatistic(String statistic) {
    this.statistic = statistic;
  }
}
