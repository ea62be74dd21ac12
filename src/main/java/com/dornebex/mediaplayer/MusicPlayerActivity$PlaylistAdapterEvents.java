/*
 * Connects the playlist adapter to the shared FizzPlayer and the activity. A click plays that song
 * and queues a video check that may collapse the panel, while play and pause act on the current
 * index. Playing state is read from the player's current index and the activity's mIsPlay flag.
 */
package com.dornebex.mediaplayer;

import com.dornebex.adapter.AudioPlaylistAdapter;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

class MusicPlayerActivity$PlaylistAdapterEvents implements AudioPlaylistAdapter.MediaPlayerAdapterInterface
{
    public void clickItem(final int position)
    {
        Log.i(MusicPlayerActivity.TAG, "... clickItem:" + position);

        FizzPlayer.getInst().playSong(position);
        // Posting to the handler makes the video check run on a later message-loop turn, after
        // playSong has returned.
        MusicPlayerActivity.mHandler.post(new MusicPlayerActivity$PlaylistAdapterEvents$CollapsePanelForVideo(this));
    }

    public boolean isPlaying(int position)
    {
        return FizzPlayer.getInst().getCurrentPlayingIndex() == position;
    }

    public boolean isPausing()
    {
        return !activity.mIsPlay;
    }

    public void play()
    {
        Log.i(MusicPlayerActivity.TAG, "... play");
        FizzPlayer.getInst().playSong(FizzPlayer.getInst().getCurrentPlayingIndex());
        // setPlayingState receives the inverse of mIsPlay rather than a fixed value, so the result
        // depends on the flag's state before the call; pause does the same.
        activity.setPlayingState(!activity.mIsPlay);
    }

    public void pause()
    {
        Log.i(MusicPlayerActivity.TAG, "... pause");
        FizzPlayer.getInst().pausePlayer();
        activity.setPlayingState(!activity.mIsPlay);
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$PlaylistAdapterEvents(MusicPlayerActivity activity)
    {
        this.activity = activity;
    }
}
