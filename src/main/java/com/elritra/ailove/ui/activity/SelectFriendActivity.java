/*
 * Lets the user pick a friend to forward a message to. The caller passes the message content, its
 * type and the id of the room it came from as extras, which onCreate reads into fields before
 * setting up the list and search box. onStart loads every friend except the one whose fid equals
 * that room id, and typing in the box replaces the list with all friends or the name matches.
 * Tapping a row shows a confirmation dialog with the friend's avatar and nickname. Confirming
 * calls sendMessage, which sends the stored content to that friend's personal room.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.dialog.ConfirmAvatarDialog;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 转发消息时选择聊天
 */
public class SelectFriendActivity
        extends BaseActivity implements TextWatcher {

    private RecyclerView mRvFriendList;
    /**
     * Message text to forward. It is read from the intent in onCreate and, for type 1, rewritten
     * by sendMessage before sending.
     */
    private String       content;
    /**
     * Message type from the intent, 0 when the extra is absent; the value 1 selects the AtUtils
     * rewrite in sendMessage.
     */
    private int          msgType;
    /**
     * Id of the room the message is forwarded from; onStart compares it with each friend's fid.
     */
    private String       rid;
    private MUser        meUser;
    private SelectFriendAdapter friendAdapter;

    /**
     * The extra keys content, type and rid must match the ones read in onCreate, or the fields
     * stay null or 0.
     */
    public static void open(Context context, String content, int type, String roomId) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        intent.putExtra("rid", roomId);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_select_friend;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A white status bar with light mode on keeps the status bar icons dark, so they stay
        // visible against it.
        BarUtils.setStatusBarColor(this, 0xffffffff);
        BarUtils.setStatusBarLightMode(this, true);

        setTitleText("选择好友");
        initTitleWithNoMoreBtn();

        //转发的消息内容
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        msgType = intent.getIntExtra("type", 0);
        rid = intent.getStringExtra("rid");

        mRvFriendList = findViewById(R.id.rv_all_friends_select);
        // Rows are inflated with a null parent, so these default params make each one fill the
        // list's width and wrap its height.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRvFriendList.setLayoutManager(layoutManager);
        EditText edit = findViewById(R.id.edit_search_4_trans_msg);
        edit.addTextChangedListener(this);
        friendAdapter = new SelectFriendAdapter(this);
        mRvFriendList.setAdapter(friendAdapter);

        meUser = MUserService.getInstance().find();

    }

    @Override protected void onStart() {
        super.onStart();
        // Reloads on every start, so the friend list reflects database changes made while the
        // activity was stopped.
        List<MFriend> allFriends = MFriendService.getInstance().findAll();
        // Removes at most one friend: the first whose fid equals rid, so that the chat being
        // forwarded from is not offered as a target. The break ends the for-each right after the
        // remove, so iteration never continues over the modified list.
        for (MFriend friend : allFriends) {
            if(rid.equals(friend.getFid())){
                allFriends.remove(friend);
                break;
            }
        }
        friendAdapter.setList(allFriends);
        friendAdapter.notifyDataSetChanged();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty box reloads every friend and other text searches by name. Either way, the list
        // shown is exactly what the service returns.
        if (editable.toString().length() == 0) {
            List<MFriend> allFriends = MFriendService.getInstance().findAll();
            friendAdapter.setList(allFriends);
        } else {
            List<MFriend> listByName = MFriendService.getInstance().findListByName(editable.toString());
            friendAdapter.setList(listByName);
        }
        // setList only swaps the reference, so this call is what redraws the rows.
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from the dialog's OK listener with the chosen friend. For type 1 the content first goes
     * through AtUtils.atContent, and the field keeps the rewritten text. The message is then sent
     * to the friend's fid as a personal room, and a success toast is shown.
     */
    final void sendMessage(MFriend friend) {
        if (msgType == 1) {
            content = AtUtils.atContent(content);
        }
        MessageSendProvider.sendMessage(friend.getFid(), MoeRoomDao.ROOM_TYPE_PERSONAL, content, msgType);
        ToastUtil.showSuccessAndFinishPage(this," 转发成功");
    }


    /**
     * Holds the current friend list; each row reads its friend from this list by adapter position
     * when it binds.
     */
    class SelectFriendAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private ArrayList<MFriend> list;

        public SelectFriendAdapter(Context context) {
            mContext = context;
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater  layoutInflater = LayoutInflater.from(mContext);
            View            inflate        = layoutInflater.inflate(R.layout.item_friend, null);
            return new FriendItemHolder(inflate);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            FriendItemHolder holder = (FriendItemHolder) viewHolder;
            holder.setData();

        }

        @Override public int getItemCount() {
            // A null list, before onStart has set one, gives zero rows.
            return list == null ? 0 : list.size();
        }

        public void setList(List<MFriend> list) {
            // Keeps the caller's list by reference and casts it to ArrayList, so later edits to
            // that list show up after the next notify.
            this.list = (ArrayList<MFriend>) list;
        }

        class FriendItemHolder extends RecyclerView.ViewHolder {

            private ImageView mIvHeadImg;
            private TextView  mTvName;
            private View      mRoot;

            public FriendItemHolder(@NonNull View itemView) {
                super(itemView);
                mIvHeadImg = itemView.findViewById(R.id.iv_friend_img);
                mTvName = itemView.findViewById(R.id.tv_friend_name);
                mRoot = itemView.findViewById(R.id.rl_friend_item_root);
            }

            public void setData() {
                // The friend comes from the holder's current adapter position, not from the
                // position passed to onBindViewHolder.
                MFriend mFriend = list.get(getAdapterPosition());
                mTvName.setText(MConstant.getShowName(mFriend));
                String userHeadUrl = MConstant.getUserHeadUrl(mFriend.getAvatar());
                // The glideid tag stores the URL last loaded into this view. A recycled holder
                // showing the same avatar URL skips the reload, while a new URL replaces the tag
                // and loads again.
                if (!userHeadUrl.equals(mIvHeadImg.getTag(R.id.glideid))) {
                    mIvHeadImg.setTag(R.id.glideid, userHeadUrl);
                    ImageLoad.loadRoundCornerAvatar(SelectFriendActivity.this, userHeadUrl, mIvHeadImg);
                }
                // throttleFirst passes the first tap and ignores others for one second. Taps at 0
                // ms and 300 ms open one dialog, and a tap at 1100 ms opens another.
                RxView.clicks(mRoot).throttleFirst(1000,TimeUnit.MILLISECONDS).subscribe(unit -> {
                    //弹窗和发送消息
                    ConfirmAvatarDialog dialog = new ConfirmAvatarDialog(
                            SelectFriendActivity.this,
                            "发送给：",
                            MConstant.getUserHeadUrl(mFriend.getAvatar()),
                            mFriend.getNickname()
                    );
                    // Only the OK listener sends, so showing the dialog alone sends nothing.
                    dialog.setOnOkListener(() -> {
                        sendMessage(mFriend);
                    });
                    dialog.show();

                });


            }
        }
    }
}
