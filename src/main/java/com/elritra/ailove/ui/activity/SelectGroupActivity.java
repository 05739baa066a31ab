/*
 * Lets the user pick a group chat to forward a message to. The extras from open carry the content,
 * type and source room id, which onCreate stores before building the list and search box. onStart
 * loads all groups from MGroupService except the one whose gid equals the room id.
 * afterTextChanged rebuilds the list from all groups or the name matches, then drops that same
 * group again. Tapping a row opens a confirmation dialog with the group's avatar and name, and
 * confirming calls sendMessage, which sends the stored content to the group room.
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
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MGroupService;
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
 * 转发消息时选择群聊
 */
public class SelectGroupActivity
        extends BaseActivity implements TextWatcher {

    private RecyclerView      mRvGroupListView;
    /**
     * Forwarded message text, set in onCreate from the intent; sendMessage overwrites it with the
     * AtUtils form when the type is 1.
     */
    private String            content;
    /**
     * Message type from the intent, 0 when the extra is missing; 1 triggers the AtUtils rewrite in
     * sendMessage.
     */
    private int               msgType;
    /**
     * Source room id; any group whose gid equals it is left out of the list both on start and
     * while searching.
     */
    private String            rid;
    private MUser             meUser;
    private SelectGroupAdapter groupAdapter;

    /**
     * The extra keys here must match those read in onCreate: content, type and rid.
     */
    public static void open(Context context, String content, int type, String roomId) {
        Intent intent = new Intent(context, SelectGroupActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        intent.putExtra("rid", roomId);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_select_group;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A white status bar in light mode, so the status bar icons are drawn dark and stay
        // visible.
        BarUtils.setStatusBarColor(this, 0xffffffff);
        BarUtils.setStatusBarLightMode(this, true);

        setTitleText("选择群");
        initTitleWithNoMoreBtn();

        //转发的消息内容
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        msgType = intent.getIntExtra("type", 0);
        rid = intent.getStringExtra("rid");

        mRvGroupListView = findViewById(R.id.rv_all_groups_select);
        EditText edit = findViewById(R.id.edit_search_4_trans_msg);
        edit.addTextChangedListener(this);
        // Gives rows inflated without a parent full width and wrapped height.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRvGroupListView.setLayoutManager(layoutManager);
        groupAdapter = new SelectGroupAdapter(this);
        mRvGroupListView.setAdapter(groupAdapter);

        meUser = MUserService.getInstance().find();

    }

    @Override protected void onStart() {
        super.onStart();
        // Reloads on every start so group changes made while the activity was stopped are shown.
        List<MGroup> allGroups = MGroupService.getInstance().findAll();
        // Removes only the first group whose gid equals rid. The break stops the for-each
        // immediately after the remove, so iteration never continues over the modified list.
        for (MGroup group : allGroups) {
            if(rid.equals(group.getGid())){
                allGroups.remove(group);
                break;
            }
        }
        groupAdapter.setList(allGroups);
        groupAdapter.notifyDataSetChanged();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text reloads every group and any other text goes to findByName. The rid group is
        // then dropped as in onStart, so the source group stays out while searching.
        if (s.toString().length() == 0) {
            List<MGroup> allGroups = MGroupService.getInstance().findAll();
            groupAdapter.setList(allGroups);
        } else {
            List<MGroup> listByName = MGroupService.getInstance().findByName(s.toString());
            groupAdapter.setList(listByName);
        }
        // Reads and edits the adapter's list field directly, so it must run after setList and
        // before notifyDataSetChanged. For example, with groups g1, g2 and g3 and rid g2, the list
        // becomes g1 and g3.
        for (MGroup group : groupAdapter.list) {
            if(rid.equals(group.getGid())){
                groupAdapter.list.remove(group);
                break;
            }
        }
        // setList does not notify, so this call is what redraws the rows after both the reload and
        // the removal.
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Keeps the current group list and binds each row through GroupItemHolder.setData. The
     * activity's search code also edits the list field in place.
     */
    class SelectGroupAdapter extends RecyclerView.Adapter {

        private Context              mContext;
        private ArrayList<MGroup> list;

        public SelectGroupAdapter(Context context) {
            mContext = context;
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater  layoutInflater = LayoutInflater.from(mContext);
            // Inflated with a null parent, so the row gets the layout manager's default params
            // instead of its own.
            View            inflate        = layoutInflater.inflate(R.layout.item_group, null);
            return new GroupItemHolder(inflate);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            GroupItemHolder holder = (GroupItemHolder) viewHolder;
            holder.setData();

        }

        @Override public int getItemCount() {
            // Before onStart sets a list, the null check makes the adapter report no rows.
            return list == null ? 0 : list.size();
        }

        public void setList(List<MGroup> list) {
            // Stores the reference and casts it to ArrayList; a later removal through list changes
            // the same object the caller passed in.
            this.list = (ArrayList<MGroup>) list;
        }

        class GroupItemHolder extends RecyclerView.ViewHolder {

            private ImageView mIvHeadImg;
            private TextView  mTvName;
            private View      mRoot;

            public GroupItemHolder(@NonNull View itemView) {
                super(itemView);
                mIvHeadImg = itemView.findViewById(R.id.iv_group_img);
                mRoot = itemView.findViewById(R.id.rl_group_item_root);
                mTvName = itemView.findViewById(R.id.tv_group_name);
                mIvHeadImg = itemView.findViewById(R.id.iv_group_img);
            }

            public void setData() {
                // mGroup is taken from the holder's current adapter position.
                MGroup mGroup = list.get(getAdapterPosition());
                mTvName.setText(mGroup.getName());
                // The group avatar URL is built from the gid alone, so each group always maps to
                // the same URL.
                String groupHeadUrlById = MConstant.getGroupHeadUrlById(mGroup.getGid());
                // The glideid tag holds the URL already loaded into this view. Rebinding a
                // recycled holder to the same group skips the load, while a different group
                // replaces the tag and loads its avatar.
                if (!groupHeadUrlById.equals(mIvHeadImg.getTag(R.id.glideid))) {
                    mIvHeadImg.setTag(R.id.glideid, groupHeadUrlById);
                    ImageLoad.loadGroupAvatar(SelectGroupActivity.this, groupHeadUrlById, mIvHeadImg);
                }
                // throttleFirst lets one tap through per second; taps at 0 ms and 500 ms open one
                // dialog, and a tap at 1500 ms opens a second.
                RxView.clicks(mRoot).throttleFirst(1000,TimeUnit.MILLISECONDS).subscribe(unit -> {
                    //弹窗和发送消息
                    ConfirmAvatarDialog dialog = new ConfirmAvatarDialog(
                            SelectGroupActivity.this,
                            "发送给：",
                            MConstant.getGroupHeadUrlById(mGroup.getGid()),
                            mGroup.getName()
                    );
                    // The send happens only when OK is pressed in the dialog.
                    dialog.setOnOkListener(() -> {
                        sendMessage(mGroup);
                    });
                    dialog.show();

                });
            }
        }
    }

    /**
     * Runs from the dialog's OK listener with the chosen group. For type 1 the content passes
     * through AtUtils.atContent first, and the field keeps the rewritten text. The message then
     * goes to the group's gid as a group room, and a success toast is shown.
     */
    final void sendMessage(MGroup group) {
        if (msgType == 1) {
            content = AtUtils.atContent(content);
        }
        MessageSendProvider.sendMessage(group.getGid(), MoeRoomDao.ROOM_TYPE_GROUP, content, msgType);
        ToastUtil.showSuccessAndFinishPage(this," 转发成功");
    }
}
