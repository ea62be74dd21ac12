package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialog$OnActionClickListener;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Wires the confirm dialogs 28 and 29 and the button in dialog 33 when they are created. mDialog
 * keeps the latest dialog, and the listeners dismiss through it.
 */
class ProfileFriendActivity$DialogProfileFriend implements AlbusDialogInterface {
        
        final ProfileFriendActivity mActivity;
        DialogFragment mDialog = null;

        public ProfileFriendActivity$DialogProfileFriend(ProfileFriendActivity activity) {
            mActivity = activity;
        }
        /**
         * Sets the activity's mUserInDialog, which dialogs 29 and 33 read. The one-argument
         * constructor leaves that field as it was.
         */
        public ProfileFriendActivity$DialogProfileFriend(ProfileFriendActivity activity, User user) {
            mActivity = activity;
            activity.mUserInDialog = user;
        }
        
        @Override
        public void onShowDialog(int id, final DialogFragment dialog, View layout, final Bundle args) {  
        }

        @Override
        public void onCreateDialog(int id, final DialogFragment dialog, View layout, final Bundle args, Context context) {
            mDialog = dialog;
            switch (id) {
            case 28: {
                // Listeners are registered on AlbusDialog by dialog id, so the id here must match
                // the dialog being shown.
                AlbusDialog.setOnActionClickListener(28, new AlbusDialog$OnActionClickListener() {
                    @Override
                    public void onActionNoListener() {
                        mDialog.dismiss();
                    }
                    
                    @Override
                    public void onActionYesListener() {
                        // Unfriends mActivity.mId. On success it leaves the profile: KitKat and
                        // later start AlbusMainActivity in a new cleared task, and earlier
                        // versions navigate up to the parent.
                        mActivity.mBradera.userUnfriend(mActivity.mId, new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.d(ProfileFriendActivity.TAG, "added to black list = "+mActivity.mProfileName);
                               if (Utils.hasKitKat()) {
                                   Intent backIntent = new Intent(mActivity, AlbusMainActivity.class);
                                   backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                   mActivity.startActivity(backIntent);
                                }
                                else {
                                   // NavUtils returns null when the activity declares no parent,
                                   // so a parent must be declared or setFlags throws.
                                   Intent upIntent = NavUtils.getParentActivityIntent(mActivity);
                                   upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                   NavUtils.navigateUpTo(mActivity, upIntent);
                                }
                            }
                            
                            @Override
                            public void onError() {
                                Log.d(ProfileFriendActivity.TAG, "added to black list error");
                            }
                        });
                    }
                });
                break;
            }
            case 29: {
                AlbusDialog.setOnActionClickListener(29, new AlbusDialog$OnActionClickListener() {
                @Override
                public void onActionNoListener() {
                    mDialog.dismiss();
                }
                
                @Override
                public void onActionYesListener() {
                    // Blocks mActivity.mId, shows a toast, then deletes the conversation with
                    // mUserInDialog. Navigation away happens only after both calls succeed.
                    mActivity.mBradera.userBlockByNIC(mActivity.mId, new Callback() {
                    @Override
                    public void onSuccess() {
                        AlbusUtils.setToastView(mActivity, mActivity.getResources().getString(2131624061));
                        Log.d(ProfileFriendActivity.TAG, "added to black list = "+mActivity.mUserInDialog.getName());
                        // If the conversation delete fails, the error is ignored and the screen
                        // stays on the profile.
                        mActivity.mBradera.chatDeleteConversation(mActivity.mUserInDialog.getId(), new Callback() {
                            @Override
                            public void onError() {}
                            @Override
                            public void onSuccess() {
                                Log.d(ProfileFriendActivity.TAG, "onSuccess:"+mActivity.mUserInDialog.getName());
                                if (Utils.hasKitKat()) {
                                    Intent backIntent = new Intent(mActivity, AlbusMainActivity.class);
                                    backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mActivity.startActivity(backIntent);
                                }
                                else {
                                    Intent upIntent = NavUtils.getParentActivityIntent(mActivity);
                                    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    NavUtils.navigateUpTo(mActivity, upIntent);
                                }
                            }
                        });
                    }
                    @Override
                    public void onError() {
                       Log.d(ProfileFriendActivity.TAG, "error");
                    }
                });
                    }
                });
                break;
            }
            case 33: {
                ((Button)layout.findViewById(2131296355)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Dismisses before sending the request. Success triggers no UI change,
                            // and failure is only logged.
                            mDialog.dismiss();
                            mActivity.mBradera.userRequestAddFriend(mActivity.mUserInDialog.getId(), new Callback() {

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Log.d(ProfileFriendActivity.TAG, "Error add friend");
                                }
                            });
                }
                    });
                break;
            }
                
            default:
                break;
            }
        }

        @Override
        public void onDismissDialog(int id, DialogFragment dialog, View v, Bundle args) {}
        @Override
        public void onCancelDialog(int id, DialogInterface dialog, Context context) {}
    }
