/*
 * Copies a comment's text to the clipboard from the comment dialog, after dismissing the dialog.
 * Long messages are looked up by the comment's sequence, and shared links yield their embedded
 * "message" field. Quotes yield only the user's own part, and anything else copies the raw
 * message. A comment with empty status text copies nothing and shows the attachment toast instead.
 */
package com.dornebex.activity;

import com.dornebex.R;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.model.Quote;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

/**
 * Copy action of the comment dialog. The type is an ordinal of CatfishRESTAPI.MessageType.
 */
class ProfileActivity$CommentClickedDialog$CopyToClipboardClick implements View.OnClickListener {
    final ProfileActivity.CommentClickedDialog commentDialog;
    final DialogFragment dialog;
    final int type;
    final String message;

    ProfileActivity$CommentClickedDialog$CopyToClipboardClick(ProfileActivity.CommentClickedDialog commentDialog, DialogFragment dialog, int type, String message) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.type = type;
        this.message = message;
    }

    public void onClick(View v) {
        String messageCopied = "";
        String msg = "";
        this.dialog.dismiss();
        // Empty status text marks an attachment-only comment, and nothing is copied in that case.
        if (!this.commentDialog.mComment.getStatusComment().equals("")) {
            // values()[type] throws ArrayIndexOutOfBoundsException when type is outside the enum's
            // range.
            switch (CatfishRESTAPI.MessageType.values()[this.type]) {
                case LONGSTATUSCOMMENT:
                case LONG_MESSAGE:
                    // The full text is fetched by sequence rather than taken from message.
                    msg = LongMessageExecutor.getLongMessage(this.commentDialog.mComment.getSequence());
                    AlbusUtils.copyToClipboard(this.commentDialog.activity, msg);
                    break;
                case SHARE_SLINK_AT_COMMENT:
                    // When the JSON has no "slink", nothing is copied, but the copied toast below
                    // is still shown.
                    if (Utils.getSlinkFromJson(this.message, "slink") != null) {
                        messageCopied = Utils.getSlinkFromJson(this.message, "message");
                        AlbusUtils.copyToClipboard(this.commentDialog.activity, messageCopied);
                        break;
                    }
                    break;
                default:
                    if (QuoteUtils.isQuoteMessage(this.message)) {
                        Quote quote = QuoteUtils.quoteJSONStringDecoder(this.message, this.commentDialog.activity);
                        // A quote that fails to decode copies nothing, yet the copied toast still
                        // follows.
                        if (quote != null) {
                            AlbusUtils.copyToClipboard(this.commentDialog.activity, quote.getMyMessage());
                        }
                        break;
                    }
                    AlbusUtils.copyToClipboard(this.commentDialog.activity, this.message);
                    break;
            }
            AlbusUtils.setToastView(this.commentDialog.activity, this.commentDialog.activity.getString(R.string.album_copied));
            return;
        }
        AlbusUtils.setToastView(this.commentDialog.activity, this.commentDialog.activity.getString(R.string.album_copied_attachment));
    }
}
