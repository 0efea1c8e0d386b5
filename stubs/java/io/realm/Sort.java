/*
 * Stand-in for Realm Java's io.realm.Sort: the one sort order the app asks for.
 */
package io.realm;

public enum Sort {
    ASCENDING
}
