package com.amazon.whisperlink.platform;

import java.util.Set;

/**
 * Notifies registered listeners about devices of a group of services.
 */
public interface ConnectionPolicy {

  /**
   * Policy key name, kept as a string constant.
   */
  public static final String ONE_PER_REMOTE_DEVICE =
          "whisperplay.conn_policy_one_per_remote_device";
  /**
   * A JSON filter that selects by a serviceIds list.
   */
  public static final String DEFAULT_FILTER_JSON =
          "{\"serviceIds\": [\"amzn.aiv.messaging\"]}";

  /**
   * {@code Scope} in which devices are looked up.
   */
  public enum Scope {AppLocal, DeviceGlobal, Default};

  /**
   * {@code Listener} is notified of events for a group.
   */
  public interface Listener {
    /**
     * An event occurred for the group id.
     * @param scope the scope of devices
     * @param groupId the respective group id
     * @param event the event
     */
    void onEvent(Scope scope, String groupId, String event);
  }

  /**
   * Registers a group id with a filter.
   * @param scope Scope of the devices.
   * @param filter The filter that matches devices.
   * @param listener an interface to notify.
   */
  public String register(Scope scope, String groupId, String filter, Listener listener);

  /**
   * Unregisters a group id.
   * @param groupId the group id
   */
  public void unregister(String groupId);

  /**
   * Gets devices for the group id.
   */
  public Set<String> getDevices(String groupId);

  /**
   * Attaches a listener to an existing group id in a scope. Unlike register, it takes no filter.
   */
  public void subscribe(Scope scope, String groupId, Listener listener);

  /**
   * Must be given the same scope, group id and listener as the matching subscribe.
   */
  public void unsubscribe(Scope scope, String groupId, Listener listener);
}
