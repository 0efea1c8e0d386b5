/*
 * Holds the single event's details as fields that mirror the columns of the Event table, filled
 * through the setters and read back through the getters. The dates and the update stamp are text,
 * like every date the database keeps. latitude and longitude are floats because the table declares
 * them REAL. The table also has a company_UUID column that no field here holds.
 */
package re.touchwa.sofidel.model;

/**
 * Row of the "Event" table. eventID stays null until a stored row is read, which callers
 * take to mean that no event is stored yet.
 */
public class Event {
  String eventID;
  String content;
  /**
   * data_inizio is the start and data_fine the end, both Unix seconds held as text.
   */
  String data_inizio;
  String data_fine;
  String introduction;
  /**
   * Primitive floats default to 0, so an event whose coordinates were never set reads as latitude
   * 0, longitude 0 rather than null.
   */
  float latitude;
  float longitude;
  String location;
  /**
   * The Event table names this column manager, singular.
   */
  String managers;
  String name;
  String organisation;
  String photosmall;
  String photobig;
  /**
   * Mixed case here, while the table column is photosquare.
   */
  String photoSquare;
  String credits;
  String scientific;
  /**
   * Text, like the dates, so comparing two values needs parsing unless both have the same number
   * of digits.
   */
  String updated_at;
  /**
   * Kept as the text stored in the twitter_hash column; nothing here adds or strips a leading '#'.
   */
  String twitter_hash;

  public String getEventID() {
    return eventID;
  }

  public void setEventID(String eventID) {
    this.eventID = eventID;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getData_inizio() {
    return data_inizio;
  }

  public void setData_inizio(String data_inizio) {
    this.data_inizio = data_inizio;
  }

  public String getData_fine() {
    return data_fine;
  }

  public void setData_fine(String data_fine) {
    this.data_fine = data_fine;
  }

  public String getIntroduction() {
    return introduction;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public float getLatitude() {
    return latitude;
  }

  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  public float getLongitude() {
    return longitude;
  }

  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getManagers() {
    return managers;
  }

  public void setManagers(String managers) {
    this.managers = managers;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOrganisation() {
    return organisation;
  }

  public void setOrganisation(String organisation) {
    this.organisation = organisation;
  }

  public String getPhotosmall() {
    return photosmall;
  }

  public void setPhotosmall(String photosmall) {
    this.photosmall = photosmall;
  }

  public String getPhotobig() {
    return photobig;
  }

  public void setPhotobig(String photobig) {
    this.photobig = photobig;
  }

  public String getPhotoSquare() {
    return photoSquare;
  }

  public void setPhotoSquare(String photoSquare) {
    this.photoSquare = photoSquare;
  }

  public String getCredits() {
    return credits;
  }

  public void setCredits(String credits) {
    this.credits = credits;
  }

  public String getScientific() {
    return scientific;
  }

  public void setScientific(String scientific) {
    this.scientific = scientific;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  public void setUpdated_at(String updated_at) {
    this.updated_at = updated_at;
  }

  public String getTwitter_hash() {
    return twitter_hash;
  }

  public void setTwitter_hash(String twitter_hash) {
    this.twitter_hash = twitter_hash;
  }
}
