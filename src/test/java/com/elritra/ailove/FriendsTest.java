/*
 * Robolectric tests of contacts: finding a user, sending, accepting and ignoring friend requests,
 * searching one's own friends, and the per-friend settings (pin, remark, clear history, delete).
 * Several accounts share one connection. signIn switches it between existing accounts, and
 * befriend chains registration, a request and its acceptance into a ready friendship. The static
 * helpers (signIn, contacts, find, tap, row, befriend) are also used by other test classes. find,
 * tap and row locate views by visible text and walk the view tree, since rows in these lists have
 * no fixed ids.
 */
package com.elritra.ailove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.activity.EditFriendRemarkNameActivity;
import com.elritra.ailove.ui.activity.FriendSettingActivity;
import com.elritra.ailove.ui.activity.NewFriendListActivity;
import com.elritra.ailove.ui.activity.SearchLoaclFriendActivity;
import com.elritra.ailove.ui.activity.SearchFriendActivity;
import com.elritra.ailove.ui.fragment.home.FriendListFragment;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts: contact list, find a user, profile, friend request, accept or ignore, search my
 * friends, friend chat settings (pin, remark, clear, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @After
    public void tearDown() {
        // Runs after every test so the account left signed in does not carry over.
        TestSession.logout();
    }

    /** Logs the shared connection in as an existing account, as LoginPresenter does. */
    static void signIn(String name) {
        // The account and the last user id both take the name, and the password is stored as an
        // MD5 of the shared test password; the saved record is what the login below reads.
        AuthUser user = new AuthUser();
        user.setAccount(name);
        user.setLastUserid(name);
        user.setPassword(Md5.md5(TestSession.PASSWORD));
        user.save();
        // A login result code of 100 is what these tests expect from a successful sign-in.
        assertEquals(100, ImClient.login(AuthUser.getAuthUser()).getCode());
    }

    /** The contacts tab, in a bare activity. */
    static AppCompatActivity contacts() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views and its load have started when the
        // host is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendListFragment()).commitNow();
        return host;
    }

    /** The visible view showing exactly text under root, or null. */
    static View find(View root, String text) {
        // Matches only text equal to the whole string, and only on views actually shown, so hidden
        // copies of the same text are ignored.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in that order is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the visible text under root. */
    static void tap(View root, String text) {
        View view = find(root, text);
        // The text must be shown and some ancestor must be clickable, or the walk up cannot
        // succeed.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row (a direct child of a RecyclerView) holding view. */
    static View row(View view) {
        // The view must sit inside a RecyclerView; the climb stops at the list's direct child, the
        // row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Makes a fresh pair friends; ends signed in as the first, bob stored. Returns {bob, bobId}. */
    static String[] befriend() throws Exception {
        String bob = TestSession.newName();
        // bob is only registered here and alice is the account signed in, so the request goes from
        // alice to bob.
        TestSession.register(bob);
        String alice = TestSession.signUpAndIn();
        String aliceId = UserInfoBean.getId();
        assertTrue(ClientService.friendAdd(bob, "hi").getResponse().getBooleanParam("result"));
        // The connection switches to bob to accept, then back to alice; UserInfoBean.getId() reads
        // whichever account is signed in at that moment.
        signIn(bob);
        String bobId = UserInfoBean.getId();
        assertTrue(ClientService.friendAccept(aliceId).getResponse().getBooleanParam("result"));
        signIn(alice);
        // Opening the contacts tab syncs the friend list, and the wait ends once bob is in the
        // local friend table.
        contacts();
        waitFor(() -> MFriendService.getInstance().find(bobId) != null);
        return new String[]{bob, bobId};
    }

    @Test
    public void searchThenSettingsPinRemarkClearAndDelete() throws Exception {
        String[] pair = befriend();
        String bob = pair[0], bobId = pair[1];

        // my friends filtered by name; a row opens the chat
        SearchLoaclFriendActivity search = Robolectric.buildActivity(SearchLoaclFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search_4_trans_msg)).setText(bob.substring(1));
        waitFor(() -> find(search.getWindow().getDecorView(), bob) != null);
        tap(search.getWindow().getDecorView(), bob);
        Intent chat = nextActivity();
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bobId, chat.getStringExtra("fid"));

        // settings show the friend; the switch pins the chat
        FriendSettingActivity settings = Robolectric.buildActivity(FriendSettingActivity.class,
                new Intent().putExtra("fid", bobId)).setup().get();
        View root = settings.getWindow().getDecorView();
        assertTrue(find(root, bob) != null);
        settings.findViewById(R.id.sw_top_friend_chat).performClick();
        // The switch writes the pin flag to the local room record at once.
        assertTrue(MRoomService.getInstance().find(bobId).getMakeTop());

        // a remark, kept by the server and shown on return
        tap(root, "设置备注");
        Intent edit = nextActivity();
        EditFriendRemarkNameActivity remark = Robolectric.buildActivity(EditFriendRemarkNameActivity.class, edit).setup().get();
        ((EditText) remark.findViewById(R.id.edit_friend_remark_name)).setText(" Bobby ");
        click(remark, R.id.btn_update);
        waitFor(remark::isFinishing);
        assertEquals("Bobby", ClientService.getUserProfile(bobId).getResponse().getStringParam("alias"));
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, null);
        // With a remark set, the settings show it followed by the account name in brackets.
        assertTrue(find(root, "Bobby (" + bob + ")") != null);

        // clearing the history deletes the stored messages
        MMessage message = new MMessage();
        // A message is stored under bob's id as its index key so that clearing has something to
        // delete.
        message.setMid("m" + bobId);
        message.setIndexKey(bobId);
        message.setContent("old news");
        MMessageService.getInstance().save(message);
        tap(root, "清空聊天记录");
        GroupsTest.confirm();
        assertTrue(MMessageService.getInstance().findList(bobId, 0).isEmpty());

        // deleting ends the friendship on the server and goes home
        tap(root, "删除好友");
        GroupsTest.confirm();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(null, MFriendService.getInstance().find(bobId));
        // The server must no longer report bob as a friend, not just the local table.
        assertFalse(ClientService.getUserProfile(bobId).getResponse().getBooleanParam("isFriend"));
    }

    @Test
    public void requestAcceptAndBothContactListsShowEachOther() throws Exception {
        String bob = TestSession.newName();
        TestSession.register(bob);
        String alice = TestSession.signUpAndIn();

        // find bob by account; his profile offers "add friend"
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search_id)).setText(bob);
        click(search, R.id.btn_ensure);
        Intent profile = nextActivity();
        assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, profile).setup().get();
        waitFor(() -> find(detail.getWindow().getDecorView(), bob) != null);
        assertTrue(detail.findViewById(R.id.friend_detail_btn_add_friend).isShown());

        // the request with its verification text
        click(detail, R.id.friend_detail_btn_add_friend);
        AddFriendConfirmActivity confirm = Robolectric.buildActivity(AddFriendConfirmActivity.class, nextActivity()).setup().get();
        ((EditText) confirm.findViewById(R.id.activity_addfriend_confirm_et)).setText("hi, alice here");
        click(confirm, R.id.btn_update);
        waitFor(confirm::isFinishing);

        // A third account signs up and sends its own request, so bob has two pending requests.
        TestSession.signUpAndIn();
        assertTrue(ClientService.friendAdd(bob, "carol here").getResponse().getBooleanParam("result"));

        // bob sees two new requests on his contacts tab, accepts alice's and ignores carol's
        signIn(bob);
        AppCompatActivity bobs = contacts();
        waitFor(() -> bobs.findViewById(R.id.tv_new_friend_count) != null
                && "2".equals(((TextView) bobs.findViewById(R.id.tv_new_friend_count)).getText().toString()));
        click(bobs, R.id.ll_root_new_friend_item);
        NewFriendListActivity requests = Robolectric.buildActivity(NewFriendListActivity.class, nextActivity()).setup().get();
        View root = requests.getWindow().getDecorView();
        waitFor(() -> find(root, "hi, alice here") != null && find(root, "carol here") != null);
        row(find(root, "hi, alice here")).findViewById(R.id.tv_agree_btn).performClick();
        waitFor(() -> "添加成功".equals(toastText()));
        View carols = row(find(root, "carol here"));
        View ignore = carols.findViewById(R.id.tv_del_new_friend);
        // The ignore button is hidden until the row is swiped.
        assertFalse(ignore.getGlobalVisibleRect(new Rect()));
        RecyclerView list = requests.findViewById(R.id.lv_new_friend);
        float y = carols.getY() + carols.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A leftward swipe from x 300 to 0 across the row's middle, sent to the list as down, two
        // moves and up; all events share one timestamp.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], step[1], y, 0));
        }
        // After the swipe the ignore button is on screen and can be tapped.
        assertTrue(ignore.getGlobalVisibleRect(new Rect()));
        ignore.performClick();
        waitFor(() -> find(root, "carol here") == null);

        // the ignored request stays away after coming back to contacts, and after signing in again
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                signIn(bob);
            }
            AppCompatActivity again = contacts();
            boolean[] loaded = {false};
            // The contacts load posts this bus key when the friend list is updated; the observer
            // is tied to the activity's lifecycle.
            LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name(), String.class).observe(again, s -> loaded[0] = true);
            waitFor(() -> loaded[0]);
            assertEquals(0, MNewFriendService.getInstance().findUnreadCount());
            // Only one request record remains, the accepted one, and none is unread.
            assertEquals(1, MNewFriendService.getInstance().find().size());
        }

        // both contact lists show the other
        waitFor(() -> find(bobs.getWindow().getDecorView(), alice) != null);
        // Still signed in as bob here, so this is bob's id.
        String bobId = UserInfoBean.getId();
        signIn(alice);
        AppCompatActivity alices = contacts();
        waitFor(() -> find(alices.getWindow().getDecorView(), bob) != null);
        View row = find(alices.getWindow().getDecorView(), bob);
        // The contact row's root has a known id; the walk climbs from the name text to it before
        // clicking.
        while (row.getId() != R.id.ll_root_contact_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals(bobId, nextActivity().getStringExtra("uid"));
    }
}
