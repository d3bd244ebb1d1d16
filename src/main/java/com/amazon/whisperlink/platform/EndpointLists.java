package com.amazon.whisperlink.platform;

import java.util.ArrayList;
import java.util.List;

import sdk.whisper.api.DiscoveredService;

/**
 * Utility class containing operations for comparing Endpoint lists.
 */
public class EndpointLists {

	private EndpointLists() {}

	/**
	 * Compare two endpoint lists and return a List of endpoints whose given fields have changed.
	 */
	public static List<DiscoveredService> filterByFields(final List<DiscoveredService> existing, final List<DiscoveredService> newEndpoints, final String... fields) {
		// Endpoints in newEndpoints that are absent from existing are never reported. Each changed
		// endpoint appears once, however many fields differ. With no fields, the result is always
		// empty.
		List<DiscoveredService> changed = new ArrayList<>();
		for (DiscoveredService endpoint : newEndpoints) {
			// Only get changes on current elements
			final int i = existing.indexOf(endpoint);
			if (i != -1) {
				DiscoveredService oldEndpoint = existing.get(i);
				for (String field: fields) {
					// A field missing from both attribute maps counts as unchanged. Example: old
					// ip=a and new ip=b with field "ip" reports the new endpoint.
					if (!equalsNullSafe(oldEndpoint.getAttributes().get(field), endpoint.getAttributes().get(field))) {
						changed.add(endpoint);
						break;
					}
				}
			}
		}
		return changed;
	}

	private static boolean equalsNullSafe(final String a, final String b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * Create a new list containing elements in list1 which are not in list2
	 * @param list1 List which intersection elements are removed
	 * @param list2 Reference
	 * @return A new list containing only difference elements
	 */
	public static List<DiscoveredService> exclude(final List<DiscoveredService> list1, final List<DiscoveredService> list2) {
		// Copies list1, so neither input changes. removeAll drops every occurrence equal to an
		// element of list2, and list1's order is kept.
		List<DiscoveredService> difference = new ArrayList<>(list1);
		difference.removeAll(list2);
		return difference;
	}


	/**
	 * Create a new list containing elements in list2 which are not in list1
	 * @param list1 Reference
	 * @param list2 List which intersection elements are removed
	 * @return A new list containing only difference elements
	 */
	public static List<DiscoveredService> excludeFrom(final List<DiscoveredService> list1, final List<DiscoveredService> list2) {
		// Mirror of exclude: copies list2 and drops everything equal to an element of list1.
		List<DiscoveredService> difference = new ArrayList<>(list2);
		difference.removeAll(list1);
		return difference;
	}
}
