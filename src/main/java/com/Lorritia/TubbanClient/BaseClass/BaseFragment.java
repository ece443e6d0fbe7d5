package com.Lorritia.TubbanClient.BaseClass;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the list pages. onCreateView builds the view with getView, then fills it with
 * initViewData, then sets the listeners.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView(inflater, container, savedInstanceState);
        initViewData(view);
        setListener();
        return view;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViewData(View view);

    protected abstract void setListener();
}
