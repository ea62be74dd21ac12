package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.R;
import com.bradera.model.Comment;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Fills the options dialog for one comment: copy, quote, like, show likers and delete. Only dialog
 * type 42 is handled; other types are ignored.
 */
class CommentFragment$CommentClickedDialog implements AlbusDialogInterface {
    Comment mComment = null;
    private boolean mIsMeLikeThis = false;
    final CommentFragment fragment;

    public CommentFragment$CommentClickedDialog(CommentFragment fragment, Comment comment, boolean isMeLikeThis) {
        this.fragment = fragment;
        this.mComment = comment;
        this.mIsMeLikeThis = isMeLikeThis;
    }

    @Override
    public void onShowDialog(int dialogType, DialogFragment dialog, View v, Bundle bundle) {
        Log.d(CommentFragment.TAG, "onShowDialog: " + dialogType);
        if (dialogType == 42) {
            boolean isEmpty = false;
            String pin = this.mComment.getSender().getId();
            long seq = this.mComment.getSequence();
            TextView like_count = (TextView) v.findViewById(R.id.dlg_likes);
            TextView like = (TextView) v.findViewById(R.id.dlg_like);
            TextView quote_this = (TextView) v.findViewById(R.id.dlg_quote_this);
            TextView copy = (TextView) v.findViewById(R.id.dlg_copy);
            TextView dlg_delete = (TextView) v.findViewById(R.id.dlg_delete);
            TextView dlg_show_liker = (TextView) v.findViewById(R.id.dlg_show_liker);
            copy.setText(R.string.dlg_copy);
            like_count.setText(R.string.dlg_likes_count);
            dlg_delete.setText(R.string.dlg_delete);
            dlg_show_liker.setText(R.string.dlg_show_liker);
            like.setText(R.string.broadcast_like);
            quote_this.setText(R.string.dlg_quote);
            // 0 is View.VISIBLE and 8 is View.GONE. Copy and quote start visible and are narrowed
            // below.
            like.setVisibility(0);
            quote_this.setVisibility(0);
            copy.setVisibility(0);
            int type = this.mComment.getMessageType();
            String err_string = this.mComment.getStatusComment();
            // The comment text must be non-null. Empty text hides copy and quote.
            if (err_string.isEmpty())
                isEmpty = true;
            Log.d(CommentFragment.TAG, "Delivery:"+this.mComment.getDeliveryStatus());
            // Looked up by ordinal. Types not listed keep the defaults set above.
            switch (CatfishRESTAPI.MessageType.values()[type]) {
                case BCASTIMAGESTATUS:
                    // An image status stays copyable only when its delivery status is
                    // BCASTRECEIVED or BCASTSENT.
                    if(mComment.getDeliveryStatus() != CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED.ordinal() && mComment.getDeliveryStatus() != CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT.ordinal())
                        isEmpty = true;
                    break;
                case PROMOTECONTACT:
                case BCASTVOICESTATUS:
                case BCASTVIDEOSTATUS:
                    isEmpty = true;
                    break;
                case SHARE_SLINK_AT_COMMENT:
                    // A shared link stays copyable only when "slink" is present and "message" is
                    // non-empty.
                    if (!(Utils.getSlinkFromJson(err_string, "slink") == null || Utils.getSlinkFromJson(err_string, "message").isEmpty())) {
                        break;
                    }
                    isEmpty = true;
                    break;
                case STIKER_MESSAGE_STATUS:
                    // Stickers hide quote and copy directly, without setting isEmpty.
                    quote_this.setVisibility(8);
                    copy.setVisibility(8);
                    break;
                case LONGSTATUSCOMMENT:
                    quote_this.setVisibility(8);
                    // the text of a long comment is fetched separately, so copying stays available
                    isEmpty = false;
                    break;
            }
            // Applied after the switch, so it overrides any visibility set there.
            if (isEmpty) {
                copy.setVisibility(8);
                quote_this.setVisibility(8);
            }
            // Delete shows when the bundle flags an owner or the sender is the current user. A
            // missing "owner" key reads as false.
            if (bundle.getBoolean("owner") || pin.equals(CatfishService.getUserPIN())) {
                dlg_delete.setVisibility(0);
            } else {
                dlg_delete.setVisibility(8);
            }
            // Replaces the label set earlier with like or unlike according to the caller's flag.
            like.setText(this.mIsMeLikeThis ? this.fragment.getActivity().getString(R.string.broadcast_unlike) : this.fragment.getActivity().getString(R.string.broadcast_like));
            // A missing "like_count" reads as 0, which hides the likers entry.
            if (bundle.getInt("like_count") > 0) {
                dlg_show_liker.setVisibility(0);
            } else {
                dlg_show_liker.setVisibility(8);
            }
            // The listeners capture type, text, pin and sequence as they are when the dialog is
            // shown.
            copy.setOnClickListener(new CommentFragment$CommentClickedDialog$1(this, dialog, type, err_string));
            dlg_delete.setOnClickListener(new CommentFragment$CommentClickedDialog$2(this, dialog, pin, seq));
            like.setOnClickListener(new CommentFragment$CommentClickedDialog$3(this, dialog, pin, seq));
            dlg_show_liker.setOnClickListener(new CommentFragment$CommentClickedDialog$4(this, dialog, seq));
            quote_this.setOnClickListener(new CommentFragment$CommentClickedDialog$5(this, dialog, type));
        }
    }

    @Override
    public void onCreateDialog(int dialog, DialogFragment dialogFragment, View view, Bundle bundle, Context context) {
    }

    @Override
    public void onDismissDialog(int dialog, DialogFragment dialogFragment, View view, Bundle bundle) {
    }

    @Override
    public void onCancelDialog(int dialog, DialogInterface dialogInterface, Context context) {
    }
}
