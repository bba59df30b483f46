package com.elrotix.cia.model;

import android.content.Context;

import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;

public class UserFacade {

	/**
	 * Will get the current logged in user's id.
	 * @param ctx
	 * @return
	 * 	Returns the current logged in user's id or null if it can't be found.
	 */
	public static String getUserId(Context ctx){
		
		String userId = null;
		UserAccessTokensDao dao = new UserAccessTokensDao(ctx);
		UserAccessToken token = dao.getCurrentUserToken();
		if(token != null){
			userId = token.getUserId();
		}
		return userId;
	}

}
