/*
 * Info page model stored in Realm. Each public getter and setter calls its realmGet$ or realmSet$
 * counterpart instead of touching the field. A managed Realm proxy overrides those counterparts to
 * read and write the stored object. On an unmanaged instance the counterparts just use the private
 * fields.
 */
package re.touchwa.sofidel.model;

import io.realm.InfoRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Info page of the event, kept in Realm with primary key id and sorted on order. The accessors
 * go through the realmGet$/realmSet$ pairs of InfoRealmProxyInterface, as in a Realm-transformed
 * model.
 */
public class Info extends RealmObject implements InfoRealmProxyInterface {
  private int id;
  private int order;
  private int info_type;
  private String title;
  private String content;

  /**
   * Realm needs a public constructor without arguments to create instances.
   */
  public Info() {
  }

  public int getId() {
    return realmGet$id();
  }

  public void setId(int id) {
    realmSet$id(id);
  }

  public int getOrder() {
    return realmGet$order();
  }

  public void setOrder(int order) {
    realmSet$order(order);
  }

  public int getInfo_type() {
    return realmGet$info_type();
  }

  public void setInfo_type(int info_type) {
    realmSet$info_type(info_type);
  }

  public String getTitle() {
    return realmGet$title();
  }

  public void setTitle(String title) {
    realmSet$title(title);
  }

  public String getContent() {
    return realmGet$content();
  }

  public void setContent(String content) {
    realmSet$content(content);
  }

  /**
   * Direct field access, used only while the object is unmanaged; reading id instead of calling
   * getId() would skip the stored value of a managed copy.
   */
  public int realmGet$id() {
    return id;
  }

  public void realmSet$id(int value) {
    id = value;
  }

  public int realmGet$order() {
    return order;
  }

  public void realmSet$order(int value) {
    order = value;
  }

  public int realmGet$info_type() {
    return info_type;
  }

  public void realmSet$info_type(int value) {
    info_type = value;
  }

  public String realmGet$title() {
    return title;
  }

  public void realmSet$title(String value) {
    title = value;
  }

  public String realmGet$content() {
    return content;
  }

  public void realmSet$content(String value) {
    content = value;
  }
}
