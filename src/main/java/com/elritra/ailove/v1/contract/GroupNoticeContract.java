package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * Pairs the group announcement screen's callbacks with saving the announcement and its pin.
 */
public class GroupNoticeContract {

    public interface View extends BaseView {

        void onChangeGroupNoticeSuccess(String announcement, boolean isTop);

        void onChangeGroupNoticeError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void changeGroupNotice(MGroup group, String announcement, boolean isTop);
    }
}
