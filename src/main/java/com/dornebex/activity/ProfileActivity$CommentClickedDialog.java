package com.dornebex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.share.SaveFizzlink;
import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI$MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Dialog handler for the profile screen. An instance built with a comment serves dialog 42
 * (comment actions); one built with a user serves dialog 33 (add friend).
 */
class ProfileActivity$CommentClickedDialog implements AlbusDialogInterface {
	private boolean mIsMeLikeThis = false;
	private long mStatusSequence;
	Comment mComment;
	User mUser;
	private CatfishPreferences prefs;
	final ProfileActivity activity;

	public ProfileActivity$CommentClickedDialog(ProfileActivity activity, Comment pComment,boolean pIsMeLikeThis)
	{
		this.activity = activity;
		prefs = CatfishService.getCatfishPreferences();
		mComment = pComment;
		mIsMeLikeThis = pIsMeLikeThis;
		// The status sequence is read once here, so a like sent later uses the value stored when
		// the dialog was built.
		mStatusSequence = prefs.getLong("userstatus_seq", 0);
	}
	
	/**
	 * User-only constructor: mComment and mStatusSequence stay unset, so this instance only
	 * supports dialog 33.
	 */
	public ProfileActivity$CommentClickedDialog(ProfileActivity activity, User pUser) {
		this.activity = activity;
		prefs = CatfishService.getCatfishPreferences();
		mUser = pUser;
	}

	/**
	 * The sequence is read from preferences when the call is made, not taken from mStatusSequence.
	 * On success the comment list is fetched again; on error the view is left as it was.
	 */
	public void deleteComment(String userId,String commentId) {
		activity.mBradera.deleteStatusComment(userId,commentId,prefs.getLong("userstatus_seq", 0), new Callback() {
			@Override
			public void onSuccess() {
				activity.fetchStatusComment();
				
			}

			@Override
			public void onError() {
			}

		});
	}
	
	/**
	 * The comment author's id fills both the user slot and the trailing id slot. Both callbacks
	 * are empty, so the view is not refreshed after a like.
	 */
	public void setLikeStatusComment(boolean like, String CommentUserId,long CommentSequence) {
		String id = CommentUserId;
		activity.mBradera.setlikeStatusComment(like, id,
				mStatusSequence, CommentSequence, id,
				new Callback() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onError() {

					}
				});
	}
	
	@Override
	public void onCreateDialog(int dialogid, final DialogFragment dialog,View v, Bundle extras, Context context) {
		Log.d(ProfileActivity.TAG, "onShowDialog:" + dialogid);
		switch (dialogid) {
		// Add-friend prompt; it relies on mUser from the user-only constructor.
		case 33:
			Button buttonAddFriend = (Button) v.findViewById(R.id.buttonAddFriend);
			buttonAddFriend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the request, so it closes whatever the
					// outcome.
					dialog.dismiss();
					activity.mBradera.userRequestAddFriend(mUser.getId(), new Callback() {
							@Override
							public void onSuccess() {
							}
		
							@Override
							public void onError() {
								Log.d(ProfileActivity.TAG,"Error add friend");
		
							}
					});
					
				}
			});
			break;
			
			
		case 42:
			// Sender id: compared below with the local user PIN to decide whether delete is shown,
			// and sent as the user id for like and delete.
			final String messageId = mComment.getSender().getId();
			final long sequence = mComment.getSequence();
	          TextView tvHeadline = (TextView) v.findViewById(R.id.tvHeadline);
	          TextView txtYouLike = (TextView) v.findViewById(R.id.txtYouLike);
	          TextView txtCopyToClipboard = (TextView) v.findViewById(R.id.txtCopyToClipboard);
	          TextView txtDeleteComment = (TextView) v.findViewById(R.id.txtDeleteComment);
	          TextView txtExpand = (TextView) v.findViewById(R.id.txtExpand);
	          TextView txtReply = (TextView) v.findViewById(R.id.txtReply);
	          TextView txtLikeMessage = (TextView) v.findViewById(R.id.txtLikeMessage);
	          TextView txtSaveSlink = (TextView) v.findViewById(R.id.txtSaveSlink);
	          
	          txtCopyToClipboard.setText(activity.getString(R.string.copyToClipboard));
	          tvHeadline.setText(activity.getString(R.string.comment));
	          txtDeleteComment.setText(activity.getString(R.string.delete));
	          txtReply.setText(activity.getString(R.string.reply));
	          txtSaveSlink.setText(activity.getString(R.string.save));
	          txtLikeMessage.setText(activity.getString(R.string.like_message));
	          txtExpand.setText(activity.getString(R.string.see_all_comment));
	          
	          txtYouLike.setText(activity.getString(R.string.you_like));
	          // Like, reply and copy start visible; the type switch and hideShare below may hide
	          // reply and copy.
	          txtLikeMessage.setVisibility(View.VISIBLE);
	          txtReply.setVisibility(View.VISIBLE);
	          txtCopyToClipboard.setVisibility(View.VISIBLE);
	          final int MessageType = mComment.getMessageType();
	          final String msg = mComment.getStatusComment();
	          // Empty comment text hides copy and reply, unless a message type below overrides it.
	          boolean hideShare = msg.isEmpty();
	          Log.d(ProfileActivity.TAG, "Msg, Delivery:"+msg+" "+mComment.getDeliveryStatus());
	  		// The stored int is used as a MessageType ordinal; a value outside the enum throws
	  		// ArrayIndexOutOfBoundsException. Types not listed keep the empty-text rule.
	  		switch (CatfishRESTAPI$MessageType.values()[MessageType]) {
			case LONGSTATUSCOMMENT:
				hideShare = false;
				break;
			case PROMOTECONTACT:
				hideShare = true;
				break;	
			case BCASTIMAGESTATUS:
				// Image broadcasts count as shareable only when sent or received; any other
				// delivery state hides copy and reply.
				if (mComment.getDeliveryStatus() == CatfishRESTAPI$MessageDeliveryStatus.BCASTRECEIVED.ordinal() 
					|| mComment.getDeliveryStatus() == CatfishRESTAPI$MessageDeliveryStatus.BCASTSENT.ordinal()
				)
				{
					if(!msg.isEmpty()) {
						txtCopyToClipboard.setVisibility(View.VISIBLE);
						txtReply.setVisibility(View.VISIBLE);
					}
					else {
						txtCopyToClipboard.setVisibility(View.GONE);
						txtReply.setVisibility(View.GONE);
					}
					// A local image file keeps reply visible even when the text is empty.
					String imageFilePath = mComment.getImageFilePath();
					if ((imageFilePath != null) && (!imageFilePath.isEmpty())
							&& Utils.isFileExist(imageFilePath)) {
						txtReply.setVisibility(View.VISIBLE);
					}
					hideShare = false;
				}
				else
				{
					hideShare = true;
				}
				txtSaveSlink.setVisibility(View.VISIBLE);
				break;
			case BCASTVIDEOSTATUS:
                hideShare = true;
                break;
			case BCASTVOICESTATUS:
				// Only when the voice file exists locally is copy hidden and sharing allowed.
				// Otherwise hideShare keeps its empty-text value.
				String voiceFilePath = mComment.getVoiceFilePath();
				if ((voiceFilePath != null) && (!voiceFilePath.isEmpty())
						&& Utils.isFileExist(voiceFilePath)) {
					txtCopyToClipboard.setVisibility(View.GONE);
					hideShare = false;
				}
				break;
			case SHARE_SLINK_AT_COMMENT:
		    	String message = "";
		        // message stays "" unless the JSON has a slink, so copy is hidden when either
		        // field is missing.
		        if(Utils.getSlinkFromJson(msg, "slink") != null)
					message = Utils.getSlinkFromJson(msg, "message");
				
				if(message == null || message.isEmpty())
				{
					txtCopyToClipboard.setVisibility(View.GONE);
				}
				hideShare = false;
				txtSaveSlink.setVisibility(View.VISIBLE);
				break;
			case STIKER_MESSAGE_STATUS:
		    	// The sticker URL is read from activity.mFilePathToSend; when it is missing, copy
		    	// and reply are hidden.
		    	String stkrUrl = Utils.getSlinkFromJson(activity.mFilePathToSend, "message");
		    	if (stkrUrl == null || stkrUrl.isEmpty()) {
		    		txtCopyToClipboard.setVisibility(View.GONE);
		    		txtReply.setVisibility(View.GONE);
		    	}
		    	break;
			}
			// This runs after the switch, so it overrides any visibility set inside the cases.
			if (hideShare) {
				txtCopyToClipboard.setVisibility(View.GONE);
				txtReply.setVisibility(View.GONE);
			}
			
            
			// Delete is offered when the sender equals the local PIN, or when the caller passes
			// "owner" as true.
			boolean myownComment = extras.getBoolean("owner");
			if(messageId.equals(CatfishService.getUserPIN()) || myownComment)
			{
				txtDeleteComment.setVisibility(View.VISIBLE);
			}
			else
			{
				txtDeleteComment.setVisibility(View.GONE);
			}
			if(mIsMeLikeThis)
			{
				txtLikeMessage.setText(activity.getString(R.string.unlike_message));
			}
			else
			{
				txtLikeMessage.setText(activity.getString(R.string.like_message));
			}
			// like_count reads as 0 when absent from extras, which hides the likes row.
			if(extras.getInt("like_count") > 0)
			{
				txtYouLike.setVisibility(View.VISIBLE);
			}
			else
			{
				txtYouLike.setVisibility(View.GONE);
			}
			
			txtCopyToClipboard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
					ClipData clip = ClipData.newPlainText("albus", mComment.getStatusComment());
					clipboard.setPrimaryClip(clip);
					Utils.showMessage(activity,activity.getString(R.string.copy_successful), Toast.LENGTH_SHORT);

					
				}
			});
			txtLikeMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// This toggles: it sends unlike when the dialog was opened with mIsMeLikeThis
					// true.
					setLikeStatusComment(!mIsMeLikeThis,messageId,sequence);
					
				}
			});
			txtDeleteComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The comment sequence is sent as a decimal string in the comment-id slot.
					deleteComment(messageId,sequence+"");
					
				}
			});
			txtYouLike.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			txtExpand.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			txtReply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();					
					Log.d(ProfileActivity.TAG, "onQuoted Message:"+MessageType+" "+mComment.getStatusComment());
					activity.mChatBar.setQuote(mComment);
					// mCommentHelper keeps the quoted comment for the reply that follows.
					activity.setAttachedData(7,"");
					activity.mCommentHelper=mComment;
				}
			});
	  		txtSaveSlink.setOnClickListener(new OnClickListener() {
	  			@Override
	  			public void onClick(View v) {
	  				String slink = mComment.getSlink();
	  				
	  				// Shared-link comments carry the link in the JSON "simplelink" field; other
	  				// types use the comment's own slink.
	  				switch (CatfishRESTAPI$MessageType.values()[MessageType]) {
	  				case SHARE_SLINK_AT_COMMENT:
	  					slink = Utils.getSlinkFromJson(msg, "simplelink");
	  					break;
	  				default:
	  					break;					
	  				}
	  				SaveFizzlink.toMyFizzlink( activity.mBradera, slink,activity);
	  				dialog.dismiss();
	  			}
	  		});	  		
			break;
		}
	}
	
	@Override
	public void onCancelDialog(int dialogid, DialogInterface dialog, Context context) {
	}

	@Override
	public void onDismissDialog(int dialogid, DialogFragment dialog, View v, Bundle extras) {
	}
	
	@Override
	public void onShowDialog(int dialogid, DialogFragment dialog, View v, Bundle extras) {
	}
}
