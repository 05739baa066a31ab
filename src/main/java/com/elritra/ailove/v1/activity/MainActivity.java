/*
 * Hosts the bottom tabs and switches the content by showing the "me" view or a fragment in one
 * container. onCreate wires the clicks, adds the contacts page and selects the home tab. It then
 * asks the presenter to load the home tabs, collected expressions and groups, and the presenter
 * answers through the MainContract.View callbacks. A "fid" extra, arriving through onCreate or
 * onNewIntent, starts a profile load; when that load succeeds, the friend is saved and the
 * personal chat opens. The home page exists only after onLoadJNSuccess, so the tab and back
 * handling allow homeFragment to be null.
 */
package com.elritra.ailove.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.ui.activity.NotificationManageActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.activity.SettingActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.home.FriendListFragment;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.MainContract;
import com.elritra.ailove.v1.event.ChatFragmentShowMenu;
import com.elritra.ailove.v1.event.WebViewGoBack;
import com.elritra.ailove.v1.fragment.ChatFragment;
import com.elritra.ailove.v1.fragment.HomeFragment;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.MainPresenter;
import com.oem.wyl8t8s.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The main screen: the home web tabs, the conversations, the contacts and the "me" page, switched
 * by the bottom tabs. There is one instance: open() brings it back and closes every screen above
 * it.
 */
public class MainActivity extends MVPActivity<MainContract.View, MainPresenter> implements MainContract.View, View.OnClickListener {

    private HomeFragment homeFragment;
    /**
     * Created once with the activity and reused on every tab switch, so each page keeps its state
     * while it is hidden.
     */
    private final ChatFragment chatFragment = new ChatFragment();
    private final FriendListFragment friendListFragment = new FriendListFragment();
    private View mePage;
    private View currentTab;
    /**
     * Every openRoom call overwrites this, including with null when the intent has no fid.
     * onLoadUserProfileSuccess opens the chat with the value stored here.
     */
    private String roomFid;

    public static void open(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // If an instance already exists in the task, CLEAR_TOP finishes the activities above it
        // and SINGLE_TOP hands the intent to onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Back to the main screen, which loads the profile of fid and then opens the chat with them.
     */
    public static void open4Room(Context context, String fid) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("fid", fid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarWhite();
        mePage = findViewById(R.id.main_ll_me);
        int[] clickable = {R.id.main_tab_home, R.id.main_tab_chat, R.id.main_tab_contact, R.id.main_tab_me,
                R.id.main_iv_add, R.id.main_tv_me_personal, R.id.main_tv_me_wallet, R.id.main_tv_me_circle,
                R.id.main_tv_me_notification, R.id.main_tv_me_setting};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // The contacts fragment is added before any tab is shown. selectTab then hides it again
        // unless the contacts tab is chosen.
        showPage(friendListFragment);
        // At this point homeFragment is still null, so showPage receives null and hides the
        // container until onLoadJNSuccess builds the home page.
        selectTab(findViewById(R.id.main_tab_home));
        mPresenter.loadJN();
        mPresenter.loadColletExpression();
        mPresenter.loadGroups();
        // A cold start through open4Room carries fid in the launch intent, so it is handled here
        // as well as in onNewIntent.
        openRoom(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openRoom(intent);
    }

    private void openRoom(Intent intent) {
        roomFid = intent.getStringExtra("fid");
        if (roomFid != null) {
            mPresenter.loadUserProfile(roomFid);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button only posts an event asking the chat fragment to show its menu. The
        // activity has no menu of its own.
        if (id == R.id.main_iv_add) {
            EventBus.getDefault().post(new ChatFragmentShowMenu());
        } else if (id == R.id.main_tv_me_personal) {
            PersonalActivity.open(this);
        } else if (id == R.id.main_tv_me_wallet) {
            startActivity(new Intent(this, WalletActivity.class));
        } else if (id == R.id.main_tv_me_circle) {
            startActivity(new Intent(this, FriendCircleActivity.class).putExtra("uid", "0"));
        } else if (id == R.id.main_tv_me_notification) {
            NotificationManageActivity.open(this);
        } else if (id == R.id.main_tv_me_setting) {
            SettingActivity.open(this);
        } else {
            // Every other wired id is one of the four tabs.
            selectTab(v);
        }
    }

    private void selectTab(View tab) {
        if (currentTab != null) {
            currentTab.setSelected(false);
        }
        currentTab = tab;
        tab.setSelected(true);
        int id = tab.getId();
        // The me tab has no fragment. Its page is a plain view in the layout, and the call below
        // receives null, which hides the fragment container.
        mePage.setVisibility(id == R.id.main_tab_me ? View.VISIBLE : View.GONE);
        // The add button shows only while the chat tab is selected.
        findViewById(R.id.main_iv_add).setVisibility(id == R.id.main_tab_chat ? View.VISIBLE : View.GONE);
        showPage(id == R.id.main_tab_home ? homeFragment : id == R.id.main_tab_chat ? chatFragment
                : id == R.id.main_tab_contact ? friendListFragment : null);
    }

    /**
     * Shows page and hides the other pages; a page stays once added, so the contacts page, added at
     * the start, keeps the friends the conversation rows name up to date.
     */
    private void showPage(Fragment page) {
        findViewById(R.id.main_fl_content).setVisibility(page == null ? View.GONE : View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every fragment in the content container except page. Fragments in other containers
        // are left as they are.
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            if (added != page && added.getId() == R.id.main_fl_content) {
                transaction.hide(added);
            }
        }
        if (page != null) {
            if (!page.isAdded()) {
                transaction.add(R.id.main_fl_content, page);
            }
            transaction.show(page);
        }
        // Commits at once, so isAdded is already true on the next call and a page is never added
        // twice. Allowing state loss means a switch that happens after onSaveInstanceState does
        // not throw.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onLoadJNSuccess(ExtraTab extraTab) {
        // A missing or empty list leaves the home tab without a page, and its label keeps the
        // layout's text.
        if (extraTab == null || extraTab.getList().isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.main_tab_home)).setText(extraTab.getName());
        Bundle args = new Bundle();
        args.putParcelableArrayList("url", new ArrayList<>(extraTab.getList()));
        // Every success builds a new fragment. An earlier one stays added to the container, and
        // showPage hides it together with the other pages.
        homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        // If home is the selected tab, the new page shows right away. Otherwise it is added the
        // first time the user selects home.
        if (currentTab.getId() == R.id.main_tab_home) {
            showPage(homeFragment);
        }
    }

    @Override
    public void onLoadUserProfileSuccess(MFriend friend) {
        if (friend != null) {
            // A null profile skips the save, but the chat still opens with roomFid.
            MFriendService.getInstance().save(friend, true);
        }
        PersonalChatActivity.open(this, roomFid, MoeRoomDao.ROOM_TYPE_PERSONAL);
    }

    @Override
    public void onLoadUserProfileError(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    @Override
    public void onBackPressed() {
        // On the home tab with the web pages loaded, back is handed to the web view over the event
        // bus and never closes the activity here.
        if (currentTab.getId() == R.id.main_tab_home && homeFragment != null) {
            EventBus.getDefault().post(new WebViewGoBack());
            return;
        }
        super.onBackPressed();
    }
}
