package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.platform.registry.ServiceRecord;

import java.util.List;
import java.util.Map;

import whisper.sdk.link.service.ServiceDescriptor;

/**
 * The ServiceRegistry interface. It presents a way to add, replace and
 * remove service records.
 * 
 */

public interface ServiceRegistry {

	/**
	 * Start the registry.
	 */
	void start();

	/**
	 * Stop the registry.
	 */
	void stop();

	/**
	 * Whether the registry is currently started, as controlled by start() and stop().
	 */
	boolean isStarted();

	/**
	 * Add a new service record.
	 * 
	 * @param key
	 *            The record key.
	 * @param record
	 *            The record data.
	 * @return Whether the record was added.
	 */
	boolean addRecord(String key, ServiceRecord record);

	/**
	 * Replace a service record.
	 * 
	 * @param key
	 *            The record key.
	 * @param record
	 *            The record data.
	 * @return Whether the record was replaced.
	 */
	boolean replaceRecord(String key, ServiceRecord record);

	/**
	 * Remove a service record.
	 * 
	 * @param key
	 *            The record key.
	 * @return Whether the record was removed.
	 */
	boolean removeRecord(String key);

	/**
	 * All records currently held, keyed by the same key used by addRecord, replaceRecord and
	 * removeRecord.
	 */
	public Map<String, ServiceRecord> getAllEntries();

	/**
	 * Registers the services this app declares, and its dial services, on this device.
	 */
	void setHostedServices(List<ServiceDescriptor> services, List<ServiceDescriptor> dialServices);

}
