/*
 * Base for theme elements. It keeps a raw HashMap of string keys to string values, filled through
 * the protected set and read through get, contains or the map itself.
 */
package com.dornebex.themes.elements;

import java.util.HashMap;

public abstract class Element {
    private HashMap items;

    public Element() {
        items = new HashMap();
    }

    protected void set( String key, String value ) {
        items.put( key, value );
    }

    public String get( String key ) {
        return ( String ) items.get( key );
    }

    public boolean contains( String key ) {
        return items.containsKey( key );
    }

    public HashMap getItems() {
        return items;
    }
}
