package re.touchwa.sofidel.model;

/**
 * Course category. selected is "S" when the sessions list shows the category, "N" when not;
 * color is the decimal text of a packed ARGB int.
 */
public class Category {
  String categoryID;
  String name;
  String color;
  String selected;

  public String getCategoryID() {
    return categoryID;
  }

  public void setCategoryID(String categoryID) {
    this.categoryID = categoryID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getSelected() {
    return selected;
  }

  public void setSelected(String selected) {
    this.selected = selected;
  }
}
