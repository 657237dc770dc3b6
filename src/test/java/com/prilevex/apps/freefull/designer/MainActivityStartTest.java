/*
 * Launches MainActivity in the default en-US setup and checks its start-up effects: the first
 * started service is PhotoService, the AdMob banner exists but is invisible, the locale reads
 * en/US, and external storage is a directory.
 */
package com.prilevex.apps.freefull.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void startsPhotoServiceAndHidesTheAdMobBannerOutsideKorea() {
		MainActivity act = AppRun.launch();
		Intent service = shadowOf(act).getNextStartedService();
		assertEquals(PhotoService.class.getName(), service.getComponent().getClassName());
		// Drains the main looper first, so any visibility change posted during start-up has
		// already happened.
		AppRun.idle();
		AdView ad = AppRun.find(act.getWindow().getDecorView(), AdView.class);
		assertNotNull(ad);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals("en", act.getLanguage());
		assertEquals("US", act.getCountry());
		assertTrue(Environment.getExternalStorageDirectory().isDirectory());
	}
}
