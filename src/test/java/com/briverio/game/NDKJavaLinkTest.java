/*
 * Tests the NDKJavaLink commands as the engine sends them through SendCommand. They cover reading
 * files from the OBB zip, network and online checks, ad placements, Play Games and Facebook
 * sign-in, scores and sharing, and device queries. Retired or unknown command ids must answer -1.
 * Engine callbacks are checked in Utils.told, and outside effects in lists that the SDK classes
 * keep, such as Tapdaq.shown.
 */
package com.briverio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.briverio.game.natives.Utils;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.GameHelper;
import com.tapdaq.sdk.Tapdaq;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NDKJavaLinkTest extends GameTestBase {
	@Test
	public void expansionFileTellsWhichBinFilesItHoldsAndGivesTheirBytes() throws Exception {
		// The entry is 3 MiB plus 5 bytes, all of value 7, so a lost, shortened or shifted block
		// changes the array.
		byte[] level = new byte[3 * 1024 * 1024 + 5];
		Arrays.fill(level, (byte) 7);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obbFile("main")))) {
			zip.putNextEntry(new ZipEntry("bin/level1.dat"));
			zip.write(level);
		}
		// Names are looked up under bin/, so level1.dat is found and answers 1 while a missing
		// name answers 0.
		assertEquals(1, NDKJavaLink.ObbContainsFile("level1.dat"));
		assertEquals(0, NDKJavaLink.ObbContainsFile("level2.dat"));
		assertArrayEquals(level, NDKJavaLink.ObbGetFile("level1.dat"));

		// A compressed entry's stream may count fewer bytes available than the entry holds.
		NDKJavaLink.expansionFile = new ZipResourceFile(obbFile("main").getPath()) {
			public InputStream getInputStream(String assetPath) throws IOException {
				return new FilterInputStream(super.getInputStream(assetPath)) {
					public int available() { return 1; }
				};
			}
		};
		// With expansionFile replaced, the whole array must still come back even though
		// available() claims a single byte.
		assertArrayEquals(level, NDKJavaLink.ObbGetFile("level1.dat"));
	}

	@Test
	public void networkStatusIsWifiThenMobileThenNoneAndOnlineStatusIsCheckedInTheBackground() throws Exception {
		WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		wifi.setWifiEnabled(true);
		// Enabled WiFi answers 2, an LTE mobile network with WiFi off answers 1, and an unknown
		// network type answers 0.
		assertEquals(2, send(NDKJavaLink.CMD_NETWORKSTATUS, null, 0, 0));
		wifi.setWifiEnabled(false);
		((ShadowTelephonyManager) shadowOf(phone)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(1, send(NDKJavaLink.CMD_NETWORKSTATUS, null, 0, 0));
		((ShadowTelephonyManager) shadowOf(phone)).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
		assertEquals(0, send(NDKJavaLink.CMD_NETWORKSTATUS, null, 0, 0));

		// CHECK starts the background check and answers 2, the value READ keeps giving until the
		// check has finished.
		assertEquals(2, send(NDKJavaLink.CMD_ONLINESTATUS, "CHECK", 0, 0));
		assertEquals(1, onlineStatusOnceChecked());
		// With no active network, the next check ends at 0, offline.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(NDKJavaLink.CMD_ONLINESTATUS, "CHECK", 0, 0);
		assertEquals(0, onlineStatusOnceChecked());
	}

	/**
	 * Polls READ every 10 ms, up to 500 times or about 5 seconds, until the answer is no longer 2,
	 * then returns that answer.
	 */
	int onlineStatusOnceChecked() throws InterruptedException {
		for (int i = 0; i < 500 && send(NDKJavaLink.CMD_ONLINESTATUS, "READ", 0, 0) == 2; i++)
			Thread.sleep(10);
		return send(NDKJavaLink.CMD_ONLINESTATUS, "READ", 0, 0);
	}

	@Test
	public void adsShowTheirPlacementUntilHidden() {
		Tapdaq.shown.clear();
		// Before HIDE_NAB, the interstitial command shows its fixed placement and the placement
		// request shows its payload. After it, neither shows anything.
		send(NDKJavaLink.CMD_SHOW_INTERSTITIALAD, null, 0, 0);
		send(NDKJavaLink.CMD_REQUEST_TAPDAQ_PLACEMENT, "level-end", 0, 0);
		send(NDKJavaLink.CMD_HIDE_NAB, null, 0, 0);
		send(NDKJavaLink.CMD_SHOW_INTERSTITIALAD, null, 0, 0);
		send(NDKJavaLink.CMD_REQUEST_TAPDAQ_PLACEMENT, "level-end", 0, 0);
		assertEquals(Arrays.asList("Online Multiplayer Access Gate AS", "level-end"), Tapdaq.shown);
	}

	@Test
	public void playGamesDoesNothingSignedOutAndSignedInShowsScreensSubmitsScoresAndUnlocks() {
		// Signed out, login only sets gmUserSignIn and the auth check answers -1. The leaderboard,
		// score and player id commands start nothing, submit nothing and tell the engine nothing.
		GameHelper.account = null;
		send(NDKJavaLink.CMD_LOGIN_TO_GOOGLE_GAMES, null, 0, 0);
		assertTrue(game.gmUserSignIn);
		assertEquals(-1, send(NDKJavaLink.CMD_IS_GOOGLE_AUTHENTICATED, null, 0, 0));
		send(NDKJavaLink.CMD_GP_SHOW_LEADERBOARD, null, 0, 0);
		send(NDKJavaLink.CMD_GP_UPDATE_LEADERBOARDS, null, 0, 10);
		send(NDKJavaLink.CMD_GET_GOOGLE_PLAYER_ID, null, 0, 0);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(Games.Leaderboards.scores.isEmpty() && Utils.told.isEmpty());

		// With an account connected, the auth check answers 1 and the id and alias go to the
		// engine. Both the leaderboard and achievement screens open with request code 2017.
		GameHelper.account = new Player("g42", "Ace");
		send(NDKJavaLink.CMD_CONNECT_GOOGLE, null, 0, 0);
		assertEquals(1, send(NDKJavaLink.CMD_IS_GOOGLE_AUTHENTICATED, null, 0, 0));
		send(NDKJavaLink.CMD_GET_GOOGLE_PLAYER_ID, null, 0, 0);
		send(NDKJavaLink.CMD_GET_GOOGLE_PLAYER_ALIAS, null, 0, 0);
		assertEquals(Arrays.asList("SendPlayerID g42", "SendPlayerAlias Ace"), Utils.told);
		send(NDKJavaLink.CMD_GP_SHOW_LEADERBOARD, null, 0, 0);
		assertEquals(2017, shadowOf(game).getNextStartedActivityForResult().requestCode);
		send(NDKJavaLink.CMD_GP_SHOW_ACHIEVEMENTS, null, 0, 0);
		assertEquals(2017, shadowOf(game).getNextStartedActivityForResult().requestCode);
		// par1 1 sends par2, here a score of 500, to leaderboard_kills.
		send(NDKJavaLink.CMD_GP_UPDATE_LEADERBOARDS, null, 1, 500);
		assertEquals(Long.valueOf(500), Games.Leaderboards.scores.get("leaderboard_kills"));
		// With par1 0 the unlock goes to achievement_first_win.
		send(NDKJavaLink.CMD_GP_UNLOCK_ACHIEVEMENT, null, 0, 0);
		assertTrue(Games.Achievements.unlocked.contains("achievement_first_win"));
	}

	@Test
	public void facebookLogsInTellsThePlayerSharesTheScreenshotOnceAndDisconnects() {
		LoginManager.getInstance().asked.clear();
		ShareApi.shared.clear();
		// The plain login sets fbUserSignIn and the POST login clears it. Between them the two ask
		// for public_profile, then publish_actions.
		send(NDKJavaLink.CMD_LOGIN_TO_FACEBOOK, null, 0, 0);
		assertTrue(game.fbUserSignIn);
		send(NDKJavaLink.CMD_LOGIN_TO_FACEBOOK_POST, null, 0, 0);
		assertFalse(game.fbUserSignIn);
		assertEquals(Arrays.asList("public_profile", "publish_actions"), LoginManager.getInstance().asked);
		// Without a current profile and token, the auth check answers -1.
		assertEquals(-1, send(NDKJavaLink.CMD_IS_FACEBOOK_AUTHENTICATED, null, 0, 0));

		Profile.setCurrentProfile(new Profile("f7", "Bea"));
		AccessToken.setCurrentAccessToken(new AccessToken(new HashSet<String>(Arrays.asList("public_profile"))));
		// Can-post depends on publish_actions being among the token's permissions: 0 without it, 1
		// with it.
		assertEquals(1, send(NDKJavaLink.CMD_IS_FACEBOOK_AUTHENTICATED, null, 0, 0));
		assertEquals(0, send(NDKJavaLink.CMD_FACEBOOK_CAN_POST, null, 0, 0));
		AccessToken.setCurrentAccessToken(new AccessToken(new HashSet<String>(Arrays.asList("public_profile", "publish_actions"))));
		assertEquals(1, send(NDKJavaLink.CMD_FACEBOOK_CAN_POST, null, 0, 0));
		send(NDKJavaLink.CMD_GET_FACEBOOK_PLAYER_ID, null, 0, 0);
		send(NDKJavaLink.CMD_GET_FACEBOOK_PLAYER_ALIAS, null, 0, 0);
		assertEquals(Arrays.asList("SendPlayerID f7", "SendPlayerAlias Bea"), Utils.told);

		// The 8x4 surface sets the screenshot size. Of the two posts only the first shares, and
		// its photo is 8 pixels wide.
		renderer.onSurfaceChanged(null, 8, 4);
		send(NDKJavaLink.CMD_TAKE_SCREEN_SHOT, null, 0, 0);
		send(NDKJavaLink.CMD_POST_FACEBOOK, null, 0, 0);
		send(NDKJavaLink.CMD_POST_FACEBOOK, null, 0, 0);
		assertEquals(1, ShareApi.shared.size());
		assertEquals(8, ShareApi.shared.get(0).getPhotos().get(0).getBitmap().getWidth());

		// Disconnect clears the Facebook token and profile and both sign-in flags, even with both
		// flags set.
		game.gmUserSignIn = game.fbUserSignIn = true;
		send(NDKJavaLink.CMD_DISCONNECT_SOCIAL_SERVICES, null, 0, 0);
		assertTrue(AccessToken.getCurrentAccessToken() == null && Profile.getCurrentProfile() == null);
		assertFalse(game.gmUserSignIn || game.fbUserSignIn);
	}

	@Test
	public void deviceQueriesGiveRamNativeResolutionAndTheStoredResolution() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3221225472 bytes are 3 GiB, answered as 3072 MB.
		memory.totalMem = 3221225472L;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(3072, send(NDKJavaLink.CMD_GET_DEVICE_RAM_MB, null, 0, 0));

		ShadowDisplay display = shadowOf(game.getWindowManager().getDefaultDisplay());
		// For a 1080 by 2340 display the answer is 2340, the height.
		display.setRealWidth(1080);
		display.setRealHeight(2340);
		assertEquals(2340, send(NDKJavaLink.CMD_GET_NATIVE_RESOLUTION, null, 0, 0));

		// The stored resolution answers -1 until SET_RESOLUTION stores par1, here 720.
		assertEquals(-1, send(NDKJavaLink.CMD_GET_RESOLUTION, null, 0, 0));
		send(NDKJavaLink.CMD_SET_RESOLUTION, null, 720, 0);
		assertEquals(720, send(NDKJavaLink.CMD_GET_RESOLUTION, null, 0, 0));
	}

	@Test
	public void retiredAndUnknownCommandsChangeNothingAndAnswerMinusOne() {
		// 999 is no command id at all, and every id here must answer -1 even with a payload and
		// both params set.
		int[] retired = {NDKJavaLink.CMD_OF_ACHIEVUNLOCK, NDKJavaLink.CMD_OF_LEADERBOARDPUBLISH, NDKJavaLink.CMD_OF_SHOWDASH,
				NDKJavaLink.CMD_OF_SHOWLEADERBOARDS, NDKJavaLink.CMD_OF_SHOWACHIEVEMENTS, NDKJavaLink.CMD_FLURRY_EVENT,
				NDKJavaLink.CMD_SHOW_OFGF, NDKJavaLink.CMD_HIDE_OFGF, NDKJavaLink.CMD_SHOW_NAB, NDKJavaLink.CMD_TMOB_IAP_VALIDATE,
				NDKJavaLink.CMD_SHOW_MNG, NDKJavaLink.CMD_POST_GOOGLE_PLUS, NDKJavaLink.CMD_SAVE_DATA_TO_CLOUD,
				NDKJavaLink.CMD_GP_STARTNETWORK_GAME, NDKJavaLink.CMD_PHREQUESTPLACEMENT, NDKJavaLink.CMD_RESULTSCREEN_SHARE, 999};
		for (int msgid : retired)
			assertEquals(-1, send(msgid, "x", 1, 1));
		// The old logged-in query still answers 0.
		assertEquals(0, send(NDKJavaLink.CMD_OF_LOGGEDIN, null, 0, 0));
		// None of these commands told the engine anything, turned ads off or started an activity.
		assertTrue(Utils.told.isEmpty() && game.showAds);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
