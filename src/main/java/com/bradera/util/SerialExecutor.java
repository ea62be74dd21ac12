/*
 * Runs submitted Runnables one at a time, in submission order, each on a newly started Thread.
 * Each task is wrapped so that finishing or throwing calls scheduleNext, and active is null only
 * while nothing runs.
 */
package com.bradera.util;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor {

    final Queue tasks = new ArrayDeque();
    Runnable active = null;

    public synchronized void execute(final Runnable runnable) {
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle; otherwise the running task's finally picks this task up
        // in turn.
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((active = (Runnable) tasks.poll()) != null) {
            new Thread(active).start();
        }
    }
}
