/*
 * Wraps the fragment's getAllData(true) reload as a Runnable so it can be scheduled as a task.
 */
package com.dornebex.fragment;

class CommentFragment$ReloadData implements Runnable {
    final CommentFragment fragment;

    CommentFragment$ReloadData(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getAllData(true);
    }
}
