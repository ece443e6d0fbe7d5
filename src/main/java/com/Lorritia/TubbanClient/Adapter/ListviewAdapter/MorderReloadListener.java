/*
 * Forwards a view click to the order adapter's reload listener.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

class MorderReloadListener implements View.OnClickListener {

    Adapter_ListView_MorderList adapter;

    MorderReloadListener(Adapter_ListView_MorderList adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onReload();
    }
}
