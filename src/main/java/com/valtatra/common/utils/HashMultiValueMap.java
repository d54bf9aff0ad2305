package com.valtatra.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** {@link MultiValueMap} over a HashMap of lists. */
public class HashMultiValueMap<K, V> implements MultiValueMap<K, V> {

    private final Map<K, List<V>> map = new HashMap<>();

    @Override
    public void put(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            // A key's list is created on its first put.
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    @Override
    public List<V> get(K key) {
        // Returns null, not an empty list, for a key never put. The list returned is the live one.
        return map.get(key);
    }

    @Override
    public Set<K> keySet() {
        return map.keySet();
    }
}
