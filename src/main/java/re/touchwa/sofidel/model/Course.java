/*
 * Holds one course as plain text fields that callers fill through the setters and read back
 * through the getters; no method does more than store or return a field. Fields given a default
 * start as empty text, or "N" for favorites, so a caller that never sets them still reads a
 * non-null value. The remaining fields read null until a setter runs.
 */
package re.touchwa.sofidel.model;

/**
 * Course (session) as read by CoursesDataSource.getCourseById. catname is the category name,
 * locationname the location name (null when the course has no known location) and photosmall the
 * location's small photo. Times and dates are Unix seconds as text; favorites is "S" or "N".
 */
public class Course {
  String courseID;
  String name;
  String description = "";
  /**
   * course_date, timeStart and timeEnd have no default and stay null until set; the Courses table
   * holds them in its course_date, time_start and time_end columns.
   */
  String course_date;
  String timeStart;
  String timeEnd;
  /**
   * Only names are kept here: no category or location id is held on this object.
   */
  String catname;
  String locationname;
  String photosmall = "";
  /**
   * Defaults to "N", so a course read without a favorites value counts as not a favourite.
   */
  String favorites = "N";
  String speakers = "";
  /**
   * The Courses table keeps this value in its pdf_url column.
   */
  String pdfUrl = "";
  String president = "";

  public String getCourseID() {
    return courseID;
  }

  public void setCourseID(String courseID) {
    this.courseID = courseID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getCourse_date() {
    return course_date;
  }

  public void setCourse_date(String course_date) {
    this.course_date = course_date;
  }

  public String getTimeStart() {
    return timeStart;
  }

  public void setTimeStart(String timeStart) {
    this.timeStart = timeStart;
  }

  public String getTimeEnd() {
    return timeEnd;
  }

  public void setTimeEnd(String timeEnd) {
    this.timeEnd = timeEnd;
  }

  public String getCatname() {
    return catname;
  }

  public void setCatname(String catname) {
    this.catname = catname;
  }

  public String getLocationname() {
    return locationname;
  }

  public void setLocationname(String locationname) {
    this.locationname = locationname;
  }

  public String getPhotosmall() {
    return photosmall;
  }

  public void setPhotosmall(String photosmall) {
    this.photosmall = photosmall;
  }

  public String getFavorites() {
    return favorites;
  }

  public void setFavorites(String favorites) {
    this.favorites = favorites;
  }

  public String getSpeakers() {
    return speakers;
  }

  public void setSpeakers(String speakers) {
    this.speakers = speakers;
  }

  public String getPdfUrl() {
    return pdfUrl;
  }

  public void setPdfUrl(String pdfUrl) {
    this.pdfUrl = pdfUrl;
  }

  public String getPresident() {
    return president;
  }

  public void setPresident(String president) {
    this.president = president;
  }
}
