/*
 * Wraps one access token string, created empty by the public constructor or from a non-null string
 * by valueOf.
 */
package com.elrotix.cia.vo;

public class AccessToken {
    /**
     * Stays null when the public no-arg constructor is used.
     */
    private String access_token;

    public AccessToken() {
    }

    /**
     * Reached only through valueOf, which rejects null first.
     */
    private AccessToken(String access_token) {
		this.access_token = access_token;
	}

    public String getAccessToken() {
        return access_token;
    }

	/**
	 * @throws NullPointerException if passed {@code null}.
	 */
	public static AccessToken valueOf(String token) {
		if(token == null)
			throw new NullPointerException("access_token cannot be null");
		
		return new AccessToken(token);
	}
}
