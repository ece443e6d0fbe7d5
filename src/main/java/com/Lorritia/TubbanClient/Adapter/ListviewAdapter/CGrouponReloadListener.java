package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

// forwards a click to the adapter's reload listener
class CGrouponReloadListener implements View.OnClickListener{

	final Adapter_ListView_cGroupon adapter;
	CGrouponReloadListener(Adapter_ListView_cGroupon ada){
		adapter = ada;
	}
	@Override
	public void onClick(View v) {
		// Throws NullPointerException if the adapter's listener was never set.
		adapter.listener.onReload();
	}

}
