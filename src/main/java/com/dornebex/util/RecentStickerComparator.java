/*
 * Orders recent stickers most-used first; on equal use counts the higher insertion index comes
 * first, and items equal in both compare as 0.
 */
package com.dornebex.util;

import java.util.Comparator;

public class RecentStickerComparator implements Comparator<RecentStickerItem> {
    @Override
    public int compare(RecentStickerItem item, RecentStickerItem other) {
        if (item.freqUsed > other.freqUsed) {
            return -1;
        } else if (item.freqUsed < other.freqUsed) {
            return 1;
        }

        if (item.indexInserted > other.indexInserted) {
            return -1;
        } else if (item.indexInserted < other.indexInserted) {
            return 1;
        }
        return 0;
    }
}
