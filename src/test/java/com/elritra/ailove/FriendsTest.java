package com.elritra.ailove;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.activity.NewFriendListActivity;
import com.elritra.ailove.ui.activity.SearchFriendActivity;
import com.elritra.ailove.ui.fragment.home.FriendListFragment;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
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
import static org.junit.Assert.assertTrue;

/**
 * Contacts: J64 (contact list), J66-J69 (find a user, profile, friend request, accept).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    /** Logs the shared connection in as an existing account, as LoginPresenter does. */
    static void signIn(String name) {
        AuthUser user = new AuthUser();
        user.setAccount(name);
        user.setLastUserid(name);
        user.setPassword(Md5.md5(TestSession.PASSWORD));
        user.save();
        assertEquals(100, ImClient.login(AuthUser.getAuthUser()).getCode());
    }

    /** The contacts tab, in a bare activity. */
    static AppCompatActivity contacts() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendListFragment()).commitNow();
        return host;
    }

    /** The visible view showing exactly text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void requestAcceptAndBothContactListsShowEachOther() throws Exception {
        String bob = TestSession.newName();
        TestSession.register(bob);
        String alice = TestSession.signUpAndIn();

        // J66: find bob by account; J67: his profile offers "add friend"
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search_id)).setText(bob);
        click(search, R.id.btn_ensure);
        Intent profile = nextActivity();
        assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, profile).setup().get();
        waitFor(() -> find(detail.getWindow().getDecorView(), bob) != null);
        assertTrue(detail.findViewById(R.id.friend_detail_btn_add_friend).isShown());

        // J68: the request with its verification text
        click(detail, R.id.friend_detail_btn_add_friend);
        AddFriendConfirmActivity confirm = Robolectric.buildActivity(AddFriendConfirmActivity.class, nextActivity()).setup().get();
        ((EditText) confirm.findViewById(R.id.activity_addfriend_confirm_et)).setText("hi, alice here");
        click(confirm, R.id.btn_update);
        waitFor(confirm::isFinishing);

        // J69: bob sees one new request on his contacts tab and accepts it
        signIn(bob);
        AppCompatActivity bobs = contacts();
        waitFor(() -> bobs.findViewById(R.id.tv_new_friend_count) != null
                && "1".equals(((TextView) bobs.findViewById(R.id.tv_new_friend_count)).getText().toString()));
        click(bobs, R.id.ll_root_new_friend_item);
        NewFriendListActivity requests = Robolectric.buildActivity(NewFriendListActivity.class, nextActivity()).setup().get();
        waitFor(() -> find(requests.getWindow().getDecorView(), "hi, alice here") != null);
        click(requests, R.id.tv_agree_btn);
        waitFor(() -> "添加成功".equals(toastText()));

        // J64: both contact lists show the other
        waitFor(() -> find(bobs.getWindow().getDecorView(), alice) != null);
        String bobId = UserInfoBean.getId();
        signIn(alice);
        AppCompatActivity alices = contacts();
        waitFor(() -> find(alices.getWindow().getDecorView(), bob) != null);
        View row = find(alices.getWindow().getDecorView(), bob);
        while (row.getId() != R.id.ll_root_contact_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals(bobId, nextActivity().getStringExtra("uid"));
    }
}
