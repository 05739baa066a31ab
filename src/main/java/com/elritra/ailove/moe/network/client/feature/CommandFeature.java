package com.elritra.ailove.moe.network.client.feature;

import com.elritra.ailove.moe.network.utils.Command;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 一条 TCP 请求的回复（future）。hasResponse()/getResponse() 会阻塞调用线程，直到回复到达或超时，
 * 所以只能在工作线程里调用。
 */
public class CommandFeature {

    private final CountDownLatch latch = new CountDownLatch(1);
    private final long deadline;
    private final Runnable onTimeout;
    private volatile Command response;

    /**
     * @param timeoutMs how long, counted from now, a reply is waited for
     * @param onTimeout run once when the wait ends without a reply (may be null)
     */
    public CommandFeature(long timeoutMs, Runnable onTimeout) {
        this.deadline = System.currentTimeMillis() + timeoutMs;
        this.onTimeout = onTimeout;
    }

    /**
     * Delivers the reply; null means "no reply will come" (not connected, connection lost). Only
     * the first call counts.
     */
    public synchronized void complete(Command reply) {
        if (latch.getCount() == 0) {
            return;
        }
        response = reply;
        latch.countDown();
    }

    /**
     * true when a reply arrived before the timeout.
     */
    public boolean hasResponse() {
        return getResponse() != null;
    }

    /**
     * The reply, or null when none arrived before the timeout.
     */
    public Command getResponse() {
        long left = deadline - System.currentTimeMillis();
        try {
            if (left <= 0 || !latch.await(left, TimeUnit.MILLISECONDS)) {
                timeout();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return response;
    }

    private void timeout() {
        complete(null);
        if (onTimeout != null) {
            onTimeout.run();
        }
    }
}
