/*
 * Logs out by clearing the current token's selected flag and saving it. Any exception, including
 * the NullPointerException raised when no token exists, is logged and swallowed.
 */
package com.elrotix.cia.dao.accesstokens;

import android.content.Context;
import android.util.Log;

public class UserCredentialsFacade
{
    public static void logout(Context ctx)
    {
        try
        {
            UserAccessTokensDao tokenDao = new UserAccessTokensDao(ctx);
            UserAccessToken token = tokenDao.getCurrentUserToken();
            token.setSelected(false);
            tokenDao.put(token);
        }
        catch (Exception ex)
        {
            Log.w("CheckinAssistant", "UserCredentialFacade: The user was not loaded during call to logout.", ex);
        }
    }
}
