/*
 * Feeds a RecyclerView of friend-circle rows from a list of UiFriendCircleItem, where each item's
 * feedId picks the row kind: -1 becomes the header, -2 an error row, and any other value a regular
 * post. getItemViewType makes that choice, and onCreateViewHolder inflates the matching layout and
 * holder for it. onBindViewHolder repeats the same check so it can cast the holder and bind it.
 * The activity and click listener given to the constructor are passed to the header and post
 * holders, so clicks inside those rows reach the listener's owner.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elritra.ailove.ui.friend.adapter.viewholder.CircleViewHolder;
import com.elritra.ailove.ui.friend.adapter.viewholder.ErrorHolder;
import com.elritra.ailove.ui.friend.adapter.viewholder.HeaderViewHolder;
import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.oem.wyl8t8s.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @class decription: 朋友圈的适配器
 */
public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; RecyclerView only compares them, so the
     * negative error code works like the others.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_BODY = 1;
    public static final int TYPE_ERROR = -1;

    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private List<UiFriendCircleItem> mDatas;
    private Activity              activity;
    private onItemViewClickListener mOnItemViewClickListener;
    /**
     * Passed only to the header holder's bind call.
     */
    String uid;

    public CircleAdapter(Activity act, List<UiFriendCircleItem> list, onItemViewClickListener onItemViewClickListener, String uid) {
        activity = act;
        this.mDatas = list;
        mOnItemViewClickListener = onItemViewClickListener;
        this.uid = uid;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: feedId -1 gives TYPE_HEAD, -2 gives TYPE_ERROR, and 57 gives TYPE_BODY.
        int feedId = mDatas.get(position).getFeedId();
        if (feedId == -1) {
            return TYPE_HEAD;
        } else if (feedId == -2) {
            return TYPE_ERROR;
        }
        return TYPE_BODY;
    }

    @Override
    public long getItemId(int position) {
        // The header and error rows therefore get ids -1 and -2; RecyclerView uses these ids only
        // when stable ids are enabled.
        return mDatas.get(position).getFeedId();
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
            return new HeaderViewHolder(view, activity, mOnItemViewClickListener);
        }
        if (viewType == TYPE_ERROR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_adapter_item_error, parent, false);
            return new ErrorHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_adapter_item_content, parent, false);
        return new CircleViewHolder(view, activity, mOnItemViewClickListener);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast below relies on onCreateViewHolder having built the holder for this same view
        // type; a mismatch would throw ClassCastException.
        if (getItemViewType(position) == TYPE_HEAD) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind(uid);

        } else if (getItemViewType(position) == TYPE_ERROR) {
            ErrorHolder errorHolder = (ErrorHolder) holder;
            errorHolder.bindData(mDatas.get(position));

        } else {
            CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
            circleViewHolder.bindData(mDatas.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public enum CircleViewType {
        CREATE,
        LIKE,
        UNLIKE,
        COMMENTS,
        DELETE
    }

    /**
     * Callbacks the row holders use to report taps; for post actions, feedId tells which item an
     * action such as LIKE or DELETE came from.
     */
    public interface onItemViewClickListener {
        void onItemViewClick(View view, CircleViewType viewType, int feedId);

        void onFinishActivity();

        void onHeadImageClick();

        void onUserClick(String uid);

        void onCopyTxt(String text);
    }
}
