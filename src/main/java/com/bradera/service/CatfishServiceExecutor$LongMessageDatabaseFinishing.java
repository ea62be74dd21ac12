package com.bradera.service;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * On the DB thread, stores a completed long message only if the sender is a friend. If the sender
 * has a pending request, the friend request is resent instead; otherwise the message is discarded.
 */
public class CatfishServiceExecutor$LongMessageDatabaseFinishing implements Runnable {

	final CatfishServiceExecutor executor;
	
	private CatfishMessageObject message=null;
	private CatfishService mService=null;

	public CatfishServiceExecutor$LongMessageDatabaseFinishing(CatfishServiceExecutor executor, CatfishService svc, CatfishMessageObject msg) {
		this.executor = executor;
		message = msg;
		mService = svc;
	}
	
	@Override
	public void run() {
		ArrayList<CatfishServiceExecutor$MessageSender> senders = new ArrayList<CatfishServiceExecutor$MessageSender>();
		ArrayList<CatfishMessageObject> messages = new ArrayList<CatfishMessageObject>();
		Bundle friendlist = new Bundle();
		
		CatfishDataStorage datastorage = new CatfishDataStorage(mService);
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		boolean friend = false;
		if (friendstorage.isSenderAFriend(message))
        {
        	
        	/**
        	 * sender is a friend! normal process flow
        	 */
			CatfishServiceExecutor$MessageSender sender = new CatfishServiceExecutor$MessageSender();
			sender.sequence = message.sequence;
			sender.senderpin = message.senderpin;
			senders.add(sender);
        	friend = true;
        	// Keyed by sender pin, this bundle carries the message type for the new-message
        	// signal.
        	friendlist.putInt(message.senderpin, message.messagetype.ordinal());
        	
        	message.userpin=executor.userpin;
			message.deliverystatus=CatfishRESTAPI$MessageDeliveryStatus.RECEIVED;
			
			/**
			 * put message to conversation list
			 */
		
				
			messages.add(message);
        	
        }else if (friendstorage.isSenderInPendingReq(message)){
        	/**
        	 *  sender is in the pending requests, resend the friend request
        	 */
        	mService.postRunnableToService(
		    							new CatfishServiceExecutor$ReSendFriendRequest(executor, message.senderpin)
		    						);
        }
        
      
		// The delivered signal goes out only for a friend's message, using the executor's server
		// and pin.
		if (senders.size()>0){
			mService.postRunnableToService(
    				new CatfishServiceExecutor$SendDeliveredSignal(
    						mService, executor.server, executor.userpin, senders),0);
    	
		}
				
		if (messages.size()>0){
			/**
			 * put the conversation to the database
			 */
			datastorage.storeMessages(messages, 250);
			// Messages are added only in the friend branch, so friend is always true when this
			// list is non-empty.
			if (friend){ /*wait.. is it a friend... if not, do not update */
				mService.signalHasNewMessage(messages.size(),friendlist);
			}
			messages.clear();
    				
    				
		}
		
		
	}
}
