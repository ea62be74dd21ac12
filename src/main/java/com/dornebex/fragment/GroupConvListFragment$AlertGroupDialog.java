package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialogInterface;

/**
 * Dialog handler for this fragment. Only dialog id 74 is built; other ids are ignored, and the
 * cancel, dismiss and show hooks do nothing.
 */
class GroupConvListFragment$AlertGroupDialog implements AlbusDialogInterface {
   final GroupConvListFragment mFragment;

   private GroupConvListFragment$AlertGroupDialog(GroupConvListFragment fragment) {
      this.mFragment = fragment;
   }

   public void onCancelDialog(int dialogId, DialogInterface dialogInterface, Context context) {
   }

   public void onCreateDialog(int dialogId, DialogFragment dialog, View view, Bundle bundle, Context context) {
      if(dialogId == 74) {
         Button cancelButton = (Button)view.findViewById(2131296337);
         Button confirmButton = (Button)view.findViewById(2131296330);
         TextView messageView = (TextView)view.findViewById(2131297695);
         TextView titleView = (TextView)view.findViewById(2131297790);
         // 0 is View.VISIBLE, so the title is shown.
         titleView.setVisibility(0);
         titleView.setText(this.mFragment.getString(2131624023));
         messageView.setText(this.mFragment.getString(2131624024));
         cancelButton.setOnClickListener(new GroupConvListFragment$AlertGroupDialog$1(this, dialog));
         // The bundle given to showDialog reaches the confirm handler, which reads the message
         // sequence from it.
         confirmButton.setOnClickListener(new GroupConvListFragment$AlertGroupDialog$2(this, dialog, bundle));
      }

   }

   public void onDismissDialog(int dialogId, DialogFragment dialog, View view, Bundle bundle) {
   }

   public void onShowDialog(int dialogId, DialogFragment dialog, View view, Bundle bundle) {
   }
}
