/*
 * Keeps an ordered list of maps from a class to an object of that class, and getFactories collects
 * the entry for one class from each map, in registration order. register checks every entry first,
 * so a map with any mismatched value throws IllegalArgumentException and is not added.
 */
package com.amazon.whisperlink.platform;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FactoryRegistry {
    private List<Map<Class<?>, Object>> factoryMaps = new LinkedList<>();

    public void register(Map<Class<?>, Object> factoryMap) {
        for (Map.Entry<Class<?>, Object> entry : factoryMap.entrySet()) {
            if (!entry.getKey().isAssignableFrom(entry.getValue().getClass())) {
                throw new IllegalArgumentException("Factory " + entry.getValue().toString() + " not of type " + entry.getKey().toString());
            }
        }
        this.factoryMaps.add(factoryMap);
    }

    public <T> List<T> getFactories(Class<T> cls) {
        List<T> factories = new LinkedList<>();
        for (Map<Class<?>, Object> factoryMap : this.factoryMaps) {
            if (factoryMap.containsKey(cls)) {
                factories.add((T) factoryMap.get(cls));
            }
        }
        return factories;
    }
}
