package re.touchwa.sofidel.model;

/**
 * Row of the "Locations" table: the place where a course is held.
 */
public class Location {
  String locationID;
  String name;

  public String getLocationID() {
    return locationID;
  }

  public void setLocationID(String locationID) {
    this.locationID = locationID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
