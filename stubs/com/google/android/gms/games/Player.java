// Stand-in for a Google Play Games player.
package com.google.android.gms.games;

public class Player {
	private final String mId, mName;

	public Player(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getPlayerId() { return mId; }
	public String getDisplayName() { return mName; }
}
