/*
 * Turns a successful getUserInfo reply into the locally stored user. The id goes to UserInfoBean,
 * then the one stored MUser (or a new one) takes each profile field the reply carries and is
 * saved.
 */
package com.elritra.ailove.moe.handler.user;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * getUserInfo 的回复：{result, id, account, nickname, avatar, feedimg, mute}，存为本地 MUser。
 * Fields the reply does not carry are left as stored.
 */
public class ResUserInfoHandler extends BaseHandler {

    @Override
    public boolean process(Command cmd) {
        if (!cmd.getBooleanParam("result")) {
            return true;
        }
        String id = cmd.getStringParam("id");
        // An empty id keeps whatever id UserInfoBean already holds, so a reply without one does
        // not clear it.
        if (!TextUtils.isEmpty(id)) {
            UserInfoBean.setId(id);
        }
        MUser user = MUserService.getInstance().find();
        if (user == null) {
            user = new MUser();
        }
        if (cmd.getStringParam("nickname") != null) {
            user.setNickname(cmd.getStringParam("nickname"));
        }
        if (cmd.getStringParam("avatar") != null) {
            user.setAvatar(cmd.getStringParam("avatar"));
        }
        if (cmd.getStringParam("feedimg") != null) {
            user.setFeedimg(cmd.getStringParam("feedimg"));
        }
        // mute: 1 on, -1 off
        if (cmd.getIntParam("mute") != 0) {
            // Any nonzero value other than 1 counts as off, e.g. -1 gives false, while 0 leaves
            // the stored setting as it was.
            user.setMute(cmd.getIntParam("mute") == 1);
        }
        MUserService.getInstance().save(user);
        return false;
    }
}
