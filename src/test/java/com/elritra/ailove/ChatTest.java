/*
 * Robolectric tests drive the app's chat screens while a second user, Phone, talks to the same
 * server over a plain TCP socket. Each Phone gets a fresh account name, connects, starts a daemon
 * thread that parses every incoming line into a Command and queues it, then authenticates. Replies
 * and pushes are taken from that queue by action name while the app's main looper is idled, so
 * both sides make progress on one test thread. Tests set up the app user through TestSession,
 * befriend Phones or share groups with them, then check rendered views with shows() and what each
 * Phone hears.
 */
package com.elritra.ailove;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.fragment.ChatFragment;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chatting: the app against a second user on a raw connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void tearDown() {
        // Runs after every test, including ones whose assertions threw.
        TestSession.logout();
    }

    /** A second user talking to the server directly, one JSON line per frame. */
    static class Phone {
        final Socket socket;
        final Writer out;
        /**
         * Written only by the reader thread and drained by next(); a frame that next() takes while
         * looking for another action is dropped, not put back.
         */
        final BlockingQueue<Command> pushes = new LinkedBlockingQueue<>();
        final String name = TestSession.newName();
        /**
         * Filled from the auth reply at the end of the constructor.
         */
        String id;

        Phone() throws Exception {
            // The account is registered under name before the socket opens; the auth frame below
            // logs in with the same name.
            TestSession.register(name);
            socket = new Socket(MConstant.TCP_HOST, MConstant.TCP_PORT);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Blocks on readLine until the stream ends or throws; any exception, including one
            // from Command.parse, ends the thread silently, after which next() can only time out.
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        pushes.add(Command.parse(line));
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            // A daemon thread never keeps the JVM alive while its socket stays open.
            reader.setDaemon(true);
            reader.start();
            // The reader must already be running, since send() waits on the queue for the auth
            // reply.
            id = send(new Command("auth").setParam("account", name).setParam("password", Md5.md5(TestSession.PASSWORD))).getStringParam("id");
        }

        /**
         * Writes one newline-terminated JSON frame, flushes it out of the writer's buffer, then
         * returns the first queued frame whose action matches the request's, so the server's reply
         * must carry the same action.
         */
        Command send(Command cmd) throws Exception {
            out.write(cmd.toJSON() + "\n");
            out.flush();
            return next(cmd.getAction());
        }

        /** The next frame for action; the main looper runs meanwhile (the app may be uploading). */
        Command next(String action) throws Exception {
            // Each empty poll waits 20 ms and then idles the main looper for 50 ms, so within the
            // 15 s budget the app's posted work keeps running.
            long deadline = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < deadline) {
                Command c = pushes.poll(20, TimeUnit.MILLISECONDS);
                if (c == null) {
                    shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofMillis(50));
                } else if (action.equals(c.getAction())) {
                    return c;
                }
            }
            // An AssertionError makes JUnit report the timeout as a failure naming the awaited
            // action.
            throw new AssertionError("no " + action);
        }

        void say(String to, int type, String text) throws Exception {
            // Shorthand that passes msgType 1.
            say(to, type, 1, text);
        }

        void say(String to, int type, int msgType, String content) throws Exception {
            // msgid is made unique per call from nanoTime; the tests pass type 1 with a user id
            // and type 2 with a group id.
            Command ack = send(new Command("sendMsg").setParam("msgid", "b-" + System.nanoTime()).setParam("toId", to)
                    .setParam("type", type).setParam("msgType", msgType).setParam("content", content));
            // The server's msg param becomes the failure message when result is false.
            assertTrue(ack.getStringParam("msg"), ack.getBooleanParam("result"));
        }

        /** Becomes the app user's friend: the app asks, this user accepts and the app stores the friend. */
        Phone befriend() throws Exception {
            // The request is made as the app user through ClientService, naming this Phone's id;
            // the Phone then accepts with the app user's id, and waitFor polls until the friend is
            // in the local MFriendService store.
            assertTrue(ClientService.friendAdd(id, "").getResponse().getBooleanParam("result"));
            assertTrue(send(new Command("friendAccept").setParam("uid", UserInfoBean.getId())).getBooleanParam("result"));
            waitFor(() -> MFriendService.getInstance().find(id) != null);
            return this;
        }

        /** The content of the next message pushed to this user. */
        String heard() throws Exception {
            // Waits for the next recvMsg push and returns content from the first entry of its
            // list; any further entries in that push are ignored.
            return (String) ((java.util.Map) next("recvMsg").getParam("list", java.util.List.class).get(0)).get("content");
        }
    }

    /**
     * Depth-first search of the view tree; a TextView with exactly this text counts only if
     * isShown(), so a hidden match returns false and the search goes on in the remaining siblings.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void textMessagesBetweenTwoUsers() throws Exception {
        // Kept so the same account can sign in again later in the test.
        String me = TestSession.signUpAndIn();
        Phone bob = new Phone().befriend();
        // The message is sent before the chat fragment exists.
        bob.say(UserInfoBean.getId(), 1, "hello from bob");

        // A bare host whose FrameLayout carries the container id ChatFragment is added to;
        // commitNow attaches it synchronously, so the lookup below finds its views.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.fl_input_pannel_chart);
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(R.id.fl_input_pannel_chart, new ChatFragment()).commitNow();
        View list = host.findViewById(R.id.rl_communicate_list);
        // Needs both the message text and a separate TextView reading exactly "1".
        waitFor(() -> shows(list, "hello from bob") && shows(list, "1"));

        list.findViewById(R.id.rl_room_root).performClick();
        // The row click must start an activity whose intent carries bob's id as room_id; the test
        // then builds that activity itself from the intent.
        Intent open = nextActivity();
        assertEquals(bob.id, open.getStringExtra("room_id"));
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class, open).setup().get();
        View messages = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> shows(messages, "hello from bob"));

        ((EditText) chat.findViewById(R.id.et_input_content)).setText("hi bob 😀");
        click(chat, R.id.btn_input_send);
        assertEquals("hi bob 😀", bob.heard());
        // The loading indicator is looked up by id in the whole activity, so the first view with
        // that id is the one checked.
        waitFor(() -> shows(messages, "hi bob 😀") && !chat.findViewById(R.id.pb_msg_item_send_loading).isShown());

        // carol accepts my request and writes while I am away; back on the main screen her
        // conversation shows her name without the contacts tab being opened
        Phone carol = new Phone();
        // Taken before signing up a different user below, which replaces UserInfoBean's current
        // user.
        String myId = UserInfoBean.getId();
        assertTrue(ClientService.friendAdd(carol.id, "").getResponse().getBooleanParam("result"));
        TestSession.signUpAndIn();
        // carol accepts and writes while another account is signed in; signing back in as me then
        // must bring her conversation, with her name, to the chat tab.
        assertTrue(carol.send(new Command("friendAccept").setParam("uid", myId)).getBooleanParam("result"));
        carol.say(myId, 1, "while you were away");
        FriendsTest.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_chat);
        waitFor(() -> shows(main.findViewById(R.id.rl_communicate_list), carol.name));
    }

    @Test
    public void groupChatWithMention() throws Exception {
        // the notification sound the @-alert plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        TestSession.signUpAndIn();
        String me = UserInfoBean.getId();
        Command created = ClientService.creatGroupWithName("chat group").getResponse();
        // The group id comes from the groupid param of the create reply.
        String gid = created.getStringParam("groupid");
        Phone bob = new Phone();
        assertTrue(bob.send(new Command("groupJoin").setParam("gid", gid)).getBooleanParam("result"));
        // Type 2 addresses the group; the content carries mention markup with my id and the label
        // "me".
        bob.say(gid, 2, "[#" + me + "|me] look");

        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("group_id", gid)).setup().get();
        TextView title = chat.findViewById(R.id.tv_title_at_tips);
        // The tip must end with the mention rendered as "@me" followed by two spaces and the
        // remaining text.
        waitFor(() -> title.isShown() && title.getText().toString().endsWith(":@me  look"));
        assertTrue(shows(chat.getWindow().getDecorView(), "chat group"));

        ((EditText) chat.findViewById(R.id.et_input_content)).setText("hello group");
        click(chat, R.id.btn_input_send);
        assertEquals("hello group", bob.heard());
    }

    @Test
    public void firstChatKeepsItsFriendAfterASecondChatCloses() throws Exception {
        TestSession.signUpAndIn();
        Phone bob = new Phone().befriend();
        Phone carol = new Phone().befriend();
        // two conversation rows tapped in quick succession: bob's chat lies under carol's
        ActivityController<PersonalChatActivity> first = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent().putExtra("room_id", bob.id)).setup().pause();
        ActivityController<PersonalChatActivity> second = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent().putExtra("room_id", carol.id)).setup().pause();
        first.resume();
        second.stop().destroy();

        PersonalChatActivity chat = first.get();
        bob.say(UserInfoBean.getId(), 1, "still bob");
        waitFor(() -> shows(chat.findViewById(R.id.rl_chart_list), "still bob"));
        ((EditText) chat.findViewById(R.id.et_input_content)).setText("back to bob");
        click(chat, R.id.btn_input_send);
        assertEquals("back to bob", bob.heard());
    }

    /** What the friend writes in a group we share stays out of the chat with him. */
    @Test
    public void friendsGroupMessageStaysOutOfHisChat() throws Exception {
        TestSession.signUpAndIn();
        Phone bob = new Phone().befriend();
        String gid = ClientService.creatGroupWithName("shared group").getResponse().getStringParam("groupid");
        assertTrue(bob.send(new Command("groupJoin").setParam("gid", gid)).getBooleanParam("result"));
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent().putExtra("room_id", bob.id)).setup().get();
        View messages = chat.findViewById(R.id.rl_chart_list);
        // The group message goes out before the direct one, so once "to you" is shown the group
        // message has had its chance to arrive.
        bob.say(gid, 2, "to the group");
        bob.say(UserInfoBean.getId(), 1, "to you");
        waitFor(() -> shows(messages, "to you"));
        assertTrue(!shows(messages, "to the group"));
    }
}
