package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.activity.FizzlinkActivity;
import com.dornebex.dialog.AlbusDialogInterface;

// Dialog shown when a file can't be shared directly

class ChatConvListFragment$shareViaDialog
    implements AlbusDialogInterface
{

    /**
     * Only dialog id 54 is filled in; mErrorCase picks the text and the button action.
     */
    final ChatConvListFragment chatFragment;
    String mFilePath;
    private int mErrorCase;
    /**
     * Set only by the five-argument constructor; when null, the current user's id and name are
     * sent instead.
     */
    private String mChatId;
    private String mChatName;

    public ChatConvListFragment$shareViaDialog(ChatConvListFragment fragment, String filePath, int errorCase)
    {
        chatFragment = fragment;
        mFilePath = filePath;
        mErrorCase = errorCase;
    }

    public ChatConvListFragment$shareViaDialog(ChatConvListFragment fragment, String filePath, int errorCase, String id, String name)
    {
        chatFragment = fragment;
        mFilePath = filePath;
        mErrorCase = errorCase;
        mChatId = id;
        mChatName = name;
    }

    final void launchFizzlinkActivity(String filePath)
    {
        Intent i = new Intent(chatFragment.getActivity(), FizzlinkActivity.class);
        i.putExtra("flpath", filePath);
        // These extra keys contain spaces and must match exactly what FizzlinkActivity reads.
        i.putExtra("From chat or group", true);
        i.putExtra("Identity", 1);
        String user_id = chatFragment.mUser.getId();
        String user_name = chatFragment.mUser.getName();
        // Chat id and name override the fragment user, each on its own, when given.
        if(mChatId != null)
            user_id = mChatId;
        if(mChatName != null)
            user_name = mChatName;
        i.putExtra("Id from chat", user_id);
        i.putExtra("Name from chat", user_name);
        chatFragment.startActivity(i);
    }

    public void onCancelDialog(int i, DialogInterface dialoginterface, Context context)
    {
    }

    public void onCreateDialog(int i, final DialogFragment fragment, View v, Bundle b, Context context)
    {
        if(i == 54)
        {
            String msg = "";
            Button okBtn = (Button)v.findViewById(0x7f09004a);
            TextView msgTv = (TextView)v.findViewById(0x7f09054d);
            if(mErrorCase == 1)
            {
                // Error cases 1 and 2 share this line, where "[types]" is replaced by a lowercased
                // string plus "s"; only the headline above it differs.
                String types = chatFragment.getString(0x7f0e04be).replace("[types]", (new StringBuilder()).append(chatFragment.getString(0x7f0e04aa).toLowerCase()).append("s").toString());
                msg = (new StringBuilder()).append(chatFragment.getString(0x7f0e04bd)).append("\n\n").append(types).toString();
            } else
            if(mErrorCase == 2)
            {
                String types = chatFragment.getString(0x7f0e04be).replace("[types]", (new StringBuilder()).append(chatFragment.getString(0x7f0e04aa).toLowerCase()).append("s").toString());
                msg = (new StringBuilder()).append(chatFragment.getString(0x7f0e04bf)).append("\n\n").append(types).toString();
            } else
            if(mErrorCase == 4)
            {
                // Case 4 also relabels the button and sets a second text view.
                String file = chatFragment.getString(0x7f0e0407);
                msg = (new StringBuilder()).append(chatFragment.getString(0x7f0e0406)).append("\n\n").toString();
                okBtn.setText("OK");
                ((TextView)v.findViewById(0x7f09052a)).setText(file);
            }
            // Any other error case leaves the message empty.
            msgTv.setText(msg);
            View.OnClickListener onClickListener;
            // Case 4 only dismisses and finishes the activity; every other case opens
            // FizzlinkActivity with mFilePath.
            if(mErrorCase == 4)
                onClickListener = new ChatConvListFragment$shareViaDialog$1(this, fragment);
            else
                onClickListener = new ChatConvListFragment$shareViaDialog$2(this, fragment);
            okBtn.setOnClickListener(onClickListener);
        }
    }

    public void onDismissDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }

    public void onShowDialog(int i, DialogFragment dialogfragment, View view, Bundle bundle)
    {
    }
}
