/*
 * Lists the stored new-friend requests and lets the user accept them. initData replaces the list's
 * contents from MNewFriendService and switches the page between its empty and content states. It
 * runs once on create and again each time a message arrives on the M_NEW_FRIEND_UPDATE bus key.
 * Accepting is a two-step presenter exchange, acceptFriend then loadFriendProfile, with one
 * progress dialog kept open across both steps. Whichever error or final success callback arrives
 * closes that dialog.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.state.PageManager;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.widget.view.SwipeItemLayout;
import com.elritra.ailove.ui.adapter.NewFriendListAdapter;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.NewFriendContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.NewFriendPresenter;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

public class NewFriendListActivity extends MVPActivity<NewFriendContract.View, NewFriendPresenter> implements NewFriendContract.View, NewFriendListAdapter.OnNewFriendListener {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lv_new_friend)
    RecyclerView lvNewFriend;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.activity_new_friend_parent)
    LinearLayout activityNewFriendParent;

    NewFriendListAdapter adapter;
    /**
     * Handed to the adapter at creation. initData clears and refills this same instance and then
     * notifies the adapter, rather than assigning a new list.
     */
    List<MNewFriend> mNewFriends = new ArrayList<>();
    PageManager manager;
    /**
     * Holds the progress dialog opened in onAccept. The later presenter callbacks change its text
     * or dismiss it, so onAccept must have run first.
     */
    MaterialDialog dialog;

    public static void open(Context c) {
        Intent intent = new Intent(c, NewFriendListActivity.class);
        c.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_friend_list);
        ButterKnife.bind(this);
        setStatusBarWhite();
        setToolBar(toolbar, true);
        manager = PageManager.generate(activityNewFriendParent, true, null);

        tvToolbarTitle.setText("新的朋友");
        // Items inflated without their own layout params get full width and wrap-content height,
        // instead of the manager's default of wrap-content in both directions.
        lvNewFriend.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter = new NewFriendListAdapter(this, mNewFriends, this);
        lvNewFriend.setAdapter(adapter);
        // Attaches the touch listener that handles swiping on the list's item layouts.
        lvNewFriend.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        // Runs before the bus observer is registered, so the first load does not depend on a bus
        // message.
        initData();

        LiveDataBus.get()
                .with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name(), String.class)//发布消息时，key字符串与本对象的key相同
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        initData();
                    }
                });
    }

    public void initData() {
        mNewFriends.clear();
        mNewFriends.addAll(MNewFriendService.getInstance().find());
        adapter.notifyDataSetChanged();

        // The empty state is chosen after the adapter has been notified, so an empty result shows
        // the page's empty view instead of a blank list.
        if (mNewFriends.isEmpty()) {
            manager.showEmpty();
        } else {
            manager.showContent();
        }
    }

    @Override
    public void onAccept(MNewFriend mNewFriend) {
        dialog = showProgressDialog("新的朋友", "请求中...");
        mPresenter.acceptFriend(mNewFriend);
    }

    @Override
    public void acceptFriendSuccess(MNewFriend mNewFriend) {
        // Finds the accepted entry using MNewFriend's own equality and then replaces it at that
        // position with the updated object.
        int i = mNewFriends.indexOf(mNewFriend);
        // State 2 is stored both in the database and in the in-memory list before the adapter
        // redraws.
        mNewFriend.setState(2);
        // 更新列表，并加载用户信息，新的朋友信息被存放以后作为一个好友存放
        MNewFriendService.getInstance().save(mNewFriend,false);
        mNewFriends.set(i, mNewFriend);
        adapter.notifyDataSetChanged();

        // The same dialog stays on screen with new text while the friend's profile is loaded, and
        // the profile callbacks close it.
        dialog.setContent("更新好友信息...");
        mPresenter.loadFriendProfile(mNewFriend.getFromId());
    }

    @Override
    public void acceptFriendError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(msg);
    }

    @Override
    public void onLoadFriendProfileSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showSuccessToast("添加成功");
    }

    @Override
    public void onLoadFriendProfileError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(msg);
    }
}
