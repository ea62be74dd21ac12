package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.ChatGroupConvActivity;
import com.bradera.base.Callback$FetchGroupCallback;
import com.bradera.model.Group;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handles the group fetched after gallery items were sent. Stores it on the fragment, refreshes
 * the title and, for "Sent_Group", attaches photos (1) and videos (2).
 */
class GroupConvListFragment$FetchEmptyGroupAfterGallerySent implements Callback$FetchGroupCallback {
   private Intent mPageIntent = null;
   private String mPageIntentData = "";
   private WeakReference mThisFragmentRef;

   public GroupConvListFragment$FetchEmptyGroupAfterGallerySent(GroupConvListFragment fragment, Intent pageIntent, String pageIntentData) {
      this.mThisFragmentRef = new WeakReference(fragment);
      this.mPageIntent = pageIntent;
      this.mPageIntentData = pageIntentData;
   }

   public void onData(Group group, String data) {
      GroupConvListFragment fragment = (GroupConvListFragment)this.mThisFragmentRef.get();
      if(fragment == null) {
         return;
      } else {
         if(group != null) {
            fragment.mGroup = group;
            Log.d(GroupConvListFragment.TAG, new StringBuilder().append("... FetchEmptyGroupAfterGallerySent:").append(group.getGroupID()).append(" ").append(group.getName()).toString());
            // The name goes into the activity intent before setActionBarUI runs.
            fragment.getActivity().getIntent().putExtra("name", group.getName());
            // The host must be a ChatGroupConvActivity, or the cast throws ClassCastException.
            ChatGroupConvActivity activity = (ChatGroupConvActivity)fragment.getActivity();
            activity.setActionBarUI();
            if(this.mPageIntentData.equals("Sent_Group")) {
               ArrayList photos = this.mPageIntent.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
               // Each extra is optional. A missing photo or video list is skipped.
               if(photos != null) {
                  fragment.attachToBarGroup(1, photos);
               }

               ArrayList videos = this.mPageIntent.getParcelableArrayListExtra("GalleryVideo_Uri and Caption");
               if(videos != null) {
                  fragment.attachToBarGroup(2, videos);
               }
            }
         }

      }
   }

   public void onError() {
   }

   public void onSuccess() {
   }
}
