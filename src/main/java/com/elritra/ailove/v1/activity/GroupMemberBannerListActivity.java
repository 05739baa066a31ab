/*
 * Lists the members of a group who are banned from speaking and lets the user lift a ban. onCreate
 * reads the group id, sets up a RecyclerView with swipeable rows and GroupMembersBannedAdapter,
 * and asks the presenter for the list. onRemoveConfirm, a callback of the adapter's listener
 * interface, shows a confirm dialog whose positive button leads to onRemove. onRemove shows a
 * progress dialog and calls the presenter, which answers with onRemoveSuccess or onRemoveError,
 * and both dismiss that dialog. mDatas is handed to the adapter and changed in place, and each
 * change is followed by notifyDataSetChanged.
 */
package com.elritra.ailove.v1.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kk.state.PageManager;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.widget.view.SwipeItemLayout;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.adapter.GroupMembersBannedAdapter;
import com.elritra.ailove.v1.contract.GroupMemberBannerListContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupMemberBannerListPresenter;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberBannerListActivity extends MVPActivity<GroupMemberBannerListContract.View, GroupMemberBannerListPresenter>
        implements GroupMemberBannerListContract.View, GroupMembersBannedAdapter.onGroupMemersBannedListener {


    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.group_member_banner_list)
    RecyclerView groupMemberBannerList;
    /**
     * Switches the list area between its content and empty states.
     */
    PageManager manager;
    /**
     * Set only in onRemove; both remove callbacks dismiss it, so they expect onRemove to have run
     * first.
     */
    MaterialDialog progressDialog;

    private GroupMembersBannedAdapter adapter;
    private List<MGroupMember> mDatas = new ArrayList<>();
    private String gid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_banner_list);
        ButterKnife.bind(this);
        setStatusBarWhite();
        setToolBar(toolbar, true);
        manager = PageManager.generate(groupMemberBannerList, true, null);
        tvToolbarTitle.setText("禁言列表");

        // Lets rows open and close on swipe gestures.
        groupMemberBannerList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        adapter = new GroupMembersBannedAdapter(mDatas, this);

        groupMemberBannerList.setLayoutManager(new LinearLayoutManager(this));
        groupMemberBannerList.setAdapter(adapter);

        adapter.setOnGroupMemersBannedListener(this);

        // Null if the "gid" extra is missing; the same gid is used for the initial load and for
        // every remove call.
        gid = getIntent().getStringExtra("gid");

        mPresenter.getGroupMemberBannedList(gid);
    }

    @Override
    public void onGetGroupMemberBannedList(List<MGroupMember> members) {
        // An empty result shows the empty page and returns before mDatas or the adapter are
        // touched.
        if (members.isEmpty()) {
            manager.showEmpty();
            return;
        }

        mDatas.clear();
        mDatas.addAll(members);
        adapter.notifyDataSetChanged();

        //hide loading,show message
        manager.showContent();
    }

    @Override
    public void onRemoveSuccess(MGroupMember member) {
        progressDialog.dismiss();
        // Removes by equals, so the member passed back must match an entry in mDatas; removing the
        // last entry switches to the empty page.
        mDatas.remove(member);
        adapter.notifyDataSetChanged();

        if (mDatas.isEmpty()) {
            manager.showEmpty();
        }
    }

    @Override
    public void onRemoveError(String msg) {
        progressDialog.dismiss();
        // After a failed removal the member stays in the list.
        ToastUtil.showErrorToast(msg);
    }

    @Override
    public void onRemove(MGroupMember member) {
        // Each removal stores a new dialog in the field.
        progressDialog = showProgressDialog("移除禁言", "请求中...");
        mPresenter.remove(gid, member);

    }

    @Override
    public void onRemoveConfirm(final MGroupMember member) {
        final KKComfirmDialog dialog = new KKComfirmDialog(this, "确认移除禁言", "确认", "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                // The confirm dialog closes before onRemove opens the progress dialog.
                dialog.dismiss();
                GroupMemberBannerListActivity.this.onRemove(member);
            }
        });
        dialog.show();
    }
}
