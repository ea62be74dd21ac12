/*
 * Resolves the fragment's pending media URI (mFileUriHelper) to a file path when run, then, by the
 * file type that Utils.getFileTypeFromPath reports, shows the file in the bottom bar and records
 * it through setAttachedData. The URI is read at run time, so the handler uses whatever URI the
 * fragment holds at that moment.
 */
package com.dornebex.fragment;

import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

class CommentFragment$AttachFromUriHelper implements Runnable {
    final CommentFragment fragment;

    CommentFragment$AttachFromUriHelper(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mFileUriHelper != null) {
            String path = MediaFilePath.getPath(fragment.getActivity(), fragment.mFileUriHelper);
            // An unresolved path returns before resetPendingState, so the pending state stays as
            // it was.
            if (path == null) {
                Log.d(CommentFragment.TAG, "!!!! PATH NULL");
                return;
            }
            Log.d(CommentFragment.TAG, ">>>>>>>>>> DATA:" + path + ", mFileUriHelper:" + fragment.mFileUriHelper);
            // File type 1 becomes attach kind 2 and type 6 becomes kind 3. Any other type is only
            // logged, but the pending state is still reset afterwards.
            switch (Utils.getFileTypeFromPath(path)) {
                case 1:
                    fragment.mBottomBar.setAttachFile(path);
                    fragment.setAttachedData(2, path);
                    break;
                case 6:
                    fragment.mBottomBar.setAttachFile(path);
                    fragment.setAttachedData(3, path);
                    break;
                default:
                    Log.d(CommentFragment.TAG, "!!!! DATA NONE");
                    break;
            }
            fragment.resetPendingState();
            return;
        }
        Log.d(CommentFragment.TAG, "!!!! URI HELPER NULL");
    }
}
