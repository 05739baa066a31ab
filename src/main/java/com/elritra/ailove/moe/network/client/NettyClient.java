package com.elritra.ailove.moe.network.client;

import com.elritra.ailove.moe.handler.HandlerDispatcher;
import com.elritra.ailove.moe.handler.user.ResAuthHandler;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.utils.HLog;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * 与服务器的长连接（MConstant.TCP_HOST:TCP_PORT）。
 * <p>
 * 协议：每一帧是一行 UTF-8 JSON，以 '\n' 结束，即 {@link Command#toJSON()}:
 * {"action":"...","seq":N,"params":{...}}。请求带一个新的 seq (>0)，服务器的回复带回同一个 action 和 seq；
 * seq 为 0（或不写）的是服务器推送，或不等待回复的请求的回复，交给 HandlerDispatcher。
 * <p>
 * After a successful auth the client is in AUTH, sends a "ping" after PING_SECONDS without
 * writing, and drops the connection after READ_IDLE_SECONDS without reading. A lost connection is
 * re-established and re-authenticated every RECONNECT_SECONDS until disconnect() is called.
 */
public class NettyClient {

    /** 连接状态 */
    public enum ClientState {
        /** 从未连接 */
        NEW,
        /** 正在连接 */
        CONNECTING,
        /** TCP 已连接，尚未登录 */
        CONNECTED,
        /** 已登录，可以收发命令 */
        AUTH,
        /** 连接断开（会自动重连） */
        DISCONNECTED,
        /** 已主动断开或被服务器拒绝（不再重连） */
        CLOSED
    }

    static final long REQUEST_TIMEOUT_MS = 10 * 1000;
    static final int PING_SECONDS = 30;
    static final int READ_IDLE_SECONDS = 90;
    static final int RECONNECT_SECONDS = 3;
    static final int CONNECT_TIMEOUT_MS = 6 * 1000;
    static final int MAX_FRAME = 4 * 1024 * 1024;

    private static final NettyClient INSTANCE = new NettyClient();

    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("moe-netty", true));
    private final ScheduledExecutorService reconnector = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "moe-reconnect");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Bootstrap bootstrap;
    private final AtomicLong seqs = new AtomicLong();
    private final Map<Long, CommandFeature> pending = new ConcurrentHashMap<>();

    private volatile Channel channel;
    private volatile ClientState state = ClientState.NEW;
    private volatile boolean pingEnabled;
    /** true while the connection should be kept (and re-established when lost). */
    private volatile boolean keepAlive;
    private final AtomicBoolean reconnectScheduled = new AtomicBoolean();

    private NettyClient() {
        bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new IdleStateHandler(READ_IDLE_SECONDS, PING_SECONDS, 0))
                                .addLast(new LineBasedFrameDecoder(MAX_FRAME))
                                .addLast(new StringDecoder(CharsetUtil.UTF_8))
                                .addLast(new StringEncoder(CharsetUtil.UTF_8))
                                .addLast(new ClientHandler());
                    }
                });
    }

    /**
     * The one shared client (the same object as ClientManager.getClient()).
     */
    public static NettyClient instance() {
        return INSTANCE;
    }

    public ClientState getState() {
        return state;
    }

    /**
     * Opens the TCP connection unless it is already open. Blocks up to CONNECT_TIMEOUT_MS.
     */
    public synchronized void connect() throws IOException {
        Channel current = channel;
        if (current != null && current.isActive()) {
            return;
        }
        state = ClientState.CONNECTING;
        ChannelFuture future = bootstrap.connect(MConstant.TCP_HOST, MConstant.TCP_PORT).awaitUninterruptibly();
        if (!future.isSuccess()) {
            state = ClientState.DISCONNECTED;
            throw new IOException("无法连接服务器 " + MConstant.TCP_HOST + ":" + MConstant.TCP_PORT, future.cause());
        }
        channel = future.channel();
        state = ClientState.CONNECTED;
    }

    /**
     * Sends the login command for user and waits for the reply; null when none came. On code 100
     * the client is in AUTH, keeps the connection from now on, and ResAuthHandler.loadUserInfo()
     * has been called.
     */
    public synchronized Command auth(AuthUser user) {
        Command cmd = new Command("auth");
        AuthUser.AuthType type = user.getAuthType() == null ? AuthUser.AuthType.ACCOUNT : user.getAuthType();
        cmd.setParam("authType", type.name());
        if (type == AuthUser.AuthType.ACCOUNT) {
            cmd.setParam("account", user.getAccount());
            cmd.setParam("password", user.getPassword());
        } else {
            cmd.setParam("openid", user.getOpenId());
        }
        cmd.setParam("device", MMKV.defaultMMKV().decodeString("ccid", ""));

        Command reply = send(cmd).getResponse();
        if (reply == null) {
            return null;
        }
        if (reply.getIntParam("code") == 100) {
            String id = reply.getStringParam("id");
            if (id != null) {
                UserInfoBean.setId(id);
            }
            state = ClientState.AUTH;
            keepAlive = true;
            pingEnabled = true;
            ResAuthHandler.loadUserInfo();
        }
        return reply;
    }

    /**
     * Connects and logs in with user, and keeps trying in the background while the server cannot
     * be reached. A rejected login (code != 100) goes to ResAuthHandler, which ends the session and
     * opens the login screen. Returns true when the client ends up in AUTH.
     */
    public synchronized boolean connectAndAuth(AuthUser user) {
        keepAlive = true;
        if (state == ClientState.AUTH && channel != null && channel.isActive()) {
            return true;
        }
        try {
            connect();
        } catch (IOException e) {
            HLog.i("Tcp-login", "connect failed: " + e.getMessage());
            scheduleReconnect();
            return false;
        }
        Command reply = auth(user);
        if (reply == null) {
            scheduleReconnect();
            return false;
        }
        if (reply.getIntParam("code") != 100) {
            keepAlive = false;
            HandlerDispatcher.dispatch(reply);
            return false;
        }
        return true;
    }

    /**
     * Sends a request and returns the future of its reply (REQUEST_TIMEOUT_MS).
     */
    public CommandFeature send(Command cmd) {
        return send(cmd, REQUEST_TIMEOUT_MS);
    }

    /**
     * Sends a request and returns the future of its reply. When not connected the future is
     * already complete, without a reply.
     */
    public CommandFeature send(Command cmd, long timeoutMs) {
        final long seq = seqs.incrementAndGet();
        cmd.setSeq(seq);
        final CommandFeature feature = new CommandFeature(timeoutMs, new Runnable() {
            @Override
            public void run() {
                pending.remove(seq);
            }
        });
        pending.put(seq, feature);
        Channel current = channel;
        if (current == null || !current.isActive()) {
            pending.remove(seq);
            feature.complete(null);
            return feature;
        }
        current.writeAndFlush(cmd.toJSON() + "\n").addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    pending.remove(seq);
                    feature.complete(null);
                }
            }
        });
        return feature;
    }

    /**
     * Sends a command without waiting for its reply; the reply, if any, goes to the handler of its
     * action (HandlerDispatcher). Returns false when not connected.
     */
    public boolean post(Command cmd) {
        cmd.setSeq(0);
        Channel current = channel;
        if (current == null || !current.isActive()) {
            return false;
        }
        current.writeAndFlush(cmd.toJSON() + "\n");
        return true;
    }

    /**
     * Stops the heartbeat.
     */
    public void pausePing() {
        pingEnabled = false;
    }

    /**
     * Closes the connection and stops reconnecting (state CLOSED).
     */
    public void disconnect() {
        keepAlive = false;
        pingEnabled = false;
        state = ClientState.CLOSED;
        Channel current = channel;
        channel = null;
        if (current != null) {
            current.close();
        }
        failPending();
    }

    /**
     * The user logs out: auto-login is turned off (the saved account stays) and the connection is
     * closed.
     */
    public void disConnectWithQuit() {
        AuthUser user = AuthUser.getAuthUser();
        user.setAutoLogin(false);
        user.save();
        disconnect();
    }

    private void failPending() {
        for (Long seq : pending.keySet()) {
            CommandFeature feature = pending.remove(seq);
            if (feature != null) {
                feature.complete(null);
            }
        }
    }

    /**
     * Not synchronized on this client: it is called on the Netty thread, which must never wait for
     * a caller blocked in connect() or auth().
     */
    private void scheduleReconnect() {
        if (!keepAlive || !reconnectScheduled.compareAndSet(false, true)) {
            return;
        }
        reconnector.schedule(new Runnable() {
            @Override
            public void run() {
                reconnectScheduled.set(false);
                if (keepAlive && state != ClientState.AUTH) {
                    HLog.i("Tcp-login", "reconnecting");
                    connectAndAuth(AuthUser.getAuthUser());
                }
            }
        }, RECONNECT_SECONDS, TimeUnit.SECONDS);
    }

    private class ClientHandler extends SimpleChannelInboundHandler<String> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            if (line.trim().isEmpty()) {
                return;
            }
            Command cmd;
            try {
                cmd = Command.parse(line);
            } catch (RuntimeException e) {
                HLog.e("Tcp", "bad frame: " + line, e);
                return;
            }
            if (cmd.getSeq() > 0) {
                // the reply to a request; dropped when its wait has already ended
                CommandFeature feature = pending.remove(cmd.getSeq());
                if (feature != null) {
                    feature.complete(cmd);
                }
                return;
            }
            if ("auth".equals(cmd.getAction()) && cmd.getIntParam("code") != 100) {
                // the server ended this session (e.g. the account logged in elsewhere): never
                // reconnect, or the two logins would keep replacing each other
                keepAlive = false;
                pingEnabled = false;
                state = ClientState.CLOSED;
            }
            HandlerDispatcher.dispatch(cmd);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleState idle = ((IdleStateEvent) evt).state();
                if (idle == IdleState.READER_IDLE) {
                    HLog.i("Tcp", "no data from the server for " + READ_IDLE_SECONDS + "s, closing");
                    ctx.close();
                } else if (idle == IdleState.WRITER_IDLE && pingEnabled && state == ClientState.AUTH) {
                    ctx.writeAndFlush(new Command("ping").toJSON() + "\n");
                }
                return;
            }
            super.userEventTriggered(ctx, evt);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            if (ctx.channel() == channel) {
                if (state != ClientState.CLOSED) {
                    state = ClientState.DISCONNECTED;
                }
                failPending();
                scheduleReconnect();
            }
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            HLog.e("Tcp", "connection error", cause);
            ctx.close();
        }
    }
}
