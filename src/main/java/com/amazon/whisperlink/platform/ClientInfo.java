package com.amazon.whisperlink.platform;

import wp.sdk.api.hosting.CallerInfo;

/**
 * The ClientInfo implementation
 * 
 */
public class ClientInfo implements  CallerInfo {
    /**
     * appId starts at this default and setAppId ignores null, so getAppId never returns null.
     */
    private static final String DEFAULT_APP_ID = "APPID";

	private String uuid;
    private String accountHint;
    private String wpConnectionId;
    private String appId=DEFAULT_APP_ID;
    private String channelId;

	/**
	 * @return the uuid
	 */
	@Override
	public String getUuid() {
		return uuid;
	}

	/**
	 * @return the accountHint
	 */
	@Override
	public String getAccountHint() {
		return accountHint;
	}

    /**
     * Returns the appId
     * 
     * @return The appId
     */
    @Override
    public String getAppId() {
        return appId;
    }
    
	/**
	 * @return the channelId
	 */
	@Override
	public String getChannelId() {
        return channelId;
    }

	/**
     * Set the account hint.
     * 
     * @param accountHint
     *            The account hint.
     */
    public void setAccountHint(String accountHint) {
        // Unlike setAppId, null is accepted and stored.
        this.accountHint = accountHint;
    }

    /**
     * Set the app Id. A null value is ignored.
     * 
     * @param appId
     *            The app Id.
     */
    public void setAppId(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
    }	
    
    /**
     * Set the channelId.
     * 
     * @param channelId
     *            The channelId.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }   

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @param wpConnectionId
	 *            the wpConnectionId to set
	 */
	public void setWpConnectionId(String wpConnectionId) {
		// wpConnectionId has no getter; it is only shown in toString.
		this.wpConnectionId = wpConnectionId;
	}	

	@Override
	public String toString() {
		// Prints every field, including wpConnectionId.
		return "ClientInfoImpl{uuid=" + uuid + " accountHint=" + accountHint
				+ " wpConnectionId=" + wpConnectionId + " appId=" + appId
				+ " channelId=" +channelId+"}";
	}
}
