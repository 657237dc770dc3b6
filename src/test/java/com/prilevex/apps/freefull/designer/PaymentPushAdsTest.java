/*
 * Drives MainActivity's payment, push and ad entry points the way the engine calls them, then
 * checks the effects outside the activity: purchase intents and their answers, the pur.dat record,
 * messages sent to the engine, GCM registration and notifications, and the banner views. Each test
 * launches a fresh activity. tearDown resets the static Global.MARKET to "GO" because tests switch
 * it to "T".
 */
package com.prilevex.apps.freefull.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fsn.cauly.CaulyAdView;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.prilevex.apps.stickerbooth.Const.Global;
import com.prilevex.apps.util.PreferHelper;
import com.tnkfactory.ad.TnkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaymentPushAdsTest {

	MainActivity act;
	/**
	 * The app's data directory on external storage, created before each test; pur.dat is expected
	 * inside it.
	 */
	File base;

	@Before
	public void setUp() {
		act = AppRun.launch();
		base = new File(Environment.getExternalStorageDirectory(), ".mc_imadsin");
		base.mkdirs();
	}

	@After
	public void tearDown() {
		Global.MARKET = "GO";
	}

	/** The store's part: it answers the purchase screen that was opened. */
	ShadowActivity.IntentForResult storeAnswers(int requestCode, int result, Intent data) {
		// Takes the oldest pending startActivityForResult, checks that it is a purchase with the
		// expected request code, and delivers the store's result to the activity.
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(requestCode, req.requestCode);
		assertEquals(Payment.ACTION_PURCHASE, req.intent.getAction());
		shadowOf(act).receiveResult(req.intent, result, data);
		return req;
	}

	Intent paid(String id, String status) {
		return new Intent().putExtra(Payment.EXTRA_ORDER_ID, id).putExtra(Payment.EXTRA_STATUS, status);
	}

	@Test
	public void paymentOnGooglePlayKeepsAPaidPurchase() throws Exception {
		// On the default market GO, no click is needed: the purchase screen is already pending
		// after this call, and the product id is kept as the pending in-app id.
		act.Payment("330", "c", "won", "OK", "Cancel");
		assertEquals("330", new PreferHelper(act).getInAppID());
		ShadowActivity.IntentForResult req = storeAnswers(10001, Activity.RESULT_OK, paid("order-7", "0"));
		assertEquals("330", req.intent.getStringExtra(Payment.EXTRA_PRODUCT_ID));
		// The record is product|order|status, so 330, order-7 and 0 give 330|order-7|0. After
		// success the pending in-app id is reset to "no".
		assertEquals("330|order-7|0", new String(Files.readAllBytes(new File(base, "pur.dat").toPath())));
		assertEquals("[PaymentSuccess(order-7|0)]", AppRun.unity().toString());
		assertEquals("no", new PreferHelper(act).getInAppID());
	}

	@Test
	public void aCancelledPurchaseKeepsNothing() {
		act.Payment("330", "c", "won", "OK", "Cancel");
		// A cancel with no data still clears the pending id, but nothing is written and nothing is
		// sent to the engine.
		storeAnswers(10001, Activity.RESULT_CANCELED, null);
		assertFalse(new File(base, "pur.dat").exists());
		assertTrue(AppRun.unity().isEmpty());
		assertEquals("no", new PreferHelper(act).getInAppID());
	}

	AlertDialog confirm(String coin) {
		// The second and third arguments are appended after the coin count and the price in the
		// dialog title.
		act.Payment(coin, " coins", " won", "OK", "Cancel");
		AppRun.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void otherMarketsConfirmWithThePriceFirst() {
		Global.MARKET = "T";
		AlertDialog dialog = confirm("1100");
		// The title is the coin count, the second argument, the price and the third argument.
		// Going by the expected titles, 1100 coins cost 10,000 won and 42 coins cost 1,000.
		assertEquals("1100 coins 10,000 won", shadowOf(dialog).getTitle().toString());
		// On market T only the positive button opens the purchase screen, and it uses request code
		// 10002.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		storeAnswers(10002, Activity.RESULT_OK, paid("t-1", "done"));
		assertEquals("[PaymentSuccess(t-1|done)]", AppRun.unity().toString());

		dialog = confirm("42");
		assertEquals("42 coins 1,000 won", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		// The negative button leaves no purchase screen pending.
		assertNull(shadowOf(act).getNextStartedActivityForResult());
	}

	/**
	 * Makes the package named GCMRegistrar.GSF_PACKAGE look installed, which StartGCM needs before
	 * it takes the registering path.
	 */
	void googleServicesInstalled() {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = GCMRegistrar.GSF_PACKAGE;
		shadowOf(act.getPackageManager()).installPackage(gsf);
	}

	void registered(String regId) {
		// Hands a registration answer straight to the service's onHandleIntent, as a delivered
		// registration intent.
		Robolectric.setupService(GCMIntentService.class)
				.onHandleIntent(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", regId));
	}

	@Test
	public void startGcmWithoutGoogleServicesAnswersAtOnce() {
		// Without that package, StartGCM answers at once with an empty id.
		act.StartGCM();
		assertEquals("[StartAppGCM()]", AppRun.unity().toString());
	}

	@Test
	public void startGcmRegistersAndSendsTheIdOnce() {
		googleServicesInstalled();
		// Takes off the service started at launch, so the next one read is the registration
		// request.
		shadowOf(act).getNextStartedService(); // PhotoService, at start
		act.StartGCM();
		Intent register = shadowOf(act).getNextStartedService();
		assertEquals(GCMRegistrar.ACTION_REGISTER, register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		// Nothing is sent to the engine until an id arrives or the fallback fires.
		assertTrue(AppRun.unity().isEmpty());
		registered("reg-1");
		// Four seconds of looper time runs past the three-second fallback. Only one StartAppGCM,
		// carrying the id, is expected, so the fallback adds nothing once an id has been sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("[StartAppGCM(reg-1)]", AppRun.unity().toString());

		// A fresh launch clears the log, but the id from the first run is still kept, so StartGCM
		// sends it without waiting.
		act = AppRun.launch();
		act.StartGCM();
		assertEquals("a kept id goes out at once", "[StartAppGCM(reg-1)]", AppRun.unity().toString());
	}

	@Test
	public void startGcmFallsBackAfterThreeSeconds() {
		googleServicesInstalled();
		act.StartGCM();
		// Three seconds with no id sends the empty fallback. A registration that arrives
		// afterwards adds no second message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		registered("late");
		assertEquals("[StartAppGCM()]", AppRun.unity().toString());
	}

	Notification push(String... extras) {
		Intent push = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		// Extras come in name/value pairs, so the argument count must be even.
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(push);
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted with id 0.
		return shadowOf(nm).getNotification(0);
	}

	@Test
	public void pushTypeZeroNotifies() {
		// Type 0 is a plain notice: the title and message go into the notification, and tapping it
		// opens MainActivity.
		Notification n = push("type", "0", "title", "News", "message", "A new sticker");
		assertEquals("A new sticker", n.tickerText.toString());
		assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("A new sticker", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushTypeOneKeepsTheGiftAndTellsTheEngine() {
		// Type 1 carries a coin amount in message. It is stored under sticker_gift_coin in the
		// package-named preferences, it appears in the notification text, and the engine is told
		// CheckGift.
		Notification n = push("type", "1", "message", "30");
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("30"));
		assertEquals("30", act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE).getString("sticker_gift_coin", null));
		assertEquals("[CheckGift()]", AppRun.unity().toString());
	}

	@Test
	public void caulyInterstitialClosesWhenNoAdComes() {
		// The interstitial runs in its own activity, built here from the started intent. When no
		// ad arrives it finishes and tells the engine CloseCaulyInterstitialAd.
		act.showCaulyInterstitialAd();
		Intent next = shadowOf(act).getNextStartedActivity();
		ActivityController<CaulyFullBannerActivity> full = Robolectric.buildActivity(CaulyFullBannerActivity.class, next).setup();
		AppRun.idle();
		assertTrue(full.get().isFinishing());
		assertEquals("[CloseCaulyInterstitialAd()]", AppRun.unity().toString());
	}

	@Test
	public void caulyBannerIsAddedAtTheBottomThenHiddenAndShown() {
		// Each banner call is checked only after idle, because the change is expected to appear
		// only after posted work runs.
		act.showADBanner();
		AppRun.idle();
		CaulyAdView banner = AppRun.find(act.getWindow().getDecorView(), CaulyAdView.class);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		act.hideADBanner();
		AppRun.idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		act.showADBanner();
		AppRun.idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Showing the banner again makes the same view visible rather than adding a second banner;
		// find returns the first match in depth order.
		assertEquals(banner, AppRun.find(act.getWindow().getDecorView(), CaulyAdView.class));
	}

	@Test
	public void adMobBannerShowsAndHides() {
		// In this en-US setup the AdMob banner already exists after launch, so it can be looked up
		// before any call.
		View ad = AppRun.find(act.getWindow().getDecorView(), com.google.android.gms.ads.AdView.class);
		act.showADMobBanner();
		AppRun.idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		act.hideADMobBanner();
		AppRun.idle();
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}

	@Test
	public void tnkOfferWallOpensForTheUser() {
		// The offer wall's user name is the market code joined to the user id with an underscore,
		// here GO_u9. A dialog with the given title opens.
		act.showTnkAdOffWall("u9", "Free coins");
		assertEquals("GO_u9", TnkSession.getUserName(act));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Free coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
