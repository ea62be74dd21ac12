package com.dornebex.fragment;

class CommentFragment$9 implements Runnable {
    final CommentFragment fragment;

    CommentFragment$9(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Full reload with the same flag the unread check uses.
        fragment.getAllData(true);
    }
}
