// Stand-in for Facebook's access token: no service is reached. The current token is null until a
// test sets it; LoginManager.logOut clears it.
package com.facebook;

import java.util.Set;

public class AccessToken {
	private static AccessToken current = null;
	private final Set<String> mPermissions;

	public AccessToken(Set<String> permissions) { mPermissions = permissions; }

	public static AccessToken getCurrentAccessToken() { return current; }
	public static void setCurrentAccessToken(AccessToken token) { current = token; }
	public Set<String> getPermissions() { return mPermissions; }
}
