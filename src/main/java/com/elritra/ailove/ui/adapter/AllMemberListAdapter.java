/*
 * A RecyclerView adapter for choosing people in group screens. It keeps a single flat list that
 * mixes letter headers (type 1) with friend or member rows (types 2 and 3). The list is built from
 * all friends, from a search result, from given models, or from a group's removable members. Row
 * clicks toggle the checked flag on the model and report the new state to the activity's listener.
 * getMemberList then collects the checked ids that are not already members.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.github.promeg.pinyinhelper.Pinyin;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.adapter.holder.FriendItemHolder;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.ui.fragment.home.model.LetterHolder;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllMemberListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * The only backing list. Its indices are the adapter positions, so headers and rows share one
     * index space.
     */
    private ArrayList<FriendMoedl4Group> friendList;
    // 用于通知当前的已选成员变化
    private CreatGroupWithNameActivity.IGetMemberListener getMemberListener;

    public AllMemberListAdapter(Activity activity, CreatGroupWithNameActivity.IGetMemberListener getMemberListener) {
        this.activity = activity;
        friendList = new ArrayList<>();
        // A header is added only the first time its letter is seen. The rows for a letter sit
        // under one header only if the friend list keeps each letter's friends together. For
        // example, the order A1, A2, B1 gives A, A1, A2, B, B1.
        Set<String> letters = new HashSet<>();
        for (MFriend f : MFriendService.getInstance().findAll()) {
            if (!letters.contains(f.getFirstLetter())) {
                letters.add(f.getFirstLetter());
                // 添加分组信息
                friendList.add(FriendMoedl4Group.buildLetterModel(f.getFirstLetter()));
            }
            friendList.add(FriendMoedl4Group.buildFriendModel(f));
        }
        this.getMemberListener = getMemberListener;
    }

    /**
     * Does not notify the RecyclerView, so the caller must call notifyDataSetChanged after it.
     */
    public void setFriendList(ArrayList<MFriend> friends) {
        friendList.clear();
        // 按首字母分组，去重，保证每个字母只出现一次
        Set<String> letters = new HashSet<>();
        for (MFriend f : friends) {
            if (!letters.contains(f.getFirstLetter())) {
                letters.add(f.getFirstLetter());
                // 添加分组信息
                friendList.add(FriendMoedl4Group.buildLetterModel(f.getFirstLetter()));
            }
            friendList.add(FriendMoedl4Group.buildFriendModel(f));
        }
    }

    //按搜索结果显示好友列表
    public void setSearchFriendList(ArrayList<MFriend> friends) {
        friendList.clear();
        for (MFriend f : friends) {
            // 添加好友信息
            friendList.add(FriendMoedl4Group.buildFriendModel(f));
        }
    }

    public void setMemberList(ArrayList<FriendMoedl4Group> models) {
        friendList.clear();
        friendList.addAll(models);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 2 and 3 share the friend row holder. Any other type leaves holder null.
        switch (viewType) {
            case 1:
                // Inflated with no parent, so the root view's layout params from the XML are not
                // applied.
                holder = new LetterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_letter, null));
                break;
            case 2:
            case 3:
                holder = new FriendItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_creat_group_list, null), activity);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FriendItemHolder) {
            ((FriendItemHolder) holder).setData(friendList.get(i), new ItemCheckListener() {
                @Override
                public void selectItem(FriendMoedl4Group friendMoedl4Group) {
                    boolean checked = selectMember(friendMoedl4Group);
                    getMemberListener.notifyMemberList(checked, friendMoedl4Group.getmFriend());
                }
            });
        } else if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).setData(friendList.get(i).getShowLetter());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return friendList.get(position).getType();
    }


    public interface ItemCheckListener {
        void selectItem(FriendMoedl4Group friendMoedl4Group);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Finds the first non-header row whose friend id matches, flips its checked flag, redraws only
     * that position and returns the new state. It returns false if no row matches.
     */
    public boolean selectMember(FriendMoedl4Group friendMoedl4Group) {
        for (int i = 0; i < friendList.size(); i++) {
            FriendMoedl4Group model = friendList.get(i);
            if (model.getType() != 1) {
                if (TextUtils.equals(model.getFriendId(), friendMoedl4Group.getFriendId())) {
                    model.setChecked(!model.isChecked());
                    notifyItemChanged(i);
                    return model.isChecked();
                }
            }
        }
        return false;
    }

    /**
     * 添加群成员时，确定已存在的群成员
     */
    public void setMembers4Add(ArrayList<FriendMoedl4Group> members) {
        for (int i = 0; i < members.size(); i++) {
            FriendMoedl4Group member = members.get(i);
            for (int j = 0; j < friendList.size(); j++) {
                FriendMoedl4Group model = friendList.get(j);
                if (model.getType() == 2) {
                    if (TextUtils.equals(model.getmFriend().getFid(), member.getFriendId())) {
                        model.setAlreadyMember(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置群成员列表，用于删除群成员
     */
    public void setMembers4Delte(String gid) {
        List<MGroupMember> members = MGroupMemberService.getInstance().findAll(gid);
        friendList.clear();
        Set<String> letters = new HashSet<>();
        // 自己在群内的成员信息，用于判断权限
        MGroupMember meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        for (MGroupMember member : members) {
            // 自已不可删自已
            if (TextUtils.equals(member.getMid(), UserInfoBean.getId())) {
                continue;
            }
            // 群主不可被删
            if (member.getGrade() == 1) {
                continue;
            }
            // 自己不是群主时，不可删除管理员
            if (meMember.getGrade() != 1) {
                if (member.getGrade() == 2) {
                    continue;
                }
            }

            // The header letter is the first character of the pinyin of the name's first
            // character, uppercased. For example, a name starting with 张 goes under "Z".
            String letter = String.valueOf(Pinyin.toPinyin(member.getName().charAt(0)).toCharArray()[0]).toUpperCase();
            if (!letters.contains(letter)) {
                letters.add(letter);
                // 添加分组信息
                friendList.add(FriendMoedl4Group.buildLetterModel(letter));
            }
            // 添加成员信息
            friendList.add(FriendMoedl4Group.buildMemberModel(member));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the friend ids of rows that are checked and not already members, in list order. It
     * returns an empty list when nothing is selected.
     */
    public List<String> getMemberList() {
        List<String> member = new ArrayList<>();
        for (int i = 0; i < friendList.size(); i++) {
            FriendMoedl4Group model = friendList.get(i);
            if (model.isChecked()) {
                if (!model.isAlreadyMember()) {
                    member.add(model.getFriendId());
                }
            }
        }
        return member;
    }

    //取消选中
    public void removeMember(MFriend friend) {
        // Unchecks the matching type-2 rows and redraws only those that were checked. It does not
        // call the member listener, so the activity must update its own selection.
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getType() == 2) {
                if (TextUtils.equals(friendList.get(i).getmFriend().getFid(), friend.getFid())) {
                    if (friendList.get(i).isChecked()) {
                        friendList.get(i).setChecked(false);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
