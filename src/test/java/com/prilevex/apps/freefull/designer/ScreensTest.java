/*
 * Checks the screens and helpers MainActivity opens for the engine: the notice and gallery web
 * views, the album screen's progress bar, history and file chooser, sharing to com.kakao.talk or
 * its store page, account hashing and contact mail, launching companion apps, locale, toasts and
 * stylus input. opened takes the next started intent and builds that screen, so each test first
 * calls the MainActivity method and then inspects the activity that results.
 */
package com.prilevex.apps.freefull.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.prilevex.apps.stickerbooth.Const.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	MainActivity act;

	@Before
	public void setUp() {
		act = AppRun.launch();
	}

	@After
	public void tearDown() {
		// MARKET is static, and the sendKakao test sets it to "T".
		Global.MARKET = "GO";
	}

	/** Opens the screen that MainActivity started, as the system would. */
	<T extends Activity> T opened(Class<T> type) {
		Intent next = shadowOf(act).getNextStartedActivity();
		// Fails if MainActivity started any other screen first.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static ShadowWebView web(Activity screen) {
		return shadowOf(AppRun.find(screen.getWindow().getDecorView(), WebView.class));
	}

	@Test
	public void openNoticeViewLoadsTheNotice() {
		act.openNoticeView("http://notice.example/1");
		NoticeActivity notice = opened(NoticeActivity.class);
		assertEquals("http://notice.example/1", web(notice).getLastLoadedUrl());
		// With no page history, Back finishes the screen.
		notice.onBackPressed();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void openGalleryShowsTheWeeklyListAndBackCloses() {
		act.openGallery("u1|nick");
		GalleryNewActivity gallery = opened(GalleryNewActivity.class);
		DisplayMetrics dm = gallery.getResources().getDisplayMetrics();
		// The list URL is built from the user code and nick, split at |, with type=week and the
		// screen's pixel width and height.
		assertEquals("http://gallery.example:8080/designer_gallery/page_gallery_list.jsp?user_code=u1&nick_name=nick&type=week&width="
				+ dm.widthPixels + "&height=" + dm.heightPixels, web(gallery).getLastLoadedUrl());
		// The screen's own back button finishes it.
		gallery.findViewById(R.id.galley_activity_back).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void openFavorAlbumBrowsesTheUsersAlbum() {
		// The third part is the album owner's code, sent as gallery_user_code with type=user.
		// Opening the album also logs a view of /Gallery/unity.
		act.openFavorAlbum("u1|nick|fav9");
		FavorAlbumActivity album = opened(FavorAlbumActivity.class);
		WebView view = AppRun.find(album.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("&type=user&gallery_user_code=fav9&width="));
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.endsWith(" view /Gallery/unity"));

		ProgressBar pb = album.findViewById(R.id.main_progessbar);
		// The WebViewClient shows the progress bar when a page starts, loads a followed link in
		// the same view, and hides the bar when the page finishes.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://gallery.example:8080/next", null);
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://gallery.example:8080/next"));
		assertEquals("http://gallery.example:8080/next", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://gallery.example:8080/next");
		assertEquals(View.INVISIBLE, pb.getVisibility());

		// the page takes focus when the user touches it (a device's WebView does that itself) and has history
		ReflectionHelpers.callInstanceMethod(View.class, view, "handleFocusGainInternal",
				ClassParameter.from(int.class, View.FOCUS_DOWN), ClassParameter.from(Rect.class, null));
		shadowOf(view).setCanGoBack(true);
		album.onBackPressed();
		// With history, Back goes back once and keeps the screen open.
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(album.isFinishing());
		shadowOf(view).setCanGoBack(false);
		album.onBackPressed();
		assertTrue(album.isFinishing());
	}

	@Test
	public void theFileChooserHandsThePickToThePage() throws Exception {
		act.openFavorAlbum("u1|nick|fav9");
		FavorAlbumActivity album = opened(FavorAlbumActivity.class);
		WebChromeClient chrome = web(album).getWebChromeClient();
		final List<Uri> page = new ArrayList<Uri>();
		ValueCallback<Uri> upload = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				page.add(value);
			}
		};
		// Reached by reflection with a single ValueCallback argument, as the WebView calls it.
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(chrome, upload);
		Intent chooser = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The picked image URI is handed to the page's callback.
		shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		open.invoke(chrome, upload);
		// A cancel still answers the callback, with null, so the recorded list ends with null.
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("[content://media/external/images/media/7, null]", page.toString());
	}

	/**
	 * Makes pkg look installed and launchable: it adds a package entry with versionName 9.1, and a
	 * launcher activity pkg.Main that an ACTION_MAIN/LAUNCHER query for the package resolves to.
	 */
	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "9.1";
		shadowOf(act.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	@Test
	public void sendKakaoSharesToKakaoTalkOrOpensItsStorePage() {
		act.openFavorAlbum("u1|nick|fav9");
		FavorAlbumActivity album = opened(FavorAlbumActivity.class);
		album.sendKakao("file:///sdcard/d.png");
		AppRun.idle();
		assertEquals("market://details?id=com.kakao.talk", shadowOf(album).getNextStartedActivity().getDataString());
		Global.MARKET = "T";
		album.sendKakao("file:///sdcard/d.png");
		AppRun.idle();
		assertEquals("tstore://PRODUCT_VIEW/0000207200/0", shadowOf(album).getNextStartedActivity().getDataString());

		install("com.kakao.talk");
		// Once the package is installed, an image/png share goes straight to it with the file URI
		// as the stream.
		album.sendKakao("file:///sdcard/d.png");
		Intent share = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals("com.kakao.talk", share.getPackage());
		assertEquals(Uri.parse("file:///sdcard/d.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void kakaoLinkGoesToKakaoTalkWhenInstalled() {
		// Without the package the engine gets kakaoLinkURL(0). With it, a kakaolink URI carries
		// the text, the image, a fixed 362x210 size and the first argument as the app button, and
		// the engine then gets LikeResultAward(1).
		act.onKakaoRealLink("Designer", "Look at this", "http://img.example/a.png");
		assertEquals("[kakaoLinkURL(0)]", AppRun.unity().toString());
		install("com.kakao.talk");
		act.onKakaoRealLink("Designer", "Look at this", "http://img.example/a.png");
		Uri link = shadowOf(act).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals("Look at this", link.getQueryParameter("text"));
		assertEquals("http://img.example/a.png", link.getQueryParameter("image"));
		assertEquals("362x210", link.getQueryParameter("width") + "x" + link.getQueryParameter("height"));
		assertEquals("Designer", link.getQueryParameter("appbutton"));
		assertEquals("[kakaoLinkURL(0), LikeResultAward(1)]", AppRun.unity().toString());
	}

	@Test
	public void accountHashAndContactMail() {
		// With no account on the device the hash is null.
		assertNull(act.getHashedEmail());
		shadowOf(AccountManager.get(act)).addAccount(new Account("abc", "com.google"));
		// The expected value is the lower-case hex SHA-1 of the account name "abc".
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", act.getHashedEmail());
		act.contactUs("a|b|c", "Hello", "Send mail");
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject joins the app name, the three |-separated parts and the account name with
		// "::".
		assertEquals("Designer::a::b::c::abc", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void otherAppsAreFoundAndStarted() {
		// Not found until install adds the package.
		assertFalse(act.isAppExist("com.app.phonedesign"));
		install("com.app.phonedesign");
		install("com.app.charmdesign");
		assertTrue(act.isAppExist("com.app.phonedesign"));
		act.startApp("com.app.charmdesign");
		assertEquals("com.app.charmdesign", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
		// The image path goes in IMAGE_PATH, and the phone app also gets APP_NAME "designer".
		act.startPhoneDesignApp("/sdcard/d.png");
		Intent phone = shadowOf(act).getNextStartedActivity();
		assertEquals("com.app.phonedesign", phone.getComponent().getPackageName());
		assertEquals("/sdcard/d.png", phone.getStringExtra("IMAGE_PATH"));
		assertEquals("designer", phone.getStringExtra("APP_NAME"));
		act.startCharmDesignApp("/sdcard/c.png");
		Intent charm = shadowOf(act).getNextStartedActivity();
		assertEquals("com.app.charmdesign", charm.getComponent().getPackageName());
		assertEquals("/sdcard/c.png", charm.getStringExtra("IMAGE_PATH"));
	}

	@Test
	public void deviceIdAndUserCode() {
		// getDeviceId_2 returns the secure ANDROID_ID setting.
		Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", act.getDeviceId_2());
		act.setUserCode("u77");
		assertEquals("u77", Global.user_code);
	}

	/**
	 * In ko-KR no AdMob banner is created at all, unlike the invisible one in en-US;
	 * getDispCountry gives the country name in the device language.
	 */
	@Test
	@Config(qualifiers = "ko-rKR")
	public void aKoreanLocaleHasNoAdMobBanner() {
		assertEquals("ko", act.getLanguage());
		assertEquals("KR", act.getCountry());
		assertEquals("대한민국", act.getDispCountry());
		assertNull(AppRun.find(act.getWindow().getDecorView(), com.google.android.gms.ads.AdView.class));
	}

	@Test
	public void toastsShowTheEnginesText() {
		// Each toast is posted, so idle runs before it is read. The reward toast joins the amount
		// and unit with a space and keeps the amount in Global.TNK_REWARD.
		act.showToastLikeRewardSuccess("Liked!");
		AppRun.idle();
		assertEquals("Liked!", ShadowToast.getTextOfLatestToast());
		act.showTnkAdRewardMessage("50", "coins");
		AppRun.idle();
		assertEquals("50 coins", ShadowToast.getTextOfLatestToast());
		assertEquals("50", Global.TNK_REWARD);
		act.showToastMessage("Saved");
		AppRun.idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		act.showToastLikeRewardMax("No more today");
		AppRun.idle();
		assertEquals("No more today", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A one-pointer stylus event at (10,10) with the given button state, from SOURCE_STYLUS.
	 */
	MotionEvent pen(int action, int buttons) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		p.toolType = MotionEvent.TOOL_TYPE_STYLUS;
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = 10;
		c.y = 10;
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] { p }, new MotionEvent.PointerCoords[] { c },
				0, buttons, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
	}

	@Test
	public void sPenSideButtonSendsMenuKeys() {
		final List<String> keys = new ArrayList<String>();
		// A focused view that records each key code and action the activity sends to it.
		View engine = new View(act);
		engine.setFocusable(true);
		engine.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				keys.add(keyCode + ":" + event.getAction());
				return true;
			}
		});
		act.addContentView(engine, new android.view.ViewGroup.LayoutParams(1, 1));
		engine.requestFocus();
		AppRun.idle();

		MotionEvent down = pen(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_STYLUS_PRIMARY);
		// The down event with the primary stylus button pressed is rewritten in place as a
		// touchscreen event.
		act.dispatchTouchEvent(down);

		assertEquals(InputDevice.SOURCE_TOUCHSCREEN, down.getSource());
		act.dispatchTouchEvent(pen(MotionEvent.ACTION_MOVE, 0));
		// The button press yields one MENU key down (0) and then up (1); the move without the
		// button adds no keys.
		assertEquals("[" + KeyEvent.KEYCODE_MENU + ":0, " + KeyEvent.KEYCODE_MENU + ":1]", keys.toString());
	}
}
