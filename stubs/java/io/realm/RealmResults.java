/*
 * Stand-in for Realm Java's io.realm.RealmResults: the result list of a query of the Realm
 * stand-in.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> implements Iterable<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = new ArrayList<E>(items);
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }
}
