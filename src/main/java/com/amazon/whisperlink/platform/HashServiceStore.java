/*
 * Contract for a store that maps a hash string to a list of service descriptions, with lookup,
 * removal, count-based purging, and start and stop.
 */
package com.amazon.whisperlink.platform;

import java.util.List;

import wp.sdk.core.service.Description;

public interface HashServiceStore {
    long addHashServices(String hash, List<Description> services);

    void countAndPurge(int count);

    int deleteHashServices(String hash);

    List<Description> getServicesByHash(String hash);

    boolean hasHash(String hash);

    void start();

    void stop();
}
