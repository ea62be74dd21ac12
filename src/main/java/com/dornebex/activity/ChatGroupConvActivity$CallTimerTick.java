package com.dornebex.activity;

class ChatGroupConvActivity$CallTimerTick implements Runnable {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$CallTimerTick(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Shows time since mStartTime as m:ss, e.g. 125000 ms gives "2:05"; minutes never wrap, so
     * 3725 s gives "62:05".
     */
    public void run() {
        long start = this.chatActivity.mStartTime;
        long millis = System.currentTimeMillis() - start;
        int seconds = (int) (millis / 1000L);
        int minutes = seconds / 60;
        seconds %= 60;
        this.chatActivity.mTvCallTimer.setText(String.format("%d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}));
        // Reposts itself every second until removed from mHandler.
        ChatGroupConvActivity.mHandler.postDelayed(this, 1000L);
    }
}
