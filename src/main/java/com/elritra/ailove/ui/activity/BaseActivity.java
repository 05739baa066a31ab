package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.oem.wyl8t8s.R;

/**
 * Base of the plain screens: sets the layout from getLayoutId() and runs the shared title bar
 * (layout include_title_bar) when the layout has one. Its back button finishes the screen and its
 * "more" button, shown unless initTitleWithNoMoreBtn() is called, calls moreClick.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImageView mIvMore;
    private TextView mTvTitle;
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mTvTitle = findViewById(R.id.title_bar_tv_title);
        mIvMore = findViewById(R.id.title_bar_iv_more);
        View back = findViewById(R.id.title_bar_iv_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        if (mIvMore != null) {
            mIvMore.setOnClickListener(this::moreClick);
        }
    }

    protected abstract int getLayoutId();

    protected void moreClick(View view) {
    }

    protected void initTitleWithNoMoreBtn() {
        mIvMore.setVisibility(View.GONE);
    }

    protected void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Adds a text button at the right of the title bar; a click calls moreClick.
     */
    protected void addTitleButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
        button.setPadding(24, 0, 24, 0);
        button.setOnClickListener(this::moreClick);
        ((ViewGroup) findViewById(R.id.title_bar_ll_buttons)).addView(button);
    }

    public void showLoadingDialog() {
        dismissDialog();
        loadingDialog = new MaterialDialog.Builder(this)
                .content("请稍候...")
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
