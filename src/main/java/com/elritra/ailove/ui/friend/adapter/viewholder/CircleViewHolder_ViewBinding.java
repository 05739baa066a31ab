/*
 * Links CircleViewHolder's view fields to the views inside a row, and clears them again. The
 * constructor looks up each field's id in the source view and assigns it, and unbind sets every
 * one of those fields back to null. unbind works only once per binding object.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.ui.friend.widgets.CommentListView;
import com.elritra.ailove.ui.friend.widgets.ExpandTextView;
import com.elritra.ailove.ui.friend.widgets.MultiImageView;
import com.elritra.ailove.ui.friend.widgets.PraiseListView;
import com.oem.wyl8t8s.R;

public class CircleViewHolder_ViewBinding implements Unbinder {
  private CircleViewHolder target;

  /**
   * Each lookup throws, naming the field, if the id is missing from the row or its view is not of
   * the expected class, so the layout must contain all eleven views.
   */
  @UiThread
  public CircleViewHolder_ViewBinding(CircleViewHolder target, View source) {
    this.target = target;

    target.ivFriendAdapterItemContentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_adapter_item_content_avatar, "field 'ivFriendAdapterItemContentAvatar'", ImageView.class);
    target.tvFriendAdapterItemContentName = Utils.findRequiredViewAsType(source, R.id.tv_friend_adapter_item_content_name, "field 'tvFriendAdapterItemContentName'", TextView.class);
    target.etvFriendAdapterItemContentMsg = Utils.findRequiredViewAsType(source, R.id.etv_friend_adapter_item_content_msg, "field 'etvFriendAdapterItemContentMsg'", ExpandTextView.class);
    target.mIvFriendAdapterItemContentImage = Utils.findRequiredViewAsType(source, R.id.miv_friend_adapter_item_content_image, "field 'mIvFriendAdapterItemContentImage'", MultiImageView.class);
    target.tvFriendAdapterItemContentTime = Utils.findRequiredViewAsType(source, R.id.tv_friend_adapter_item_content_time, "field 'tvFriendAdapterItemContentTime'", TextView.class);
    target.tvFriendAdapterItemContentDelete = Utils.findRequiredViewAsType(source, R.id.tv_friend_adapter_item_content_delete, "field 'tvFriendAdapterItemContentDelete'", TextView.class);
    target.ivFriendAdapterItemContentComments = Utils.findRequiredViewAsType(source, R.id.iv_friend_adapter_item_content_comments, "field 'ivFriendAdapterItemContentComments'", ImageView.class);
    target.ivFriendAdapterItemContentLike = Utils.findRequiredViewAsType(source, R.id.iv_friend_adapter_item_content_like, "field 'ivFriendAdapterItemContentLike'", ImageView.class);
    target.praiseListView = Utils.findRequiredViewAsType(source, R.id.praiseListView, "field 'praiseListView'", PraiseListView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", CommentListView.class);
    target.digCommentBody = Utils.findRequiredViewAsType(source, R.id.digCommentBody, "field 'digCommentBody'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of running quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binder no longer holds on to
    // the view holder.
    this.target = null;

    target.ivFriendAdapterItemContentAvatar = null;
    target.tvFriendAdapterItemContentName = null;
    target.etvFriendAdapterItemContentMsg = null;
    target.mIvFriendAdapterItemContentImage = null;
    target.tvFriendAdapterItemContentTime = null;
    target.tvFriendAdapterItemContentDelete = null;
    target.ivFriendAdapterItemContentComments = null;
    target.ivFriendAdapterItemContentLike = null;
    target.praiseListView = null;
    target.commentList = null;
    target.digCommentBody = null;
  }
}
