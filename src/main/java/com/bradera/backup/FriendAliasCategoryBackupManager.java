/*
 * UI-thread entry points that start a restore of the alias list or the category contact list only
 * while its restored flag in backup_status is unset. Each posts a FriendAliasCategoryExecutor
 * aimed at the current registration server to the service handler.
 */
package com.bradera.backup;

import android.support.annotation.UiThread;

import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class FriendAliasCategoryBackupManager extends BraderaBackupHelper {
    public static final String TAG = "FriendAliasCategoryBackupManager";

    @UiThread
    public static void ui_restoreAvailableAlias(CatfishService service, ICatfishClientInterface icci) {
        if (!BraderaBackupHelper.isAliasListRestored()) {
            Log.d(TAG, "---- ui_restoreAvailableAlias try Restore ---");
            // The executor gets the caller's client and no message; besides the flag checked, the
            // action value (2 here, 5 for categories) is what differs between the two restore
            // paths.
            FriendAliasCategoryExecutor restoreExecutor = new FriendAliasCategoryExecutor(service,
                    CatfishService.getRegistrationServer(), icci, null, 2);
            service.postToServiceHandler(restoreExecutor, 1);
        } else {
            Log.d(TAG, "---- ui_restoreAvailableAlias ALREADY RESTORED ---");
        }
    }

    @UiThread
    public static void ui_restoreAvailableCategory(CatfishService service, ICatfishClientInterface icci) {
        if (!BraderaBackupHelper.isCategoryContactRestored()) {
            Log.d(TAG, "---- ui_restoreAvailableCategory try Restore ---");
            FriendAliasCategoryExecutor restoreExecutor = new FriendAliasCategoryExecutor(service,
                    CatfishService.getRegistrationServer(), icci, null, 5);
            service.postToServiceHandler(restoreExecutor, 1);
        } else {
            Log.d(TAG, "---- ui_restoreAvailableCategory ALREADY RESTORED ---");
        }
    }
}
