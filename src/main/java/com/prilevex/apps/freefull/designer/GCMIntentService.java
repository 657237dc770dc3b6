/*
 * Receives push messages, turns them into status-bar notifications and forwards registration and
 * gift events to the Unity "AppManager" object. onMessage collects the "type", "message" and
 * "title" extras, matching keys without regard to case, and branches on type. Type "0" shows the
 * title and message as given. Type "1" shows a fixed gift notice, stores the message under
 * "sticker_gift_coin" in preferences and asks Unity to run CheckGift. onRegistered passes the
 * registration id to Unity at most once per process, guarded by MainActivity.start_gcm.
 */
package com.prilevex.apps.freefull.designer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.prilevex.apps.stickerbooth.Const.Global;
import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.Iterator;

public class GCMIntentService extends GCMBaseIntentService {
	/*
	 * Google API Project No.이다.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/*
	 * 수신된 푸쉬 메시지를 단말에 표시한다.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// Slot 0 holds the type, 1 the message and 2 the title; other keys are only logged.
		String msg[] = new String[3];
		Bundle b = intent.getExtras();
		String key;
		Iterator<String> iterator = b.keySet().iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			String value = b.get(key).toString();
			try {
				if (key.equalsIgnoreCase("type")) {
					msg[0] = value;
				} else if (key.equalsIgnoreCase("message")) {
					msg[1] = value;
				} else if (key.equalsIgnoreCase("title")) {
					msg[2] = value;
				}
			} catch (Exception e) {

			}
			Log.d("MYGCM", "onMessage. " + key + " : " + value);
		}

		// Both branches post with notification id 0, so a new push replaces the previous one
		// instead of stacking.
		if (msg[0].equalsIgnoreCase("0")) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification opens MainActivity in a new task.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
			Notification notification = new Notification();
			if (Global.MAC_ADDRESS.equalsIgnoreCase("A")) {
				notification.icon = R.drawable.app_icon;
			} else {
				notification.icon = R.drawable.app_icon;
			}
			notification.when = new Date().getTime();
			// The pattern waits 500 ms, vibrates 100 ms, waits 500 ms and vibrates 100 ms.
			notification.vibrate = new long[]{500, 100, 500, 100};
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = msg[1];
			notification.setLatestEventInfo(context, msg[2], msg[1], contentIntent);
			notificationManager.notify(0, notification);
		} else if (msg[0].equalsIgnoreCase("1")) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
			Notification notification = new Notification();
			if (Global.MAC_ADDRESS.equalsIgnoreCase("A")) {
				notification.icon = R.drawable.app_icon;
			} else {
				notification.icon = R.drawable.app_icon;
			}
			notification.when = new Date().getTime();
			notification.vibrate = new long[]{500, 100, 500, 100};
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u07fd\ufffd\ufffd\u03f4\ufffd.";
			notification.setLatestEventInfo(context, "\ufffd\ufffd\ufffd\ufffd \ufffd\u0677\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0333\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + msg[1] + "\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u07fd\ufffd\ufffd\u03f4\ufffd.", contentIntent);
			notificationManager.notify(0, notification);
			// The value is written to the preference file named after the package, and commit
			// writes it synchronously before Unity is told.
			SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = settings.edit();
			ed.putString("sticker_gift_coin", msg[1]);
			ed.commit(); 
			Log.d("gift", "=="+msg[1]);

			// The Unity call is wrapped so that a failure there is only printed and the
			// notification stays posted.
			try {                                                                                  
				UnityPlayer.UnitySendMessage("AppManager", "CheckGift", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 단말에서 GCM 서비스 등록 과정 중 에러 발생 시 에러 로그를 남긴다.
	 */
	@Override
	protected void onError(Context context, String errorId) {
		Log.d("MYGCM", "onError. errorId : " + errorId);
	}

	/*
	 * 단말이 GCM 서비스에 등록되면 등록 ID를 한 번만 Unity 쪽에 전달한다.
	 */
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d("MYGCM", "onRegistered. regId : " + regId);
		// Only the first registration in a process reaches Unity; the flag is a static field on
		// MainActivity, so it resets when the process restarts.
		if (!MainActivity.start_gcm) {
			MainActivity.start_gcm = true;
			UnityPlayer.UnitySendMessage("AppManager", "StartAppGCM", regId);
		} 
	}

	/*
	 * 단말에서 GCM 서비스 해제 시 호출된다.
	 */
	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d("MYGCM", "onUnregistered. regId : " + regId);
	}

	/*
	 * Default 생성자
	 */
	public GCMIntentService() {
		// The no-argument constructor passes SENDER_ID, so the base service registers against that
		// sender.
		this(SENDER_ID);
	}

	public GCMIntentService(String senderId) {
		super(senderId);
	}

	/*
	 * 단말에서 GCM 서비스를 수신할 수 없는 일로 거부할 경우 발생되는 함수.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d("MYGCM", "onRecoverableError. errorId : " + errorId);
		// Returns the base class's decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}
}
