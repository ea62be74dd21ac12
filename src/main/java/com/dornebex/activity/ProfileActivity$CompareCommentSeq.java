package com.dornebex.activity;

import com.bradera.model.Comment;
import com.bradera.model.Profile;

import java.util.Comparator;

/**
 * Orders profiles by ascending comment sequence. If either comment is null, the result is -1.
 */
class ProfileActivity$CompareCommentSeq implements Comparator<Profile> {
	@Override
	public int compare(Profile lhs,
			Profile rhs) {
		int result = -1;
		Comment lhsComment = lhs.getComment(); 
		Comment rhsComment = rhs.getComment();
		if( lhsComment != null && rhsComment != null)
		{
			long lhsSeq = lhsComment.getSequence();
			long rhsSeq = rhsComment.getSequence();
			
			if(lhsSeq > rhsSeq) {
				result = 1;
			} else if(lhsSeq < rhsSeq) {
				result = -1;
			} else {
				result = 0;
			}
		}
		return result;
	}
}
