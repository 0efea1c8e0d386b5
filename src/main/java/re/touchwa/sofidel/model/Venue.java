/*
 * Holds one venue as text fields filled through the setters and read back through the getters.
 * Four fields start as empty text so the isEmpty() checks never see null. The class is
 * Serializable, and every field is a String, so a Venue serialises as a whole.
 */
package re.touchwa.sofidel.model;

import java.io.Serializable;

/**
 * Venue (area) of the event. Phone and photos default to empty because the screens test them
 * with isEmpty(); latitude and longitude are text, as read back by VenuesDataSource.getVenueById.
 */
public class Venue implements Serializable {
  /**
   * Upper case because it mirrors the ID column that the database helper declares in every table.
   */
  String ID;
  String name;
  String category;
  /**
   * email and address have no default and read null until set.
   */
  String email;
  String address;
  String phone = "";
  String description = "";
  /**
   * The Venues table stores latitude and longitude as REAL, but here they are text. A caller that
   * needs numbers must parse them, for example Double.parseDouble("45.07") gives 45.07.
   */
  String latitude;
  String longitude;
  String photosquare = "";
  String photosmall = "";
  String photobig = "";

  public String getID() {
    return ID;
  }

  public void setID(String ID) {
    this.ID = ID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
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

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getPhotosquare() {
    return photosquare;
  }

  public void setPhotosquare(String photosquare) {
    this.photosquare = photosquare;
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
}
