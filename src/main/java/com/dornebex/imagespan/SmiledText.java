/*
 * Builds Spannable text with emoticon images and format spans from a plain string.
 * _parseEmojiSpannedText walks the UTF-8 bytes to find multi-byte characters listed in
 * EmoticonMap. _parseSmiledText adds text emoticons and format commands found by a longest-match
 * scan over chars. parseSmiledText hands the resulting TokenList to TextFormatter.tryApplyFormat.
 * When a cache key is given, results are kept in a shared static LruCache reached through a weak
 * reference, which the public clear and release methods empty or drop.
 */
package com.dornebex.imagespan;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.TextPaint;
import android.widget.TextView;

import com.dornebex.imagespan.TextFormatter.CFEmoToken;
import com.dornebex.imagespan.TextFormatter.CFFormatter;
import com.dornebex.util.UnicodeFormatter;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

/**
 * Turns text into spannables with emoticon images and format tokens, with an optional cache by key.
 */
public class SmiledText {
	private static final String TAG = "SmiledText";
	private static final int MAXIMUM_SMILEDTEXT_CACHE = 500;
	/**
	 * Holds up to 500 entries, since LruCache counts each entry as one unless sizeOf is
	 * overridden.
	 */
	private static LruCache<String, Spannable> m_Cache = new LruCache<String, Spannable>(MAXIMUM_SMILEDTEXT_CACHE);
	/**
	 * Shared by all callers; parseSmiledText builds a new cache whenever this reference or its
	 * target is null.
	 */
	private static WeakReference<LruCache<String, Spannable>> mSmiledTextCache = new WeakReference<LruCache<String, Spannable>>(m_Cache);
	private static final int EMOTICON_PADDING = 2;
	private static final int EMOJI_PADDING = 5;

	/**
	 * Finds multi-byte characters whose UTF-8 hex key is in EmoticonMap table 1 or, failing that,
	 * table 17. It returns one CFEmoToken per match, with start and end as char indexes into text.
	 * A null text gives an empty list.
	 */
	public static TokenList _parseEmojiSpannedText(Context context, TextPaint paint, String text) {
	  if(text == null)
	    return new TokenList();
	  
    // bIndex walks these bytes while cIndex follows the same position in the UTF-16 text, so
    // tokens get char offsets; the loop stops when either runs out.
    byte[] bpool = text.getBytes(Charset.forName("UTF-8"));
    TokenList tkList = new TokenList();
    
    int bIndex = 0;
    int bLen = bpool.length;
    int cIndex = 0;
    int cLen = text.length();
    nextByte:
    while (bIndex < bLen && cIndex < cLen) {
      byte tmp = bpool[bIndex];
      bIndex++;
      int packRest = 0;
      String hexPack = null;
      // A byte with the high bit clear is ASCII and takes one char. Otherwise the high bits give
      // how many continuation bytes follow (packRest); e.g. 0xE2 matches 1110xxxx, so packRest is
      // 2.
      if ((byte) (tmp & 0x80) != 0) {
        if ((tmp & 0xE0) == 0xC0) {
          packRest = 1;
        } else if ((tmp & 0xF0) == 0xE0) {
          packRest = 2;
        } else if ((tmp & 0xf8) == 0xf0) {
          packRest = 3;
        } else if ((tmp & 0xfc) == 0xf8) {
          packRest = 4;
        } else if ((tmp & 0xfe) == 0xfc) {
          packRest = 5;
        } else {
          // not a lead byte: skip it together with the next byte
          bIndex++;
          cIndex++;
          continue;
        }
      }
      else {
        //ASCII
        cIndex++;
        continue;
      }
      // Decode only when every continuation byte is present; otherwise the lone lead byte costs
      // one char and the scan moves on.
      if (bIndex + packRest <= bLen) {
        // Keeps the payload bits of the lead byte: for packRest 2 the mask is 0x1F >> 1 = 0x0F, so
        // 0xE2 gives 0x2; each valid continuation byte then shifts in six more bits.
        int codepoint = ((tmp) & (0x1F >> (packRest - 1)));
        // hexPack joins the hex text of every byte in the sequence and is the EmoticonMap key.
        hexPack = UnicodeFormatter.byteToHex(tmp);
        for (int i = 0; i < packRest; i++, bIndex++) {
          tmp = bpool[bIndex];
          hexPack += UnicodeFormatter.byteToHex(tmp);
          if((tmp & 0xC0) == 0x80 ) {
            codepoint = (codepoint << 6)
                | ((tmp) & 0x3F);
          }
          else {
            // broken sequence: the bad byte is read again as a new one
            cIndex++;
            continue nextByte;
          }
        }
        // Values rejected by this check get no token and advance cIndex by one.
        if(((packRest != 2) && (codepoint >= 0xD800 && codepoint <= 0xDFFF)) || codepoint > 0x10FFFF) { //utf8 restrict
          //skip
          cIndex++;
        }
        else {
          // code points above the BMP take two chars
          int cEnd = (codepoint < 0x10000) ? cIndex + 1 : cIndex + 2;
          if(hexPack != null) {
            // Table 1 is checked before table 17; the get call with the extra argument 1 gives the
            // value passed as emoExIcon.
            if(EmoticonMap.containsKey(hexPack, 1)) {
              int emoIcon = EmoticonMap.get(hexPack, 1);
              int emoExIcon = EmoticonMap.get(hexPack, 1, 1);
              CFEmoToken emoToken = new CFEmoToken(context, emoIcon, emoExIcon, cIndex, cEnd, paint, 1024);

              tkList.add(emoToken);
            }
            else if(EmoticonMap.containsKey(hexPack, 17)) {
              int emoIcon = EmoticonMap.get(hexPack, 17);
              int emoExIcon = EmoticonMap.get(hexPack, 1, 17);
              CFEmoToken emoToken = new CFEmoToken(context, emoIcon, emoExIcon, cIndex, cEnd, paint, 1024);

              tkList.add(emoToken);
            }
          }
          cIndex = cEnd;
        }
        continue;
      }
      // truncated sequence at the end
      cIndex++;
    }
    
	  return tkList;
	} 
	
	  
  /**
   * Combines the emoji tokens with a char scan. At each index the checks run in order, and the
   * first hit sets isTxtIcon, so later checks are skipped and i jumps past the match. The flag
   * argument is not read here.
   */
  private static TokenList _parseSmiledText(Context context, TextPaint paint, String text, int flag) {
    if(text == null)
      return new TokenList();
    
    TokenList tkList = _parseEmojiSpannedText(context, paint, text);    //parse all emoji character

		boolean isTxtIcon;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			isTxtIcon = false;

			// Four-char keys in table 8 become tokens spanning i to i+4; i += 3 plus the loop's
			// i++ moves the scan to i+4.
			if (!isTxtIcon && ( i + 4 <= len) &&
			    EmoticonMap.containsKey(text.subSequence(i, i + 4).toString(), 8)) {
				isTxtIcon = true;
				String subStr = text.subSequence(i, i + 4).toString();
				int emoIcon = EmoticonMap.get(subStr,
				    8);
				int emoExIcon = EmoticonMap.get(subStr,
				    1,
				    8);
				CFEmoToken emoToken = new CFEmoToken(context,
				    emoIcon, emoExIcon, i, i + 4,
				    paint, 512);
				tkList.add(emoToken);
				i += 3;
			}

			// Keys of 4, 6, 7 or 9 chars in table 4 add no token but are stepped over whole, so no
			// shorter emoticon or command is matched inside them.
			if (!isTxtIcon && (i + 4 <= len)
			    && EmoticonMap.containsKey(text.subSequence(i, i + 4).toString(), 4)) {
				isTxtIcon = true;
				i += 3;
			}

			if (!isTxtIcon && (i + 6) <= len
			    && EmoticonMap.containsKey(text.subSequence(i, i + 6).toString(), 4)) {
				isTxtIcon = true;
				i += 5;
			}
			if (!isTxtIcon)
				if ((i + 7) <= len && EmoticonMap.containsKey(text.subSequence(i, i + 7).toString(), 4)) {
					isTxtIcon = true;
					i += 6;
				}
			if (!isTxtIcon)
				if ((i + 9) <= len && EmoticonMap.containsKey(text.subSequence(i, i + 9).toString(), 4)) {
					isTxtIcon = true;
					i += 8;
				}
			if (!isTxtIcon)
				switch (text.charAt(i)) {
					case '$' :
					case '\'' :
					case '*' :
					case '-' :
					case '3' :
					case ';' :
					case '=' :
					case '@' :
					case '^' :
					case '_' :
					case '`' :
					case '|' :
					case '~' :
					case ':' :
					case ',' :
					case '.' :
					case '>' :
					case '<' :
					case '\\' :
					case '(' :
					case 'x' :

					case 'X' :
					case '{' :
					case 'O' :
					case 'o' :
					case 'd' :
					case 'D' :
					case 'B' :
					case '"' :
					case '#' :
					case '%' :
					case '8' :
									
						// Fixed 18- and 12-char keys in table 2 are tried before the
						// variable-length search.
						if (i + 18 <= len
						    && EmoticonMap.containsKey(text.subSequence(i, i + 18).toString(), 2)) {
							isTxtIcon = true;
							String subStr = text.subSequence(i, i + 18).toString();
							int emoIcon = EmoticonMap.get(subStr,
							    2);
							int emoExIcon = EmoticonMap.get(subStr,
							    1,
							    2);
							CFEmoToken emoToken = new CFEmoToken(context,
							    emoIcon, emoExIcon, i, i + 18,
							    paint, 512);
							tkList.add(emoToken);
							i += 17;
						} else if (i + 12 <= len
						    && EmoticonMap.containsKey(text.subSequence(i, i + 12).toString(), 2)) {
							isTxtIcon = true;
							String subStr = text.subSequence(i, i + 12).toString();
							int emoIcon = EmoticonMap.get(subStr,
							    2);
							int emoExIcon = EmoticonMap.get(subStr,
							    1,
							    2);
							CFEmoToken emoToken = new CFEmoToken(context,
							    emoIcon, emoExIcon, i, i + 12,
							    paint, 512);
							tkList.add(emoToken);
							i += 11;
						} else {
							// Tries lengths from 10 (or what is left of the text) down to 2, so
							// the longest match wins; e.g. with 3 chars left, only lengths 3 and 2
							// are tried.
							int length = 10;
							if (i + length > len)
								length = len - i;
							for (; length >= 2; length--) {
								if (i + length <= len) {
									String subStr = text.subSequence(i, i + length).toString();

									// At one length the order is table 0 (lengths under 5 only),
									// then FTCommand (length 2 only), then table 2.
									if (length < 5
									    && EmoticonMap.containsKey(subStr, 0)) {
										isTxtIcon = true;
										int emoIcon = EmoticonMap.get(subStr,
										    0);
										int emoExIcon = EmoticonMap.get(subStr,
										    1,
										    0);
										CFEmoToken emoToken = new CFEmoToken(context,
										    emoIcon, emoExIcon, i, i + length,
										    paint, 512);
										tkList.add(emoToken);
										i += (length - 1);				//By for
										break;
									} else
									if (length == 2
									    && TextFormatter.FTCommand.containsKey(subStr)) {
										isTxtIcon = true;
										// TokenList.add may merge this formatter into the previous
										// one when they touch and share a type.
										tkList.add(new CFFormatter(i, i + length, 
										                           0, TextFormatter.FTCommand.get(subStr)));
										i += (length - 1);				//By for
										break;
									}

									if (!isTxtIcon
									    && EmoticonMap.containsKey(subStr, 2)) {
										isTxtIcon = true;
										int emoIcon = EmoticonMap.get(subStr,
										    2);
										int emoExIcon = EmoticonMap.get(subStr,
										    1,
										    2);
										CFEmoToken emoToken = new CFEmoToken(context,
										    emoIcon, emoExIcon, i, i + length,
										    paint, 512);
										tkList.add(emoToken);
										i += (length - 1);				//By for
										break;
									}

								}
							}
							// When nothing of two or more chars matched, a single char that is an
							// FTCommand key becomes a one-char formatter.
							if (!isTxtIcon) {     //Parse command by one char
								if (i + 1 <= len) {
									String subStr = text.subSequence(i, i + 1).toString();
									if (!isTxtIcon && TextFormatter.FTCommand.containsKey(subStr)) {
										isTxtIcon = true;
										tkList.add(new CFFormatter(i, i+1, 
										                           0, TextFormatter.FTCommand.get(subStr)));
									}
								}
							}
						}
						break;

				}
		}

		return tkList;
  }
	
	/**
	 * Without a cache key the text is parsed and formatted on each call. With a key, the same
	 * Spannable object is returned for later calls with that key, whatever their text, paint or
	 * sizeFlag, until it is evicted or cleared.
	 */
	private static Spannable parseSmiledText(Context context, TextPaint paint, String cacheKey, String text, int sizeFlag) {
	  Spannable smiledString = null;
    TokenList tkList = null;

	  if(cacheKey == null) {
  	  tkList = _parseSmiledText(context, paint, text, sizeFlag);
  		smiledString = TextFormatter.tryApplyFormat(tkList, text, sizeFlag);
  		return smiledString;
	  }
    if(null == mSmiledTextCache ) {
      LruCache<String, Spannable> tmpSmiledText = new LruCache<String, Spannable>(MAXIMUM_SMILEDTEXT_CACHE);
      mSmiledTextCache = new WeakReference<LruCache<String, Spannable>>(tmpSmiledText);
    }
    // A reference whose target is null also gets a new empty cache.
    if(null == mSmiledTextCache.get()) {
      LruCache<String, Spannable> tmpSmiledText = new LruCache<String, Spannable>(MAXIMUM_SMILEDTEXT_CACHE);
      mSmiledTextCache = new WeakReference<LruCache<String, Spannable>>(tmpSmiledText);
    }

    LruCache<String, Spannable> currentSmiledTextCache = (mSmiledTextCache.get());
    //Is in cache ?
    smiledString = currentSmiledTextCache.get(cacheKey);
    if (null != smiledString)
      return smiledString;

    //Not in cache

    tkList = _parseSmiledText(context, paint, text, sizeFlag);
    smiledString = TextFormatter.tryApplyFormat(tkList, text, sizeFlag);

    // Only non-null results are stored; if put throws, the whole cache is emptied and the result
    // is still returned.
    if (null != cacheKey && null != smiledString) {
      try {
        currentSmiledTextCache.put(cacheKey, smiledString);
      } catch(Exception ex) {
        currentSmiledTextCache.evictAll();
      }
    }

    return smiledString;
	}
	
  public static Spannable getSmiledText(Context context, String text, TextPaint paint, int sizeFlag) {
    return parseSmiledText(context, paint, null, text, sizeFlag);
  }

	/**
	 * Uses 767 as the size flag.
	 */
	public static Spannable getSmiledText(Context context, String text, TextView tv) {
		return getSmiledText(context, text, tv, 767);
	}
	
  public static Spannable getSmiledText(Context context, String text, TextView tv, int sizeFlag) {
    tv.measure(0, 0);
    return parseSmiledText(context, tv.getPaint(), null, text, sizeFlag);
  }
  
	public static Spannable getSmiledText(Context context, String cacheKey, String text, TextView tv) {
	  return getSmiledText(context, cacheKey, text, tv, 767);
	}
	
  public static Spannable getSmiledText(Context context, String cacheKey, String text, TextView tv, int sizeFlag) {
    tv.measure(0, 0);
    return parseSmiledText(context, tv.getPaint(), cacheKey, text, sizeFlag);
  }
	
	/**
	 * Each clear or release method does nothing when the reference or its cache is already gone.
	 */
	public static void clearAllSmiledTextCache() {
    if(null == mSmiledTextCache)
      return ;
    LruCache<String, Spannable> currentSmiledTextCache =
        ((mSmiledTextCache.get()));
    if(null == currentSmiledTextCache)
      return ;
	  currentSmiledTextCache.evictAll();
	}

  public static void clearSmiledTextCache(String cacheKey) {
    if(null == mSmiledTextCache)
      return ;
    LruCache<String, Spannable> currentSmiledTextCache =
        ((mSmiledTextCache.get()));
    if(null == currentSmiledTextCache)
      return ;
    currentSmiledTextCache.remove(cacheKey);
  }
	
	/**
	 * Drops the shared reference without emptying the cache; the next keyed call then builds a new
	 * empty one.
	 */
	public static void releaseSmiledText() {
    if(null == mSmiledTextCache)
      return ;
    LruCache<String, Spannable> currentSmiledTextCache =
        ((mSmiledTextCache.get()));
    if(null == currentSmiledTextCache)
      return ;

	  mSmiledTextCache = null;
	}
}
