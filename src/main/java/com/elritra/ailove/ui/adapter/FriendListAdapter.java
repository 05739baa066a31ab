/*
 * Shows the contact list. Rows come from one flat list of items: the items built first and last,
 * and in between the friends from the local friend store, each group headed by a first-letter
 * header. reload rebuilds that list, and each item's type (0 to 3) picks the letter, friend,
 * action-row or footer holder. The friend and action-row holders load their own data when bound;
 * the friend holder reads the list by adapter position, so the list must match the rows last
 * reported to the RecyclerView. getListPosition maps a letter to the row of its header, for
 * example to scroll to it.
 */
package com.elritra.ailove.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.GroupListActivity;
import com.elritra.ailove.ui.activity.NewFriendListActivity;
import com.elritra.ailove.ui.activity.SearchFriendActivity;
import com.elritra.ailove.ui.activity.SearchLoaclFriendActivity;
import com.elritra.ailove.ui.fragment.home.FriendListFragment;
import com.elritra.ailove.ui.fragment.home.model.LetterHolder;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FriendListAdapter extends RecyclerView.Adapter {
    /**
     * Flat row model: the item at index i is the row at adapter position i.
     */
    private List<FriendListFragment.FriendListItem> list = new ArrayList<>();
    private Fragment fragment;
    /**
     * Number of friends found by the last reload. The footer shows it; headers and fixed rows are
     * not counted.
     */
    private int count;

    public FriendListAdapter(Fragment fragment) {
        this.fragment = fragment;
        reload();
    }

    /**
     * reload replaces the list but does not notify the RecyclerView, so a caller that reloads
     * after creation must notify for the change to show.
     */
    public void reload() {
        list = new ArrayList();
        list.add(FriendListFragment.FriendListItem.buildHeadItem());
        // Letters that already have a header. A header is added only the first time a letter
        // appears, in the order findAll returns friends. For friends A1, B1, A2 the rows are:
        // header A, A1, header B, B1, A2.
        Set<String> seenLetters = new HashSet<>();
        List<MFriend> modelList = MFriendService.getInstance().findAll();
        count = modelList.size();
        for (MFriend model : modelList) {
            String firstLetter = model.getFirstLetter();
            if (!seenLetters.contains(firstLetter)) {
                seenLetters.add(firstLetter);
                list.add(FriendListFragment.FriendListItem.buildLetter(firstLetter));
            }
            list.add(FriendListFragment.FriendListItem.build(model));
        }
        list.add(FriendListFragment.FriendListItem.buildBottem());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new LetterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_letter, null));
                break;
            case 1:
                viewHolder = new FriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, null));
                break;
            case 2:
                viewHolder = new AddNewFriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend_contact_list, null));
                break;
            case 3:
                viewHolder = new BottemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_count, null));
                break;
            default:

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class. Only the letter and footer holders get data passed in
        // from here.
        if (holder instanceof FriendHolder) {
            ((FriendHolder) holder).setData();
        } else if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).setData(list.get(position).getFirstLetter());
        } else if (holder instanceof AddNewFriendHolder) {
            ((AddNewFriendHolder) holder).setData();
        } else if (holder instanceof BottemHolder) {
            ((BottemHolder) holder).setData(count);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item type decides which holder onCreateViewHolder builds for this row.
        return list.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Scans the list from the top for the letter header whose letter equals the argument. Example:
     * for rows [top item, header A, A1, header B], "B" returns 3.
     */
    public int getListPosition(String letters) {
        for (int i = 0; i < list.size(); i++) {
            FriendListFragment.FriendListItem item = list.get(i);
            // type 0 is a letter header
            if (item.getType() == 0) {
                if (TextUtils.equals(letters, item.getFirstLetter())) {
                    return i;
                }
            }
        }
        // With no matching header, for example a letter no friend has, the result is 0, the first
        // row.
        return 0;
    }

    class FriendHolder extends RecyclerView.ViewHolder {
        ImageView mIvUAvatar;
        TextView mTvUName;
        RelativeLayout mLlRoot;

        public FriendHolder(@NonNull View itemView) {
            super(itemView);
            mIvUAvatar = itemView.findViewById(R.id.iv_avatar_contact_item);
            mTvUName = itemView.findViewById(R.id.tv_uname_contact_item);
            mLlRoot = itemView.findViewById(R.id.ll_root_contact_item);
        }

        public void setData() {
            // Reads the friend through getAdapterPosition, not through the position passed to
            // onBindViewHolder.
            MFriend mFriend = list.get(getAdapterPosition()).getFriend();
            Log.i("MOE_FRIEND", "mFriend: " + mFriend);
            String url = MConstant.getUserHeadUrl(mFriend.getAvatar());
            // The tag holds the last avatar URL requested for this view, so rebinding with the
            // same URL does not start another load.
            if (!url.equals(mIvUAvatar.getTag(R.id.glideid))) {
                mIvUAvatar.setTag(R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(fragment, url, mIvUAvatar);
            }
            String name;
            // Without an alias only the nickname is shown. Otherwise both are shown: alias "Bob"
            // and nickname "bobby" give "Bob (bobby)".
            if (mFriend.getAlias() == null) {
                name = mFriend.getNickname();
            } else {
                name = mFriend.getAlias() + " (" + mFriend.getNickname() + ")";
            }
            mTvUName.setText(name);
            // throttleFirst keeps only the first click in each 1000 ms, so a double tap opens the
            // detail screen once.
            RxView.clicks(mLlRoot)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> FriendDetailActivity.open(itemView.getContext(), mFriend.getFid()));
        }
    }

    /**
     * The fixed action row. Its click targets do not depend on data, so they are set once in the
     * constructor.
     */
    class AddNewFriendHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_root_search_friend_item)
        LinearLayout llRootSearchFriendItem;
        @BindView(R.id.ll_root_my_group_item)
        LinearLayout llRootMyGroupItem;
        @BindView(R.id.ll_root_create_group_item)
        LinearLayout llRootCreateGroupItem;
        @BindView(R.id.ll_root_add_friend_item)
        LinearLayout llRootAddFriendItem;
        @BindView(R.id.ll_root_new_friend_item)
        LinearLayout llRootNewFriendItem;
        @BindView(R.id.tv_new_friend_count)
        TextView mTvNewFriendCount;


        public AddNewFriendHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before the listeners are set, because the fields stay null until it binds
            // them.
            ButterKnife.bind(this, itemView);
            llRootAddFriendItem.setOnClickListener(v -> SearchFriendActivity.open(itemView.getContext()));
            llRootCreateGroupItem.setOnClickListener(v -> CreatGroupWithNameActivity.open(itemView.getContext()));
            llRootMyGroupItem.setOnClickListener(v -> GroupListActivity.open(itemView.getContext()));
            llRootSearchFriendItem.setOnClickListener(v -> SearchLoaclFriendActivity.open(itemView.getContext()));
            llRootNewFriendItem.setOnClickListener(v -> NewFriendListActivity.open(itemView.getContext()));
        }

        public void setData() {
            // With zero unread requests the badge becomes INVISIBLE, which keeps its space in the
            // layout.
            long count = MNewFriendService.getInstance().findUnreadCount();
            mTvNewFriendCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            mTvNewFriendCount.setText(String.valueOf(count));
        }
    }

    class BottemHolder extends RecyclerView.ViewHolder {
        TextView mTvCount;

        public BottemHolder(@NonNull View itemView) {
            super(itemView);
            mTvCount = itemView.findViewById(R.id.tv_friend_count_item);
        }

        public void setData(int count) {
            // Example: a count of 12 sets "12位联系人". With no friends the text is left as it is.
            if (count > 0) {

                mTvCount.setText(count + "位联系人");
            }
        }
    }


}
