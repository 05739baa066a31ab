package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.utils.ListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检查已发送但还没有收到服务器确认的消息：超过 TIMEOUT_MS 仍未确认的标记为发送失败（state 4）。
 * Whoever sends a message puts its msgid in {@link #queue} with the send time; the send
 * acknowledgement (ResMsgHandler) makes it irrelevant. Only one checker runs at a time: a second
 * one started while the first runs returns at once. The checker ends when the user logs out.
 */
public class CheckMsgRunnable implements Runnable {

    /** 待检查消息队列: msgid -> time sent (ms). */
    public static final Map<String, Long> queue = new ConcurrentHashMap<>();

    static final long TIMEOUT_MS = 30 * 1000;

    private static final AtomicBoolean RUNNING = new AtomicBoolean();

    @Override
    public void run() {
        if (!RUNNING.compareAndSet(false, true)) {
            return;
        }
        try {
            while (ClientManager.getClient().getState() != NettyClient.ClientState.CLOSED) {
                check(System.currentTimeMillis());
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            RUNNING.set(false);
        }
    }

    private void check(long now) {
        Iterator<Map.Entry<String, Long>> it = queue.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (now - entry.getValue() < TIMEOUT_MS) {
                continue;
            }
            it.remove();
            MMessage message = MMessageService.getInstance().find(entry.getKey());
            // 1 = still sending; an acknowledged (2) or already failed (4) message is left alone
            if (message == null || message.getState() != 1) {
                continue;
            }
            message.setState(4);
            MMessageService.getInstance().save(message);
            message.setTips("发送超时");
            EventBus.getDefault().postSticky(ListUtils.toList(new MMessage[]{message}));
        }
    }
}
