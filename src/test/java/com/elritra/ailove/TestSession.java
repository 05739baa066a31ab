package com.elritra.ailove;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.oem.wyl8t8s.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: fresh accounts on the stand-in server, signing in as the app does, and waiting on
 * the main looper for work done on background threads.
 */
public final class TestSession {

    public static final String PASSWORD = "secret1";
    private static int counter;

    /** A user name the server has not seen yet (letters and digits, as registration requires). */
    public static String newName() {
        return "t" + Long.toString(System.currentTimeMillis(), 36) + (counter++);
    }

    /** Registers name with PASSWORD through HttpHelper, as LoginActivity.register does. */
    public static void register(String name) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        String[] error = new String[1];
        Command command = new Command();
        command.setParam("nickname", name);
        command.setParam("password", Md5.md5(PASSWORD));
        HttpHelper.with().setAction("register").setDefaultHttpUrl().setPostRequestListener(new HttpHelper.PostRequestListener() {
            @Override
            public void onSuccess(Command data) {
                done.countDown();
            }

            @Override
            public void onFailer(String msg) {
                error[0] = msg;
                done.countDown();
            }

            @Override
            public void onCompleate() {
            }
        }).request(command);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertEquals(null, error[0]);
    }

    /** Registers a new account and logs in with it as LoginPresenter does; returns its name. */
    public static String signUpAndIn() throws InterruptedException {
        String name = newName();
        register(name);
        AuthUser user = new AuthUser();
        user.setAccount(name);
        user.setLastUserid(name);
        user.setPassword(Md5.md5(PASSWORD));
        user.save();
        assertEquals(100, ImClient.login(AuthUser.getAuthUser()).getCode());
        user = AuthUser.getAuthUser();
        user.setAutoLogin(true);
        user.setAuthType(AuthUser.AuthType.ACCOUNT);
        user.save();
        return name;
    }

    /**
     * Closes the shared connection, which outlives a test in the sandbox. The screens a test made
     * are never destroyed, so new buses keep them from hearing the events of later tests.
     */
    public static void logout() {
        ClientManager.getClient().disconnect();
        try {
            Field events = EventBus.class.getDeclaredField("defaultInstance");
            events.setAccessible(true);
            events.set(null, null);
            Field bus = LiveDataBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((Map<?, ?>) bus.get(LiveDataBus.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; toast=" + toastText());
            }
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the next activity the app starts (system screens passed over) and returns it. */
    public static Intent nextActivity() {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The text of the last toast shown through ToastUtil. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_text_toast)).getText().toString();
    }

    /** Clicks an enabled view and lets the main looper run what the click posted. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }
}
