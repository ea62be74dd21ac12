/*
 * Puts the most-used emoticons first, and among equal use counts the larger indexInserted comes
 * first. For example, (f=3,i=1) sorts before (f=2,i=9), which sorts before (f=2,i=4).
 */
package com.dornebex.util;

import java.util.Comparator;

public class RecentEmotComparator implements Comparator<RecentEmotItem> {
    @Override
    public int compare(RecentEmotItem lhs, RecentEmotItem rhs) {
        if(lhs.freqUsed > rhs.freqUsed) {
            return -1;
        } else if(lhs.freqUsed < rhs.freqUsed) {
            return 1;
        } else {
            if(lhs.indexInserted > rhs.indexInserted) {
                return -1;
            } else if(lhs.indexInserted < rhs.indexInserted) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
