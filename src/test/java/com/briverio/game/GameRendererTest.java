/*
 * Tests GameRenderer with engine calls recorded in Utils.told. The engine starts only once every
 * expected OBB is mounted, and surface sizes are mapped to landscape screen sizes. Each frame
 * passes queued input, controller changes, texture reloads and quit on to the engine.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.briverio.game.natives.Game;
import com.briverio.game.natives.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class GameRendererTest extends GameTestBase {
	@Test
	public void engineStartsOnTheFirstFrameOnceTheObbsAreMounted() throws Exception {
		// Creating the patch file before launch makes the activity mount, and wait for, the patch
		// OBB as well.
		obbFile("patch");
		game = Robolectric.buildActivity(StartupActivity.class).setup().get();
		renderer = game.gameView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1280, 720);
		game.mainObbInfo.onObbStateChange(GameActivity.getObbPath(), OnObbStateChangeListener.MOUNTED);
		// With only the main OBB mounted, a frame tells the engine nothing.
		renderer.onDrawFrame(null);
		assertEquals(0, Utils.told.size());

		// Once the patch is mounted too, the next frame creates the docs directory and runs the
		// whole start sequence in this order. It ends with Init and the surface size.
		game.patchObbInfo.onObbStateChange("patch", OnObbStateChangeListener.MOUNTED);
		renderer.onDrawFrame(null);
		String docDir = Environment.getExternalStorageDirectory() + "/Android/data/" + game.getPackageName() + "/";
		assertTrue(new File(docDir).isDirectory());
		assertEquals(Arrays.asList("Register", "InitAll", "SetDocDir " + docDir, "SetAppDir null/", "SetPatchDir null/",
				"SetDeviceLanguage " + Locale.getDefault().getLanguage(), "SetApkPath " + game.getPackageCodePath(),
				"SetDeviceInfo " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT, "Init 1280 720 0 false"), Utils.told);
	}

	@Test
	public void surfaceIsAlwaysLandscapeWithBarReducedSizesMappedBack() {
		// Each row gives the surface width and height, then the expected scrWidth and scrHeight.
		// Portrait 480x800 becomes 800x480, and a side shortened by a bar goes back to the panel
		// size on either axis: 562 and 580 to 600, 762 to 800, 986 to 1024. 1920x1080 is kept.
		int[][] sizes = {{480, 800, 800, 480}, {1024, 562, 1024, 600}, {1024, 580, 1024, 600}, {1280, 762, 1280, 800},
				{1600, 986, 1600, 1024}, {562, 300, 600, 300}, {762, 400, 800, 400}, {1920, 1080, 1920, 1080}};
		for (int[] size : sizes) {
			renderer.onSurfaceChanged(null, size[0], size[1]);
			assertEquals(size[2] + "x" + size[3], GameRenderer.scrWidth + "x" + GameRenderer.scrHeight);
		}
	}

	@Test
	public void frameLoopPassesInputInOrderTellsControllerChangesUpdatesRendersAndQuits() {
		startEngine();
		// Touches reach the engine before keys, each kind in queue order. Touch actions are 0 for
		// down and 1 for up with pointer id 0, and the key is code 4, BACK, with action 0.
		game.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		game.gameView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("AddTouchEvent 10.0 20.0 0 0", "AddTouchEvent 10.0 20.0 1 0", "AddKeyEvent 4 0", "Update", "Render"), Utils.told);

		InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("pad");
		// Giving the device gamepad as its source is what makes it count as a controller.
		ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD);
		InputManager input = (InputManager) game.getSystemService(Context.INPUT_SERVICE);
		shadowOf(input).addInputDevice(pad);
		Utils.told.clear();
		// SetControllerState is told only on a change: true on the first frame after the pad
		// appears, nothing on the second, and false once it is removed.
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		shadowOf(input).removeInputDevice(pad.getId());
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("SetControllerState true", "Update", "Render", "Update", "Render", "SetControllerState false", "Update", "Render"), Utils.told);

		// A new surface makes the engine reload its textures, and across the next two frames only
		// one Update and Render are told.
		renderer.onSurfaceCreated(null, null);
		Utils.told.clear();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("ReloadTextures", "Update", "Render"), Utils.told);

		// Once Game.quit is set, the next frame finishes the activity.
		Game.quit = true;
		renderer.onDrawFrame(null);
		assertTrue(game.isFinishing());
	}

	@Test
	public void onTvTouchesAreNotPassedOn() {
		// With the Google TV feature present, the queued touch is never passed on.
		shadowOf(game.getPackageManager()).setSystemFeature("com.google.android.tv", true);
		startEngine();
		game.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("Update", "Render"), Utils.told);
	}
}
