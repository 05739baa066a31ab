/*
 * Shows the friends tab from local storage and keeps it in step with the server. onCreateView
 * builds the list, the letter index and three LiveDataBus observers, then starts loadFromNet on a
 * background thread. That task writes friends and friend requests to the database and posts update
 * keys, and the observers answer by reloading the adapter from storage. onResume also reloads, so
 * the list reflects the database whenever the tab returns. FriendListItem is the row model, with
 * one type code per row kind.
 */
package com.elritra.ailove.ui.fragment.home;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.friend.FriendNoticeHandler;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.adapter.FriendListAdapter;
import com.oem.wyl8t8s.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contacts tab: friends by letter (FriendListAdapter) with an A-Z index on the right. On
 * creation the friend list and the pending friend requests are fetched from the server and stored;
 * the list is rebuilt on resume and whenever friends or requests change.
 */
public class FriendListFragment extends Fragment {

    /**
     * 26 letters plus "#", each becoming one tap target in the index column.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private FriendListAdapter adapter;
    private RecyclerView list;

    public FriendListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_friend_list, container, false);
        list = root.findViewById(R.id.rv_friend_list);
        // Default layout params are overridden so rows created without their own params fill the
        // list's width.
        list.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter = new FriendListAdapter(this);
        list.setAdapter(adapter);
        LinearLayout index = root.findViewById(R.id.ll_friend_letter_index);
        for (int i = 0; i < LETTERS.length(); i++) {
            TextView letter = new TextView(getContext());
            letter.setText(String.valueOf(LETTERS.charAt(i)));
            letter.setTextSize(11);
            letter.setGravity(Gravity.CENTER);
            // The tapped letter goes to the adapter's getListPosition, and the row at that
            // position is scrolled to the top with no offset.
            letter.setOnClickListener(v -> ((LinearLayoutManager) list.getLayoutManager())
                    .scrollToPositionWithOffset(adapter.getListPosition(((TextView) v).getText().toString()), 0));
            index.addView(letter);
        }
        // One observer serves all three keys, so any friend, friend-list or request change reloads
        // the whole list.
        Observer<String> reload = s -> refresh();
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name(), String.class).observe(this, reload);
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_UPDATE.name(), String.class).observe(this, reload);
        LiveDataBus.get().with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name(), String.class).observe(this, reload);
        // A server fetch starts on each view creation, and its results reach the list through the
        // observers.
        loadFromNet();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // The adapter is null until onCreateView has run; reload re-reads the data and
        // notifyDataSetChanged redraws every row.
        if (adapter != null) {
            adapter.reload();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the server's friends (a stored friend the server no longer lists stops being one)
     * and the requests not stored yet, then posts M_FRIEND_LIST_UPDATE, and M_ROOM_LIST_UPDATE for
     * the conversation rows that show a friend's name.
     */
    private void loadFromNet() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getFriendList();
                Command command = feature.getResponse();
                // No response, or a false "result", ends the task before anything is written.
                if (!feature.hasResponse() || !command.getBooleanParam("result")) {
                    return false;
                }
                Set<String> ids = new HashSet<>();
                for (Object item : command.getParam("list", List.class)) {
                    Map map = (Map) item;
                    String fid = MapUtils.getString(map, "id");
                    // A stored friend is updated in place, so its other stored fields are kept; an
                    // unknown id gets a new record.
                    MFriend friend = MFriendService.getInstance().find(fid);
                    if (friend == null) {
                        friend = new MFriend();
                        friend.setFid(fid);
                    }
                    friend.setNickname(MapUtils.getString(map, "nickname"));
                    friend.setAvatar(MapUtils.getString(map, "avatar"));
                    friend.setFeedimage(MapUtils.getString(map, "feedimg"));
                    String alias = MapUtils.getString(map, "alias");
                    // A missing or empty alias is stored as null, so "" becomes null and "Mum" is
                    // kept.
                    friend.setAlias(alias == null || alias.isEmpty() ? null : alias);
                    friend.setIsFriend(true);
                    MFriendService.getInstance().save(friend, false);
                    ids.add(fid);
                }
                // Friends missing from the server list are kept but marked as not friends. For
                // example, stored A, B and C with server A and C leaves B with isFriend false.
                for (MFriend friend : MFriendService.getInstance().findAll()) {
                    if (!ids.contains(friend.getFid())) {
                        friend.setIsFriend(false);
                        MFriendService.getInstance().save(friend, false);
                    }
                }
                // These are the fromIds of requests already stored for the signed-in user; server
                // requests from those senders are skipped, so repeated fetches do not store them
                // again.
                Set<String> stored = new HashSet<>();
                for (MNewFriend request : MOEApplication.application.getDaoSession().getMNewFriendDao().queryBuilder()
                        .where(MNewFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId())).list()) {
                    stored.add(request.getFromId());
                }
                for (Object item : command.getParam("requests", List.class)) {
                    Map map = (Map) item;
                    if (!stored.contains(MapUtils.getString(map, "fromId"))) {
                        FriendNoticeHandler.saveRequest(MapUtils.getString(map, "fromId"), MapUtils.getString(map, "name"),
                                MapUtils.getString(map, "avatar"), MapUtils.getString(map, "content"));
                    }
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                // onSuccess ignores the result and posts both keys for true and false alike.
                LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name()).postValue("");
                LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue("");
            }
        });
    }

    /**
     * One row of the contact list: 0 a letter header, 1 a friend, 2 the head row (search, groups,
     * new friends), 3 the friend count at the bottom.
     */
    public static class FriendListItem {

        /**
         * The letter is set only on letter and friend rows, and the friend only on friend rows;
         * head and bottom rows carry neither.
         */
        private final int type;
        private final String firstLetter;
        private final MFriend friend;

        /**
         * The constructor is private, so rows are made only through the four factories, each of
         * which pairs a type with the fields it needs.
         */
        private FriendListItem(int type, String firstLetter, MFriend friend) {
            this.type = type;
            this.firstLetter = firstLetter;
            this.friend = friend;
        }

        public static FriendListItem buildHeadItem() {
            return new FriendListItem(2, null, null);
        }

        public static FriendListItem buildLetter(String letter) {
            return new FriendListItem(0, letter, null);
        }

        public static FriendListItem build(MFriend friend) {
            // A friend row takes its letter from the friend itself, so the friend must be
            // non-null.
            return new FriendListItem(1, friend.getFirstLetter(), friend);
        }

        public static FriendListItem buildBottem() {
            return new FriendListItem(3, null, null);
        }

        public int getType() {
            return type;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public MFriend getFriend() {
            return friend;
        }
    }
}
