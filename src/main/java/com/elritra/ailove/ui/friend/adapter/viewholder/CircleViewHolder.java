/*
 * Fills one recycled row of the friend-circle list with a post. bindData reads the post's text,
 * time, likes, comments and media, and takes the author's name and avatar from the local user
 * record when the post belongs to the signed-in user, or from the friend record otherwise. Like,
 * comment, delete, copy and user taps go to the adapter's listener along with the feed id or user
 * id. Media taps are handled here and open a video player or an image pager. Views are set or
 * hidden on every call, because the row still holds the previous post's state.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.activity.ImagePagerActivity;
import com.elritra.ailove.ui.friend.adapter.CircleAdapter;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleComment;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleImage;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleLike;
import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.elritra.ailove.ui.friend.utils.UrlUtils;
import com.elritra.ailove.ui.friend.widgets.CommentListView;
import com.elritra.ailove.ui.friend.widgets.ExpandTextView;
import com.elritra.ailove.ui.friend.widgets.MultiImageView;
import com.elritra.ailove.ui.friend.widgets.PraiseListView;
import com.elritra.ailove.utils.DateUtils;
import com.mm.video.VideoApp;
import com.mm.video.VideoPlayScaleActivity;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

public class CircleViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_friend_adapter_item_content_avatar)
    ImageView ivFriendAdapterItemContentAvatar;
    @BindView(R.id.tv_friend_adapter_item_content_name)
    TextView tvFriendAdapterItemContentName;
    @BindView(R.id.etv_friend_adapter_item_content_msg)
    ExpandTextView etvFriendAdapterItemContentMsg;
    @BindView(R.id.miv_friend_adapter_item_content_image)
    MultiImageView mIvFriendAdapterItemContentImage;
    @BindView(R.id.tv_friend_adapter_item_content_time)
    TextView tvFriendAdapterItemContentTime;
    @BindView(R.id.tv_friend_adapter_item_content_delete)
    TextView tvFriendAdapterItemContentDelete;
    @BindView(R.id.iv_friend_adapter_item_content_comments)
    ImageView ivFriendAdapterItemContentComments;
    @BindView(R.id.iv_friend_adapter_item_content_like)
    ImageView ivFriendAdapterItemContentLike;
    @BindView(R.id.praiseListView)
    PraiseListView praiseListView;
    @BindView(R.id.commentList)
    CommentListView commentList;
    @BindView(R.id.digCommentBody)
    LinearLayout digCommentBody;


    /**
     * Supplied by the adapter and expected to be non-null: the comment, like and delete handlers
     * call it without a check.
     */
    private CircleAdapter.onItemViewClickListener mOnItemViewClickListener;
    /**
     * Context for starting the video player and for its shared-element or fade transition.
     */
    private Activity activity;

    public CircleViewHolder(View itemView, Activity activity, CircleAdapter.onItemViewClickListener mOnItemViewClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.mOnItemViewClickListener = mOnItemViewClickListener;

    }


    public void bindData(final UiFriendCircleItem item) {
        final String userId = item.getUserId();

        final String content = item.getContent();
        final long publishTime = item.getCreateTime();
        final List<UIFriendCircleLike> likes = item.getLikes();
        final List<UIFriendCircleComment> comments = item.getComments();
        // Null and empty lists are treated the same; when both flags are false, the whole
        // likes-and-comments block is hidden further down.
        boolean hasLike = item.getLikes()!=null && !item.getLikes().isEmpty();
        boolean hasComment = item.getComments()!=null && !item.getComments().isEmpty();
        // The like icon is set on every bind, because a recycled row may still show the liked
        // state of another post.
        if(item.isLiked())
        {
            ivFriendAdapterItemContentLike.setImageResource(R.mipmap.ic_friend_like_selected);
        }
        else
        {
            ivFriendAdapterItemContentLike.setImageResource(R.mipmap.ic_friend_like_normal);
        }

        ivFriendAdapterItemContentComments.setOnClickListener(view -> mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.COMMENTS, item.getFeedId()));
        // LIKE or UNLIKE is chosen from item.isLiked() at the moment of the tap, not at bind time.
        // The icon does not change here; it changes only on a later bindData with the updated
        // item.
        ivFriendAdapterItemContentLike.setOnClickListener(view -> {

            if(item.isLiked())
            {
                mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.UNLIKE, item.getFeedId());
            }
            else
            {
                mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.LIKE, item.getFeedId());
            }

        });


        // Own posts take the name and avatar from the single record that MUserService.find()
        // returns, with no id, and also show the delete button.
        if (UserInfoBean.getId().equals(item.getUserId())) {
            MUser user = MUserService.getInstance().find();
            if (user != null) {
                String avatar = MConstant.getUserHeadUrl(user.getAvatar());

                String name = user.getNickname();

                // The glideid tag holds the URL last loaded into this ImageView, so an unchanged
                // avatar is not requested again on rebind. The tag is set before loading; after
                // clearAuthor it is null, so any URL triggers a load.
                if(!avatar.equals(ivFriendAdapterItemContentAvatar.getTag(R.id.glideid)))
                {
                    ivFriendAdapterItemContentAvatar.setTag(R.id.glideid, avatar);

                    // The corner radius is 10 pixels, and disk caching keeps both the source image
                    // and the transformed result.
                    Glide.with(itemView.getContext()).load(avatar)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.color.bg_no_photo)
                                    .skipMemoryCache(false))
                            .into(ivFriendAdapterItemContentAvatar);
                }


                tvFriendAdapterItemContentName.setText(name);

            } else {
                clearAuthor();
            }
            tvFriendAdapterItemContentDelete.setVisibility(View.VISIBLE);
        } else {
            // Without a friend record, the name and avatar are cleared.
            MFriend friend = MFriendService.getInstance().find(userId);
            if (friend != null) {
                String avatar = MConstant.getUserHeadUrl(friend.getAvatar());
                // A non-null alias wins over the nickname, even when the alias is an empty string.
                String name =  friend.getAlias() == null ? friend.getNickname() : friend.getAlias();
                if(!avatar.equals(ivFriendAdapterItemContentAvatar.getTag(R.id.glideid)))
                {
                    ivFriendAdapterItemContentAvatar.setTag(R.id.glideid, avatar);
                    Glide.with(itemView.getContext()).load(avatar)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.color.bg_no_photo)
                                    .skipMemoryCache(false))
                            .into(ivFriendAdapterItemContentAvatar);
                }


                tvFriendAdapterItemContentName.setText(name);

            } else {
                clearAuthor();
            }
            // Set in both branches, because a recycled row may last have shown one of the user's
            // own posts with the button visible.
            tvFriendAdapterItemContentDelete.setVisibility(View.GONE);
        }


        tvFriendAdapterItemContentName.setOnClickListener(view -> {
            if (mOnItemViewClickListener != null) {
                mOnItemViewClickListener.onUserClick(item.getUserId());
            }
        });

        ivFriendAdapterItemContentAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onUserClick(item.getUserId());
                }
            }
        });
        //设置时间
        tvFriendAdapterItemContentTime.setText(DateUtils.transportTime(publishTime));

        //设置文字
        if (!TextUtils.isEmpty(content)) {
            // The expanded state lives on the item. setExpand restores it, and statusChange writes
            // it back, so it survives recycling.
            etvFriendAdapterItemContentMsg.setExpand(item.isExpand());
            etvFriendAdapterItemContentMsg.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void onCopyClick(String content) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onCopyTxt(content);
                    }
                }

                @Override
                public void statusChange(boolean isExpand) {
                    item.setExpand(isExpand);
                }
            });
            // When content is empty, this is skipped and the view keeps the old text, but it is
            // hidden just below.
            etvFriendAdapterItemContentMsg.setText(UrlUtils.formatUrlString(content));
        }
        etvFriendAdapterItemContentMsg.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        //设置删除按钮
        tvFriendAdapterItemContentDelete.setOnClickListener(view -> mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.DELETE, item.getFeedId()));
        //评论或者赞
        //判断有没有评论或者赞
        if (hasComment) {
            // Tapping a comment does nothing; only the user names inside it forward to
            // onUserClick.
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }

                @Override
                public void onUserClick(String userId) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onUserClick(userId);
                    }
                }
            });
            // A long press copies that comment's text. position indexes comments, the same list
            // passed to setDatas.
            commentList.setOnItemLongClickListener(position -> {
                if (mOnItemViewClickListener != null) {
                    UIFriendCircleComment comment = comments.get(position);
                    mOnItemViewClickListener.onCopyTxt(comment.getContent());
                }
            });
            // Listeners are attached before the data is handed over.
            commentList.setDatas(comments);
            commentList.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.GONE);
        }
        if (hasLike) {
            // position indexes likes, the same list passed to setDatas, so the tapped like maps to
            // its userId.
            praiseListView.setOnItemClickListener(position -> {
                UIFriendCircleLike like = likes.get(position);
                if(mOnItemViewClickListener!=null)
                {
                    mOnItemViewClickListener.onUserClick(like.getUserId());
                }

            });
            praiseListView.setDatas(likes);
            praiseListView.setVisibility(View.VISIBLE);
        } else {
            praiseListView.setVisibility(View.GONE);
        }
        //判断有没有评论或者赞
        if (!hasLike && !hasComment) {
            digCommentBody.setVisibility(View.GONE);
        } else {
            digCommentBody.setVisibility(View.VISIBLE);
        }


        final List<UIFriendCircleImage> pics = item.getImages();

        // The tag is the string form of the list's hashCode, which for a java.util.List is built
        // from its elements. For example, an empty list hashes to 1. If the previous post bound
        // here also had an empty list, the tag already reads "1", and both setList and the
        // visibility change are skipped. pics must not be null here.
        String tag  = String.valueOf(pics.hashCode());

        if(!tag.equals(mIvFriendAdapterItemContentImage.getTag()))
        {
            mIvFriendAdapterItemContentImage.setTag(tag);

            if(pics.size() > 0)
            {
                mIvFriendAdapterItemContentImage.setVisibility(View.VISIBLE);

                mIvFriendAdapterItemContentImage.setList(pics);
            }
            else
            {
                mIvFriendAdapterItemContentImage.setVisibility(View.GONE);
            }
        }


        // Replaced on every bind, so the handler always closes over the current pics.
        mIvFriendAdapterItemContentImage.setOnItemClickListener((v, position) -> {

            // The tapped child view must carry the media URL in its glideid tag; that string
            // decides between video and image.
            String url = v.getTag(R.id.glideid).toString();

            if(VideoApp.isVideo(url))
            {
                Intent intent = new Intent(activity, VideoPlayScaleActivity.class);

                // The player gets the URL passed through MConstant.getImgUrl, while the pager
                // below receives the getUrl() values unchanged.
                intent.putExtra("video_url", MConstant.getImgUrl(url));

                intent.putExtra("TRANSITION", true);

                // Scene transitions need API 21 or later. The shared element is the whole
                // multi-image view, not the tapped cell, under the name IMG_TRANSITION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    //  动画
                    Pair pair=new Pair(mIvFriendAdapterItemContentImage,"IMG_TRANSITION");
                    ActivityOptionsCompat optionsCompat= ActivityOptionsCompat.makeSceneTransitionAnimation(activity,pair);

                    ActivityCompat.startActivity(activity,intent,optionsCompat.toBundle());
                }
                else
                {
                    // On older versions the player starts normally, and fade animations stand in
                    // for the shared-element transition.
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.kk.state.R.anim.abc_fade_in, com.kk.state.R.anim.abc_fade_out);
                }

            }
            else
            {
                // The tapped cell's measured size is passed along as the ImageSize for the pager.
                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());

                List<String> photoUrls = new ArrayList<>();

                // Every entry of the post goes into the list, so position keeps pointing at the
                // tapped entry.
                for(UIFriendCircleImage image : pics)
                {
                    photoUrls.add(image.getUrl());
                }

                ImagePagerActivity.startImagePagerActivity(itemView.getContext(), photoUrls, position, imageSize);
            }


        });
    }

    /**
     * No record to show: the name and avatar this recycled view kept from its last item are
     * cleared.
     */
    private void clearAuthor() {
        tvFriendAdapterItemContentName.setText("");
        // A null tag makes the next bind load whatever avatar URL it gets, even one equal to the
        // URL shown before.
        ivFriendAdapterItemContentAvatar.setTag(R.id.glideid, null);
        // Cancels any pending request, so a late avatar load cannot replace the placeholder set
        // next.
        Glide.with(itemView.getContext()).clear(ivFriendAdapterItemContentAvatar);
        ivFriendAdapterItemContentAvatar.setImageResource(R.color.bg_no_photo);
    }
}
