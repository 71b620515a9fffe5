// Stand-in for Facebook's user profile: the current one is null until a test sets it;
// LoginManager.logOut clears it.
package com.facebook;

public class Profile {
	private static Profile current = null;
	private final String mId, mName;

	public Profile(String id, String name) {
		mId = id;
		mName = name;
	}

	public static Profile getCurrentProfile() { return current; }
	public static void setCurrentProfile(Profile profile) { current = profile; }
	public String getId() { return mId; }
	public String getName() { return mName; }
}
