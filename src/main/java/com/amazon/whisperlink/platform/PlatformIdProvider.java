/*
 * Supplies the platform id as the PlatformManager singleton's account id, but only after the given
 * lifecycle reports that it has started.
 */
package com.amazon.whisperlink.platform;

import whisper.sdk.play.NotStartedException;
import whisper.sdk.play.PlatformIdSource;

public class PlatformIdProvider implements PlatformIdSource{
	
    private final WhisperPlayLifecycle lifecycle;
	
	PlatformIdProvider( WhisperPlayLifecycle lifecycle){
		this.lifecycle = lifecycle;
	}
	/**
	 * @see PlatformIdSource#getPlatformId()
	 */
	@Override
	public String getPlatformId() throws NotStartedException {
        // Throws NotStartedException unless the lifecycle state is STARTED, so no account lookup
        // happens before startup.
        lifecycle.ensureStarted();
        
            return PlatformManager.getInstance().getAccountId();
	}

}
