package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

import java.util.Collections;
import java.util.List;

class ChatGroupConvActivity$FetchRoomMusicAndPlay implements Callback.PrivateFetchMusicCallback {
    final ChatGroupConvActivity chatActivity;
    final long seq;

    ChatGroupConvActivity$FetchRoomMusicAndPlay(ChatGroupConvActivity activity, long seq) {
        this.chatActivity = activity;
        this.seq = seq;
    }

    public void onData(List songList) {
        Log.d(ChatGroupConvActivity.TAG, "... getMusicList:" + songList.size());
        // Official chats play in ascending message-sequence order; others keep the fetched order.
        if (this.chatActivity.mIsOfficial) {
            Collections.sort(songList, this.chatActivity.mCompareSong);
        }

        // The playlist is set before seq picks the starting song.
        FizzPlayer.getInst().setPlaylist(songList);
        FizzPlayer.getInst().playSongBySeq(this.seq);
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
