/*
 * Holds one token row. The user id and access token are fixed at construction and must not be
 * null. The display name and selected flag can change, and UserAccessTokensDao uses the flag to
 * mark the current user.
 */
package com.elrotix.cia.dao.accesstokens;

public class UserAccessToken
{
    private String name;
    private final String userId;
    private final String accessToken;
    private boolean isSelected;

    /**
     * userId is checked first, so when both are null the message names userId.
     */
    public UserAccessToken(String userId, String accessToken, String name, boolean isSelected)
    {
        if (userId == null)
            throw new NullPointerException("userId cannot be null");
        else if (accessToken == null)
            throw new NullPointerException("accessToken cannot be null");

        this.userId = userId;
        this.name = name;
        this.accessToken = accessToken;
        this.isSelected = isSelected;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getUserId()
    {
        return userId;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
}
