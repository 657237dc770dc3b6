package com.prilevex.apps.freefull.designer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity in onCreate and stopped in onDestroy; it offers no binding.
 */
public class PhotoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; it only runs as a started service.
		return null;
	}
}
