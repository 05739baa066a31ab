package com.elritra.ailove;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendPostActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.waitFor;
import static com.elritra.ailove.WalletTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friend circle: J70-J74.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    /** Signs up and waits until the local user record has arrived; returns the nickname. */
    static String signIn() throws Exception {
        String name = TestSession.signUpAndIn();
        waitFor(() -> {
            MUser user = MUserService.getInstance().find();
            return user != null && name.equals(user.getNickname());
        });
        return name;
    }

    private static FriendCircleActivity openOwnCircle() {
        Intent intent = new Intent().putExtra("uid", "0");
        return Robolectric.buildActivity(FriendCircleActivity.class, intent).setup().get();
    }

    @Test
    public void postTextAndSeeItInOwnCircle() throws Exception {
        signIn();
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        waitFor(() -> shows(root, "您暂无任何朋友圈动态"));
        circle.findViewById(R.id.friend_circle_adapter_header_create).performClick();
        Intent post = nextActivity();
        assertEquals(FriendPostActivity.class.getName(), post.getComponent().getClassName());
        FriendPostActivity editor = Robolectric.buildActivity(FriendPostActivity.class, post).setup().get();
        ((EditText) editor.findViewById(R.id.friend_post_et_content)).setText("第一条动态");
        editor.findViewById(R.id.btn_friend_circle_post).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(circle).receiveResult(post, Activity.RESULT_OK, null);
        waitFor(() -> shows(root, "第一条动态"));
    }

    @Test
    public void likeCommentAndDeleteMyPost() throws Exception {
        String name = signIn();
        assertTrue(ClientService.postFriendCircle(new ArrayList<>(), "hello").getResponse().getBooleanParam("result"));
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        waitFor(() -> shows(root, "hello"));

        circle.findViewById(R.id.iv_friend_adapter_item_content_like).performClick();
        waitFor(() -> shows(root, "♥ " + name));
        circle.findViewById(R.id.iv_friend_adapter_item_content_comments).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) ((android.view.ViewGroup) pop).getChildAt(0)).setText("nice");
        pop.findViewById(R.id.btn_comment_send).performClick();
        waitFor(() -> shows(root, "我: nice"));

        // the like and the comment are kept by the server
        FriendCircleActivity again = openOwnCircle();
        View root2 = again.getWindow().getDecorView();
        waitFor(() -> shows(root2, "♥ " + name) && shows(root2, "我: nice"));

        again.findViewById(R.id.tv_friend_adapter_item_content_delete).performClick();
        waitFor(() -> shows(root2, "您暂无任何朋友圈动态"));
        assertTrue(ClientService.getFriendCircle(0, "0").getResponse().getParam("feedlist", java.util.List.class).isEmpty());
    }
}
