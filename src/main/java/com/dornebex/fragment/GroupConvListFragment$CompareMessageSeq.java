package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI$MessageType;

import java.util.Comparator;

class GroupConvListFragment$CompareMessageSeq implements Comparator {
   /**
    * Sorts by ascending sequence. Only the second message falls back to its object sequence for
    * long message types.
    */
   public int compare(Message first, Message second) {
      long firstSequence = first.getSequence();
      long secondSequence = second.getSequence();
      // long messages of the second item are ordered by their object sequence
      if(second.getType() != CatfishRESTAPI$MessageType.LONG_MESSAGE.ordinal() && second.getType() != CatfishRESTAPI$MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()) {
         secondSequence = second.getSequence();
      } else {
         secondSequence = second.getObjectSequence();
      }

      // Explicit comparison instead of subtraction avoids overflow when the long difference is
      // cast to int.
      return firstSequence > secondSequence?1:(firstSequence < secondSequence?-1:0);
   }

   public int compare(Object first, Object second) {
      return compare((Message)first, (Message)second);
   }

   public boolean equals(Object other) {
      // Two comparators are equal only when they are the same instance.
      return this == other;
   }
}
