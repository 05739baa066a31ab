/*
 * Shows the media attached to a post as a list of image tiles, each loaded with Glide into one
 * NineImageHolder. A media item of type Insert becomes an add tile with a fixed icon and no delete
 * button. Every other item is loaded from its Uri and shows a delete button. Taps go to the
 * optional OnClickListener set through setOnClickListener: the tile body reports an insert or
 * image click, and the delete button reports removal together with the row's position.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.oem.wyl8t8s.R;

import java.util.List;

public class FriendPostNineImageAdapter extends RecyclerView.Adapter<FriendPostNineImageAdapter.NineImageHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<UiFriendPostMedia> mDatas;
    private Context              mContext;
    private OnClickListener mOnClickListener;

    public FriendPostNineImageAdapter(List<UiFriendPostMedia> list, Context context) {
        this.mDatas = list;
        this.mContext = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull @Override
    public NineImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_post_adapter_image_item, parent, false);
        return new NineImageHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull NineImageHolder holder, int position) {
        UiFriendPostMedia media = mDatas.get(position);
        if (media.getMediaType() == UiFriendPostMedia.MediaType.Insert) {
            // The icon is cropped and scaled to a square whose side is the
            // friend_post_expected_size dimension in pixels, so the add tile always has that fixed
            // size.
            int expectSize = mContext.getResources().getDimensionPixelSize(R.dimen.friend_post_expected_size);
            RequestOptions options = new RequestOptions().centerCrop().override(expectSize, expectSize);
            Glide.with(mContext).asBitmap().load(R.mipmap.ic_friend_post_insert).apply(options).into(holder.friendPostIvShow);
            holder.friendPostIvDelete.setVisibility(View.GONE);
        } else {
            // Caches both the source and the resized image on disk and shows the placeholder
            // colour if loading fails. It first draws a thumbnail at one tenth of the target size.
            Glide.with(mContext)
                    .load(media.getUri())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.color.imageload_placeholder_color))
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false in both callbacks lets Glide put the result or the error
                        // drawable into the ImageView itself.
                        @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.friendPostIvShow);
            holder.friendPostIvDelete.setVisibility(View.VISIBLE);
            holder.friendPostIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // This position is the one captured when the row was bound.
                        mOnClickListener.onImageRemove(position);
                    }
                }
            });
        }
        // Set again on every bind because holders are reused, so the lambda checks the media type
        // of the item bound now.
        holder.friendPostLlItemContent.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                if (media.getMediaType() == UiFriendPostMedia.MediaType.Insert) {
                    mOnClickListener.onInsertClick();
                } else {
                    mOnClickListener.onImageClick();
                }
            }
        });
    }

    @Override public long getItemId(int position) {
        // Derives the id from the media object's hashCode; RecyclerView uses it only when stable
        // ids are enabled.
        return mDatas.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class NineImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.friend_post_iv_show)
        ImageView friendPostIvShow;
        @BindView(R.id.friend_post_ll_item_content)
        FrameLayout friendPostLlItemContent;
        @BindView(R.id.friend_post_iv_delete)
        ImageView   friendPostIvDelete;

        public NineImageHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated NineImageHolder_ViewBinding class,
            // which throws if any of the views is missing.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * onImageRemove receives the adapter position of the tile whose delete button was tapped.
     */
    public interface OnClickListener {
        void onInsertClick();

        void onImageClick();

        void onImageRemove(int position);
    }
}
