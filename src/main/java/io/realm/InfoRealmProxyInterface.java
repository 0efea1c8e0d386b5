/*
 * Declares paired get and set accessors for an info record's integer id, order and info type and
 * its string title and content.
 */
package io.realm;

public interface InfoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$order();
    public void realmSet$order(int value);
    public int realmGet$info_type();
    public void realmSet$info_type(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
}
