package com.elritra.ailove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.DeleteGroupMemberActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.GroupJoinActivity;
import com.elritra.ailove.ui.activity.GroupListActivity;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oem.wyl8t8s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.elritra.ailove.FriendsTest.find;
import static com.elritra.ailove.FriendsTest.signIn;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups: J40 (create), J63 (my groups), J47 (details), J15 + J51 (scan a group code and join),
 * J54 (remove a member), J62 (quit).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    /** Creates a group through CreatGroupWithNameActivity; returns its gid. */
    static String createGroup(String name) throws ReflectiveOperationException {
        waitFor(() -> MUserService.getInstance().find() != null);
        // the screen ignores a second group within 2 s of the last, across instances
        Field lastClick = CreatGroupWithNameActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        CreatGroupWithNameActivity create = Robolectric.buildActivity(CreatGroupWithNameActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edit_creat_group_name)).setText(name);
        click(create, R.id.btn_ensure);
        Intent chat = nextActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat.getStringExtra("group_id");
    }

    @Test
    public void createThenListAndDetails() throws Exception {
        TestSession.signUpAndIn();
        String gid = createGroup("team");

        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        waitFor(() -> find(list.getWindow().getDecorView(), "team") != null);

        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        waitFor(() -> find(detail.getWindow().getDecorView(), "team(1)") != null);
        assertEquals(gid, ((TextView) detail.findViewById(R.id.tv_group_id)).getText().toString());
        // the owner gets the dissolve button, not quit
        waitFor(() -> detail.findViewById(R.id.tv_del_group).isShown());
    }

    @Test
    public void scanGroupCodeJoinThenOwnerRemovesMember() throws Exception {
        String bob = TestSession.newName();
        TestSession.register(bob);
        String alice = TestSession.signUpAndIn();
        String gid = createGroup("club");

        // bob picks a picture of the group's QR code in the scanner
        signIn(bob);
        String bobId = UserInfoBean.getId();
        File png = File.createTempFile("qrcode", ".png");
        BitMatrix matrix = new QRCodeWriter().encode(MConstant.getGroupQrCode(gid), BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        click(capture, R.id.btn_capture_album);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        GroupJoinActivity join = Robolectric.buildActivity(GroupJoinActivity.class, nextActivity()).setup().get();
        waitFor(() -> find(join.getWindow().getDecorView(), "club(1)") != null);
        click(join, R.id.group_join_btn);
        assertEquals(GroupChatActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("添加成功", toastText());

        // alice sees two members and removes bob
        signIn(alice);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        waitFor(() -> find(detail.getWindow().getDecorView(), "club(2)") != null
                && MGroupMemberService.getInstance().find(gid, bobId) != null);
        DeleteGroupMemberActivity delete = Robolectric.buildActivity(DeleteGroupMemberActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        waitFor(() -> find(delete.getWindow().getDecorView(), bob) != null);
        View row = find(delete.getWindow().getDecorView(), bob);
        ((View) row.getParent()).performClick();
        find(delete.getWindow().getDecorView(), "完成").performClick();
        waitFor(() -> "移除成功".equals(toastText()));
        List<?> left = ClientService.getGroupMembers(gid).getResponse().getParam("list", List.class);
        assertEquals(1, left.size());
    }

    @Test
    public void memberQuitsFromDetails() throws Exception {
        TestSession.signUpAndIn();
        String gid = createGroup("quitters");
        TestSession.signUpAndIn();
        ClientService.groupJoin(gid).getResponse();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_quite_group).isShown() && find(detail.getWindow().getDecorView(), "quitters(2)") != null);
        click(detail, R.id.tv_quite_group);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_sure).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(-1), MGroupService.getInstance().find(gid).getGrade());
    }
}
