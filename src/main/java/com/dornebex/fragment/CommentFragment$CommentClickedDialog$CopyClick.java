/*
 * Handles the copy action in a comment's dialog. It dismisses the dialog, picks the text to copy
 * by message type, puts it on the clipboard and then shows a success toast. type is an ordinal
 * into CatfishRESTAPI.MessageType, and msg is the raw message.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.R;
import com.bradera.model.Quote;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

class CommentFragment$CommentClickedDialog$CopyClick implements View.OnClickListener {
    final CommentFragment.CommentClickedDialog parentDialog;
    final DialogFragment dialog;
    final String msg;
    final int type;

    CommentFragment$CommentClickedDialog$CopyClick(CommentFragment.CommentClickedDialog parentDialog, DialogFragment dialogFragment, int i, String str) {
        this.parentDialog = parentDialog;
        this.dialog = dialogFragment;
        this.type = i;
        this.msg = str;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        String clipData;
        // An empty status comment shows the dlg_blocked_success toast and returns without copying
        // anything.
        if (this.parentDialog.mComment.getStatusComment().equals("")) {
            AlbusUtils.setToastView(this.parentDialog.fragment.getActivity(), this.parentDialog.fragment.getActivity().getString(R.string.dlg_blocked_success));
            return;
        }
        // values()[type] throws ArrayIndexOutOfBoundsException if type falls outside the enum's
        // range.
        switch (CatfishRESTAPI.MessageType.values()[this.type]) {
            case LONG_MESSAGE:
            case LONGSTATUSCOMMENT:
                // For long messages the full text is fetched by the comment's sequence, and msg is
                // not used.
                clipData = LongMessageExecutor.getLongMessage(this.parentDialog.mComment.getSequence());
                AlbusUtils.copyToClipboard(this.parentDialog.fragment.getActivity(), clipData);
                break;
            case SHARE_SLINK_AT_COMMENT:
                // Only the JSON "message" field is copied, and only when a "slink" field is
                // present. Otherwise nothing is copied, yet the success toast below still shows.
                if (Utils.getSlinkFromJson(this.msg, "slink") != null) {
                    clipData = Utils.getSlinkFromJson(this.msg, "message");
                    AlbusUtils.copyToClipboard(this.parentDialog.fragment.getActivity(), clipData);
                    break;
                }
                break;
            default:
                // For a quote only the user's own message part is copied. If decoding returns
                // null, nothing is copied.
                if (QuoteUtils.isQuoteMessage(this.msg)) {
                    Quote q = QuoteUtils.quoteJSONStringDecoder(this.msg, this.parentDialog.fragment.getActivity());
                    if (q != null) {
                        clipData = q.getMyMessage();
                        AlbusUtils.copyToClipboard(this.parentDialog.fragment.getActivity(), clipData);
                    }
                    break;
                }
                clipData = this.msg;
                AlbusUtils.copyToClipboard(this.parentDialog.fragment.getActivity(), clipData);
                break;
        }
        // Reached after every branch of the switch, including those that copied nothing.
        AlbusUtils.setToastView(this.parentDialog.fragment.getActivity(), this.parentDialog.fragment.getActivity().getString(R.string.dlg_copy_success));
    }
}
