/*
 * Holds one list entry: an image resource id, a section title, a Class kept as segue, and an
 * arbitrary attached item, each with a plain getter and setter.
 */
package re.touchwa.sofidel.pojo;

public class EventUpListObject {
  int imageResource = 0;
  String sectionTitle = "";
  Class segue;
  Object item = null;

  public int getImageResource() {
    return imageResource;
  }

  public void setImageResource(int imageResource) {
    this.imageResource = imageResource;
  }

  public String getSectionTitle() {
    return sectionTitle;
  }

  public void setSectionTitle(String sectionTitle) {
    this.sectionTitle = sectionTitle;
  }

  public Class getSegue() {
    return segue;
  }

  public void setSegue(Class segue) {
    this.segue = segue;
  }

  public Object getItem() {
    return item;
  }

  public void setItem(Object item) {
    this.item = item;
  }
}
