/*
 * Exercises chatting beyond plain text under Robolectric: resending refused messages, the
 * long-press menu, images, video, voice, mentions, payments, paging and recycled list rows. Most
 * tests sign up, befriend a second client, bob (a ChatTest.Phone on its own connection), and open
 * PersonalChatActivity with bob's id as room_id. Sending is checked by what bob.heard() returns,
 * and receiving by having bob say or send commands and then waiting for rows to appear. Results
 * arrive asynchronously, so waitFor polls until a condition holds, and activities the app starts
 * are built from nextActivity() through launch(). tearDown logs out after each test.
 */
package com.elritra.ailove;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elritra.ailove.ChatTest.Phone;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.media.audio.AudioHelper;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BigImageActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.GroupMemberListActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.activity.RedBagPersonalDetailActivity;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.elritra.ailove.ui.adapter.CommunicateListAdapter;
import com.elritra.ailove.ui.adapter.GroupChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.ui.span.AtSpan;
import com.elritra.ailove.v1.activity.MessageImagePageActivity;
import com.elritra.ailove.v1.fragment.ChatFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.elritra.ailove.ChatTest.shows;
import static com.elritra.ailove.FriendsTest.find;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chatting beyond plain text, against a friend on a raw connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /**
     * The content of every media file written in these tests; fetched and saved files are compared
     * with its length.
     */
    private static final byte[] IMAGE = "\u0089PNG fake image bytes".getBytes();

    /**
     * Gives each test fresh files, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The other party in the chat, created anew by chatWithBob in each test that uses it.
     */
    private Phone bob;
    /**
     * The chat screen most helpers below act on; olderMessagesLoadOnPull replaces it with a newly
     * built one.
     */
    private PersonalChatActivity chat;

    /**
     * Logs out after each test so no session carries into the next.
     */
    @After
    public void tearDown() {
        TestSession.logout();
    }

    /** Signs up, befriends bob (unless told not to) and opens the chat with him. */
    private void chatWithBob(boolean friends) throws Exception {
        TestSession.signUpAndIn();
        bob = new Phone();
        if (friends) {
            bob.befriend();
        }
        // The room id of a personal chat is the friend's id, which is why bob.id is passed as
        // room_id.
        chat = Robolectric.buildActivity(PersonalChatActivity.class, new Intent().putExtra("room_id", bob.id)).setup().get();
    }

    private View messages() {
        return chat.findViewById(R.id.rl_chart_list);
    }

    private View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private void type(String text) {
        ((EditText) chat.findViewById(R.id.et_input_content)).setText(text);
        click(chat, R.id.btn_input_send);
    }

    /**
     * True only while a row's send spinner is visible; when no row has the spinner, the null check
     * makes this false.
     */
    private boolean sending() {
        View loading = chat.findViewById(R.id.pb_msg_item_send_loading);
        return loading != null && loading.isShown();
    }

    /** Long-presses the message showing text (rows throttle presses to one a second) and picks item. */
    private void menu(String text, String item) throws InterruptedException {
        // The dialog that was latest before the press is kept, so the wait below only ends on a
        // new menu.
        Dialog before = ShadowDialog.getLatestDialog();
        // Waiting slightly longer than one second keeps successive menu calls from being
        // throttled.
        Thread.sleep(1100);
        find(messages(), text).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    /** Opens the "+" panel and taps a plugin; returns the picker or camera the chat started. */
    private ShadowActivity.IntentForResult plugin(String name) {
        // Permissions are granted first, so the plugin goes straight to its picker or camera
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MConstant.permissions);
        // The panel is opened only when the plugin's label is not already on screen, since tapping
        // the plus again would close it.
        if (find(decor(chat), name) == null) {
            click(chat, R.id.tv_input_plus);
        }
        find(decor(chat), name).performClick();
        // Returns the last activity the chat started for a result, whose intent answer() replies
        // to.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult started, File file) {
        // Replies with RESULT_OK and the file's uri as data, the way a picker returns its choice.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File file(String name, byte[] data) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The intent must target the expected screen before it is built, so a wrong destination
        // fails here and not later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void refusedMessageFailsAndIsResentOnTap() throws Exception {
        // Without friendship the send fails: the error icon shows and a toast gives the server's
        // reason.
        chatWithBob(false);
        type("are we friends");
        waitFor(() -> chat.findViewById(R.id.iv_msg_item_send_error).isShown());
        assertEquals("对方不是你的好友", toastText());

        // Once they are friends, tapping the error icon resends the same text, and the row must
        // end with neither the spinner nor the icon showing.
        bob.befriend();
        chat.findViewById(R.id.iv_msg_item_send_error).performClick();
        assertEquals("are we friends", bob.heard());
        waitFor(() -> !sending() && !chat.findViewById(R.id.iv_msg_item_send_error).isShown());
    }

    @Test
    public void longPressMenuCopiesForwardsRecallsAndDeletes() throws Exception {
        chatWithBob(true);
        // carol is a second friend, used as the target for forwarding.
        Phone carol = new Phone().befriend();
        bob.say(UserInfoBean.getId(), 1, "from bob");
        waitFor(() -> shows(messages(), "from bob"));

        // Copy puts the message text on the system clipboard.
        menu("from bob", "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("from bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Forwarding opens SelectFriendActivity; its only row is picked and the confirm dialog
        // accepted, after which carol must receive the text.
        menu("from bob", "转发给好友");
        SelectFriendActivity select = launch(SelectFriendActivity.class, nextActivity());
        RecyclerView friends = select.findViewById(R.id.rv_all_friends_select);
        waitFor(() -> friends.getChildCount() == 1);
        friends.getChildAt(0).findViewById(R.id.rl_friend_item_root).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("from bob", carol.heard());

        // Forwarding to a group is checked in the store: the group's messages must come to include
        // the text with state 2.
        String gid = GroupsTest.createGroup("forward");
        menu("from bob", "转发到群");
        SelectGroupActivity selectGroup = launch(SelectGroupActivity.class, nextActivity());
        RecyclerView groups = selectGroup.findViewById(R.id.rv_all_groups_select);
        waitFor(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).findViewById(R.id.rl_group_item_root).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> MMessageService.getInstance().findList(gid, 0).stream()
                .anyMatch(m -> "from bob".equals(m.getContent()) && m.getState() == 2));

        // The test waits for the send to complete before recalling, so the recall targets a
        // message that was already sent.
        type("oops");
        assertEquals("oops", bob.heard());
        waitFor(() -> !sending());
        menu("oops", "撤回");
        // bob's next recvMsg must carry a first entry with msgType 7, and the chat must show the
        // recall notice in place of the text.
        Map<?, ?> recall = (Map<?, ?>) bob.next("recvMsg").getParam("list", List.class).get(0);
        assertEquals(7, ((Number) recall.get("msgType")).intValue());
        waitFor(() -> shows(messages(), "你撤回了一条消息"));

        // Deleting removes the row from the screen, and the store must be left with a single
        // message for bob's room.
        menu("from bob", "删除");
        waitFor(() -> !shows(messages(), "from bob"));
        assertEquals(1, MMessageService.getInstance().findList(bob.id, 0).size());
    }

    @Test
    public void cameraAndGalleryImagesAreSentShownAndSaved() throws Exception {
        chatWithBob(true);
        ShadowActivity.IntentForResult camera = plugin("相机");
        // The camera plugin must start an image-capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes the file the FileProvider uri (cache-path "cache") names
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri path begins with "/cache/", so removing that prefix gives the file name under
        // getCacheDir(); for example "/cache/a.jpg" becomes cacheDir/a.jpg.
        Files.write(new File(chat.getCacheDir(), photo.getPath().substring("/cache/".length())).toPath(), IMAGE);
        // The camera returns no data intent, since the photo is already in the EXTRA_OUTPUT file.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // bob receives the uploaded path, shaped like m/<name>.jpg; the gallery pick below keeps
        // its png extension.
        assertTrue(bob.heard().matches("m/\\w+\\.jpg"));

        ShadowActivity.IntentForResult gallery = plugin("图库");
        assertEquals("image/*", gallery.intent.getType());
        answer(gallery, file("pick.png", IMAGE));
        assertTrue(bob.heard().matches("m/\\w+\\.png"));
        click(chat, R.id.tv_input_plus); // closes the panel, which leaves room for one row only
        RecyclerView list = (RecyclerView) messages();
        // The wait requires both images to be sent and both rows to be laid out, so child 0 exists
        // before it is tapped.
        waitFor(() -> !sending() && list.getChildCount() == 2);

        // an image opens the pager over the chat's two images
        list.getChildAt(0).findViewById(R.id.iv_msg_item_send_content).performClick();
        MessageImagePageActivity pager = launch(MessageImagePageActivity.class, nextActivity());
        // The pager's index reads 1/2 or 2/2, depending on which of the two images was tapped.
        assertTrue(((TextView) pager.findViewById(R.id.duck_image_page_tv_index)).getText().toString().matches("[12]/2"));

        // a long press opens the big image, whose menu saves it
        ViewGroup pages = pager.findViewById(R.id.duck_image_page_vp);
        // A long press on a page leads to BigImageActivity, and a long press there opens the menu
        // with the save entry.
        pages.getChildAt(0).performLongClick();
        BigImageActivity big = launch(BigImageActivity.class, nextActivity());
        big.findViewById(R.id.intensify_image).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片").performClick();
        waitFor(() -> "图片已保存至/moemessage/image文件夹".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "moemessage/image").listFiles();
        // The newest saved file must have exactly the bytes that were sent.
        assertEquals(IMAGE.length, saved[saved.length - 1].length());
    }

    @Test
    public void videoUpTo20MbIsSentAndPlays() throws Exception {
        chatWithBob(true);
        // setLength makes a file of 21 × 1024 × 1024 = 22,020,096 bytes without writing its
        // content, which is just above the 20 MB limit, so the pick is refused with a toast.
        File big = tmp.newFile("big.mp4");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(21L * 1024 * 1024);
        }
        answer(plugin("视频"), big);
        assertEquals("视频超过20M", toastText());

        ShadowActivity.IntentForResult pick = plugin("视频");
        assertEquals("video/*", pick.intent.getType());
        // A small clip is accepted, and bob receives its uploaded path, shaped like m/<name>.mp4.
        answer(pick, file("clip.mp4", IMAGE));
        String path = bob.heard();
        assertTrue(path.matches("m/\\w+\\.mp4"));
        waitFor(() -> !sending());

        chat.findViewById(R.id.iv_msg_item_send_video_preview).performClick();
        VideoPlayScaleActivity player = launch(VideoPlayScaleActivity.class, nextActivity());
        // VideoPlayScaleActivity builds its layout in code: the content frame holds the black root
        // FrameLayout, whose first child is the VideoView.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The player streams from the server URL made from the uploaded path.
        assertEquals(MConstant.getImgUrl(path), shadowOf(video).getVideoURIString());
    }

    @Test
    public void voiceIsRecordedSentAndPlayed() throws Exception {
        chatWithBob(true);
        // Switches the input row to voice, which shows the hold-to-talk button.
        click(chat, R.id.tv_input_voice);
        View hold = chat.findViewById(R.id.tv_input_hold_talk);
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // what the recorder would have written
        Files.write(new File(AudioHelper.getInstance(chat).getCurrentAudioFilePath()).toPath(), IMAGE);
        // The hold is kept long enough to be sent; holdBriefly lets go after 500 ms and sends
        // nothing.
        Thread.sleep(1300);
        // The up event is stamped 1500 ms after the down event, and that pair of events ends the
        // recording.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        String path = bob.heard();
        assertTrue(path.matches("m/\\w+\\.amr"));

        // bob's voice message is fetched and plays on a tap
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        bob.say(UserInfoBean.getId(), 1, 3, path);
        // The row must exist and the clip must have been downloaded to its local audio path with
        // all of its bytes before it is tapped.
        waitFor(() -> chat.findViewById(R.id.ll_msg_item_receiver_audio_content) != null
                && new File(MConstant.getAudioLocalPath(path)).length() == IMAGE.length);
        chat.findViewById(R.id.ll_msg_item_receiver_audio_content).performClick();
        // Playback reads from the local copy, not from the server URL.
        assertEquals(DataSource.toDataSource(MConstant.getAudioLocalPath(path)), shadowOf(AudioDialogPlugin.mMediaPlayer).getDataSource());
        assertTrue(AudioDialogPlugin.mMediaPlayer.isPlaying());
    }

    /** An image bob sends shows in the chat on a phone whose storage is mounted (it is fetched). */
    @Test
    public void receivedImageShows() throws Exception {
        // Storage is mounted, so the received image is fetched and the image row appears.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chatWithBob(true);
        // uploadAvatar is used only to put the file on the server and get a path that bob can
        // send.
        bob.say(UserInfoBean.getId(), 1, 2, HttpHelper.getInstance().uploadAvatar(chat, file("bob.png", IMAGE)).getPath());
        waitFor(() -> chat.findViewById(R.id.iv_msg_item_receiver_content) != null);
    }

    /** The recording dialog shows on the chat held in, also after another chat was closed. */
    @Test
    public void voiceDialogShowsOnTheChatHeldIn() throws Exception {
        TestSession.signUpAndIn();
        bob = new Phone().befriend();
        Intent open = new Intent().putExtra("room_id", bob.id);
        // The first chat is fully destroyed before the second one opens with the same room, and
        // each must own its own dialog.
        ActivityController<PersonalChatActivity> first = Robolectric.buildActivity(PersonalChatActivity.class, open).setup();
        assertEquals(first.get(), holdBriefly(first.get()));
        first.pause().stop().destroy();
        PersonalChatActivity next = Robolectric.buildActivity(PersonalChatActivity.class, open).setup().get();
        assertEquals(next, holdBriefly(next));
    }

    /** Presses to talk and lets go too soon to send; returns the screen its dialog showed on. */
    private Context holdBriefly(Activity screen) {
        click(screen, R.id.tv_input_voice);
        View hold = screen.findViewById(R.id.tv_input_hold_talk);
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> !shown.isShowing());
        // A dialog's context is a wrapper around the activity, so getBaseContext unwraps it to
        // compare it with the screen that was held.
        return ((ContextWrapper) shown.getContext()).getBaseContext();
    }

    @Test
    public void olderMessagesLoadOnPull() throws Exception {
        chatWithBob(true);
        // 31 messages are sent, but the store query at offset 0 returns 30, and a freshly opened
        // chat shows those 30.
        for (int i = 0; i < 31; i++) {
            bob.say(UserInfoBean.getId(), 1, "m" + i);
        }
        waitFor(() -> MMessageService.getInstance().findList(bob.id, 0).size() == 30);
        // A new chat screen is built so that its first page is loaded from the stored messages.
        chat = Robolectric.buildActivity(PersonalChatActivity.class, new Intent().putExtra("room_id", bob.id)).setup().get();
        RecyclerView list = (RecyclerView) messages();
        assertEquals(30, list.getAdapter().getItemCount());
        // the end of the pull: Robolectric draws no frames, so the spinner that would call the listener never ends
        View refresh = chat.findViewById(R.id.rf_frame_chart_list);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(31, list.getAdapter().getItemCount());
        assertTrue(!refresh.isEnabled());
    }

    @Test
    public void swipedConversationIsDeleted() throws Exception {
        TestSession.signUpAndIn();
        bob = new Phone().befriend();
        bob.say(UserInfoBean.getId(), 1, "delete me");
        // ChatFragment is hosted in a bare FragmentActivity whose only frame carries the id the
        // fragment is added to.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.fl_input_pannel_chart);
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(R.id.fl_input_pannel_chart, new ChatFragment()).commitNow();
        View list = host.findViewById(R.id.rl_communicate_list);
        waitFor(() -> shows(list, "delete me"));
        list.findViewById(R.id.tv_del_room).performClick();
        waitFor(() -> !shows(list, "delete me"));
        // Deleting the conversation removes both the room and all of bob's stored messages.
        assertNull(MRoomService.getInstance().find(bob.id));
        assertEquals(0, MMessageService.getInstance().findList(bob.id, 0).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the AtSpan draws the name into a bitmap of the text's size
    public void typingAtPicksAMemberToMention() throws Exception {
        TestSession.signUpAndIn();
        // The group id is read from the creation reply, and bob joins by sending the groupJoin
        // command himself.
        String gid = ClientService.creatGroupWithName("at group").getResponse().getStringParam("groupid");
        bob = new Phone();
        bob.send(new Command("groupJoin").setParam("gid", gid));
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class, new Intent().putExtra("group_id", gid)).setup().get();
        EditText input = group.findViewById(R.id.et_input_content);
        input.setText("hi ");
        // Appending "@" opens the member list; picking a member replaces the "@" with the name and
        // marks it with an AtSpan.
        input.append("@");
        pickMember(bob.name);
        waitFor(() -> input.getText().toString().equals("hi " + bob.name));
        assertEquals(1, input.getText().getSpans(0, input.length(), AtSpan.class).length);
        // a second mention keeps the first one's span
        Phone carol = new Phone();
        carol.send(new Command("groupJoin").setParam("gid", gid));
        input.append(" and ");
        input.append("@");
        pickMember(carol.name);
        waitFor(() -> input.getText().toString().equals("hi " + bob.name + " and " + carol.name));
        assertEquals(2, input.getText().getSpans(0, input.length(), AtSpan.class).length);
        click(group, R.id.btn_input_send);
        // On sending, each span is written out as [#id|name], so bob receives both mentions with
        // their ids.
        assertEquals("hi [#" + bob.id + "|" + bob.name + "] and [#" + carol.id + "|" + carol.name + "]", bob.heard());
    }

    /** Picks the member named name on the member list that typing "@" opened. */
    private void pickMember(String name) {
        // Clicks every currently attached row that contains the name, after waiting until at least
        // one does.
        GroupMemberListActivity members = launch(GroupMemberListActivity.class, nextActivity());
        RecyclerView rows = members.findViewById(R.id.lv_all_member_list);
        waitFor(() -> find(rows, name) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), name) != null) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void transferAndRedPacketMessagesOpenTheirDetails() throws Exception {
        chatWithBob(true);
        String me = UserInfoBean.getId();
        // bob sets a pay password first, since both the transfer and the red packet require it.
        bob.send(new Command("setPayPassword").setParam("pw", "123456"));
        assertTrue(bob.send(new Command("transMoney").setParam("toid", me).setParam("tradeId", "t" + System.nanoTime())
                .setParam("money", 150).setParam("note", "lunch").setParam("payPw", "123456")).getBooleanParam("result"));
        assertTrue(bob.send(new Command("sendRedBag").setParam("toid", me).setParam("roomType", 1).setParam("tradeId", "r" + System.nanoTime())
                .setParam("money", 88).setParam("count", 1).setParam("redType", 1).setParam("remark", "hb").setParam("payPw", "123456"))
                .getBooleanParam("result"));
        // Each payment shows as a row with bob's name and its label.
        waitFor(() -> shows(messages(), bob.name + ": [转账]") && shows(messages(), bob.name + ": [红包]"));

        find(messages(), bob.name + ": [转账]").performClick();
        Intent trans = nextActivity();
        // Amounts are sent in hundredths, so 150 shows as 1.50 and the red packet's 88 as 0.88.
        assertEquals("1.50", trans.getStringExtra("money"));
        assertEquals("lunch", trans.getStringExtra("note"));

        find(messages(), bob.name + ": [红包]").performClick();
        RedBagPersonalDetailActivity bag = launch(RedBagPersonalDetailActivity.class, nextActivity());
        assertEquals("hb", ((TextView) bag.findViewById(R.id.tv_red_bag_note)).getText().toString());
        assertEquals("0.88", ((TextView) bag.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void bigImageOpensFromAList() throws Exception {
        TestSession.signUpAndIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a list of two images, the "image" extra carries the first one, and the screen must
        // start from that intent.
        BigImageActivity.open(host, new ArrayList<>(Arrays.asList("m/first.png", "m/second.png")));
        Intent open = nextActivity();
        assertEquals("m/first.png", open.getStringExtra("image"));
        launch(BigImageActivity.class, open);
    }

    /**
     * Builds an unsaved message with a unique mid taken from nanoTime, so rows built in the same
     * test never share an id.
     */
    private static MMessage message(String from, int msgType, String content) {
        MMessage m = new MMessage();
        m.setMid("t-" + System.nanoTime());
        m.setFromId(from);
        m.setMsgType(msgType);
        m.setContent(content);
        return m;
    }

    /**
     * A voice row rebound (scrolled) to a clip not fetched yet shows no length meanwhile, and
     * a fetch that ends after the row moved on leaves the clip it shows now.
     */
    @Test
    public void recycledVoiceRowsShowTheirOwnClip() throws Exception {
        // near is a local file with a 2000 ms duration, shown as "2''", while far exists only on
        // the server and is downloaded to its local audio path, which reports 5000 ms.
        chatWithBob(true);
        String near = file("near.amr", IMAGE).getAbsolutePath();
        String far = HttpHelper.getInstance().uploadAvatar(chat, file("far.amr", IMAGE)).getPath();
        File fetched = new File(MConstant.getAudioLocalPath(far));
        ShadowMediaMetadataRetriever.addMetadata(near, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(fetched.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // sent, received and group rows
        ChatListAdapter[] adapters = {new ChatListAdapter(chat, bob.id), new ChatListAdapter(chat, bob.id), new GroupChatListAdapter(chat, bob.id)};
        String[] senders = {UserInfoBean.getId(), bob.id, bob.id};
        for (int i = 0; i < adapters.length; i++) {
            adapters[i].setList(Arrays.asList(message(senders[i], 3, near), message(senders[i], 3, far)));
            RecyclerView.ViewHolder row = adapters[i].createViewHolder((ViewGroup) messages(), adapters[i].getItemViewType(0));
            // The sent row's time view has a different id from the received and group rows' one.
            TextView time = row.itemView.findViewById(i == 0 ? R.id.tv_msg_item_send_audio_time : R.id.tv_msg_item_receiver_audio_time);
            adapters[i].bindViewHolder(row, 0);
            assertEquals("2''", time.getText().toString());
            adapters[i].bindViewHolder(row, 1); // not stored yet: fetched
            assertEquals("", time.getText().toString());
            adapters[i].bindViewHolder(row, 0); // scrolled back before the fetch ends
            // The download of far has finished, but its result comes after the row was rebound to
            // near, so the row must still read "2''" and not "5''".
            waitFor(() -> fetched.length() == IMAGE.length);
            Thread.sleep(300);
            // The sleep lets the download's callback be posted, and idling the main looper runs it
            // before the row is checked.
            shadowOf(chat.getMainLooper()).idle();
            assertEquals("2''", time.getText().toString());
            // Deleting the downloaded copy makes the next adapter download it again.
            assertTrue(fetched.delete());
        }
    }

    /** A conversation row rebound to another room keeps its name when a group lookup ends late. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledConversationRowKeepsItsName() throws Exception {
        TestSession.signUpAndIn();
        bob = new Phone().befriend();
        String gid = ClientService.creatGroupWithName("late group").getResponse().getStringParam("groupid");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // The first room is a group not yet stored, so binding it starts a lookup; the second is
        // bob's personal room.
        RecyclerView.Adapter adapter = new CommunicateListAdapter(fragment, Arrays.asList(
                new RoomModel(new MRoom(null, gid, MoeRoomDao.ROOM_TYPE_GROUP, 0, 0, false, 0, null)),
                new RoomModel(new MRoom(null, bob.id, MoeRoomDao.ROOM_TYPE_PERSONAL, 0, 0, false, 0, null))));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0); // the group is not stored yet: it is looked up
        adapter.bindViewHolder(row, 1);
        waitFor(() -> MGroupService.getInstance().find(gid) != null);
        Thread.sleep(300);
        // Once the group is stored, idling the main looper runs the late lookup result, which must
        // not overwrite bob's name on the row.
        shadowOf(host.getMainLooper()).idle();
        assertEquals(bob.name, ((TextView) row.itemView.findViewById(R.id.tv_session_alia_item)).getText().toString());
    }
}
