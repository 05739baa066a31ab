/*
 * Each presenter method runs one background task on ThreadUtils' cached pool, fetching data over
 * HTTP or through ClientService commands. The result either goes to the attached view or is stored
 * through the database services. Callbacks check mView for null first, since the view may have
 * detached while the task ran. loadJN caches its combined tab under the MMKV key HomeData and
 * replays that cache when a later load fails. loadGroups calls loadGroupMembers for each parsed
 * group, so member loads run as their own tasks beside the group save.
 */
package com.elritra.ailove.v1.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.v1.contract.MainContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainPresenter extends BasePresenterImpl<MainContract.View> implements MainContract.Presenter{
    @Override
    public void loadJN() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<ExtraTab>() {
        @Override
        public ExtraTab doInBackground() throws Throwable {
            ExtraTab homeTab = new ExtraTab();
            // This name is replaced at the setName call below whenever a result is returned,
            // because a failed second request throws instead.
            homeTab.setName("首页");
            // One client with a 10-second write timeout serves both requests, which run one after
            // the other on this background thread.
            OkHttpClient httpClient = new OkHttpClient().newBuilder().writeTimeout(10, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url("https://app.example:5010/api/getMainPage").get().build();

            Response response = httpClient.newCall(request).execute();
            // A failed first request is tolerated: the tab then lacks its leading entry, and the
            // second request still runs.
            if (response.isSuccessful()) {
                String body = response.body().string();
                // The whole first response body becomes the first list entry, ahead of the entries
                // parsed from the second response.
                ExtraTab.ExtraTabUrl homeTabUrl = new ExtraTab.ExtraTabUrl("", 0, body, "首页");
                homeTab.getList().add(homeTabUrl);
            }
            response.close();

            // The second request is required: a non-success code throws, so onFail runs instead of
            // onSuccess and nothing is cached.
            request = new Request.Builder().url("https://app.example:5010/api/getJnPageV2").get().build();
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                Log.i("TAG",body);
                ExtraTab extraTab = new Gson().fromJson(body, ExtraTab.class);
                homeTab.setName(extraTab.getName());
                // Parsed entries are appended after the first-response entry, so the list holds
                // the main page first, then the parsed tabs.
                homeTab.getList().addAll(extraTab.getList());
            } else {
                response.close();
                throw new Exception("HttpCode:" + response.code());
            }

            // Only a fully built tab is stored under HomeData, the same key onFail reads back.
            MMKV.defaultMMKV().putString("HomeData", new Gson().toJson(homeTab));
            return homeTab;
        }

        @Override
        public void onSuccess(ExtraTab result) {
            if (mView != null) {
                mView.onLoadJNSuccess(result);
            }
        }

        @Override
        public void onFail(Throwable t) {
            if (mView == null) {
                return;
            }
            MMKV mmkv = MMKV.defaultMMKV();
            if (!mmkv.contains("HomeData")) {
                return;
            }

            ExtraTab tab = new Gson().fromJson(mmkv.getString("HomeData", null), ExtraTab.class);
            mView.onLoadJNSuccess(tab);
        }

        @Override
        public void onCancel() {

        }
    });
    }

    @Override
    public void loadColletExpression() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getExpList(0, 500);
                if (feature.hasResponse()) {
                    Command command = feature.getResponse();
                    if (command.getBooleanParam("result")) {
                        List<Map> list = command.getParam("list", List.class);
                        List<MExp> exps = new ArrayList<>();
                        // Each map supplies id and p; every entry is tagged with the current user
                        // id so the saved rows belong to that login.
                        for (Map map : list) {
                            MExp exp = new MExp();
                            exp.setEid(MapUtils.getIntValue(map, "id"));
                            exp.setPath(MapUtils.getString(map, "p"));
                            exp.setLoginUserId(UserInfoBean.getId());
                            exps.add(exp);
                        }
                        // The whole batch is saved in one call after the loop.
                        MExpService.getInstance().saveOrUpdate(exps);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onCancel() {
                super.onCancel();}
        });
    }

    @Override
    public void loadGroupMembers(MGroup mGroup) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // All member loading happens inside GroupMemberProvider; this task always reports
                // true, and its callbacks do nothing.
                GroupMemberProvider.LoadGroupMember(mGroup);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }
    @Override
    public void loadGroups() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getAllGroup();
                if (feature.hasResponse()) {
                    Command command = feature.getResponse();
                    if (command.getBooleanParam("result")) {
                        List<MGroup> mGroups = new ArrayList<>();
                        List<Map> list = command.getParam("list", List.class);
                        for (Map map : list) {
                            MGroup group = GroupTransfrom.parse(map);
                            mGroups.add(group);
                            // Starts a separate background task for each group's members, so those
                            // loads may still be running when the groups are saved below.
                            loadGroupMembers(group);
                        }
                        // The full parsed list goes to saveOrUpdateOrDelete in one call, made only
                        // on a successful result; otherwise stored groups are left untouched.
                        MGroupService.getInstance().saveOrUpdateOrDelete(mGroups);
                    }
                }
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void loadUserProfile(String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getUserProfile(uid);
                Command command = feature.getResponse();
                if (feature.hasResponse()) {
                    if (command.getBooleanParam("result")) {
                        return ModelParser.parse(command);
                    } else {
                        throw new Throwable(command.getStringParam("msg"));
                    }
                }
                return null;
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(MFriend result) {
                if (mView != null) {
                    mView.onLoadUserProfileSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                if (mView != null) {
                    // The view receives only the message text, which is the msg parameter when the
                    // command reported failure.
                    mView.onLoadUserProfileError(t.getMessage());
                }
            }
        });
    }
}
