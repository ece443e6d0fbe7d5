/*
 * Service whose onBind returns null, so bind requests get no interface.
 */
package com.Lorritia.TubbanClient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ObtainPullService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
