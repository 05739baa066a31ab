/*
 * Renames the group whose id comes in the "gid" extra. onCreate loads the MGroup locally, fills
 * the field with its current name and opens the keyboard. The button is enabled whenever the field
 * holds text. On click the trimmed name is compared with the stored one. If the group is missing
 * or the name is unchanged, the screen just closes; otherwise groupUpdateProfile runs as a
 * ThreadUtils.Task on the cached pool. Success saves the new name locally and closes the page with
 * a toast; any failure shows the exception's message.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

public class EditGroupNameActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Started with request code 1004, but no result data is set on success, so the caller learns of
   * the change only through RESULT_OK.
   */
  public static void open(Activity activity, String gid) {
    Intent intent = new Intent(activity, EditGroupNameActivity.class);
    intent.putExtra("gid", gid);
    activity.startActivityForResult(intent, 1004);
  }

  private String gid;
  private EditText mEditName;
  private Button mBtnUpdateName;
  private MGroup group;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleText("群名");
    initTitleWithNoMoreBtn();
    BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
    BarUtils.setStatusBarLightMode(this, true);

    gid = getIntent().getStringExtra("gid");
    // May be null if the group is not stored locally; onCreate then skips the prefill, and onClick
    // only closes the screen.
    group = MGroupService.getInstance().find(gid);

    mEditName = findViewById(R.id.edit_group_name);
    mBtnUpdateName = findViewById(R.id.btn_update);
    mBtnUpdateName.setOnClickListener(this);
    UIKits.linkEditAndDel(mEditName, findViewById(R.id.iv_group_name_del));
    mEditName.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Any character counts, spaces included, so text of only spaces still enables the button.
        if (s.toString().length() <= 0) {
          mBtnUpdateName.setEnabled(false);
        } else {
          mBtnUpdateName.setEnabled(true);
        }
      }
    });

    // 弹出输入法
    KeyboardUtils.showSoftInput(mEditName);

    if (group == null) return;

    if (TextUtils.isEmpty(group.getName())) {
      return;
    }

    mEditName.setText(group.getName());

    // Puts the cursor after the prefilled name so that typing appends to it.
    mEditName.setSelection(mEditName.getText().length());
  }

  @Override public void onClick(View v) {
    final String input = mEditName.getText().toString().trim();
    // With a stored name "Team" and field text "Team ", the trimmed input equals the name and the
    // screen closes without a request.
    if (group == null || TextUtils.equals(group.getName(), input)) {
      finish();
      return;
    }

    showLoadingDialog();

    ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
      @Override public Boolean doInBackground() throws Throwable {
        CommandFeature feature = ClientService.groupUpdateProfile(gid, input, null, null, null,
            null);
        // A missing reply and a rejected request throw the same exception, so onFail shows the
        // same message for both.
        if (!feature.hasResponse() || !feature.getResponse().getBooleanParam("result")) {
          throw new Exception("网络连接超时");
        }
        // The local name changes only after the server accepts it, and this happens on the worker
        // thread before onSuccess.
        group.setName(input);
        MGroupService.getInstance().save(group, true);
        return true;
      }

      // ThreadUtils delivers onSuccess and onFail on the main thread, so dismissing the dialog and
      // showing toasts here is done on the UI thread.
      @Override public void onSuccess(Boolean result) {
        dismissDialog();
        ToastUtil.showSuccessAndFinishPage(EditGroupNameActivity.this, "请求成功");
      }

      @Override public void onFail(Throwable t) {
        dismissDialog();
        ToastUtil.showErrorToast(t.getMessage());
      }

      @Override public void onCancel() {

      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_edit_group_name;
  }
}
