package com.dornebex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.fragment.ChatConvListFragment;

/**
 * The menu of an official channel's chat: the channel's profile, or the chat saved as a note.
 */
public class ChannelMenuDialog extends DialogFragment {
    private ChatGroupConvActivity mActivity;
    private ChatConvListFragment mFragment;

    public ChannelMenuDialog() {
    }

    public ChannelMenuDialog(ChatGroupConvActivity activity, ChatConvListFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.channel_info), getString(R.string.save_chat)};
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mActivity == null) return;
                        if (which == 0) {
                            // Two retries, as for a tap on the channel's name.
                            mActivity.getDataChannel(mActivity.getIntent().getStringExtra("friendid"), 2);
                        } else if (mFragment != null) {
                            mFragment.saveConversation();
                        }
                    }
                })
                .create();
    }
}
