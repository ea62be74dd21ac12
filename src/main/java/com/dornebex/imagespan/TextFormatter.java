/*
 * Turns lightweight inline markers such as *bold*, _italic_, ~strike~, ^underline^, `mono`,
 * ""quote"", ||bullet||, ##super## and %%sub%% into Android text spans, and places emoticon
 * images. tryAddAllFormat scans the text and records each marker as a CFFormatter token in a
 * TokenList. compileTokens then pairs each opening marker with the next marker of the same type
 * into one range and marks the closing token deleted. tryApplyFormat applies spans for the paired
 * ranges and can hide the marker characters with ZeroTextSpan, while tryApplyFormatOnTheFly leaves
 * the markers visible and records its spans in a SpanTracker so the next call can remove them.
 * Both apply passes clear the token list they are given, so a list is meant to be used for one
 * pass.
 */
package com.dornebex.imagespan;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.bradera.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import android.content.Context;
import android.text.TextPaint;
import java.util.ArrayList;

/**
 * String Formatting with Command Format Tokens
 */

public class TextFormatter {
    private static final String TAG = TextFormatter.class.getSimpleName();

    /**
     * Distinct single-bit values, so they can be combined with bitwise OR.
     */
    public static final int IN_IMAGE_SPAN = 0x01;
    public static final int IN_URL_SPAN = 0x02;
    public static final int IN_CFFORMAT_SPAN = 0x04;

    /**
     * FORMAT_ bits do two jobs: callers combine them into the flags mask, and compileTokens stores
     * one of them in CFFormatter.mType. tryApplyFormat tests a range's own bit against the mask,
     * so each format can be switched on or off on its own.
     */
    public static final int FORMAT_DEFAULT = 0x00;
    public static final int FORMAT_STRIKE = 0x01;
    public static final int FORMAT_ITALIC = 0x02;
    public static final int FORMAT_BOLD = 0x04;
    public static final int FORMAT_MONOSPACE = 0x08;
    public static final int FORMAT_UNDERLINE = 0x10;
    public static final int FORMAT_SUPERSCRIPT = 0x20;
    public static final int FORMAT_SUBSCRIPT = 0x40;
    public static final int FORMAT_QUOTE = 0x80;
    public static final int FORMAT_QUOTE_NO_CENTER = 0x100;
    public static final int FORMAT_BULLET = 0x200;
    /**
     * When set in the flags, tryApplyFormat adds no ZeroTextSpan, even if its zeroSpan argument is
     * true.
     */
    public static final int FORMAT_NO_ALIGN_NO_ZERO_SPAN = 0x400;
    /**
     * Read only by tryApplyEmoticons. The String overload of tryApplyFormat strips it before the
     * format pass, so it never counts as a text format.
     */
    public static final int FORMAT_EMO_AUTORESIZE = 0x800;

    public static final int P_FORMAT_NO_FORMAT = FORMAT_DEFAULT;
    /**
     * Preset without superscript, subscript and bullet, and with quotes left uncentered
     * (FORMAT_QUOTE_NO_CENTER instead of FORMAT_QUOTE).
     */
    public static final int P_FORMAT_NO_ALIGN_LAYOUT = (FORMAT_STRIKE | FORMAT_ITALIC | FORMAT_BOLD | FORMAT_MONOSPACE | FORMAT_UNDERLINE | FORMAT_QUOTE_NO_CENTER);
    /**
     * Every markup format, with centered quotes. It does not include zero-span suppression or
     * emoticon autoresizing.
     */
    public static final int P_FORMAT_ALL = (FORMAT_STRIKE | FORMAT_ITALIC | FORMAT_BOLD | FORMAT_MONOSPACE | FORMAT_UNDERLINE | FORMAT_SUPERSCRIPT | FORMAT_SUBSCRIPT | FORMAT_QUOTE | FORMAT_BULLET);
    public static final int P_FORMAT_ALL_NO_CENTER = (FORMAT_STRIKE | FORMAT_ITALIC | FORMAT_BOLD | FORMAT_MONOSPACE | FORMAT_UNDERLINE | FORMAT_SUPERSCRIPT | FORMAT_SUBSCRIPT | FORMAT_QUOTE_NO_CENTER | FORMAT_BULLET);
    /**
     * Same as P_FORMAT_NO_ALIGN_LAYOUT, plus the bit that stops ZeroTextSpans, so the marker
     * characters stay visible.
     */
    public static final int P_FORMAT_NO_ALIGN_LAYOUT_NO_ZERO_SPAN = (FORMAT_STRIKE | FORMAT_ITALIC | FORMAT_BOLD | FORMAT_MONOSPACE | FORMAT_UNDERLINE | FORMAT_QUOTE_NO_CENTER | FORMAT_NO_ALIGN_NO_ZERO_SPAN);

    /**
     * Padding values passed to the EmoticonImageSpan constructor: EMOJI_PADDING for TOKEN_EMOJI
     * tokens, EMOTICON_PADDING for TOKEN_EMOTICON tokens.
     */
    public static final int EMOJI_PADDING = 5;
    public static final int EMOTICON_PADDING = 2;

    /**
     * TOKEN_ values are the lexical type of a marker, held in CFFormatter.mTokenType. Their
     * numbers differ from the FORMAT_ bits (underline is 0x40 here but 0x10 as a format), and
     * compileTokens maps one onto the other. TOKEN_SINGLE (0) marks a token that has been merged
     * into a finished range.
     */
    public static final int TOKEN_SINGLE = 0x00;
    public static final int TOKEN_STRIKE = 0x01;
    public static final int TOKEN_ITALIC = 0x02;
    public static final int TOKEN_BOLD = 0x04;
    public static final int TOKEN_MONOSPACE = 0x08;
    public static final int TOKEN_QUOTE = 0x10;
    public static final int TOKEN_BULLET = 0x20;
    public static final int TOKEN_UNDERLINE = 0x40;
    public static final int TOKEN_SUPERSCRIPT = 0x80;
    public static final int TOKEN_SUBSCRIPT = 0x100;

    /**
     * Same value as the literal used by CFFormatter.markDeleted and isFinal for a closing token
     * absorbed into its opener.
     */
    public static final int TOKEN_DELETED = 0x800;

    /**
     * Used in CFEmoToken.mTokenType and chosen between in tryApplyEmoticons. They share no field
     * with FORMAT_BULLET, so the equal values do not clash.
     */
    public static final int TOKEN_EMOTICON = 0x200;
    public static final int TOKEN_EMOJI = 0x400;

    /**
     * Maps marker text to its token type. tryAddAllFormat only looks up substrings of one or two
     * characters, so a key of any other length would never match.
     */
    public static final HashMap<String, Integer> FTCommand = new HashMap<String, Integer>();

    static {
        FTCommand.put("~", TOKEN_STRIKE);
        FTCommand.put("_", TOKEN_ITALIC);
        FTCommand.put("*", TOKEN_BOLD);
        FTCommand.put("`", TOKEN_MONOSPACE);
        // The quote, bullet, superscript and subscript markers are doubled characters. A lone '"',
        // '|', '#' or '%' is not a key and is ignored.
        FTCommand.put("\"\"", TOKEN_QUOTE);
        FTCommand.put("||", TOKEN_BULLET);
        FTCommand.put("^", TOKEN_UNDERLINE);
        FTCommand.put("##", TOKEN_SUPERSCRIPT);
        FTCommand.put("%%", TOKEN_SUBSCRIPT);
    }

    /**
     * Shared instances. tryApplyFormatOnTheFly creates its own instances per range, because one
     * span object can only cover one range.
     */
    private static final StrikethroughSpan SPAN_STRIKE = new StrikethroughSpan();
    private static final StyleSpan SPAN_ITALIC = new StyleSpan(Typeface.ITALIC);
    private static final StyleSpan SPAN_BOLD = new StyleSpan(Typeface.BOLD);
    private static final TypefaceSpan SPAN_MONOSPACE = new TypefaceSpan("serif-monospace");
    private static final UnderlineSpan SPAN_UNDERLINE = new UnderlineSpan();
    private static final TypefaceSpan SPAN_QUOTE = new TypefaceSpan("sans-serif-light");
    private static final SuperscriptSpan SPAN_SUPERSCRIPT = new SuperscriptSpan();
    private static final SubscriptSpan SPAN_SUBSCRIPT = new SubscriptSpan();
    private static final BulletSpan SPAN_BULLET = new BulletSpan();
    private static final TypefaceSpan SPAN_SUPERSCRIPT_FONT = new TypefaceSpan("sans-serif-light");
    private static final RelativeSizeSpan SPAN_SUPERSCRIPT_PROP = new RelativeSizeSpan(0.8f);
    private static final TypefaceSpan SPAN_SUBSCRIPT_FONT = new TypefaceSpan("sans-serif-light");
    private static final RelativeSizeSpan SPAN_SUBSCRIPT_PROP = new RelativeSizeSpan(0.8f);
    private static final AlignmentSpan.Standard SPAN_CENTER = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);

    /**
     * Font family names and the relative size (0.8f shrinks text to 80% of the surrounding size)
     * that both apply passes use when they create new spans.
     */
    private static final String MONOSPACE_FONT = "serif-monospace";
    private static final String QUOTE_FONT = "sans-serif-light";
    private static final String SUPERSCRIPT_FONT = "sans-serif-light";
    private static final float SUPERSCRIPT_FONT_PROP = 0.8f;
    private static final String SUBSCRIPT_FONT = "sans-serif-light";
    private static final float SUBSCRIPT_FONT_PROP = 0.8f;

    /**
     * Pairs markers in token order. For each marker type, the first token opens a range, the next
     * one closes it, and the token after that opens a new range. Example: bold tokens at 0, 2, 4
     * and 6 (text "*a* *b*") give two FORMAT_BOLD ranges, 0–3 and 4–7, and the tokens at 2 and 6
     * are marked deleted. The list is changed in place and returned as the same object.
     */
    private static TokenList compileTokens(TokenList tokens) {
        int index = 0;
        TextFormatter.CFFormatter f = null;
        // One stack per marker type, so different types pair independently. In "*_a*_" bold
        // becomes 0–4 and italic becomes 1–5, so overlapping or crossing ranges are allowed.
        ArrayDeque singleStack = new ArrayDeque();
        ArrayDeque singleStack2 = new ArrayDeque();
        ArrayDeque singleStack3 = new ArrayDeque();
        ArrayDeque singleStack4 = new ArrayDeque();
        ArrayDeque singleStack5 = new ArrayDeque();
        ArrayDeque singleStack6 = new ArrayDeque();
        ArrayDeque singleStack7 = new ArrayDeque();
        ArrayDeque singleStack8 = new ArrayDeque();
        ArrayDeque singleStack9 = new ArrayDeque();
        int tokenType = 0;

        while (index < tokens.formattersLength()) {
            f = tokens.getFormatter(index);
            tokenType = f.mTokenType;
            switch (tokenType) {
                case TOKEN_STRIKE: {
                    // A stack only ever receives tokens of its own type, so this test is true
                    // exactly when the stack is non-empty. Each stack therefore holds at most one
                    // pending opener.
                    if (!peekEqual(singleStack, TOKEN_STRIKE)) {
                        singleStack.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_STRIKE;
                        }
                    }
                    break;
                }
                case TOKEN_ITALIC: {
                    if (!peekEqual(singleStack2, TOKEN_ITALIC)) {
                        singleStack2.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack2, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_ITALIC;
                        }
                    }
                    break;
                }
                case TOKEN_BOLD: {
                    if (!peekEqual(singleStack3, TOKEN_BOLD)) {
                        singleStack3.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack3, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_BOLD;
                        }
                    }
                    break;
                }
                case TOKEN_MONOSPACE: {
                    if (!peekEqual(singleStack4, TOKEN_MONOSPACE)) {
                        singleStack4.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack4, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_MONOSPACE;
                        }
                    }
                    break;
                }
                case TOKEN_QUOTE: {
                    if (!peekEqual(singleStack5, TOKEN_QUOTE)) {
                        singleStack5.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack5, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_QUOTE;
                        }
                    }
                    break;
                }
                case TOKEN_BULLET: {
                    if (!peekEqual(singleStack6, TOKEN_BULLET)) {
                        singleStack6.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack6, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_BULLET;
                        }
                    }
                    break;
                }
                case TOKEN_UNDERLINE: {
                    if (!peekEqual(singleStack7, TOKEN_UNDERLINE)) {
                        singleStack7.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack7, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_UNDERLINE;
                        }
                    }
                    break;
                }
                case TOKEN_SUPERSCRIPT: {
                    if (!peekEqual(singleStack8, TOKEN_SUPERSCRIPT)) {
                        singleStack8.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack8, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_SUPERSCRIPT;
                        }
                    }
                    break;
                }
                case TOKEN_SUBSCRIPT: {
                    if (!peekEqual(singleStack9, TOKEN_SUBSCRIPT)) {
                        singleStack9.push(f);
                    } else {
                        TextFormatter.CFFormatter ms = popMerge(singleStack9, f, tokens);
                        if (ms != null) {
                            ms.mType = FORMAT_SUBSCRIPT;
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            index++;
        }

        // Openers still on a stack had no closing partner. They keep their nonzero token type, so
        // isFinal is false and the apply passes skip them.
        singleStack.clear();
        singleStack2.clear();
        singleStack3.clear();
        singleStack4.clear();
        singleStack5.clear();
        singleStack6.clear();
        singleStack7.clear();
        singleStack8.clear();
        singleStack9.clear();
        return tokens;
    }

    /**
     * True only if the stack is non-empty and its top token has the given token type.
     */
    private static boolean peekEqual(Deque stack, int type) {
        if (stack.size() == 0) {
            return false;
        }

        TextFormatter.CFFormatter f = (TextFormatter.CFFormatter) stack.peek();
        if (f.mTokenType == type) {
            return true;
        }

        return false;
    }

    /**
     * Pops the pending opener and extends it over the closing token f. The opener's mTokenType
     * becomes TOKEN_SINGLE and its mEnd becomes f.mEnd, and f is marked deleted. The caller then
     * sets the opener's mType. It returns null, and changes nothing, when the stack is empty or
     * the popped token's type differs from f's.
     */
    private static TextFormatter.CFFormatter popMerge(Deque stack, TextFormatter.CFFormatter f, TokenList tokens) {
        if (stack.size() == 0) {
            return null;
        }

        TextFormatter.CFFormatter mergeTo = (TextFormatter.CFFormatter) stack.pop();
        // An already merged token is pushed back unchanged, so the stack is left as it was.
        if (mergeTo.mTokenType == TOKEN_SINGLE) {
            stack.push(mergeTo);
            return null;
        }

        if (mergeTo.mTokenType == f.mTokenType) {
            /* Extend the opening token to the closing one and invalidate the closing token */
            mergeTo.mTokenType = TOKEN_SINGLE;
            mergeTo.mEnd = f.mEnd;
            f.markDeleted();
            return mergeTo;
        } else {
            return null;
        }
    }

    /**
     * Tokenizes the text into raw marker tokens with mType 0. Two-character keys are tried before
     * single characters, so "||" gives one bullet token spanning i to i+2, and the loop skips past
     * its second character. Example: "a *b*" gives bold tokens 2–3 and 4–5. Characters covered by
     * an ImageSpan are never read as markers.
     */
    public static TokenList tryAddAllFormat(Spannable text, int fmask) {
        TokenList ret = new TokenList();
        String str = "";
        int tentative = 0;
        int tlen = text.length();

        for (int i = 0; i < tlen; i++) {
            if ((i + 2) <= tlen) {
                // If getSpans finds an ImageSpan over the pair, both characters are skipped
                // together. The first of them is then not checked as a single-character marker
                // either.
                if (text.getSpans(i, (i + 2), ImageSpan.class).length > 0) {
                    i += 1;
                    continue;
                }
                // Reached only when at least two characters remain. At the last index only the
                // single-character check below runs.
                str = text.subSequence(i, (i + 2)).toString();
                if (FTCommand.containsKey(str)) {
                    tentative = FTCommand.get(str);
                    ret.add(new TextFormatter.CFFormatter(i, (i + 2), 0, tentative));
                    i += 1;
                    continue;
                }
            }

            if ((i + 1) <= tlen) {
                // Skip a single character that lies under an image, so text replaced by an image
                // (for example an emoticon code) cannot open or close a format.
                if (text.getSpans(i, (i + 1), ImageSpan.class).length > 0) {
                    continue;
                }
                str = text.subSequence(i, (i + 1)).toString();
                if (FTCommand.containsKey(str)) {
                    tentative = FTCommand.get(str);
                    ret.add(new TextFormatter.CFFormatter(i, (i + 1), 0, tentative));
                    continue;
                }
            }
        }

        return ret;
    }

    /**
     * Puts an EmoticonImageSpan over each emoticon token's range and returns the same Spannable.
     * Tokens of an unknown type are skipped. Each handled token is destroyed afterwards, so an
     * emoticon token can only be applied once.
     */
    private static Spannable tryApplyEmoticons(Spannable spannable, TokenList tokens, int flags) {
        int nEmoticons = tokens.emoticonsLength();
        if (nEmoticons == 0) {
            return spannable;
        }

        float sizeProp = 1.0f;
        // Autoresize only scales when the emoticon ranges together cover exactly as many
        // characters as the text is long, which means the text is nothing but emoticons, provided
        // the ranges do not overlap.
        if ((flags & FORMAT_EMO_AUTORESIZE) == FORMAT_EMO_AUTORESIZE) {
            int matchLen = 0;
            for (int i = 0; i < nEmoticons; i++) {
                TextFormatter.CFEmoToken f = tokens.getEmoticon(i);
                matchLen += (f.mEnd - f.mStart);
            }
            if (matchLen == spannable.length()) {
                // Example: a 2-character text whose only emoticon token spans 0–2 gives matchLen 2
                // == length 2, and one emoticon gives sizeProp 3.0. Four or more emoticons keep
                // 1.0, and three give 0.99.
                if (nEmoticons == 3) sizeProp = 0.99f;
                if (nEmoticons == 2) sizeProp = 1.5f;
                if (nEmoticons == 1) sizeProp = 3.0f;
            }
        }

        int index = 0;
        TextFormatter.CFEmoToken f = null;
        int xResId = -1;
        while (index < nEmoticons) {
            f = tokens.getEmoticon(index);
            xResId = f.mResId;
            switch (f.mTokenType) {
                case TOKEN_EMOJI: {
                    Resources res = f.mContext.getResources();
                    // Only a size above 1.0 builds a scaled drawable from the high-resolution
                    // resource. 0.99 and 1.0 load the normal resource, although the span still
                    // receives sizeProp.
                    Drawable dr = (sizeProp > 1.0f) ?
                            EmoticonImageSpan.makeDrawable(res, f.mTextPaint, f.mHiResId, sizeProp)
                            :
                            res.getDrawable(xResId);
                    // If no drawable comes back, no span is set, but the break still reaches
                    // Destroy below.
                    if (dr != null) {
                        EmoticonImageSpan eis = new EmoticonImageSpan(dr, f.mHiResId, f.mTextPaint, TextFormatter.EMOJI_PADDING, sizeProp);
                        spannable.setSpan(eis, f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
                case TOKEN_EMOTICON: {
                    Resources res = f.mContext.getResources();
                    Drawable dr = (sizeProp > 1.0f) ?
                            EmoticonImageSpan.makeDrawable(res, f.mTextPaint, f.mHiResId, sizeProp)
                            :
                            res.getDrawable(xResId);
                    if (dr != null) {
                        EmoticonImageSpan eis = new EmoticonImageSpan(dr, f.mHiResId, f.mTextPaint, TextFormatter.EMOTICON_PADDING, sizeProp);
                        spannable.setSpan(eis, f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
                // Skipping Destroy here leaves unknown tokens with their context and paint.
                default:
                    // Unknown token types are skipped and left untouched
                    index++;
                    continue;
            }

            // Drops the context and paint references. A second pass over the same token would
            // dereference a null context.
            f.Destroy();
            index++;
        }

        return spannable;
    }

    /**
     * Applies a span for each finished, valid range whose format bit is set in flags. The token
     * list is compiled in place first and cleared at the end. If zeroSpan is true and the flags do
     * not contain FORMAT_NO_ALIGN_NO_ZERO_SPAN, each range's marker characters are also covered
     * with a ZeroTextSpan at both ends.
     */
    public static Spannable tryApplyFormat(Spannable spannable, TokenList tokens, int flags, boolean zeroSpan) {
        int index = 0;
        // With no formatters the list is returned untouched and is not cleared.
        if (tokens.formattersLength() == 0) {
            return spannable;
        }

        // actual is the same TokenList object as tokens, so the clear at the end also empties the
        // caller's list, emoticon tokens included if clear removes them.
        TokenList actual = compileTokens(tokens);
        TextFormatter.CFFormatter f = null;
        while (index < actual.formattersLength()) {
            f = actual.getFormatter(index);
            // Only merged ranges (token type TOKEN_SINGLE) are applied. Deleted closing tokens and
            // unpaired openers are passed over.
            if (!f.isFinal()) {
                index++;
                continue;
            }
            if (f.mStart < 0 || f.mEnd < 0) {
                Log.e(TAG, ">>> tryApplyFormat: Negative Range");
                index++;
                continue;
            }

            // An empty or reversed range would give setSpan an invalid interval, so it is logged
            // and skipped.
            if (f.mStart == f.mEnd || f.mStart > f.mEnd) {
                Log.e(TAG, ">>> tryApplyFormat: Invalid or Null Range");
                index++;
                continue;
            }

            // Worked out once per range from the method argument and the flags, so a single flag
            // bit can turn off marker hiding for callers that pass true.
            boolean addZeroSpan = (zeroSpan && ((flags & FORMAT_NO_ALIGN_NO_ZERO_SPAN) != FORMAT_NO_ALIGN_NO_ZERO_SPAN));
            switch (f.mType) {
                // compileTokens only ever sets FORMAT_QUOTE. The NO_CENTER label covers
                // CFFormatter ranges built directly with the three-argument constructor.
                case FORMAT_QUOTE_NO_CENTER:
                case FORMAT_QUOTE: {
                    // Quotes are applied if either quote bit is set. The check comes before the
                    // ZeroTextSpans, so a disabled format leaves its markers visible too.
                    if (((flags & FORMAT_QUOTE) != FORMAT_QUOTE) && ((flags & FORMAT_QUOTE_NO_CENTER) != FORMAT_QUOTE_NO_CENTER)) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        // Quote markers are two characters long, so two are covered at each end.
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 2), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Only FORMAT_QUOTE centers the text. With only FORMAT_QUOTE_NO_CENTER the
                    // quote keeps its font and italic style but not the alignment.
                    if ((flags & FORMAT_QUOTE) == FORMAT_QUOTE) {
                        spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spannable.setSpan(new TypefaceSpan(QUOTE_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.ITALIC), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                // Bullet markers are two characters ("||"), so the hidden part at each end is two
                // characters wide, as for quotes.
                case FORMAT_BULLET: {
                    if ((flags & FORMAT_BULLET) != FORMAT_BULLET) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, f.mStart + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 2), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spannable.setSpan(new BulletSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                // Single-character marker ('^'), so one character is hidden at each end.
                case FORMAT_UNDERLINE: {
                    if ((flags & FORMAT_UNDERLINE) != FORMAT_UNDERLINE) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 1), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new UnderlineSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                // Example: with flags P_FORMAT_NO_ALIGN_LAYOUT, which lacks FORMAT_SUPERSCRIPT,
                // the range for "##2##" is skipped and all four '#' characters remain visible.
                // When enabled, it gets a light font, 80% size and a superscript baseline shift
                // over the whole range, markers included.
                case FORMAT_SUPERSCRIPT: {
                    if ((flags & FORMAT_SUPERSCRIPT) != FORMAT_SUPERSCRIPT) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 2), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new TypefaceSpan(SUPERSCRIPT_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(SUPERSCRIPT_FONT_PROP), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new SuperscriptSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                // Same layout as superscript: two-character "%%" markers, a light font at 80%
                // size, and a subscript shift.
                case FORMAT_SUBSCRIPT: {
                    if ((flags & FORMAT_SUBSCRIPT) != FORMAT_SUBSCRIPT) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 2), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new TypefaceSpan(SUBSCRIPT_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(SUBSCRIPT_FONT_PROP), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new SubscriptSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                // Bold, monospace, italic and strike all use one-character markers, so each hides
                // one character per end.
                case FORMAT_BOLD: {
                    if ((flags & FORMAT_BOLD) != FORMAT_BOLD) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 1), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new StyleSpan(Typeface.BOLD), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_MONOSPACE: {
                    if ((flags & FORMAT_MONOSPACE) != FORMAT_MONOSPACE) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 1), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new TypefaceSpan(MONOSPACE_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_ITALIC: {
                    if ((flags & FORMAT_ITALIC) != FORMAT_ITALIC) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 1), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new StyleSpan(Typeface.ITALIC), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_STRIKE: {
                    if ((flags & FORMAT_STRIKE) != FORMAT_STRIKE) {
                        index++;
                        continue;
                    }
                    if (addZeroSpan) {
                        spannable.setSpan(new ZeroTextSpan(), f.mStart, (f.mStart + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ZeroTextSpan(), (f.mEnd - 1), f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannable.setSpan(new StrikethroughSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            index++;
        }

        // Empties the caller's token list, so each list serves a single apply pass.
        actual.clear();
        return spannable;
    }

    /**
     * Turns raw text plus its tokens into a Spannable. Emoticon images come first, then the markup
     * formats with marker characters hidden. Null text gives an empty SpannableString, and in that
     * case the tokens are neither used nor cleared.
     */
    public static Spannable tryApplyFormat(TokenList tokens, String text, int fmask) {
        if (text == null) {
            return new SpannableString("");
        }
        Spannable cached = new SpannableString(text);

        // Emoticons are applied before formats, so the format pass only sets spans on top of the
        // image spans already in place.
        cached = tryApplyEmoticons(cached, tokens, fmask);
        // Example: fmask 0x800 (autoresize only) becomes 0 here, so no format pass runs and the
        // method returns right after the emoticons.
        fmask &= ~FORMAT_EMO_AUTORESIZE;
        if (fmask == FORMAT_DEFAULT) {
            // On this path the list is cleared here; otherwise tryApplyFormat clears it once it
            // has formatters to process.
            tokens.clear();
            return cached;
        }

        // Passes zeroSpan as true, so markers are hidden unless fmask contains
        // FORMAT_NO_ALIGN_NO_ZERO_SPAN.
        cached = tryApplyFormat(cached, tokens, fmask, true);
        return cached;
    }

    /**
     * Variant for text still being edited. No ZeroTextSpan is added, so markers stay visible. It
     * creates new span instances and records them in a SpanTracker attached to the text.
     */
    public static Spannable tryApplyFormatOnTheFly(Spannable spannable, TokenList tokens, int flags) {
        /* Release Old SpanTracker */
        TextFormatter.SpanTracker[] ts = spannable.getSpans(0, spannable.length(), TextFormatter.SpanTracker.class);
        // The spans from the previous call are found through the tracker span attached to the
        // text. Both the spans and the tracker are removed before anything new is applied.
        if (ts.length > 0) {
            TextFormatter.SpanTracker t = ts[0];
            t.releaseSpans(spannable);
            spannable.removeSpan(t);
        }

        int index = 0;
        // This return comes after the release above, so calling with an empty token list still
        // removes the old formatting.
        if (tokens.formattersLength() == 0) {
            return spannable;
        }

        // Collects every span set in this call, so the next call can remove exactly these spans
        // and nothing else on the text.
        TextFormatter.SpanTracker tracker = new TextFormatter.SpanTracker();
        TokenList actual = compileTokens(tokens);
        TextFormatter.CFFormatter f = null;
        while (index < actual.formattersLength()) {
            f = actual.getFormatter(index);
            if (!f.isFinal()) {
                index++;
                continue;
            }
            if (f.mStart < 0 || f.mEnd < 0) {
                Log.e(TAG, ">>> tryApplyFormatOnTheFly: Negative Range");
                index++;
                continue;
            }

            if (f.mStart == f.mEnd || f.mStart > f.mEnd) {
                Log.e(TAG, ">>> tryApplyFormatOnTheFly: Invalid or Null Range");
                index++;
                continue;
            }

            switch (f.mType) {
                case FORMAT_QUOTE_NO_CENTER:
                case FORMAT_QUOTE: {
                    if (((flags & FORMAT_QUOTE) != FORMAT_QUOTE) && ((flags & FORMAT_QUOTE_NO_CENTER) != FORMAT_QUOTE_NO_CENTER)) {
                        index++;
                        continue;
                    }

                    if ((flags & FORMAT_QUOTE) == FORMAT_QUOTE) {
                        tracker.setSpan(spannable, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tracker.setSpan(spannable, new TypefaceSpan(QUOTE_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tracker.setSpan(spannable, new StyleSpan(Typeface.ITALIC), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_BULLET: {
                    if ((flags & FORMAT_BULLET) != FORMAT_BULLET) {
                        index++;
                        continue;
                    }
                    // Unlike the other spans, the bullet uses an inclusive end, so text typed
                    // right at the end of the bullet range stays inside the bullet.
                    tracker.setSpan(spannable, new BulletSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
                case FORMAT_UNDERLINE: {
                    if ((flags & FORMAT_UNDERLINE) != FORMAT_UNDERLINE) {
                        index++;
                        continue;
                    }
                    tracker.setSpan(spannable, new UnderlineSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_SUPERSCRIPT: {
                    if ((flags & FORMAT_SUPERSCRIPT) != FORMAT_SUPERSCRIPT) {
                        index++;
                        continue;
                    }

                    tracker.setSpan(spannable, new TypefaceSpan(SUPERSCRIPT_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tracker.setSpan(spannable, new RelativeSizeSpan(SUPERSCRIPT_FONT_PROP), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tracker.setSpan(spannable, new SuperscriptSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_SUBSCRIPT: {
                    if ((flags & FORMAT_SUBSCRIPT) != FORMAT_SUBSCRIPT) {
                        index++;
                        continue;
                    }

                    tracker.setSpan(spannable, new TypefaceSpan(SUBSCRIPT_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tracker.setSpan(spannable, new RelativeSizeSpan(SUBSCRIPT_FONT_PROP), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tracker.setSpan(spannable, new SubscriptSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_BOLD: {
                    if ((flags & FORMAT_BOLD) != FORMAT_BOLD) {
                        index++;
                        continue;
                    }
                    tracker.setSpan(spannable, new StyleSpan(Typeface.BOLD), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_MONOSPACE: {
                    if ((flags & FORMAT_MONOSPACE) != FORMAT_MONOSPACE) {
                        index++;
                        continue;
                    }
                    tracker.setSpan(spannable, new TypefaceSpan(MONOSPACE_FONT), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_ITALIC: {
                    if ((flags & FORMAT_ITALIC) != FORMAT_ITALIC) {
                        index++;
                        continue;
                    }
                    tracker.setSpan(spannable, new StyleSpan(Typeface.ITALIC), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
                case FORMAT_STRIKE: {
                    if ((flags & FORMAT_STRIKE) != FORMAT_STRIKE) {
                        index++;
                        continue;
                    }
                    tracker.setSpan(spannable, new StrikethroughSpan(), f.mStart, f.mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            index++;
        }

        // The tracker is stored on the text as a span over its whole length. That is how the next
        // call finds it with getSpans. An empty tracker is not attached.
        if (!tracker.isEmpty()) {
            spannable.setSpan(tracker, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Clears the caller's list, as tryApplyFormat does.
        actual.clear();
        return spannable;
    }

/**
 * Describes one emoticon or emoji placement: the character range the image covers, the token type,
 * the two drawable resource IDs, and the context and paint needed to build the drawable.
 */
public static class CFEmoToken
{
    int mStart = 0;
    int mEnd = 0;
    int mTokenType = 0;
    Context mContext = null;
    /**
     * mResId is the drawable loaded when no upscaling is needed. mHiResId is passed to
     * makeDrawable when scaling up and is also handed to the EmoticonImageSpan.
     */
    int mResId = 0;
    int mHiResId = 0;
    TextPaint mTextPaint = null;

    public CFEmoToken(Context c, int resId,  int hiResId, int start, int end, TextPaint textPaint, int tokenType)
    {
        mContext = c;
        mStart = start;
        mEnd = end;
        mTokenType = tokenType;
        mResId = resId;
        mHiResId = hiResId;
        mTextPaint = textPaint;
    }

    /**
     * Called by tryApplyEmoticons after the token has been used, so the token no longer holds the
     * Context and TextPaint.
     */
    public void Destroy()
    {
        mContext = null;
        mTextPaint = null;
    }
}

/**
 * A marker token or a finished format range. A token starts as one marker with mType 0 and its
 * TOKEN_ type. compileTokens then either merges it into a range (mTokenType 0, mType a FORMAT_
 * bit) or marks it deleted.
 */
public static class CFFormatter
{
    /**
     * Half-open character range. After merging it runs from the start of the opening marker to the
     * end of the closing one, markers included.
     */
    int mStart = 0;
    int mEnd = 0;
    /**
     * The FORMAT_ bit that the apply passes switch on. It stays 0 until a merge sets it.
     */
    int mType = 0;
    /**
     * A TOKEN_ marker type before merging, 0 once merged, 0x800 once absorbed as a closing token.
     */
    int mTokenType = 0;

    /**
     * Leaves mTokenType at 0, so isFinal is true at once and the range skips pairing and is
     * applied as given. The apply passes still assume the FORMAT_ type's marker width when hiding
     * marker characters.
     */
    public CFFormatter(int start, int end, int type)
    {
        mStart = start;
        mEnd = end;
        mType = type;
    }

    /**
     * Used by tryAddAllFormat with type 0 and a TOKEN_ value, producing a raw marker that
     * compileTokens must pair before it can be applied.
     */
    public CFFormatter(int start, int end, int type, int tokenType)
    {
        mStart = start;
        mEnd = end;
        mType = type;
        mTokenType = tokenType;
    }

    /**
     * True only for merged ranges. Deleted tokens and unpaired raw markers return false.
     */
    public boolean isFinal()
    {
        // 0x800 marks a deleted token, 0x00 a merged (single) one
        if (mTokenType == 0x800) {
            return false;
        } else if (mTokenType == 0x00) {
            return true;
        }
        return false;
    }

    /**
     * Marks a closing marker that has been absorbed into its opener, so the apply passes skip it.
     */
    public void markDeleted()
    {
        mTokenType = 0x800;
    }
}

/**
 * Keeps the span objects it set on a Spannable, so they can all be removed later without touching
 * other spans. Its own instance is attached to the text as a span so it can be found again.
 */
public static class SpanTracker
{
    private ArrayList mSpans = new ArrayList();

    public SpanTracker()
    {
    }

    /**
     * Null spans are not recorded.
     */
    private void trackSpan(Object s)
    {
        if (s == null) return;
        mSpans.add(s);
    }

    public boolean isEmpty()
    {
        return mSpans.size() > 0 ? false : true;
    }

    /**
     * Removes every recorded span from the given text and forgets them all. With a null text it
     * returns at once and the list is kept.
     */
    public void releaseSpans(Spannable span)
    {
        if (span == null) {
            return;
        }
        Object s = null;
        for (int i=0;i<mSpans.size();i++) {
            s = mSpans.get(i);
            if (s != null) {
                span.removeSpan(s);
            }
        }
        mSpans.clear();
    }

    /**
     * Sets the span and records it. If either the text or the span is null, nothing is set or
     * recorded.
     */
    public void setSpan(Spannable span, Object s, int start, int end, int flags)
    {
        if (span == null || s == null) {
            return;
        }
        span.setSpan(s, start, end, flags);
        trackSpan(s);
    }
}}
