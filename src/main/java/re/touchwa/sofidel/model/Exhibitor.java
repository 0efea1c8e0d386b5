/*
 * Holds one exhibitor as fields that mirror the columns of the Exhibitor table, filled through the
 * setters and read back through the getters. Four fields start as empty text so that an exhibitor
 * without them still passes the equals("") and isEmpty() checks. The others read null until set.
 * The table's FKEventID column has no field here, so an Exhibitor does not say which event it
 * belongs to.
 */
package re.touchwa.sofidel.model;

/**
 * Row of the "Exhibitor" table. Phone, email, description and photosquare default to empty
 * because the detail screen tests them with equals("") and isEmpty().
 */
public class Exhibitor {
  String exhibitorID;
  String name;
  String email = "";
  String phone = "";
  String description = "";
  /**
   * photosmall and photobig have no default, unlike photosquare, and read null until set.
   */
  String photosmall;
  String photobig;
  String photosquare = "";
  /**
   * The three map images follow the same small, big and square naming as the photos and also
   * default to null.
   */
  String mapsmall;
  String mapbig;
  String mapsquare;
  /**
   * Stand is held as text, so a value such as "A12" fits.
   */
  String stand;
  String page_url;
  String sector;
  /**
   * sector and country are free text copied from the table, not codes checked against any list.
   */
  String country;

  public String getExhibitorID() {
    return exhibitorID;
  }

  public void setExhibitorID(String exhibitorID) {
    this.exhibitorID = exhibitorID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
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

  public String getPhotosquare() {
    return photosquare;
  }

  public void setPhotosquare(String photosquare) {
    this.photosquare = photosquare;
  }

  public String getMapsmall() {
    return mapsmall;
  }

  public void setMapsmall(String mapsmall) {
    this.mapsmall = mapsmall;
  }

  public String getMapbig() {
    return mapbig;
  }

  public void setMapbig(String mapbig) {
    this.mapbig = mapbig;
  }

  public String getMapsquare() {
    return mapsquare;
  }

  public void setMapsquare(String mapsquare) {
    this.mapsquare = mapsquare;
  }

  public String getStand() {
    return stand;
  }

  public void setStand(String stand) {
    this.stand = stand;
  }

  public String getPage_url() {
    return page_url;
  }

  public void setPage_url(String page_url) {
    this.page_url = page_url;
  }

  public String getSector() {
    return sector;
  }

  public void setSector(String sector) {
    this.sector = sector;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }
}
