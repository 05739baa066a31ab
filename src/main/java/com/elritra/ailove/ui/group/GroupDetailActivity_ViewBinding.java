/*
 * Binds the views of the group detail layout into the fields of a GroupDetailActivity, and sends
 * taps on ten of those views to the activity's handler methods. The constructor finds every
 * required view by id from a source view and casts it to the field's declared type. For each
 * clickable view it also keeps its own reference, so unbind can detach the listener later. unbind
 * reverses the binding: it clears the activity's fields, removes each click listener and drops the
 * stored views. It must follow construction and may run only once per instance.
 */
package com.elritra.ailove.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set in the constructor and cleared on unbind, where a null value
   * marks the bindings as already released.
   */
  private GroupDetailActivity target;

  /**
   * Each of these View fields holds a clicked view apart from the activity's own field, so unbind
   * can still remove its listener after the activity field is nulled; tvAllGroupMembersView has no
   * matching activity field at all.
   */
  private View tvGroupNameView;

  private View rlBarcodeContentView;

  private View tvClearHistMsgsView;

  private View tvQuiteGroupView;

  private View tvDelGroupView;

  private View rlGroupPostContentView;

  private View flSwitchMuteContentView;

  private View flGroupCanNotAddFriendView;

  private View flGroupCanNotChatView;

  private View tvGroupMembersBannedView;

  private View tvAllGroupMembersView;

  /**
   * Uses the window's decor view as the root of every lookup, so ids anywhere in the activity's
   * content are found.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id, or a view of another type, makes ButterKnife's Utils
   * throw an IllegalStateException naming the field from the description string, so layout ids and
   * field types must stay in step.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, cast into the activity field, remembered in
    // this class, then given a listener.
    View view;
    // Display-only views are bound straight into typed fields and get no listener.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.rvGroupDetailList = Utils.findRequiredViewAsType(source, R.id.rv_group_detail_list, "field 'rvGroupDetailList'", RecyclerView.class);
    target.tvGroupIdTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_id_txt, "field 'tvGroupIdTxt'", TextView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.tv_group_id, "field 'tvGroupId'", TextView.class);
    target.tvGroupNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_name_txt, "field 'tvGroupNameTxt'", TextView.class);
    // Found as a plain View first because the same object needs both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'onChangeName'");
    target.tvGroupName = Utils.castView(view, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    tvGroupNameView = view;
    // A DebouncingOnClickListener ignores a second click that comes before it re-enables itself,
    // so a quick double tap runs onChangeName once; the anonymous class captures target, which is
    // why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeName();
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvGroupNoticeTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_notice_txt, "field 'tvGroupNoticeTxt'", TextView.class);
    target.tvGroupAnnounceHint = Utils.findRequiredViewAsType(source, R.id.tv_group_announce_hint, "field 'tvGroupAnnounceHint'", TextView.class);
    target.ivNoticeArrow = Utils.findRequiredViewAsType(source, R.id.iv_notice_arrow, "field 'ivNoticeArrow'", ImageView.class);
    target.ivBarcodeArrow = Utils.findRequiredViewAsType(source, R.id.iv_barcode_arrow, "field 'ivBarcodeArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_barcode_content, "field 'rlBarcodeContent' and method 'onBarCodeOpen'");
    target.rlBarcodeContent = Utils.castView(view, R.id.rl_barcode_content, "field 'rlBarcodeContent'", RelativeLayout.class);
    rlBarcodeContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBarCodeOpen();
      }
    });
    // The switches are bound as fields only; clicks are wired just on the views below that get a
    // listener.
    target.swTop = Utils.findRequiredViewAsType(source, R.id.sw_top, "field 'swTop'", Switch.class);
    target.swMute = Utils.findRequiredViewAsType(source, R.id.sw_mute, "field 'swMute'", Switch.class);
    target.swGroupCanNotAddFriend = Utils.findRequiredViewAsType(source, R.id.sw_group_can_not_add_friend, "field 'swGroupCanNotAddFriend'", Switch.class);
    target.swGroupCanNotChat = Utils.findRequiredViewAsType(source, R.id.sw_group_can_not_chat, "field 'swGroupCanNotChat'", Switch.class);
    target.llGroupOwnnerSetting = Utils.findRequiredViewAsType(source, R.id.ll_group_ownner_setting, "field 'llGroupOwnnerSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_hist_msgs, "field 'tvClearHistMsgs' and method 'onClearMessage'");
    target.tvClearHistMsgs = Utils.castView(view, R.id.tv_clear_hist_msgs, "field 'tvClearHistMsgs'", TextView.class);
    tvClearHistMsgsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearMessage();
      }
    });
    // Quit and delete both go to onViewClicked(View) and pass the tapped view, so the activity
    // tells them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_quite_group, "field 'tvQuiteGroup' and method 'onViewClicked'");
    target.tvQuiteGroup = Utils.castView(view, R.id.tv_quite_group, "field 'tvQuiteGroup'", TextView.class);
    tvQuiteGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_group, "field 'tvDelGroup' and method 'onViewClicked'");
    target.tvDelGroup = Utils.castView(view, R.id.tv_del_group, "field 'tvDelGroup'", TextView.class);
    tvDelGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the two rows above, this calls the no-argument onViewClicked, a separate overload on
    // the activity.
    view = Utils.findRequiredView(source, R.id.rl_group_post_content, "field 'rlGroupPostContent' and method 'onViewClicked'");
    target.rlGroupPostContent = Utils.castView(view, R.id.rl_group_post_content, "field 'rlGroupPostContent'", RelativeLayout.class);
    rlGroupPostContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Taps are taken by this frame, not by swMute; the switch is bound above only as a field.
    view = Utils.findRequiredView(source, R.id.fl_switch_mute_content, "field 'flSwitchMuteContent' and method 'onMute'");
    target.flSwitchMuteContent = Utils.castView(view, R.id.fl_switch_mute_content, "field 'flSwitchMuteContent'", FrameLayout.class);
    flSwitchMuteContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_group_can_not_add_friend, "field 'flGroupCanNotAddFriend' and method 'setCanNotAddFriend'");
    target.flGroupCanNotAddFriend = Utils.castView(view, R.id.fl_group_can_not_add_friend, "field 'flGroupCanNotAddFriend'", FrameLayout.class);
    flGroupCanNotAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCanNotAddFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_group_can_not_chat, "field 'flGroupCanNotChat' and method 'setCanChat'");
    target.flGroupCanNotChat = Utils.castView(view, R.id.fl_group_can_not_chat, "field 'flGroupCanNotChat'", FrameLayout.class);
    flGroupCanNotChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCanChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_members_banned, "field 'tvGroupMembersBanned' and method 'toGroupMembersBanned'");
    target.tvGroupMembersBanned = Utils.castView(view, R.id.tv_group_members_banned, "field 'tvGroupMembersBanned'", TextView.class);
    tvGroupMembersBannedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGroupMembersBanned();
      }
    });
    // Bound for its click only: the activity has no field for this view, so it appears only here
    // and in the listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.tv_all_group_members, "method 'onAllGroupMembers'");
    tvAllGroupMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllGroupMembers();
      }
    });
  }

  /**
   * CallSuper requires a subclass that overrides unbind to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupDetailActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first; the local copy serves for the rest of the method.
    this.target = null;

    // Nulls each field set in the constructor, so the activity holds no views after unbinding;
    // tvAllGroupMembers has no entry because it was never assigned to a field.
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.rvGroupDetailList = null;
    target.tvGroupIdTxt = null;
    target.tvGroupId = null;
    target.tvGroupNameTxt = null;
    target.tvGroupName = null;
    target.ivArrow = null;
    target.tvGroupNoticeTxt = null;
    target.tvGroupAnnounceHint = null;
    target.ivNoticeArrow = null;
    target.ivBarcodeArrow = null;
    target.rlBarcodeContent = null;
    target.swTop = null;
    target.swMute = null;
    target.swGroupCanNotAddFriend = null;
    target.swGroupCanNotChat = null;
    target.llGroupOwnnerSetting = null;
    target.tvClearHistMsgs = null;
    target.tvQuiteGroup = null;
    target.tvDelGroup = null;
    target.rlGroupPostContent = null;
    target.flSwitchMuteContent = null;
    target.flGroupCanNotAddFriend = null;
    target.flGroupCanNotChat = null;
    target.tvGroupMembersBanned = null;

    // Removing the listeners drops the anonymous classes that hold target; only then are the
    // stored views released.
    tvGroupNameView.setOnClickListener(null);
    tvGroupNameView = null;
    rlBarcodeContentView.setOnClickListener(null);
    rlBarcodeContentView = null;
    tvClearHistMsgsView.setOnClickListener(null);
    tvClearHistMsgsView = null;
    tvQuiteGroupView.setOnClickListener(null);
    tvQuiteGroupView = null;
    tvDelGroupView.setOnClickListener(null);
    tvDelGroupView = null;
    rlGroupPostContentView.setOnClickListener(null);
    rlGroupPostContentView = null;
    flSwitchMuteContentView.setOnClickListener(null);
    flSwitchMuteContentView = null;
    flGroupCanNotAddFriendView.setOnClickListener(null);
    flGroupCanNotAddFriendView = null;
    flGroupCanNotChatView.setOnClickListener(null);
    flGroupCanNotChatView = null;
    tvGroupMembersBannedView.setOnClickListener(null);
    tvGroupMembersBannedView = null;
    tvAllGroupMembersView.setOnClickListener(null);
    tvAllGroupMembersView = null;
  }
}
