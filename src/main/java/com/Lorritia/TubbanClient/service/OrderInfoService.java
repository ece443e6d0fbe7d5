/*
 * Service whose onBind returns the private binder field, which starts out null.
 */
package com.Lorritia.TubbanClient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OrderInfoService extends Service {
	private IBinder binder=null;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	
}
