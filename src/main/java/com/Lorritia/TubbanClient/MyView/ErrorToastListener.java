/*
 * Volley error listener that shows the same network-error toast for any failed request, using the
 * context of the PopManager that owns it.
 */
package com.Lorritia.TubbanClient.MyView;

import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 获取数据时的常规失败处理
 */
class ErrorToastListener implements Response.ErrorListener {
	final PopManager owner;

	ErrorToastListener(PopManager owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtils.show(owner.context,"网络异常");
	}
}
