/*
 * Holds one recently used sticker: its identifying strings live in a StickerDataInstall, beside a
 * use count and an insertion index that drive ordering. Equality depends on the sticker id alone,
 * and toJsonString writes the item out under the short keys declared as constants.
 */
package com.dornebex.util;

import com.bradera.sticker.StickerDataInstall;

public class RecentStickerItem implements Comparable {

    public static final String JSON_FIELD_STICKERID = "st";

    public static final String JSON_FIELD_SENDID = "sn";

    public static final String JSON_FIELD_RECVID = "rc";

    public static final String JSON_FIELD_TOKEN = "tk";

    public static final String JSON_FIELD_STICKERLINK = "sl";

    public static final String JSON_FIELD_STICKERNUMBER = "nm";

    public static final String JSON_FIELD_FREQUENT_USED = "f";

    public static final String JSON_FIELD_LAST_INSERTED = "l";

    /**
     * Created along with the item, so the constructor's setters always have an object to fill.
     */
    public StickerDataInstall stickerData = new StickerDataInstall();

    public int freqUsed;

    /**
     * Among items used equally often, a higher value sorts earlier in compareTo.
     */
    public long indexInserted;

    public RecentStickerItem(String id, String send, String receiver, String token, String stickerLink, String stickerIdNumber, int freqUsed, long indexInserted) {
        stickerData.setStickerId(id);
        stickerData.setSendId(send);
        stickerData.setRecvId(receiver);
        stickerData.setToken(token);
        stickerData.setStickerLink(stickerLink);
        stickerData.setStickerIdNumber(stickerIdNumber);
        this.freqUsed = freqUsed;
        this.indexInserted = indexInserted;
    }

    private static final String TAG = RecentStickerItem.class.getSimpleName();

    /**
     * Same ordering as RecentStickerComparator: with counts 5 and 2 the item with 5 returns -1 and
     * sorts first; with equal counts, indexes 9 and 4 put 9 first.
     */
    @Override
    public int compareTo(Object other) {
        RecentStickerItem h2 = (RecentStickerItem)other;

        if (! (other instanceof RecentStickerItem)) {
            return 0;
        }

        if (freqUsed > h2.freqUsed) {
            return -1;
        } else if (freqUsed < h2.freqUsed) {
            return 1;
        }

        if (indexInserted > h2.indexInserted) {
            return -1;
        } else if (indexInserted < h2.indexInserted) {
            return 1;
        }
        return 0;
    }

    /**
     * Two items are equal when their sticker ids match, even if their counts, indexes or other
     * fields differ.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof RecentStickerItem) {
            RecentStickerItem h2 = (RecentStickerItem)other;

            if (stickerData.getStickerId().equals(h2.stickerData.getStickerId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the JSON by concatenation: the six sticker strings are wrapped in quotes as given,
     * while the count and index are bare numbers, so a count of 3 and index 7 end the text with
     * "f":3,"l":7}.
     */
    public String toJsonString() {
        String ret = "{";
        ret += "\"" + JSON_FIELD_STICKERID + "\":\"" + stickerData.getStickerId() + "\",";
        ret += "\"" + JSON_FIELD_SENDID + "\":\"" + stickerData.getSendId() + "\",";
        ret += "\"" + JSON_FIELD_RECVID + "\":\"" + stickerData.getRecvId() + "\",";
        ret += "\"" + JSON_FIELD_TOKEN + "\":\"" + stickerData.getToken() + "\",";
        ret += "\"" + JSON_FIELD_STICKERLINK + "\":\"" + stickerData.getStickerLink() + "\",";
        ret += "\"" + JSON_FIELD_STICKERNUMBER + "\":\"" + stickerData.getStickerIdNumber() + "\",";
        ret += "\"" + JSON_FIELD_FREQUENT_USED + "\":" + freqUsed + ",";
        ret += "\"" + JSON_FIELD_LAST_INSERTED + "\":" + indexInserted;
        ret += "}";

        return ret;
    }
}
