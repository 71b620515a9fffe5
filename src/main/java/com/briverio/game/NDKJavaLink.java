/*
 * Connects native game code to Android and Java libraries through static methods. SendCommand is
 * the main entry: it switches on an integer command id and either performs an action, such as
 * opening a link, signing in to Google Play Games or Facebook, sharing, or showing the keyboard,
 * or returns an int answer. ObbContainsFile opens the expansion zip and caches it in
 * expansionFile, and ObbGetFile reads entries through that cached file, so ObbContainsFile must
 * run first. Static fields link the commands: a screenshot taken by one command is posted by
 * another, and GameView's keyboard text buffer is read and cleared here.
 */
package com.briverio.game;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.atypicalgames.infinitetanks.R;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.briverio.game.natives.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NDKJavaLink {
	//#####################################################################
	static ZipResourceFile expansionFile = null;
	static ZipResourceFile.ZipEntryRO[] zipFiles;
	//#####################################################################
	// recently generated bitmap to be shared
	private static Bitmap scrshare = null;
	//#####################################################################
	// DEFINE THE COMMANDS THAT WE ARE ABLE TO EXECUTE FROM NDK FOR JAVA LOGIC
	static final int CMD_INAPPPURCHASE = 1;
	static final int CMD_OF_ACHIEVUNLOCK = 2;
	static final int CMD_OF_LEADERBOARDPUBLISH = 3;
	static final int CMD_OF_SHOWDASH = 4;
	static final int CMD_OF_SHOWLEADERBOARDS = 5;
	static final int CMD_OF_SHOWACHIEVEMENTS = 6;
	static final int CMD_OF_LOGGEDIN = 7;
	static final int CMD_NETWORKSTATUS = 8;
	static final int CMD_OPENLINK = 9;
	static final int CMD_FLURRY_EVENT = 10;
	static final int CMD_SHOW_OFGF = 11;
	static final int CMD_HIDE_OFGF = 12;
	static final int CMD_SHOW_NAB = 13;
	static final int CMD_HIDE_NAB = 14;
	static final int CMD_TMOB_IAP_VALIDATE = 15;
	static final int CMD_SHOW_MNG = 16;
	static final int CMD_SET_KEEPSCREENON = 17;
	static final int CMD_RESTART = 18;
	static final int CMD_SHOW_INTERSTITIALAD = 19;
	static final int CMD_RESTOREALL = 20;
	static final int CMD_ENABLE_SCREEN_ROTATION = 21;
	static final int CMD_DISABLE_SCREEN_ROTATION = 22;
	static final int CMD_POST_GOOGLE_PLUS = 23;
	static final int CMD_POST_FACEBOOK = 24;
	static final int CMD_GP_SHOW_LEADERBOARD = 25;
	static final int CMD_GP_SHOW_ACHIEVEMENTS = 26;
	static final int CMD_GP_UPDATE_LEADERBOARDS = 27;
	static final int CMD_GP_UNLOCK_ACHIEVEMENT = 28;
	static final int CMD_SAVE_DATA_TO_CLOUD = 29;
	static final int CMD_GP_STARTNETWORK_GAME = 30;
	static final int CMD_LOGIN_TO_GOOGLE_GAMES = 31;
	static final int CMD_ONLINESTATUS = 32;
	static final int CMD_PHREQUESTPLACEMENT = 33;
	static final int CMD_RESULTSCREEN_SHARE = 34;
	static final int CMD_SHOW_KEYBOARD = 35;
	static final int CMD_HIDE_KEYBOARD = 36;
	static final int CMD_GET_KBD_STATUS = 37;
	static final int CMD_GET_KBD_OUTPUT_CHAR = 38;
	static final int CMD_GET_KBD_OUTPUT_LENGTH = 39;
	static final int CMD_CLEAR_KBD_OUTPUT = 40;
	static final int CMD_IS_GOOGLE_AUTHENTICATED = 41;
	static final int CMD_GET_GOOGLE_PLAYER_ID = 42;
	static final int CMD_GET_GOOGLE_PLAYER_ALIAS = 43;
	static final int CMD_GET_DEVICE_RAM_MB = 44;
	static final int CMD_GET_NATIVE_RESOLUTION = 45;
	static final int CMD_SET_RESOLUTION = 46;
	static final int CMD_GET_RESOLUTION = 47;
	static final int CMD_GET_FACEBOOK_PLAYER_ID = 48;
	static final int CMD_GET_FACEBOOK_PLAYER_ALIAS = 49;
	static final int CMD_IS_FACEBOOK_AUTHENTICATED = 50;
	static final int CMD_LOGIN_TO_FACEBOOK = 51;
	static final int CMD_LOGIN_TO_FACEBOOK_POST = 52;
	static final int CMD_FACEBOOK_CAN_POST = 53;
	static final int CMD_TAKE_SCREEN_SHOT = 54;
	static final int CMD_CONNECT_GOOGLE = 55;
	static final int CMD_DISCONNECT_SOCIAL_SERVICES = 56;
	static final int CMD_REQUEST_TAPDAQ_PLACEMENT = 57;

	//#######################################################
	//#######################################################
	//	PURCHASES RELATED DEFINES
	//#######################################################
	public static int CBPURCHASE_USERCANCELLED = 0;
	public static int CBPURCHASE_FAILED = 1;
	public static int CBPURCHASE_PURCHASED = 2;
	public static int CBPURCHASE_REFUNDED = 3;
	//#######################################################
	//	NETWORK CONNECTION STATUS
	//#######################################################
	public static int NETSTATUS_WIFI = 2;
	public static int NETSTATUS_TELSERV = 1;
	public static int NETSTATUS_UNKNOWN = 0;
	//#######################################################
	//	ONLINE AUTHENTICATION STATUS
	//#######################################################
	public static int ONLINESTATUS_WAIT = 2;
	public static int ONLINESTATUS_TRUE = 1;
	public static int ONLINESTATUS_FALSE = 0;
	/**
	 * Starts as WAIT. GetOnlineStatus(true) resets it to WAIT and starts a CheckOnlinStatus
	 * thread, and every call returns its current value.
	 */
	static int return_status = ONLINESTATUS_WAIT;

	//-----------------------------------------------------------------------------
	// get data content from OBB package
	//-----------------------------------------------------------------------------

	// temp var used for OBB files retrieval
	static byte[] data = new byte[1024 * 1024];
	/**
	 * Set to null at the start of each ObbGetFile call, so a read that fails with an IOException
	 * returns null.
	 */
	static byte[] file = null;

	static int call_gc = 0;
	/**
	 * Returns 1 when the entry bin/<filename> exists in the expansion zip, and 0 when it doesn't
	 * or an IOException occurs. For example, "x.dat" checks "bin/x.dat". The first call opens the
	 * zip at GameActivity.getObbPath() and caches its entries. The stream is closed at once
	 * because only existence matters.
	 */
	public static int ObbContainsFile(String filename)
	{
		String pathApp = GameActivity.getObbPath();
		InputStream fs;
		int fileFound = 0;
		try {
			if (expansionFile == null)
			{
				expansionFile = new ZipResourceFile(pathApp);
				zipFiles = expansionFile.getAllEntries();
			}
			fs = expansionFile.getInputStream("bin/" + filename);
			if (fs != null)
			{
				fileFound = 1;
				fs.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return fileFound;
	}

	/**
	 * Reads the whole entry bin/<filename> into a new array. expansionFile must already be open.
	 * Alongside the System.gc() on every open, the counter adds one more collection on alternate
	 * calls. A successful open sets call_gc to 30. The next call sees 30 > 30 as false and moves
	 * it to 31. The call after that sees 31 > 30, resets the counter to 0 and calls System.gc().
	 */
	public static byte[] ObbGetFile( String filename )
	{
		file = null;
		// periodically force a garbage collection
		if (call_gc++ > 30){
			call_gc = 0 ;
			System.gc();
		}
		InputStream fs = null;
		boolean use_low_etc = false;
		try {
			if(use_low_etc){
				fs = expansionFile.getInputStream("bin/" + filename.replace(".etc", "L.etc"));
			}else{
				fs = expansionFile.getInputStream("bin/" + filename);
			}
			System.gc();
			call_gc = 30;
			// The 1 MB scratch buffer data is gathered chunk by chunk; available() is only a first
			// size, as a compressed entry's stream may count fewer bytes than the entry holds.
			ByteArrayOutputStream out = new ByteArrayOutputStream(fs.available());
			int nRead = 0;
			// read returns -1 only at end of stream. Each pass copies only the nRead bytes it
			// filled.
			while ((nRead = fs.read(data, 0, data.length)) != -1)
			{
				out.write(data, 0, nRead);
			}
			file = out.toByteArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try { if (fs != null) fs.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		return file;
	}

	/**
	 * Collects up to arg_count key/value pairs, skipping any pair whose key is null. With
	 * arg_count 3 and arg2 null, only the first and third pairs are kept. Counts above 4 behave
	 * like 4.
	 */
	public static void FlurryLogEvent(String eventId, int arg_count, String arg1, String arg2, String arg3, String arg4, String val1, String val2, String val3, String val4){
		Map parameters = new HashMap();
		if(arg_count > 0 && arg1 != null){
			parameters.put(arg1, val1);
		}
		if(arg_count > 1 && arg2 != null){
			parameters.put(arg2, val2);
		}
		if(arg_count > 2 && arg3 != null){
			parameters.put(arg3, val3);
		}
		if(arg_count > 3 && arg4 != null){
			parameters.put(arg4, val4);
		}
	}

	//#######################################################
	//	call made from native having message id and parameter
	//#######################################################
	public static int MakeInAppPurchase(int marketptr, String sku)
	{
		Log.d( "REVO", "[BILLING] >>>>> NDKJavaLink.Java::MakeInAppPurchase(): marketptr = " + marketptr + ", sku = " + sku );
		// Passes the sku to the renderer with a fixed developer payload. Any exception, including
		// a missing renderer, is reported back as CBPURCHASE_FAILED through Utils.PurchaseResponse
		// using GameRenderer.cbMarketPtr. The method returns 0 either way.
		try {
			GameActivity.selfreference.gameView.mRenderer.MakePurchase( sku, "DEVPAYLOAD", marketptr );
		} catch (Exception e) {
			Utils.PurchaseResponse(GameRenderer.cbMarketPtr, sku, CBPURCHASE_FAILED, 1);
		}
		return 0;
	}
	public static int RestoreAllInAppPurchases(int marketptr)
	{
		Log.d("REVO","[BILLING] >>>>> NDKJavaLink.Java::RestoreAllInAppPurchases()");
		// On any exception, a FAILED response with an empty sku is sent. The method returns 0
		// either way.
		try {
			GameActivity.selfreference.gameView.mRenderer.RestoreAllPurchases(marketptr);
		} catch (Exception e) {
			Utils.PurchaseResponse(GameRenderer.cbMarketPtr, "", CBPURCHASE_FAILED, 1);
		}
		return 0;
	}


	//#######################################
	// OPEN FEINT OPEN GAME FEATURES SECTION
	//#######################################

	public static void ShowOFDashBoard(){
	}
	public static void ShowOFAchievements(){
	}
	public static void ShowOFLeaderboard(){
	}
	// Save Score only on OF
	public static void OFReportScore(int score, String leaderboard_id){
		/// nothing to do
	}
	public static void OFReportScore(int score, String str_display, String leaderboard_id){
		/// nothing to do
	}
	public static void OFUnlockAchievement(String ach_id, boolean show_of_anim){
		// nothing to do
	}
	public static boolean OFLoggedInStatus(){
		/// nothing to do
		return false;
	}
	/**
	 * WIFI means the Wi-Fi radio is enabled, not that it is connected.
	 */
	public static int GetNetworkStatus(){
		// Wi-Fi is checked first, so while the radio is on this returns 2 even if a mobile network
		// is also available.
		int net_status = NETSTATUS_UNKNOWN;
		WifiManager wm = (WifiManager) GameActivity.selfreference.getSystemService(Context.WIFI_SERVICE);
		if(wm.isWifiEnabled()){
			net_status = NETSTATUS_WIFI;
		}else{
			TelephonyManager tm = (TelephonyManager) GameActivity.selfreference.getSystemService(Context.TELEPHONY_SERVICE);
			// Any known mobile network type counts as TELSERV.
			if(tm.getNetworkType()>TelephonyManager.NETWORK_TYPE_UNKNOWN){
				net_status = NETSTATUS_TELSERV;
			}else{
				net_status = NETSTATUS_UNKNOWN;
			}
		}
		return net_status;
	}
	//------------------------------------------------------------------------------
	// METHODS USED BY JNI
	//- GetOnlineStatus
	//------------------------------------------------------------------------------
	public static int GetOnlineStatus(boolean forceCheck){
		// A forced check resets the status to WAIT before the background check starts, so the
		// forced call itself normally returns 2. Calls without forceCheck just report the current
		// return_status.
		if(forceCheck){
			return_status = ONLINESTATUS_WAIT;
			new Thread(new CheckOnlinStatus()).start();
		}
		return return_status;
	}
	//-----------------------------------------------------------------------------
	// public static void SendCommand( .... )
	// this methos is used by NDK to send Java commands
	//-----------------------------------------------------------------------------
	public static int SendCommand(int msgid, String msgpayload, String msgtitle, String msgmessage, int msgpar1, int msgpar2, int msgbtn, float msgx, float msgy, float msgsize){
		// Commands that produce a value return it from their case. Every case that breaks, and any
		// unknown id, returns -1. So the Google and Facebook authenticated checks give 1 or -1,
		// while CMD_FACEBOOK_CAN_POST, CMD_GET_KBD_STATUS and CMD_OF_LOGGEDIN give 1 or 0.
		switch(msgid){
			case CMD_INAPPPURCHASE:
				return MakeInAppPurchase(msgpar1, msgpayload);
			case CMD_OF_ACHIEVUNLOCK:
				// msgpar1 equal to 1 requests the unlock animation. Any other value does not.
				OFUnlockAchievement(msgpayload,(msgpar1==1?true:false));
				break;
			case CMD_OF_LEADERBOARDPUBLISH:
				if(msgtitle!=null){
					OFReportScore(msgpar1, msgtitle, msgpayload);
				}else{
					OFReportScore(msgpar1, msgpayload);
				}
				break;
			case CMD_OF_SHOWDASH:

				break;
			case CMD_OF_SHOWLEADERBOARDS:
				ShowOFLeaderboard();
				break;
			case CMD_OF_SHOWACHIEVEMENTS:
				ShowOFAchievements();
				break;
			case CMD_OF_LOGGEDIN:
				return (OFLoggedInStatus()==true?1:0);
			case CMD_NETWORKSTATUS:
				return GetNetworkStatus();
			case CMD_OPENLINK:
				// msgpayload is parsed as the target URI. If no installed app handles it,
				// startActivity throws ActivityNotFoundException out of SendCommand.
				Intent open_url_intent = new Intent(Intent.ACTION_VIEW);
				open_url_intent.setData(Uri.parse(msgpayload));
				GameActivity.selfreference.startActivity(open_url_intent);
				break;
			case CMD_FLURRY_EVENT:

				break;
			case CMD_SHOW_OFGF:

				break;
			case CMD_HIDE_OFGF:

				break;
			case CMD_SHOW_NAB:

				break;
			case CMD_HIDE_NAB:
				// Only this command changes showAds here. CMD_SHOW_NAB leaves it unchanged.
				GameActivity.selfreference.showAds = false;
				break;
			case CMD_TMOB_IAP_VALIDATE:

				break;
			case CMD_SHOW_MNG:

				break;
			case CMD_SET_KEEPSCREENON:
				// 0 turns keep-screen-on off. Any other value turns it on.
				if(msgpar1 == 0){
					System.out.println("###########################################################");
					System.out.println("###########    setKeepScreenOn(false)    ##################");
					System.out.println("###########################################################");
					GameActivity.selfreference.gameView.setKeepScreenOn(false);
				}else{
					System.out.println("###########################################################");
					System.out.println("###########    setKeepScreenOn(true)    ##################");
					System.out.println("###########################################################");
					GameActivity.selfreference.gameView.setKeepScreenOn(true);
				}
				break;
			case CMD_RESTART:
				GameActivity.selfreference.Restart();
				break;
			case CMD_SHOW_INTERSTITIALAD:
				GameActivity.selfreference.openInterstitial("Online Multiplayer Access Gate AS");
				break;
			case CMD_RESTOREALL:
				return RestoreAllInAppPurchases(msgpar1);
			case CMD_ENABLE_SCREEN_ROTATION:
				GameActivity.selfreference.enableScreenRotation();
				break;
			case CMD_DISABLE_SCREEN_ROTATION:
				GameActivity.selfreference.disableScreenRotation();
				break;
			case CMD_POST_GOOGLE_PLUS:

				break;
			case CMD_POST_FACEBOOK:
				// should perform a Facebook post event
				if(scrshare!=null){
					SharePhoto photo = new SharePhoto.Builder()
							.setBitmap(scrshare)
							.build();
					SharePhotoContent content = new SharePhotoContent.Builder()
							.addPhoto(photo)
							.build();
					ShareApi.share(content, null);

					scrshare = null;
				}

				break;
			case CMD_GP_SHOW_LEADERBOARD:
			{
				final GoogleApiClient apiClient = GameActivity.selfreference.mGoogleGameHelp.getApiClient();
				// The screen opens only when signed in, using a fixed request code. When signed
				// out, nothing happens.
				if (GameActivity.selfreference.mGoogleGameHelp.isSignedIn() == true) {
					GameActivity.selfreference.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), 2017);
				}
				break;
			}
			case CMD_GP_SHOW_ACHIEVEMENTS:
			{
				final GoogleApiClient apiClient = GameActivity.selfreference.mGoogleGameHelp.getApiClient();
				if (GameActivity.selfreference.mGoogleGameHelp.isSignedIn() == true) {
					GameActivity.selfreference.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 2017);
				}
				break;
			}
			case CMD_GP_UPDATE_LEADERBOARDS:
			{
				final GoogleApiClient apiClient = GameActivity.selfreference.mGoogleGameHelp.getApiClient();
				if (GameActivity.selfreference.mGoogleGameHelp.isSignedIn() == true) {
					// msgpar1 indexes the ids in R.array.ldb_list and msgpar2 is the score. For
					// example, msgpar1 = 0 with msgpar2 = 1500 submits 1500 to the first listed
					// id. An index outside the array throws ArrayIndexOutOfBoundsException.
					String[] ldb = GameActivity.selfreference.getResources().getStringArray(R.array.ldb_list);
					Games.Leaderboards.submitScore(apiClient, ldb[msgpar1], msgpar2);
				}
				break;
			}
			case CMD_GP_UNLOCK_ACHIEVEMENT:
			{
				final GoogleApiClient apiClient = GameActivity.selfreference.mGoogleGameHelp.getApiClient();
				if (GameActivity.selfreference.mGoogleGameHelp.isSignedIn() == true) {
					// msgpar1 indexes R.array.ach_list, with the same bounds rule as the
					// leaderboard list.
					String[] ach = GameActivity.selfreference.getResources().getStringArray(R.array.ach_list);
					Games.Achievements.unlock(apiClient, ach[msgpar1]);
				}
				break;
			}
			case CMD_SAVE_DATA_TO_CLOUD:

				break;
			case CMD_GP_STARTNETWORK_GAME:

				break;
			case CMD_LOGIN_TO_GOOGLE_GAMES:

				// Skipped while a connection is in progress. gmUserSignIn is set before sign-in
				// begins, whereas CMD_CONNECT_GOOGLE leaves it unchanged.
				if ( GameActivity.selfreference.mGoogleGameHelp.isConnecting() == false ) {
					GameActivity.selfreference.gmUserSignIn = true;
					GameActivity.selfreference.mGoogleGameHelp.beginUserInitiatedSignIn();
				}
				break;
			case CMD_ONLINESTATUS:
				// Only a payload equal to "CHECK" forces a new check.
				return GetOnlineStatus(msgpayload.equals("CHECK"));

			case CMD_PHREQUESTPLACEMENT:

				break;
			case CMD_RESULTSCREEN_SHARE:

				break;
			case CMD_SHOW_KEYBOARD:
				GameActivity.selfreference.showSystemKeyboard(true);
				break;
			case CMD_HIDE_KEYBOARD:
				GameActivity.selfreference.showSystemKeyboard(false);
				break;
			case CMD_GET_KBD_STATUS:
				return (GameActivity.mKeyboardVisible? 1:0);
			case CMD_GET_KBD_OUTPUT_CHAR:
				// Returns the UTF-16 code at index msgpar1, or 0 when the buffer is empty or the
				// index is past its end. With the buffer "ab", msgpar1 = 1 gives 98 and msgpar1 =
				// 2 gives 0. A negative index is not checked, and charAt throws.
				return (GameView.nativeKbdOutput.isEmpty() || msgpar1 >= GameView.nativeKbdOutput.length()) ? 0 : GameView.nativeKbdOutput.charAt(msgpar1);
			case CMD_GET_KBD_OUTPUT_LENGTH:
				return GameView.nativeKbdOutput.isEmpty() ? 0 : GameView.nativeKbdOutput.length();
			case CMD_CLEAR_KBD_OUTPUT:
				// Empties the shared buffer that RInputConnection trims on backspace.
				GameView.nativeKbdOutput = "";
				break;
			case CMD_IS_GOOGLE_AUTHENTICATED:
			{
				if ( GameActivity.selfreference.mGoogleGameHelp.isSignedIn() ) {
					return 1;
				}
				break;
			}
			case CMD_GET_GOOGLE_PLAYER_ID:
				// The id and alias are sent back through Utils calls, and SendCommand still
				// returns -1. Nothing is sent when signed out.
				if ( GameActivity.selfreference.mGoogleGameHelp.isSignedIn() ) {
					Player player = Games.Players.getCurrentPlayer ( GameActivity.selfreference.mGoogleGameHelp.getApiClient() );
					Utils.SendPlayerID(player.getPlayerId());
				}
				break;
			case CMD_GET_GOOGLE_PLAYER_ALIAS:
				if ( GameActivity.selfreference.mGoogleGameHelp.isSignedIn() ) {
					Player player = Games.Players.getCurrentPlayer ( GameActivity.selfreference.mGoogleGameHelp.getApiClient() );
					Utils.SendPlayerAlias(player.getDisplayName());
				}
				break;
			case CMD_GET_DEVICE_RAM_MB:
			{
				ActivityManager mgr = (ActivityManager) GameActivity.selfreference.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				mgr.getMemoryInfo( memInfo );
				// totalMem is in bytes, so dividing twice by 1024 gives whole megabytes. For
				// example, 3,221,225,472 bytes gives 3072.
				return (int)(memInfo.totalMem / 1024 / 1024);
			}
			case CMD_GET_NATIVE_RESOLUTION:
			{
				Display display = GameActivity.selfreference.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getRealSize(size);
				// getRealSize includes the system bar areas. The longer side is returned in either
				// orientation, so a 1080 x 2340 screen gives 2340.
				return Math.max( size.x, size.y );
			}
			case CMD_SET_RESOLUTION:
			{
				SharedPreferences.Editor edit = GameActivity.selfreference.getSharedPreferences ( "AtypicalGames", Context.MODE_PRIVATE ).edit();
				// msgpar1 is stored under "UserResolution", which CMD_GET_RESOLUTION reads back.
				edit.putInt( "UserResolution", msgpar1 );
				edit.commit();
			}
			break;
			case CMD_GET_RESOLUTION:
			{
				SharedPreferences settings = GameActivity.selfreference.getSharedPreferences ( "AtypicalGames", Context.MODE_PRIVATE );
				// -1 means nothing has been stored yet.
				return settings.getInt( "UserResolution", -1);
			}
			case CMD_GET_FACEBOOK_PLAYER_ID:
			{
				{
					// Needs a current profile. With no logged-in user, getCurrentProfile returns
					// null and this line throws, so check CMD_IS_FACEBOOK_AUTHENTICATED first.
					Utils.SendPlayerID(Profile.getCurrentProfile().getId());
				}
			}
			break;
			case CMD_GET_FACEBOOK_PLAYER_ALIAS:
			{
				{
					Utils.SendPlayerAlias(Profile.getCurrentProfile().getName());
				}
			}
			break;
			case CMD_IS_FACEBOOK_AUTHENTICATED:
			{
				// Needs both a profile and an access token, and the token must include
				// public_profile. Otherwise the case breaks and -1 is returned.
				if ( Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null ) {
					if ( AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile") ) {
						return 1;
					}
				}
			}
			break;
			case CMD_LOGIN_TO_FACEBOOK:
			{
				// Requests public_profile read permission and sets fbUserSignIn to true. The
				// publish login below requests publish_actions and sets it to false.
				LoginManager.getInstance().logInWithReadPermissions(GameActivity.selfreference, Collections.singletonList("public_profile"));
				GameActivity.selfreference.fbUserSignIn = true;
			}
			break;
			case CMD_LOGIN_TO_FACEBOOK_POST:
			{
				LoginManager.getInstance().logInWithPublishPermissions(GameActivity.selfreference, Collections.singletonList("publish_actions"));
				GameActivity.selfreference.fbUserSignIn = false;
			}
			break;
			case CMD_FACEBOOK_CAN_POST:
			{
				if ( AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions") ) {
					return 1;
				}
				return 0;
			}
			case CMD_TAKE_SCREEN_SHOT:
			{
				int w = GameRenderer.scrWidth;
				int h = GameRenderer.scrHeight;
				// Captures the full renderer area from the origin, replacing any earlier capture
				// waiting for CMD_POST_FACEBOOK.
				scrshare = GameActivity.TakeScreenShot(0, 0, w, h);
			}
			break;
			case CMD_CONNECT_GOOGLE:
			{
				if ( GameActivity.selfreference.mGoogleGameHelp.isConnecting()==false && GameActivity.selfreference.mGoogleGameHelp.isSignedIn()==false ) {
					GameActivity.selfreference.mGoogleGameHelp.beginUserInitiatedSignIn();
				}
			}
			break;
			case CMD_DISCONNECT_SOCIAL_SERVICES:
			{
				// Logs out of Facebook and clears both sign-in flags. The Google helper receives
				// no sign-out call here.
				LoginManager.getInstance().logOut();
				GameActivity.selfreference.gmUserSignIn = false;
				GameActivity.selfreference.fbUserSignIn = false;
			}
			break;
			case CMD_REQUEST_TAPDAQ_PLACEMENT:
			{
				GameActivity.selfreference.showTAD(msgpayload);
			}
			break;
			default:

				return -1;
		}
		return -1;
	}
}
