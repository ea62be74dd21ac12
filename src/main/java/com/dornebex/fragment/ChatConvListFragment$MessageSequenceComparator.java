package com.dornebex.fragment;

import com.bradera.model.Message;

import java.util.Comparator;

// Orders messages by ascending sequence number

class ChatConvListFragment$MessageSequenceComparator
    implements Comparator
{

    public int compare(Message first, Message second)
    {
        // Compares instead of subtracting, so long sequences far apart cannot overflow an int
        // result. Equal sequences return 0.
        long firstSequence = first.getSequence();
        long secondSequence = second.getSequence();
        if(firstSequence > secondSequence)
            return 1;
        return firstSequence >= secondSequence ? 0 : -1;
    }

    public int compare(Object first, Object second)
    {
        return compare((Message)first, (Message)second);
    }

    public boolean equals(Object obj)
    {
        // Two comparators are equal only if they are the same instance.
        return this == obj;
    }
}
