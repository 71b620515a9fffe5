/*
 * Runnable that stores in NDKJavaLink.return_status whether the activity's connectivity service
 * reports a connected active network.
 */
package com.briverio.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Background check that NDKJavaLink.GetOnlineStatus starts: online means a connected network
class CheckOnlinStatus implements Runnable {
	public void run() {
		ConnectivityManager cm = (ConnectivityManager) GameActivity.selfreference.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as offline, as does one that exists but is not connected.
		NDKJavaLink.return_status = (info != null && info.isConnected()) ? NDKJavaLink.ONLINESTATUS_TRUE : NDKJavaLink.ONLINESTATUS_FALSE;
	}
}
