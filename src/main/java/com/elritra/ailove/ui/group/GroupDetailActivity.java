/*
 * Shows a chat group's profile and settings screen and lets the user change them through
 * GroupDetailPresenter. Each onResume starts a chain of calls. The group is read from the local DB
 * first, then from the network, and each profile result triggers a load of the matching member
 * list. Member results set meMember, the current user's membership. Its grade decides which owner
 * or admin controls are shown, and its mute flag sets the mute switch. Switch taps only send
 * requests, and the switches change state in the presenter callbacks. LiveDataBus events send the
 * user back to MainActivity.
 */
package com.elritra.ailove.ui.group;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.AddGroupMemberActivity;
import com.elritra.ailove.ui.activity.DeleteGroupMemberActivity;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.activity.EditGroupNameActivity;
import com.elritra.ailove.ui.activity.GroupMemberListActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.group.adapter.GroupDetailManagersAdapter;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.GroupMemberBannerListActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.contract.GroupDetailContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupDetailPresenter;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the MVP view for GroupDetailPresenter and as the click listener for the member grid's
 * adapter, so presenter results and grid taps both come back into this activity.
 */
public class GroupDetailActivity extends MVPActivity<GroupDetailContract.View, GroupDetailPresenter> implements GroupDetailContract.View, GroupDetailManagersAdapter.onManagersClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.ll_group_ownner_setting)
    LinearLayout llGroupOwnnerSetting;
    @BindView(R.id.rl_barcode_content)
    RelativeLayout rlBarcodeContent;
    @BindView(R.id.tv_group_name_txt)
    TextView tvGroupNameTxt;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_group_id_txt)
    TextView tvGroupIdTxt;
    @BindView(R.id.tv_group_id)
    TextView tvGroupId;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_barcode_arrow)
    ImageView ivBarcodeArrow;
    @BindView(R.id.tv_group_notice_txt)
    TextView tvGroupNoticeTxt;
    @BindView(R.id.iv_notice_arrow)
    ImageView ivNoticeArrow;
    @BindView(R.id.tv_group_announce_hint)
    TextView tvGroupAnnounceHint;
    @BindView(R.id.rl_group_post_content)
    RelativeLayout rlGroupPostContent;
    @BindView(R.id.rv_group_detail_list)
    RecyclerView rvGroupDetailList;
    @BindView(R.id.tv_clear_hist_msgs)
    TextView tvClearHistMsgs;
    @BindView(R.id.fl_group_can_not_add_friend)
    FrameLayout flGroupCanNotAddFriend;
    @BindView(R.id.fl_group_can_not_chat)
    FrameLayout flGroupCanNotChat;
    @BindView(R.id.fl_switch_mute_content)
    FrameLayout flSwitchMuteContent;
    @BindView(R.id.tv_group_members_banned)
    TextView tvGroupMembersBanned;
    @BindView(R.id.tv_del_group)
    TextView tvDelGroup;
    @BindView(R.id.tv_quite_group)
    TextView tvQuiteGroup;
    @BindView(R.id.sw_group_can_not_add_friend)
    Switch swGroupCanNotAddFriend;
    @BindView(R.id.sw_group_can_not_chat)
    Switch swGroupCanNotChat;
    @BindView(R.id.sw_top)
    Switch swTop;
    @BindView(R.id.sw_mute)
    Switch swMute;
    /**
     * Group id taken from the "gid" intent extra. It is passed unchanged to every presenter call,
     * service lookup and launched screen.
     */
    private String gid;
    private GroupDetailManagersAdapter mAdapter;
    /**
     * One shared list handed to the adapter in onCreate. The load callbacks clear and refill it in
     * place and then notify the adapter, so the reference must never be replaced.
     */
    private List<MGroupMember> mDatas = new ArrayList<>();
    /**
     * The current user's membership row, looked up locally after each member-list load. It stays
     * null until the first such load, and again if the user is no longer a member.
     */
    private MGroupMember meMember;
    /**
     * The latest profile from either the DB or the network callback.
     */
    private MGroup mGroup;

    /**
     * Starts this screen for one group. The id goes under the "gid" key that onCreate reads back.
     */
    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarWhite();

        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);

        setToolBar(toolbar, true);

        // Every later request depends on this id, so the screen has to be started with the "gid"
        // extra, as open() does.
        gid = getIntent().getStringExtra("gid");

        mAdapter = new GroupDetailManagersAdapter(this, mDatas);
        mAdapter.setOnManagersClickListener(this);
        // The member grid shows five cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rvGroupDetailList.setLayoutManager(manager);
        rvGroupDetailList.setAdapter(mAdapter);

        // View.setNestedScrollingEnabled only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlBarcodeContent.setNestedScrollingEnabled(false);
        }

        // Observing with this activity as lifecycle owner ties both subscriptions to the screen's
        // lifetime. Here the screen reacts only when the posted id equals this group's gid, so
        // removals from other groups are ignored.
        LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name(), String.class).observe(this,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        System.out.println("out_group -- chat activity 删除了我");
                        if (gid.equals(s)) {
                            MainActivity.open(GroupDetailActivity.this);
                        }
                    }
                });

        // Unlike OUT_GROUP, any posted value, whatever the group, sends the user to MainActivity.
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        MainActivity.open(GroupDetailActivity.this);
                    }
                });
    }

    /**
     * Adds the "add" and "delete" placeholder members to the end of mDatas, after the real
     * members. The adapter's onMembersAdd and onMembersDelete callbacks then open the add and
     * remove screens. It must run after mDatas is refilled, or the placeholders would be cleared.
     */
    private void initGroupManagersDatas() {
        if (meMember == null) { //自己已经不在此群中
            return;
        }
        // Any grade above zero counts as an admin. For example, grade 0 gets only real members in
        // the grid, while grade 1 or 2 gets both placeholders and the QR-code row.
        if (meMember.getGrade() > 0) {
            mDatas.add(new MGroupMember("add"));
            mDatas.add(new MGroupMember("delete"));
            rlBarcodeContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in the screens this activity launches, such
        // as name, announcement and members, are picked up on return.
        mPresenter.loadGroupProfileFromDB(this.gid);
    }

    /**
     * Fills the views from a profile and from meMember. It runs once for the DB result and again
     * for the network result, so every branch sets visibility or state explicitly rather than
     * relying on earlier calls.
     */
    private void initGroupView(MGroup group) {
        // The title combines name and member count, e.g. a group "Team" with 12 members shows
        // "Team(12)".
        tvToolbarTitle.setText(group.getName() + "(" + group.getTotalCount() + ")");
        tvGroupId.setText(group.getGid());
        tvGroupName.setText(group.getName());
        String announcement = group.getAnnouncement();
        tvGroupAnnounceHint.setText(StringUtils.isNotEmpty(announcement) ? announcement : "");

        // Left-aligned when there is announcement text and right-aligned when it is empty.
        if (StringUtils.isNotEmpty(announcement)) {
            tvGroupAnnounceHint.setGravity(Gravity.LEFT);
        } else {
            tvGroupAnnounceHint.setGravity(Gravity.RIGHT);
        }

        MRoom room = MRoomService.getInstance().find(this.gid);
        if (room != null) {
            swTop.setChecked(room.getMakeTop());
        }
        // On the first pass the listener is attached after the stored state has been applied, so
        // restoring it does not itself send a setGroupTop request.
        swTop.setOnCheckedChangeListener((compoundButton, checked) -> {
            mPresenter.setGroupTop(gid, checked);
        });
        // Mute is stored as 1 for on and -1 for off, so only the value 1 turns the switch on.
        swMute.setChecked(meMember != null && meMember.getMute() == 1);
        // meMember is set only by the member-load callbacks, so when it is still null no admin
        // settings are shown and the quit button is offered.
        if (meMember != null && meMember.getGrade() >= 1) {
            llGroupOwnnerSetting.setVisibility(View.VISIBLE);
        }
        // Only grade exactly 1 gets the dissolve button. Grade 2 sees the admin settings but still
        // gets quit, and so does grade 0.
        if (meMember != null && meMember.getGrade() == 1) {
            tvDelGroup.setVisibility(View.VISIBLE);
            tvQuiteGroup.setVisibility(View.GONE);
        } else {
            tvDelGroup.setVisibility(View.GONE);
            tvQuiteGroup.setVisibility(View.VISIBLE);
        }
        swGroupCanNotAddFriend.setChecked(group.getBannedAddFriend());
        swGroupCanNotChat.setChecked(group.getBanned());
    }

    @Override
    public void onLoadGroupProfileFromDBSuccess(MGroup group) {
        // After the local profile, both the local member list and the fresh network profile are
        // requested, so the screen is drawn twice.
        this.mGroup = group;
        initGroupView(group);
        mPresenter.loadGroupManagerFromDB(this.gid);
        mPresenter.loadGroupProfileFromNet(this.gid);
    }

    @Override
    public void onLoadGroupProfileFromDBError(String error) {
        // With no local copy, the screen falls back to the network load alone.
        mPresenter.loadGroupProfileFromNet(this.gid);
    }

    @Override
    public void onLoadGroupProfileFromNetSuccess(MGroup group) {
        this.mGroup = group;
        initGroupView(group);
        // The network member load gets the total count from the profile just received.
        mPresenter.loadGroupManagerFromNet(this.gid, group.getTotalCount());
    }

    @Override
    public void onLoadGroupProfileFromNetError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetGroupTopSuccess(boolean top) {
        swTop.setChecked(top);
    }

    /**
     * Once the server accepts, the new mute state is written locally in two places. The member row
     * and the room row both use the 1 and -1 encoding, e.g. mute=false stores -1.
     */
    @Override
    public void onSetGroupMuteSuccess(boolean mute) {
        swMute.setChecked(mute);
        if (meMember != null) {
            meMember.setMute(mute ? 1 : -1);
            MGroupMemberService.getInstance().save(meMember, true);
        }
        MRoom room = MRoomService.getInstance().find(gid);
        // A group with no room row yet gets a new group-type room keyed by gid, so the mute flag
        // still has a row to be saved in.
        if (room == null) {
            room = new MRoom();
            room.setRid(gid);
            room.setType(MoeRoomDao.ROOM_TYPE_GROUP); //群聊
        }
        room.setMakeMute(mute ? 1 : -1);
        MRoomService.getInstance().saveOrUpdate(room, false);
    }

    @Override
    public void onSetGroupMuteError(boolean mute, String error) {
        // The switch is set to whatever value the presenter reports with the error.
        swMute.setChecked(mute);
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetCanAddFriendSuccess(boolean ban) {
        swGroupCanNotAddFriend.setChecked(ban);
    }

    @Override
    public void onSetCanAddFriendError(boolean ban, String error) {
        swGroupCanNotAddFriend.setChecked(ban);
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetGroupBannedSpeakSuccess(boolean ban) {
        swGroupCanNotChat.setChecked(ban);
        ToastUtil.showSuccessToast("请求成功");
    }

    @Override
    public void onSetGroupBannedSpeakError(boolean ban, String error) {
        swGroupCanNotChat.setChecked(ban);
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onDelteGroupSuccess() {
        MainActivity.open(this);
    }

    @Override
    public void onLoadGroupManagerFromDBSuccess(List<MGroupMember> datas) {
        // Both member-load callbacks run the same steps. They look up the user's own row in the
        // local member service, replace the grid data, append the admin placeholders and then
        // refresh the adapter.
        meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        mDatas.clear();
        mDatas.addAll(datas);
        initGroupManagersDatas();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadGroupManagerFromNetSuccess(List<MGroupMember> datas) {
        meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        mDatas.clear();
        mDatas.addAll(datas);
        initGroupManagersDatas();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMembersAdd() {
        AddGroupMemberActivity.open(this, this.gid);
    }

    @Override
    public void onMembersDelete() {
        DeleteGroupMemberActivity.open(this, this.gid);
    }

    @Override
    public void onMemberClick(MGroupMember member) {
        FriendDetailActivity.open(this, member.getMid());
    }

    @OnClick(R.id.rl_group_post_content)
    public void onViewClicked() {
        EditGroupAnnounceActivity.open(this, this.gid);
    }

    @OnClick(R.id.rl_barcode_content)
    public void onBarCodeOpen() {
        Intent intent = new Intent(this, GroupQRCodeActivity.class);
        intent.putExtra("gid", this.gid);
        startActivity(intent);
    }

    @OnClick(R.id.tv_all_group_members)
    public void onAllGroupMembers() {
        GroupMemberListActivity.open(this, this.gid);
    }

    /**
     * Tapping the name opens the editor only for grade above zero, and for other users it does
     * nothing.
     */
    @OnClick(R.id.tv_group_name)
    public void onChangeName() {
        if (meMember != null && meMember.getGrade() > 0) {
            EditGroupNameActivity.open(this, this.gid);
        }
    }

    /**
     * Asks for confirmation, then deletes this group's stored messages locally. It posts
     * CLEAR_GROUP_MESSAGE with the gid so other observers of that key can react.
     */
    @OnClick(R.id.tv_clear_hist_msgs)
    public void onClearMessage() {
        KKComfirmDialog dialog = new KKComfirmDialog(this, "你将清空聊天记录", "清空聊天记录", "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                MMessageService.getInstance().deleteMessageListById(gid);
                ToastUtil.showSuccessToast("操作成功");
                LiveDataBus.get().with(ELiveDataBusKey.CLEAR_GROUP_MESSAGE.name()).postValue(gid);
            }
        });
        dialog.show();
    }


    /**
     * Dissolve and quit share one handler, and each confirms in a dialog before calling the
     * presenter. Only the dissolve success callback is shown here, and it returns to MainActivity.
     */
    @OnClick({R.id.tv_del_group, R.id.tv_quite_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_del_group:
                KKComfirmDialog kkComfirmDialog = new KKComfirmDialog(this, "解散后，将不再接收此群的消息", "解散", "取消");
                kkComfirmDialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
                    @Override
                    public void onCancel() {
                        kkComfirmDialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        kkComfirmDialog.dismiss();
                        mPresenter.onDeleteGroup(GroupDetailActivity.this.gid);
                    }
                });
                kkComfirmDialog.show();
                break;
            case R.id.tv_quite_group:
                KKComfirmDialog quiteKkComfirmDialog = new KKComfirmDialog(this, "退出后，将不再接收此群的消息", "退出", "取消");
                quiteKkComfirmDialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
                    @Override
                    public void onCancel() {
                        quiteKkComfirmDialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        quiteKkComfirmDialog.dismiss();
                        mPresenter.onQuitGroup(GroupDetailActivity.this.gid);
                    }
                });
                quiteKkComfirmDialog.show();
                break;
        }
    }

    /**
     * The tap handlers on the frame containers ask for the opposite of each switch's current
     * state. The switch itself is updated only in the matching success or error callback.
     */
    @OnClick(R.id.fl_switch_mute_content)
    public void onMute() {
        mPresenter.setGroupMute(this.gid, !swMute.isChecked());
    }

    @OnClick(R.id.fl_group_can_not_add_friend)
    public void setCanNotAddFriend() {
        this.mPresenter.setCanAddFriend(this.gid, !swGroupCanNotAddFriend.isChecked());
    }

    @OnClick(R.id.fl_group_can_not_chat)
    public void setCanChat() {
        this.mPresenter.setGroupBannedSpeak(this.gid, !swGroupCanNotChat.isChecked());
    }

    /**
     * Opens the list of banned members for this group, using the same "gid" extra key.
     */
    @OnClick(R.id.tv_group_members_banned)
    public void toGroupMembersBanned() {
        Intent intent = new Intent(this, GroupMemberBannerListActivity.class);
        intent.putExtra("gid", this.gid);
        startActivity(intent);
    }
}
