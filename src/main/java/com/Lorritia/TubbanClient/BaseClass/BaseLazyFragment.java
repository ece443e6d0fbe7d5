package com.Lorritia.TubbanClient.BaseClass;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments. Each subclass overrides onCreateView and calls initView and
 * lazyLoad itself; setUserVisibleHint is left to the subclasses, so nothing here loads twice.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 加载数据
     */
    protected abstract void lazyLoad();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
