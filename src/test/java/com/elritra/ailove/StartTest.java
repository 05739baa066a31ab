/*
 * Starts the launch screen with no saved login and follows it to the login screen. It then checks
 * that the enter button is enabled only while both name and password hold text.
 */
package com.elritra.ailove;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.elritra.ailove.ui.activity.LaunchActivity;
import com.elritra.ailove.v1.activity.LoginActivity;
import com.oem.wyl8t8s.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutSavedLoginReachesLoginScreen() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets the delayed navigation of the launch screen run on the main looper.
        shadowOf(launch.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen finishes itself, so back does not return to it.
        assertTrue(launch.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText name = login.findViewById(R.id.activity_login_et_login_name);
        EditText pass = login.findViewById(R.id.activity_login_et_login_pass);
        Button enter = login.findViewById(R.id.activity_login_btn_enter);
        // Either field alone is not enough, and clearing the name disables the button again.
        assertFalse(enter.isEnabled());
        name.setText("alice");
        assertFalse(enter.isEnabled());
        pass.setText("secret");
        assertTrue(enter.isEnabled());
        name.setText("");
        assertFalse(enter.isEnabled());
    }
}
