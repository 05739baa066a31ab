/*
 * Collects a name for a new group and creates the group on the server. The confirm button is
 * enabled only while the name field has text. A click checks the trimmed name, applies a 2-second
 * guard, shows a loading dialog and calls the server on a worker thread. When a group ID comes
 * back, the group and the current user, as its member, are saved locally with grade 1, and the
 * group chat is opened on the main thread. The activity finishes itself in onStop, so it does not
 * stay behind the chat screen.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

/**
 * 先为新建的群起名字
 */

public class CreatGroupWithNameActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText mEditGroupName;
    private AppCompatButton mBtnEnsure;

    public static void open(Context context) {
        Intent intent = new Intent(context, CreatGroupWithNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_group_with_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        initTitleWithNoMoreBtn();
        setTitleText("建群");
        mEditGroupName = findViewById(R.id.edit_creat_group_name);
        mBtnEnsure = findViewById(R.id.btn_ensure);
        mEditGroupName.addTextChangedListener(this);
        mBtnEnsure.setOnClickListener(this);

        // Both the confirm button and the title's more button start disabled, and typing turns
        // only the confirm button on.
        mBtnEnsure.setEnabled(false);
        mIvMore.setEnabled(false);
    }

    @Override
    protected void onStop() {
        // Finishing here removes this screen as soon as another covers it, such as the group chat
        // it opens, or when the app goes to the background.
        super.onStop();
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts raw characters, so a name of only spaces enables the button; onClick then rejects
        // it after trimming.
        int length = s.length();
        if (length > 0) {
            mBtnEnsure.setEnabled(true);
        } else {
            mBtnEnsure.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        String name = mEditGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            //写着群名不让为空
            ToastUtil.showErrorToast("群名不允许为空");
            return;
        }
        // Clicks at 10000 ms and 11500 ms are 1500 ms apart, which is under 2000, so the second is
        // ignored. Because lastClickTime is static, the guard also applies across instances of
        // this screen.
        long current = System.currentTimeMillis();
        if (current - lastClickTime < 2000) {
            return;
        } else {
            lastClickTime = current;
        }
        showLoadingDialog();
        // The worker thread cannot touch views, so dismissing the dialog, toasts and navigation
        // are posted through this main-looper handler.
        Handler handler = new Handler(Looper.getMainLooper());
        System.out.println("groupCreate -- open    open");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null response means no reply arrived, and the user is told the request timed
                // out.
                Command command = ClientService.creatGroupWithName(name).getResponse();
                if (command == null) {
                    // 请求超时
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            ToastUtil.showErrorToast("请求超时");
                        }
                    });

                    return;
                }
                // An empty or missing groupid counts as a failure. lastClickTime is then reset to
                // 0 so the user can retry at once instead of waiting out the 2-second guard.
                String gid = command.getStringParam("groupid");
                if (!TextUtils.isEmpty(gid)) {
                    // 保存 group & 自己 进去
                    MGroup mGroup = new MGroup();
                    mGroup.setGid(gid);
                    mGroup.setName(name);
                    mGroup.setGrade(1);
                    MGroupService.getInstance().save(mGroup, true);

                    // 本地群增加自己的成员
                    MUser mUser = MUserService.getInstance().find();
                    MGroupMember meMember = new MGroupMember();
                    meMember.setAvatar(mUser.getAvatar());
                    meMember.setGid(gid);
                    meMember.setGrade(1);
                    meMember.setMid(mUser.getLoginUserId());
                    meMember.setName(mUser.getNickname());
                    MGroupMemberService.getInstance().save(meMember, false);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            GroupChatActivity.open(CreatGroupWithNameActivity.this, gid);
                        }
                    });
                } else {
                    lastClickTime = 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            ToastUtil.showErrorToast("创建失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Callback handed to member-list adapters such as AllMemberListAdapter.
     * DeleteGroupMemberActivity passes one with empty bodies.
     */
    public interface IGetMemberListener {
        void notifyMemberList(boolean isChecked, MFriend firend);

        void notifyAllFriendList(MFriend firend);
    }

    /**
     * Static so it outlives any single instance; only onClick reads and writes it.
     */
    private static long lastClickTime = 0;
}
