/*
 * Exercises signing in and account handling under Robolectric by driving the real screens and
 * checking the connection and the stored AuthUser afterwards. The TestSession helpers register or
 * sign up a fresh account, wait for asynchronous results, and read the latest toast and the next
 * started activity. The tests reach the messaging server over the network, and one of them opens a
 * second connection of its own. tearDown logs out after every test, so each one starts with no
 * active session.
 */
package com.elritra.ailove;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.activity.LaunchActivity;
import com.elritra.ailove.ui.activity.ResetPasswordActivity;
import com.elritra.ailove.ui.activity.SettingActivity;
import com.elritra.ailove.ui.fragment.easylogin.ThirdPartLoginUtil;
import com.elritra.ailove.v1.activity.LoginActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.elritra.ailove.TestSession.PASSWORD;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signing in and the account: start and auto-login, log in, register, sign-out and sessions, settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, pass or fail, so an authenticated client does not carry into the next
     * test.
     */
    @After
    public void tearDown() {
        TestSession.logout();
    }

    /**
     * Builds a new LoginActivity each time, fills in both fields and presses enter; the activity
     * is returned so the caller can check whether it finished.
     */
    private LoginActivity typeLogin(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.activity_login_et_login_pass)).setText(password);
        click(login, R.id.activity_login_btn_enter);
        return login;
    }

    @Test
    public void logInOpensMainAndWrongPasswordShowsServerMessage() throws Exception {
        String name = TestSession.newName();
        TestSession.register(name);

        // The wrong-password reply arrives asynchronously, so the toast is waited for before its
        // exact server text is compared.
        typeLogin(name, "wrong");
        waitFor(() -> toastText() != null);
        assertEquals("账号或密码错误", toastText());

        // With the right password, the next started activity must be MainActivity, the login
        // screen must finish, the client must be in AUTH state and auto-login must be switched on.
        LoginActivity login = typeLogin(name, PASSWORD);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
        assertTrue(AuthUser.getAuthUser().isAutoLogin());
    }

    @Test
    public void weChatAndQqSignInNeedTheirApps() {
        // Robolectric has no WeChat app installed, so the WeChat tap ends in a toast, while the QQ
        // tap must neither close the screen nor switch auto-login on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.activity_login_iv_wechat);
        assertEquals("您还未安装微信客户端", toastText());
        click(login, R.id.activity_login_iv_qq);
        assertFalse(login.isFinishing());
        assertFalse(AuthUser.getAuthUser().isAutoLogin());
    }

    @Test
    public void qqSignInWhoseHeadImageBreaksOffStillRegistersAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Port 0 makes the system pick a free port, and the socket listens on loopback only with a
        // backlog of one, because only one image request is expected.
        try (ServerSocket images = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = images.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // The request headers are consumed up to the blank line that ends them, before
                    // any reply is written.
                    while (!in.readLine().isEmpty()) {
                    }
                    // The reply announces a body of 5000 bytes but sends only a few before the
                    // socket closes, so the head image download breaks off partway.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\nGIF89a".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            // A random open id and nickname mean the QQ sign-in has to register a new account
            // before logging in, and the head image URL points at the local server above.
            ThirdPartLoginUtil.checkOpenID(login, TestSession.newName(), "http://127.0.0.1:" + images.getLocalPort() + "/head.jpg",
                    TestSession.newName(), 1, AuthUser.AuthType.QQ);
            assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        }
        // The stored user must remember that this session came from QQ.
        assertEquals(AuthUser.AuthType.QQ, AuthUser.getAuthUser().getAuthType());
    }

    @Test
    public void registerThenLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After login.switchMod() the same enter button registers a new account, as the rest of
        // this test shows.
        login.switchMod();
        EditText name = login.findViewById(R.id.activity_login_et_login_name);
        EditText pass = login.findViewById(R.id.activity_login_et_login_pass);
        pass.setText(PASSWORD);
        // A name shaped like a mobile number is refused on the device itself: a toast appears and
        // no progress dialog is left showing.
        name.setText("13812345678");
        click(login, R.id.activity_login_btn_enter);
        assertEquals("用户名不允许为手机号", toastText());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Changing only the name and pressing enter again both registers and logs in.
        name.setText(TestSession.newName());
        click(login, R.id.activity_login_btn_enter);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
    }

    @Test
    public void nextStartLogsInByItself() throws Exception {
        // TestSession.logout drops the connection, yet the saved AuthUser is enough for
        // LaunchActivity to log in and open MainActivity on its own.
        TestSession.signUpAndIn();
        TestSession.logout();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
    }

    @Test
    public void refusedAutoLoginLeavesTheSplashForLogin() throws Exception {
        TestSession.signUpAndIn();
        TestSession.logout();
        AuthUser user = AuthUser.getAuthUser();
        // The stored password hash no longer matches the account, so the server refuses the
        // automatic login and the splash screen must hand over to LoginActivity and finish.
        user.setPassword(Md5.md5("changed elsewhere"));
        user.save();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void sessionReplacedElsewhereGoesBackToLogin() throws Exception {
        String name = TestSession.signUpAndIn();
        // A second raw connection logs in to the same account with the MD5 of the password. Each
        // command is one JSON line, and reading one reply line waits until the server has answered
        // before the app is checked.
        try (Socket other = new Socket("im.server.example", 5011)) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"action\":\"auth\",\"seq\":1,\"params\":{\"authType\":\"ACCOUNT\",\"account\":\"" + name
                    + "\",\"password\":\"" + Md5.md5(PASSWORD) + "\"}}\n");
            out.flush();
            new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8)).readLine();
            assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        }
        // Being replaced by another session must also switch off auto-login, so the next start
        // does not silently reconnect.
        assertFalse(AuthUser.getAuthUser().isAutoLogin());
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        TestSession.signUpAndIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out needs two taps: the settings entry, then the confirm button of the dialog it
        // opens.
        setting.findViewById(R.id.setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        // After a real logout the client must have left AUTH state, unlike after
        // TestSession.logout in nextStartLogsInByItself.
        assertNotEquals(NettyClient.ClientState.AUTH, ClientManager.getClient().getState());
        assertFalse(AuthUser.getAuthUser().isAutoLogin());
    }

    @Test
    public void settingsShowVersionUploadLogsAndShowTheConnectionBadge() throws Exception {
        TestSession.signUpAndIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v 1.0", ((TextView) setting.findViewById(R.id.version)).getText().toString());

        // A single log file is written into LogUtils' log directory so that the upload has exactly
        // one file to send; the file must be gone once the upload toast has appeared.
        File log = new File(LogUtils.getConfig().getDir(), "util_2026_12_18_test.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        click(setting, R.id.setting_post_log);
        waitFor(() -> "上传成功，本次上传日志1个".equals(toastText()));
        assertFalse(log.exists());

        // The debug entry shows the connection badge held by the application and closes the
        // settings screen.
        click(setting, R.id.setting_debug);
        assertEquals("已连接", MOEApplication.application.statusBadge.getText().toString());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        String name = TestSession.signUpAndIn();
        Intent intent = new Intent().setClassName("com.oem.wyl8t8s", ResetPasswordActivity.class.getName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.edit_new_pw)).setText("newpass2");
        // Saving happens asynchronously, so the test waits until the reset screen finishes before
        // logging out.
        click(reset, R.id.activity_reset_pass_btn_sure);
        waitFor(reset::isFinishing);
        TestSession.logout();

        // The stored user logs in with code 100 after the change, so it carries the new password,
        // and with the old password's hash put back the code must be anything but 100.
        AuthUser user = AuthUser.getAuthUser();
        assertEquals(name, user.getAccount());
        assertEquals(100, ImClient.login(user).getCode());
        TestSession.logout();
        user.setPassword(Md5.md5(PASSWORD));
        assertNotEquals(100, ImClient.login(user).getCode());
    }
}
