package com.dornebex.activity;

import com.bradera.model.Comment;
import com.bradera.model.Profile;

import java.util.Comparator;

/**
 * Sorts profiles by their comment's sequence, ascending. If either comment is null, the result is
 * -1 whichever side is null.
 */
class ProfileFriendActivity$CompareCommentSeq implements Comparator<Profile>{
	  @Override
	  public int compare(Profile lhs, Profile rhs) {
		  Comment l_ = lhs.getComment();
		  Comment r_ = rhs.getComment();
		  if(l_ == null || r_ == null) return -1;
		  long lhsSeq = l_.getSequence();
		  long rhsSeq = r_.getSequence();
		  // Explicit comparison rather than subtraction, because a long difference cast to int
		  // could overflow and flip the sign.
		  if (lhsSeq > rhsSeq){
			  return 1;
		  }else if (lhsSeq < rhsSeq){
			  return -1;
		  }else{
			  return 0;
		  }
	  }

	  @Override
	  public boolean equals(Object object) {
	    return this == object;
	  }
	}
