/*
 * Shows a friend's profile and lets the user pin the chat, edit the remark name, clear the chat
 * history, or delete the friend. The fid from the launching intent is the key for the local
 * friend, room and message records. The room may stay null until the pin switch is first toggled.
 * Clearing touches only local data and announces it on the LiveDataBus. Deletion asks the server
 * first and removes local records only after it reports success. Three paths return to
 * MainActivity: a missing friend record, a completed deletion and a CLEAR_ALL_MESSAGE event.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.dialog.ConfirmDialog;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

public class FriendSettingActivity extends BaseActivity {
    /**
     * Launched without a result; the fid extra is the key for every lookup on this screen.
     */
    public static void open(Context context, String fid) {
        Intent intent = new Intent(context, FriendSettingActivity.class);
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_setting;
    }


    private String fid;
    /**
     * Room record for the chat with this friend, whose rid equals fid; null while no room exists.
     */
    private MRoom room;
    private MFriend friend;

    private Switch mSwitchTop;
    private Switch mSwitchMute;

    private ImageView mIvHeadImg;
    private TextView mTvFriendName;
    private TextView mTvFriendId;


    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        initTitleWithNoMoreBtn();

        fid = getIntent().getStringExtra("fid");

        mSwitchTop = findViewById(R.id.sw_top_friend_chat);
        mSwitchMute = findViewById(R.id.sw_friend_mute);
        mIvHeadImg = findViewById(R.id.iv_head_img);
        mTvFriendName = findViewById(R.id.tv_head_name);
        mTvFriendId = findViewById(R.id.tv_head_id);

        room = MRoomService.getInstance().find(fid);
        friend = MFriendService.getInstance().find(fid);
        // With no friend record, the leftover room is removed and MainActivity is opened.
        // Returning here skips attaching the switch listener and the event observer.
        if (friend == null) {
            MRoomService.getInstance().delete(fid, true);
            MainActivity.open(this);
            return;
        }
        // The profile is loaded before the switch listener is attached, so setting the initial
        // checked state does not trigger a save.
        loadUserProfiel();
        mSwitchTop.setOnCheckedChangeListener((v, state) -> {
            // The switch stays disabled while the room is saved synchronously on this thread and
            // is re-enabled afterwards.
            mSwitchTop.setEnabled(false);
            // The room is created only on the first toggle, with rid set to fid and the personal room
            // type, so pinning works before any chat exists.
            if (room == null) {
                room = new MRoom();
                room.setRid(fid);
                room.setType(MoeRoomDao.ROOM_TYPE_PERSONAL);
                room.setTime(System.currentTimeMillis());
            }
            room.setMakeTop(state);
            MRoomService.getInstance().save(room, false);
            mSwitchTop.setEnabled(true);
        });
        // A clear-all event delivered while this screen's lifecycle is active sends the user to
        // MainActivity; the posted string is not used.
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        MainActivity.open(FriendSettingActivity.this);
                    }
                });
    }

    private void loadUserProfiel() {
        // Also rerun after a remark edit returns OK. The pin switch shows false when no room
        // exists, and the room's stored flag otherwise.
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(friend.getAvatar()), mIvHeadImg);
        mTvFriendId.setText("账号：" + fid);
        mTvFriendName.setText(NickNameProvider.createFriendWithRemarks(friend));
        setTitleText("个人资料");
        if (room == null) {
            mSwitchTop.setChecked(false);
        } else {
            mSwitchTop.setChecked(room.getMakeTop());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1008 matches the request code used by editRemarkName; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1008) {
            //修改备注
            loadUserProfiel();
        }
    }

    public void editRemarkName(View view) {
        Intent intent = new Intent(this, EditFriendRemarkNameActivity.class);
        intent.putExtra("fid", fid);
        startActivityForResult(intent, 1008);
    }

    /**
     * Only this friend's messages and the room's unread count are touched, and the room itself is
     * kept. Listeners receive the cleared room id, equal to fid, through CLEAR_FRIEND_MESSAGE.
     */
    public void clearAllMessages(View view) {
        KKComfirmDialog dialog = new KKComfirmDialog(this
                , "你将清空所有聊天记录"
                , "清空聊天记录"
                , "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                MMessageService.getInstance().deleteMessageListById(fid);
                // Without a room there is no unread count to reset, so nothing is saved.
                if (room != null) {
                    room.setUnread(0);
                    MRoomService.getInstance().save(room, false);
                }
                ToastUtil.showSuccessToast("操作成功");
                LiveDataBus.get().with(ELiveDataBusKey.CLEAR_FRIEND_MESSAGE.name())
                        .postValue(new Command().setParam("roomId", fid));
            }
        });
        dialog.show();
    }

    public void delConstant(View view) {
        // Covers the case where onCreate returned early without a friend record.
        if (friend == null) {
            return;
        }
        KKComfirmDialog dialog = new KKComfirmDialog(this
                , "删除后，不再接收此人的消息"
                , "删除好友"
                , "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                deleteFriend();
            }
        });
        dialog.show();
    }

    private void deleteFriend() {
        // Failures are raised as exceptions so that onFail shows either a fixed message or the
        // server's msg text.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.friendDelete(fid);
                if (!feature.hasResponse()) {
                    throw new Exception("删除好友失败");
                }
                if (!feature.getResponse().getBooleanParam("result")) {
                    throw new Exception(feature.getResponse().getStringParam("msg"));
                }
                // Local records are removed on the background thread only after the server
                // confirms, in the order friend, messages, room.
                MFriendService.getInstance().delete(fid, true);
                MMessageService.getInstance().deleteMessageListById(fid);
                MRoomService.getInstance().delete(fid, true);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                // Leaves for MainActivity because the friend and room records no longer exist
                // locally.
                MainActivity.open(FriendSettingActivity.this);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }
}
