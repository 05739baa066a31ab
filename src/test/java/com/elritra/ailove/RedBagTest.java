/*
 * Drives the chat screens and the wallet API through red packets and transfers. A second account
 * (a Phone) acts over its own connection in each case. Each test signs up a new account with
 * TestSession, then mixes server calls through ClientService or Phone.send with clicks on real
 * screens. It follows every screen the app opens with nextActivity and launch, and waitFor runs
 * the main looper until replies from background threads reach the views. Amounts are counted in
 * hundredths: a new account holds 100000, shown as 1,000.00. tearDown logs out after every test,
 * so the connection and buses never carry over.
 */
package com.elritra.ailove;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.ChatTest.Phone;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BeginGroupRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.ui.activity.RedBagPersonalDetailActivity;
import com.elritra.ailove.ui.activity.RequestCashActivity;
import com.elritra.ailove.ui.activity.TransDetailActivity;
import com.elritra.ailove.ui.message.holder.u2.MoeRedbagNoticeViewHolder;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static com.elritra.ailove.ChatTest.shows;
import static com.elritra.ailove.FriendsTest.find;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.waitFor;
import static com.elritra.ailove.WalletTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Red packets and transfers in chats: a lucky packet sent and grabbed in a group; transfers, packets
 * and the notice of a grab one-to-one and in a group (the notice goes to the taker and the owner
 * only); the sender sees its own money messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {

    /**
     * Runs after every test, passed or failed, so the shared connection and event buses of one
     * test cannot reach the screens of the next.
     */
    @After
    public void tearDown() {
        TestSession.logout();
    }

    /**
     * Fails at once if the app opened a different screen than expected, then runs the screen
     * through its full Robolectric lifecycle with the intent it was really given.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Assumes the view with this id is a TextView; it throws ClassCastException otherwise.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Visible "best luck" marks under root. */
    private static int lucky(View root) {
        // isShown also needs every ancestor visible, so marks in hidden rows are not counted. The
        // method recurses through the whole tree and adds one per match.
        int n = root.getId() == R.id.tv_lucky && root.isShown() ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                n += lucky(((android.view.ViewGroup) root).getChildAt(i));
            }
        }
        return n;
    }

    /**
     * Sets bob's pay password first, so the send succeeds even from a new Phone. The nanoTime
     * trade id keeps two packets sent in one test distinct. In these tests roomType 2 goes with a
     * group id and 1 with a user id.
     */
    private static Command redBag(Phone from, String to, int roomType, long money, int count) throws Exception {
        from.send(new Command("setPayPassword").setParam("pw", "123456"));
        return from.send(new Command("sendRedBag").setParam("toid", to).setParam("roomType", roomType).setParam("tradeId", "r" + System.nanoTime())
                .setParam("money", money).setParam("count", count).setParam("redType", 2).setParam("remark", "hb").setParam("payPw", "123456"));
    }

    /**
     * Asks the server rather than reading a screen, so the figure holds whatever the views show.
     */
    private static long balance() {
        return ClientService.getWalletDetail().getResponse().getLongParam("balance");
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for every row of the details
    public void groupRedPacketIsSentGrabbedAndDetailed() throws Exception {
        TestSession.signUpAndIn();
        // Sets the pay password up front, so sending asks for it in a dialog rather than opening
        // the first-time setup screen.
        assertTrue(ClientService.setPayPassword("123456").getResponse().getBooleanParam("result"));
        String gid = ClientService.creatGroupWithName("money group").getResponse().getStringParam("groupid");
        Phone bob = new Phone();
        bob.send(new Command("groupJoin").setParam("gid", gid));
        // Built directly with the group id; bob has already joined, so his later actions reach
        // this chat.
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, new Intent().putExtra("group_id", gid)).setup().get();
        View messages = chat.findViewById(R.id.rl_chart_list);

        // a lucky packet of 3.00 in 2 shares
        click(chat, R.id.tv_input_plus);
        // Finds the plus panel entry by its visible text and clicks it. The click should open the
        // packet form.
        find(chat.getWindow().getDecorView(), "红包").performClick();
        BeginGroupRedBagMoneyActivity send = launch(BeginGroupRedBagMoneyActivity.class, nextActivity());
        ((EditText) send.findViewById(R.id.edit_red_bag_money)).setText("3");
        ((EditText) send.findViewById(R.id.edit_red_bag_count)).setText("2");
        ((CheckBox) send.findViewById(R.id.cb_red_bag_lucky)).setChecked(true);
        // The CheckBox marks the packet as lucky, so the money is split unevenly. Its shares are
        // listed with one best-luck mark.
        click(send, R.id.btn_send_red_bag);
        typePayPassword("123456");
        // The form closes only once the typed password has been accepted and the packet sent.
        waitFor(send::isFinishing);
        // What bob heard is used as the packet id in the commands that follow.
        String redId = bob.heard();
        // The chat list shows the sender's own packet with a "你:" prefix.
        waitFor(() -> shows(messages, "你: [红包]"));

        // viewing it outside the group takes nothing; grabbing it in the group does and tells the group
        assertTrue(bob.send(new Command("openSimpleRedBag").setParam("redId", redId)).getParam("list", List.class).isEmpty());
        List<?> taken = bob.send(new Command("openGroupRedBag").setParam("gid", gid).setParam("redId", redId)).getParam("list", List.class);
        // bob's share is random, so it is read from the first entry of the reply and used in the
        // balance check below.
        long bobShare = ((Number) ((Map<?, ?>) taken.get(0)).get("money")).longValue();
        waitFor(() -> shows(messages, bob.name + "领取了你的红包"));

        // the sender grabs the last share and sees both, one marked best luck
        find(messages, "你: [红包]").performClick();
        // Clicking the own packet row grabs the remaining share and opens the details.
        RedBagDetailActivity detail = launch(RedBagDetailActivity.class, nextActivity());
        View rows = detail.findViewById(R.id.rv_red_bag_list);
        waitFor(() -> shows(rows, "2个红包 已经领完") && shows(rows, "3.00"));
        // Three children: the summary line and the two shares.
        assertEquals(3, ((android.view.ViewGroup) rows).getChildCount());
        assertEquals(1, lucky(rows));
        // The sender paid 300 and got back the last share, 300 − bobShare, so the net loss is
        // exactly bobShare. For example, a share of 120 leaves 100000 − 120 = 99880.
        assertEquals(100000 - bobShare, balance());
    }

    @Test
    public void memberGrabsAGroupRedPacketAndOpensTheNotice() throws Exception {
        TestSession.signUpAndIn();
        String gid = ClientService.creatGroupWithName("lucky group").getResponse().getStringParam("groupid");
        Phone bob = new Phone();
        bob.send(new Command("groupJoin").setParam("gid", gid));
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, new Intent().putExtra("group_id", gid)).setup().get();
        View messages = chat.findViewById(R.id.rl_chart_list);
        // bob sends 100 (1.00) as a single share to the group.
        assertTrue(redBag(bob, gid, 2, 100, 1).getBooleanParam("result"));

        // the packet row opens (grabs) it
        waitFor(() -> chat.findViewById(R.id.iv_msg_item_receiver_redbag) != null);
        // The packet row exists only once bob's message has arrived; clicking it grabs the packet.
        chat.findViewById(R.id.iv_msg_item_receiver_redbag).performClick();
        RedBagDetailActivity detail = launch(RedBagDetailActivity.class, nextActivity());
        waitFor(() -> shows(detail.findViewById(R.id.rv_red_bag_list), "1个红包 已经领完"));
        // The only share of 100 went to this account.
        assertEquals(100000 + 100, balance());

        // the notice of the grab opens the details again
        String notice = "你领取了用户：" + bob.id + "的红包";
        waitFor(() -> shows(messages, notice));
        ((View) find(messages, notice).getParent()).performClick();
        // Opening from the notice must lead to the same details screen.
        RedBagDetailActivity again = launch(RedBagDetailActivity.class, nextActivity());
        waitFor(() -> shows(again.findViewById(R.id.rv_red_bag_list), "1.00元"));

        // a share carol takes of bob's next packet concerns only the two of them: no notice here
        Phone carol = new Phone();
        carol.send(new Command("groupJoin").setParam("gid", gid));
        String next = redBag(bob, gid, 2, 100, 1).getStringParam("redId");
        // carol grabs bob's next packet over her own connection.
        assertTrue(carol.send(new Command("openGroupRedBag").setParam("gid", gid).setParam("redId", next)).getBooleanParam("result"));
        // bob's plain message is sent after carol's grab. Once it shows, any notice about that
        // grab would already have been stored.
        bob.say(gid, 2, "all gone");
        waitFor(() -> shows(messages, "all gone"));
        for (MMessage message : MMessageService.getInstance().findList(gid, 0)) {
            // Not one stored group message may come from carol, so her grab produced no notice for
            // this account.
            assertNotEquals(carol.id, message.getFromId());
        }
    }

    @Test
    public void oneToOneMoneyMessagesOpenTheirDetails() throws Exception {
        TestSession.signUpAndIn();
        // Needed before requestTransMoney and sendRedBag below, which both pass "123456".
        assertTrue(ClientService.setPayPassword("123456").getResponse().getBooleanParam("result"));
        Phone bob = new Phone().befriend();
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class, new Intent().putExtra("room_id", bob.id)).setup().get();
        View messages = chat.findViewById(R.id.rl_chart_list);

        // my own transfer shows in the chat and opens its details
        assertTrue(ClientService.requestTransMoney(bob.id, MConstant.makeTradeId(), "150", "lunch", "123456").getResponse().getBooleanParam("result"));
        waitFor(() -> shows(messages, "你: [转账]"));
        find(messages, "你: [转账]").performClick();
        TransDetailActivity trans = launch(TransDetailActivity.class, nextActivity());
        // The details screen shows a status, the amount and the note with its label prefix.
        assertEquals("已转账", text(trans, R.id.tv_trans_desc));
        assertEquals("1.50", text(trans, R.id.tv_trans_money));
        assertEquals("备注：lunch", text(trans, R.id.tv_trans_note));

        // bob takes my red packet; the notice opens its details
        String redId = ClientService.sendRedBag(bob.id, 1, MConstant.makeTradeId(), 88, 1, 1, "hb", "123456").getResponse().getStringParam("redId");
        bob.send(new Command("openSimpleRedBag").setParam("redId", redId));
        waitFor(() -> shows(messages, "你: [红包]") && shows(messages, bob.name + "领取了你的红包"));
        ((View) find(messages, bob.name + "领取了你的红包").getParent()).performClick();
        // Clicking the grab notice opens the packet details.
        View rows = launch(RedBagDetailActivity.class, nextActivity()).findViewById(R.id.rv_red_bag_list);
        // The details list the taker and the amount taken.
        waitFor(() -> shows(rows, bob.name) && shows(rows, "0.88元"));

        // bob's red packet is opened and its money can be withdrawn
        redBag(bob, UserInfoBean.getId(), 1, 66, 1);
        waitFor(() -> shows(messages, bob.name + ": [红包]"));
        find(messages, bob.name + ": [红包]").performClick();
        // A packet received one-to-one opens a personal details screen, not the list used for
        // groups.
        RedBagPersonalDetailActivity bag = launch(RedBagPersonalDetailActivity.class, nextActivity());
        assertEquals(bob.name + "的红包", text(bag, R.id.tv_red_bag_name_text));
        click(bag, R.id.tv_open_trans);
        // Only checks that the withdraw screen opens.
        launch(RequestCashActivity.class, nextActivity());
        // Worked balance: 100000 − 150 (transfer) − 88 (packet) + 66 (bob's packet) = 99828.
        assertEquals(100000 - 150 - 88 + 66, balance());
    }

    /** A notice of one member taking another's packet names the owner, not the taker twice. */
    @Test
    public void noticeOfAnotherMembersTakingNamesTheOwner() throws Exception {
        TestSession.signUpAndIn();
        // bob is a friend, so the holder can resolve bob's id in the content to a name.
        Phone bob = new Phone().befriend();
        MMessage notice = new MMessage();
        notice.setFromId("carol-id");
        notice.setMextFromName("carol");
        notice.setMsgType(8);
        // The content names bob as the packet owner. carol, the sender of the message, is the
        // taker.
        notice.setContent("{\"from\":\"" + bob.id + "\",\"redId\":\"r1\"}");
        // A bare host activity gives the layout a themed context without opening a chat.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View row = LayoutInflater.from(host).inflate(R.layout.item_msg_redbag_notice, null);
        // bindData is called directly on the inflated row, with no adapter or list involved.
        new MoeRedbagNoticeViewHolder(row).bindData(notice);
        assertEquals("carol领取了" + bob.name + "的红包", ((TextView) row.findViewById(R.id.tv_msg_item_tips)).getText().toString());
    }
}
