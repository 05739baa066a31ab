/*
 * Drives the app's group screens under Robolectric, switching users through the TestSession and
 * FriendsTest helpers, and checks both what each screen shows and what ClientService then reports
 * from the server. The static helpers chain into the tests. createGroup makes a group from the
 * naming screen and yields its id. details opens that group's detail screen and keeps it resumed
 * until a role-dependent control appears. saveCode writes a shown QR code to a file, which scan
 * then feeds to the scanner. confirm and pickAction answer the dialogs the screens raise. tearDown
 * logs out after every test, so no session carries into the next one.
 */
package com.elritra.ailove;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.ui.activity.AddGroupMemberActivity;
import com.elritra.ailove.ui.activity.BarCodeActivity;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.DeleteGroupMemberActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.GroupJoinActivity;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.activity.EditGroupNameActivity;
import com.elritra.ailove.ui.activity.GroupListActivity;
import com.elritra.ailove.ui.activity.GroupMemberListActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.ui.group.GroupQRCodeActivity;
import com.elritra.ailove.v1.activity.GroupMemberBannerListActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static com.elritra.ailove.FriendsTest.find;
import static com.elritra.ailove.FriendsTest.signIn;
import static com.elritra.ailove.TestSession.click;
import static com.elritra.ailove.TestSession.nextActivity;
import static com.elritra.ailove.TestSession.toastText;
import static com.elritra.ailove.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups: create, my groups, details, scan a group code and join, remove a member, quit, rename,
 * notice, group and user codes, switches (one keeps plain members from adding each other), clear,
 * dissolve, add members, all members (admins, muting), the muted list.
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
        // Blocks until sign-in has stored the local user record, so the creation screen starts
        // with a known user.
        waitFor(() -> MUserService.getInstance().find() != null);
        // the screen ignores a second group within 2 s of the last, across instances
        Field lastClick = CreatGroupWithNameActivity.class.getDeclaredField("lastClickTime");
        // The field is static, which is why setLong takes null as its target. Zero makes the
        // stored last click so old that the 2 s window counts as passed, even right after another
        // test created a group.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        CreatGroupWithNameActivity create = Robolectric.buildActivity(CreatGroupWithNameActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edit_creat_group_name)).setText(name);
        // The ensure button creates the group and moves straight to its chat. The group_id extra
        // on that started intent is the new gid that the tests pass on.
        click(create, R.id.btn_ensure);
        Intent chat = nextActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat.getStringExtra("group_id");
    }

    /**
     * Opens a group's details. The controls that depend on the user's own membership show from the
     * render after the members have loaded (see initGroupView), so the screen is resumed until
     * control shows, as when the user comes back to it.
     */
    static ActivityController<GroupDetailActivity> details(String gid, int control) {
        // setup runs create, start and resume, so the first render can come before the member list
        // has arrived.
        ActivityController<GroupDetailActivity> controller = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("gid", gid)).setup();
        waitFor(() -> {
            if (controller.get().findViewById(control).isShown()) {
                return true;
            }
            // Each time the control is still hidden, one pause and resume redraws the screen with
            // whatever members have arrived by then, and the condition is asked again.
            controller.pause().resume();
            return false;
        });
        return controller;
    }

    /** Picks the picture in the scanner; returns the screen it opens. */
    static Intent scan(File png) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The album button starts a picker. The test answers that intent itself with RESULT_OK and
        // the file's URI, as if the user had chosen the picture, and the scanner then decodes it
        // and starts the screen the code leads to.
        click(capture, R.id.btn_capture_album);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return nextActivity();
    }

    /** Saves the code a QR code screen shows; returns the picture. */
    static File saveCode(Activity screen) {
        // Grants external-storage write permission up front, so the save goes ahead without a
        // permission prompt.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView code = screen.findViewById(R.id.group_qrcode_iv_content);
        waitFor(() -> code.getDrawable() != null && !code.isLayoutRequested());
        // Clears earlier toasts so that the wait below can match only the toast raised by this
        // save.
        ShadowToast.reset();
        click(screen, R.id.group_qrcode_btn_save);
        waitFor(() -> toastText() != null && toastText().startsWith("二维码已保存至 "));
        // The prefix 二维码已保存至 plus its trailing space is 8 characters long, so substring(8) leaves
        // just the path of the saved file.
        return new File(toastText().substring(8));
    }

    /** Confirms the latest KKComfirmDialog. */
    static void confirm() {
        // Pressing the sure button accepts whatever the last action asked, such as quitting,
        // clearing the history or dissolving the group.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_sure).performClick();
    }

    @Test
    public void createThenListAndDetails() throws Exception {
        TestSession.signUpAndIn();
        String gid = createGroup("team");

        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // The list fills in after the screen is built, so the test waits until some view shows the
        // new name.
        waitFor(() -> find(list.getWindow().getDecorView(), "team") != null);

        // the owner gets the dissolve button, not quit
        GroupDetailActivity detail = details(gid, R.id.tv_del_group).get();
        // The title joins the name and the member count, so a fresh group with only its owner
        // reads team(1).
        assertTrue(find(detail.getWindow().getDecorView(), "team(1)") != null);
        assertEquals(gid, ((TextView) detail.findViewById(R.id.tv_group_id)).getText().toString());
    }

    @Test
    public void scanGroupCodeJoinThenOwnerRemovesMember() throws Exception {
        // bob is only registered here. alice signs up last, so she is the one signed in when the
        // group is created and is its owner.
        String bob = TestSession.newName();
        TestSession.register(bob);
        String alice = TestSession.signUpAndIn();
        String gid = createGroup("club");

        // bob picks a picture of the group's QR code in the scanner
        signIn(bob);
        String bobId = UserInfoBean.getId();
        File png = File.createTempFile("qrcode", ".png");
        // The group's QR text is drawn at 300 by 300, one bitmap pixel per matrix cell: set cells
        // black, all others white. The PNG written below is what the scanner reads back.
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
        // scan returns the intent the scanner started. Building the join screen from it shows this
        // group, which still counts only alice.
        GroupJoinActivity join = Robolectric.buildActivity(GroupJoinActivity.class, scan(png)).setup().get();
        waitFor(() -> find(join.getWindow().getDecorView(), "club(1)") != null);
        click(join, R.id.group_join_btn);
        assertEquals(GroupChatActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Joining ends in the group's chat, with the success toast still current.
        assertEquals("添加成功", toastText());

        // alice sees two members and removes bob
        signIn(alice);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        // Both must hold before the removal screen is opened: the detail title counts two members,
        // and MGroupMemberService has stored bob's member row locally.
        waitFor(() -> find(detail.getWindow().getDecorView(), "club(2)") != null
                && MGroupMemberService.getInstance().find(gid, bobId) != null);
        DeleteGroupMemberActivity delete = Robolectric.buildActivity(DeleteGroupMemberActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        waitFor(() -> find(delete.getWindow().getDecorView(), bob) != null);
        View row = find(delete.getWindow().getDecorView(), bob);
        ((View) row.getParent()).performClick();
        find(delete.getWindow().getDecorView(), "完成").performClick();
        waitFor(() -> "移除成功".equals(toastText()));
        // After the removal the server lists one member, alice the owner.
        List<?> left = ClientService.getGroupMembers(gid).getResponse().getParam("list", List.class);
        assertEquals(1, left.size());
    }

    @Test
    public void memberQuitsFromDetails() throws Exception {
        // The first user creates the group. The second sign-up makes a new user, who joins through
        // the API and so is a plain member.
        TestSession.signUpAndIn();
        String gid = createGroup("quitters");
        TestSession.signUpAndIn();
        ClientService.groupJoin(gid).getResponse();
        // A plain member gets the quit button rather than dissolve, so details waits for that
        // control.
        GroupDetailActivity detail = details(gid, R.id.tv_quite_group).get();
        waitFor(() -> find(detail.getWindow().getDecorView(), "quitters(2)") != null);
        // a plain member reads the notice but cannot edit it
        EditGroupAnnounceActivity notice = Robolectric.buildActivity(EditGroupAnnounceActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        // Passes only when the notice text box is disabled and the post button is not shown.
        assertFalse(notice.findViewById(R.id.edit_group_annouce).isEnabled() || notice.findViewById(R.id.btn_group_notice_post).isShown());
        click(detail, R.id.tv_quite_group);
        confirm();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(-1), MGroupService.getInstance().find(gid).getGrade());
    }

    @Test
    public void ownerRenamesAndPinsNotice() throws Exception {
        TestSession.signUpAndIn();
        String gid = createGroup("old name");
        // The owner sees the dissolve button, so that is the control waited for.
        ActivityController<GroupDetailActivity> controller = details(gid, R.id.tv_del_group);
        GroupDetailActivity detail = controller.get();

        // rename
        click(detail, R.id.tv_group_name);
        EditGroupNameActivity rename = Robolectric.buildActivity(EditGroupNameActivity.class, nextActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.edit_group_name)).setText("new name");
        click(rename, R.id.btn_update);
        waitFor(rename::isFinishing);
        // Once the rename screen finishes, pausing and resuming the details redraws them until the
        // title shows the new name with its count.
        controller.pause().resume();
        waitFor(() -> find(detail.getWindow().getDecorView(), "new name(1)") != null);

        // the notice, pinned after confirming
        click(detail, R.id.rl_group_post_content);
        EditGroupAnnounceActivity notice = Robolectric.buildActivity(EditGroupAnnounceActivity.class, nextActivity()).setup().get();
        ((EditText) notice.findViewById(R.id.edit_group_annouce)).setText("meet at five");
        // The pin toggle asks for confirmation, which confirm accepts before the post button is
        // pressed.
        click(notice, R.id.sb_edit_group_top);
        confirm();
        click(notice, R.id.btn_group_notice_post);
        waitFor(notice::isFinishing);
        // The server's profile is parsed by GroupTransfrom into an MGroup, which must carry all
        // three changes: name, notice and pin.
        MGroup group = GroupTransfrom.parse(ClientService.getGroupProfileV2(gid, 15000).getResponse());
        assertEquals("new name", group.getName());
        assertEquals("meet at five", group.getAnnouncement());
        assertTrue(group.getMakeTop());
        // A second resume brings the posted notice onto the detail screen.
        controller.pause().resume();
        waitFor(() -> find(detail.getWindow().getDecorView(), "meet at five") != null);
    }

    @Test
    public void savedGroupAndUserCodesScan() throws Exception {
        String bob = TestSession.newName();
        TestSession.register(bob);
        TestSession.signUpAndIn();
        // alice's id is kept so it can be compared with the uid read back from her own code.
        String aliceId = UserInfoBean.getId();
        String gid = createGroup("coded");

        // from the details to the group's code
        GroupDetailActivity detail = details(gid, R.id.rl_barcode_content).get();
        click(detail, R.id.rl_barcode_content);
        File groupCode = saveCode(Robolectric.buildActivity(GroupQRCodeActivity.class, nextActivity()).setup().get());

        // from my profile to my code
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.rl_barcode).performClick();
        File myCode = saveCode(Robolectric.buildActivity(BarCodeActivity.class, nextActivity()).setup().get());

        signIn(bob);
        // bob scans both pictures. The group code opens a screen whose gid extra is the group, and
        // the personal code opens one whose uid extra is alice's id.
        assertEquals(gid, scan(groupCode).getStringExtra("gid"));
        assertEquals(aliceId, scan(myCode).getStringExtra("uid"));
    }

    @Test
    public void ownerSwitchesClearsAndDissolves() throws Exception {
        TestSession.signUpAndIn();
        String gid = createGroup("switches");
        GroupDetailActivity detail = details(gid, R.id.tv_del_group).get();

        // the switches
        detail.findViewById(R.id.sw_top).performClick();
        // The pin switch is checked right after its click with no wait. The three below are
        // clicked through their frames and awaited until their switch reads checked.
        assertTrue(MRoomService.getInstance().find(gid).getMakeTop());
        click(detail, R.id.fl_switch_mute_content);
        waitFor(() -> ((Switch) detail.findViewById(R.id.sw_mute)).isChecked());
        assertEquals(1, MRoomService.getInstance().find(gid).getMakeMute());
        click(detail, R.id.fl_group_can_not_add_friend);
        waitFor(() -> ((Switch) detail.findViewById(R.id.sw_group_can_not_add_friend)).isChecked());
        click(detail, R.id.fl_group_can_not_chat);
        waitFor(() -> ((Switch) detail.findViewById(R.id.sw_group_can_not_chat)).isChecked());
        MGroup group = GroupTransfrom.parse(ClientService.getGroupProfileV2(gid, 15000).getResponse());
        // In the server's profile, the no-adding-friends switch shows as bannedAddFriend and the
        // no-chat switch as banned.
        assertTrue(group.getBannedAddFriend() && group.getBanned());
        // The owner is the group's only member, so entry 0 of the server's member list is her own
        // row, and its mute comes back as the long 1.
        Map<?, ?> me = (Map<?, ?>) ClientService.getGroupMembers(gid).getResponse().getParam("list", List.class).get(0);
        assertEquals((Object) 1L, me.get("mute"));

        // clear the history
        MMessage message = new MMessage();
        message.setMid("m" + gid);
        message.setIndexKey(gid);
        MMessageService.getInstance().save(message);
        click(detail, R.id.tv_clear_hist_msgs);
        confirm();
        assertTrue(MMessageService.getInstance().findList(gid, 0).isEmpty());

        // dissolve
        click(detail, R.id.tv_del_group);
        confirm();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Once the group is dissolved, the server answers a profile request with 群聊不存在 in msg
        // instead of a group.
        assertEquals("群聊不存在", ClientService.getGroupProfileV2(gid, 15000).getResponse().getStringParam("msg"));
    }

    @Test
    public void managersAddMembersPromoteMuteAndUnmute() throws Exception {
        // befriend yields bob's name at index 0. createGroup then makes the group as whichever
        // user is still signed in.
        String bob = FriendsTest.befriend()[0];
        String gid = createGroup("crew");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("gid", gid)).setup().get();
        View root = detail.getWindow().getDecorView();

        // the "add" tile lists my friends
        waitFor(() -> find(root, "+ 添加") != null);
        FriendsTest.tap(root, "+ 添加");
        AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class, nextActivity()).setup().get();
        waitFor(() -> find(add.getWindow().getDecorView(), bob) != null);
        FriendsTest.tap(add.getWindow().getDecorView(), bob);
        // Tapping bob puts exactly one picked member into the strip before 完成 submits the list.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rv_picked_members)).getAdapter().getItemCount());
        FriendsTest.tap(add.getWindow().getDecorView(), "完成");
        waitFor(() -> "添加成功".equals(toastText()));

        // all members; the owner's long press makes bob an admin, then mutes him
        click(detail, R.id.tv_all_group_members);
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, nextActivity()).setup().get();
        View list = members.getWindow().getDecorView();
        waitFor(() -> find(list, bob) != null);
        // Action 0 of the long-press list makes bob an admin. His row then reads his name with the
        // [管理员] suffix, which is what the next lookup finds.
        pickAction(find(list, bob), 0);
        waitFor(() -> find(list, bob + " [管理员]") != null);
        // Resets toasts so the wait after muting matches only the toast from that action.
        ShadowToast.reset();
        pickAction(find(list, bob + " [管理员]"), 1);
        waitFor(() -> "操作成功".equals(toastText()));

        // the muted list; a long press lifts the ban
        click(detail, R.id.tv_group_members_banned);
        GroupMemberBannerListActivity banned = Robolectric.buildActivity(GroupMemberBannerListActivity.class, nextActivity()).setup().get();
        waitFor(() -> find(banned.getWindow().getDecorView(), bob) != null);
        // bob is the only muted member, so the first rl_room_root row is his. Its long press asks
        // for confirmation before the ban is lifted.
        banned.findViewById(R.id.rl_room_root).performLongClick();
        confirm();
        waitFor(() -> find(banned.getWindow().getDecorView(), bob) == null);
        // The server's banned list must be empty afterwards, not just the screen.
        assertTrue(ClientService.getGroupBannedList(gid).getResponse().getParam("list", List.class).isEmpty());
    }

    @Test
    public void plainMembersMayNotBefriendEachOtherWhileTheGroupForbidsIt() throws Exception {
        String bob = TestSession.newName();
        TestSession.register(bob);
        String carol = TestSession.newName();
        TestSession.register(carol);
        String alice = TestSession.signUpAndIn();
        // The group is made straight through the API. With the sixth argument of
        // groupUpdateProfile set to true, members may not add each other; the same call with
        // false, further down, switches that off.
        String gid = ClientService.creatGroupWithName("strict").getResponse().getStringParam("groupid");
        assertTrue(ClientService.groupUpdateProfile(gid, null, null, null, null, true).getResponse().getBooleanParam("result"));
        signIn(carol);
        String carolId = UserInfoBean.getId();
        // carol and then bob join, so both are plain members.
        assertTrue(ClientService.groupJoin(gid).getResponse().getBooleanParam("result"));
        signIn(bob);
        assertTrue(ClientService.groupJoin(gid).getResponse().getBooleanParam("result"));

        // bob asks carol from the member list and gets the server's refusal
        click(details(gid, R.id.tv_quite_group).get(), R.id.tv_all_group_members);
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, nextActivity()).setup().get();
        waitFor(() -> find(members.getWindow().getDecorView(), carol) != null);
        ((View) find(members.getWindow().getDecorView(), carol).getParent()).performClick();
        FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class, nextActivity()).setup().get();
        waitFor(() -> profile.findViewById(R.id.friend_detail_btn_add_friend).isShown());
        click(profile, R.id.friend_detail_btn_add_friend);
        AddFriendConfirmActivity confirm = Robolectric.buildActivity(AddFriendConfirmActivity.class, nextActivity()).setup().get();
        click(confirm, R.id.btn_update);
        waitFor(() -> "该群禁止群成员互加好友".equals(toastText()));
        // The refusal arrives as a toast, and the confirm screen stays open instead of finishing.
        assertFalse(confirm.isFinishing());
        signIn(carol);
        // carol has no pending request, so nothing reached her.
        assertTrue(ClientService.getFriendList().getResponse().getParam("requests", List.class).isEmpty());

        // the owner still may; with the switch off, so may bob
        signIn(alice);
        // alice, the owner, may add carol even while the switch is on.
        assertTrue(ClientService.friendAdd(carolId, "").getResponse().getBooleanParam("result"));
        assertTrue(ClientService.groupUpdateProfile(gid, null, null, null, null, false).getResponse().getBooleanParam("result"));
        signIn(bob);
        assertTrue(ClientService.friendAdd(carolId, "").getResponse().getBooleanParam("result"));
    }

    /** Long-presses the member row showing name and picks item which of the action list. */
    private static void pickAction(View name, int which) {
        ((View) name.getParent()).performLongClick();
        // The long press opens an AlertDialog that lists the actions.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the item's view, so one is built from the adapter at that
        // position. Position and id are both which, so 0 picks the first action.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }
}
