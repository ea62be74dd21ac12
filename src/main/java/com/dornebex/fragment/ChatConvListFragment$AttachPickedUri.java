/*
 * Resolves the URI in the fragment's mFileUriHelper to a file path and, for two recognised file
 * types, shows that path in the bottom bar and records it as attached data. As a Runnable, it
 * reads mFileUriHelper only when run, not when it is created. A null helper or an unresolved path
 * is only logged and leaves the pending state as it is.
 */
package com.dornebex.fragment;

import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

class ChatConvListFragment$AttachPickedUri implements Runnable {
    final ChatConvListFragment fragment;

    ChatConvListFragment$AttachPickedUri(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (this.fragment.mFileUriHelper != null) {
            String path = MediaFilePath.getPath(this.fragment.getActivity(), this.fragment.mFileUriHelper);
            if (path != null) {
                Log.d(ChatConvListFragment.TAG, ">>>>>>>>>> DATA:" + path + ", mFileUriHelper:" + this.fragment.mFileUriHelper);
                // A file type of 1 is attached with data kind 2, and a type of 6 with kind 3. Any
                // other type is only logged, but resetPendingState still runs afterwards.
                switch (Utils.getFileTypeFromPath(path)) {
                    case 1:
                        this.fragment.mBottomBar.setAttachFile(path);
                        this.fragment.setAttachedData(2, path);
                        break;
                    case 6:
                        this.fragment.mBottomBar.setAttachFile(path);
                        this.fragment.setAttachedData(3, path);
                        break;
                    default:
                        Log.d(ChatConvListFragment.TAG, "!!!! DATA NONE");
                }

                this.fragment.resetPendingState();
            } else {
                Log.d(ChatConvListFragment.TAG, "!!!! PATH NULL");
            }
        } else {
            Log.d(ChatConvListFragment.TAG, "!!!! URI HELPER NULL");
        }

    }
}
