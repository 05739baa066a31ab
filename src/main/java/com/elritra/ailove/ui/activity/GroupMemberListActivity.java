/*
 * Lists a group's members from the local database and keeps the list in step with it: each reload
 * refills the shared members list with either the whole group or the names matching the search
 * keyword, then updates the title count. A reload runs on create, on every search edit and
 * whenever M_GROUP_MEMBER_UPDATE carries this gid. GroupMemberProvider.LoadGroupMember is called
 * on create and again after each successful admin or mute request. Management requests run on a
 * cached background thread through send(Call), and their outcome is shown as a toast.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.presenter.GroupJoinPresenter;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of group gid (searchable by name). A tap opens the member's profile; a long press
 * offers what the user's grade allows: the owner makes or unmakes admins, and owner and admins
 * mute members of a lower grade. Opened with extra "at" (typing "@" in the chat) a tap picks the
 * member to mention instead: it is posted on ADD_METION as Command {uid, name} and the page closes.
 */
public class GroupMemberListActivity extends BaseActivity implements TextWatcher {

    /**
     * The adapter's backing list; reload() clears and refills it in place, so the adapter keeps
     * the same reference.
     */
    private final List<MGroupMember> members = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private String gid;
    /**
     * Empty means no filter; set from the trimmed search text.
     */
    private String keyword = "";

    public static void open(Activity context, String gid) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        gid = getIntent().getStringExtra("gid");
        EditText search = findViewById(R.id.edit_search_4_del);
        search.addTextChangedListener(this);
        RecyclerView list = findViewById(R.id.lv_all_member_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MGroupMember member = members.get(position);
                // Grade 1 is labelled owner and grade 2 admin; any other grade gets no label.
                String grade = member.getGrade() == 1 ? " [群主]" : member.getGrade() == 2 ? " [管理员]" : "";
                ((TextView) holder.itemView.findViewById(R.id.tv_friend_name)).setText(NickNameProvider.createGroupMemberWithRemarks(member) + grade);
                ImageLoad.loadRoundCornerAvatar(GroupMemberListActivity.this, MConstant.getUserHeadUrl(member.getAvatar()),
                        holder.itemView.findViewById(R.id.iv_friend_img));
                holder.itemView.setOnClickListener(v -> {
                    // The "at" extra is read at tap time, so every row follows the mode the page
                    // was opened in.
                    if (getIntent().getBooleanExtra("at", false)) {
                        LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name())
                                .postValue(new Command().setParam("uid", member.getMid()).setParam("name", member.getName()));
                        finish();
                    } else {
                        FriendDetailActivity.open(GroupMemberListActivity.this, member.getMid());
                    }
                });
                holder.itemView.setOnLongClickListener(v -> {
                    manage(member);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        };
        list.setAdapter(adapter);
        LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The bus carries a group id; updates for other groups are ignored.
                if (gid.equals(s)) {
                    reload();
                }
            }
        });
        // Shows what the database already holds before the provider load is started.
        reload();
        // When the group is not in the local database, no member load is started from here.
        MGroup group = MGroupService.getInstance().find(gid);
        if (group != null) {
            GroupMemberProvider.LoadGroupMember(group);
        }
    }

    private void reload() {
        members.clear();
        members.addAll(keyword.isEmpty() ? MGroupMemberService.getInstance().findAll(gid)
                : MGroupMemberService.getInstance().findLikeNameWord(gid, keyword));
        // The title counts the rows shown, so while a search is active it counts matches, not the
        // whole group.
        setTitleText("群成员(" + members.size() + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * The actions the user may take on member, in a list dialog; nothing when there are none.
     */
    private void manage(MGroupMember member) {
        // The current user's own membership row decides what may be done.
        MGroupMember me = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        // Returns without a dialog when the user is not found or has grade 0 or below, presses
        // themselves, presses the owner, or is an admin pressing another admin.
        if (me == null || me.getGrade() <= 0 || member.getMid().equals(me.getMid()) || member.getGrade() == 1
                || (me.getGrade() == 2 && member.getGrade() == 2)) {
            return;
        }
        List<String> items = new ArrayList<>();
        // Example: the owner pressing an admin gets "取消管理员" and "禁言"; an admin pressing a grade 3
        // member gets only "禁言".
        if (me.getGrade() == 1) {
            items.add(member.getGrade() == 2 ? "取消管理员" : "设为管理员");
        }
        items.add("禁言");
        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), (dialog, which) -> {
            // The request is chosen by label, so the items above and the branch below must use the
            // same strings.
            String item = items.get(which);
            // "禁言" bans with true; otherwise groupSetAdmin gets true for "设为管理员" and false for
            // "取消管理员".
            send(() -> item.equals("禁言") ? ClientService.groupBanMember(gid, member.getMid(), true)
                    : ClientService.groupSetAdmin(gid, member.getMid(), item.equals("设为管理员")));
        }).show();
    }

    /**
     * Lets one send(Call) run any of the management requests off the main thread.
     */
    private interface Call {
        CommandFeature send();
    }

    private void send(Call call) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Any Throwable from the request or from GroupJoinPresenter.reply skips onSuccess
                // and reaches onFail.
                GroupJoinPresenter.reply(call.send());
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.showSuccessToast("操作成功");
                // Reloads the group's members through the provider after a change.
                GroupMemberProvider.LoadGroupMember(MGroupService.getInstance().find(gid));
            }

            @Override
            public void onFail(Throwable t) {
                // The exception's message becomes the toast text.
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so text of only spaces counts as no filter and findAll is used.
        keyword = s.toString().trim();
        reload();
    }
}
