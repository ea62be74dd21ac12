package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.view.CustomImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.io.File;

class ChatGroupConvActivity$chatDialog
  implements AlbusDialogInterface
{
  final ChatGroupConvActivity this$0;
  User mUser = null;
  String mFilePath = null;
  
  public ChatGroupConvActivity$chatDialog(ChatGroupConvActivity activity, User user, String filePath)
  {
    this.this$0 = activity;
    this.mUser = user;
    this.mFilePath = filePath;
  }
  
  @Override
  public void onCancelDialog(int dialogId, DialogInterface dialog, Context context) {}
  
  @Override
  public void onCreateDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle, Context context)
  {
    Log.d(ChatGroupConvActivity.TAG, "chatDialog");
    Button button;
    View.OnClickListener listener;
    // Only dialogs 9 (blacklisted branch) and 54 reach the shared listener assignment after the
    // switch. Every other path returns early, so button and listener are always set when it runs.
    switch (dialogId)
    {
    default: 
      return;
    case 68: 
      // The handler is registered on AlbusDialog itself, not on a view of this dialog.
      AlbusDialog.setOnAddButtonClicked(new ChatGroupConvActivity$chatDialog$1(this));
      return;
    case 9: 
      Button hiddenButton = (Button)view.findViewById(2131296352);
      Button secondButton = (Button)view.findViewById(2131296341);
      TextView nameView = (TextView)view.findViewById(2131297678);
      TextView nickNameView = (TextView)view.findViewById(2131297803);
      CustomImageView photoView = (CustomImageView)view.findViewById(2131296432);
      hiddenButton.setText(this.this$0.getResources().getString(2131624074));
      secondButton.setText(this.this$0.getResources().getString(2131624071));
      nameView.setText(this.this$0.mIntentName);
      nickNameView.setText(this.this$0.mFriendNicName);
      // 8 is View.GONE, so the button takes no layout space.
      hiddenButton.setVisibility(8);
      // Dialog 9 needs a non-null mUser; its id selects the friend's stored profile photo.
      File photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(this.this$0, this.mUser.getId());
      // With no stored photo file, nothing is loaded into photoView.
      if (photoFile != null)
      {
        String photoUri = "file://" + photoFile.getAbsolutePath();
        this.this$0.mThumbnailLoader.loadImage(photoUri, photoView, true);
      }
      // Dialog 9 needs a non-null bundle. A missing "blacklist" key reads as false, so the friend
      // is treated as not blacklisted.
      if (!bundle.getBoolean("blacklist"))
      {
        Button thirdButton = (Button)view.findViewById(2131296355);
        thirdButton.setText(this.this$0.getResources().getString(2131624070));
        hiddenButton.setOnClickListener(new ChatGroupConvActivity$chatDialog$3(this, fragment));
        secondButton.setOnClickListener(new ChatGroupConvActivity$chatDialog$4(this, fragment));
        thirdButton.setOnClickListener(new ChatGroupConvActivity$chatDialog$5(this, fragment));
        return;
      }
      // Blacklisted friend: only the third button stays, with its own label and action
      button = (Button)view.findViewById(2131296355);
      button.setText(this.this$0.getResources().getString(2131624115));
      secondButton.setVisibility(8);
      listener = new ChatGroupConvActivity$chatDialog$2(this, fragment);
      break;
    case 54: 
      button = (Button)view.findViewById(2131296330);
      listener = new ChatGroupConvActivity$chatDialog$6(this, fragment);
      break;
    }
    button.setOnClickListener(listener);
  }
  
  @Override
  public void onDismissDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
  
  @Override
  public void onShowDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
}
