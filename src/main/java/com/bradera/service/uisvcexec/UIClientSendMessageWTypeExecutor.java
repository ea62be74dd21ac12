/*
 * Variant of the message sender that routes sticker messages to a separate REST call and sends
 * every other type exactly as the base executor does. For a sticker, mMessage.message holds a JSON
 * object whose "sendid" and "message" strings are pulled out and passed as separate arguments.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UIClientSendMessageWTypeExecutor extends UIClientSendMessageExecutor 
{
	public final static String TAG = "UIClientSendMessageWTypeExecutor";
	
	public UIClientSendMessageWTypeExecutor(ICatfishUIBinder theBinder, CatfishService service, String svr, ICatfishClientInterface ifclient, CatfishMessageObject message)
	{
		super(theBinder, service, svr, ifclient, message);	
	}
	
	@Override
	protected CatfishRESTAPI.CatfishResult proceedSendMessage()
	{
		Log.d(TAG, "proceedSendMessage UIClientSendMessageWTypeExecutor = " + mMessage.messagetype);

		// Only STIKER_MESSAGE takes this path, and the subtype field is not sent for it.
		if (mMessage.messagetype == CatfishRESTAPI.MessageType.STIKER_MESSAGE)
		{
			Log.d(TAG, "jdoe investigate Masuk sticker = " + mMessage.message);
			String sendid =null;
			String message = null;
			// If the text is not valid JSON or lacks a key, the exception is printed and whatever
			// is still null is passed to sendMessageSticker; for example, a missing "message" key
			// leaves sendid set and message null.
			try
			{
		        JSONObject stickerMessage = new JSONObject(mMessage.message);
		        sendid = stickerMessage.getString("sendid");
		        message = stickerMessage.getString("message");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return catfishRestAPI.sendMessageSticker(mSvr, mMessage.userpin, mMessage.recipient,
														mMessage.messagetype.ordinal(), message,
														mMessage.sequence,sendid);
		}

		// Same request as UIClientSendMessageExecutor.proceedSendMessage.
		return catfishRestAPI.sendMessage(	mSvr, mMessage.userpin, mMessage.recipient,
											mMessage.messagetype.ordinal(), mMessage.subtype,
											mMessage.message, mMessage.sequence);
	}
}
