/*
 * Tests what opening the game screen sets up, how ObbObserver counts mount states, and how the
 * NDKJavaLink commands for links, keep-screen-on, rotation, restart and quit act on the activity.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.storage.OnObbStateChangeListener;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends GameTestBase {
	@Test
	public void gameScreenShowsTheRendererViewSetsUpBillingAndAsksToMountTheObb() {
		// onCreate passes the GameView to setContentView, so it sits as the content frame's first
		// child.
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.gameView, content.getChildAt(0));
		assertTrue(renderer != null && game.billingAction.mHelper.mSetupDone && game.mGoogleGameHelp != null);
		// Only the main OBB waits, because GameTestBase creates no patch file and hasObbPatch is
		// therefore false.
		assertTrue(game.mainObbInfo.IsWaiting());
		assertFalse(game.patchObbInfo.IsWaiting());
	}

	@Test
	public void obbMountStateCountsMountedAndAlreadyMountedAndToastsAFailureWithNoFile() throws Exception {
		ObbObserver observer = game.mainObbInfo;
		// MOUNTED and ERROR_ALREADY_MOUNTED both count as mounted and end the wait, while
		// UNMOUNTED sets the state back to 0.
		observer.onObbStateChange("main.obb", OnObbStateChangeListener.MOUNTED);
		assertTrue(observer.IsMounted() && !observer.IsWaiting());
		observer.onObbStateChange("main.obb", OnObbStateChangeListener.UNMOUNTED);
		assertEquals(0, observer.GetMountState());
		observer.onObbStateChange("main.obb", OnObbStateChangeListener.ERROR_ALREADY_MOUNTED);
		assertTrue(observer.IsMounted());

		assertNull(ShadowToast.getLatestToast());
		// Deleting the main file before a fresh launch makes its mount fail, so the observer ends
		// neither mounted nor waiting and a toast reports the failure.
		new File(GameActivity.getObbPath()).delete();
		game = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertFalse(game.mainObbInfo.IsMounted() || game.mainObbInfo.IsWaiting());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to mount OBB file."));
	}

	@Test
	public void openLinkKeepScreenOnAndRotationCommandsActOnTheScreen() {
		// The payload URL becomes the data of a VIEW intent.
		send(NDKJavaLink.CMD_OPENLINK, "https://example.com/news", 0, 0);
		Intent link = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.com/news", link.getDataString());

		// par1 1 turns keep-screen-on on for the view and 0 turns it off.
		send(NDKJavaLink.CMD_SET_KEEPSCREENON, null, 1, 0);
		assertTrue(game.gameView.getKeepScreenOn());
		send(NDKJavaLink.CMD_SET_KEEPSCREENON, null, 0, 0);
		assertFalse(game.gameView.getKeepScreenOn());

		// Enabling rotation allows either landscape side through the sensor, and disabling it
		// fixes one landscape.
		send(NDKJavaLink.CMD_ENABLE_SCREEN_ROTATION, null, 0, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		send(NDKJavaLink.CMD_DISABLE_SCREEN_ROTATION, null, 0, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void restartRelaunchesTheAppAndDestroyQuits() {
		// Restart starts the package's launch activity, here PermissionsActivity, and finishes
		// this one.
		send(NDKJavaLink.CMD_RESTART, null, 0, 0);
		assertEquals(PermissionsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());

		// A new screen is needed because the first one is already finishing, and appDestroy must
		// finish this one on its own.
		game = Robolectric.buildActivity(StartupActivity.class).setup().get();
		GameRenderer.appDestroy();
		assertTrue(game.isFinishing());
	}
}
