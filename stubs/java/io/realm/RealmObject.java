/*
 * Stand-in for Realm Java's io.realm.RealmObject (the real library runs only on Android's native
 * code). See Realm in this folder for how objects are kept.
 */
package io.realm;

import java.io.Serializable;

/**
 * Base class of the objects kept by the Realm stand-in. Objects handed out by queries are
 * detached copies, so they stay readable after the instance that found them is closed.
 */
public abstract class RealmObject implements Serializable {

    /**
     * Removes the stored object with this object's primary key and saves the store.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
