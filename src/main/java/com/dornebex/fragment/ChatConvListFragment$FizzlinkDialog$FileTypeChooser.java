/*
 * Each of the four callbacks builds an ACTION_GET_CONTENT intent filtered by a MIME type and
 * starts it from the enclosing dialog's chatFragment with request code 1, so every pick comes back
 * under the same code. If no installed app can handle the intent, the ActivityNotFoundException is
 * caught and a string resource is passed to AlbusUtils.setToastView instead of the exception
 * propagating. The FizzlinkDialog given at construction is the only shared state.
 */
package com.dornebex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusUtils;

// Opens a content picker for the chosen file type

class ChatConvListFragment$FizzlinkDialog$FileTypeChooser
    implements AlbusDialog.OnChooserTypeFile
{

    /**
     * Enclosing dialog through which every callback reaches chatFragment to launch the picker, get
     * the host activity and resolve strings.
     */
    final ChatConvListFragment.FizzlinkDialog fizzlinkDialog;

    public void onAudioType()
    {
        Intent intent = (new Intent("android.intent.action.GET_CONTENT")).setType("audio/*");
        try
        {
            // Request code 1 is shared by all four types, so the code alone does not say which
            // type was picked.
            fizzlinkDialog.chatFragment.startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            // Reached when no activity matches the intent; the user gets a message rather than a
            // crash.
            AlbusUtils.setToastView(fizzlinkDialog.chatFragment.getActivity(), fizzlinkDialog.chatFragment.getString(0x7f0e020b));
        }
    }

    public void onFileType()
    {
        // The types are passed together as the MIME types extra.
        Intent intent = (new Intent("android.intent.action.GET_CONTENT")).setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/*", "text/*"});
        try
        {
            fizzlinkDialog.chatFragment.startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            AlbusUtils.setToastView(fizzlinkDialog.chatFragment.getActivity(), fizzlinkDialog.chatFragment.getString(0x7f0e020b));
        }
    }

    public void onImageType()
    {
        Intent intent = (new Intent("android.intent.action.GET_CONTENT")).setType("image/*");
        try
        {
            fizzlinkDialog.chatFragment.startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            AlbusUtils.setToastView(fizzlinkDialog.chatFragment.getActivity(), fizzlinkDialog.chatFragment.getString(0x7f0e020b));
        }
    }

    public void onVideoType()
    {
        Intent intent = (new Intent("android.intent.action.GET_CONTENT")).setType("video/*");
        try
        {
            fizzlinkDialog.chatFragment.startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            AlbusUtils.setToastView(fizzlinkDialog.chatFragment.getActivity(), fizzlinkDialog.chatFragment.getString(0x7f0e020b));
        }
    }

    ChatConvListFragment$FizzlinkDialog$FileTypeChooser(ChatConvListFragment.FizzlinkDialog dialog)
    {
        fizzlinkDialog = dialog;
    }
}
