/*
 * Receives chat screen events from the host: permission results, refresh requests and the activity
 * closing. Permission grants and refreshes are posted as Runnables to the static mHandler rather
 * than run inline. On close it saves the bottom bar text as the chat draft. It also stores the
 * first visible row, the message count and whether the list sat at its bottom, each keyed by the
 * user id.
 */
package com.dornebex.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface;
import com.bradera.util.Log;

class ChatConvListFragment$FragmentEventHandler implements UIIface.ChatFragmentEvent {
    final ChatConvListFragment fragment;

    ChatConvListFragment$FragmentEventHandler(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(ChatConvListFragment.TAG, "-- onRequestPermissionsResult CHAT() : "+requestCode+" "+permissions.length+" "+grantResults.length);
        // Only request code 102 is handled. If the audio check passes, the camera check is never
        // reached. The method returns true only when a Runnable was posted, and false on denial or
        // any other code.
        if(requestCode == 102) {
            if(MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.RECORD_AUDIO)) {
                Log.d(ChatConvListFragment.TAG, "... Perms : MPermsManager.P_RECORD_AUDIO GRANTED");
                ChatConvListFragment.mHandler.post(new ChatConvListFragment$FragmentEventHandler$AudioPermissionGranted(this));
                return true;
            }
            if(MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)) {
                Log.d(ChatConvListFragment.TAG, "... Perms : MPermsManager.P_CAMERA GRANTED");
                ChatConvListFragment.mHandler.post(new ChatConvListFragment$FragmentEventHandler$CameraPermissionGranted(this));
                return true;
            }
            Log.d(ChatConvListFragment.TAG, "... Perms : DENY");
        }
        return false;
    }

    public void onRefreshData() {
        Log.d(ChatConvListFragment.TAG, "... onRefreshData CHAT");
        ChatConvListFragment.mHandler.post(new ChatConvListFragment$FragmentEventHandler$RefreshAllData(this));
    }

    public void onActivityClosed() {
        ListView listView = this.fragment.getListView();
        boolean reachedLast;
        // The list counts as at the bottom only if the last item is visible and its bottom edge
        // fits inside the list. An empty list (no rows) is not at the bottom.
        if (listView.getChildCount() > 0 && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            reachedLast = true;
        } else {
            reachedLast = false;
        }
        // The draft is saved only while isBraderaStarted reports true and the bottom bar exists;
        // otherwise the text is not stored.
        if(this.fragment.mBradera.isBraderaStarted() && this.fragment.mBottomBar != null) {
            this.fragment.mBradera.setChatDraft(this.fragment.mUser.getId(), this.fragment.mBottomBar.getChatMessage(), null);
        }

        Log.d(ChatConvListFragment.TAG, "... onActivityClosed CHAT:"+reachedLast+" "+this.fragment.mCurrentFirstVisibleItem+" "+this.fragment.mMessages.size());
        // Each of the three values gets its own edit and commit, which writes synchronously. Keys
        // are a prefix plus the user id, for example "last_scroll:" followed by the id.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
        // mCurrentFirstVisibleItem is the value last stored by ChatListScroll.onScroll.
        prefs.edit().putInt("last_scroll:" + this.fragment.mUser.getId(), this.fragment.mCurrentFirstVisibleItem).commit();
        prefs.edit().putInt("last_count_message:" + this.fragment.mUser.getId(), this.fragment.mMessages.size()).commit();
        prefs.edit().putBoolean("reach_last:" + this.fragment.mUser.getId(), reachedLast).commit();
    }
}
