// Stand-in for Facebook's login manager: the login itself is Facebook's, so a login call only keeps
// the permissions asked for; logOut clears the current token and profile.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	public final List<String> asked = new ArrayList<String>();

	public static LoginManager getInstance() { return instance; }

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) { asked.addAll(permissions); }
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) { asked.addAll(permissions); }

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
