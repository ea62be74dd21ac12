/*
 * Fills in the two dialogs this screen opens, keyed by dialog id: 20 takes a NIC typed by the user
 * and 26 confirms unblocking one friend. For each it attaches the listeners that act on the
 * buttons and passes itself to them, so they can reach the owning fragment through its fragment
 * field. The show, dismiss and cancel callbacks do nothing.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.view.RoundedImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;

import java.io.File;
import com.dornebex.R;

class BlockDialog implements AlbusDialogInterface {
    final BlacklistFragment fragment;

    BlockDialog(final BlacklistFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onCreateDialog(int dialogId, final DialogFragment dialogFragment, View v, Bundle bundle, Context context) {
        Log.d(BlacklistFragment.TAG, "onCreateDialog:" + dialogId);
        // Any other id matches no case and leaves the view untouched.
        switch (dialogId) {
            // Block a user by NIC
            case 20: {
                // The EditText is captured now and read only when Yes is pressed, so the listener
                // sees whatever the user has typed by then.
                final EditText nicInput = (EditText) v.findViewById(R.id.input);
                Log.d(BlacklistFragment.TAG, "on dialog block nic");

                AlbusDialog.setOnActionClickListener(dialogId, new NicActionListener(this, nicInput, dialogFragment));
            }
            break;

            // Confirm unblocking a friend
            case 26:
                String content = fragment.getActivity().getResources().getString(2131624893);
                // The name is HTML-escaped before substitution because the whole text is then
                // parsed by Html.fromHtml. For example, "A<b>" becomes "A&lt;b&gt;" and is shown
                // literally.
                String newContent = content.replace("[friend_name]",
                        TextUtils.htmlEncode(bundle.getString("name")));
                TextView tv = (TextView) v.findViewById(R.id.dialog_content);
                tv.setText(Html.fromHtml(newContent));
                tv.setVisibility(View.VISIBLE);

                TextView name = (TextView) v.findViewById(R.id.name);

                ImageButton close = (ImageButton) v.findViewById(R.id.close);
                Button ok = (Button) v.findViewById(R.id.ok);
                ImageButton cancel = (ImageButton) v.findViewById(R.id.cancel);
                ImageView icon = (ImageView) v.findViewById(2131296786);

                // Close and cancel are hidden, so OK is the only visible control, though the
                // cancel icon and click listener are still set below.
                close.setVisibility(View.INVISIBLE);
                cancel.setVisibility(View.INVISIBLE);

                String unblock = context.getResources().getString(2131624115);
                ok.setText(unblock);
                cancel.setImageDrawable(context.getResources().getDrawable(2131232105));

                // The name is set as plain text here, so unlike the HTML content above it needs no
                // escaping.
                name.setText(bundle.getString("name"));

                RoundedImageView image = (RoundedImageView) v.findViewById(R.id.profile_photo);
                final String pro_id = bundle.getString("friendid");

                // Two cases leave image_friend null and show the default icon instead: no stored
                // file, or a file that Drawable.createFromPath cannot decode.
                File f_friend = CatfishPhotoStorage.getFriendProfilePhotoFile(fragment.getActivity(), pro_id);
                Drawable image_friend = null;
                if (f_friend != null) {
                    image_friend = Drawable.createFromPath(f_friend.getAbsolutePath());
                }

                if (image_friend != null) {
                    image.setImageDrawable(image_friend);
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }

                cancel.setOnClickListener(new CancelClickListener(this, dialogFragment));
                // pro_id is captured for the OK listener, which dismisses the dialog and then
                // calls the fragment's unblock with it.
                ok.setOnClickListener(new UnblockClickListener(this, dialogFragment, pro_id));
        }
    }

    @Override
    public void onShowDialog(int dialogId, DialogFragment dialogFragment, View v, Bundle bundle) {

    }

    @Override
    public void onDismissDialog(int dialogId, DialogFragment dialogFragment, View v, Bundle bundle) {

    }

    @Override
    public void onCancelDialog(int dialogId, DialogInterface dialog, Context context) {

    }
}
