/*
 * Static entry points that turn sticker requests into StickerDatabaseExecutor jobs and post them
 * to the CatfishService database handler. Each method chooses one StickerDatabaseAction and,
 * except for the package listing, passes an id along. Results are never returned; they arrive
 * through the client interface handed to the executor.
 */
package com.bradera.sticker;

import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.Log;

public class BraderaSticker {

    /**
     * The executor receives no id, only GET_ALL_PACKAGE, and it replies through the package-level
     * interface, not the per-sticker one.
     */
    public static void getAllStickerPackage(IStickerPackageClientInterface clientInterface) {
        CatfishService.getServiceInstance().postToDBHandler(new StickerDatabaseExecutor(clientInterface, StickerDatabaseExecutor.StickerDatabaseAction.GET_ALL_PACKAGE));
    }


    /**
     * The id goes unchanged to the executor with GET_STICKER, and the sticker is later delivered
     * to the client interface.
     */
    public static void getSticker(IStickerClientInterface clientInterface, String stickerId, ICatfishUIBinder binder) {
        Log.d("BraderaSticker", " getSticker with id = " + stickerId);
        CatfishService.getServiceInstance().postToDBHandler(new StickerDatabaseExecutor(clientInterface, StickerDatabaseExecutor.StickerDatabaseAction.GET_STICKER, stickerId));

    }

    //  get sticker first frame
    public static void getStickerFirstFrame(IStickerClientInterface clientInterface, String stickerId, ICatfishUIBinder binder) {
        // Same path as getSticker, but the GET_FIRST_FRAME action asks the executor for the first
        // frame only.
        CatfishService.getServiceInstance().postToDBHandler(new StickerDatabaseExecutor(clientInterface, StickerDatabaseExecutor.StickerDatabaseAction.GET_FIRST_FRAME, stickerId));

    }

    public static void getStickerIcon(IStickerClientInterface clientInterface, String stickerId, ICatfishUIBinder binder) {
        Log.d("BraderaSticker", " getSticker with id = " + stickerId);
        CatfishService.getServiceInstance().postToDBHandler(new StickerDatabaseExecutor(clientInterface, StickerDatabaseExecutor.StickerDatabaseAction.GET_STICKER_ICON, stickerId));
    }

    /**
     * Takes a package id rather than a sticker id, yet replies through the per-sticker
     * IStickerClientInterface.
     */
    public static void getStickerPackageIcon(IStickerClientInterface clientInterface, String stickerPackageId, ICatfishUIBinder binder) {
        CatfishService.getServiceInstance().postToDBHandler(new StickerDatabaseExecutor(clientInterface, StickerDatabaseExecutor.StickerDatabaseAction.GET_STICKER_PACKAGE_ICON, stickerPackageId));
    }

}
