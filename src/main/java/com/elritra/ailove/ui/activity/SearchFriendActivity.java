/*
 * A friend search screen where a typed id is looked up first in the local friend store and then,
 * if not found, on the server through getUserProfile. A hit either way opens FriendDetailActivity
 * with the friend's id. The server call runs on a background thread and sends every UI update to
 * the main thread through a Handler bound to the main Looper. The button is disabled until the
 * field has at least one character.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

public class SearchFriendActivity extends BaseActivity implements TextWatcher {
    private EditText mEditSearch;
    private AppCompatButton btn;

    public static void open(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this,true);
        initTitleWithNoMoreBtn();
        setTitleText("添加好友");
        mEditSearch = findViewById(R.id.edit_search_id);
        btn = findViewById(R.id.btn_ensure);
        // The button starts disabled because the field is empty at first; afterTextChanged enables
        // it from then on.
        btn.setEnabled(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
        mEditSearch.addTextChangedListener(this);
    }


    /**
     * Closes the screen; the View parameter matches the signature of a click handler.
     */
    public void finish(View v) {
        finish();
    }

    public void addFriend() {
        String keyword = mEditSearch.getText().toString().trim();
        // Blank or whitespace-only input returns without doing anything, even though the button is
        // enabled for any non-zero length.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        showLoadingDialog();
        // A friend already in the local store opens its detail page right away, with no network
        // request.
        MFriend friend = MFriendService.getInstance().find(keyword);
        if (friend != null) {
            dismissDialog();
            FriendDetailActivity.open(SearchFriendActivity.this, friend.getFid());
        } else {
            // Created on the main thread and bound to the main Looper, so Runnables posted from
            // the worker thread can safely dismiss the dialog and start an Activity.
            Handler handler = new Handler(Looper.getMainLooper());
            ThreadUtils.execute(() -> {
                CommandFeature feature = ClientService.getUserProfile(keyword);
                Command res = feature.getResponse();
                if (feature.hasResponse()) {
                    if (res.getBooleanParam("result")) {
                        // The server response is parsed into an MFriend only to read its fid for
                        // the detail page.
                        MFriend profile = ModelParser.parse(res);
                        handler.post(() -> {
                            dismissDialog();
                            FriendDetailActivity.open(SearchFriendActivity.this, profile.getFid());
                        });
                    } else {
                        handler.post(() -> {
                            dismissDialog();
                            ToastUtil.showErrorToast(res.getStringParam("msg"));
                        });
                    }
                } else {
                    handler.post(() -> {
                        dismissDialog();
                        ToastUtil.showErrorToast("请求超时");
                    });
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks the untrimmed length, so a single space enables the button, and addFriend then
        // does nothing.
        btn.setEnabled(s.toString().length()>0);
    }
}
