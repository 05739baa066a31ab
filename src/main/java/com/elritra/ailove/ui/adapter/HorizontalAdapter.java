/*
 * Holds the members chosen for a new group, shown in a horizontal list. addMember appends a friend
 * and refreshes the list. removeMember deletes the first entry with the same fid and tells the
 * group-creation listener, so the full friend list can update. Each row's holder gets a callback
 * that removes that friend and notifies the listener.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.adapter.holder.UserHolder;
import com.oem.wyl8t8s.R;

import java.util.LinkedList;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter {
      /**
       * The same list object that getMemberList returns, so callers see the current members as
       * they change.
       */
      List<MFriend> list;
    private Activity activity;
    private CreatGroupWithNameActivity.IGetMemberListener mMemberChangeListener;

    public HorizontalAdapter(Activity context, CreatGroupWithNameActivity.IGetMemberListener memberChangeListener) {
        this.activity = context;
        list = new LinkedList<>();
        mMemberChangeListener = memberChangeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new UserHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_creat_group, null),activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int i) {
        if (recyclerViewHolder instanceof UserHolder) {
            ((UserHolder)recyclerViewHolder).setData(list.get(i), new onMemberChangeLitener() {
                @Override
                public void remove(MFriend friend) {
                    removeMember(friend);
                    mMemberChangeListener.notifyAllFriendList(friend);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 获取成员集合
     */
    public List<MFriend> getMemberList() {
        // Returns the live list, not a copy.
        return list;
    }


    /**
     * 添加一位成员
     */
    public void addMember(MFriend mFriend) {
        // There is no duplicate check: adding a friend already present adds a second row with the
        // same fid.
        list.add(mFriend);
        notifyDataSetChanged();
    }

    /**
     * 移除一位成员
     */
    public void removeMember(MFriend mFriend) {
        if (list.size()>0) {
            for (int i =0;i<list.size();i++) {
                // Matching is by fid, not by object identity, and stops at the first match.
                if (TextUtils.equals(list.get(i).getFid(), mFriend.getFid())) {
                    list.remove(i);
                    mMemberChangeListener.notifyAllFriendList(mFriend);
                    // Uses the index the item had before removal, so the rows after it shift up by
                    // one.
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    public interface onMemberChangeLitener{
        void remove(MFriend friend);
    }
}
