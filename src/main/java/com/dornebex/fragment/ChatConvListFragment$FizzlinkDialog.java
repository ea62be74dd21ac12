package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

// Fizzlink dialog

class ChatConvListFragment$FizzlinkDialog
    implements AlbusDialogInterface
{

    /**
     * Exactly one of mMessage or mFizz is set, depending on the constructor used.
     */
    final ChatConvListFragment chatFragment;
    private Fizzlink mFizz;
    Message mMessage;

    public ChatConvListFragment$FizzlinkDialog(ChatConvListFragment fragment)
    {
        chatFragment = fragment;
    }

    public ChatConvListFragment$FizzlinkDialog(ChatConvListFragment fragment, Message msg)
    {
        chatFragment = fragment;
        mMessage = msg;
    }

    public ChatConvListFragment$FizzlinkDialog(ChatConvListFragment fragment, Fizzlink fizz)
    {
        chatFragment = fragment;
        mFizz = fizz;
    }

    final String getJSONText(Message message)
    {
        String slink = message.getSlink();
        Log.d(ChatConvListFragment.TAG, (new StringBuilder()).append("slink:").append(slink).toString());
        if (slink == null || slink.compareTo("0") == 0)
            return "";
        Fizzlink fizz = message.getFizzlink();
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("slink", (new StringBuilder()).append("applink://fl.share.example/").append(slink).toString());
            jsonObj.put("message", fizz.getMessage());
            jsonObj.put("filename", fizz.getFileName());
            jsonObj.put("filesize", fizz.getDataSize());
            jsonObj.put("filepath", fizz.getFilePath());
            // Timestamp is the current time in milliseconds as a string, taken when the JSON is
            // built.
            jsonObj.put("timestamp", (new StringBuilder()).append("").append(System.currentTimeMillis()).toString());
            jsonObj.put("simplelink", message.getSlink());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        slink = jsonObj.toString();
        Log.d(ChatConvListFragment.TAG, (new StringBuilder()).append("result generate json text from message : ").append(slink).toString());
        return slink;
    }

    public void onCancelDialog(int i, DialogInterface dialoginterface, Context context)
    {
    }

    /**
     * Id 48 registers the file-type chooser, id 47 the share buttons, and any other id registers
     * nothing.
     */
    public void onCreateDialog(int i, final DialogFragment fragment, View v, Bundle b, Context context)
    {
        switch(i)
        {
        default:
            return;

        case 48:
            AlbusDialog.setChooserTypeFile(new ChatConvListFragment$FizzlinkDialog$2(this));
            return;

        // Falls out of the switch to register the share listener below.
        case 47:
            break;
        }
        AlbusDialog.setOnShareButtonClicked(new ChatConvListFragment$FizzlinkDialog$1(this, fragment));
    }

    public void onDismissDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }

    public void onShowDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }
}
