/*
 * Click listener that forwards any click to the reloadListener of the given deal adapter, reading
 * that field when the click happens.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

class Adapter_ListView_Groupon_ReloadListener implements View.OnClickListener{
	final Adapter_ListView_Groupon adapter_listView_groupon;

	Adapter_ListView_Groupon_ReloadListener(Adapter_ListView_Groupon groupon)
	{
		adapter_listView_groupon=groupon;
	}
	@Override
	public void onClick(View v) 
	{
		adapter_listView_groupon.reloadListener.onReload();
	}
}
