/*
 * String list that keeps an inner ArrayList and drops repeated values: add appends a string only
 * if it is not yet stored. The overridden reads, removals and iteration go to that inner list, and
 * addAll feeds each element through add.
 */
package com.dornebex.gallery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
public class CustomFolderSet extends ArrayList {

    /**
     * Backing store for every overridden method.
     */
    ArrayList list = new ArrayList();

    @Override
    public boolean add(Object object) {
        // Casts to String, so a non-String element throws ClassCastException.
        return this.add((String) object);
    }

    public boolean add(String object) {
        boolean isNeedToAdd = true;
        String item;
        // Linear scan without an early exit; adding "a", "b", "a" leaves size 2.
        for (int i = 0, n = list.size(); i < n; i++) {
            item = (String) list.get(i);
            if (object.equals(item)) {
                isNeedToAdd = false;
            }
        }
        if (isNeedToAdd) {
            list.add(object);
        }
        // True even for a duplicate, so addAll reports a change for any non-empty input.
        return true;
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public String get(int index) {
        return (String) list.get(index);
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public String remove(int index) {
        return (String) list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public Object[] toArray(Object[] a) {
        return list.toArray(a);
    }

    @Override
    public Iterator iterator() {
        return list.iterator();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public boolean addAll(Collection c) {
        boolean changed = false;
        for (Object o : c) {
            changed |= add(o);
        }
        return changed;
    }
}
