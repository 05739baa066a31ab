package com.elritra.ailove.ui.adapter;

import android.app.Activity;

import com.elritra.ailove.db.model.MGroup;

/**
 * 群聊的消息列表: ChatListAdapter with the group rows (sender names, group red packets).
 */
public class GroupChatListAdapter extends ChatListAdapter {

    private MGroup mGroup;

    public GroupChatListAdapter(Activity activity, String gid) {
        super(activity, gid, true);
    }

    public void setmGroup(MGroup mGroup) {
        this.mGroup = mGroup;
    }

    public void resetMessageFailerByMsgId(String mid) {
        setState(mid, 4);
    }

    public void resetSuccessByMsgId(String mid) {
        setState(mid, 2);
    }

    /** A voice file was downloaded: its rows show the length. */
    public void resetVoiceMessageDuration(String content) {
        for (int i = 0; i < list.size(); i++) {
            if (content.equals(list.get(i).getContent())) {
                notifyItemChanged(i);
            }
        }
    }
}
