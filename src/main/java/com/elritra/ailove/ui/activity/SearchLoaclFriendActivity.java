/*
 * Shows the locally stored friends in a vertical list and filters them by name as the user types
 * in the search box. Tapping a row opens that friend's chat room through MainActivity.open4Room.
 * onCreate builds the RecyclerView and adapter and registers the activity as the text watcher.
 * onStart then fills the adapter with every friend from MFriendService, and afterTextChanged swaps
 * in either all friends or the name matches. The adapter's list is the state shared by these
 * callbacks and the row holders, which read it by adapter position when they bind.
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

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchLoaclFriendActivity
        extends BaseActivity implements TextWatcher {

    private RecyclerView mRvFriendList;
    /**
     * Created in onCreate; onStart and afterTextChanged both replace its list, so they depend on
     * onCreate having run first.
     */
    private SelectFriendAdapter friendAdapter;

    /**
     * Starts the activity with no extras, since nothing here reads the intent.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, SearchLoaclFriendActivity.class));
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_select_friend;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择好友");
        initTitleWithNoMoreBtn();

        mRvFriendList = findViewById(R.id.rv_all_friends_select);
        // Overrides the default layout params so that a row view without its own params fills the
        // list's width and wraps its height. Rows inflated with a null parent in
        // onCreateViewHolder arrive without params, so this is what sizes them.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRvFriendList.setLayoutManager(layoutManager);
        EditText edit = findViewById(R.id.edit_search_4_trans_msg);
        edit.addTextChangedListener(this);
        friendAdapter = new SelectFriendAdapter(this);
        mRvFriendList.setAdapter(friendAdapter);


    }

    @Override protected void onStart() {
        super.onStart();
        // Reloads from the database on every start, so friends changed while the activity was
        // stopped appear when it returns. notifyDataSetChanged is needed because setList only
        // swaps the reference.
        List<MFriend> allFriends = MFriendService.getInstance().findAll();
        friendAdapter.setList(allFriends);
        friendAdapter.notifyDataSetChanged();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty box restores the full list instead of searching for an empty name. Any other
        // text, even a single space, goes to findListByName.
        if (editable.toString().length() == 0) {
            List<MFriend> allFriends = MFriendService.getInstance().findAll();
            friendAdapter.setList(allFriends);
        } else {
            List<MFriend> listByName = MFriendService.getInstance().findListByName(editable.toString());
            friendAdapter.setList(listByName);
        }
        // Redraws all rows after either branch, because setList itself does not notify the view.
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the current friend list and binds each row through FriendItemHolder.setData, which
     * reads the list itself rather than using the position argument.
     */
    private class SelectFriendAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private ArrayList<MFriend> list;

        public SelectFriendAdapter(Context context) {
            mContext = context;
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater  layoutInflater = LayoutInflater.from(mContext);
            // A null parent means the row layout's own width and height are not applied, leaving
            // sizing to the layout manager's default params.
            View            inflate        = layoutInflater.inflate(R.layout.item_friend, null);
            return new FriendItemHolder(inflate);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            FriendItemHolder holder = (FriendItemHolder) viewHolder;
            holder.setData();

        }

        @Override public int getItemCount() {
            // A null list, as before onStart has run, yields zero rows, so setData is never
            // reached with no data.
            return list == null ? 0 : list.size();
        }

        public void setList(List<MFriend> list) {
            // Stores the given list by reference and casts it to ArrayList; callers must call
            // notifyDataSetChanged afterwards for the view to change.
            this.list = (ArrayList<MFriend>) list;
        }

        private class FriendItemHolder extends RecyclerView.ViewHolder {

            private ImageView mIvHeadImg;
            private TextView  mTvName;
            private View      mRoot;

            public FriendItemHolder(@NonNull View itemView) {
                super(itemView);
                mIvHeadImg = itemView.findViewById(R.id.iv_friend_img);
                mTvName = itemView.findViewById(R.id.tv_friend_name);
                mRoot = itemView.findViewById(R.id.rl_friend_item_root);
            }

            public void setData() {
                // getAdapterPosition gives this holder's current index in list, for example 2 when
                // it shows the third friend.
                MFriend mFriend = list.get(getAdapterPosition());
                mTvName.setText(MConstant.getShowName(mFriend));
                String userHeadUrl = MConstant.getUserHeadUrl(mFriend.getAvatar());
                // The glideid tag remembers the last URL loaded into this ImageView. A recycled
                // holder rebound to a row with the same avatar URL skips the load, while a
                // different URL replaces the tag and starts a new load.
                if (!userHeadUrl.equals(mIvHeadImg.getTag(R.id.glideid))) {
                    mIvHeadImg.setTag(R.id.glideid, userHeadUrl);
                    ImageLoad.loadRoundCornerAvatar(SearchLoaclFriendActivity.this, userHeadUrl, mIvHeadImg);
                }
                // throttleFirst passes the first click and drops further clicks for one second.
                // Taps at 0 ms, 400 ms and 1200 ms therefore open the room twice, at 0 and 1200
                // ms.
                RxView.clicks(mRoot).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(unit -> {
                    //跳转到聊天室
                    MainActivity.open4Room(
                            SearchLoaclFriendActivity.this,
                            mFriend.getFid()
                    );
                });
            }
        }
    }
}
