package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;

import java.util.Comparator;

/**
 * Orders chat messages by ascending sequence; a long message is ordered by its
 * object sequence.
 */
class CompareMessageSeq implements Comparator<Message> {
    @Override
    public int compare(Message first, Message second) {
        long firstSequence = first.getSequence();
        long secondSequence = second.getSequence();
        if (second.getType() == CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()
                || second.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()) {
            secondSequence = second.getObjectSequence();
        }
        if (first.getType() == CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()
                || first.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()) {
            firstSequence = first.getObjectSequence();
        }
        return firstSequence > secondSequence ? 1 : (firstSequence < secondSequence ? -1 : 0);
    }
}
