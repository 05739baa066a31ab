/*
 * Robolectric tests of the friend circle: posting, liking, commenting, deleting, paging, media
 * viewing, copying and the cover image, each checked both on screen and against the server that
 * ClientService reaches. Each test signs up a fresh account through signIn. It sets up server
 * state directly with ClientService calls or with a second ChatTest.Phone account, then drives
 * FriendCircleActivity and FriendPostActivity. Loading is asynchronous, so results are polled with
 * waitFor rather than read at once. picked and post fake the media picker with files in the
 * TemporaryFolder. tearDown logs out so that no session carries into the next test.
 */
package com.elritra.ailove;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.ChatTest.Phone;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.friend.activity.ImagePagerActivity;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendPostActivity;
import com.mm.video.VideoPlayScaleActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.elritra.ailove.FriendsTest.find;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static com.elritra.ailove.WalletTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friend circle.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    /**
     * Holds the files picked returns; JUnit creates a fresh folder per test and deletes it
     * afterwards, so file names may repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the shared connection and stored user do not
        // leak into the next test.
        TestSession.logout();
    }

    /** Signs up and waits until the local user record has arrived; returns the nickname. */
    static String signIn() throws Exception {
        String name = TestSession.signUpAndIn();
        // The local MUser record arrives after sign-up returns, so the test polls until it exists
        // and carries the new nickname; a record left from an earlier account would fail the name
        // check.
        waitFor(() -> {
            MUser user = MUserService.getInstance().find();
            return user != null && name.equals(user.getNickname());
        });
        return name;
    }

    private static FriendCircleActivity openOwnCircle() {
        // A uid of "0" is what these tests pass to open the signed-in user's own circle, as the
        // own posts appearing there show.
        Intent intent = new Intent().putExtra("uid", "0");
        // setup() takes the activity through create, start and resume, so the feed request has
        // already been issued when this returns.
        return Robolectric.buildActivity(FriendCircleActivity.class, intent).setup().get();
    }

    @Test
    public void postTextAndSeeItInOwnCircle() throws Exception {
        signIn();
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        // An empty own circle shows its placeholder text; waiting for it proves the first load has
        // finished before the header's create button is used.
        waitFor(() -> shows(root, "您暂无任何朋友圈动态"));
        circle.findViewById(R.id.friend_circle_adapter_header_create).performClick();
        // nextActivity yields the intent the click started; it is checked, then replayed to build
        // the editor, since Robolectric does not launch it on its own.
        Intent post = nextActivity();
        assertEquals(FriendPostActivity.class.getName(), post.getComponent().getClassName());
        FriendPostActivity editor = Robolectric.buildActivity(FriendPostActivity.class, post).setup().get();
        ((EditText) editor.findViewById(R.id.friend_post_et_content)).setText("第一条动态");
        editor.findViewById(R.id.btn_friend_circle_post).performClick();
        waitFor(editor::isFinishing);
        // The editor must finish with RESULT_OK; the circle reloads only on that result, which is
        // handed back by hand on the next line.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(circle).receiveResult(post, Activity.RESULT_OK, null);
        waitFor(() -> shows(root, "第一条动态"));
    }

    @Test
    public void likeCommentAndDeleteMyPost() throws Exception {
        String name = signIn();
        // Posting directly through ClientService with an empty media list skips the editor, so
        // this test starts from a known single text post.
        assertTrue(ClientService.postFriendCircle(new ArrayList<>(), "hello").getResponse().getBooleanParam("result"));
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        waitFor(() -> shows(root, "hello"));

        circle.findViewById(R.id.iv_friend_adapter_item_content_like).performClick();
        // A like shows as a heart followed by the liker's nickname, here the signed-in user's own
        // name returned by signIn.
        waitFor(() -> shows(root, "♥ " + name));
        circle.findViewById(R.id.iv_friend_adapter_item_content_comments).performClick();
        // The comment box is a PopupWindow, not a dialog, so it is fetched from the application
        // shadow; its first child is the text field.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) ((android.view.ViewGroup) pop).getChildAt(0)).setText("nice");
        pop.findViewById(R.id.btn_comment_send).performClick();
        waitFor(() -> shows(root, "我: nice"));

        // the like and the comment are kept by the server
        FriendCircleActivity again = openOwnCircle();
        View root2 = again.getWindow().getDecorView();
        // A second, freshly built activity reads everything from the server again, so seeing the
        // like and the comment here proves they were stored remotely and not just drawn locally.
        waitFor(() -> shows(root2, "♥ " + name) && shows(root2, "我: nice"));

        again.findViewById(R.id.tv_friend_adapter_item_content_delete).performClick();
        waitFor(() -> shows(root2, "您暂无任何朋友圈动态"));
        // Own feed from the server, page 0; it must be empty after the delete, not merely hidden
        // on screen.
        assertTrue(ClientService.getFriendCircle(0, "0").getResponse().getParam("feedlist", java.util.List.class).isEmpty());
    }

    @Test
    public void refusedCommentOrPostIsNotShownAsDone() throws Exception {
        signIn();
        // The post's id is kept so the same post can be deleted from the server while the circle
        // still shows it.
        int id = ClientService.postFriendCircle(new ArrayList<>(), "hello").getResponse().getIntParam("id");
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        waitFor(() -> shows(root, "hello"));

        // the post is deleted elsewhere before the comment is sent: the server refuses it
        assertTrue(ClientService.deleteFeed(id).getResponse().getBooleanParam("result"));
        circle.findViewById(R.id.iv_friend_adapter_item_content_comments).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) ((android.view.ViewGroup) pop).getChildAt(0)).setText("nice");
        pop.findViewById(R.id.btn_comment_send).performClick();
        // The server refuses the comment on the deleted post; the app must show that error toast
        // and must not add the comment row.
        waitFor(() -> "动态不存在".equals(toastText()));
        assertFalse(shows(root, "我: nice"));

        // an image-only post whose picture is gone when it is sent: the server refuses the empty post
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FriendPostActivity editor = Robolectric.buildActivity(FriendPostActivity.class).setup().get();
        editor.findViewById(R.id.friend_post_ll_item_content).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, picked("gone.png"));
        // The file is removed after it was picked but before sending, so the post goes out with no
        // text and no usable media and is refused; the editor must then stay open.
        assertTrue(new File(tmp.getRoot(), "gone.png").delete());
        editor.findViewById(R.id.btn_friend_circle_post).performClick();
        waitFor(() -> "内容不能为空".equals(toastText()));
        assertFalse(editor.isFinishing());
    }

    /** Files the picker returns (a stand-in picture or clip: only names and bytes matter here). */
    private Intent picked(String... names) throws Exception {
        // The first file creates the ClipData and each later file is added as an extra item, so a
        // picker result with two names carries two URIs.
        ClipData clip = null;
        for (String name : names) {
            File file = tmp.newFile(name);
            // Only the file's existence and non-empty content matter to the upload; the bytes are
            // not checked anywhere.
            Files.write(file.toPath(), "\u0089PNG fake".getBytes());
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(file));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Posts through FriendPostActivity with the media the picker returns. */
    private void post(String text, String... media) throws Exception {
        // Same picker path as the editor tests: permission, click, then hand back the result the
        // editor asked for, before sending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FriendPostActivity editor = Robolectric.buildActivity(FriendPostActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.friend_post_et_content)).setText(text);
        editor.findViewById(R.id.friend_post_ll_item_content).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, picked(media));
        editor.findViewById(R.id.btn_friend_circle_post).performClick();
        // Success is both the editor finishing and the success toast; a refused post would leave
        // the editor open and the wait would time out.
        waitFor(editor::isFinishing);
        assertEquals("发表成功", toastText());
    }

    @Test
    public void postButtonStaysOnWhileTextOrMediaRemain() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FriendPostActivity editor = Robolectric.buildActivity(FriendPostActivity.class).setup().get();
        EditText text = editor.findViewById(R.id.friend_post_et_content);
        View send = editor.findViewById(R.id.btn_friend_circle_post);
        text.setText("words");
        editor.findViewById(R.id.friend_post_ll_item_content).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // One picture is attached, so the editor now has both text and media.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, picked("a.png"));
        // the text goes, the picture stays
        text.setText("");
        // Clearing the text must not disable sending while a picture remains.
        assertTrue(send.isEnabled());
        // the text comes back, the picture goes
        text.setText("words");
        // The delete icon on the picture may appear only after layout, so the test waits until it
        // is shown before clicking it.
        waitFor(() -> editor.findViewById(R.id.friend_post_iv_delete).isShown());
        editor.findViewById(R.id.friend_post_iv_delete).performClick();
        // With the picture removed but the text back, sending stays enabled.
        assertTrue(send.isEnabled());
    }

    private static ClipboardManager clipboard() {
        // Robolectric's in-memory clipboard, read back after the long presses below.
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void imageAndVideoPostsOpenFullScreenAndCopyText() throws Exception {
        signIn();
        post("two pictures", "a.png", "b.png");
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        waitFor(() -> shows(root, "two pictures"));
        // The own feed holds only this post, so entry 0 of feedlist is it; its id is needed to add
        // a comment through ClientService.
        int feedId = ((Number) ((java.util.Map<?, ?>) ClientService.getFriendCircle(0, "0").getResponse()
                .getParam("feedlist", java.util.List.class).get(0)).get("id")).intValue();
        assertTrue(ClientService.sayComments(feedId, "nice").getResponse().getBooleanParam("result"));

        // the second picture opens the pager on it
        ViewGroup images = circle.findViewById(R.id.miv_friend_adapter_item_content_image);
        ((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
        Intent pager = nextActivity();
        // The pager receives every picture's URL with the tapped index; the uploaded paths take
        // the form x/<name>.png.
        assertEquals(2, pager.getStringArrayListExtra("urls").size());
        assertTrue(pager.getStringArrayListExtra("urls").get(1).matches("x/\\w+\\.png"));
        View pages = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get().getWindow().getDecorView();
        // Opening on the second of two pictures shows the page counter 2/2, proving the tapped
        // index was passed on.
        assertTrue(shows(pages, "2/2"));

        // a long press copies the post's text, or a comment's
        find(root, "two pictures").performLongClick();
        assertEquals("two pictures", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制内容成功", toastText());
        // A fresh activity is needed because the comment was added through ClientService after the
        // first one loaded.
        circle = openOwnCircle();
        View root2 = circle.getWindow().getDecorView();
        waitFor(() -> shows(root2, "我: nice"));
        find(root2, "我: nice").performLongClick();
        // Long-pressing a comment copies only its text, without the author prefix shown in the
        // row.
        assertEquals("nice", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        // a video post plays its upload
        post("", "clip.mp4");
        FriendCircleActivity again = openOwnCircle();
        // For a video post the media view holds a single child; the null check covers the moments
        // before the row is bound.
        waitFor(() -> again.findViewById(R.id.miv_friend_adapter_item_content_image) != null
                && ((ViewGroup) again.findViewById(R.id.miv_friend_adapter_item_content_image)).getChildCount() == 1);
        View video = ((ViewGroup) again.findViewById(R.id.miv_friend_adapter_item_content_image)).getChildAt(0);
        video.performClick();
        Intent play = nextActivity();
        assertEquals(VideoPlayScaleActivity.class.getName(), play.getComponent().getClassName());
        // The view's glide tag holds the uploaded relative path; MConstant.getImgUrl turns it into
        // the full URL the player gets.
        assertEquals(MConstant.getImgUrl((String) video.getTag(R.id.glideid)), play.getStringExtra("video_url"));
        assertTrue(((String) video.getTag(R.id.glideid)).matches("x/\\w+\\.mp4"));
    }

    @Test
    public void friendsCircleLoadsMoreAndOpensProfiles() throws Exception {
        signIn();
        Phone bob = new Phone().befriend();
        // Eleven posts give one more than a page: these tests expect ten posts on the first load
        // and the eleventh only after loading more.
        for (int i = 0; i < 11; i++) {
            bob.send(new Command("postFriendCircle").setParam("medias", new ArrayList<>()).setParam("content", "p" + i));
        }
        int newest = ((Number) ((java.util.Map<?, ?>) ClientService.getFriendCircle(0, bob.id).getResponse()
                .getParam("feedlist", java.util.List.class).get(0)).get("id")).intValue();
        // newest is entry 0 of bob's feed, the post shown at the top, so the like and comment land
        // on the row clicked later.
        bob.send(new Command("likeFeed").setParam("feedId", newest));
        bob.send(new Command("sayComments").setParam("feedId", newest).setParam("content", "mine"));

        // a friend's circle, 10 posts, then the 11th when the list comes to rest at its end
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class, new Intent().putExtra("uid", bob.id)).setup().get();
        RecyclerView list = circle.findViewById(R.id.recyclerview);
        View root = circle.getWindow().getDecorView();
        // The adapter counts a header row before the posts, so 11 items means the header plus the
        // first ten posts.
        waitFor(() -> shows(root, "p10") && list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // Position 10 is the last loaded post (header at 0); loading more only triggers when it is
        // the last visible row.
        waitFor(() -> rows.findLastVisibleItemPosition() == 10);
        // Robolectric's scrollToPosition does not report a scroll state, so the list settling is
        // simulated by calling the idle callback directly.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Header, ten posts and the eleventh one just loaded make 12 items.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // the poster's name, the liker and the commenter open bob's profile
        list.scrollToPosition(0);
        waitFor(() -> shows(root, "p10"));
        circle.findViewById(R.id.tv_friend_adapter_item_content_name).performClick();
        assertEquals(bob.id, nextActivity().getStringExtra("uid"));
        TextView likes = circle.findViewById(R.id.praiseListView);
        ((Spanned) likes.getText()).getSpans(0, likes.length(), ClickableSpan.class)[0].onClick(likes);
        assertEquals(bob.id, nextActivity().getStringExtra("uid"));
        TextView comment = (TextView) find(root, bob.name + ": mine");
        ((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class)[0].onClick(comment);
        Intent profile = nextActivity();
        assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.id, profile.getStringExtra("uid"));
    }

    @Test
    public void emptyOrFailedPagesLeaveTheShownPostsAlone() throws Exception {
        signIn();
        Phone bob = new Phone().befriend();
        for (int i = 0; i < 10; i++) {
            bob.send(new Command("postFriendCircle").setParam("medias", new ArrayList<>()).setParam("content", "p" + i));
        }
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class, new Intent().putExtra("uid", bob.id)).setup().get();
        RecyclerView list = circle.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        // load more after a full page finds nothing more: no "no posts" row below the posts
        boolean[] changed = new boolean[1];
        // The empty next page still notifies observers; the flag records that notification so the
        // test knows the load has answered.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        list.scrollToPosition(10);
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 10);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> changed[0]);
        // Still the header plus ten posts: an empty page must add neither posts nor an empty-list
        // row.
        assertEquals(11, list.getAdapter().getItemCount());

        // a refresh without a connection fails: the posts stay as they were
        ClientManager.getClient().disconnect();
        circle.onRefresh();
        // A failed refresh gives no signal to wait for, so the test waits one second of wall-clock
        // time and then checks that nothing was cleared.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAShownPostLeavesNoneOutOfTheNextPage() throws Exception {
        signIn();
        for (int i = 0; i < 11; i++) {
            assertTrue(ClientService.postFriendCircle(new ArrayList<>(), "p" + i).getResponse().getBooleanParam("result"));
        }
        FriendCircleActivity circle = openOwnCircle();
        RecyclerView list = circle.findViewById(R.id.recyclerview);
        View root = circle.getWindow().getDecorView();
        // Header plus the first ten of eleven posts.
        waitFor(() -> shows(root, "p10") && list.getAdapter().getItemCount() == 11);
        circle.findViewById(R.id.tv_friend_adapter_item_content_delete).performClick();
        // Deleting the top post leaves the header and nine posts.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // the next page brings the one post left of the eleven
        list.scrollToPosition(9);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        waitFor(() -> rows.findLastVisibleItemPosition() == 9);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The next page must return the one remaining post, giving 11 again; an offset that
        // ignored the deletion would skip it and the count would stay at 10.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void postOfAnAuthorWithoutRecordShowsNoEarlierName() throws Exception {
        String name = signIn();
        Phone carol = new Phone().befriend();
        assertTrue(ClientService.postFriendCircle(new ArrayList<>(), "mine").getResponse().getBooleanParam("result"));
        FriendCircleActivity circle = openOwnCircle();
        View root = circle.getWindow().getDecorView();
        waitFor(() -> shows(root, "mine") && shows(root, name));
        circle.findViewById(R.id.tv_friend_adapter_item_content_delete).performClick();
        waitFor(() -> shows(root, "您暂无任何朋友圈动态"));

        // carol is a friend on the server only; her post takes the row that showed mine
        MFriendService.getInstance().delete(carol.id, false);
        carol.send(new Command("postFriendCircle").setParam("medias", new ArrayList<>()).setParam("content", "hers"));
        circle.onRefresh();
        waitFor(() -> shows(root, "hers"));
        // The reused row must show an empty name, not the nickname left from the deleted own post.
        assertEquals("", ((TextView) circle.findViewById(R.id.tv_friend_adapter_item_content_name)).getText().toString());
    }

    @Test
    public void coverImageIsChangedAndFriendsSeeIt() throws Exception {
        // befriend ends signed in as the other account, so me is that user's id and bob is the
        // friend who checks the cover later.
        String bob = FriendsTest.befriend()[0];
        String me = UserInfoBean.getId();
        waitFor(() -> MUserService.getInstance().find() != null);
        FriendCircleActivity circle = openOwnCircle();
        circle.findViewById(R.id.friend_circle_adapter_header_bg_iv).performClick();
        // Tapping the cover asks for confirmation first; the picker starts only after the dialog's
        // confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_sure).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(circle).getNextStartedActivityForResult();
        shadowOf(circle).receiveResult(picker.intent, Activity.RESULT_OK, picked("cover.png"));
        // the cropper writes the picture where it was told to
        Intent crop = shadowOf(circle).getNextStartedActivityForResult().intent;
        Uri out = com.yalantis.ucrop.UCrop.getOutput(crop);
        Files.write(new File(out.getPath()).toPath(), "\u0089PNG cover".getBytes());
        // The crop intent is handed back as the result data, so UCrop.getOutput reads the same URI
        // the file was written to.
        shadowOf(circle).receiveResult(crop, Activity.RESULT_OK, crop);
        // Concatenating with an empty string turns a still-null cover into "null", so the match
        // fails instead of throwing while the upload is pending.
        waitFor(() -> (MUserService.getInstance().find().getFeedimg() + "").matches("u/\\w+\\.jpg"));
        String path = MUserService.getInstance().find().getFeedimg();
        View bg = circle.findViewById(R.id.friend_circle_adapter_header_bg_iv);
        // The cover view's glide tag holds the URL it loaded, built from the stored relative path.
        waitFor(() -> MConstant.getUserHeadUrl(path).equals(bg.getTag(R.id.glideid)));

        // for a friend: bob opens my circle from my profile and sees my cover
        FriendsTest.signIn(bob);
        FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class, new Intent().putExtra("uid", me)).setup().get();
        waitFor(() -> profile.findViewById(R.id.friend_detail_rl_friend_circle).isShown());
        profile.findViewById(R.id.friend_detail_rl_friend_circle).performClick();
        FriendCircleActivity mine = Robolectric.buildActivity(FriendCircleActivity.class, nextActivity()).setup().get();
        View cover = mine.findViewById(R.id.friend_circle_adapter_header_bg_iv);
        // The friend's view of the same circle must load the identical cover URL.
        waitFor(() -> MConstant.getUserHeadUrl(path).equals(cover.getTag(R.id.glideid)));
    }
}
