/*
 * Shows the user's wallet: a balance header above a paged list of money-detail rows, filled
 * through WalletPresenter via the WalletContract.View callbacks. onCreate binds the views, builds
 * the list and its header, then asks the presenter to check the pay password and load the first
 * page. The presenter answers with the balance, a missing-password or error signal, or a page of
 * rows, and pull-to-refresh and load-more send the same page request using offset.
 */
package com.elritra.ailove.v1.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elritra.ailove.ui.activity.FirstTimePayPasswordActivity;
import com.elritra.ailove.ui.activity.RequestCashActivity;
import com.elritra.ailove.ui.activity.ResetPayPwActivity;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.adapter.WalletAdapter;
import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.elritra.ailove.v1.contract.WalletContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.WalletPresenter;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends MVPActivity<WalletContract.View, WalletPresenter>
        implements WalletContract.View, XRecyclerView.LoadingListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.activity_wallet_rv)
    XRecyclerView activityWalletRv;
    private TextView mMoney;
    /**
     * Backing list shared with the adapter; pages are appended here and the adapter is then told
     * to redraw.
     */
    private List<WalletMoenyDetail> mDatas = new ArrayList<>();
    private WalletAdapter adapter;
    /**
     * Start index of the next page to request; it grows by 100 after each successful load and goes
     * back to 0 on refresh.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_v1);
        ButterKnife.bind(this);
        setStatusBarWhite();
        setToolBar(toolbar, true);
        tvToolbarTitle.setText("我的钱包");
        initRecyclerView();
        // initRecyclerView must run before these requests, because the balance callback writes
        // into the header's text view kept in mMoney.
        mPresenter.checkPassword();
        mPresenter.loadWalletDetail(offset);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        activityWalletRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletAdapter(mDatas);
        activityWalletRv.setAdapter(adapter);
        // The header is inflated against the content view only for its layout params and is not
        // attached, since the list adds it itself as a header row.
        View header = LayoutInflater.from(this).inflate(R.layout.include_wallet_header_view, findViewById(android.R.id.content), false);
        activityWalletRv.addHeaderView(header);
        mMoney = header.findViewById(R.id.tv_total_money);
        TextView withdraw = header.findViewById(R.id.tv_text_get_money);
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestCashActivity.open(WalletActivity.this);
            }
        });
        activityWalletRv.setRefreshProgressStyle(22);
        activityWalletRv.setLoadingMoreProgressStyle(4);
        activityWalletRv.setHasFixedSize(false);
        activityWalletRv.setLoadingListener(this);
    }

    @Override
    public void onGetMoneySuccess(long money) {
        mMoney.setText(MoeInputUtil.formatMoney(money, false));
    }

    @Override
    public void onNoPassword() {
        FirstTimePayPasswordActivity.open(this, FirstTimePayPasswordActivity.TARGET_TYPE_WALLET);
    }

    @Override
    public void onCheckPasswordError(String msg) {
        ToastUtil.showErrorToast(msg);
        // The wallet closes when the password check fails, so it is not left open in that state.
        finish();
    }

    @Override
    public void onLoadWalletDetailsSuccess(List<WalletMoenyDetail> moenyDetailList) {
        // Both spinners are stopped because this callback answers either a refresh or a load-more
        // request.
        activityWalletRv.refreshComplete();
        activityWalletRv.loadMoreComplete();
        // Offset advances by a full page even when fewer rows came back, and a short page ends
        // paging; for example 100 rows give offset 100 with load-more on, then a page of 37 rows
        // gives offset 200 and turns it off.
        offset += 100;
        mDatas.addAll(moenyDetailList);
        adapter.notifyDataSetChanged();
        if (moenyDetailList.size() < 100) {
            activityWalletRv.setLoadingMoreEnabled(false);
        } else {
            activityWalletRv.setLoadingMoreEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The wallet menu item opens the pay password reset screen; any other item goes to the
        // default handling.
        if (id == R.id.moe_action_menu_wallet) {
            ResetPayPwActivity.open(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Rows and offset are reset so the reload starts at 0; the emptied list is redrawn now and
        // again when that page arrives.
        mDatas.clear();
        adapter.notifyDataSetChanged();
        offset = 0;
        mPresenter.loadWalletDetail(offset);
    }

    @Override
    public void onLoadMore() {
        // Requests the page starting at the current offset; its rows are appended when
        // onLoadWalletDetailsSuccess runs.
        mPresenter.loadWalletDetail(offset);
    }
}
