/*
 * One recent-emoticon entry holding its text, resource, use count and insertion index. It sorts in
 * the same order as RecentEmotComparator and serializes to a small JSON object. Equality uses only
 * emotText, so entries with the same text are equal whatever their counts.
 */
package com.dornebex.util;

public class RecentEmotItem implements Comparable {

    final private static String TAG = "RecentEmotItem";

    public String emotText;
    public String emotResource;
    public int freqUsed;
    public long indexInserted;

    public RecentEmotItem(String text, String resource, int frequence, long idx) {
        emotText = text;
        emotResource = resource;
        freqUsed = frequence;
        indexInserted = idx;
    }

    public int compareTo(Object object) {
        // The cast runs before the instanceof test, so any other type throws ClassCastException;
        // the final return 0 is reached only for null.
        RecentEmotItem item = ((RecentEmotItem)object);
        if(object instanceof RecentEmotItem) {
            if(freqUsed > item.freqUsed) {
                return -1;
            } else if(freqUsed < item.freqUsed) {
                return 1;
            }else {
                if(indexInserted > item.indexInserted) {
                    return -1;
                } else if(indexInserted < item.indexInserted) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    public boolean equals(Object object) {
        if(object instanceof RecentEmotItem) {
            RecentEmotItem item = (RecentEmotItem)object;
            // emotText must be non-null here, otherwise this throws NullPointerException.
            if(emotText.equals(item.emotText)) {
                return true;
            }
        }
        return false;
    }

    public String toJsonString() {
        // Keys t, r, f and l hold text, resource, count and index; for example, ("a","b",2,5)
        // gives {"t":"a","r":"b","f":2,"l":5}.
        String result = "{\"t\":\"" + emotText + "\",";
        result += "\"r\":\"" + emotResource + "\",";
        result += "\"f\":" + freqUsed + ",";
        result += "\"l\":" + indexInserted + "}";

        return result;
    }
}
