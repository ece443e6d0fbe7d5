/*
 * Inflates a layout and, while the view is being created, sends a Volley GET for an order's
 * details using the id given by setData. It logs the URL, then the raw response or "error".
 * Nothing from the response is shown on screen. setData returns the fragment so the call can be
 * chained when the fragment is created.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class Fragment_rated extends Fragment {
	private View view;
	/**
	 * Set only by setData, and read in intiData during onCreateView, so setData must be called
	 * first.
	 */
	private String id;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_toconsume, null);
		initView();
		intiData();
		return view;
	}
	
	private void intiData() {
		// 1017: order detail interface code; getGrouponDetail gives the query string for s={"id": id}
		String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_MORDERS_DETAIL)+ RequestHelper.getGrouponDetail(id);
		Log.d("API_MORDERS_DETAIL", url);
		// Volley delivers both listeners on the main thread. Here they only log.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("API_MORDERS_DETAIL", response);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("API_MORDERS_DETAIL", "error");
			}
		});
		// The shared application queue sends the request; no reference is kept, so it cannot be
		// cancelled from here.
		MyApplication.requestQueue.add(stringRequest);
	}

	private void initView() {
		
	}

	public Fragment_rated setData(String id) {
		this.id = id;
		return this;
	}
}
