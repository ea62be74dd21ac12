package com.bradera.service;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bradera.media.RingtonePlayer;
import com.bradera.notification.NotifManager;
import com.bradera.service.uidbexec.CUIDBSetDeleteExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes service signals to the client callback registered under each action string. A callback is
 * used only when it is non-null and not finished. Where a callback returns a boolean, true means
 * it consumed the event; otherwise the service falls back to its own notification, sound or
 * vibration.
 */
class CatfishService$CatfishMainHandlerDispatcher  {
	private static final String TAG = "CatfishService";
	final CatfishService catfishService;
	CatfishService$CatfishMainHandlerDispatcher(CatfishService catfishService)
	{
		this.catfishService = catfishService;
	}

	public void handleMessage(Message msg) {
		Log.d(TAG,"CatfishMainHandlerDispatcher:"+msg.what);
		// msg.what must be a valid ordinal of CatfishService$MessageSignalType; any other value
		// throws ArrayIndexOutOfBoundsException before any case runs, so senders and the enum
		// order must stay in step.
		switch(CatfishService$MessageSignalType.values()[msg.what])
		{
			case NETWORK_HAS_CHANGE:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NETWORK_HAS_CHANGE");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onNetworkHasChange();
				break;
			}
			case HASNEWMESSAGE:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWMESSAGE");
				boolean isProcessed = false;
				Bundle bundle   = msg.getData();
				// The bundle holds one int entry per message key, giving its
				// CatfishRESTAPI$MessageType ordinal, plus a String entry under key + "owner". For
				// example "k1" -> 3 and "k1owner" -> "p".
				for (String key : bundle.keySet())
				{
					// Any key containing "owner" anywhere is treated as an owner entry and
					// skipped, so real message keys must not contain that text.
					if ( key.contains("owner") )
						continue;
					
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						isProcessed = clientCallback.onHasNewMessage( key, bundle.getInt(key), bundle.getString(key+"owner") );
					}
					
					if ( ! isProcessed )
					{
						// Status, broadcast-status, share-link and like types never post the
						// new-message notification when unconsumed; they only play the
						// friend-status sound.
						if ( bundle.getInt(key) != CatfishRESTAPI$MessageType.STATUSCOMMENT.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.PROMOTECONTACT.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.BCASTIMAGESTATUS.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.BCASTVOICESTATUS.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.BCASTVIDEOSTATUS.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.SHARE_SLINK_AT_COMMENT.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.SHARE_SLINK_AT_POOL.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.LONGSTATUSCOMMENT.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.DELETE_STATUSCOMENT_BYOWNER.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.STATUSLIKE.ordinal()
						  && bundle.getInt(key) != CatfishRESTAPI$MessageType.STIKER_MESSAGE_STATUS.ordinal()
						  )
						{
							// The string is looked up by name in the "com.bradera" package. If it
							// is missing, getIdentifier returns 0 and getString throws
							// Resources.NotFoundException.
							int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
			    			CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
			    					catfishService.getString(resid), true);
						}
						else
						{
							RingtonePlayer.playFriendStatus(catfishService.getApplicationContext());
						}
					}
				}
				break;
			}
			case FRIEND_HAS_STATUSCOMMENT:
			{
				Log.d(TAG,">> signal:FRIEND_HAS_STATUSCOMMENT");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.FRIENDHASSTATUSCOMMENT");
				Bundle bundle   = msg.getData();
				for (String key : bundle.keySet())
				{
					if ( key.contains("owner") )
						continue;
					
					if ( clientCallback != null && !clientCallback.isFinish())
					{
						clientCallback.onHasNewMessage( key, bundle.getInt(key), bundle.getString(key+"owner") );
					}
				}
				break;
			}
			case HASNEWTHEME:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWTHEME");
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					String[][] packagesName = new String[2][]; 
					List<ApplicationInfo> packages;
					List<String> applications 	= new ArrayList<String>();
					List<String> listAppName 	= new ArrayList<String>();
					List<String> listAppPackage  	= new ArrayList<String>();
					
					packages = catfishService.getApplicationList(catfishService.getApplicationContext());
					int packageSize = packages.size();
					Log.d("size",String.valueOf(packageSize));
					// Only installed packages whose name contains "com.bradera.theme" are
					// collected.
					for ( int i = 0; i <packageSize ; i++)
					{
						String appPackage = packages.get(i).packageName;
						if( appPackage.contains("com.bradera.theme") )
						{
							String appName = catfishService.applicationLabel(catfishService.getApplicationContext(), packages.get(i)).toString();
							Log.d("appPackage",appPackage);
							listAppName.add(appName);
							listAppPackage.add(appPackage);
						}
					}
					int appNameSize = listAppName.size();
					// Row 0 holds labels and row 1 holds package names, paired by index. With no
					// theme installed, both rows are empty arrays, never null.
					packagesName[0] = new String[appNameSize];
					packagesName[1] = new String[listAppPackage.size()];
			        
					packagesName[0] = listAppName.toArray(packagesName[0]);
					packagesName[1] = listAppPackage.toArray(packagesName[1]);
					
					clientCallback.onGetThemeList(packagesName);
				}
				break;
			}
			case GETMESSAGECONTROL_DONE:
				//schedule next
				catfishService.scheduleGetMessages();
			break;
			case GETMESSAGE_DONE_NOSCHED:
				// This path arms only the wakeup alarm and schedules no fetch. It then releases
				// all locks the service holds.
				catfishService.scheduleWakeupAlarm();
				catfishService.releaseAllLocks();
			break;
			case HASPING:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASPING");
				// Vibration is the default. A live callback suppresses it by returning true.
				boolean lehVibrate = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					lehVibrate = !clientCallback.onPingReceived();
				if ( lehVibrate )
				{
					RingtonePlayer.vibrate(catfishService.getApplicationContext());
				}
				break;
			}
			case HASNEWFRIENDREQUEST:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWFRIEND");
				boolean letVibrate = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					letVibrate = !clientCallback.onNewFriendRequest();
				
				// The notification is posted only when no live callback exists or the callback
				// returns false.
				if ( letVibrate )
				{
					Log.d(TAG,"hasnewfriendrequest-obj:"+msg.obj);
		    		int friendsReqSize = CatfishService.mNM.getFriendReqList().size();
	    			String friendRequest_str = "new_friend_inv";
	    			int friendReq = catfishService.getResources().getIdentifier(friendRequest_str, "string", "com.bradera");
	    			int res_plural = catfishService.getResources().getIdentifier("plural", "string", "com.bradera");
	    			int res_reqTitle = catfishService.getResources().getIdentifier("friend_inv_title", "string", "com.bradera");
	    			String notifText = "";
		    		// The plural suffix is appended only for counts above 1. For example, 3 gives
		    		// "3 " + new_friend_inv + plural; both 0 and 1 use the singular text.
		    		if( friendsReqSize > 1)
		    		{
		    			notifText = friendsReqSize+" "+catfishService.getString(friendReq)+catfishService.getString(res_plural);
		    		}
		    		else
		    		{
		    			notifText = friendsReqSize+" "+catfishService.getString(friendReq);
		    		}
		    		String notifTitle = catfishService.getString(res_reqTitle);
		    		// Notify user
		    		int res_newfriendreq_ticker = catfishService.getResources().getIdentifier("newfriendrequestticker", "string", "com.bradera");
				    CatfishService.mNM.notifyUserNowV2("com.bradera.action.HASFRIENDREQUEST", NotifManager.FRIENDREQUEST_NOTIFICATION_ID, 
				    		catfishService.getString(res_newfriendreq_ticker), notifTitle, notifText, true, true);
				}
				break;
			}
			case HASNEWFRIEND:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWFRIEND");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onNewFriendAdded();
				Bundle data = msg.getData();
				
				int res_ticker = catfishService.getResources().getIdentifier("newfriendticker", "string", "com.bradera");
				String ticker_str = catfishService.getResources().getString(res_ticker);
				String frndPin = data.getString("friendname");
				// The title prefers the friend's name and falls back to the pin. It is null if
				// neither is present.
				if ( frndPin == null )
					frndPin = data.getString("friendpin");
				
				String notifText = "";
				int is_now_friend = catfishService.getResources().getIdentifier("is_now_friend", "string", "com.bradera");
    			notifText = catfishService.getString(is_now_friend);
				
				// Posted on every signal, even after a live callback has been told of the new
				// friend.
				CatfishService.mNM.notifyUserNowV2("com.bradera.action.HASNEWFRIEND", NotifManager.NEWFRIEND_NOTIFICATION_ID, 
						ticker_str, frndPin, notifText, true,true);
				break;
			}
			case NEWFRIENDADDED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATFISH_ACTION_NEWFRIENDADDED");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onNewFriendAdded();
				break;
			}
			case GET_STATUS_COMMENT_NOW:
			{
				// The fetch time is loaded from preferences only while the in-memory value is 0.
				// Long.decode accepts decimal, "0x" hex and leading-zero octal text. A parse or
				// type failure stores 0, so the load is tried again on the next signal.
				if ( CatfishService.mCommentStatusFetchTime == 0L )
				{
					try
					{
						CatfishService.setCommentStatusFetchTime(Long.decode(PreferenceManager.getDefaultSharedPreferences(catfishService)
								.getString("status_receive_time", "0")));
					}
					catch (Exception e)
					{
						CatfishService.setCommentStatusFetchTime(0L);
					}
				}
				catfishService.getMessagesNow();
				break;
			}
			case GET_MESSAGES_NOW:
				// Unlike the status-comment case, this fetches without first loading the status
				// fetch time.
				catfishService.getMessagesNow();
			break;
			case DELETED_BY_FRIEND:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.DELETEBYFRD");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onDeletedByFriend(msg.getData().getString("friendpin"));
				break;
			}
			case DELIVERYSTATUS_UPDATED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.DELIVERYSTATUS_UPDATED");
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					// Only BCASTSENT carries a topic key; a missing key is passed as "".
					if ( msg.arg1 == CatfishRESTAPI$MessageDeliveryStatus.BCASTSENT.ordinal() )
					{
						Bundle bundle = msg.getData();
						clientCallback.onDeliveryStatusUpdate(msg.arg1, bundle.getString("topickey", ""));
					}
					else
						clientCallback.onDeliveryStatusUpdate(msg.arg1);
				}
				break;
			}
			case UPDATE_PROGRESS_UPLOAD_DOWNLOAD:
			{
				String[] progressInfo = (String[])msg.obj;
				// obj must be a String[3] of {key, progress, action tag}. Any other shape or a
				// null array drops the update. The progress element must parse as an int, or
				// parseInt throws NumberFormatException.
				if ( progressInfo != null && progressInfo.length == 3 )
				{
					String progressKey = progressInfo[0];
					int progress = Integer.parseInt(progressInfo[1]);
					String tagAction = progressInfo[2];
					if ( CatfishService.mClientCallBacks != null )
					{
						// This looks up the callback by the action tag carried in the progress
						// info, not by a fixed action string, so any registered tag can receive
						// progress.
						ICatfishClientInterface clientCallback = (ICatfishClientInterface)CatfishService.mClientCallBacks.get(tagAction);
						if ( clientCallback != null && !clientCallback.isFinish())
							clientCallback.onUpdateProgressDownloadNUpload(""+progressKey, progress, 1);
					}
				}
				break;
			}
			case HASFRIENDSTATUSUPDATE:
			case HASFRIENDNAMEUPDATE:
			case FRIEND_PROFILE_UPDATE:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_FRDPFI_UPDATE");
				ICatfishClientInterface mainViewCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_MAINVIEW_FRDPFI_UPDATE");
				Bundle data = msg.getData();
				// The main-view callback is notified before the profile callback. A missing
				// sequence defaults to 0 and a missing photo flag to false.
				if ( mainViewCallback != null && !mainViewCallback.isFinish())
				{
					mainViewCallback.onMainViewFriendProfileUpdate(data.getString("friendpin"),
							data.getString("friendname"), data.getString("friendstatus"),
							data.getLong("friendstatusseq", 0L), data.getBoolean("friendphoto", false));
				}
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					clientCallback.onFriendProfileUpdate(data.getString("friendpin"),
							data.getString("friendname"), data.getString("friendstatus"),
							data.getLong("friendstatusseq", 0L), data.getBoolean("friendphoto", false));
				}
				break;
			}
			case HASUSERACTIVITYUPDATE:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASUSERACTIVITYUPDATE");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onHasFriendUserActivityUpdate();
				break;
			}
			case UPLOAD_START_SENDING:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATFISH_ACTION_UPLOAD_START_SENDING");
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					Log.d(TAG,"Invoke Image file sending Notification callback");
					clientCallback.onUploadStartSending();
				}
				break;
			}
			case IMAGE_FILE_RECEIVED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_IMAGEFILE_RECEIVED");
				boolean notifyUser = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					notifyUser = !clientCallback.onImageFileReceived();
				
				if ( notifyUser )
				{
					int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
					CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
							catfishService.getString(resid), true);
				}
				break;
			}
			case VOICE_CHAT_RECEIVED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_VOICECHAT_RECEIVED");
				Bundle data = msg.getData();
				boolean notifyUser = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					notifyUser = !clientCallback.onVoiceChatReceived(data.getString("senderpin"));
				
				if ( notifyUser )
				{
					int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
					CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
							catfishService.getString(resid), true);
				}
				break;
			}
			case DATAFILE_RECEIVED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_DATAFILE_RECEIVED");
				Bundle data = msg.getData();
				boolean isConsumed = false;
				if ( clientCallback != null && !clientCallback.isFinish())
					isConsumed = clientCallback.onDataFileReceived(data.getString("senderpin"), data.getInt("type"));
				
				// the pool callback, when active, decides on its own
				ICatfishClientInterface poolCallback = catfishService.getCallBack("com.bradera.action.CATISFH_ACTION_POOL_DATAFILE_RECEIVED");
				// Runs after the first callback and overwrites its result, so the notification is
				// posted only if the pool callback, when live, also returns false.
				if ( poolCallback != null && !poolCallback.isFinish())
					isConsumed = poolCallback.onDataFileReceived(data.getString("senderpin"), data.getInt("type"));
				
				if ( !isConsumed )
				{
					int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
					CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.HASNEWMESSAGE", NotifManager.NEWMESSAGE_NOTIFICATION_ID, 
							catfishService.getString(resid), true);
				}
				Log.d(TAG,"DATAFILE_RECEIVED POOL unhadled");
				break;
			}
			case HASNEWOBJECTCOMMENT:
			{
				Log.d(TAG,"has new object comment client calback");
				// When a live callback takes the comment, the ringtone plays as well. With no live
				// callback, the event is only logged and dropped.
				String tagObjectComment = (String)msg.obj;
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWOBJECTCOMMENT");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					clientCallback.onHasObjectMessage(tagObjectComment);
					RingtonePlayer.play(catfishService);
				}
				else
					send = false;
				
				if ( !send )
					Log.e(TAG,"ignore");
				//clear
				msg.obj = null;
				break;
			}
			case HASNEWNICMESSAGE:
			{
				Log.d(TAG,"has new nic client calback");
				boolean isConsumed = false;
				
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWNICMESSAGE");
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					isConsumed = true;
					// The callback gets the NIC_MESSAGE type and the user's own PIN. No sound is
					// played here, unlike the official-message case.
					clientCallback.onHasNewNicMessage(CatfishRESTAPI$MessageType.NIC_MESSAGE.ordinal(),CatfishService.getUserPIN());
				}
				
				if ( !isConsumed )
				{
	    			Log.d(TAG,"notify user nic message with:"+CatfishService.mNM.getNicMsgNotificationJSON());
	    			// The notification is posted only when the pending NIC notification JSON is
	    			// non-null and non-empty; otherwise nothing audible happens.
	    			if ( CatfishService.mNM.getNicMsgNotificationJSON() != null && !CatfishService.mNM.getNicMsgNotificationJSON().isEmpty() )
	    			{
	    				RingtonePlayer.play(catfishService);
		    			int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
		    			// Notify user
					    CatfishService.mNM.compatNotifyNicMessage("com.bradera.action.HASNEWNICMESSAGE", 
					    		catfishService.getString(resid), true);
	    			}
				}
				break;
			}
			case HASOFFICIALMESSAGE:
			{
				Log.d(TAG,"has new official client calback");
				
				// Official messages share the HASNEWNICMESSAGE callback slot and the NIC_MESSAGE
				// type ordinal with NIC messages.
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASNEWNICMESSAGE");
				String postInfo = (String)msg.obj;
				Log.d(TAG,"notify new official msg:"+postInfo);
				boolean isConsumed = false;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					isConsumed = true;
					clientCallback.onHasOfficialMessage(CatfishRESTAPI$MessageType.NIC_MESSAGE.ordinal(),postInfo);
					RingtonePlayer.play(catfishService);
				}
				
				if ( !isConsumed )
				{
	    			int resid = catfishService.getResources().getIdentifier("newmessageticker", "string", "com.bradera");
	    			// Notify user
				    CatfishService.mNM.compatNewNotifyOfficialMessage(postInfo,"com.bradera.action.HASNEWNICMESSAGE", 
				    		catfishService.getString(resid), true);
				}
				//clear
				msg.obj = null;
				break;
			}
			case NICMSGRECIPIENTNAMEREADY:
			{
				Log.e(TAG,"has nic msg recipient name ready client calback");
				Cursor result = (Cursor)msg.obj;
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NICMSGRECIPIENTNAMEREADY");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onDatabaseResponse("com.bradera.db.NIC_MESAGE", result, 0);
				else
					send = false;
				
				// The cursor is closed only when no live callback took it, so each cursor is
				// released exactly once on either path.
				if ( !send && result != null )
				{
					//if not sent , clean up
					result.close();
				}
				//clean up the result
				msg.obj = null;
				break;
			}
			case BLACKLIST_NIC_NAME_READY:
			{
				Log.e(TAG,"has  recipient name ready client calback");
				Cursor result = (Cursor)msg.obj;
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.BLACKLISTNICNAMEREADY");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					Log.d(TAG,"client interface tag action getcallback: "+clientCallback.getTagAction());
					// The cursor is not passed to the callback here; the callback is only told
					// that names are ready.
					clientCallback.onBlacklistNameReady();
				}
				else
					send = false;
				
				if ( !send && result != null )
				{
					//if not sent , clean up
					result.close();
				}
				//clean up the result
				msg.obj = null;
				break;
			}
			case UPDATES_INCOMING:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASUPDATES");
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					Bundle bundle = msg.getData();
					String link   = bundle.getString("updateKey");
					clientCallback.onUpdatesIncoming(bundle.getInt("updateType"),link);
				}
				break;
			}
			case ONTYPING_DONE_SIGNAL:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASONTYPINGSIGNAL");
				Log.d(TAG,"ONTYPING_DONE_SIGNAL");
				
				String friendpin = (String)msg.obj;
				// A null pin drops the signal before the typing list is touched.
				if ( friendpin == null )
				{
					Log.e(TAG,"ONTYPING_DONE_SIGNAL has NULL friendpin");
					break;
				}
				
				// Removes the pin so the typing list tracks only friends still typing.
				if( CatfishService.mFriendOnTypingList.contains(friendpin))
					CatfishService.mFriendOnTypingList.remove(friendpin);
				
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
						clientCallback.onFriendIsTyping(friendpin, false);
					else
						Log.d(TAG,"ONTYPING_DONE_SIGNAL: UNHANDLED");
				}
				else
					Log.e(TAG,"ONTYPING_DONE_SIGNAL: UNHANDLED");
				break;
			}
			case ONTYPING_SIGNAL:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASONTYPINGSIGNAL");
				Log.d(TAG,"ONTYPING_SIGNAL");
				
				String friendpin = (String)msg.obj;
				if ( friendpin == null )
				{
					Log.e(TAG,"ONTYPING_SIGNAL has NULL friendpin");
					break;
				}
				
				//update and also schedule next timer
				if( !CatfishService.mFriendOnTypingList.contains(friendpin))
				{
					CatfishService.mFriendOnTypingList.add(friendpin);
					catfishService.shortRecurrentTimer();
				}
				
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
						clientCallback.onFriendIsTyping(friendpin, true);
					else
						Log.d(TAG,"ONTYPING_SIGNAL: UNHANDLED");
				}
				else
					Log.e(TAG,"ONTYPING_SIGNAL: UNHANDLED");
				break;
			}
			case SENDING_ONTYPING_DONE_SIGNAL:
			case SENDING_ONTYPING_SIGNAL:
			{
				UserOnTypingExecutor executor = (UserOnTypingExecutor)msg.obj;
				// The typing executor is posted to the service handler rather than run here on the
				// dispatcher.
				catfishService.postToServiceHandler(executor,1);
				break;
			}
			case NEW_TOPIC_RECEIVE:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWTOPICRECEIVE");
				Cursor result = (Cursor)msg.obj;
				
				Log.d(TAG,"---NEW_TOPIC_RECEIVE: New Topic diterima ----");
				boolean send = true;
				if ( clientCallback != null )
				{
					Log.d(TAG,"---NEW_TOPIC_RECEIVE: Client Interface FOUND ----");
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"---NEW_TOPIC_RECEIVE: Invoke onDatabaseResponse ----");
						// The callback receives the cursor wrapped by transfromDBCursor, and
						// ownership passes with it. The raw cursor is closed below only when not
						// delivered.
						clientCallback.onDatabaseResponse("com.bradera.pool.db.TOPIC", 
								clientCallback.transfromDBCursor(CatfishUIBinder$DatabaseRequestOP.GET_ALL_TOPICS, result, 0), 
							0);
						clientCallback.onNewGroupInvitation();
					}
					else
					{
						send = false;
					}
				}
				else
					send = false;
				
				if ( !send )
				{
					if ( result != null )
					{
						//if not sent , clean up
						Log.d(TAG,"cursor:"+result.getCount());
						if ( result != null )
							result.close();
					}
		    		// With no live callback, a pool invitation notification is posted with the
		    		// pending invitation count. For example, 2 invitations give "2 " +
		    		// new_group_inv + plural, and 1 gives "1 " + new_group_inv.
		    		int friendsReqSize = CatfishService.mNM.getGroupInvitationList().size();
	    			String friendRequest_str = "new_group_inv";
	    			int friendReq = catfishService.getResources().getIdentifier(friendRequest_str, "string", "com.bradera");
	    			int res_plural = catfishService.getResources().getIdentifier("plural", "string", "com.bradera");
	    			int res_reqTitle = catfishService.getResources().getIdentifier("group_inv_title", "string", "com.bradera");
	    			
	    			String notifText = "";
		    		if( friendsReqSize > 1)
		    		{
		    			notifText = friendsReqSize+" "+catfishService.getString(friendReq)+catfishService.getString(res_plural);
		    		}
		    		else
		    		{
		    			notifText = friendsReqSize+" "+catfishService.getString(friendReq);
		    		}
		    		String notifTitle = catfishService.getString(res_reqTitle);
		    		// Notify user
		    		int res_newfriendreq_ticker = catfishService.getResources().getIdentifier("new_conference_notif", "string", "com.bradera");
				    CatfishService.mNM.notifyUserNowV2("com.bradera.action.NEWTOPICRECEIVE", 
				    		NotifManager.POOL_INVITATION_NOTIFICATION_ID, 
				    		catfishService.getString(res_newfriendreq_ticker), notifTitle, notifText, true, true);
				}
				//clean up the result
				msg.obj = null;
				break;
			}
			case NEW_TOPIC_MSGUPDATED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWTOPICRECEIVE");
				Cursor result = (Cursor)msg.obj;
				
				Log.d(TAG,"--- NEW TOPIC MESSAGE UPDATED----");
				boolean send = true;
				if ( clientCallback != null )
				{
					Log.d(TAG,"---NEW TOPIC MESSAGE UPDATED: Client Interface FOUND ----");
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"---NEW TOPIC MESSAGE UPDATED: Invoke onDatabaseResponse ----");
						clientCallback.onDatabaseResponse("com.bradera.pool.db.TOPIC", 
								clientCallback.transfromDBCursor(CatfishUIBinder$DatabaseRequestOP.GET_ALL_TOPICS, result, 0), 
							0);
					}
					else
						send = false;
				}
				else
					send = false;
				
				if ( !send )
				{
					//if not sent , clean up
					if ( result != null )
						result.close();
				}
				break;
			}
			case NEW_POOL_MESSAGE_RECEIVE:
			{
				Bundle bundle = msg.getData();
				if (bundle == null )
					break;
				
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWMESSAGEPOOLRECEIVE");
				
				boolean send = true;
				// Mute only silences sound. When a callback is live, the ringtone is skipped; with
				// no live callback, the notification is posted without sound.
				boolean isMute = bundle.getBoolean("mute",false);
				
				String topickey = bundle.getString("topickey");
				// A missing topic key drops the whole signal, with no callback and no
				// notification.
				if ( topickey == null )
					break;
				
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					clientCallback.onHasNewPoolDiscuss(topickey);
					if ( !isMute )
						RingtonePlayer.playPool(catfishService.getApplicationContext());
				}
				else
					send = false;
				
				if ( !send )
				{
					int res_pool = catfishService.getResources().getIdentifier("new_conference_msg_notif", "string", "com.bradera");
					CatfishService.mNM.compatNotifyUserNowV2("com.bradera.action.NEWMESSAGEPOOLRECEIVE", 
							NotifManager.POOL_NEWMESSAGE_NOTIFICATION_ID,
							catfishService.getString(res_pool),!isMute);
				}
				break;
			}
			case RESPONSE_POOL_MESSAGE_RECEIVE:
			{
				Bundle bundle = msg.getData();
				if (bundle == null )
					break;
				
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.RESPONSEPOOLMESSAGERECEIVE");
				
				boolean isMute = bundle.getBoolean("mute",false);
				
				String topickey = bundle.getString("topickey");
				if ( topickey == null )
					break;
				
				Log.d(TAG,"--- MESSAGE IN GROUP UPDATED----");
				
				// There is no background fallback here; without a live callback the update is
				// dropped.
				if ( clientCallback != null )
				{
					Log.d(TAG,"---MESSAGE IN GROUP UPDATED: Client Interface FOUND ----");
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"---MESSAGE IN GROUP UPDATED: Invoke onDatabaseResponse ----");
						clientCallback.onHasPoolDiscusUpdate();
						
						if ( !isMute )
							RingtonePlayer.playPool(catfishService.getApplicationContext());
					}
				}
				break;
			}
			case POOL_TOPIC_DELETED:
			{
				// obj must be a String[] with at least two elements. Element 0 is also handed to
				// the delete executor run on the db thread. The notification and the delete are
				// queued before any callback runs.
				CatfishService.mNM.notifPoolTopicDeleted(((String[])msg.obj)[0], ((String[])msg.obj)[1]);
				
				CUIDBSetDeleteExecutor kewl = new CUIDBSetDeleteExecutor(null,((String[])msg.obj)[0]);
				catfishService.postRunnableToDbThread(kewl);
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASGROUP_DELETE");
				
				Bundle data = msg.getData();
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					clientCallback.onVoiceChatReceived(data.getString("senderpin"));
				}
				
				break;
			}
			case TOPIC_MEMBER_UPDATED:
			{
				String sender = (String)msg.obj;
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.TOPICMEMBERUPDATED");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onTopicMemberUpdated(sender);
				//clean up the result
				msg.obj = null;
				break;
			}
			case HAS_TOPIC_NEED_TO_NOTIF:
			{
				// obj must be a String[] with at least three elements.
				CatfishService.mNM.hotifHasTopic(((String[])msg.obj)[0], ((String[])msg.obj)[1], ((String[])msg.obj)[2]);
				
				break;
			}
			case HASCOMMENT_ONSTATUS:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASCOMMENT_ONSTATUS");
				boolean send = false;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					send = clientCallback.onHasCommentOnStatus();
					Log.d(TAG,"HAS COMMENT ON STATUS HANDLED");
				}
				
				// Runs when no live callback handled the comment. Vibration and screen dimming
				// each depend on their own preference, default off.
				if ( !send )
				{
					//play ringtone here
					CatfishPreferences prefs = CatfishService.getCatfishPreferences();
					if ( prefs.getBoolean("enable_status_vibrate", false) )
					{
						CatfishService.mNM.vibrateNotif();
					}
					
					if ( prefs.getBoolean("enable_dim_status", false) )
					{
						catfishService.dimScreenOn();
					}
					else
					{
						// release() on an unheld reference-counted wake lock throws, so it is
						// released only when held.
						if ( CatfishService.mDimScreenOnWakeLock.isHeld() )
							CatfishService.mDimScreenOnWakeLock.release();
					}
					
					// commit() writes synchronously, so the flag is stored before the ringtone
					// starts.
					prefs.edit().putBoolean("has_statuscomment", true).commit();
						
					Log.d(TAG,"HAS COMMENT ON STATUS HANDLED: PLAY RINGTONE");
					RingtonePlayer.playMyStatus(catfishService.getApplicationContext());
				}
				break;
			}
			case HASRESPONSE_ONCOMENT:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASRESPONSE_ONCOMENT");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onHasResponseOnStatus();
				
				break;
			}
			case HASRESPONSENETRAL_ONCOMENT:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.HASRESPONSENETRAL_ONCOMENT");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onHasResponseNetralOnStatus();
				
				break;
			}
			
			case HASBCASTRESPONSE:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.CATFISH_ACTION_BCASTRESPONSE");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onBCASTResponse();
				
				break;
			}
			case HASCONTACTTOSYNC:
			{
				Log.d(TAG,"~~~ HAS_PHONE_CONTACT_TO_SYNC ~~~");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.SYNCFROMCONTACT");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onSignalHasContactToSync();
				break;
			}
			case HAS_SUGGESTION_CONTACT:
			{
				Log.d(TAG,"~~~ HAS_SUGGESTION_CONTACT ~~~");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.SUGGESTIONCONTACT");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onSignalHasSuggestionContact();
				break;
			}
			case HAS_DECLINE_INVITATION:
			{
				Log.d(TAG,"~~~ HAS_DECLINE_INVITATION ~~~");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.INVITATION_DECLINE");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onInvitationDecline((String)msg.obj);
				break;
			}
			case TOAST_SIGNAL:
			{
				String toastMsg = (String)msg.obj;
				Toast.makeText(catfishService, toastMsg, Toast.LENGTH_SHORT).show();
				break;
			}
			case REGISTERDEVICEID:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.REGISTERDEVICEID");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onRegisterDeviceId();
				break;
			}
			case DEVICEIDREGISTERED:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.DEVICEIDREGISTERED");
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onDeviceIdNPinRegistered((Boolean)msg.obj);
				break;
			}
			case RESTOREFROMSERVER:
			{
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.RESTOREFROMSERVER");
				String restoreData = (String)msg.obj;
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onRestoreFromServer(restoreData);
				break;
			}
			case SERVER_MESSAGE_RECEIVED:
			{
				Cursor result = (Cursor)msg.obj;
				
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.NEWSERVERMESSAGERECEIVED");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onDatabaseResponse("com.bradera.pool.db.SERVER_MESSAGE", result, 0);
				else
					send = false;
				
				if ( !send )
				{
					//if not sent , clean up
					if ( result != null )
						result.close();
				}
				//clean up the result
				msg.obj = null;
				break;
			}
			case FIZZLINKUPLOAD_SIGNAL:
			{
				Log.e(TAG,"has fizzlink client calback");
				Cursor result = (Cursor)msg.obj;
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.FIZZLINKUPLOAD");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onDatabaseResponse("com.bradera.db.FIZZLINK_UPLOAD", result, 0);
				else
					send = false;
				
				if ( !send )
				{
					if ( result != null )
					{
						//if not sent , clean up
						result.close();
					}
					
					Log.e(TAG,"fizzlink update not handled");
				}
				//clean up the result
				msg.obj = null;
				break;
			}
			case FIZZLINKDOWNLOAD_SIGNAL:
			{
				Log.e(TAG,"has fizzlink client calback");
				Cursor result = (Cursor)msg.obj;
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.FIZZLINKDOWNLOAD");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
					clientCallback.onDatabaseResponse("com.bradera.db.FIZZLINK_DOWNLOAD", result, 0);
				else
					send = false;
				
				if ( !send )
				{
					if ( result != null )
					{
						//if not sent , clean up
						result.close();
					}
					Log.e(TAG,"fizzlink update not handled");
				}
				//clean up the result
				msg.obj = null;
				break;
			}
			case INCOMING_VOICE_CALL:
			{
				Bundle bundle = msg.getData();

				String uri     = bundle.getString("sessuri");
				String name    = bundle.getString("sendername");
				String nic    = bundle.getString("sendernic");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.INCOMING_VOICE_CALL");
				boolean send = true;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					Log.d(TAG,"signal INCOMING_VOICE_CALL:"+uri);
					// The callback takes (nic, name, uri) but launchActivityCall takes (uri, name,
					// nic); keep the argument orders distinct when editing either.
					send = clientCallback.onIncomingVoiceCall(nic, name,uri);
				}
				else
					send = false;
				
				// With no live callback, or one that returns false, the call screen is launched
				// directly from the service.
				if ( !send )
				{
					Log.d(TAG,"INCOMING_VOICE_CALL: UNHANDLED (Background):"+uri);
					catfishService.launchActivityCall(uri, name,nic);
				}
				break;
			}
			case UPDATE_CALL_STATE:
			{
				Bundle bundle = msg.getData();

				String sendernic    = bundle.getString("sendernic");
				int state = bundle.getInt("call_state");
				Log.d(TAG,"UPDATE_CALL_STATE");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UPDATE_CALL_STATE");
				boolean send = false;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					Log.d(TAG,"signal UPDATE_CALL_STATE:"+sendernic);
					send = clientCallback.onUpdateCallState(sendernic, state);
				}
				else
					send = false;
				
				// Unhandled call-state updates are only logged; there is no fallback.
				if ( !send )
				{
					Log.d(TAG,"UPDATE_CALL_STATE: UNHANDLED (Background):"+sendernic);
				}
				break;
			}
			case HANG_DONE_CALL:
			{
				Bundle bundle = msg.getData();

				String sendernic    = bundle.getString("sendernic");
				int action = bundle.getInt("action_type");
				// Sent as a broadcast rather than through a callback, so any receiver registered
				// for this action gets it. A missing action_type is sent as 0.
				Intent dbResponse 	= new Intent("com.bradera.intents.action.HANG_DONE_CALL");
				dbResponse.putExtra("sendernic", sendernic);
				dbResponse.putExtra("action_type"  ,action);
				catfishService.sendBroadcast(dbResponse);
				break;
			}
			case PHONE_CALL_EVENT:
			{
				Bundle bundle = msg.getData();

				String number    = bundle.getString("number");
				int state = bundle.getInt("state");
				Log.d(TAG,"PHONE_CALL_EVENT");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.PHONE_CALL_LISTENER");
				boolean send = false;
				if ( clientCallback != null && !clientCallback.isFinish())
				{
					Log.d(TAG,"signal PHONE_CALL_EVENT:"+state+" "+number);
					send = clientCallback.onPhoneCallStateChanged(state, number);
				}
				else
					send = false;
				
				// Unhandled phone-call events are only logged; there is no fallback.
				if ( !send )
				{
					Log.d(TAG,"PHONE_CALL_EVENT: UNHANDLED (Background):"+state+" "+number);
				}
				break;
			}
			case RESTORE_DATA_PROGRESS:
			{
				// The registration signals below all share the UIREGISTRATION callback slot. A
				// finished callback is skipped without logging; only a missing one is logged.
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
					{
						Bundle bundle = msg.getData();

						boolean flag	  		    = bundle.getBoolean("flag");
						int progress	  		    = bundle.getInt("progress");
						Log.d(TAG,"signal Restore Progress:"+flag+" "+progress);
						clientCallback.onRestoreDataProgress(progress,flag);
					}
				}
				else
				{
					Log.d(TAG,"RESTORE_DATA_PROGRESS: UNHANDLED");
				}
				break;
			}
			case UI_REGISTER_ERROR:
			{
				Log.d(TAG,"UI_REGISTER_ERROR");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"signal onRegistrationError");
						clientCallback.onSignalRegistrationError();
					}
				}
				else
				{
					Log.d(TAG,"UI_REGISTER_ERROR: UNHANDLED");
				}
				break;
			}
			case UI_REGISTER_COMPLETE:
			{
				Log.d(TAG,"UI_REGISTER_COMPLETE");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"signal onRegistrationComplete");
						clientCallback.onSignalRegistrationComplete();
					}
				}
				else
				{
					Log.d(TAG,"UI_REGISTER_COMPLETE: UNHANDLED");
				}
				break;
			}
			case UI_TO_LOGIN:
			{
				Log.d(TAG,"UI_TO_LOGIN");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"signal onUserNeedToLogin");
						clientCallback.onSignalUserNeedToLogin();
					}
				}
				else
				{
					Log.d(TAG,"UI_TO_LOGIN: UNHANDLED");
				}
				break;
			}
			
			case UI_TO_UPGRADE:
			{
				Log.d(TAG,"UI_TO_UPGRADE");
				ICatfishClientInterface clientCallback = catfishService.getCallBack("com.bradera.action.UIREGISTRATION");
				if ( clientCallback != null )
				{
					if ( !clientCallback.isFinish())
					{
						Log.d(TAG,"signal onUserNeedToRegister");
						clientCallback.onSignalUserNeedToUpgrade((String)msg.obj);
					}
				}
				else
				{
					Log.d(TAG,"UI_TO_UPGRADE: UNHANDLED");
				}
				break;
			}
			// Signals without a case are ignored.
			default:
				break;
		}
	}
}
