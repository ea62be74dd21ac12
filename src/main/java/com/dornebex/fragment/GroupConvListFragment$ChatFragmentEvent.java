/*
 * Handles chat events for a group conversation fragment. On close it checks whether the newest
 * message is fully shown, saves the typed text as a draft under mId, and stores the first visible
 * row, the message count and that flag in default shared preferences, with each key ending in the
 * group id. Permission results for request 102 become runnables posted on the fragment's static
 * handler.
 */
package com.dornebex.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface;
import com.bradera.util.Log;

class GroupConvListFragment$ChatFragmentEvent implements UIIface.ChatFragmentEvent {
   final GroupConvListFragment mFragment;
   final String mId;

   GroupConvListFragment$ChatFragmentEvent(GroupConvListFragment fragment, String id) {
      this.mFragment = fragment;
      this.mId = id;
   }

   public void onActivityClosed() {
      // true when the last message is fully visible at the bottom of the list
      boolean reachedLast = false;
      // An empty message list skips the check, so false is saved.
      if(this.mFragment.mMessages.size() > 0) {
         ListView listView = this.mFragment.getListView();
         // The check needs both: the adapter's last row must be the last visible position, and the
         // last child's bottom must not pass the list height. With 20 rows, last visible 19 and a
         // 1000 px list, a bottom of 980 gives true and 1040 gives false.
         if(listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            int lastChildIndex = listView.getChildCount() - 1;
            if(listView.getChildAt(lastChildIndex).getBottom() <= listView.getHeight()) {
               reachedLast = true;
            }
         }
      }

      // The draft is saved only while isBraderaStarted() is true and a bottom bar exists.
      if(this.mFragment.mBradera.isBraderaStarted() && this.mFragment.mBottomBar != null) {
         this.mFragment.mBradera.setGroupConvDraft(this.mId, this.mFragment.mBottomBar.getChatMessage(), null);
      }

      Log.d(GroupConvListFragment.TAG, new StringBuilder().append("... onActivityClosed GROUP:").append(reachedLast).append(" ").append(this.mFragment.mCurrentFirstVisibleItem).append(" ").append(this.mFragment.mMessages.size()).toString());
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.mFragment.getActivity());
      SharedPreferences.Editor scrollEditor = prefs.edit();
      StringBuilder scrollKey = new StringBuilder().append("last_scroll:");
      // Each commit() writes before the next value is put, and the three keys share the group id
      // suffix.
      scrollEditor.putInt(scrollKey.append(this.mFragment.mGroup.getGroupID()).toString(), this.mFragment.mCurrentFirstVisibleItem).commit();
      SharedPreferences.Editor countEditor = prefs.edit();
      StringBuilder countKey = new StringBuilder().append("last_count_message:");
      countEditor.putInt(countKey.append(this.mFragment.mGroup.getGroupID()).toString(), this.mFragment.mMessages.size()).commit();
      prefs.edit().putBoolean(new StringBuilder().append("reach_last:").append(this.mFragment.mGroup.getGroupID()).toString(), reachedLast).commit();
   }

   public void onRefreshData() {
      Log.d(GroupConvListFragment.TAG, "... onRefreshData GROUP");
   }

   public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      Log.d(GroupConvListFragment.TAG, new StringBuilder().append("-- onRequestPermissionsResult GROUP() : ").append(requestCode).append(" ").append(permissions.length).append(" ").append(grantResults.length).toString());
      // Only request 102 returns true. A granted audio permission takes priority, and camera is
      // checked only when audio was not granted. If neither is granted, the method returns false.
      if(requestCode == 102) {
         if(MPermsManager.verifyWithSpecificPermission(grantResults, permissions, "android.permission.RECORD_AUDIO")) {
            Log.d(GroupConvListFragment.TAG, "... Perms : MPermsManager.P_RECORD_AUDIO GRANTED");
            GroupConvListFragment.mHandler.post(new GroupConvListFragment$ChatFragmentEvent$RecordAudioGranted(this));
         } else {
            if(!MPermsManager.verifyWithSpecificPermission(grantResults, permissions, "android.permission.CAMERA")) {
               Log.d(GroupConvListFragment.TAG, "... Perms : DENY");
               return false;
            }

            Log.d(GroupConvListFragment.TAG, "... Perms : MPermsManager.P_CAMERA GRANTED");
            GroupConvListFragment.mHandler.post(new GroupConvListFragment$ChatFragmentEvent$CameraGranted(this));
         }

         return true;
      } else {
         return false;
      }
   }
}
