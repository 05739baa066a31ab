/*
 * Lets the user set a remark name (alias) for the friend whose id comes in the "fid" intent extra.
 * The update button is enabled only while the field holds text. onRemarkNameEdit trims the input
 * and sends it to the server with ClientService.friendUpdate on a worker thread. When the reply's
 * "result" is true, it writes the alias into the local MFriend record and finishes with RESULT_OK.
 * Error toasts and the closing of the loading dialog are posted back to the main thread through a
 * Handler.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

public class EditFriendRemarkNameActivity extends BaseActivity {

  private EditText mEditRemarkName;
  private Button mBtnUpdate;
  /**
   * Friend id from the "fid" extra; the server request and the local MFriendService lookup both
   * use it, so they act on the same friend.
   */
  private String fid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
    BarUtils.setStatusBarLightMode(this, true);
    setTitleText("修改备注");
    initTitleWithNoMoreBtn();
    fid = getIntent().getStringExtra("fid");
    mEditRemarkName = findViewById(R.id.edit_friend_remark_name);
    mBtnUpdate = findViewById(R.id.btn_update);
    // 关联EditText的修改和ImageView的删除动作
    UIKits.linkEditAndDel(mEditRemarkName, findViewById(R.id.iv_friend_remark_name_del));
    // The button follows the raw text, so text made only of spaces still enables it;
    // onRemarkNameEdit checks the trimmed value again for that reason.
    mEditRemarkName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
          mBtnUpdate.setEnabled(false);
        } else {
          mBtnUpdate.setEnabled(true);
        }
      }
    });
  }

  public void onRemarkNameEdit(View v) {
    // Bound to the main looper so the worker thread below can hand toasts and dialog dismissal
    // back to the UI thread.
    final Handler handler = new Handler(Looper.getMainLooper());
    // Trimming means "  Bob " is sent and stored as "Bob", and a field of only spaces becomes
    // empty and gets the error toast below.
    final String input = mEditRemarkName.getText().toString().trim();
    if (!TextUtils.isEmpty(input)) {
      showLoadingDialog();
      ThreadUtils.execute(new Runnable() {
        @Override
        public void run() {
          // A blocking call that waits for the server's reply, which is why it runs inside
          // ThreadUtils.execute and not on the UI thread.
          CommandFeature feature = ClientService.friendUpdate(fid, null, input);
          // No response at all is reported to the user as a connection timeout.
          if (feature.hasResponse()) {
            Command cmd = feature.getResponse();
            if (cmd.getBooleanParam("result")) {
              // The local alias changes only after the server confirms, so the stored record does
              // not drift from the server's.
              MFriend friend = MFriendService.getInstance().find(fid);
              friend.setAlias(input);
              MFriendService.getInstance().save(friend, true);
              setResult(Activity.RESULT_OK);
              finish();
            } else {
              final String msg = cmd.getStringParam("msg");
              handler.post(new Runnable() {
                @Override
                public void run() {
                  ToastUtil.showErrorToast(msg);
                }
              });
            }
          } else {
            handler.post(() -> ToastUtil.showErrorToast("网络连接超时"));
          }
          // Posted after every branch, so the loading dialog closes on success, on a rejected
          // request and on a timeout.
          handler.post(new Runnable() {
            @Override
            public void run() {
              dismissDialog();
            }
          });
        }
      });
    } else {
      ToastUtil.showErrorToast("备注名不可为空");
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_edit_friend_remarkname;
  }
}
