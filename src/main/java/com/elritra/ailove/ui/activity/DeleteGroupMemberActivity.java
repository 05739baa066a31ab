/*
 * Lets the user pick members of group gid and remove them on the server. Callers start it for
 * result with request 1006. The adapter loads its own candidates from gid, and the search field
 * swaps in matches from findLikeNameWord. Both the search path and the onCreate loop leave out the
 * current user and members with a grade above 0. The "完成" title button sends the IDs the adapter
 * collected. Only a true server result sets RESULT_OK and finishes, so the caller knows it can
 * refresh.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.adapter.AllMemberListAdapter;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.ui.fragment.home.model.GroupDetailModel;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除群成员
 */
public class DeleteGroupMemberActivity extends BaseActivity implements TextWatcher {
    private RecyclerView mRvMembersList;
    private AllMemberListAdapter allMemberListAdapter;
    private EditText mEditSearchMember;
    private String gid;

    /**
     * Needs an Activity because the screen is started for result, and the caller's
     * onActivityResult sees RESULT_OK only after a successful removal.
     */
    public static void open(Activity context, String gid) {
        Intent intent = new Intent(context, DeleteGroupMemberActivity.class);
        intent.putExtra("gid", gid);
        context.startActivityForResult(intent, 1006);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        addTitleButton("完成");
        setTitleText("移除群成员");
        gid = getIntent().getStringExtra("gid");
        mRvMembersList = findViewById(R.id.lv_all_member_list);
        mEditSearchMember = findViewById(R.id.edit_search_4_del);
        mEditSearchMember.addTextChangedListener(this);
        // Overrides the default item layout params so each row spans the full width and wraps its
        // height.
        mRvMembersList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Both callbacks are empty, and the selection is read back from the adapter in moreClick
        // instead.
        allMemberListAdapter = new AllMemberListAdapter(this, new CreatGroupWithNameActivity.IGetMemberListener() {
            @Override
            public void notifyMemberList(boolean isChecked, MFriend firend) {

            }

            @Override
            public void notifyAllFriendList(MFriend firend) {

            }
        });

        // 去除自己并且过滤讨论组 成员
        mRvMembersList.setAdapter(allMemberListAdapter);
        List groupMembers = new ArrayList<>();
        List<MGroupMember> groupMemberList = MGroupMemberService.getInstance().showListForDetail(gid, 5);//首页 五个
        for (MGroupMember item : groupMemberList) {
            // Only members other than the current user with a grade of 0 or less count as
            // removable plain members. The same rule is applied in afterTextChanged.
            if (!item.getMid().equals(UserInfoBean.getId())) {
                if (item.getGrade() <= 0)//成员
                {
                    groupMembers.add(GroupDetailModel.build(item));
                }
            }
        }
        // The adapter builds its removal list from gid itself.
        allMemberListAdapter.setMembers4Delte(gid);//设置成员
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The database is queried again on every edit. When it returns null or no rows, the list
        // keeps its previous content instead of being cleared.
        String keyword = s.toString();
        List<MGroupMember> findMembers = MGroupMemberService.getInstance().findLikeNameWord(gid, keyword);
        if (findMembers != null && findMembers.size() > 0) {
            ArrayList<FriendMoedl4Group> memberModels = new ArrayList<>();
            for (MGroupMember item : findMembers) {
                if (!item.getMid().equals(UserInfoBean.getId())) {
                    if (item.getGrade() <= 0)//成员
                    {
                        memberModels.add(FriendMoedl4Group.buildMemberModel(item));
                    }
                }
            }
            // The search result replaces the adapter's list outright, and notifyDataSetChanged
            // then redraws all rows.
            allMemberListAdapter.setMemberList(memberModels);//删除带搜索的成员列表
            allMemberListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void moreClick(View view) {
        super.moreClick(view);

        showLoadingDialog();
        // doInBackground runs on a worker thread and the callbacks run on the main thread. A
        // missing response throws, which sends the timeout text to onFail. A false result arrives
        // in onSuccess and keeps the page open.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // These are the member IDs collected by the adapter, and they are sent as the
                // removal request.
                List<String> memberList = allMemberListAdapter.getMemberList();
                CommandFeature feature = ClientService.groupRemoveMember(gid, memberList);
                if (feature.hasResponse()) {
                    return feature.getResponse().getBooleanParam("result");
                } else {
                    throw new Exception("网络请求超时");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                dismissDialog();
                if (!result) {
                    ToastUtil.showErrorToast("移除失败");
                } else {
                    ToastUtil.showSuccessToast("移除成功");
                    // RESULT_OK tells the opener that members were removed, so it can reload the
                    // group before this page closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
