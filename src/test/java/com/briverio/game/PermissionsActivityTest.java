/*
 * Robolectric tests of PermissionsActivity as the launch gate. Granted storage permission sends it
 * to StartupActivity, or to TvActivity on a device with the TV feature. Without the permission,
 * the gate asks for it with request code 0, offers the app's settings after a denial, and forwards
 * configuration changes to registered callbacks. Once the permission is granted and the gate
 * resumes, it starts a new gate.
 */
package com.briverio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
	/**
	 * Robolectric gives each test its own application, so a permission granted here holds only
	 * within that test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * getNextStartedActivity removes the intent it returns, so each call looks at the next start.
	 * If nothing was started, this throws a NullPointerException.
	 */
	String started(PermissionsActivity gate) {
		return shadowOf(gate).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void grantedStartsTheGameInStartupActivityOrOnTvInTvActivity() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(StartupActivity.class.getName(), started(Robolectric.buildActivity(PermissionsActivity.class).create().get()));
		shadowOf(app.getPackageManager()).setSystemFeature("com.google.android.tv", true);
		assertEquals(TvActivity.class.getName(), started(Robolectric.buildActivity(PermissionsActivity.class).create().get()));
	}

	@Test
	public void notGrantedAsksThenDeniedOpensSettingsAndGrantedThereRelaunchesTheGate() {
		ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
		PermissionsActivity gate = controller.get();
		ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

		// An empty results array, as when the request is interrupted, still counts as a denial.
		gate.onRequestPermissionsResult(0, request.requestedPermissions, new int[0]);
		assertEquals(View.VISIBLE, gate.goToSettingsBtn.getVisibility());
		gate.goToSettingsBtn.performClick();
		Intent settings = shadowOf(gate).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + gate.getPackageName(), settings.getDataString());

		// A one-slot array lets the anonymous callback hand the configuration back.
		final Configuration[] told = new Configuration[1];
		gate.registerComponentCallbacks(new ComponentCallbacks() {
			public void onConfigurationChanged(Configuration newConfig) { told[0] = newConfig; }
			public void onLowMemory() {}
		});
		Configuration changed = new Configuration(gate.getResources().getConfiguration());
		gate.onConfigurationChanged(changed);
		assertSame(changed, told[0]);

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Pausing and resuming makes the gate check the permission again; now that it is granted,
		// the gate relaunches itself.
		controller.pause().resume();
		assertEquals(PermissionsActivity.class.getName(), started(gate));
	}
}
