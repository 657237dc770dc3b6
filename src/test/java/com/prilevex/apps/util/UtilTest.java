/*
 * Robolectric tests for the app's utility helpers: list sorting, number formatting, network and
 * process checks, file reading and listing, colour matrices, logging, preferences, bitmap
 * wrappers, camera angle and the heap debug view. Most tests feed inputs through Robolectric
 * shadows, such as connectivity, activity manager, package manager and log, and then check the
 * helper's result. The MLog switches are static and shared by all tests, so tearDown turns them
 * off again. The nested DeviceHeap shadow replaces the Debug heap queries, but only for the test
 * that names it in @Config.
 */
package com.prilevex.apps.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Environment;
import android.view.View;

import com.prilevex.apps.freefull.designer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * The application context from Robolectric, shared by the system-service lookups and file
	 * paths below.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		MLog.LOG_WRITE = false;
		MLog.FILE_WRITE = false;
	}

	/**
	 * Builds File objects under /d from names only. Nothing is created on disk, since sort looks
	 * only at names.
	 */
	static File[] files(String... names) {
		File[] out = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			out[i] = new File("/d", names[i]);
		}
		return out;
	}

	@Test
	public void sortGivesDescendingNamesAndDropsCollisionsAtTheTail() {
		// Keys sort in descending order. In the second case "axpng" has no dot, so its key is the
		// whole name, and it falls between "b" and "a": b.png, axpng, a.png.
		assertEquals("[/d/c.png, /d/b.png, /d/a.png]", Arrays.toString(AppUtil.sort(files("b.png", "c.png", "a.png"))));
		assertEquals("[/d/b.png, /d/axpng, /d/a.png]", Arrays.toString(AppUtil.sort(files("a.png", "b.png", "axpng"))));
		// "a.png" and "a" share the key "a", and the later file wins
		assertEquals("[/d/b.png, /d/a, null]", Arrays.toString(AppUtil.sort(files("a.png", "b.png", "a"))));
		assertEquals(0, AppUtil.sort(new File[0]).length);
	}

	@Test
	public void changeFormattingGroupsDigitsAndKeepsTheSign() {
		assertEquals("1,234,567", AppUtil.changeFormatting("1234567"));
		// The minus sign stays in front and only the digits are grouped, giving "-1,234" and not
		// "-,1,234".
		assertEquals("-1,234", AppUtil.changeFormatting("-1234"));
		assertEquals("123", AppUtil.changeFormatting("123"));
	}

	@Test
	public void networkModeFollowsTheConnectedNetwork() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// With wifi active the mode is "WIFI". Once wifi is disconnected and mobile becomes
		// active, it is "3G".
		assertEquals("WIFI", AppUtil.isWiFiMode(ctx));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertEquals("3G", AppUtil.isWiFiMode(ctx));
		assertTrue(AppUtil.isAvailableNetWork(ctx));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Removing the wifi entry altogether still gives "3G", because the active mobile network
		// decides.
		assertEquals("a phone without wifi", "3G", AppUtil.isWiFiMode(ctx));
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the mode is "NONE", and isAvailableNetWork turns false.
		assertEquals("NONE", AppUtil.isWiFiMode(ctx));
		assertFalse(AppUtil.isAvailableNetWork(ctx));
	}

	@Test
	public void versionsOfThisAndOtherApps() {
		// The expected version comes from the version name in the test build's manifest.
		assertEquals("1.0.7", AppUtil.getVersion(ctx));
		// A package that is not installed reports "0". After it is installed through the shadow
		// package manager, its versionName is returned.
		assertEquals("0", AppUtil.getRealAppsVersion(ctx, "com.kakao.talk"));
		PackageInfo talk = new PackageInfo();
		talk.packageName = "com.kakao.talk";
		talk.versionName = "9.1";
		shadowOf(ctx.getPackageManager()).installPackage(talk);
		assertEquals("9.1", AppUtil.getRealAppsVersion(ctx, "com.kakao.talk"));
	}

	static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = name;
		p.importance = importance;
		return p;
	}

	@Test
	public void runningAppChecksLookAtThisPackagesImportance() {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		String me = ctx.getPackageName();
		// The other process has importance 100, the value of IMPORTANCE_FOREGROUND. It still
		// doesn't count, since only this package's process name is matched.
		shadowOf(am).setProcesses(Arrays.asList(process("other", 100), process(me, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		assertTrue(AppUtil.isRunningApp(ctx));
		assertFalse(AppUtil.isBackgroundgApp(ctx));
		// When this package's process has a higher importance value (400), it no longer counts as
		// running but does count as background.
		shadowOf(am).setProcesses(Arrays.asList(process(me, 400)));
		assertFalse(AppUtil.isRunningApp(ctx));
		assertTrue(AppUtil.isBackgroundgApp(ctx));
		assertTrue(AppUtil.isBackRunApp(ctx));
		// With no process for this package, isBackRunApp is false.
		shadowOf(am).setProcesses(Arrays.asList(process("other", 400)));
		assertFalse(AppUtil.isBackRunApp(ctx));
	}

	@Test
	public void quickSortSortsTheRangeGiven() {
		int[] a = { 5, 3, 9, 3, 1, 9, 0 };
		// Both bounds are inclusive, and equal values (3, 3 and 9, 9) must end up adjacent.
		FileUtils.quickSort(a, 0, a.length - 1);
		assertArrayEquals(new int[] { 0, 1, 3, 3, 5, 9, 9 }, a);
		int[] b = { 9, 8, 7, 6, 5 };
		// Only indexes 1 to 3 are sorted (8, 7, 6 becomes 6, 7, 8). The outer 9 and 5 stay where
		// they are.
		FileUtils.quickSort(b, 1, 3);
		assertArrayEquals(new int[] { 9, 6, 7, 8, 5 }, b);
		int[] c = { 4, 3, 2, 1 };
		FileUtils.quickSort(c, 0, 3);
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, c);
	}

	@Test
	public void getInt32IsBigEndian() {
		// Big-endian order: 0x00000102 is 1 × 256 + 2 = 258.
		assertEquals(258, FileUtils.get_int_32(new byte[] { 0, 0, 1, 2 }));
		// 0xfffffffe is -2 as a signed int. Only the first four bytes are read, so the trailing 7
		// is ignored.
		assertEquals(-2, FileUtils.get_int_32(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe, 7 }));
	}

	@Test
	public void getBytesFromFileReadsAllOrFails() throws Exception {
		File f = new File(ctx.getCacheDir(), "bytes");
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.getBytesFromFile(f));
		// Reports 5 bytes for a 3-byte file, so the read stops short and must raise the
		// IOException with this message.
		File shrunk = new File(f.getPath()) {
			@Override
			public long length() {
				return 5;
			}
		};
		try {
			FileUtils.getBytesFromFile(shrunk);
			fail();
		} catch (IOException e) {
			assertEquals("Could not completely read file bytes", e.getMessage());
		}
	}

	@Test
	public void fileListAndDeleteWorkUnderExternalStorage() throws Exception {
		// A folder that does not exist under external storage gives null, not an empty array.
		assertNull(FileUtils.getFileList("stickers"));
		File dir = new File(Environment.getExternalStorageDirectory(), "stickers");
		dir.mkdirs();
		new File(dir, "a.png").createNewFile();
		new File(dir, "b.png").createNewFile();
		String[] names = FileUtils.getFileList("stickers");
		// Sorted because the order of a directory listing is not fixed.
		Arrays.sort(names);
		assertEquals("[a.png, b.png]", Arrays.toString(names));
		FileUtils.deleteFile("stickers", "a.png");
		// Deleting a missing file, or a file in a missing folder, must not throw, and must leave
		// b.png in place.
		FileUtils.deleteFile("stickers", "none.png");
		FileUtils.deleteFile("none", "b.png");
		assertEquals("[b.png]", Arrays.toString(FileUtils.getFileList("stickers")));
	}

	@Test
	public void saveCacheWritesAPngIntoTheCacheFolder() {
		Bitmap b = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		String path = FileUtils.saveCache(b, ctx);
		// The saved PNG lands directly in the cache folder, and it decodes back at the original
		// width of 6.
		assertEquals(ctx.getCacheDir().getAbsolutePath(), new File(path).getParent());
		assertEquals(6, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void safeDecodeBitmapFileTakesAPlainPath() throws Exception {
		File f = new File(ctx.getCacheDir(), "plain.jpg");
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(f));
		Bitmap b = FileUtils.safeDecodeBitmapFile(f.getPath(), 600, FileUtils.LANDSCAPE, Robolectric.buildActivity(Activity.class).get());
		// The 400 px width is scaled to the requested 600, a factor of 1.5, so the height becomes
		// 300 × 1.5 = 450.
		assertEquals("600x450", b.getWidth() + "x" + b.getHeight());
	}

	@Test(expected = NullPointerException.class)
	public void readAllFontsNeedsTheSystemFontFolder() {
		// this host has no /system/fonts, so listFiles gives null
		FileUtils.readAllFonts();
	}

	/**
	 * Reads the 4×5 colour matrix of a filter as a flat array of 20 floats, in row order.
	 */
	static float[] matrix(android.graphics.ColorMatrixColorFilter f) {
		ColorMatrix m = new ColorMatrix();
		f.getColorMatrix(m);
		return m.getArray();
	}

	@Test
	public void setColorToneBuildsGainSaturationAndContrast() {
		ImageUtil u = new ImageUtil();
		float[] identity = new ColorMatrix().getArray();
		// Gains of 200 on each channel with saturation 1 and contrast 1 give the identity matrix.
		// Negative saturation and contrast also leave the identity.
		assertArrayEquals(identity, matrix(u.setColorTone(200, 200, 200, 1, 1)), 1e-5f);
		assertArrayEquals(identity, matrix(u.setColorTone(200, 200, 200, -3, -1)), 1e-5f);
		// The gain is the channel value divided by 200, so 100 gives 0.5 in the red scale element.
		// The six-argument form takes the gain directly.
		assertEquals(0.5f, matrix(u.setColorTone(100, 200, 200, 1, 1))[0], 1e-5f);
		assertEquals(0.5f, matrix(u.setColorTone(0.5f, 1, 1, 1, 1, 7))[0], 1e-5f);
		float[] grey = matrix(u.setColorTone(200, 200, 200, 0, 1));
		// Saturation 0 turns the green row (elements 5 to 7) into the luminance weights, so every
		// output channel gets the same grey.
		assertArrayEquals(new float[] { 0.212671f, 0.715160f, 0.072169f }, Arrays.copyOfRange(grey, 5, 8), 1e-5f);
		float[] contrast = matrix(u.setColorTone(200, 200, 200, 1, 2));
		assertEquals(2f, contrast[0], 1e-5f);
		// Contrast 2 doubles each scale and shifts by 127.5 × (1 − 2) = -127.5, which keeps
		// mid-grey fixed.
		assertEquals(-127.5f, contrast[4], 1e-3f);
	}

	@Test
	public void makeColorButtonAveragesTheMiddleRow() {
		Bitmap b = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int x = 2; x < 8; x++) {
			// Only row 2, the middle of a height of 4, gets six coloured pixels. The rest of the
			// bitmap stays white.
			b.setPixel(x, 2, Color.rgb(100, 50, 20));
		}
		float[][] rows = new ImageUtil().make_color_button(b);
		assertEquals(9, rows.length);
		// Both the first and the last of the nine rows carry exactly (100, 50, 20), so the white
		// pixels do not enter the average. The fourth value runs from 0.6 to 1.4.
		assertArrayEquals(new float[] { 100, 50, 20, 0.6f, 1 }, rows[0], 1e-5f);
		assertArrayEquals(new float[] { 100, 50, 20, 1.4f, 1 }, rows[8], 1e-5f);
	}

	@Test
	public void mLogWritesOnlyWhenSwitchedOn() throws Exception {
		// FILE_WRITE alone produces neither a log entry nor a file. LOG_WRITE must also be on.
		MLog.FILE_WRITE = true;
		MLog.d("Quiet", "nothing");
		assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Quiet").exists());

		MLog.LOG_WRITE = true;
		MLog.d("Loud", "hello");
		MLog.e("Loud", new IllegalStateException("bad"));
		// The message is prefixed with the calling class's simple name and a number in brackets.
		assertTrue(ShadowLog.getLogsForTag("Loud").get(0).msg.matches("\\[UtilTest: \\d+\\] hello"));
		assertEquals(android.util.Log.ERROR, ShadowLog.getLogsForTag("Loud").get(1).type);
		// The log file sits under external storage in a folder named after the tag, and its name
		// is the tag, today's date and ".log".
		File log = new File(Environment.getExternalStorageDirectory(), "Loud/Loud" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("] hello\n"));
		assertTrue(text.contains("IllegalStateException: bad"));
	}

	@Test
	public void preferHelperKeepsValuesWithDefaults() {
		PreferHelper ph = new PreferHelper(ctx);
		assertFalse(ph.getAppInit());
		assertEquals("no", ph.getInAppID());
		assertEquals("no", ph.getMAC());
		ph.setAppInit(true);
		ph.setInAppID("550");
		ph.setMAC("00:11");
		// A second instance reads the stored values back, so they outlive the object that wrote
		// them.
		PreferHelper again = new PreferHelper(ctx);
		assertTrue(again.getAppInit());
		assertEquals("550", again.getInAppID());
		assertEquals("00:11", again.getMAC());
	}

	@Test
	public void mcBitmapsCopyCreateAndDecode() {
		Bitmap b = MCBitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.setPixel(1, 1, Color.RED);
		// The copy keeps the pixels and the size of its source.
		Bitmap copy = MCBitmap.createBitmap(b);
		assertEquals(Color.RED, copy.getPixel(1, 1));
		assertEquals(3, copy.getWidth());
		Bitmap icon = MCBitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon);
		assertEquals(48, icon.getWidth());
	}

	@Test
	public void setDegreeKeepsOnlyRightAngles() {
		CameraAppUtils cam = new CameraAppUtils(null);
		cam.setDegree(90);
		assertEquals(90, cam.degree);
		// Values that are not right angles, such as 45 and -1, are ignored, and the previous 90
		// stays.
		cam.setDegree(45);
		cam.setDegree(-1);
		assertEquals(90, cam.degree);
		cam.setDegree(270);
		assertEquals(270, cam.degree);
	}

	/** The device's native heap. */
	@Implements(Debug.class)
	public static class DeviceHeap {
		/**
		 * Each value is a number of MiB shifted left by 20, so 48L << 20 is 50,331,648 bytes.
		 */
		@Implementation
		protected static long getNativeHeapAllocatedSize() {
			return 48L << 20;
		}

		@Implementation
		protected static long getNativeHeapFreeSize() {
			return 16L << 20;
		}

		@Implementation
		protected static long getNativeHeapSize() {
			return 64L << 20;
		}
	}

	@Test
	@Config(shadows = DeviceHeap.class)
	public void debugViewDrawsTheHeapWhenShown() {
		DebugView view = new DebugView(ctx, null);
		// The view starts out hidden and draws only after it is made visible.
		assertEquals(View.GONE, view.getVisibility());
		view.setVisibility(View.VISIBLE);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 220, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The legacy canvas shadow records every drawText call, and those records are what the
		// assertions read.
		org.robolectric.shadows.ShadowLegacyCanvas drawn = (org.robolectric.shadows.ShadowLegacyCanvas) org.robolectric.shadow.api.Shadow.extract(canvas);
		assertEquals(4, drawn.getTextHistoryCount());
		// Sizes are shown in MiB, except the "(T)" line, which shows the raw 48 << 20 = 50331648
		// bytes. Text event 0 is not checked.
		assertEquals("Heap Size : 48", drawn.getDrawnTextEvent(1).text);
		assertEquals("freeHeap Size : 16", drawn.getDrawnTextEvent(2).text);
		assertEquals("Heap Size(T) : 50331648", drawn.getDrawnTextEvent(3).text);
	}
}
