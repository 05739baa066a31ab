/*
 * Binds WebContract's view to BasePresenterImpl and adds no behaviour of its own.
 */
package com.elritra.ailove.v1.presenter;

import com.elritra.ailove.v1.contract.WebContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class WebPresenter extends BasePresenterImpl<WebContract.View> implements WebContract.Presenter {
}
