/*
 * Drives the wallet, the pay-password screens and withdrawals through their real activities and
 * checks the results against the server balance. shows, typePayPassword and setFirstPayPassword
 * are package-level helpers, so RedBagTest uses typePayPassword and the shows check too. Amounts
 * are in hundredths: 1,000.00 on screen is a balance of 100000, and a withdrawal of "12.5" removes
 * 1250. Several tests set the pay password through ClientService beforehand, so the screens under
 * test ask for it in a dialog. Every test signs up a new account and logs out in tearDown.
 */
package com.elritra.ailove;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.widget.view.PasswordEditText;
import com.elritra.ailove.ui.activity.FirstTimePayPasswordActivity;
import com.elritra.ailove.ui.activity.RequestCashActivity;
import com.elritra.ailove.ui.activity.ResetPayPwActivity;
import com.elritra.ailove.v1.activity.WalletActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and the pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Runs after each test, so the shared connection and buses of one test cannot reach later
     * tests.
     */
    @After
    public void tearDown() {
        TestSession.logout();
    }

    /** true when a visible TextView under root shows exactly text. */
    static boolean shows(View root, String text) {
        // Needs an exact match of the whole text, and isShown fails if any ancestor is hidden. A
        // partial text or a hidden row never counts.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // Depth-first walk through the tree that stops at the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types six digits into the pay-password dialog that is showing. */
    static void typePayPassword(String pw) {
        // Waits because the dialog may open only after posted work has run.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordEdt)).setText(pw);
    }

    /** Sets the first pay password through FirstTimePayPasswordActivity as the wallet asks for it. */
    static void setFirstPayPassword(Intent next, String pw) {
        // Fails if the wallet opened some other screen than first-time setup.
        assertEquals(FirstTimePayPasswordActivity.class.getName(), next.getComponent().getClassName());
        FirstTimePayPasswordActivity first = Robolectric.buildActivity(FirstTimePayPasswordActivity.class, next).setup().get();
        PasswordEditText edit = first.findViewById(R.id.passwordEdt);
        edit.setText(pw);
        // After the first entry the prompt changes to ask for the same password again. The second
        // identical entry then finishes the screen.
        assertEquals("请再次输入支付密码", ((TextView) first.findViewById(R.id.tv_note_set_pw)).getText().toString());
        edit.setText(pw);
        waitFor(first::isFinishing);
        // RESULT_OK is how the wallet learns that a password was set.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
    }

    @Test
    public void walletShowsBalanceHistoryAndAsksForFirstPayPassword() throws Exception {
        TestSession.signUpAndIn();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // A new account has no pay password, so opening the wallet starts the first-time setup
        // screen.
        setFirstPayPassword(nextActivity(), "135790");
        View root = wallet.getWindow().getDecorView();
        // Checks both the balance and a button label, so the balance must appear on screen along
        // with the rest of the layout.
        waitFor(() -> shows(root, "1,000.00") && shows(root, "充值"));
        assertTrue(ClientService.getWalletDetail().getResponse().getBooleanParam("hasPayPassword"));
    }

    @Test
    public void firstPayPasswordMustBeTypedTheSameTwice() throws Exception {
        TestSession.signUpAndIn();
        FirstTimePayPasswordActivity first = Robolectric.buildActivity(FirstTimePayPasswordActivity.class).setup().get();
        PasswordEditText edit = first.findViewById(R.id.passwordEdt);
        edit.setText("111111");
        // A different second entry shows a toast and resets the prompt to the first step, and the
        // screen stays open.
        edit.setText("222222");
        assertEquals("两次输入不同，请重新输入", toastText());
        assertEquals("请输入支付密码", ((TextView) first.findViewById(R.id.tv_note_set_pw)).getText().toString());
        assertFalse(first.isFinishing());
    }

    @Test
    public void changePayPasswordNeedsTheOldOne() throws Exception {
        TestSession.signUpAndIn();
        assertTrue(ClientService.setPayPassword("123456").getResponse().getBooleanParam("result"));
        ResetPayPwActivity reset = Robolectric.buildActivity(ResetPayPwActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.edit_old_pw)).setText("654321");
        ((EditText) reset.findViewById(R.id.edit_new_pw)).setText("111111");
        // A wrong old password is rejected with a toast, and the screen stays open.
        click(reset, R.id.btn_ok_reset_pw);
        waitFor(() -> "支付密码错误".equals(toastText()));
        // Waits a little over a second before the second attempt.
        Thread.sleep(1100);
        ((EditText) reset.findViewById(R.id.edit_old_pw)).setText("123456");
        click(reset, R.id.btn_ok_reset_pw);
        // With the right old password the screen closes.
        waitFor(reset::isFinishing);
        assertEquals("设置成功", toastText());
        // Succeeds only if the stored password is now 111111.
        assertTrue(ClientService.resetPayPw("111111", "222222").getResponse().getBooleanParam("result"));
    }

    @Test
    public void withdrawTakesMoneyFromTheBalance() throws Exception {
        TestSession.signUpAndIn();
        assertTrue(ClientService.setPayPassword("123456").getResponse().getBooleanParam("result"));
        RequestCashActivity cash = Robolectric.buildActivity(RequestCashActivity.class).setup().get();
        // The balance label must show the full starting balance. That proves the cash settings
        // loaded before the form is filled in.
        waitFor(() -> shows(cash.getWindow().getDecorView(), "余额 ￥1,000.00 ,"));
        ((EditText) cash.findViewById(R.id.edit_platform_account)).setText("me@example.com");
        ((EditText) cash.findViewById(R.id.edit_money_get_cash)).setText("12.5");
        click(cash, R.id.btn_send_get_cash);
        typePayPassword("123456");
        waitFor(cash::isFinishing);
        assertEquals("申请已提交", toastText());
        // 12.5 yuan is 1250 hundredths, so 100000 − 1250 = 98750.
        assertEquals(100000 - 1250, ClientService.getWalletDetail().getResponse().getLongParam("balance"));
    }

    @Test
    public void withdrawAsksForThePayPasswordWhenTheCashSettingsDidNotLoad() throws Exception {
        TestSession.signUpAndIn();
        // Disconnects before the screen opens, so its request for the cash settings cannot
        // succeed.
        ClientManager.getClient().disconnect();
        RequestCashActivity cash = Robolectric.buildActivity(RequestCashActivity.class).setup().get();
        // The dialog from that request must close before input goes on. getLatestDialog must
        // already hold a dialog here, or this line throws.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) cash.findViewById(R.id.edit_platform_name)).setText("支付宝");
        ((EditText) cash.findViewById(R.id.edit_platform_account)).setText("me@example.com");
        ((EditText) cash.findViewById(R.id.edit_money_get_cash)).setText("12.5");
        click(cash, R.id.btn_send_get_cash);
        typePayPassword("123456");
        // The password is still asked for, and the submission then fails with a toast.
        waitFor(() -> "请求失败,请稍后重试".equals(toastText()));
    }

    @Test
    public void pullToRefreshReloadsTheHistoryWhileTheListScrolls() throws Exception {
        TestSession.signUpAndIn();
        assertTrue(ClientService.setPayPassword("123456").getResponse().getBooleanParam("result"));
        // Twenty withdrawals of 1.00 give the history enough rows to scroll.
        for (int i = 0; i < 20; i++) {
            assertTrue(ClientService.getCash("me@example.com", MConstant.makeTradeId(), "支付宝", "100", "123456")
                    .getResponse().getBooleanParam("result"));
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        XRecyclerView list = wallet.findViewById(R.id.activity_wallet_rv);
        // The count must be 22 and rows must be laid out before the gesture.
        waitFor(() -> list.getAdapter().getItemCount() == 22 && list.getChildCount() > 1);
        // A drag from y 10 down to 400 acts as the pull-to-refresh gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        // Scrolling while the reload runs is the case under test.
        list.scrollBy(0, 2000);
        // The count is the same 22 after the reload, so the refresh replaced the rows instead of
        // appending them, and a withdrawal row is still drawn.
        waitFor(() -> list.getAdapter().getItemCount() == 22 && shows(list, "支付宝 me@example.com"));
    }
}
