/*
 * Butter Knife binding for EditGroupAnnounceActivity. The constructor looks up each bound view by
 * id in the source view, casts it to its field's type and assigns it to the activity's field. It
 * also attaches a debouncing click listener to the post button that calls onViewClicked. unbind
 * clears the fields and the listener, and a second call throws IllegalStateException.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elritra.ailove.ui.widget.SmoothCheckBox;
import com.oem.wyl8t8s.R;

public class EditGroupAnnounceActivity_ViewBinding implements Unbinder {
  private EditGroupAnnounceActivity target;

  /**
   * Kept so that unbind can detach the click listener from this same view.
   */
  private View btnGroupNoticePostView;

  @UiThread
  public EditGroupAnnounceActivity_ViewBinding(EditGroupAnnounceActivity target) {
    // The one-argument form searches the window's whole decor view, so the layout must already be
    // set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGroupAnnounceActivity_ViewBinding(final EditGroupAnnounceActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field in the message, when the id is missing from the
    // layout or the view has another type.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_group_notice_post, "field 'btnGroupNoticePost' and method 'onViewClicked'");
    target.btnGroupNoticePost = Utils.castView(view, R.id.btn_group_notice_post, "field 'btnGroupNoticePost'", Button.class);
    btnGroupNoticePostView = view;
    // The debouncing listener drops repeated taps that arrive before the next frame, so a double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.editGroupAnnouce = Utils.findRequiredViewAsType(source, R.id.edit_group_annouce, "field 'editGroupAnnouce'", EditText.class);
    target.cardEditGroupAnnouceContainer = Utils.findRequiredViewAsType(source, R.id.card_edit_group_annouce_container, "field 'cardEditGroupAnnouceContainer'", CardView.class);
    target.sbEditGroupTop = Utils.findRequiredViewAsType(source, R.id.sb_edit_group_top, "field 'sbEditGroupTop'", SmoothCheckBox.class);
    target.llEditIsTopContainer = Utils.findRequiredViewAsType(source, R.id.ll_edit_is_top_container, "field 'llEditIsTopContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupAnnounceActivity target = this.target;
    // A null target means the bindings are already cleared, and a second unbind fails at this
    // point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnGroupNoticePost = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.editGroupAnnouce = null;
    target.cardEditGroupAnnouceContainer = null;
    target.sbEditGroupTop = null;
    target.llEditIsTopContainer = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btnGroupNoticePostView.setOnClickListener(null);
    btnGroupNoticePostView = null;
  }
}
