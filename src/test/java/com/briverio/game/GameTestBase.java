package com.briverio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.storage.OnObbStateChangeListener;

import com.android.vending.billing.util.IabHelper;
import com.briverio.game.natives.Game;
import com.briverio.game.natives.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

// Opens the game screen as the permission gate starts it; the static state of app and stand-ins is reset first.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	Application app = RuntimeEnvironment.getApplication();
	GameActivity game;
	GameRenderer renderer;

	@Before
	public void openGameScreen() throws Exception {
		Utils.told.clear();
		Game.quit = false;
		IabHelper.owned.clear();
		IabHelper.approved.clear();
		GameView.nativeKbdOutput = "";
		GameView.periodEventSend = false;
		GameRenderer.billingProductId = null;
		GameRenderer.restoreAllPurchases = false;
		NDKJavaLink.expansionFile = null;
		ShadowEnvironment.addExternalDir(app.getFilesDir() + "/sdcard");
		obbFile("main");
		game = Robolectric.buildActivity(StartupActivity.class).setup().windowFocusChanged(true).get();
		renderer = game.gameView.mRenderer;
	}

	// Puts the expansion file "<kind>.<versionCode>.<package>.obb" in the app's OBB dir.
	File obbFile(String kind) throws Exception {
		File file = new File(app.getObbDir(), kind + ".1." + app.getPackageName() + ".obb");
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	// The host's part: the OS reports the OBB mounted, the GL thread sizes the surface and draws a frame.
	void startEngine() {
		game.mainObbInfo.onObbStateChange(GameActivity.getObbPath(), OnObbStateChangeListener.MOUNTED);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		Utils.told.clear();
	}

	static int send(int msgid, String payload, int par1, int par2) {
		return NDKJavaLink.SendCommand(msgid, payload, null, null, par1, par2, 0, 0, 0, 0);
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
