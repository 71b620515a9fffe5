// Stand-in for the Play Games sign-in helper: no service is reached. Sign-in succeeds only for the
// device account that a test put in account.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public class GameHelper {
	public static Player account = null;
	private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();

	public GameHelper(Activity activity) {
	}

	public GoogleApiClient getApiClient() { return mGoogleApiClient; }
	public boolean isSignedIn() { return mGoogleApiClient.player != null; }
	public boolean isConnecting() { return false; }
	public void beginUserInitiatedSignIn() { mGoogleApiClient.player = account; }
}
