/*
 * Shows and edits the announcement and the pin-to-top flag of the group whose id comes in the
 * "gid" extra. onCreate loads the MGroup and the current user's MGroupMember from local services.
 * A member with a grade other than 0 gets an editable field, the post button and the pin toggle;
 * anyone else sees read-only text. Posting goes through GroupNoticePresenter, which reports back
 * through onChangeGroupNoticeSuccess or onChangeGroupNoticeError. On success the announcement is
 * also sent into the group chat and returned to the caller in the "announce" extra. Checking the
 * pin box raises a confirmation dialog at most once per screen.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.ui.widget.SmoothCheckBox;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupNoticeContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupNoticePresenter;
import com.oem.wyl8t8s.R;

public class EditGroupAnnounceActivity
    extends MVPActivity<GroupNoticeContract.View, GroupNoticePresenter>
    implements GroupNoticeContract.View, SmoothCheckBox.OnCheckedChangeListener {

  /**
   * Started with request code 1005, so the caller's onActivityResult receives the new text in
   * "announce" when the result is RESULT_OK.
   */
  public static void open(Activity activity, String gid) {
    Intent intent = new Intent(activity, EditGroupAnnounceActivity.class);
    intent.putExtra("gid", gid);
    activity.startActivityForResult(intent, 1005);
  }

  @BindView(R.id.tv_toolbar_title)
  TextView tvToolbarTitle;
  @BindView(R.id.btn_group_notice_post)
  Button btnGroupNoticePost;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.edit_group_annouce)
  EditText editGroupAnnouce;
  @BindView(R.id.card_edit_group_annouce_container)
  CardView cardEditGroupAnnouceContainer;
  @BindView(R.id.moe_normal_appbar)
  AppBarLayout moeNormalAppbar;
  @BindView(R.id.sb_edit_group_top)
  SmoothCheckBox sbEditGroupTop;
  @BindView(R.id.ll_edit_is_top_container)
  LinearLayout llEditIsTopContainer;

  private String gid;
  private MGroup group;
  private MGroupMember meMember;
  /**
   * Becomes true once the pin dialog has been shown, or starts true if the group is already
   * pinned; while it is true, checking the box opens no dialog.
   */
  public boolean isShow = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarWhite();
    setContentView(R.layout.activity_edit_group_announce);
    ButterKnife.bind(this);
    setToolBar(toolbar, true);
    tvToolbarTitle.setText("设置群公告");

    gid = getIntent().getStringExtra("gid");

    group = MGroupService.getInstance().find(gid);
    meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
    // A missing member record and a grade of 0 are both treated as a member without edit rights.
    if (meMember != null && meMember.getGrade() != 0) {
      btnGroupNoticePost.setVisibility(View.VISIBLE);
      llEditIsTopContainer.setVisibility(View.VISIBLE);
      editGroupAnnouce.setEnabled(true);
    } else {
      editGroupAnnouce.setCursorVisible(false);
      editGroupAnnouce.setClickable(false);
      editGroupAnnouce.setEnabled(false);
      btnGroupNoticePost.setVisibility(View.GONE);
      llEditIsTopContainer.setVisibility(View.GONE);
    }

    // The checked-change listener is only registered at the end of onCreate, so restoring the
    // stored flag here cannot open the confirmation dialog.
    sbEditGroupTop.setChecked(group.getMakeTop(), false);
    // Seeding isShow from the stored flag means a pinned group that is unpinned and pinned again
    // here is not asked for confirmation.
    isShow = group.getMakeTop();

    final String announcement = group.getAnnouncement();
    if (!TextUtils.isEmpty(announcement)) {
      editGroupAnnouce.setText(announcement);
      editGroupAnnouce.requestFocus();
      editGroupAnnouce.setSelection(editGroupAnnouce.getText().length());
      // The text was set before the watcher below was attached, so the button has to be enabled
      // here by hand for an existing announcement.
      btnGroupNoticePost.setEnabled(true);
    }

    editGroupAnnouce.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > 0) {
          btnGroupNoticePost.setEnabled(true);
        } else {
          btnGroupNoticePost.setEnabled(false);
        }
        // Only a warning toast: at 249 characters nothing is shown, and at 250 or more every
        // further edit shows it again.
        if (length >= 250) {
          ToastUtil.showErrorToast("字数最多250字");
        }
      }
    });

    sbEditGroupTop.setOnCheckedChangeListener(this);
  }

  @OnClick(R.id.btn_group_notice_post)
  public void onViewClicked() {
    String newAnnouncement = editGroupAnnouce.getText().toString().trim();
    // Compares the trimmed text with the stored one, so a stored "Hi" against a field holding "Hi
    // " with an unchanged pin flag counts as no change and just closes.
    if (newAnnouncement.equals(group.getAnnouncement()) && (sbEditGroupTop.isChecked() == group.getMakeTop())) {
      finish();
      return;
    }
    mPresenter.changeGroupNotice(group, newAnnouncement, sbEditGroupTop.isChecked());
  }

  @Override
  public void onChangeGroupNoticeSuccess(String announcement, boolean isTop) {
    // On success it shows a toast, posts the announcement to the group chat behind the all-members
    // tag, and returns the text to the caller.
    ToastUtil.showSuccessAndFinishPage(this, "修改成功");
    MessageSendProvider.sendMessage(gid, MoeRoomDao.ROOM_TYPE_GROUP,
        "[#all|所有人]  " + announcement, 1);
    Intent data = new Intent();
    data.putExtra("announce", announcement);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  @Override
  public void onChangeGroupNoticeError(String msg) {
    ToastUtil.showErrorToast(msg);
  }

  @Override
  public void onCheckedChanged(SmoothCheckBox checkBox, final boolean isChecked) {
    // Only the change from unchecked to checked prompts, and only while isShow is still false.
    if (isChecked && !isShow) {
      final KKComfirmDialog dialog =
          new KKComfirmDialog(this, "置顶后公告将会永久展示在聊天界面顶部", "确定", "取消");
      dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
        @Override public void onCancel() {
          dialog.dismiss();
          // isChecked is true here, so this puts the box back to unchecked.
          sbEditGroupTop.setChecked(!isChecked, false);
        }

        @Override public void onPositive() {
          dialog.dismiss();
        }
      });
      dialog.show();
      // Set when the dialog is shown, not when it is confirmed, so after a cancel, checking the
      // box again pins without another prompt.
      isShow = true;
    }
  }
}
