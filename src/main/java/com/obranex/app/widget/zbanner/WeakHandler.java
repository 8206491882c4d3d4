/*
 * Wraps an Android Handler so that what it runs is held only as strongly as this wrapper is held.
 * Each posted Runnable gets a TaskNode in a doubly linked list hanging off head, and that node
 * holds the Runnable strongly. The message queue receives only the node's WeakRunnable, which
 * refers to both the Runnable and the node weakly. Once this WeakHandler becomes unreachable, a
 * queued task whose Runnable nothing else holds can be collected, and its wrapper then does
 * nothing. The message callback is held the same way: strongly here, weakly by the inner handler.
 * Plain messages pass straight through and are never tracked in the list.
 */
package com.obranex.app.widget.zbanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHandler {

    private final WeakCallbackHandler handler;
    /**
     * This strong reference keeps the callback alive as long as this object lives, because the
     * inner handler holds it only weakly.
     */
    private final Handler.Callback callback;
    /**
     * One lock is shared by every node of this list. It must be reentrant because findAndRemove
     * calls remove while it already holds the lock.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Sentinel node with no runnable. New tasks are linked right after it, so the list runs from
     * newest to oldest.
     */
    @VisibleForTesting
    final TaskNode head = new TaskNode(lock, null);

    /**
     * Without a Looper argument, the inner Handler binds to the calling thread's Looper.
     */
    public WeakHandler() {
        this.callback = null;
        handler = new WeakCallbackHandler();
    }

    public WeakHandler(@Nullable Handler.Callback callback) {
        this.callback = callback;
        handler = new WeakCallbackHandler(new WeakReference<>(callback));
    }

    public WeakHandler(@NonNull Looper looper) {
        this.callback = null;
        handler = new WeakCallbackHandler(looper);
    }

    public WeakHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.callback = callback;
        handler = new WeakCallbackHandler(looper, new WeakReference<>(callback));
    }

    /**
     * Links a new node holding r after head before posting, so the task is strongly held from the
     * moment it is queued. Returns the wrapper that goes into the message queue.
     */
    private WeakRunnable wrapTask(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(lock, r);
        head.insertAfter(node);
        return node.wrapper;
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapTask(r));
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapTask(r));
    }

    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapTask(r), uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapTask(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapTask(r), delayMillis);
    }

    /**
     * Finds the most recently posted node holding this exact Runnable instance, unlinks it, and
     * removes only that node's wrapper from the queue. If r is not pending, nothing happens. If
     * the same Runnable was posted several times, each call removes one pending copy.
     */
    public final void removeCallbacks(Runnable r) {
        final WeakRunnable runnable = head.findAndRemove(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public final void removeCallbacks(Runnable r, Object token) {
        final WeakRunnable runnable = head.findAndRemove(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable, token);
        }
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Messages bypass the node list. They reach handleMessage on the inner handler, which forwards
     * them to the callback if the callback is still alive.
     */
    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * The object actually queued. It holds its task and its node weakly, so a pending message
     * never keeps either of them reachable.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<TaskNode> nodeRef;
        private final WeakReference<Runnable> runnableRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable r = runnableRef.get();
            final TaskNode node = nodeRef.get();

            // Unlinks the node first, so the list keeps only tasks that are still pending. node is
            // null once the node has been collected, for example after the WeakHandler itself
            // became unreachable.
            if (node != null) {
                node.remove();
            }

            // A Runnable that has been collected is skipped without error.
            if (r != null) {
                r.run();
            }
        }
    }

    /** Bookkeeping for runnables. */
    static class TaskNode {
        @NonNull      Lock lock;
        @NonNull      final Runnable runnable;
        @NonNull      final WeakRunnable wrapper;
        @Nullable      TaskNode next;
        @Nullable      TaskNode prev;

        /**
         * @param lock     Runnable lock
         * @param runnable runnable value
         */
        public TaskNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Splices candidate between this node and its old successor, setting all four links under
         * the lock. For example, head → A becomes head → candidate → A.
         */
        public void insertAfter(@NonNull TaskNode candidate) {
            lock.lock();
            try {
                if (next != null) next.prev = candidate;
                candidate.next = next;
                next = candidate;
                candidate.prev = this;
            } finally {
                lock.unlock();
            }
        }


        /**
         * Unlinks this node from its neighbours and clears its own links, so a second call changes
         * nothing. Returns the wrapper so the caller can take it off the queue.
         */
        public WeakRunnable remove() {
            lock.lock();
            try {
                if (prev != null) prev.next = next;
                if (next != null) next.prev = prev;
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Removes the node holding the given runnable from the list after this node.
         *
         * @return the node's WeakRunnable, or null if the runnable is not found
         */
        @Nullable
        public WeakRunnable findAndRemove(Runnable runnable) {
            // Scans from next, so the sentinel itself is never matched, and compares by identity
            // rather than equals. The first hit is the newest copy because nodes are inserted at
            // the front.
            lock.lock();
            try {
                TaskNode curr = next;
                while (curr != null) {
                    if (curr.runnable == runnable)
                        return curr.remove();
                    else
                        curr = curr.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        WeakCallbackHandler() {
            this.callbackRef = null;
        }

        WeakCallbackHandler(WeakReference<Handler.Callback> callback) {
            this.callbackRef = callback;
        }

        WeakCallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        WeakCallbackHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            this.callbackRef = callback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // No callback was supplied, so every message is dropped.
            if (callbackRef == null) return;

            Handler.Callback callback = callbackRef.get();

            // The callback has been collected, so the message is dropped.
            if (callback == null) return;

            callback.handleMessage(msg);
        }
    }
}
