/*
 * Lets the user pick friends to add to the group passed in the "gid" extra. onCreate wires one
 * listener to both the list adapter and the horizontal strip, and marks current members from the
 * local store. Every search edit reloads the list adapter with all friends or with name matches,
 * then marks the members again. moreClick reads the picks from the list adapter and sends them in
 * one groupAddMember call on a background thread. The reply goes to GroupJoinPresenter.reply, and
 * the screen closes on success.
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

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.ui.adapter.AllMemberListAdapter;
import com.elritra.ailove.ui.adapter.HorizontalAdapter;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.presenter.GroupJoinPresenter;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets an owner or admin pick friends to add to group gid; friends already in the group show
 * checked and cannot be picked. "完成" sends the picked ones.
 */
public class AddGroupMemberActivity extends BaseActivity implements TextWatcher {

    private AllMemberListAdapter adapter;
    private HorizontalAdapter picked;
    private String gid;

    /**
     * The gid extra is required; onCreate reads it back.
     */
    public static void open(Activity context, String gid) {
        Intent intent = new Intent(context, AddGroupMemberActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the delete-member layout, including its search box and list ids.
        return R.layout.activity_delete_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addTitleButton sends the click to moreClick.
        addTitleButton("完成");
        setTitleText("添加群成员");
        gid = getIntent().getStringExtra("gid");
        EditText search = findViewById(R.id.edit_search_4_del);
        search.setHint("搜索好友");
        search.addTextChangedListener(this);
        RecyclerView list = findViewById(R.id.lv_all_member_list);
        // Default item params are replaced so each row fills the list width with wrap-content
        // height.
        list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // The picks are kept in the adapter and read back in moreClick; the strip above the list
        // shows them, and a tap there takes one out again.
        CreatGroupWithNameActivity.IGetMemberListener listener = new CreatGroupWithNameActivity.IGetMemberListener() {
            @Override
            public void notifyMemberList(boolean isChecked, MFriend firend) {
                // Checking a friend adds it to the strip; unchecking removes it.
                if (isChecked) {
                    picked.addMember(firend);
                } else {
                    picked.removeMember(firend);
                }
            }

            @Override
            public void notifyAllFriendList(MFriend firend) {
                adapter.removeMember(firend);
            }
        };
        adapter = new AllMemberListAdapter(this, listener);
        list.setAdapter(adapter);
        picked = new HorizontalAdapter(this, listener);
        RecyclerView strip = findViewById(R.id.rv_picked_members);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(picked);
        // Runs after the adapter is set, so the marks land on it.
        markMembers();
    }

    private void markMembers() {
        ArrayList<FriendMoedl4Group> members = new ArrayList<>();
        // Members come only from the local store, so members that were never loaded into it are
        // not marked.
        for (MGroupMember member : MGroupMemberService.getInstance().findAll(gid)) {
            members.add(FriendMoedl4Group.buildMemberModel(member));
        }
        adapter.setMembers4Add(members);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so a keyword of only spaces shows every friend.
        String keyword = s.toString().trim();
        if (keyword.isEmpty()) {
            adapter.setFriendList(new ArrayList<>(MFriendService.getInstance().findAll()));
        } else {
            adapter.setSearchFriendList(new ArrayList<>(MFriendService.getInstance().findListByName(keyword)));
        }
        // Marks are applied again after every reload.
        markMembers();
    }

    @Override
    protected void moreClick(View view) {
        final List<String> picked = adapter.getMemberList();
        // With no picks the screen just closes without any request.
        if (picked.isEmpty()) {
            finish();
            return;
        }
        // The dialog is shown before the background call and dismissed on both success and
        // failure.
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // An exception from the call or from reply goes to onFail; otherwise the task
                // always returns true.
                GroupJoinPresenter.reply(ClientService.groupAddMember(gid, picked));
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                dismissDialog();
                ToastUtil.showSuccessToast("添加成功");
                finish();
            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                // On failure the exception's message is shown and the screen stays open for
                // another try.
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }
}
