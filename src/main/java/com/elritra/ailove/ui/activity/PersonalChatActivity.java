package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalChatActivity extends BaseActivity implements EmotionMainFragment.OnBindListListener{

    private int historyPageNo;
    private RecyclerView mLvChartList;
    private ChatListAdapter adapter;
    private SmartRefreshLayout mRefreshFrame;
    /**
     * The friend of this screen, read from the "room_id" extra in onCreate.
     */
    private String fid;
    private EmotionMainFragment emotionInputFragment;

    //how to open
    public static void open(Context context,String room_id,int room_type){
        Intent intent = new Intent();
        intent.setClass(context,PersonalChatActivity.class);
        intent.putExtra("room_id",room_id);
        intent.putExtra("room_type",room_type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(PersonalChatActivity.this,getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(PersonalChatActivity.this, true);

        //绑定权限
        if(!EasyPermissions.hasPermissions(this, MConstant.permissions))
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 1, MConstant.permissions);

        //获取当前房间
        fid = getIntent().getStringExtra("room_id");
        // This marks the open room for other code. onResume marks it again after another chat
        // screen, and onDestroy resets it to an empty string while it is still this room.
        MoeRoomDao.setCurrentRoomID(fid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_PERSONAL);

        //聊天列表消息
        mLvChartList = findViewById(R.id.rl_chart_list);
        ((SimpleItemAnimator) mLvChartList.getItemAnimator()).setSupportsChangeAnimations(false);//取消change动画来逃避消息刷新

        //默认布局参数须在代码里设置
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        // Reversed layout puts position 0 at the bottom, so index 0 is the newest message. History
        // is added with addTop, live messages with addBottem, and scrolling to 0 shows the latest
        // message.
        layoutManager.setReverseLayout(true);

        mLvChartList.setLayoutManager(layoutManager);

        adapter = new ChatListAdapter(this,fid);
        mLvChartList.setAdapter(adapter);
        mLvChartList.scrollToPosition(0);

        mRefreshFrame = findViewById(R.id.rf_frame_chart_list);

        emotionInputFragment = BaseFragment.newInstance(EmotionMainFragment.class);
        Bundle bundle = emotionInputFragment.getArguments();
        bundle.putBoolean("bind_to_edittext", true);
        emotionInputFragment.setArguments(bundle);
        emotionInputFragment.bindToContentView(mLvChartList);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_input_pannel_chart, emotionInputFragment).commit();

        mRefreshFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadHistoryMsg(historyPageNo);
            }
        });
        mLvChartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        KeyboardUtils.hideSoftInput(PersonalChatActivity.this);
                        LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name()).postValue("关闭所有面板");
                        break;
                    default:
                        break;
                }
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });
        EventBus.getDefault().register(this);

        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_FRIEND_MESSAGE.name(), Command.class).observe(this, new Observer<Command>() {
            @Override
            public void onChanged(@Nullable Command command) {
                adapter.setList(Collections.synchronizedList(new LinkedList<>()));
                adapter.notifyDataSetChanged();
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                MainActivity.open(PersonalChatActivity.this);
            }
        });
        //load history msg
        loadHistoryMsg(historyPageNo); //历史消息
    }

    private void initViewWithFriend() {
        MFriend mFriend = MFriendService.getInstance().find(fid);
        if(mFriend == null) {
            // The friend is fetched and stored first. onSuccess then calls this method again so
            // the title is read from the local copy.
            getFriendProfileFromRemote(fid);
            return;
        }

        // A non-null alias wins over the nickname, even when the alias is empty.
        setTitleText(mFriend.getAlias()!=null?mFriend.getAlias():mFriend.getNickname());
    }


    //获取好友资料
    private void getFriendProfileFromRemote(String fid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getUserProfile(fid);
                if(feature.hasResponse()) {
                    Command command = feature.getResponse();
                    if(command.getBooleanParam("result")) {
                        MFriend mFriend = ModelParser.parse(command);
                        MFriendService.getInstance().saveOrUpdate(mFriend);
                        return mFriend;
                    }
                }

                // Any missing or failed response ends up in onFail, which does nothing. The title
                // then stays unset.
                throw new Throwable("network error with timeout");
            }

            @Override
            public void onSuccess(MFriend result) {
               initViewWithFriend();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoeRoomDao.setCurrentRoomID(fid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_PERSONAL);
        //初始化
        initViewWithFriend();
    }

    /**
     * load history 分页加载
     * @param pageNo
     */
    private synchronized void loadHistoryMsg(int pageNo) {
        //判断返回值是否为null
        List<MMessage> mMessageList = MMessageService.getInstance().findList(fid, pageNo);
        if(mMessageList != null && mMessageList.size()!=0){
            // Pull-to-refresh stays enabled only after a full page. A page shorter than PAGE_SIZE
            // means there is no older history left.
            mRefreshFrame.setEnableRefresh(mMessageList.size()>= MoeMMessageDao.PAGE_SIZE);
            // The page number advances only when rows came back. The next pull then asks for the
            // following older page, and an empty result leaves it unchanged.
            historyPageNo++;
            adapter.addTop(mMessageList);
            mRefreshFrame.finishRefresh();
        } else {
            mRefreshFrame.setEnableRefresh(false);
            mRefreshFrame.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(List<MMessage> mMessages) {
        for (MMessage message : mMessages) {
            // Messages of other conversations, group ones even from this friend, are passed over.
            if(message.getType() == MoeRoomDao.ROOM_TYPE_GROUP || !message.getToId().equals(fid) && !message.getFromId().equals(fid)) {
                continue;
            }

            // 撤回消息
            if(message.getMsgType() == 7){   //撤回消息
                adapter.pullBackMsg(message.getContent()); //前端id
            }else{
                // State 4 marks the row as failed and shows any tips. All other states append the
                // message, and state 2 first marks the row as sent.
                if(message.getState() == 4) {
                    //处理失败或者成功的问题
                    adapter.resetMMessageFailerByMsgId(message.getMid());
                    if(!TextUtils.isEmpty(message.getTips())) {
                        ToastUtil.showErrorToast(message.getTips());
                    }
                } else {
                    if(message.getState() == 2) {
                        adapter.resetMMessageSuccessByMsgId(message.getMid());
                    }
                    adapter.addBottem(message);
                    // The user's own messages always scroll to the newest, wherever the list is.
                    if(message.getFromId().equals(UserInfoBean.getId())) {
                        moveToLast();
                    }
                }
            }
        }

        // This also ends a refresh spinner that was still showing.
        mRefreshFrame.finishRefresh();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mLvChartList.getLayoutManager();
        // In the reversed list, a first visible position below 2 means the user is already near
        // the newest message, so the view follows new arrivals. Otherwise the user's scroll
        // position is kept.
        if(layoutManager.findFirstVisibleItemPosition() < 2) {
            moveToLast();
        }
    }


    //移动到最后
    public void moveToLast() {
        // The delayed post lets the adapter lay out the newly added item before the smooth scroll
        // starts.
        mLvChartList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvChartList.smoothScrollToPosition(0);
            }
        }, 50);
    }

    /**
     * 点击查看好友设置
     */
    @Override
    protected void moreClick(View v) {
        FriendSettingActivity.open(this, fid);
    }

    @Override
    public void onBackPressed() {
        // The input fragment gets the back press first, for example to close an open panel. The
        // activity closes only when the fragment does not consume it.
        if(!emotionInputFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 清除id
     */
    @Override
    protected void onDestroy() {
        if (TextUtils.equals(fid, MoeRoomDao.getCurrentRoomID())) {
            MoeRoomDao.setCurrentRoomID("");
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is shared, so audio from this chat stops when the screen leaves view.
        AudioDialogPlugin.mMediaPlayer.stop();
        MRoom mRoom = MRoomService.getInstance().find(fid);
        if(mRoom != null){
            // Messages count as read once the chat leaves view, so the room's unread count is
            // cleared and saved.
            mRoom.setUnread(0);
            MRoomService.getInstance().save(mRoom, true);
        }
    }

    @Override
    public void onSendVoice(String time, String filePath) {
        File file = new File(filePath);
        if(!file.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        MessageSendProvider.sendAudioMessageAsync(MoeRoomDao.getCurrentRoomType(),  fid, file);
    }
}
