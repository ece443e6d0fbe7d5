/*
 * Click listener that forwards any click to the reloadListener of the given coupon adapter,
 * reading that field at click time.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

class Adapter_ListView_Coupon_ReloadListener implements View.OnClickListener{
	final Adapter_ListView_Coupon adapter;

	Adapter_ListView_Coupon_ReloadListener(Adapter_ListView_Coupon groupon)
	{
		adapter=groupon;
	}
	@Override
	public void onClick(View v) 
	{
		adapter.reloadListener.onReload();
	}
}
