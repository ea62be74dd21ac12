/*
 * Holds the tokens found in one parse: emoticon tokens in the order added, and format tokens where
 * each new one may be merged into the last one. isInEmoticonRange lets callers test whether a span
 * lies inside an emoticon.
 */
package com.dornebex.imagespan;

import com.dornebex.imagespan.TextFormatter.CFEmoToken;
import com.dornebex.imagespan.TextFormatter.CFFormatter;

import java.util.ArrayList;

public class TokenList {
	private ArrayList mFormatTokens;
	private ArrayList mEmoTokens;
	
	public TokenList() {
		mFormatTokens = new ArrayList();
		mEmoTokens = new ArrayList();
	}

  /**
   * Widens tkA to cover tkB and returns true when both are non-null, share a nonzero type, and tkB
   * starts at or before tkA's end. For example, tkA 2..4 and tkB 4..5 make tkA 2..5. A false
   * result leaves both unchanged.
   */
  private boolean joinToken(CFFormatter tkA, CFFormatter tkB) {
    if((tkA == null) || (tkB == null))
      return false;
    if(tkA.mTokenType == 0)
      return false;
    if(tkA.mTokenType != tkB.mTokenType)
      return false;
    if(tkB.mStart - tkA.mEnd > 0)    //Not adjacent
      return false;
    
    if(tkA.mStart > tkB.mStart)
      tkA.mStart = tkB.mStart;
    if(tkA.mEnd < tkB.mEnd)
      tkA.mEnd = tkB.mEnd;
    
    return true;
  }

	public void add(CFEmoToken token) {
		mEmoTokens.add(token);
	}
	
	/**
	 * Only the last stored formatter is tried, so earlier ones are never merged.
	 */
	public void add(CFFormatter token) {
	  //Join with the last token when it has the same type
	  if(mFormatTokens.size() > 0) {
	    if(joinToken((CFFormatter)mFormatTokens.get(mFormatTokens.size() - 1), 
	                 token))
	      return;
	  }

	  mFormatTokens.add(token);
	}
	
	public void clear() {
		mFormatTokens.clear();
		mEmoTokens.clear();
	}
	
	public int emoticonsLength() {
	  return mEmoTokens.size();
	}
	
	public int formattersLength() {
	  return mFormatTokens.size();
	}
	
	public CFEmoToken getEmoticon(int index) {
		return (CFEmoToken) mEmoTokens.get(index);
	}
	
	public CFEmoToken[] getEmoticons() {
		CFEmoToken[] tkA = new CFEmoToken[mEmoTokens.size()];
		tkA = (CFEmoToken[]) mEmoTokens.toArray(tkA);
		return tkA;
	}
	
	public CFFormatter getFormatter(int index) {
		return (CFFormatter) mFormatTokens.get(index);
	}
	
	
	public CFFormatter[] getFormatters() {
		CFFormatter[] tkA = new CFFormatter[mFormatTokens.size()];
		tkA = (CFFormatter[]) mFormatTokens.toArray(tkA);
		return tkA;
	}
	
	/**
	 * True when one emoticon token covers the whole of start..end, with both ends compared
	 * inclusively; a partial overlap returns false.
	 */
	public boolean isInEmoticonRange(int start, int end) {
	  if(mEmoTokens.size() <= 0)
	    return false;
	  int len = mEmoTokens.size();
	  for(int i = 0; i < len; i++) {
	    CFEmoToken tk = (CFEmoToken)mEmoTokens.get(i);
	    if(tk.mStart <= start && tk.mEnd >= end) 
	      return true;
	  }
	  
	  return false;
	}
	
	public void remove(CFFormatter token) {
	  mFormatTokens.remove(token);
	}
}
