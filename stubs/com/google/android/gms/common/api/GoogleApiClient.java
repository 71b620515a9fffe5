// Stand-in for Google Play services' API client: no service is reached. It holds the player that
// GameHelper signed in, or null.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
	public Player player = null;
}
