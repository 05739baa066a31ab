/*
 * Reads the wallet: its balance together with whether a payment password exists, and pages of
 * money records. Both requests run on cached ThreadUtils threads, and their results reach the view
 * on the main thread. The first reply can lead to up to two view calls, the balance and then the
 * notice that no pay password is set. The records come back as a generic list, which is turned
 * into WalletMoenyDetail beans through Gson. mView is checked before each callback because the
 * screen can detach while a request is running.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.elritra.ailove.v1.contract.WalletContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class WalletPresenter extends BasePresenterImpl<WalletContract.View> implements WalletContract.Presenter {

    /** Records per page, as WalletActivity counts them. */
    private static final int PAGE = 100;

    /**
     * One wallet-detail request serves both the balance and the pay-password check; nothing is
     * reported until its reply is in.
     */
    @Override
    public void checkPassword() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletDetail();
                // A missing response becomes a Throwable with a fixed message, which onFail below
                // passes to onCheckPasswordError like any other failure.
                if (!feature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                return feature.getResponse();
            }

            @Override
            public void onSuccess(Command result) {
                if (mView == null) {
                    return;
                }
                // When result is false, only the server's msg is shown and the balance is not
                // reported at all.
                if (!result.getBooleanParam("result")) {
                    mView.onCheckPasswordError(result.getStringParam("msg"));
                    return;
                }
                // The balance is reported first, so a screen that reacts to onNoPassword already
                // has the amount.
                mView.onGetMoneySuccess(result.getLongParam("balance"));
                if (!result.getBooleanParam("hasPayPassword")) {
                    mView.onNoPassword();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onCheckPasswordError(t.getMessage());
                }
            }
        });
    }

    /**
     * offset is the record index to start from, and up to PAGE records are asked for; for example,
     * offset 200 asks for records 200 to 299.
     */
    @Override
    public void loadWalletDetail(int offset) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<WalletMoenyDetail>>() {
            @Override
            public List<WalletMoenyDetail> doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletList(offset, PAGE);
                // list is null both when no response arrived and when the reply holds no "list",
                // and both cases give the view an empty page.
                List<?> list = feature.hasResponse() ? feature.getResponse().getParam("list", List.class) : null;
                if (list == null) {
                    return new ArrayList<>();
                }
                Gson gson = new Gson();
                // The untyped list elements are written back to JSON and read again with a
                // TypeToken, whose anonymous subclass keeps the generic List<WalletMoenyDetail>
                // type at run time, so each element becomes a typed bean.
                return gson.fromJson(gson.toJson(list), new TypeToken<List<WalletMoenyDetail>>() {
                }.getType());
            }

            @Override
            public void onSuccess(List<WalletMoenyDetail> result) {
                if (mView != null) {
                    mView.onLoadWalletDetailsSuccess(result);
                }
            }
        });
    }
}
