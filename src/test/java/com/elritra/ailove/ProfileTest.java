/*
 * Exercises the user's own profile screens and the notification-sound setting, comparing what
 * MUserService stores locally or the screen shows with what the server returns. myProfile fetches
 * the signed-in user's profile from the server, using the id in UserInfoBean. Every test signs in
 * through FriendCircleTest first, and tearDown logs out afterwards.
 */
package com.elritra.ailove;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.activity.NotificationManageActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.ui.activity.UpdateNickNameActivity;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.elritra.ailove.FriendCircleTest.signIn;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile (avatar and nickname) and notification sound.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    private static Command myProfile() {
        return ClientService.getUserProfile(UserInfoBean.getId()).getResponse();
    }

    @Test
    public void changeNickname() throws Exception {
        signIn();
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = controller.get();
        // The nickname handler is called directly with a null argument, and the screen it starts
        // must be the nickname editor.
        personal.updateNickName(null);
        Intent next = nextActivity();
        assertEquals(UpdateNickNameActivity.class.getName(), next.getComponent().getClassName());
        UpdateNickNameActivity edit = Robolectric.buildActivity(UpdateNickNameActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.edit_update_uname)).setText("新名字");
        click(edit, R.id.btn_update);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toastText());
        // Pausing and resuming redraws the profile screen, which must then show the new name. The
        // server's profile must carry it too.
        controller.pause().resume();
        assertEquals("新名字", ((TextView) personal.findViewById(R.id.tv_name_personal)).getText().toString());
        assertEquals("新名字", myProfile().getStringParam("nickname"));
    }

    @Test
    public void changeAvatarUploadsTheCroppedPicture() throws Exception {
        signIn();
        // Grants read permission so that tapping the avatar starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.person_avatar_content).performClick();
        ShadowActivity shadow = shadowOf(personal);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with a 20 by 20 PNG written to the cache directory, as if the user
        // had chosen it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The picked picture leads to a crop step. Its result carries the output URI under the
        // crop library's extra key, here pointing at the same file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(picture)));
        // The upload counts as done once the local avatar is non-empty. That value must then equal
        // the avatar on the server.
        waitFor(() -> !MUserService.getInstance().find().getAvatar().isEmpty());
        assertEquals(MUserService.getInstance().find().getAvatar(), myProfile().getStringParam("avatar"));
    }

    @Test
    public void notificationSoundSwitch() throws Exception {
        signIn();
        // A fresh sign-in starts with the sound not muted.
        assertFalse(MUserService.getInstance().find().getMute());
        NotificationManageActivity page = Robolectric.buildActivity(NotificationManageActivity.class).setup().get();
        ((Switch) page.findViewById(R.id.sw_notification_mute)).setChecked(true);
        waitFor(() -> MUserService.getInstance().find().getMute());
        // signing in again takes the setting from the server
        MUser me = MUserService.getInstance().find();
        // Forcing the local flag back to false and logging in again shows where the value comes
        // from. The wait passes only when the stored mute is true again, taken from the server.
        me.setMute(false);
        MUserService.getInstance().save(me);
        assertEquals(100, ImClient.login(AuthUser.getAuthUser()).getCode());
        waitFor(() -> MUserService.getInstance().find().getMute());
    }
}
