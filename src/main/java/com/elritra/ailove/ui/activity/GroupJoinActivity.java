/*
 * Shows an invitation card for a group and lets the user join it. GroupJoinPresenter does the
 * loading and reports back through the GroupJoinContract.View callbacks. The group id comes from
 * the "gid" extra; the presenter loads the stored group first and then the server copy, and a
 * failed database load still goes on to the network. A failed network load closes the screen,
 * while any loaded group whose grade marks the user as a member hands over to GroupChatActivity.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupJoinContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupJoinPresenter;
import com.oem.wyl8t8s.R;

public class GroupJoinActivity extends MVPActivity<GroupJoinContract.View,GroupJoinPresenter>  implements GroupJoinContract.View{

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.group_join_iv_group_avatar)
    ImageView groupJoinIvGroupAvatar;
    @BindView(R.id.group_join_tv_group_name)
    TextView groupJoinTvGroupName;
    @BindView(R.id.group_join_tv_group_desc)
    TextView groupJoinTvGroupDesc;
    @BindView(R.id.card_qr_code_content)
    CardView cardQrCodeContent;
    @BindView(R.id.group_join_btn)
    AppCompatButton groupJoinBtn;

    /**
     * Group id from the "gid" extra, passed to every presenter call and to GroupChatActivity.open.
     */
    String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        ButterKnife.bind(this);
        setStatusBarWhite();
        setToolBar(toolbar,true);
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText("群聊邀请");

        gid = getIntent().getStringExtra("gid");
        mPresenter.loadGroupFromDB(gid);
    }

    @Override public void onGetGroupMembersSuccess() {

    }

    @Override public void onLoadGroupFromDBSuccess(MGroup dbGroup) {
        initGroupView(dbGroup);
        mPresenter.loadGroupFromNet(gid);
    }

    /**
     * A grade that is set and not -1 sends the user straight into the chat and closes this screen.
     * Otherwise the card shows the avatar, the name with the member count (for example
     * "Alpha(12)"), and the announcement, or a placeholder when it is empty.
     */
    private void initGroupView(MGroup mGroup){
        if(mGroup.getGrade() != null && mGroup.getGrade() != -1){
            GroupChatActivity.open(this,gid);
            finish();
            return;
        }

        ImageLoad.loadGroupAvatar(this, MConstant.getGroupHeadUrlById(gid),groupJoinIvGroupAvatar);
        groupJoinTvGroupName.setText(String.format("%s(%d)",mGroup.getName(),mGroup.getTotalCount()));
        groupJoinTvGroupDesc.setText(TextUtils.isEmpty(mGroup.getAnnouncement()) ? "暂无公告" : mGroup.getAnnouncement());
    }

    /**
     * Member loading starts even when initGroupView has just switched to the chat screen.
     */
    @Override public void onLoadGroupFromNetSuccess(MGroup netGroup) {
        initGroupView(netGroup);
        GroupMemberProvider.LoadGroupMember(netGroup);
    }

    @Override public void onLoadGroupFromDBError(String msg) {
        mPresenter.loadGroupFromNet(gid);
    }

    @Override public void onLoadGroupFromNetError(String msg) {
        ToastUtil.showErrorToast(msg);
        finish();
    }

    /**
     * After joining, the chat opens with the same gid and this screen closes, so pressing back
     * does not return to the invitation.
     */
    @Override public void onJoinGroupSuccess() {
        ToastUtil.showSuccessToast("添加成功");
        GroupChatActivity.open(this,gid);
        finish();
    }

    @Override public void onJoinGroupErr(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    @OnClick(R.id.group_join_btn)
    public void onViewClicked() {
        mPresenter.joinGroup(gid);
    }
}
