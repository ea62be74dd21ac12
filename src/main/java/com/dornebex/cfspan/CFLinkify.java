/*
 * Finds links of several kinds in text and marks each one with a CFURLSpan. A mask-based addLinks
 * removes earlier CFURLSpans and runs one gatherer for each set bit (gatherWebLinks, gatherLinks
 * or gatherMapLinks) into a shared list of CFLinkSpec. pruneOverlaps then keeps one link per
 * overlapping region, and applyLink sets the spans. The pattern-based addLinks skip the list and
 * the pruning and span each accepted match at once. makeUrl and makeLinkSpec turn the matched text
 * into a URL with a normalized scheme prefix, and the TextView overloads also install
 * LinkMovementMethod so the spans react to taps.
 */
package com.dornebex.cfspan;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradera.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CFLinkify
{
    private static final String TAG = "CFLinkify";

    /**
     * Bit flags for the mask arguments, combined with |; for example WEB_URLS | EMAIL_ADDRESSES is
     * 0x03 and enables both gatherers.
     */
    public static final int WEB_URLS = 0x01;
    public static final int EMAIL_ADDRESSES = 0x02;
    public static final int PHONE_NUMBERS = 0x04;
    public static final int PHONE_NUMBERS_ONLY = 0x10;
    public static final int MAP_ADDRESSES = 0x08;

    /**
     * Further mask bits; ALL below takes the values these hold when the class is initialized.
     */
    public static int NIC = 0x20;
    public static int USERNAME_AT = 0x40;
    public static int LOCATION = 0x80;

    public static final int ALL = WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS | MAP_ADDRESSES | PHONE_NUMBERS_ONLY | NIC | USERNAME_AT | LOCATION;

    private static final String FIZZLINK_HOST = "m.chatapp.example/";
    private static final String FIZZLINK_SCHEME = "bradera://";

    private final static int PHONE_NUMBER_MINIMUM_DIGITS = 5;

    /**
     *  MatchFilter enables client code to have more control over what is allowed to match and become a link, and what is not.
     *  For example: when matching web urls you would like things like http://www.example.com to match, as well as just example.com itself.
     *  However, you would not want to match against the domain in a string that was in fact an email address. So, you could create a MatchFilter which disallowed the email
     *  address, and allowed the http://www.example.com.
     */
    public static final Linkify.MatchFilter sUrlMatchFilter = new Linkify.MatchFilter()
    {
        @Override
        public final boolean acceptMatch(CharSequence sequence, int start, int end)
        {
            if(start == 0)
            {
                return true;
            }
            else
            {
                return (sequence.charAt(start - 1) != '@');
            }
        }
    };

    public static final Linkify.MatchFilter sPhoneNumberMatchFilter = new Linkify.MatchFilter()
    {
        @Override
        public final boolean acceptMatch(CharSequence sequence, int start, int end)
        {
            // Counts digits only, ignoring separators, and accepts as soon as
            // PHONE_NUMBER_MINIMUM_DIGITS is reached: 123-45 has five digits and is accepted,
            // while 12-34 has four and is rejected.
            int digitCount = 0;

            for(int i = start; i < end; i++)
            {
                if(Character.isDigit(sequence.charAt(i)))
                {
                    digitCount++;

                    if(digitCount >= PHONE_NUMBER_MINIMUM_DIGITS)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    };


    /**
     *  Scans the text of the provided TextView and turns all occurrences of the link types indicated in the mask into clickable links.
     *  If matches are found the movement method for the TextView is set to LinkMovementMethod.
     */
    public static final boolean addLinks(TextView text, int mask)
    {
        if(mask == 0)
        {
            return false;
        }

        CharSequence	t = text.getText();
        Context context = text.getContext();

        // Spannable text receives its spans in place, so no setText is needed; other text is
        // copied into a SpannableString that is set back only when a link was added.
        if(t instanceof Spannable)
        {
            if(addLinks(context, (Spannable)t, mask))
            {
                addLinkMovementMethod(text);
                return true;
            }
            return false;
        }
        else
        {
            SpannableString s = SpannableString.valueOf(t);
            if(addLinks(context, s, mask))
            {
                addLinkMovementMethod(text);
                text.setText(s);
                return true;
            }
            return false;
        }
    }

    private static final void addLinkMovementMethod(TextView t)
    {
        MovementMethod m = t.getMovementMethod();

        // Keeps an existing LinkMovementMethod and leaves the view alone when its links are set
        // not clickable; without a link movement method the spans would not respond to taps.
        if((m == null || !(m instanceof LinkMovementMethod)) && t.getLinksClickable())
        {
            t.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

	/**
	 *  Applies a regex to the text of a TextView turning the matches into links. If links are found then UrlSpans
	 *  are applied to the link text match areas, and the movement method for the text is changed to LinkMovementMethod.
	 */
	public static final void addLinks(TextView text, Pattern pattern, String scheme)
	{
		addLinks(text, pattern, scheme, null, null);
	}

	/**
	 *  Applies a regex to the text of a TextView turning the matches into links. If links are found then UrlSpans are applied to the link
	 *  text match areas, and the movement method for the text is changed to LinkMovementMethod.
	 */
	public static final void addLinks(TextView text, Pattern pattern, String scheme, Linkify.MatchFilter filter, Linkify.TransformFilter transformFilter)
	{
		// Always works on a copy, which is set back only when at least one match was linked.
		SpannableString	spannable = SpannableString.valueOf(text.getText());

		if(addLinks(spannable, pattern, scheme, filter, transformFilter))
		{
			text.setText(spannable);
			addLinkMovementMethod(text);
		}
	}

	/**
	 *  Turns all occurrences of the link types indicated in the mask into links.
	 */
	public static final boolean addLinks(Context context, Spannable text, int mask)
	{
		if(mask == 0)
		{
			return false;
		}

		// Earlier CFURLSpans are removed first so that calling this again on the same text does
		// not stack duplicate links; other span types stay in place here.
		CFURLSpan[] old = text.getSpans(0, text.length(), CFURLSpan.class);

		for(int i = old.length - 1; i >= 0; i--)
		{
			text.removeSpan(old[i]);
		}

		// Collects candidates from every enabled type before any span is set, so overlaps between
		// types can be resolved in one pass.
		ArrayList<CFLinkSpec> links = new ArrayList<CFLinkSpec>();

		if((mask & WEB_URLS) != 0)
		{
			String[] schemes = { "http://", "https://", "rtsp://", FIZZLINK_SCHEME, "cfls://" };

			gatherWebLinks(links, text, Patterns.WEB_URL, schemes, sUrlMatchFilter, null);
		}

		if((mask & EMAIL_ADDRESSES) != 0)
		{
			gatherLinks(links, text, Patterns.EMAIL_ADDRESS, new String[]{ "mailto:" }, null, null, null);
		}

		if((mask & PHONE_NUMBERS) != 0)
		{
			// Any of these prefix spellings is accepted and replaced by the default tel:, so
			// Telp:0812345 becomes tel:0812345.
			gatherLinks(links, text, Patterns.PHONE, new String[]{ "tel:", "Tel:", "telp:", "Telp:", "tlp:", "Tlp:" }, "tel:", sPhoneNumberMatchFilter, null);
		}

		if((mask & PHONE_NUMBERS_ONLY) != 0)
		{
			gatherLinks(links, text, Patterns.PHONEONLY, new String[]{ "tel:" }, null, sPhoneNumberMatchFilter, null);
		}

		if((mask & NIC) != 0)
		{
			gatherLinks(links, text, Patterns.NIC, new String[]{ "nic:" }, null, null, null);
		}

		if((mask & USERNAME_AT) != 0)
		{
			gatherLinks(links, text, Patterns.USERNAME, new String[]{ "@" }, null, null, null);
		}

		if((mask & MAP_ADDRESSES) != 0)
		{
			gatherMapLinks(links, text);
		}

		if((mask & LOCATION) != 0)
		{
			gatherLinks(links, text, Patterns.LOCATION, new String[]{ "geo:" }, null, null, null);
		}

		// Must run before the spans are applied: it sorts by position and drops overlapping
		// candidates, so each region of text gets at most one link.
		pruneOverlaps(links);

		if(links.size() == 0)
		{
			return false;
		}

		Iterator<CFLinkSpec> it = links.iterator();
		while(it.hasNext())
		{
			CFLinkSpec spec = it.next();

			applyLink(context, spec.url, spec.linktype, spec.start, spec.end, text);
		}

		return true;
	}

	/**
	 *  Turns all occurrences of the link types indicated in the mask into links.
	 */
	public static final boolean addLinks(Spannable text, int mask)
	{
		if(mask == 0)
		{
			return false;
		}

		CFURLSpan[] old = text.getSpans(0, text.length(), CFURLSpan.class);

		for(int i = old.length - 1; i >= 0; i--)
		{
			text.removeSpan(old[i]);
		}

		ArrayList<CFLinkSpec> links = new ArrayList<CFLinkSpec>();

		if((mask & WEB_URLS) != 0)
		{
			String[] schemes = { "http://", "https://", "rtsp://", FIZZLINK_SCHEME, "cfls://" };
			gatherWebLinks(links, text, Patterns.WEB_URL, schemes, sUrlMatchFilter, null);
		}

		if((mask & EMAIL_ADDRESSES) != 0)
		{
			gatherLinks(links, text, Patterns.EMAIL_ADDRESS, new String[]{ "mailto:" }, null, null, null);
		}

		if((mask & PHONE_NUMBERS) != 0)
		{
			gatherLinks(links, text, Patterns.PHONE, new String[]{ "tel:", "Tel:", "telp:", "Telp:", "tlp:", "Tlp:" }, "tel:", sPhoneNumberMatchFilter, null);
		}

		if((mask & PHONE_NUMBERS_ONLY) != 0)
		{
			gatherLinks(links, text, Patterns.PHONEONLY, new String[]{ "tel:" }, null, sPhoneNumberMatchFilter, null);
		}

		if((mask & NIC) != 0)
		{
			gatherLinks(links, text, Patterns.NIC, new String[]{ "nic:" }, null, null, null);
		}

		if((mask & USERNAME_AT) != 0)
		{
			gatherLinks(links, text, Patterns.USERNAME, new String[]{ "@" }, null, null, null);
		}

		if((mask & MAP_ADDRESSES) != 0)
		{
			gatherMapLinks(links, text);
		}

		if((mask & LOCATION) != 0)
		{
			gatherLinks(links, text, Patterns.LOCATION, new String[]{ "geo:" }, null, null, null);
		}

		pruneOverlaps(links);

		if(links.size() == 0)
		{
			return false;
		}

		Iterator<CFLinkSpec> it = links.iterator();
		while(it.hasNext())
		{
			CFLinkSpec spec = it.next();
			applyLink(spec.url, spec.start, spec.end, text);
		}
		return true;
	}

	/**
	 *  Applies a regex to a Spannable turning the matches into links. If links are found then UrlSpans are applied to the link
	 *  text match areas.
	 */
	public static final boolean addLinks(Spannable s, Pattern p, String scheme)
	{
		return addLinks(s, p, scheme, null, null);
	}

	/**
	 *  Applies a regex to a Spannable turning the matches into links.
	 */
	public static final boolean addLinks(Spannable s, Pattern p, String scheme, Linkify.MatchFilter matchfilter, Linkify.TransformFilter transformfilter)
	{
		// A null scheme becomes empty. makeUrl then finds the empty prefix matching at offset 0 of
		// every URL and only trims the text after it, so no scheme is added.
		if(scheme == null)
		{
			scheme = "";
		}
		else
		{
			// Lowercased so makeUrl writes a uniform prefix; the prefix test itself ignores case.
			scheme = scheme.toLowerCase(Locale.US);
		}

		Matcher m = p.matcher(s);
		boolean hasMatches = false;
		while(m.find())
		{
			int start = m.start();
			int end = m.end();
			boolean allowed = true;

			if(matchfilter != null)
			{
				allowed = matchfilter.acceptMatch(s, start, end);
			}
			if(allowed)
			{
				// Unlike the mask overloads, matches here are spanned immediately, with no removal
				// of old CFURLSpans and no overlap pruning.
				String url = makeUrl(m.group(0), new String[]{ scheme }, null, m, transformfilter);

				hasMatches = true;

				applyLink(url, start, end, s);
			}
		}

		return hasMatches;
	}

	/**
	 * Drops every span of any type that lies wholly inside the range, then sets the link with
	 * SPAN_EXCLUSIVE_EXCLUSIVE so text typed at either edge stays out of the link.
	 */
	private static final void applyLink(Context context, String url, int linktype, int start, int end, Spannable text)
	{
		removeSpanInside(text, start, end);

		CFURLSpan span = new CFURLSpan(url, start, end);

		text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static final void applyLink(String url, int start, int end, Spannable text)
	{
		removeSpanInside(text, start, end);

		CFURLSpan span = new CFURLSpan(url, start, end);

		text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Appends one CFLinkSpec for each match the filter accepts, with the URL built by makeUrl;
	 * schemes lists the accepted prefix spellings, and scheme, when not null, is written in their
	 * place.
	 */
	private static final void gatherLinks(ArrayList<CFLinkSpec> links, Spannable s, Pattern pattern, String[] schemes, String scheme, Linkify.MatchFilter matchfilter, Linkify.TransformFilter transformfilter)
	{
		Matcher m = pattern.matcher(s);

		while(m.find())
		{
			int start = m.start();
			int end = m.end();
			boolean allowed = true;

			if(matchfilter != null)
			{
				allowed = matchfilter.acceptMatch(s, start, end);
			}

			if(allowed)
			{
				CFLinkSpec spec = new CFLinkSpec();
				String url = makeUrl(m.group(0), schemes, scheme, m, transformfilter);

				spec.url = url;
				spec.start = start;
				spec.end = end;

				links.add(spec);
			}
		}
	}

	/**
	 * Like gatherLinks, but builds the spec with makeLinkSpec, which also records linktype when
	 * the match already carries one of the schemes.
	 */
	private static final void gatherWebLinks(ArrayList<CFLinkSpec> links, Spannable s, Pattern pattern, String[] schemes, Linkify.MatchFilter matchfilter, Linkify.TransformFilter transformfilter)
	{
		Matcher m = pattern.matcher(s);

		while(m.find())
		{
			int start = m.start();
			int end = m.end();
			boolean allowed = true;

			if(matchfilter != null)
			{
				allowed = matchfilter.acceptMatch(s, start, end);
			}

			if(allowed)
			{
				CFLinkSpec spec = new CFLinkSpec();
				String url = m.group(0);

				spec = makeLinkSpec(spec, url, schemes, m, transformfilter);
				spec.start = start;
				spec.end = end;

				links.add(spec);
			}
		}
	}

	/**
	 * Repeatedly asks WebView.findAddress for the first address in the part of the text not yet
	 * scanned and turns each one into a geo: query link.
	 */
	private static final void gatherMapLinks(ArrayList<CFLinkSpec> links, Spannable s)
	{
		String string = s.toString();
		String address;
		int base = 0;

		while((address = WebView.findAddress(string)) != null)
		{
			int start = string.indexOf(address);

			if(start < 0)
			{
				break;
			}

			CFLinkSpec spec = new CFLinkSpec();
			int length = address.length();
			int end = start + length;

			// base is the offset of the remaining string within the full text. For example, a
			// 4-character address at 3 gives the span 3..7 and base 7; an address at 2 in the
			// remainder then maps to 9..13.
			spec.start = base + start;
			base += end;
			spec.end = base;
			// The string is cut before encoding, so the loop still advances when the continue
			// below skips this address.
			string = string.substring(end);

			String encodedAddress = null;

			try
			{
				encodedAddress = URLEncoder.encode(address, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				continue;
			}

			// URLEncoder turns spaces into + and reserved characters into %XX escapes, so the
			// address fits as the q parameter after the coordinates 0,0.
			spec.url = "geo:0,0?q=" + encodedAddress;

			links.add(spec);
		}
	}

	/**
	 * Applies the transform filter, then normalizes the prefix: the first scheme that matches
	 * case-insensitively is replaced by defaultScheme or by its own listed spelling, and the rest
	 * is trimmed, so TEL: 123 becomes tel:123.
	 */
	static private final String makeUrl(String url, String[] schemes, String defaultScheme, Matcher m, Linkify.TransformFilter filter)
	{
		if(filter != null)
		{
			url = filter.transformUrl(m, url);
		}

		boolean hasPrefix = false;

		for(int i = 0; i < schemes.length; i++)
		{
			if(url.regionMatches(true, 0, schemes[i], 0, schemes[i].length()))
			{
				hasPrefix = true;

				// a given default scheme replaces whichever prefix variant was matched
				url = (defaultScheme != null ? defaultScheme : schemes[i]) + url.substring(schemes[i].length()).trim();
				break;
			}
		}

		if(!hasPrefix)
		{
			if(url.regionMatches(true, 0, FIZZLINK_HOST, 0, FIZZLINK_HOST.length()))
			{
				url = FIZZLINK_SCHEME + url;
			}
			else if(defaultScheme != null)
			{
				url = defaultScheme + url;
			}
			else
			{
				url = schemes[0] + url;
			}
		}

		return url;
	}

	static private final CFLinkSpec makeLinkSpec(CFLinkSpec spec, String url, String[] schemes, Matcher m, Linkify.TransformFilter filter)
	{
		if(filter != null)
		{
			url = filter.transformUrl(m, url);
		}

		boolean hasPrefix = false;

		for(int i = 0; i < schemes.length; i++)
		{
			if(url.regionMatches(true, 0, schemes[i], 0, schemes[i].length()))
			{
				hasPrefix = true;

				spec.linktype = Linkify.WEB_URLS;
				url = schemes[i] + url.substring(schemes[i].length()).trim();
				break;
			}
		}

		if(!hasPrefix)
		{
			if(url.regionMatches(true, 0, FIZZLINK_HOST, 0, FIZZLINK_HOST.length()))
			{
				url = FIZZLINK_SCHEME + url;
			}
			else
			{
				url = schemes[0] + url;
			}
		}

		spec.url = url;
		return spec;
	}

	private static final void pruneOverlaps(ArrayList<CFLinkSpec> links)
	{
        // Orders by start ascending and, for equal starts, puts the longer link first, so the scan
        // below meets the widest candidate at a position before the shorter ones.
        Comparator<CFLinkSpec> c = new Comparator<CFLinkSpec>()
        {
            @Override
            public final int compare(CFLinkSpec a, CFLinkSpec b)
            {
                if(a.start < b.start)
                {
                    return -1;
                }

                if(a.start > b.start)
                {
                    return 1;
                }

                if(a.end < b.end)
                {
                    return 1;
                }

                if(a.end > b.end)
                {
                    return -1;
                }

                return 0;
            }

            public final boolean equals(Object o)
            {
                return false;
            }
        };

		Collections.sort(links, c);

		int len = links.size();
		int i = 0;

		// Compares neighbours only. When b starts before a ends and b lies inside a, b is dropped;
		// otherwise the longer one stays, so 0..10 against 5..12 drops 5..12 and 0..4 against
		// 2..10 drops 0..4. Equal lengths drop neither.
		while(i < len - 1)
		{
			CFLinkSpec a = links.get(i);
			CFLinkSpec b = links.get(i + 1);
			int remove = -1;

			if((a.start <= b.start) && (a.end > b.start))
			{
				if(b.end <= a.end)
				{
					remove = i + 1;
				}
				else if((a.end - a.start) > (b.end - b.start))
				{
					remove = i + 1;
				}
				else if((a.end - a.start) < (b.end - b.start))
				{
					remove = i;
				}

				if(remove != -1)
				{
					links.remove(remove);
					len--;

					// i is not advanced after a removal, so the survivor is compared with its new
					// neighbour; len tracks the shrinking list.
					continue;
				}
			}

			i++;
		}
	}

	/**
	 * Removes every span of any type that lies entirely within destStart..destEnd; spans reaching
	 * past either end stay. Null text and empty or reversed ranges do nothing.
	 */
	private static void removeSpanInside(Spannable destSpn, int destStart, int destEnd)
	{
		if((destSpn == null) || (destStart < 0) || (destEnd < 0) || (destStart >= destEnd))
		{
			return;
		}

		Object[] spans = destSpn.getSpans(destStart, destEnd, Object.class);

		if((spans != null) && (spans.length > 0))
		{
			for(int i = 0; i < spans.length; i++)
			{
				Object span = spans[i];
				int start = destSpn.getSpanStart(span);
				int end = destSpn.getSpanEnd(span);

				if((start >= destStart) && (end <= destEnd))
				{
					destSpn.removeSpan(span);
				}
			}
		}
	}
}
