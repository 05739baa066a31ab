package com.elritra.ailove.moe.handler;

import android.os.Handler;
import android.os.Looper;

import com.elritra.ailove.moe.handler.friend.FriendNoticeHandler;
import com.elritra.ailove.moe.handler.group.GroupNoticeHandler;
import com.elritra.ailove.moe.handler.message.ResMsgHandler;
import com.elritra.ailove.moe.handler.message.ResSyncHandler;
import com.elritra.ailove.moe.handler.user.ResAuthHandler;
import com.elritra.ailove.moe.handler.user.ResUserInfoHandler;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.HLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 把服务器主动发来的命令（seq 为 0：推送，或不等待回复的请求的回复）按 action 交给对应的 BaseHandler。
 * Handlers run one at a time, in arrival order, on a background thread, except those that touch
 * the screens (marked below), which run on the main thread. NettyClient calls dispatch() for
 * every such command; nothing has to start it.
 */
public class HandlerDispatcher {

    private static final Map<String, BaseHandler> HANDLERS = new HashMap<>();
    private static final Set<String> ON_MAIN_THREAD = new HashSet<>();

    static {
        // 登录结果（被拒绝或被挤下线时 code != 100），会打开登录页
        register("auth", new ResAuthHandler(), true);
        // 用户信息
        register("getUserInfo", new ResUserInfoHandler(), false);
        // 消息发送确认 {msgid, type, result, msg}
        register("sendMsg", new ResMsgHandler(), false);
        // 收到的消息（推送）与离线消息（sync 的回复）
        register("recvMsg", new ResSyncHandler(), false);
        register("sync", new ResSyncHandler(), false);
        // 好友请求、通过、删除；群资料变化、被移出群
        register("friendRequest", new FriendNoticeHandler(), false);
        register("friendAccepted", new FriendNoticeHandler(), false);
        register("friendDeleted", new FriendNoticeHandler(), false);
        register("groupUpdate", new GroupNoticeHandler(), false);
        register("groupOut", new GroupNoticeHandler(), false);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "moe-dispatch");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler mainHandler;

    private static void register(String action, BaseHandler handler, boolean onMainThread) {
        HANDLERS.put(action, handler);
        if (onMainThread) {
            ON_MAIN_THREAD.add(action);
        }
    }

    /**
     * Hands the command to the handler registered for its action; commands without a handler
     * (e.g. the heartbeat reply) are dropped.
     */
    public static void dispatch(final Command cmd) {
        final BaseHandler handler = HANDLERS.get(cmd.getAction());
        if (handler == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = handler.process(cmd);
                    HLog.i("dispatch", cmd.getAction() + " -> " + result);
                } catch (Throwable t) {
                    HLog.e("dispatch", "handler of " + cmd.getAction() + " failed", t);
                }
            }
        };
        if (ON_MAIN_THREAD.contains(cmd.getAction())) {
            mainHandler().post(task);
        } else {
            EXECUTOR.execute(task);
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
