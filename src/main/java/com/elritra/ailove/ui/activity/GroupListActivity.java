/*
 * Shows the user's group chats as a list whose last row is a group count. onCreate wires a
 * RecyclerView to GroupAdapter and a PageManager, then loadFromLocal reads the stored groups off
 * the main thread and fills mList. On success it calls loadFromNet, which fetches the server's
 * groups, writes them to the database and re-reads it before rebuilding the same list. Both
 * loaders end in initPage, which refreshes the adapter and picks the empty or content state.
 * Network failures switch the page to its error state, whose retry runs loadFromNet again.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.kk.state.PageListener;
import com.kk.state.PageManager;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GroupListActivity extends BaseActivity {

    /**
     * Row list shared by reference with GroupAdapter; the loaders clear and refill it in place, so
     * the adapter sees the new rows after notifyDataSetChanged. Group rows come first and one
     * count row is appended last.
     */
    List<GroupModel> mList = new ArrayList<>();
    private RecyclerView mRvAllGroups;
    private GroupAdapter adapter;
    /**
     * Switches the RecyclerView between loading, empty, error and content states.
     */
    PageManager manager;

    public static void open(Context context) {
        context.startActivity(new Intent(context, GroupListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        // The status bar takes the toolbar title color, and light mode asks for dark status bar
        // icons so they stay visible on it.
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        setTitleText("群聊");

        mRvAllGroups = findViewById(R.id.rv_all_groups);

        // onRetry shows the loading state first, then refetches from the server only, not from the
        // database.
        manager = PageManager.generate(mRvAllGroups, true, new PageListener() {
            @Override
            public void onRetry(View v) {
                manager.showLoading();
                loadFromNet();
            }
        });


        mRvAllGroups.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter(mList, this);
        mRvAllGroups.setAdapter(adapter);

        // Stored groups are shown first; the network refresh starts only from this load's
        // onSuccess.
        loadFromLocal();

    }

    private void loadFromNet() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroup>>() {
            @Override
            public List<MGroup> doInBackground() throws Throwable {
                // Runs on a background thread. A null return means no response arrived or the
                // server's result flag was false, and onSuccess turns that into the error state.
                CommandFeature commandFeature = ClientService.getAllGroup();
                if (commandFeature.hasResponse()) {
                    Command command = commandFeature.getResponse();
                    if (command.getBooleanParam("result")) {
                        List<MGroup> groups = new ArrayList<>();
                        // Each element of the list param is cast to a Map and converted by
                        // GroupTransfrom.parse. The parsed groups go to saveOrUpdateOrDelete, and
                        // the rows shown come from findAll afterwards.
                        for (Iterator iterator = command.getParam("list", List.class).iterator(); iterator.hasNext(); )
                            groups.add(GroupTransfrom.parse((Map) iterator.next()));
                        //同步到数据库
                        MGroupService.getInstance().saveOrUpdateOrDelete(groups);
                        //从数据库取数据
                        return MGroupService.getInstance().findAll();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(List<MGroup> result) {
                if (result == null) {
                    // The error state replaces the page even when rows from the database are
                    // already showing.
                    manager.showError();
                } else {
                    //加载显示列表
                    mList.clear();
                    // The rows come from the stored groups after the sync, not from the parsed
                    // list, so they match what loadFromLocal would show. They are rebuilt here on
                    // the main thread, next to the adapter's notify.
                    for (MGroup group : result) {
                        mList.add(GroupModel.buildGroupModel(group));
                    }
                    // The count row counts groups only: for example, 3 stored groups give 4 rows,
                    // and the last one shows 3.
                    mList.add(GroupModel.buildCountModel(result.size()));
                    initPage();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFail(Throwable t) {
                // Exceptions thrown in doInBackground, such as from the network call or parsing,
                // end here.
                manager.showError();
            }
        });
    }

    private void loadFromLocal() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroup>>() {

            @Override
            public List<MGroup> doInBackground() throws Throwable {
                // Reads stored groups only; nothing on this path touches the network.
                return MGroupService.getInstance().findAll();
            }

            @Override
            public void onSuccess(List<MGroup> result) {
                mList.clear();
                for (MGroup group : result) {
                    mList.add(GroupModel.buildGroupModel(group));
                }
                mList.add(GroupModel.buildCountModel(result.size()));
                initPage();
                // Because the sync is chained here, it starts only after the local rows are on
                // screen. If this load fails, onSuccess is not reached and no network refresh
                // starts.
                loadFromNet();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

    }

    private void initPage() {
        adapter.notifyDataSetChanged();
        // The count row is always present, so a single row means zero groups. An empty result
        // gives size 1 and the empty state; two groups give size 3 and content.
        if (mList.size() <= 1) {
            manager.showEmpty();
        } else {
            manager.showContent();
        }
    }

    /**
     * Chooses one of two holders per row from GroupModel.type and binds rows from the list it was
     * given, which is the activity's mList.
     */
    class GroupAdapter extends RecyclerView.Adapter {

        private List<GroupModel> mList;
        private Context mContext;

        public GroupAdapter(List<GroupModel> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            // Only type 1 gets a group row; any other type gets the count layout.
            if (type == GroupModel.GROUP_MODEL_TYPE_GROUP_MODEL) {
                return new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group, null));
            }
            return new GroupCountHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_count, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The holder's class, not the row's type field, picks the binding, matching the choice
            // made in onCreateViewHolder.
            if (viewHolder instanceof GroupHolder)
                ((GroupHolder) viewHolder).setData(mList.get(i));
            else
                ((GroupCountHolder) viewHolder).setData(mList.get(i).count);
        }

        @Override
        public int getItemViewType(int position) {
            return mList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlGroupRoot;
        private ImageView mIvGroupImg;
        private TextView mTvGroupName;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            mRlGroupRoot = itemView.findViewById(R.id.rl_group_item_root);
            mIvGroupImg = itemView.findViewById(R.id.iv_group_img);
            mTvGroupName = itemView.findViewById(R.id.tv_group_name);
        }

        public void setData(GroupModel model) {

            String key = MConstant.getGroupHeadUrlById(model.getGroup().getGid());
            // The glideid tag remembers the avatar key last loaded into this reused ImageView.
            // Rebinding the same group skips a new load, while a different group replaces the
            // image.
            if (!key.equals(mIvGroupImg.getTag(R.id.glideid))) {
                mIvGroupImg.setTag(R.id.glideid, key);
                ImageLoad.loadGroupAvatar(GroupListActivity.this, key, mIvGroupImg);
            }

            mTvGroupName.setText(model.getGroup().getName());

            // throttleFirst passes the first tap and drops further taps for 1000 ms, so a quick
            // double tap opens the chat once.
            RxView
                    .clicks(mRlGroupRoot)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> GroupChatActivity.open(itemView.getContext(), model.getGroup().getGid()));
        }
    }

    class GroupCountHolder extends RecyclerView.ViewHolder {

        private TextView mTvGroupCount;

        public GroupCountHolder(@NonNull View itemView) {
            super(itemView);
            mTvGroupCount = itemView.findViewById(R.id.tv_group_count);
        }


        public void setData(int count) {
            // Puts the number before the fixed label, e.g. a count of 5 shows 5 followed by the
            // label.
            mTvGroupCount.setText(count + "个群聊");
        }
    }

    /**
     * One row of the list. Type 1 rows carry a group and leave count at 0; type 2 rows carry a
     * count and leave group null. The two build methods set each of these pairs.
     */
    public static class GroupModel {

        MGroup group;

        int type;//1 - GroupHolder 2-GroupCountHolder

        int count;

        public static final int GROUP_MODEL_TYPE_GROUP_MODEL = 1;

        public static final int GROUP_MODEL_TYPE_COUNT_MODEL = 2;

        public static GroupModel buildGroupModel(MGroup group) {
            GroupModel groupModel = new GroupModel();
            groupModel.setType(GROUP_MODEL_TYPE_GROUP_MODEL);
            groupModel.setGroup(group);
            return groupModel;
        }

        /**
         * Used once per load, as the final row, with the number of groups read from the database.
         */
        public static GroupModel buildCountModel(int count) {
            GroupModel groupModel = new GroupModel();
            groupModel.setType(GROUP_MODEL_TYPE_COUNT_MODEL);
            groupModel.setCount(count);
            return groupModel;
        }

        public MGroup getGroup() {
            return group;
        }

        public void setGroup(MGroup group) {
            this.group = group;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
