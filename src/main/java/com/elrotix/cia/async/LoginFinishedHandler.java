/*
 * Acts on LoadUserTask's result. On SUCCESS it stores the user's access token, starts the check-in
 * service and opens MainActivity. On any failure it shows an alert when its context is the OAuth
 * login activity and opens that activity from any other context.
 */
package com.elrotix.cia.async;

import android.content.Context;
import android.content.Intent;

import com.elrotix.cia.activity.MainActivity;
import com.elrotix.cia.activity.OAuthLoginActivity;
import com.elrotix.cia.dao.accesstokens.UserAccessToken;
import com.elrotix.cia.dao.accesstokens.UserAccessTokensDao;
import com.elrotix.cia.foursquare.model.UserDetails;
import com.elrotix.cia.model.LoginModel;
import com.elrotix.cia.service.CheckinServiceFacade;

public class LoginFinishedHandler implements LoadUserTask.OnFinishedLoadingListener {
	
	private final Context ctx;
	/**
	 * Compared with getClass() for exact identity, so a subclass of the login activity is treated
	 * as a different screen.
	 */
	private final Class<?> LOGIN_ACTIVITY_CLASS;
	
	public LoginFinishedHandler(Context ctx, boolean saveCred) {
		this.ctx = ctx;
		this.LOGIN_ACTIVITY_CLASS = OAuthLoginActivity.class;
	}

	@Override
	public void finishedLoading(UserDetails user, String accessToken,LoadUserTask.LoadUserResult resultCode) {
		if(resultCode == LoadUserTask.LoadUserResult.SUCCESS) {
			// The name is the first name followed directly by the last name, each skipped when
			// null; for example "A" and "B" give "AB".
			String name = "";
			if(user.getFirstName() != null)
				name += user.getFirstName();
			if(user.getLastName() != null)
				name += user.getLastName();
			
			UserAccessToken token = new UserAccessToken(user.getId(), accessToken, name, true);
			UserAccessTokensDao dao = new UserAccessTokensDao(ctx);
			dao.put(token);
			
			CheckinServiceFacade.start(ctx.getApplicationContext());
			
			Intent i = new Intent( ctx, MainActivity.class );
			ctx.startActivity(i);
		} else if(resultCode == LoadUserTask.LoadUserResult.ERROR) {
			// From the login activity the alert is shown and startLogin does nothing; from any
			// other context no alert appears and the login activity is started.
			if(ctx.getClass() == LOGIN_ACTIVITY_CLASS) LoginModel.instance.showLoginFailedAlert(ctx);
			startLogin();
		} else if( resultCode == LoadUserTask.LoadUserResult.BAD_DATA ) {
			if(ctx.getClass() == LOGIN_ACTIVITY_CLASS) LoginModel.instance.showBadDataAlert(ctx);
			startLogin();
		} else if( resultCode == LoadUserTask.LoadUserResult.INVALID_CREDENTIALS ) {
			if(ctx.getClass() == LOGIN_ACTIVITY_CLASS) LoginModel.instance.showInvalidCredentialsAlert(ctx);
			startLogin();
		}
		
	}
	
	private void startLogin() {
		if( ctx.getClass() != LOGIN_ACTIVITY_CLASS ) {
			Intent i = new Intent( ctx, LOGIN_ACTIVITY_CLASS );
			ctx.startActivity(i);
		}
	}

}
