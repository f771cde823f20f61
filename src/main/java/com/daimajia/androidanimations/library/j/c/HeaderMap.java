/*
 * Backs request and response headers with a single TreeMap. Each Map method delegates straight to
 * it, and getHeader, addHeader and two named lookups are added on top.
 */
package com.daimajia.androidanimations.library.j.c;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Map over a TreeMap holding one value per name. Names match ignoring case, as HTTP header names
 * do, so "content-encoding" is found by getContentEncoding.
 */
public class HeaderMap implements Map<String, String> {

    /**
     * With CASE_INSENSITIVE_ORDER, a later put of "content-type" replaces the value stored under
     * "Content-Type" but keeps the first key spelling. Keys iterate sorted, ignoring case, and a
     * null key throws on put.
     */
    private Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public String getHeader(String name) {
        return map.get(name);
    }

    public String getContentEncoding() {
        return getHeader("Content-Encoding");
    }

    public String getContentType() {
        return getHeader("Content-Type");
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        // These are live views of the backing map, so removing through them removes headers.
        return map.entrySet();
    }

    @Override
    public String get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public String put(String key, String value) {
        return map.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        // The parameter shadows the field, hence this.map for the backing map.
        this.map.putAll(map);
    }

    @Override
    public String remove(Object key) {
        return map.remove(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Collection<String> values() {
        return map.values();
    }

    /**
     * Same as put: a second value under the same name, in any case, replaces the first rather than
     * adding to it.
     */
    public void addHeader(String name, String value) {
        map.put(name, value);
    }
}
