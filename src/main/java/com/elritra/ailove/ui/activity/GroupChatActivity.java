/*
 * Runs the chat screen for one group. It reads the group id from its launch intent, marks that
 * group as the current room, and shows its messages in a bottom-anchored list that loads older
 * pages from local storage on pull-to-refresh. Group details come first from the database and then
 * from the network, and they feed the title, the adapter and the pinned notice banner. New and
 * updated messages arrive as EventBus lists on the main thread, while LiveDataBus keys clear,
 * reload or leave the screen. All of these paths share gid and historyPageNo and need the views
 * and adapter that initViews creates, so onCreate calls initViews first.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.bean.AtMessage;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.bean.TopMessage;
import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.adapter.GroupChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.ui.widget.MarqueeTextView;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述：群组聊天(多个用户在一个房间聊天)
 */
public class GroupChatActivity extends BaseActivity implements EmotionMainFragment.OnBindListListener {


    private LinearLayout mTopMessageContainer;
    private MarqueeTextView mTopMessageContent;
    private RecyclerView mLvChartList;//消息列表
    private SmartRefreshLayout mRefreshFrame;
    private GroupChatListAdapter adapter;
    /**
     * Group id taken from the "group_id" extra. It filters incoming messages, keys the
     * member-delete bus channel and selects the local history pages.
     */
    private String gid;//rid
    /**
     * Index of the next local history page. It starts at 0, grows by one for each non-empty page
     * loaded, and returns to 0 when a member is removed.
     */
    private int historyPageNo;

    private EmotionMainFragment emotionInputFragment;//表情输入板
    /**
     * Checked on every creation; if any one is not granted, all four are requested together.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Starts the screen for a group. onCreate reads the id back from the "group_id" extra, so both
     * sides must use the same key.
     */
    public static void open(Context context, String gid) {
        Intent intent = new Intent();
        intent.setClass(context, GroupChatActivity.class);
        intent.putExtra("group_id", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏颜色处理
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, getResources().getColor(com.oem.wyl8t8s.R.color.toolbar_title_color));
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
        if (!EasyPermissions.hasPermissions(this, permissions)) { //权限申请
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 1, permissions);
        }
        gid = getIntent().getStringExtra("group_id");
        // Marks this group as the open room. onSendVoice reads the room type back, onResume marks
        // it again after another chat screen, and onDestroy clears the id to "" while it is still
        // this group.
        MoeRoomDao.setCurrentRoomID(gid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_GROUP);
        // initViews must run before the profile load, the listeners and the EventBus registration,
        // since they all use the adapter, mRefreshFrame or the notice views it assigns.
        initViews();       //界面初始化
        loadGroupProfileDb();
        // Registering delivers any pending sticky AtMessage or TopMessage at once on the main
        // thread, so the notice views must already be found.
        EventBus.getDefault().register(this);
        findViewById(com.oem.wyl8t8s.R.id.rl_chart_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press hides the keyboard and asks the other panels to close.
                // Returning false leaves the event to the list, so scrolling still works.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(GroupChatActivity.this);
                    LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name()).postValue("关闭所有面板");
                }
                return false;
            }
        });

        mRefreshFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Each pull asks for the next older page; loadHistoryMsg advances historyPageNo
                // itself.
                loadHistoryMsg(historyPageNo);
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name(), String.class).observe(this, new Observer<String>() {
            @Override public void onChanged(@Nullable String s) {
                adapter.notifyDataSetChanged();
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.AUDIO_FILE_DOWN_LOAD_OK.name(), String.class).observe(this, new Observer<String>() {
            @Override public void onChanged(@Nullable String s) {
                adapter.resetVoiceMessageDuration(s);
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_GROUP_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override public void onChanged(@Nullable String s) {
                // Only a clear aimed at this group's id empties the list; clears for other groups
                // are ignored.
                if (s.equals(gid)) {
                    adapter.setList(Collections.synchronizedList(new LinkedList<MMessage>()));  //清空消息
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The key carries the group id, so only removals in this group reach here. The list is
        // emptied and history reloads from page 0.
        LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_DELETE.name() + gid, String.class).observe(this, new Observer<String>() {
            @Override public void onChanged(@Nullable String s) {
                //群成员被删除
                adapter.setList(Collections.synchronizedList(new LinkedList<MMessage>()));  //清空消息
                historyPageNo = 0;
                loadHistoryMsg(historyPageNo);
                adapter.notifyDataSetChanged();
            }
        });

        // Leaving the group and clearing all messages both return to the main screen, whatever the
        // payload.
        LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name(), String.class).observe(this, new Observer<String>() {
            @Override public void onChanged(@Nullable String s) {
                MainActivity.open(GroupChatActivity.this);
            }
        });

        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override public void onChanged(@Nullable String s) {
                MainActivity.open(GroupChatActivity.this);
            }
        });
        //加载历史记录
        loadHistoryMsg(historyPageNo);
    }



    /**
     * Reads the saved group on a cached background thread and handles the result on the main
     * thread. A null result skips the view update but still starts the network refresh, while a
     * read that throws starts nothing.
     */
    private void loadGroupProfileDb(){
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override public MGroup doInBackground() throws Throwable {
                return  MGroupService.getInstance().find(gid);
            }

            @Override public void onSuccess(MGroup result) {
                if(result != null){
                    initGroupProfileDataViews(result);
                }

                //执行网络请求
                loadGroupProfileNet();
            }

            @Override public void onCancel() {

            }

            @Override public void onFail(Throwable t) {

            }
        });
    }

    /**
     * Pushes the group to the title and the adapter. The announcement banner is shown only when
     * the make-top flag is set; otherwise it is hidden.
     */
    private void initGroupProfileDataViews(MGroup mGroup) {
        setTitleText(mGroup.getName());
        adapter.setmGroup(mGroup);
        adapter.notifyDataSetChanged();
        if(mGroup.getMakeTop()){
            String content = mGroup.getAnnouncement();
            mTopMessageContainer.setVisibility(View.VISIBLE);
            mTopMessageContent.setText(content);
        } else {
            mTopMessageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile from the server, saves it and returns it; with no response it falls back
     * to the stored copy. Only when both give nothing does the screen show an error and close, for
     * example for an id that neither the server nor the database knows.
     */
    private void loadGroupProfileNet() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override public MGroup doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getGroupProfileV2(gid,15000);
                if(feature.hasResponse()){
                    MGroup netGroup = GroupTransfrom.parse(feature.getResponse());
                    MGroupService.getInstance().save(netGroup,false);
                    return netGroup;
                }else{
                    return MGroupService.getInstance().find(gid);
                }
            }

            @Override public void onSuccess(MGroup result) {
                if(result != null){
                    initGroupProfileDataViews(result);
                } else {
                    ToastUtil.showErrorToast("网络连接失败");
                    finish();
                }
            }

            @Override public void onCancel() {

            }

            @Override public void onFail(Throwable t) {

            }
        });
    }


    private void initViews() {

        mTopMessageContainer = findViewById(com.oem.wyl8t8s.R.id.ll_top_message_container);
        mTopMessageContent = findViewById(com.oem.wyl8t8s.R.id.tv_top_message_notice_content);
        mLvChartList = findViewById(com.oem.wyl8t8s.R.id.rl_chart_list);
        mRefreshFrame = findViewById(com.oem.wyl8t8s.R.id.rf_frame_chart_list);
        mLvChartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(GroupChatActivity.this);
                return false;
            }
        });
        mTopMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditGroupAnnounceActivity.open(GroupChatActivity.this,gid);
            }
        });
        initRecyclerView();
        initEmotionView();

    }

    /**
     * The fragment is told to bind to its text input and is given the message list as its content
     * view. It is then placed into the input panel container, and replace keeps a single instance
     * there.
     */
    private void initEmotionView() {
        emotionInputFragment = BaseFragment.newInstance(EmotionMainFragment.class);
        Bundle bundle = emotionInputFragment.getArguments();
        bundle.putBoolean("bind_to_edittext",true);
        emotionInputFragment.setArguments(bundle);
        emotionInputFragment.bindToContentView(mLvChartList);
        getSupportFragmentManager().beginTransaction().replace(com.oem.wyl8t8s.R.id.fl_input_pannel_chart, emotionInputFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return com.oem.wyl8t8s.R.layout.activity_chat;
    }

    /**
     * Reverse layout puts adapter position 0 at the bottom. moveToLast and the near-bottom check
     * in subscribe both treat position 0 as the newest row.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        mLvChartList.setLayoutManager(linearLayoutManager);
        adapter = new GroupChatListAdapter(this,gid);
        mLvChartList.setAdapter(adapter);
        mLvChartList.scrollToPosition(0);
        //取消RecyclerView item变更动画
        ((SimpleItemAnimator) mLvChartList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Because the event is sticky, an @ notice posted before this screen opened is still shown on
     * registration. Only notices for this group are used, the message is looked up through
     * MMessageService on the main thread, and tapping the tip hides it.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void showAtSticky(AtMessage atMessage){
        if(atMessage.getGid().equals(gid)){
            String msgId = atMessage.getMsgId();
            MMessage mMessage = MMessageService.getInstance().find(msgId);
            if(mMessage != null){
                String atContent = AtUtils.atContent(mMessage.getContent());
                TextView tvTitleAtTips = findViewById(com.oem.wyl8t8s.R.id.tv_title_at_tips);
                tvTitleAtTips.setText(mMessage.getMextFromName() + ":" + atContent);
                tvTitleAtTips.setVisibility(View.VISIBLE);
                tvTitleAtTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Shows the announcement carried by a sticky TopMessage for this group, without the make-top
     * check that initGroupProfileDataViews applies.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void showTopSticky(TopMessage topMessage){

        if(topMessage.getmGroup().getGid().equals(gid)){
            String content = topMessage.getmGroup().getAnnouncement();
            mTopMessageContainer.setVisibility(View.VISIBLE);
            mTopMessageContent.setText(content);
        }

    }

    //同时追加和刷新消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(List<MMessage> mMessageList) {

        // Becomes true when any kept message came from the current user, which forces a scroll to
        // the newest row.
        boolean hasMe = false;
        for (final MMessage m : mMessageList) {

            String toId = m.getToId();
            // Messages for other groups are passed over.
            if(!toId.equals(gid)){
                continue;
            }

            //撤回消息
            if(m.getMsgType() == 7){
                // For a recall, the content holds the id of the message to withdraw. The recall
                // itself is never added to the list.
                String msgId = m.getContent();
                adapter.pullBackMsg(msgId);
                continue;
            }

            //发送失败
            if(m.getState() == 4){
                // A failed send only marks the existing row as failed and shows its tip, if there
                // is one. It is not appended again.
                adapter.resetMessageFailerByMsgId(m.getMid());
                String tips = m.getTips();
                if(!TextUtils.isEmpty(tips)){
                    ToastUtil.showErrorToast(tips);
                }
                continue;
            }else if (m.getState() == 2){ //发送成功
                // A successful send updates the row's state and then still falls through to
                // addBottem, like any other message.
                adapter.resetSuccessByMsgId(m.getMid());
            }

            adapter.addBottem(m);
            String msgFrom = m.getFromId();
            if(msgFrom.equals(UserInfoBean.getId())){
                hasMe = true;
            }
        }

        //如果来了消息，请求加载完成
        mRefreshFrame.finishRefresh();

        // With the reversed layout, the lowest visible index is the bottom row. At 0 or 1 the user
        // is at the newest messages, so new arrivals scroll into view; at 10 they do not, unless
        // one is the user's own. An empty list gives -1, which also scrolls.
        int firstVisibleItemPosition
                = ((LinearLayoutManager) mLvChartList.getLayoutManager()).findFirstVisibleItemPosition();

        if(firstVisibleItemPosition < 2){
            hasMe = true;
        }

        if(hasMe){
            moveToLast();
        }

    }


    /**
     * Scrolls to position 0, the newest row, 50 ms later through the list's message queue, so the
     * rows just added are processed before the scroll starts.
     */
    public void moveToLast() {
        mLvChartList.postDelayed(new Runnable() {
            @Override public void run() {
                mLvChartList.smoothScrollToPosition(0);
            }
        }, 50);
    }

    /**
     * 从本地分页加载历史消息
     * @param pageNo
     */
    private synchronized void loadHistoryMsg(int pageNo) {

        // Reads one page for this group synchronously on the calling thread.
        List<MMessage> list = MMessageService.getInstance().findList(gid,pageNo);

        // An empty page means there is no older history, so pull-to-refresh is switched off and
        // the spinner is stopped. historyPageNo stays where it is.
        if(list == null || list.size() == 0){
            mRefreshFrame.setEnableRefresh(false);
            mRefreshFrame.finishRefresh();
            return;
        }

        //当加载的数据不少于PageSize则认为有历史数据，否则认为无历史数据
        mRefreshFrame.setEnableRefresh(list.size() >= MoeMMessageDao.PAGE_SIZE);
        historyPageNo ++;
        adapter.addTop(list);
        mRefreshFrame.finishRefresh();
    }

    @Override
    protected void moreClick(View view) {
        GroupDetailActivity.open(this,gid);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the emotion fragment exists and does not consume the
        // press.
        if (emotionInputFragment != null && !emotionInputFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen re-marks the room and reloads the profile. On first launch
        // this runs right after onCreate, so the profile is loaded twice.
        MoeRoomDao.setCurrentRoomID(gid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_GROUP);
        //加载群资料
        loadGroupProfileDb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared static player so audio does not keep playing after the screen is gone.
        AudioDialogPlugin.mMediaPlayer.stop();
        // Leaving the chat clears this group's @ notice and resets its unread count to 0, saved
        // through MRoomService.
        MRoom mRoom = MRoomService.getInstance().find(gid);
        AtNoticeProvider.cancel(gid);
        if(mRoom != null){
            mRoom.setUnread(0);
            MRoomService.getInstance().save(mRoom,true);
        }
        // The id is compared first because a chat screen opened later may already have set its own
        // id, and that id must survive this screen closing.
        if (TextUtils.equals(gid, MoeRoomDao.getCurrentRoomID())) {
            MoeRoomDao.setCurrentRoomID("");
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSendVoice(String groupId, String mFilePath) {
        File voiceFile = new File(mFilePath);
        // A missing file shows an error and sends nothing.
        if (!voiceFile.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        String msgId = "and-" + UUID.randomUUID();

        Log.i("voice","  msg  -> msgId   :" + msgId);

        // Sends asynchronously using this screen's gid and the room type from MoeRoomDao, which
        // onCreate and onResume set to the group type.
        MessageSendProvider.sendAudioMessageAsync(MoeRoomDao.getCurrentRoomType(), gid, voiceFile);
    }
}
