package com.elritra.ailove.moe.handler;

import com.elritra.ailove.moe.network.utils.Command;

/**
 * 处理服务器发来的一种命令。HandlerDispatcher 按命令的 action 找到它并调用 process()。
 */
public abstract class BaseHandler {

    /**
     * Handles one command from the server. The return value is only logged by the dispatcher:
     * true when the command reported a failure or a rejection that was acted on.
     */
    public abstract boolean process(Command cmd);
}
