/*
 * Stand-in for Realm Java's io.realm.RealmQuery: filters and sorts the stored objects of one class
 * by field name.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> items;

    RealmQuery(List<E> items) {
        this.items = items;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return in(field, new Integer[]{value});
    }

    /**
     * An empty values array matches nothing here, where Realm throws IllegalArgumentException.
     */
    public RealmQuery<E> in(String field, Integer[] values) {
        List<Integer> wanted = Arrays.asList(values);
        List<E> found = new ArrayList<E>();
        for (E item : items) {
            if (wanted.contains(Realm.fieldValue(item, field))) {
                found.add(item);
            }
        }
        return new RealmQuery<E>(found);
    }

    /**
     * A null field value throws NullPointerException here, whereas Realm sorts nulls.
     */
    public RealmResults<E> findAllSorted(final String field, Sort sort) {
        List<E> sorted = new ArrayList<E>(items);
        Collections.sort(sorted, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(E a, E b) {
                return ((Comparable<Object>) Realm.fieldValue(a, field)).compareTo(Realm.fieldValue(b, field));
            }
        });
        return new RealmResults<E>(sorted);
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }
}
