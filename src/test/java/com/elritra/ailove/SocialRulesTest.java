package com.elritra.ailove;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.elritra.ailove.FriendsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The server's rules for friends and groups that the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

    @After
    public void tearDown() {
        TestSession.logout();
    }

    private static String refusal(CommandFeature feature) {
        Command reply = feature.getResponse();
        assertFalse(reply.getBooleanParam("result"));
        return reply.getStringParam("msg");
    }

    @Test
    public void friendAndGroupRefusals() throws Exception {
        String bob = TestSession.newName();
        TestSession.register(bob);
        String alice = TestSession.signUpAndIn();
        String aliceId = UserInfoBean.getId();
        assertEquals("不能添加自己为好友", refusal(ClientService.friendAdd(alice, "me")));
        assertEquals("用户不存在", refusal(ClientService.getUserProfile("nobody-" + bob)));
        assertEquals("好友请求不存在", refusal(ClientService.friendAccept(bob)));
        String gid = ClientService.creatGroupWithName("rules").getResponse().getStringParam("groupid");
        assertEquals("群主不能退出群聊，请解散该群", refusal(ClientService.groupQuit(gid)));

        signIn(bob);
        // a stranger to the group sees grade -1, the invitation's cue
        MGroup group = GroupTransfrom.parse(ClientService.getGroupProfileV2(gid, 15000).getResponse());
        assertEquals(Integer.valueOf(-1), group.getGrade());
        ClientService.groupJoin(gid).getResponse();
        assertEquals("只有群主和管理员可以操作", refusal(ClientService.groupRemoveMember(gid, Collections.singletonList(aliceId))));
        assertEquals("只有群主可以解散群聊", refusal(ClientService.groupDissolve(gid)));
        assertEquals("只有群主可以设置管理员", refusal(ClientService.groupSetAdmin(gid, aliceId, true)));
        assertEquals("对方不是你的好友", refusal(ClientService.friendUpdate(aliceId, null, "boss")));
    }
}
