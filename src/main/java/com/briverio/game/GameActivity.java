package com.briverio.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.view.inputmethod.InputMethodManager;

import com.briverio.game.natives.Utils;
import com.google.example.games.basegameutils.GameHelper;
import com.tapdaq.sdk.Tapdaq;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Locale;

/**
 * The game screen: a GameView whose GameRenderer drives the native engine. It mounts the OBB
 * expansion files, sets up billing and the Play Games sign-in helper, and offers what NDKJavaLink
 * asks of the activity.
 */
public class GameActivity extends Activity {
	static GameActivity selfreference = null;
	static String apkFilePath = null;
	static boolean mKeyboardVisible = false;

	// The device is a tablet (large or xlarge screen)
	boolean isTablet = false;
	boolean showAds = true;
	boolean gmUserSignIn = false;
	boolean fbUserSignIn = false;

	GameView gameView;
	BillingActivity billingAction;
	GameHelper mGoogleGameHelp;
	ObbObserver mainObbInfo = new ObbObserver();
	ObbObserver patchObbInfo = new ObbObserver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selfreference = this;
		apkFilePath = getPackageCodePath();
		Utils.DevLocale = Locale.getDefault().getLanguage();
		isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		gameView = new GameView(this);
		setContentView(gameView);

		billingAction = new BillingActivity();
		billingAction.Initialize(this);
		mGoogleGameHelp = new GameHelper(this);

		// The OS answers each mount through its ObbObserver; GameRenderer starts the engine once
		// they are mounted.
		StorageManager storage = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		mountObb(storage, obbFile("main"), mainObbInfo);
		if (hasObbPatch())
			mountObb(storage, obbFile("patch"), patchObbInfo);
	}

	private void mountObb(StorageManager storage, File obb, ObbObserver observer) {
		observer.SetWaitState(true);
		try {
			storage.mountObb(obb.getPath(), null, observer);
		} catch (IllegalArgumentException e) {
			// Newer systems refuse a missing or unreadable file at once instead of telling the listener.
			observer.onObbStateChange(obb.getPath(), OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.onResume();
	}

	// The expansion file "<kind>.<versionCode>.<package>.obb" in the app's OBB dir
	static File obbFile(String kind) {
		int versionCode = 0;
		try {
			versionCode = selfreference.getPackageManager().getPackageInfo(selfreference.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return new File(selfreference.getObbDir(), kind + "." + versionCode + "." + selfreference.getPackageName() + ".obb");
	}

	static String getObbPath() {
		File main = obbFile("main");
		return main.exists() ? main.getPath() : null;
	}

	boolean hasObbPatch() {
		return obbFile("patch").exists();
	}

	static String getMountedObbPath() {
		return ((StorageManager) selfreference.getSystemService(Context.STORAGE_SERVICE)).getMountedObbPath(obbFile("main").getPath());
	}

	static String getMountedObbPatchPath() {
		return ((StorageManager) selfreference.getSystemService(Context.STORAGE_SERVICE)).getMountedObbPath(obbFile("patch").getPath());
	}

	static boolean isGoogleTV(Context context) {
		return context.getPackageManager().hasSystemFeature("com.google.android.tv");
	}

	void quitApp() {
		finish();
	}

	void Restart() {
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}

	void enableScreenRotation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	void disableScreenRotation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	void showSystemKeyboard(final boolean show) {
		mKeyboardVisible = show;
		runOnUiThread(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (show) {
					gameView.requestFocus();
					imm.showSoftInput(gameView, 0);
				} else
					imm.hideSoftInputFromWindow(gameView.getWindowToken(), 0);
			}
		});
	}

	void openInterstitial(String placement) {
		if (showAds)
			Tapdaq.showInterstitial(this, placement);
	}

	void showTAD(String placement) {
		openInterstitial(placement);
	}

	/**
	 * Reads the GL frame (on the GL thread) into an ARGB Bitmap. GL rows run bottom-up and its
	 * RGBA bytes read as ABGR ints, so rows are flipped and red and blue swapped.
	 */
	static Bitmap TakeScreenShot(int x, int y, int w, int h) {
		int[] rgba = new int[w * h];
		GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
		int[] argb = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int p = rgba[row * w + col];
				argb[(h - 1 - row) * w + col] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}
}
