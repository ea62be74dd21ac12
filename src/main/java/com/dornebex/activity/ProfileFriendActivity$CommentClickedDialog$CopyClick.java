/*
 * Copies a comment's text to the clipboard when the dialog's copy option is tapped, choosing how
 * to extract the text from the stored message type. Slink shares copy the JSON "message" field.
 * Long comments are fetched by the comment's sequence. Quotes copy only getMyMessage of the
 * decoded quote. Anything else copies the raw string. A confirmation toast follows; when the
 * comment's status text is empty, a different toast is shown and nothing is copied.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.model.Quote;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

class ProfileFriendActivity$CommentClickedDialog$CopyClick
        implements View.OnClickListener
{


    ProfileFriendActivity$CommentClickedDialog$CopyClick(ProfileFriendActivity.CommentClickedDialog commentDialog, DialogFragment dialog, int type, String msg) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.type = type;
        this.msg = msg;
    }

    public void onClick(View view)
    {


        // Dismissed first, so the dialog closes whether or not anything is copied.
        this.dialog.dismiss();
        if (!commentDialog.mComment.getStatusComment().equals("")){
            // type is an ordinal into MessageType.values(); a value outside that range throws
            // ArrayIndexOutOfBoundsException.
            switch (CatfishRESTAPI.MessageType.values()[this.type]) {
                case SHARE_SLINK_AT_COMMENT:

                    String str = Utils.getSlinkFromJson(this.msg, "slink");

                    // The "slink" field serves only as a presence check, and the copied text is
                    // the "message" field. When getSlinkFromJson returns null nothing is copied,
                    // but the confirmation toast still shows.
                    if(str != null) {
                        str = Utils.getSlinkFromJson(this.msg, "message");
                            AlbusUtils.copyToClipboard(commentDialog.mActivity,str);
                        }

                    break;
                // LONGSTATUSCOMMENT falls through to LONG_MESSAGE. Both fetch the text from
                // LongMessageExecutor by the comment's sequence rather than using msg.
                case LONGSTATUSCOMMENT:

                case LONG_MESSAGE:

                    String text = LongMessageExecutor.getLongMessage(commentDialog.mComment.getSequence());
                    AlbusUtils.copyToClipboard(commentDialog.mActivity,text);

                    break;

                default:
                    if (QuoteUtils.isQuoteMessage(this.msg)){
                        Quote quote = QuoteUtils.quoteJSONStringDecoder( this.msg, commentDialog.mActivity);
                        // A quote that fails to decode copies nothing, yet the confirmation toast
                        // still follows.
                        if (quote != null) {
                            AlbusUtils.copyToClipboard(commentDialog.mActivity,quote.getMyMessage());
                        }
                    }else {
                        AlbusUtils.copyToClipboard(commentDialog.mActivity,this.msg);
                    }
            }
            AlbusUtils.setToastView(commentDialog.mActivity, commentDialog.mActivity.getString(2131625030));
        } else {
            AlbusUtils.setToastView(commentDialog.mActivity, commentDialog.mActivity.getString(2131624709));
        }


    }

    final ProfileFriendActivity.CommentClickedDialog commentDialog;

    final DialogFragment dialog;
    final String msg;
    final int type;
}
