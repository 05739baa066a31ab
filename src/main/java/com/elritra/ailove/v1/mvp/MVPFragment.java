/*
 * Gives a fragment the same presenter life as MVPActivity, reusing its createPresenter. The
 * presenter is built and attached in onCreate, after the fragment's own onCreate. It is detached
 * in onDestroy, after which mView is null.
 */
package com.elritra.ailove.v1.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment counterpart of MVPActivity: the presenter exists before onCreateView.
 */
public abstract class MVPFragment<V extends BaseView, P extends BasePresenterImpl<V>> extends Fragment implements BaseView {

    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = MVPActivity.createPresenter(getClass());
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
