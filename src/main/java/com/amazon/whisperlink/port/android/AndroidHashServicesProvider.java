/*
 * An in-memory HashServiceStore in which each hash maps to a copy of its service list. The map's
 * insertion order doubles as age order, which countAndPurge uses to drop the oldest entries. Every
 * method that touches the map is synchronized on the instance. stop empties the store and start
 * does nothing, so no entry outlives a stop.
 */
package com.amazon.whisperlink.port.android;

import android.content.Context;

import com.amazon.whisperlink.platform.HashServiceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wp.sdk.core.service.Description;

/**
 * Keeps service lists by hash, oldest first, while the platform runs.
 */
public class AndroidHashServicesProvider implements HashServiceStore {
    private final Map<String, List<Description>> servicesByHash = new LinkedHashMap<>();
    private long nextRowId = 1;

    public AndroidHashServicesProvider(Context context) {
    }

    @Override
    public synchronized long addHashServices(String hash, List<Description> services) {
        // Removing before putting moves a re-added hash to the newest end; a put alone would keep
        // its old place in a LinkedHashMap.
        servicesByHash.remove(hash);
        servicesByHash.put(hash, new ArrayList<>(services));
        // Row ids start at 1 and count every add, replacements included.
        return nextRowId++;
    }

    /** Keeps the newest count lists and drops the older ones. */
    @Override
    public synchronized void countAndPurge(int count) {
        Iterator<String> hashes = servicesByHash.keySet().iterator();
        // Example: five hashes and a count of 3 give an excess of 2, so the two oldest go. A count
        // at or above the size removes nothing, and a negative count empties the store, since
        // hasNext bounds the loop.
        for (int excess = servicesByHash.size() - count; excess > 0 && hashes.hasNext(); excess--) {
            hashes.next();
            hashes.remove();
        }
    }

    @Override
    public synchronized int deleteHashServices(String hash) {
        // Returns the number of entries removed, 0 or 1.
        return servicesByHash.remove(hash) == null ? 0 : 1;
    }

    @Override
    public synchronized List<Description> getServicesByHash(String hash) {
        List<Description> services = servicesByHash.get(hash);
        // An unknown hash gives an empty list. Either way the caller gets its own copy, so
        // changing it leaves the store as it was.
        return services == null ? new ArrayList<>() : new ArrayList<>(services);
    }

    @Override
    public synchronized boolean hasHash(String hash) {
        return servicesByHash.containsKey(hash);
    }

    @Override
    public void start() {
    }

    /** The store lasts while the platform runs. */
    @Override
    public synchronized void stop() {
        servicesByHash.clear();
    }
}
