/*
 * Holds one sponsor as fields that mirror the Sponsors table, filled through the setters and read
 * back through the getters.
 */
package re.touchwa.sofidel.model;

/**
 * Sponsor of the event; level orders the sponsors, website is opened on selection.
 */
public class Sponsor {
  String id;
  String name;
  /**
   * An int because the Sponsors table declares level INTEGER. An unset level reads 0, so sorting
   * puts such a sponsor among the level-0 ones.
   */
  int level;
  String label;
  String website;
  String photosmall;
  String photosquare;
  /**
   * The three photo sizes are separate image references, null until set.
   */
  String photobig;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public String getPhotosmall() {
    return photosmall;
  }

  public void setPhotosmall(String photosmall) {
    this.photosmall = photosmall;
  }

  public String getPhotosquare() {
    return photosquare;
  }

  public void setPhotosquare(String photosquare) {
    this.photosquare = photosquare;
  }

  public String getPhotobig() {
    return photobig;
  }

  public void setPhotobig(String photobig) {
    this.photobig = photobig;
  }
}
