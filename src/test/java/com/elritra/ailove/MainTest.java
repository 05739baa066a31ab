/*
 * Checks the main screen under Robolectric: what its bottom tabs show, what the chat page's add
 * menu and the me page's settings entry open, the notification-sound switch's round trip to the
 * server, and the home page's tabs fed from the server. Every test signs up and in through
 * TestSession first, and tearDown logs out afterwards.
 */
package com.elritra.ailove;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.NotificationManageActivity;
import com.elritra.ailove.ui.activity.SettingActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its pages (the chat page's "+" menu, the me page's entries) and the home web tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    @Test
    public void tabsShowTheirPagesAndTheirEntriesOpenScreens() throws Exception {
        TestSession.signUpAndIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_chat);
        assertNotNull(main.findViewById(R.id.rl_communicate_list));
        click(main, R.id.main_iv_add);
        // The add button raises a dialog. Its content holds one container, and that container's
        // first child is the first menu entry, the one that opens group creation.
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(CreatGroupWithNameActivity.class.getName(), nextActivity().getComponent().getClassName());

        click(main, R.id.main_tab_contact);
        // After switching to contacts, the chat list is still in the hierarchy but is no longer
        // shown.
        assertFalse(main.findViewById(R.id.rl_communicate_list).isShown());
        click(main, R.id.main_tab_me);
        click(main, R.id.main_tv_me_setting);
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void soundSwitchTurnedBackBeforeTheServerAnswersStaysOff() throws Exception {
        TestSession.signUpAndIn();
        waitFor(() -> MUserService.getInstance().find() != null);
        NotificationManageActivity page = Robolectric.buildActivity(NotificationManageActivity.class).setup().get();
        Switch mute = page.findViewById(R.id.sw_notification_mute);
        // The switch goes on and straight back off, before the server can have answered the first
        // change.
        mute.setChecked(true);
        mute.setChecked(false);
        // Passes only once the server reports mute as -1 and the local user is unmuted, so the
        // later off request has won over the earlier on.
        waitFor(() -> ClientManager.getClient().send(new Command("getUserInfo")).getResponse().getIntParam("mute") == -1
                && !MUserService.getInstance().find().getMute());
    }

    @Test
    public void homeShowsTheServersTabsAndLoadsTheChosenOne() throws Exception {
        TestSession.signUpAndIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The web view is only found once the home page has been built, so the test waits for it
        // before reading the loaded URL.
        waitFor(() -> main.findViewById(R.id.web_view) != null);
        assertEquals("发现", ((TextView) main.findViewById(R.id.main_tab_home)).getText().toString());
        WebView web = main.findViewById(R.id.web_view);
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());

        RecyclerView tabs = main.findViewById(R.id.fragment_home_rv_tabs);
        // The tab row fills once the server's tabs arrive. Four children are expected, and the one
        // at index 1 is the news tab.
        waitFor(() -> tabs.getChildCount() == 4);
        TextView news = tabs.getChildAt(1).findViewById(R.id.adapter_tab_item_tv);
        assertEquals("新闻", news.getText().toString());
        // Clicking the news tab loads that tab's page into the same web view.
        news.performClick();
        assertEquals("https://news.example.com/", shadowOf(web).getLastLoadedUrl());
    }
}
