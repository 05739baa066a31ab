package com.elritra.ailove.v1.mvp;

/**
 * Holds the attached view. mView is null once the screen is destroyed, so background results
 * check it before calling back.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
