/*
 * Forwards a view click to the package-deals adapter's onReload listener.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

class PackageDealsReloadListener implements View.OnClickListener {

    Adapter_ListView_PackageDeals adapter;

    PackageDealsReloadListener(Adapter_ListView_PackageDeals adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onReload();
    }
}
