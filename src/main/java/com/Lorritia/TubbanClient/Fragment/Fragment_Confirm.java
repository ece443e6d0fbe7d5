/*
 * Reuses the parent fragment's list loading, setting the request type to "2" before every load,
 * and returns false from long clicks so they are not consumed.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 已确认界面
 */
public class Fragment_Confirm extends Fragment_ToBeConfirm {

    @Override
    public void loadNetData(int method) {
        getParams().type = "2";
        super.loadNetData(method);
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

}
