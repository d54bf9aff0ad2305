package com.valtatra.common.utils;

import java.util.List;
import java.util.Set;

/** A map from a key to a list of values; put adds to the list. */
public interface MultiValueMap<K, V> {

    void put(K key, V value);

    /**
     * Null when nothing was put under the key.
     */
    List<V> get(K key);

    Set<K> keySet();
}
