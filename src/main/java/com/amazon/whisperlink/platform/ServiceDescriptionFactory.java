package com.amazon.whisperlink.platform;

import android.content.Context;

import whisper.sdk.link.service.ServiceDescriptor;

import java.util.Map;

/**
 * Provides an instance of the {@link ServiceDescriptor} interface with the
 * service providers' description information. The called context will use
 * this {@code ServiceDescriptor} to publish the service.
 */
public interface ServiceDescriptionFactory {
	/**
	 * 
	 * @param config The platform config
	 * @return {@link ServiceDescriptor}
	 */

	public ServiceDescriptor createServiceDescription(PlatformConfig config);
	
	/**
	 * Returns an instance of {@link PlatformCallClient} to be used as the object
	 * for the Platform calls.
	 *  
	 * @param context {@link Context}
	 * @param extras {@link Map}
	 * @return {@link PlatformCallClient}
	 */
	public PlatformCallClient createPlatform(Context context, Map<String, String> extras);
	
}
