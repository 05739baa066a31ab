/*
 * Sends money between two fresh friends from the one-to-one chat screens and checks the wallet
 * balances the server reports. friends builds the pair through ClientService, switching accounts
 * with login, then sets a pay password and points the current room at the friend. Each test then
 * fills a send screen, enters the pay password through WalletTest, and compares balances. The
 * figures assume a fresh account starts at 100000 and that a typed amount counts in hundredths, so
 * 12.34 becomes 1234.
 */
package com.elritra.ailove;

import android.widget.EditText;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.activity.BeginPersonalRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginTrasMoneyActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.v1.presenter.NewFriendPresenter;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elritra.ailove.FriendCircleTest.signIn;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static com.elritra.ailove.WalletTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Money to a friend from a one-to-one chat: a transfer and a red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyChatTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    private static void login(String name) {
        // Switches accounts without the UI. It logs out, stores an AuthUser holding the Md5 of the
        // shared test password, and logs in through ImClient, expecting code 100.
        TestSession.logout();
        AuthUser user = new AuthUser();
        user.setAccount(name);
        user.setPassword(Md5.md5(TestSession.PASSWORD));
        user.save();
        assertEquals(100, ImClient.login(AuthUser.getAuthUser()).getCode());
        // The switch only counts as done once the local user row exists and its nickname equals
        // the account name.
        waitFor(() -> {
            MUser me = MUserService.getInstance().find();
            return me != null && name.equals(me.getNickname());
        });
    }

    /** Two fresh friends; ends signed in as the first, with the second stored as a friend. Returns both names. */
    private static String[] friends() throws Exception {
        String bob = signIn();
        // Each id is read right after its own sign-in, while that user is current.
        String bobId = UserInfoBean.getId();
        String alice = signIn();
        String aliceId = UserInfoBean.getId();
        // alice sends the request, and bob, signed in next, accepts it.
        assertTrue(ClientService.friendAdd(bobId, "hi").getResponse().getBooleanParam("result"));
        login(bob);
        assertTrue(ClientService.friendAccept(aliceId).getResponse().getBooleanParam("result"));
        login(alice);
        // Loading bob's profile stores him as a local friend, which the wait below confirms.
        new NewFriendPresenter().loadFriendProfile(bobId);
        waitFor(() -> MFriendService.getInstance().find(bobId) != null);
        assertTrue(ClientService.setPayPassword("123456").getResponse().getBooleanParam("result"));
        // Points the current room at bob's personal chat. The red-packet test passes this id to
        // its screen as rid.
        MoeRoomDao.setCurrentRoomID(bobId);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_PERSONAL);
        return new String[]{alice, bob};
    }

    private static long balance() {
        return ClientService.getWalletDetail().getResponse().getLongParam("balance");
    }

    @Test
    public void transferToAFriend() throws Exception {
        String[] names = friends();
        BeginTrasMoneyActivity trans = Robolectric.buildActivity(BeginTrasMoneyActivity.class).setup().get();
        ((EditText) trans.findViewById(R.id.edit_tras_money)).setText("12.34");
        ((EditText) trans.findViewById(R.id.edit_trans_note)).setText("饭钱");
        click(trans, R.id.btn_send_trans);
        typePayPassword("123456");
        waitFor(trans::isFinishing);
        assertEquals("转账成功", toastText());
        // The 12.34 typed becomes 1234, taken from alice's 100000 and then found added to bob's.
        assertEquals(100000 - 1234, balance());
        login(names[1]);
        assertEquals(100000 + 1234, balance());
    }

    @Test
    public void redPacketToAFriendNeedsTheRightPayPassword() throws Exception {
        friends();
        BeginPersonalRedBagMoneyActivity send = Robolectric.buildActivity(BeginPersonalRedBagMoneyActivity.class,
                new android.content.Intent().putExtra("rid", MoeRoomDao.getCurrentRoomID())).setup().get();
        ((EditText) send.findViewById(R.id.edit_red_bag_money)).setText("5");
        click(send, R.id.btn_send_red_bag);
        typePayPassword("000000");
        waitFor(() -> "支付密码错误".equals(toastText()));
        // A wrong pay password leaves alice's balance untouched.
        assertEquals(100000, balance());
        Thread.sleep(1100);
        click(send, R.id.btn_send_red_bag);
        typePayPassword("123456");
        waitFor(send::isFinishing);
        assertEquals("红包已发出", toastText());
        // The 5 typed becomes 500 off the starting balance.
        assertEquals(100000 - 500, balance());
    }
}
