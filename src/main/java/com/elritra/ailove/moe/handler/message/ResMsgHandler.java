/*
 * Handles the server's reply to a sent chat message by updating the locally stored MMessage that
 * has the same msgid. A success reply sets the state to 2, a failure reply sets it to 4 and keeps
 * the server's reason as tips. Either way the changed message is saved and posted on EventBus as a
 * sticky one-element list for the UI.
 */
package com.elritra.ailove.moe.handler.message;

import android.util.Log;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;

public class ResMsgHandler extends BaseHandler {
    @Override
    public boolean process(Command cmd) {
        String msgid = cmd.getStringParam("msgid");
        Log.i("SEND_MSG", "ResMsg 收到了消息发送返回值; msgid: " + msgid);
        int type = cmd.getIntParam("type");
        // Replies of type 7 are skipped before any database lookup.
        if(type == 7) return false;
        MMessage message = MMessageService.getInstance().find(msgid);

        // A msgid with no local message returns false and changes nothing.
        if (message == null) {
            return false;
        }
        boolean success = cmd.getBooleanParam("result");
        if (success) {
            Log.i("SEND_MSG", "ResMsg 消息发送成功确认; msgid: " + msgid);
            message.setState(2);
            MMessageService.getInstance().save(message);

            //消息状态变更后告知界面
            EventBus.getDefault().postSticky(ListUtils.toList(new MMessage[]{message}));
            // The success path returns false and the failure path returns true.
            return false;
        }
        String msg = cmd.getStringParam("msg");
        Log.i("SEND_MSG", "ResMsg 消息发送失败确认; msgid: " + msgid + ", 原因: " + msg);
        message.setState(4);
        MMessageService.getInstance().save(message);
        // setTips runs after save, so the posted object is what carries the server's reason.
        message.setTips(msg);
        EventBus.getDefault().postSticky(ListUtils.toList(new MMessage[]{message}));

        return true;
    }
}
