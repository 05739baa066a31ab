package com.elritra.ailove.v1.contract;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * The home web tabs: the page loads in the WebView itself, so neither side has calls of its own.
 */
public class WebContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter<View> {
    }
}
