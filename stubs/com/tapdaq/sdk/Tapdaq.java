// Stand-in for the ad network: no ad is fetched. Showing an interstitial keeps its placement in shown.
package com.tapdaq.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Tapdaq {
	public static final List<String> shown = new ArrayList<String>();

	public static void showInterstitial(Activity activity, String placement) { shown.add(placement); }
}
