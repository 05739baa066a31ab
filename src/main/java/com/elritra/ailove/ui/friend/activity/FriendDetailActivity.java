/*
 * Shows one user's profile screen and keeps it in step with local and remote data. The static open
 * method starts the screen with the user id in the "uid" extra. onCreate reads that id and asks
 * the presenter for the cached record. The cache callbacks then ask for the remote record, so the
 * screen is drawn from the cache first and redrawn from the remote result. Reloads also follow an
 * M_FRIEND_UPDATE bus event and a successful return from the remark-name or add-friend screens.
 * Each render shows or hides the action buttons according to whether the user is already a friend.
 */
package com.elritra.ailove.ui.friend.activity;

import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.activity.EditFriendRemarkNameActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.contract.FriendDetailContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.FriendDetailPresenter;
import com.oem.wyl8t8s.R;

public class FriendDetailActivity extends MVPActivity<FriendDetailContract.View, FriendDetailPresenter> implements FriendDetailContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.friend_detail_iv_avatar)
    ImageView friendDetailIvAvatar;
    @BindView(R.id.friend_detail_tv_nickname)
    TextView friendDetailTvNickname;
    @BindView(R.id.friend_detail_tv_userid)
    TextView friendDetailTvUserid;
    @BindView(R.id.friend_detail_rl_friend_circle)
    RelativeLayout friendDetailRlFriendCircle;
    @BindView(R.id.friend_detail_btn_chat)
    Button friendDetailBtnChat;
    @BindView(R.id.friend_detail_btn_add_friend)
    Button friendDetailBtnAddFriend;
    @BindView(R.id.friend_detail_fl_set_alies)
    RelativeLayout friendDetailFlSetAlies;

    /**
     * Id of the profile on display, replaced in onCreate by the "uid" extra; every load, click and
     * copy below uses it.
     */
    private String uid = "";

    /**
     * Returns without starting anything when fid is null, empty or equal to the signed-in user's
     * id from UserInfoBean; for example, open(ctx, "") and open(ctx, ownId) both do nothing.
     */
    public static void open(Context ctx, @NonNull String fid) {
        if (TextUtils.isEmpty(fid)) return;
        if (UserInfoBean.getId().equals(fid)) return;
        Intent intent = new Intent(ctx, FriendDetailActivity.class);
        intent.putExtra("uid", fid);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail_simple_style);
        ButterKnife.bind(this);

        setStatusBarWhite();

        // The action bar title is turned off because the callbacks write the name into
        // tvToolbarTitle; the home-as-up flag with the custom icon gives the back arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_toolbar_back);

        uid = getIntent().getStringExtra("uid");
        // This must follow ButterKnife.bind and the uid assignment, because the presenter's
        // callbacks write into bound views and read uid; it starts the cache-then-remote chain.
        mPresenter.loadFriendFromInCache(uid);

        // Each M_FRIEND_UPDATE post reloads the cached record, and the string payload is ignored;
        // observing with this activity as owner ties the subscription to its lifecycle.
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_UPDATE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                mPresenter.loadFriendFromInCache(uid);
            }
        });
    }

    /**
     * Puts uid on the clipboard as plain text with no label; the success toast appears only when
     * uid is non-empty.
     */
    private void clipboard() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, uid));
        if (!TextUtils.isEmpty(uid)) {
            ToastUtil.showSuccessToast("用户账号复制成功");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen triggers neither reload below.
        if (resultCode != RESULT_OK) return;
        // 1008: remark name edited, 3465: add-friend confirmed
        if (requestCode == 1008) {
            // Reads the new remark name back from the cache; that cache callback then also
            // requests the remote record.
            mPresenter.loadFriendFromInCache(uid);
        }
        if (requestCode == AddFriendConfirmActivity.ADD_FRIEND_CONFIRM_REQUEST) {
            // Goes straight to the remote load and skips the cache step.
            mPresenter.loadFriendFromInRemote(uid);
        }
    }

    /**
     * Each action passes uid on; the load callbacks make friend circle, chat and remark reachable
     * only for friends, and add-friend only for non-friends, since GONE views take no taps.
     */
    @OnClick({R.id.friend_detail_rl_friend_circle, R.id.friend_detail_btn_chat, R.id.friend_detail_btn_add_friend, R.id.friend_detail_fl_set_alies})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.friend_detail_rl_friend_circle:
                Intent it = new Intent(this, FriendCircleActivity.class);
                it.putExtra("uid", uid);
                startActivity(it);
                break;
            case R.id.friend_detail_btn_chat:
                MainActivity.open4Room(this, uid);
                break;
            case R.id.friend_detail_btn_add_friend:
                Intent intent = new Intent(this, AddFriendConfirmActivity.class);
                intent.putExtra("uid", uid);
                // Started for a result so that onActivityResult can refresh from the remote side
                // once the request is confirmed.
                startActivityForResult(intent, AddFriendConfirmActivity.ADD_FRIEND_CONFIRM_REQUEST);
                break;
            case R.id.friend_detail_fl_set_alies:
                remarkNickName();
                break;
        }
    }

    /**
     * The id is passed under "fid" rather than "uid", and request code 1008 is what
     * onActivityResult matches to reload the cache.
     */
    private void remarkNickName() {
        Intent intent = new Intent(FriendDetailActivity.this, EditFriendRemarkNameActivity.class);
        intent.putExtra("fid", uid);
        startActivityForResult(intent, 1008);
    }

    /**
     * First step of the load chain: it renders the cached record, sets the button visibility, then
     * requests the remote copy so that the remote callback can redraw the same views.
     */
    @Override
    public void onLoadFriendInCacheSuccess(MFriend data) {
        friendDetailTvNickname.setText(NickNameProvider.createFriendWithRemarks(data));
        tvToolbarTitle.setText(NickNameProvider.createFriendName(data));
        friendDetailTvUserid.setText("用户账号: " + uid);
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(data.getAvatar()), friendDetailIvAvatar);

        // Friends get the chat, remark and friend-circle entries, while non-friends see only the
        // add-friend button.
        if (data.getIsFriend()) {
            friendDetailBtnAddFriend.setVisibility(View.GONE);
            friendDetailBtnChat.setVisibility(View.VISIBLE);
            friendDetailFlSetAlies.setVisibility(View.VISIBLE);
            friendDetailRlFriendCircle.setVisibility(View.VISIBLE);
        } else {
            friendDetailBtnAddFriend.setVisibility(View.VISIBLE);
            friendDetailBtnChat.setVisibility(View.GONE);
            friendDetailFlSetAlies.setVisibility(View.GONE);
            friendDetailRlFriendCircle.setVisibility(View.GONE);
        }

        mPresenter.loadFriendFromInRemote(uid);
    }

    /**
     * With no usable cached record, falls through to the remote load so the screen is still
     * filled.
     */
    @Override
    public void onLoadFriendInCacheError() {
        mPresenter.loadFriendFromInRemote(uid);
    }

    /**
     * Renders the remote record the same way as the cache callback but starts no further load,
     * which ends the chain.
     */
    @Override
    public void onLoadFriendFromInRemoteSuccess(MFriend data) {
        friendDetailTvNickname.setText(NickNameProvider.createFriendWithRemarks(data));
        tvToolbarTitle.setText(NickNameProvider.createFriendName(data));
        friendDetailTvUserid.setText("用户账号: " + uid);
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(data.getAvatar()), friendDetailIvAvatar);

        if (data.getIsFriend()) {
            friendDetailBtnAddFriend.setVisibility(View.GONE);
            friendDetailBtnChat.setVisibility(View.VISIBLE);
            friendDetailFlSetAlies.setVisibility(View.VISIBLE);
            friendDetailRlFriendCircle.setVisibility(View.VISIBLE);
        } else {
            friendDetailBtnAddFriend.setVisibility(View.VISIBLE);
            friendDetailBtnChat.setVisibility(View.GONE);
            friendDetailFlSetAlies.setVisibility(View.GONE);
            friendDetailRlFriendCircle.setVisibility(View.GONE);
        }
    }

    /**
     * The remote error message is only toasted, and whatever the cache step already drew stays on
     * screen.
     */
    @Override
    public void onLoadFriendFromInRemoteError(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    /**
     * A tap on the user-content area copies uid; this no-argument overload is separate from the
     * view-id switch above.
     */
    @OnClick(R.id.friend_detail_rl_user_content)
    public void onViewClicked() {
        clipboard();
    }
}
