package com.elritra.ailove.v1.contract;

import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

/**
 * Wallet screen: the balance with the pay-password check, and the money records page by page.
 */
public class WalletContract {

    public interface View extends BaseView {

        /**
         * 余额 (fen)
         */
        void onGetMoneySuccess(long money);

        /**
         * 尚未设置支付密码
         */
        void onNoPassword();

        void onCheckPasswordError(String msg);

        /**
         * A page of records; an empty list when none or on failure.
         */
        void onLoadWalletDetailsSuccess(List<WalletMoenyDetail> moenyDetailList);
    }

    public interface Presenter extends BasePresenter<View> {

        void checkPassword();

        void loadWalletDetail(int offset);
    }
}
