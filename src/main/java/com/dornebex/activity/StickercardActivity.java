package com.dornebex.activity;

/**
 * Shares the image of a sticker sent in a status comment.
 */
public class StickercardActivity {

    /**
     * stickerFile is the sticker's image file named in the comment's JSON; it goes out on EventBus
     * as a fizzlink carrying that file, for the screen on top to share.
     */
    public static void getStickerImageByIdAndShare(String stickerFile) {
        if (stickerFile == null || stickerFile.isEmpty()) return;
        String name = stickerFile.substring(stickerFile.lastIndexOf('/') + 1);
        EventBus.get().fire(new FrNewFizzlinkEvent(new FizzLink("", name, "", "", stickerFile, "", "", null, "")));
    }
}
