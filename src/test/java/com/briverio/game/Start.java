/*
 * Runs the whole start once. After preparing storage, it launches the gate with the launcher
 * intent and builds whichever GameActivity subclass the gate chose. It then plays the host's part
 * by hand: it tells the game its OBB mounted, drives the renderer and a touch, and prints the
 * engine calls the natives stub recorded.
 */
package com.briverio.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.storage.OnObbStateChangeListener;
import android.view.MotionEvent;

import com.briverio.game.natives.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

// The example start (README): the app in its host, Robolectric, with storage granted and the
// host's part done by hand. Not part of the test run: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.addExternalDir(app.getFilesDir() + "/sdcard");
		// Creates an empty main expansion file named main.<version>.<package>.obb, here with
		// version 1, in the app's OBB directory.
		File obb = new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class, launch).create().get();
		Intent next = shadowOf(gate).getNextStartedActivity();
		System.out.println("The gate started " + next.getComponent().getShortClassName());
		// asSubclass throws ClassCastException unless the gate chose a GameActivity; setup() takes
		// the activity through create, start and resume.
		GameActivity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(GameActivity.class), next).setup().get();

		GameRenderer renderer = game.gameView.mRenderer;
		game.mainObbInfo.onObbStateChange(obb.getPath(), OnObbStateChangeListener.MOUNTED);
		// Called directly with null GL objects, since no GL surface exists under Robolectric.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 720, 1280);
		renderer.onDrawFrame(null);
		game.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);

		System.out.println("The engine was told:");
		for (String call : Utils.told)
			System.out.println("  " + call);
	}
}
