package com.elritra.ailove.moe.handler.message;

import android.util.LruCache;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.dispatcher.AtDispatcher;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.dao.MoeRoomDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步消息。Handles pushed messages ("recvMsg") and the reply of "sync" (the messages kept while
 * offline); both carry {list: [{msgid, fromId, toId, type, msgType, content, time, fromName,
 * fromAvatar}]}. Each new message is stored, its room updated (unread counts up unless the room is
 * open or the message is the user's own) and the batch posted on EventBus as List&lt;MMessage&gt;. A recall (msgType 7, content = the
 * recalled mid) turns the stored message into a recall instead. msgIdFilter 记住最近收到的消息 id，
 * 重复推送的消息据此丢弃；被迫下线时清空。
 */
public class ResSyncHandler extends BaseHandler {

    /** msgid -> true for the messages received most recently. */
    public static final LruCache<String, Boolean> msgIdFilter = new LruCache<>(1000);

    @Override
    public boolean process(Command cmd) {
        List list = cmd.getParam("list", List.class);
        if (list == null) {
            return true;
        }
        List<MMessage> received = new ArrayList<>();
        for (Object item : list) {
            MMessage m = receive((Map) item);
            if (m != null) {
                received.add(m);
            }
        }
        if (!received.isEmpty()) {
            EventBus.getDefault().post(received);
        }
        return false;
    }

    private MMessage receive(Map map) {
        String mid = MapUtils.getString(map, "msgid");
        if (mid == null || msgIdFilter.get(mid) != null || MMessageService.getInstance().find(mid) != null) {
            return null;
        }
        msgIdFilter.put(mid, true);
        MMessage m = new MMessage();
        m.setMid(mid);
        m.setFromId(MapUtils.getString(map, "fromId"));
        m.setToId(MapUtils.getString(map, "toId"));
        m.setType(MapUtils.getIntValue(map, "type"));
        m.setMsgType(MapUtils.getIntValue(map, "msgType"));
        m.setContent(MapUtils.getString(map, "content"));
        Long time = MapUtils.getLong(map, "time");
        m.setTime(time == null ? System.currentTimeMillis() : time);
        m.setMextFromName(MapUtils.getString(map, "fromName"));
        m.setMextFromAvatar(MapUtils.getString(map, "fromAvatar"));
        m.setState(2);
        // a personal message from this user (sent for it by the server) belongs to the other side's room
        String rid = m.getType() == MoeRoomDao.ROOM_TYPE_GROUP || m.getFromId().equals(UserInfoBean.getId()) ? m.getToId() : m.getFromId();
        m.setIndexKey(rid);
        MRoom room = MRoomService.getInstance().find(rid);
        if (m.getMsgType() == 7) {
            MMessage recalled = MMessageService.getInstance().find(m.getContent());
            if (recalled != null) {
                recalled.setMsgType(7);
                MMessageService.getInstance().save(recalled);
            }
            if (room != null) {
                MRoomService.getInstance().save(room, true);
            }
            return m;
        }
        MMessageService.getInstance().save(m);
        if (room == null) {
            room = new MRoom();
            room.setRid(rid);
            room.setType(m.getType());
        }
        room.setTime(m.getTime());
        if (!rid.equals(MoeRoomDao.getCurrentRoomID()) && !m.getFromId().equals(UserInfoBean.getId())) {
            room.setUnread(room.getUnread() + 1);
        }
        MRoomService.getInstance().save(room, true);
        if (m.getType() == MoeRoomDao.ROOM_TYPE_GROUP && m.getMsgType() == 1) {
            AtDispatcher.checkAt(m);
        }
        return m;
    }
}
