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

/**
 * Share error dialog; only dialog id 54 is wired. mGroupId and mGroupName stay null with the
 * three-argument constructor.
 */
class GroupConvListFragment$shareViaDialog implements AlbusDialogInterface {
    final GroupConvListFragment listFragment;
    private int mErrorCase;
    private String mGroupId;
    private String mGroupName;
    String mFilePath;

    public GroupConvListFragment$shareViaDialog(final GroupConvListFragment listFragment, final String mFilePath, final int mErrorCase) {
        this.listFragment = listFragment;
        this.mFilePath = mFilePath;
        this.mErrorCase = mErrorCase;
    }

    public GroupConvListFragment$shareViaDialog(final GroupConvListFragment listFragment, final String mFilePath, final int mErrorCase, final String groupId, final String groupName) {
        this.listFragment = listFragment;
        this.mFilePath = mFilePath;
        this.mErrorCase = mErrorCase;
        this.mGroupId = groupId;
        this.mGroupName = groupName;
    }

    @Override
    public void onCancelDialog(final int n, final DialogInterface dialogInterface, final Context context) {
    }

    @Override
    public void onCreateDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle, final Context context) {
        switch (n) {
            default:
                break;
            case 54:
                final Button button = (Button) view.findViewById(2131296330);
                final TextView textView = (TextView) view.findViewById(2131297613);
                String string = "";
                // Cases 1 and 2 share the same second paragraph and differ only in the first. Case
                // 4 also changes the button and title. Any other value shows empty text.
                switch (mErrorCase) {
                    case 1:
                        // Replaces the "[types]" placeholder with a lowercased type name plus "s",
                        // e.g. "video" becomes "videos".
                        final String replace = listFragment.getString(2131625150).replace("[types]", listFragment.getString(2131625130).toLowerCase() + "s");
                        string = listFragment.getString(2131625149) + "\n\n" + replace;
                        break;
                    case 2:
                        final String replace2 = listFragment.getString(2131625150).replace("[types]", listFragment.getString(2131625130).toLowerCase() + "s");
                        string = listFragment.getString(2131625151) + "\n\n" + replace2;
                        break;
                    default:
                        string = "";
                        break;
                    case 4:
                        final String string2 = listFragment.getString(2131624967);
                        string = listFragment.getString(2131624966) + "\n\n";
                        button.setText("OK");
                        ((TextView) view.findViewById(2131297578)).setText(string2);
                        break;
                }
                textView.setText(string);
                View.OnClickListener onClickListener;
                // Only case 4 goes back to the main screen. Every other case, including unknown
                // ones, opens the fizzlink screen.
                if (mErrorCase == 4) {
                    onClickListener = new GroupConvListFragment$shareViaDialog$1(this, dialogFragment);
                }
                else {
                    onClickListener = new GroupConvListFragment$shareViaDialog$2(this, dialogFragment);
                }
                button.setOnClickListener(onClickListener);
                break;
        }
    }

    @Override
    public void onDismissDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    @Override
    public void onShowDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    /**
     * Opens the fizzlink screen for path s. The extra keys are matched by the receiving activity,
     * so they must stay spelled exactly.
     */
    final void launchFizzlinkActivity(final String s) {
        final Intent intent = new Intent(listFragment.getActivity(), FizzlinkActivity.class);
        intent.putExtra("flpath", s);
        intent.putExtra("From chat or group", true);
        intent.putExtra("Identity", 2);
        final String groupID = listFragment.mGroup.getGroupID();
        final String name = listFragment.mGroup.getName();
        String mGroupId;
        // A null group id or name falls back to the fragment's current group. mGroup must be set
        // even when both values were given.
        if (this.mGroupId == null) {
            mGroupId = groupID;
        }
        else {
            mGroupId = this.mGroupId;
        }
        String mGroupName;
        if (this.mGroupName == null) {
            mGroupName = name;
        }
        else {
            mGroupName = this.mGroupName;
        }
        intent.putExtra("Id from group", mGroupId);
        intent.putExtra("Name from group", mGroupName);
        listFragment.startActivity(intent);
    }
}
