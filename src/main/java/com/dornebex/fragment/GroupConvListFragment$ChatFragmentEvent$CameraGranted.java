/*
 * Runnable posted once the camera permission is granted. It records the grant on the bottom bar
 * when the bar exists, then opens dialog 37 through AlbusDialog with a GroupDialog bound to the
 * fragment.
 */
package com.dornebex.fragment;

import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;

class GroupConvListFragment$ChatFragmentEvent$CameraGranted implements Runnable {
   final GroupConvListFragment$ChatFragmentEvent mEvent;

   GroupConvListFragment$ChatFragmentEvent$CameraGranted(GroupConvListFragment$ChatFragmentEvent event) {
      this.mEvent = event;
   }

   public void run() {
      if(this.mEvent.mFragment.mBottomBar != null) {
         this.mEvent.mFragment.mBottomBar.setCameraPermission(true);
      }

      // The dialog still opens when the bottom bar is null; the bundle repeats the dialog id under
      // "dialog".
      Bundle bundle = new Bundle();
      bundle.putInt("dialog", 37);
      AlbusDialog.showDialog(37, new GroupConvListFragment.GroupDialog(this.mEvent.mFragment, null), this.mEvent.mFragment.getActivity(), bundle, this.mEvent.mFragment.getActivity().getSupportFragmentManager());
   }
}
