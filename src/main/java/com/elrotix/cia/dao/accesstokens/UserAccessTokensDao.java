/*
 * Gives per-call access to stored tokens. Each method opens a new AccessTokensDBAdapter, works,
 * and closes it, so no connection is held between calls. put saves a token and, when that token is
 * selected, clears the flag on every other row. getCurrentUserToken builds on getAll to pick the
 * active token.
 */
package com.elrotix.cia.dao.accesstokens;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class UserAccessTokensDao
{
    private static final String TAG = "CheckinAssistant";
    private final Context ctx;

    public UserAccessTokensDao(Context ctx)
    {
        this.ctx = ctx;
    }

    public List<UserAccessToken> getAll()
    {
        AccessTokensDBAdapter db = new AccessTokensDBAdapter(ctx);
        db.open();
        // null is passed for the user because fetchAll reads every row without filtering.
        List<UserAccessToken> list = db.getAll(null);
        db.close();
        return list;
    }

    public void delete(UserAccessToken token)
    {
        if (token != null)
        {
            AccessTokensDBAdapter db = new AccessTokensDBAdapter(ctx);
            db.open();
            db.delete(token);
            db.close();
        }
        else
            Log.e(TAG, "Attempting to delete access token for null userId.");
    }

    public UserAccessToken get(String id)
    {
        AccessTokensDBAdapter db = new AccessTokensDBAdapter(ctx);
        db.open();
        // The id goes in the user slot, which fetch matches against the USER column.
        UserAccessToken token = db.get(id, null);
        db.close();
        if (token == null)
            Log.e(TAG, String.format("UserAccessToken was null. for U=[%s]", id));

        return token;
    }

    public void put(UserAccessToken token)
    {
        if (token == null)
        {
            Log.e(TAG, "Attempting to insert a null token to the UserAccessToken table.  Aborting.");
            throw new NullPointerException("Invalid UserAccessToken");
        }

        AccessTokensDBAdapter db = new AccessTokensDBAdapter(ctx);
        db.open();

        // Read before any writes; whether a row was found decides insert versus update below.
        UserAccessToken dbToken = db.get(token.getUserId(), null);

        // If the token is being set to selected, deselect all other tokens
        if (token.isSelected())
        {
            List<UserAccessToken> tokens = db.getAll(null);
            for (UserAccessToken t : tokens)
            {
                // The token's own row is skipped here, so it is written only once, by the insert
                // or update below.
                if (!t.getUserId().equals(token.getUserId()))
                {
                    t.setSelected(false);
                    db.update(t);
                }
            }
        }

        if (dbToken == null)
        {
            Log.w(TAG, "Token for " + token.getUserId() + " wasn't found in db, inserting now.");
            db.insert(token);
        }
        else
        {
            Log.d(TAG, "Setting for " + token.getUserId() + " already exists in db, updating now.");
            db.update(token);
        }

        db.close();
    }

    // Fetch the user's token and return it.
    // If there is no selected chosen user, the first token found will be used.
    public UserAccessToken getCurrentUserToken()
    {
        // Example: tokens A (not selected) and B (selected) give B; if neither is selected, A is
        // returned; with no tokens the result is null.
        List<UserAccessToken> tokens = getAll();
        for (UserAccessToken token : tokens)
        {
            if (token.isSelected())
            {
                return token;
            }
        }

        // Iterate over all tokens and use the first one found.
        Log.w(TAG, "No selected UserAccessToken's were found.");
        for (UserAccessToken token : tokens)
            if (token != null)
                return token;

        Log.e(TAG, "No UserAccessToken's were found.");
        return null;
    }
}
