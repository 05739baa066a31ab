package com.elritra.ailove.moe.www;

import android.content.Context;
import android.util.Log;

import com.elritra.ailove.utils.HLog;

/**
 * 未捕获异常处理：把崩溃写进日志，再交给原来的处理器（系统默认处理器结束进程）。
 */
public class MoeUncauthtException implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previous;

    /**
     * Installs this handler for every thread of the process.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        // a handler installed by an earlier init() is replaced, not chained
        previous = current instanceof MoeUncauthtException ? ((MoeUncauthtException) current).previous : current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        HLog.e("crash", "uncaught exception in thread " + thread.getName() + "\n" + Log.getStackTraceString(e));
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
