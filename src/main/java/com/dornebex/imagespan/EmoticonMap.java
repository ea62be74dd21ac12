/*
 * Picks one of several static lookup tables for a text key from two arguments: a kind (EMOTICON or
 * EMOJI) and a bit set. Bit 1 of the set picks the high- or low-resolution table family. For
 * emoji, bit 0x10 picks the Unicode table over the character table. For emoticons, LONG or NOTEMO
 * picks the long or non-emoticon table, and FLAGLINE counts only when neither is set. containsKey
 * and get follow identical routes, so containsKey tells whether get will find the key.
 */
package com.dornebex.imagespan;

import java.util.Map;

class EmoticonMap {

  /**
   * Values overlap across roles: EMOJI, HIGH_RES and EMOJI_CHAR are all 1, and DEFAULT_RES,
   * LOW_RES, EMOTICON and EMOTICON_NORMAL are all 0. A constant's meaning therefore depends on
   * which argument and mask it is used with.
   */
  public static final int DEFAULT_RES = 0x00000000;

  public static final int EMOJI = 0x00000001;

  public static final int HIGH_RES = 0x00000001;
  public static final int LOW_RES  = 0x00000000;

  public static final int EMOJI_CHAR  = 0x00000001;
  public static final int UNICODE = 0x00000010;

  public static final int EMOTICON = 0x00000000;

  public static final int EMOTICON_NORMAL = 0x00000000;
  public static final int LONG     = 0x00000002;
  public static final int NOTEMO = 0x00000004;

  public static final int FLAGLINE = 0x00000008;


  /**
   * The two-argument forms always search the emoticon tables, but lowHigh still carries the LONG,
   * NOTEMO and FLAGLINE bits.
   */
  public static int get(String key, int lowHigh) {
    return get(key, EMOTICON, lowHigh);
  }

  public static boolean containsKey(String key, int lowHigh) {
    return containsKey(key, EMOTICON, lowHigh);
  }

  /**
   * E.g. key ":dance", kind EMOTICON, lowHigh HIGH_RES|LONG = 3: 3 & 1 is 1, the high-resolution
   * branch; then 3 & 6 is 2, LONG. EmoticonMapHi.EMOTICONS_LONG is searched and the result is
   * true. A kind other than 0 or 1 returns false.
   */
  public static boolean containsKey(String key, int emoticonEmoji, int lowHigh) {
    boolean ok;
    switch (emoticonEmoji) {
      case EMOTICON:
        switch(lowHigh & HIGH_RES) {
          case HIGH_RES:
            ok = emoticonContainsKeyHi(key, lowHigh);
            break;
          default:
          case LOW_RES:
            ok = emoticonContainsKeyLow(key, lowHigh);
            break;
        }
        break;
      case EMOJI:
        switch(lowHigh & HIGH_RES) {
          case HIGH_RES:
            ok = emojiContainsKeyHi(key, lowHigh);
            break;
          default:
          case LOW_RES:
            ok = emojiContainsKeyLow(key, lowHigh);
            break;
        }
        break;
      default:
        ok = false;
        break;
    }
    return ok;
  }

  private static boolean emojiContainsKeyHi(String key, int emoji) {
    Map<String, Integer> emojiMap;
    // emoji & UNICODE is only 0 or 0x10. Since EMOJI_CHAR is 1, a 0 matches no label and falls to
    // default, the character table.
    switch (emoji & UNICODE) {
      default:
      case EMOJI_CHAR:
        emojiMap = EmojiMapHi.EMOJI_CHAR;
        break;
      case UNICODE:
        emojiMap = EmojiMapHi.EMOJI_UNICODE;
        break;
    }
    return emojiMap.containsKey(key);
  }

  private static boolean emojiContainsKeyLow(String key, int emoji) {
    Map<String, Integer> emojiMap;
    switch (emoji & UNICODE) {
      default:
      case EMOJI_CHAR:
        emojiMap = EmojiMapLow.EMOJI_CHAR;
        break;
      case UNICODE:
        emojiMap = EmojiMapLow.EMOJI_UNICODE;
        break;
    }
    return emojiMap.containsKey(key);
  }

  private static boolean emoticonContainsKeyHi(String key, int emoti) {
    Map<String, Integer> emoticonMap;
    // The mask leaves 0, 2, 4 or 6. A 6, with both LONG and NOTEMO set, goes to the long table, so
    // LONG wins.
    switch (emoti & (LONG | NOTEMO)) {
      default:
      case EMOTICON_NORMAL:
        // FLAGLINE is examined only when LONG and NOTEMO are both clear; e.g. 8 or 9 selects
        // FLAGLINE, but 10 selects the long table.
        switch (emoti & FLAGLINE) {
          default:
          case EMOTICON_NORMAL:
            emoticonMap = EmoticonMapHi.EMOTICONS;
            break;
          case FLAGLINE:
            emoticonMap = EmoticonMapHi.FLAGLINE;
            break;
        }
        break;
      case LONG | NOTEMO:
      case LONG:
        emoticonMap = EmoticonMapHi.EMOTICONS_LONG;
        break;
      case NOTEMO:
        emoticonMap = EmoticonMapHi.NOT_EMOTICONS;
        break;
    }
    return emoticonMap.containsKey(key);
  }

  private static boolean emoticonContainsKeyLow(String key, int emoti) {
    Map<String, Integer> emoticonMap;
    switch (emoti & (LONG | NOTEMO)) {
      default:
      case EMOTICON_NORMAL:
        switch (emoti & FLAGLINE) {
          default:
          case EMOTICON_NORMAL:
            emoticonMap = EmoticonMapLow.EMOTICONS;
            break;
          case FLAGLINE:
            emoticonMap = EmoticonMapLow.FLAGLINE;
            break;
        }
        break;
      case LONG | NOTEMO:
      case LONG:
        emoticonMap = EmoticonMapLow.EMOTICONS_LONG;
        break;
      case NOTEMO:
        emoticonMap = EmoticonMapLow.NOT_EMOTICONS;
        break;
    }
    return emoticonMap.containsKey(key);
  }

  /**
   * Routes exactly as containsKey does; an unknown kind returns 0.
   */
  public static int get(String key, int emoticonEmoji, int lowHigh) {
    int res;
    switch (emoticonEmoji) {
      case EMOTICON:
        switch(lowHigh & HIGH_RES) {
          case HIGH_RES:
            res = getEmoticonHi(key, lowHigh);
            break;
          default:
          case LOW_RES:
            res = getEmoticonLow(key, lowHigh);
            break;
        }
        break;
      case EMOJI:
        switch(lowHigh & HIGH_RES) {
          case HIGH_RES:
            res = getEmojiHi(key, lowHigh);
            break;
          default:
          case LOW_RES:
            res = getEmojiLow(key, lowHigh);
            break;
        }
        break;
      default:
        res = 0;
        break;
    }
    return res;
  }

  private static int getEmojiHi(String key, int emoji) {
    Map<String, Integer> emojiMap;
    switch (emoji & UNICODE) {
      default:
      case EMOJI_CHAR:
        emojiMap = EmojiMapHi.EMOJI_CHAR;
        break;
      case UNICODE:
        emojiMap = EmojiMapHi.EMOJI_UNICODE;
        break;
    }
    // Map.get returns null for an absent key, and unboxing null to int throws
    // NullPointerException. Callers should confirm the key with the matching containsKey call
    // first.
    return emojiMap.get(key);
  }

  private static int getEmojiLow(String key, int emoji) {
    Map<String, Integer> emojiMap;
    switch (emoji & UNICODE) {
      default:
      case EMOJI_CHAR:
        emojiMap = EmojiMapLow.EMOJI_CHAR;
        break;
      case UNICODE:
        emojiMap = EmojiMapLow.EMOJI_UNICODE;
        break;
    }
    return emojiMap.get(key);
  }

  private static int getEmoticonHi(String key, int emoti) {
    Map<String, Integer> emoticonMap;
    switch (emoti & (LONG | NOTEMO)) {
      default:
      case EMOTICON_NORMAL:
        switch (emoti & FLAGLINE) {
          default:
          case EMOTICON_NORMAL:
            emoticonMap = EmoticonMapHi.EMOTICONS;
            break;
          case FLAGLINE:
            emoticonMap = EmoticonMapHi.FLAGLINE;
            break;
        }
        break;
      case LONG | NOTEMO:
      case LONG:
        emoticonMap = EmoticonMapHi.EMOTICONS_LONG;
        break;
      case NOTEMO:
        emoticonMap = EmoticonMapHi.NOT_EMOTICONS;
        break;
    }
    // The same unboxing rule applies here: an absent key throws rather than returning 0.
    return emoticonMap.get(key);
  }

  private static int getEmoticonLow(String key, int emoti) {
    Map<String, Integer> emoticonMap;
    switch (emoti & (LONG | NOTEMO)) {
      default:
      case EMOTICON_NORMAL:
        switch (emoti & FLAGLINE) {
          default:
          case EMOTICON_NORMAL:
            emoticonMap = EmoticonMapLow.EMOTICONS;
            break;
          case FLAGLINE:
            emoticonMap = EmoticonMapLow.FLAGLINE;
            break;
        }
        break;
      case LONG | NOTEMO:
      case LONG:
        emoticonMap = EmoticonMapLow.EMOTICONS_LONG;
        break;
      case NOTEMO:
        emoticonMap = EmoticonMapLow.NOT_EMOTICONS;
        break;
    }
    return emoticonMap.get(key);
  }

}
