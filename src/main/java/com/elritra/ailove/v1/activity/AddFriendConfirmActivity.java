/*
 * Screen for sending a friend request with a short verification message. onCreate binds views and
 * sets up the toolbar. initData then reads the target uid from the intent and prefills the message
 * from the stored user's nickname. The button passes the uid and the text to the presenter, which
 * answers through onAddFriendSuccess (close with RESULT_OK) or onAddFriendError (stay open and
 * show an error toast).
 */
package com.elritra.ailove.v1.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.AddFriendConfirmContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.AddFriendConfirmPresenter;
import com.oem.wyl8t8s.R;

public class AddFriendConfirmActivity extends MVPActivity<AddFriendConfirmContract.View, AddFriendConfirmPresenter>
        implements AddFriendConfirmContract.View {


    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.activity_addfriend_confirm_tips)
    TextView activityAddfriendConfirmTips;
    @BindView(R.id.activity_addfriend_confirm_et)
    EditText activityAddfriendConfirmEt;
    @BindView(R.id.btn_update)
    Button btnUpdate;

    /**
     * The request code FriendDetailActivity opens this screen with (3465); a sent request answers
     * RESULT_OK.
     */
    public static final int ADD_FRIEND_CONFIRM_REQUEST = 0xD89;
    /**
     * Target user id from the "uid" extra; it is null when the extra is missing and is passed on
     * without a check.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend_confirm);
        ButterKnife.bind(this);
        setStatusBarWhite();
        setToolBar(toolbar, true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText("好友验证");
        initData();
    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");

        // With no stored user the field stays empty and no keyboard is requested.
        MUser user = MUserService.getInstance().find();
        if (user != null) {
            activityAddfriendConfirmEt.setText(user.getNickname());
            activityAddfriendConfirmEt.setSelection(activityAddfriendConfirmEt.getText().length());
            KeyboardUtils.showSoftInput(activityAddfriendConfirmEt);

            // The second setText takes effect, so the field ends as "我是 " plus the nickname with
            // the cursor at the end.
            activityAddfriendConfirmEt.setText("我是 " + user.getNickname());
            activityAddfriendConfirmEt.setSelection(activityAddfriendConfirmEt.length());
        }


    }

    @Override
    public void onAddFriendSuccess() {
        // RESULT_OK lets the opening screen know that the request was sent.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddFriendError(String msg) {
        // The screen stays open with the typed text, so the user can send again.
        ToastUtil.showErrorToast(msg);
    }

    @OnClick(R.id.btn_update)
    public void onViewClicked() {
        // The text is sent as typed, even when empty; nothing checks it here.
        mPresenter.addFriend(uid, activityAddfriendConfirmEt.getText().toString());
    }
}
