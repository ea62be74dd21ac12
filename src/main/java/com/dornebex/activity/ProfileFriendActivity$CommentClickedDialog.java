package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.share.SaveFizzlink;
import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.service.CatfishRESTAPI$MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Action sheet for one comment. Only dialog id 42 builds and wires the rows, in onShowDialog;
 * every other callback here does nothing.
 */
class ProfileFriendActivity$CommentClickedDialog implements AlbusDialogInterface {
        final ProfileFriendActivity mActivity;
        Comment mComment;
        private long mStatusSequence;
        private CatfishPreferences prefs;
        private boolean mIsMeLikeThis = false;

        public ProfileFriendActivity$CommentClickedDialog(ProfileFriendActivity activity, Comment comment, boolean me_like_this) {
            mActivity = activity;
            prefs = CatfishService.getCatfishPreferences();
            mComment = comment;
            mIsMeLikeThis = me_like_this;
            // Read once at construction. setLikeStatusComment sends this value, while
            // deleteComment reads the preference again at call time.
            mStatusSequence = prefs.getLong("userstatus_seq", 0);
        }
        
        /**
         * The friend's comment list is refetched only on success; errors are dropped without
         * feedback.
         */
        public void deleteComment(final String pid, final String name) {
            mActivity.mBradera.deleteStatusComment(pid, name, prefs.getLong("userstatus_seq", 0), new Callback() {
                
                @Override
                public void onSuccess() {
                    mActivity.fetchFriendStatusComment();
                }
                
                @Override
                public void onError() {
                    
                }
            });
        }
        
        @Override
        public void onShowDialog(int id, final DialogFragment dialog, View layout, final Bundle args) {
            Log.d(ProfileFriendActivity.TAG, "onShowDialog: " + id);
            if(42 == id) {
                final String pid = mComment.getSender().getId();
                final long status_seq = mComment.getSequence();
                TextView tv_header = (TextView)layout.findViewById(2131297678);
                TextView tv_delete_comment = (TextView)layout.findViewById(2131297589);
                TextView tv_like_comment = (TextView)layout.findViewById(2131297585);
                TextView tv_share = (TextView)layout.findViewById(2131297588);
                TextView tv_copy = (TextView)layout.findViewById(2131297590);
                TextView tv_quoted =(TextView)layout.findViewById(2131297587);
                TextView tv_see_people_like = (TextView)layout.findViewById(2131297591);
                
                tv_share.setText(mActivity.getString(2131624269));
                tv_header.setText(mActivity.getString(2131624221));
                tv_copy.setText(mActivity.getString(2131624921));
                tv_quoted.setText(mActivity.getString(2131624847));
                tv_see_people_like.setText(mActivity.getString(2131624121));
                
                tv_like_comment.setText(mActivity.getString(2131624603));
                tv_delete_comment.setText(mActivity.getString(2131624305));
               
                // default is visible
                tv_like_comment.setVisibility(View.VISIBLE);
                tv_quoted.setVisibility(View.VISIBLE);
                tv_share.setVisibility(View.VISIBLE);
                
                final int messageType_ = mComment.getMessageType();
                final String messageString = mComment.getStatusComment();
                // When hided is true after the switch, both share and quote are hidden.
                // PROMOTECONTACT and BCASTVIDEOSTATUS leave it true, and so does an image whose
                // delivery status is neither BCASTRECEIVED nor BCASTSENT.
                Boolean hided = true;
                // getStatusComment must not return null here, because isEmpty is called on it
                // directly.
                boolean is_empty = messageString.isEmpty();
                Log.d(ProfileFriendActivity.TAG, "Msg, Delivery:" + messageString + " " + mComment.getDeliveryStatus());
                // The stored message type is used as an index into values(), so it must lie
                // between 0 and values().length - 1. Otherwise this throws
                // ArrayIndexOutOfBoundsException.
                switch(CatfishRESTAPI$MessageType.values()[messageType_]) {
                case BCASTIMAGESTATUS:
                    // Delivery status is stored as an int and compared to enum ordinals, so it
                    // depends on the declaration order of CatfishRESTAPI$MessageDeliveryStatus.
                    if(mComment.getDeliveryStatus() == CatfishRESTAPI$MessageDeliveryStatus.BCASTRECEIVED.ordinal() ||
                       mComment.getDeliveryStatus() == CatfishRESTAPI$MessageDeliveryStatus.BCASTSENT.ordinal()) {
                        if(!messageString.isEmpty()) {
                            tv_share.setVisibility(View.VISIBLE);
                            tv_quoted.setVisibility(View.VISIBLE);
                        } else {
                            tv_share.setVisibility(View.GONE);
                            tv_quoted.setVisibility(View.GONE);
                        }
                        // A local image file that exists turns quoting back on even when the
                        // caption is empty. Share stays hidden in that case.
                        String fname = mComment.getImageFilePath();
                        if(fname != null) {
                            if(!fname.isEmpty() && Utils.isFileExist(fname)) {
                                tv_quoted.setVisibility(View.VISIBLE);
                            }
                        }
                        hided = false;
                    }
                    tv_copy.setVisibility(View.VISIBLE);
                    break;
                case PROMOTECONTACT:
                case BCASTVIDEOSTATUS:
                    break;
                case BCASTVOICESTATUS: {
                    String fname = mComment.getVoiceFilePath();
                    // With a local voice file, quoting is kept and share is hidden. Without one,
                    // both rows survive only if there is text.
                    if(fname != null && !fname.isEmpty() && Utils.isFileExist(fname)) {
                        tv_share.setVisibility(View.GONE);
                        hided = false;
                    } else {
                        hided = is_empty;
                    }
                    break;
                }
                case SHARE_SLINK_AT_COMMENT: {
                    // slink starts as "", so if the "slink" key is absent the share row is hidden.
                    // The "message" value is read only when that key exists.
                    String slink = "";
                    if(null != Utils.getSlinkFromJson(messageString, "slink"))
                        slink = Utils.getSlinkFromJson(messageString, "message");
                    if(slink == null || slink.isEmpty()) 
                        tv_share.setVisibility(View.GONE);
                    tv_copy.setVisibility(View.VISIBLE);
                    hided = false;
                    break;
                }    
                case STIKER_MESSAGE_STATUS: {
                    // The sticker check reads mActivity.mFilePathToSend, not this comment's text.
                    // A null or empty "message" there hides both share and quote.
                    String slink = Utils.getSlinkFromJson(mActivity.mFilePathToSend, "message");
                    if(slink == null || slink.isEmpty()) {
                        tv_share.setVisibility(View.GONE);
                        tv_quoted.setVisibility(View.GONE);
                    }
                    hided = is_empty;
                    break;
                }
                case LONGSTATUSCOMMENT:
                    hided = false;
                    break;
                default:
                    hided = is_empty;
                    break;
                }
                
                // This runs after the switch, so it overrides any VISIBLE set inside a case.
                if(hided) {
                    tv_share.setVisibility(View.GONE);
                    tv_quoted.setVisibility(View.GONE);
                }
                
                String my_id = CatfishService.getUserPIN();
                // If the key is missing, Bundle returns false here and 0 for "like_count". The
                // delete row then shows only for your own comment, and the likes row stays hidden.
                boolean owner = args.getBoolean("owner"); 
                Log.d(ProfileFriendActivity.TAG, "Owner:" + owner + " " + pid);
                tv_delete_comment.setVisibility(owner || pid.equals(my_id)? View.VISIBLE : View.GONE);
                // The label follows mIsMeLikeThis, and the tap handler below sends the opposite
                // state.
                tv_like_comment.setText(mIsMeLikeThis?mActivity.getString(2131625083) : mActivity.getString(2131624603));
                int like_count = args.getInt("like_count");
                tv_see_people_like.setVisibility(like_count > 0 ? View.VISIBLE : View.GONE);
                
                tv_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The copy action uses the comment's slink. Shared-link comments instead
                        // take the "simplelink" field from the JSON text.
                        String slink = mComment.getSlink();
                        
                        switch(CatfishRESTAPI$MessageType.values()[messageType_]) {
                        case SHARE_SLINK_AT_COMMENT : {
                            slink = Utils.getSlinkFromJson(messageString, "simplelink");
                            break;
                        }
                        default: break;
                        }
                        SaveFizzlink.toMyFizzlink(mActivity.mBradera, slink, mActivity);
                        dialog.dismiss();
                    }
                });
                
                tv_delete_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        deleteComment(pid, args.getString("name"));
                        dialog.dismiss();
                    }
                });
                
                tv_like_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(!mIsMeLikeThis)
                            setLikeStatusComment(true, pid, status_seq);
                        else
                            setLikeStatusComment(false, pid, status_seq);
                        dialog.dismiss();
                    }
                });
                
                tv_see_people_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent intent = new Intent(mActivity, MenuActivity.class);
                        intent.putExtra("page", 34);
                        intent.putExtra("status_seq", status_seq);
                        intent.putExtra("me_like_status", mComment.isMeLikeThis());
                        intent.putExtra("id", mComment.getSender().getId());
                        intent.putExtra("identity", 1);
                        mActivity.startActivity(intent);   
                    }
                });
                
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final String viewText = messageString;
                        switch(CatfishRESTAPI$MessageType.values()[messageType_]) {
                        case SHARE_SLINK_AT_COMMENT: {
                            CatfishRESTAPI$MessageType type_ = CatfishRESTAPI$MessageType.values()[messageType_];
                            // Shared-link comments are always passed as not created by the current
                            // user.
                            boolean createdByMe = false;
                            EventBus.get().fire(new FrNewFizzlinkEvent(Fizzn.getSlink(mComment, createdByMe, type_)));
                            break;
                        }
                        case PROMOTECONTACT:
                        {
                            EventBus.get().fire(new FrNewFizzlinkEvent(new FizzLink("", "", Utils.getSlinkFromJson(viewText, "message"), "", "", "", "",FizzPurpose.FIZZNERIDER,"")));
                            break;
                        }
                        case STIKER_MESSAGE_STATUS:
                        {
                            StickercardActivity.getStickerImageByIdAndShare(Utils.getSlinkFromJson(viewText, ProfileFriendActivity.FILE_NAME));
                            break;
                        }
                        default: {
                            FizzLink fizzlink_ = mActivity.getSlink(mComment, false, CatfishRESTAPI$MessageType.values()[messageType_]);
                            Utils.isOnlyOneFizzlink(false, mActivity, fizzlink_, 0);
                            break;
                        }
                        }
                        dialog.dismiss();
                    }
                });
                
                tv_quoted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The dialog is dismissed first. The comment then becomes the chat bar
                        // quote and is also kept in mCommentHelper for the attachment step.
                        dialog.dismiss();
                        Log.d(ProfileFriendActivity.TAG, "onQuoted Message:" + messageType_ + " " + 
                                                         mComment.getStatusComment()); 
                        
                        mActivity.mChatBar.setQuote(mComment);
                        mActivity.setAttachedData(7, "");
                        mActivity.mCommentHelper = mComment;
                    }
                });
            }
        }

        @Override
        public void onCreateDialog(int id, final DialogFragment dialog, View layout, final Bundle args, Context context) {
            
        }
        
        /**
         * pid is passed both as the target and as the last argument. Liking uses the status
         * sequence captured in the constructor.
         */
        public void setLikeStatusComment(boolean like, String pid, long commentSeq) {
            mActivity.mBradera.setlikeStatusComment(like, pid, 
                    mStatusSequence, commentSeq, 
                    pid, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Unlike deleteComment's callback, this posts the refetch through
                        // ProfileFriendActivity.mHandler, so it runs on that handler's thread.
                        ProfileFriendActivity.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.fetchFriendStatusComment();
                            }
                        });
                    }
                    @Override
                    public void onError() {
                    }
                }
            );
        }

        @Override
        public void onDismissDialog(int id, DialogFragment dialog, View v, Bundle args) {
            
        }

        @Override
        public void onCancelDialog(int id, DialogInterface dialog, Context context) {
            
        }
    }
