package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

// forwards a click to the adapter's reload listener
class SwitchReloadListener implements View.OnClickListener{

	final Adapter_ListView_Switch adapter;
	
	SwitchReloadListener(Adapter_ListView_Switch ada){
		adapter = ada;
	}
	
	@Override
	public void onClick(View v) {
		// Throws NullPointerException if the adapter's listener was never set.
		adapter.listener.onReload();
	}

}
