package com.dornebex.activity;

import com.bradera.model.Song;

import java.util.Comparator;

class ChatGroupConvActivity$CompareSong implements Comparator<Song> {
    ChatGroupConvActivity$CompareSong() {
    }

    public int compare(Song lhs, Song rhs) {
        long lhsSeq = lhs.getMsgSequence();
        long rhsSeq = rhs.getMsgSequence();
        // Ascending by message sequence; compares rather than subtracts, so large longs cannot
        // overflow an int result.
        return lhsSeq > rhsSeq ? 1 : (lhsSeq < rhsSeq ? -1 : 0);
    }

    /**
     * Equal only to the same instance.
     */
    public boolean equals(Object object) {
        return this == object;
    }
}
