package com.amazon.whisperlink.platform;

import whisper.sdk.link.exception.PlatformCallException;

/**
 * Interface to provide communication with the platform.
 * 
 */
public interface PlatformCallClient {
	/**
	 * Get the account associated with this device.
	 * 
	 * @return The account Id
	 */
	public String getAccountId();

	/**
	 * Get the ID for this device.
	 * 
	 * @return The device Id
	 */
	public String getDeviceId();

	/**
	 * Writes the key and data to the specified table.
	 * 
	 * @param table
	 *            The cloud table name
	 * @param key
	 *            The key to write to
	 * @param data
	 *            The data to write
	 * @param ttl
	 *            Time in milliseconds for cache
	 */
	public boolean storeValue(String table, String key, String data, long ttl)
			throws PlatformCallException;

	/**
	 * Fetch the data from a key in a platform table.
	 * 
	 * @param table
	 *            The cloud table name
	 * @param key
	 *            The key to fetch
	 * @param ttl
	 *            The ttl for local cache
	 * @return The data
	 */
	public String fetchValue(String table, String key, long ttl)
			throws PlatformCallException;

	/**
	 * Delete the data associated with a key from a cloud table
	 * 
	 * @param table
	 *            The cloud table name
	 * @param key
	 *            The key to verify
	 * @param data
	 *            The data to verify
	 * @param ttl
	 *            Time in milliseconds to keep cache
	 * @return Success
	 */
	public boolean deleteValue(String table, String key, String data, long ttl)
			throws PlatformCallException;

	/**
	 * 
	 * Fetch value or default (if exists) from cloud
	 * 
	 * @param table
	 *            The cloud table name
	 * @param key
	 *            key to look for in the table
	 * @param ttl
	 *            Time in milliseconds need to cache
	 * @return The value if the key exists or the configured default
	 * @throws PlatformCallException
	 */

	public String fetchValueOrDefault(String table, String key, long ttl)
			throws PlatformCallException;

}
