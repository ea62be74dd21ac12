/*
 * Both share targets dismiss the dialog first, then open SendsToActivity with the same core
 * extras: the message's JSON text under EXTRA_TEXT, slink set to true, the message's slink URI and
 * identity 51. Sharing to a friend selects the share-Fizzlink page, adds the sender's id and
 * starts without a result. Sharing to a pool selects the group-selection page and starts for
 * result with request code 27.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.dornebex.activity.SendsToActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusModelObject;

// Share options for a Fizzlink message

class ChatConvListFragment$FizzlinkDialog$ShareButtonListener
    implements AlbusDialog.OnShareButtonListener
{

    final ChatConvListFragment.FizzlinkDialog fizzlinkDialog;
    /**
     * Dialog to dismiss before navigating, separate from the FizzlinkDialog that holds the
     * message.
     */
    final DialogFragment fragment;

    public void onShareExternalAppsClicked()
    {
    }

    public void onShareToFriendClicked()
    {
        fragment.dismiss();
        Intent sendToFriend = new Intent(fizzlinkDialog.chatFragment.getActivity(), SendsToActivity.class);
        sendToFriend.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
        sendToFriend.putExtra("identity", 51);
        sendToFriend.putExtra("android.intent.extra.TEXT", fizzlinkDialog.getJSONText(fizzlinkDialog.mMessage));
        sendToFriend.putExtra("slink", true);
        sendToFriend.putExtra("slinkuri", fizzlinkDialog.mMessage.getSlink());
        // Only the friend share passes the sender's id; getSender() must be non-null here or this
        // line throws a NullPointerException.
        sendToFriend.putExtra("id", fizzlinkDialog.mMessage.getSender().getId());
        fizzlinkDialog.chatFragment.startActivity(sendToFriend);
    }

    public void onShareToMyStatusClicked()
    {
    }

    public void onShareToPoolClicked()
    {
        fragment.dismiss();
        Intent sendToPool = new Intent(fizzlinkDialog.chatFragment.getActivity(), SendsToActivity.class);
        sendToPool.putExtra("page", AlbusModelObject.PAGE_SELECT_GROUP);
        sendToPool.putExtra("identity", 51);
        sendToPool.putExtra("android.intent.extra.TEXT", fizzlinkDialog.getJSONText(fizzlinkDialog.mMessage));
        sendToPool.putExtra("slink", true);
        sendToPool.putExtra("slinkuri", fizzlinkDialog.mMessage.getSlink());
        // Started for result, unlike the friend share, so this fragment is called back with code
        // 27 when SendsToActivity returns.
        fizzlinkDialog.chatFragment.startActivityForResult(sendToPool, 27);
    }

    ChatConvListFragment$FizzlinkDialog$ShareButtonListener(ChatConvListFragment.FizzlinkDialog fizzlinkdialog, DialogFragment dialogfragment)
    {
        fizzlinkDialog = fizzlinkdialog;
        fragment = dialogfragment;
    }
}
