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
		AppRun.idle();
		AdView ad = findAdView(act.getWindow().getDecorView());
		assertNotNull(ad);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals("en", act.getLanguage());
		assertEquals("US", act.getCountry());
		assertTrue(Environment.getExternalStorageDirectory().isDirectory());
	}

	static AdView findAdView(View v) {
		if (v instanceof AdView) {
			return (AdView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				AdView found = findAdView(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
