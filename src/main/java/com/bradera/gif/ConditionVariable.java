/*
 * Makes threads wait on a boolean flag: block waits until open sets the flag, and close clears it
 * again.
 */
package com.bradera.gif;

class ConditionVariable {
    private volatile boolean mCondition;

    synchronized void open() {
        boolean old = mCondition;
        mCondition = true;
        if (!old) {
            // Only one waiting thread is notified, and only when the flag changes from false to
            // true.
            notify();
        }
    }

    synchronized void close() {
        mCondition = false;
    }

    void block() throws InterruptedException {
        synchronized (this) {
            while (!mCondition) wait();
        }
    }

    synchronized void set(boolean condition) {
        if (condition) {
            open();
        } else {
            close();
        }
    }
}
