/*
 * Declares what the main screen and its presenter exchange. The presenter has five loads. Only
 * loadJN and loadUserProfile have View callbacks, with an ExtraTab, an MFriend or an error
 * message. loadColletExpression, loadGroups and loadGroupMembers have no callback in View.
 */
package com.elritra.ailove.v1.contract;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * The main screen: home tabs, and the data loaded once the user is in.
 */
public class MainContract {

    public interface View extends BaseView {

        void onLoadJNSuccess(ExtraTab extraTab);

        void onLoadUserProfileSuccess(MFriend friend);

        void onLoadUserProfileError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadJN();

        void loadColletExpression();

        void loadGroupMembers(MGroup group);

        void loadGroups();

        void loadUserProfile(String uid);
    }
}
