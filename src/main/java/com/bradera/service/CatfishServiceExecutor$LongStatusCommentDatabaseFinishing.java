package com.bradera.service;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * On the DB thread, stores a completed comment on a status, either the user's own or a friend's.
 * The comment is kept only if it matches the current status sequence.
 */
public class CatfishServiceExecutor$LongStatusCommentDatabaseFinishing implements Runnable {

	final CatfishServiceExecutor executor;
	
	private CatfishMessageObject message=null;
	private CatfishService mService=null;

	public CatfishServiceExecutor$LongStatusCommentDatabaseFinishing(CatfishServiceExecutor executor, CatfishService svc, CatfishMessageObject msg) {
		this.executor = executor;
		message = msg;
		mService = svc;
	}
	
	@Override
	public void run() {
		
		ArrayList<CatfishMessageObject> messages = new ArrayList<CatfishMessageObject>();
		Bundle friendlist = new Bundle();
		
		CatfishDataStorage datastorage = new CatfishDataStorage(mService);
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		
		long myStatusSeq;
		CatfishMessageObject sc = message;
		myStatusSeq = friendstorage.getFriendStatusSequence(sc.object_owner);
		boolean noFriendStatus = false;
		int unreadflag=0;
		// When the owner is the logged-in user, the stored sequence comes from preferences instead
		// of the friend list.
		boolean me = (sc.object_owner.compareTo(CatfishService.getUserPIN())==0? true:false);
		if (me){
			myStatusSeq = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
			
		}
		if (myStatusSeq==0&&!me){
			noFriendStatus = true;
			/** no status yet, what are you coming here for ? */
		}
		if (noFriendStatus){
			return;
		}
		
		// A newer friend status replaces the stored one: its conversation and "scl:" responses are
		// deleted, and the sequence is moved forward. For example, with 5 stored and a comment on
		// 7, "sc:<owner>:5" is deleted. A newer sequence for the user's own status drops the
		// comment.
		if (myStatusSeq!=sc.object_sequence){
			if (myStatusSeq<sc.object_sequence){
				
				if (!me)
				{
					/**
					 * Käesolevad staatused on kustutatud ja saadud on uut
					 */
					
					datastorage.deleteChatConversation("sc:" +sc.object_owner + ":" + myStatusSeq);
					datastorage.deleteChatConversationResponse(sc.object_owner, "scl:");
					
					
					friendstorage.updateFriendStatusSeq(sc.object_owner, sc.object_sequence);
				}else{
					return;
				}
			}else{
				/** 
				 * the stored status is newer than the commented one, drop the comment
				 */
				return;
			}
		}
		
		// Comments on a non-friend's status are dropped even when the sequences match.
		if (!friendstorage.isPinAFriend(sc.object_owner)&&me==false){
			return;
		}else if (sc.object_sequence==0){
			/**
			 * Status dihapus di server, mungkin dihapus oleh owner-nya
			 */
		
			return;
		}
		friendlist.putInt(message.senderpin, message.messagetype.ordinal());
		friendlist.putString(message.senderpin+"owner", message.object_owner);
		
		message.deliverystatus=CatfishRESTAPI$MessageDeliveryStatus.RECEIVED;
		
		if (me){
			message.userpin=CatfishService.getUserPIN();
			// The key has the form "sc:<owner>:<status sequence>", the same form deleted above
			// when a status is replaced.
			message.conversation_key="sc:" + message.userpin + ":" + message.object_sequence;/* :SEQUENCE */
			unreadflag=1;
		}else{
			message.userpin=executor.userpin;
			message.conversation_key="sc:" + message.object_owner + ":" + message.object_sequence;/* :SEQUENCE */
			
		}
		
		messages.add(message);
		
		// The unread mark is set for both own and friend statuses. Only a comment on the user's
		// own status raises the unread counter and the signal.
		friendstorage.setUnReadStatCommStatus(sc.object_owner, 1, sc.rcvtimestamp);
		if (messages.size()>0){
			datastorage.storeMessages(messages, 100);
			if (unreadflag>0){
				/**
				 * comment added to my status
				 */
				mService.signalHasCommentonStatus();
				datastorage.increaseUnreadStatusCommentCount(unreadflag);
			}
			messages.clear();
				
		}

		
		
		
	}
}
