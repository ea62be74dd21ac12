package com.bradera.service;

import com.bradera.util.Log;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class CatfishRESTAPI {
	/**
	 * Parses a nic/user-name reply. Code 0 or 1 inside "success" counts as success. Any other code
	 * gives SOMEERROR with the code in dataType, and a "success" without "code" gives SOMEERROR
	 * with dataType unset. A body with no "success" also gives SOMEERROR. Any exception shuts the
	 * connection manager and gives FAILURE.
	 */
	private CatfishResult parsingNicUserNameResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			
			// the body carries the session, so it is not written to the log
			Log.e("CatfishRESTAPI","Messages Nic User name received");
	    	JSONObject messages = new JSONObject(messagesString); 								//got the objects
	    	
			// got the return json
	        int responsCode;
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		boolean success_registerFriend = false;
	    		// responsCode is reset to 0 here only for the log line below. Without a "code" key
	    		// success_registerFriend stays false, so a missing code counts as an error, not as
	    		// code 0.
	    		responsCode=0;
	    		if( success.has("code"))
	    		{
	    			responsCode = success.getInt("code");
	    			if(responsCode ==0 || responsCode == 1)
	    			{
	    				success_registerFriend = true;  
	    			}
	    		}
		        Log.d("CatfishRESTAPI", "Code is:"+responsCode);
	    		if(!success_registerFriend)
	    		{
		        	CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		        	if(success.has("code"))
		        	{
		        		result.dataType = success.getInt("code");
		        		Log.d("CatfishRESTAPI", "error ambil code:"+result.dataType);
		        	}
		        	return result;
	        	}
	    		
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		if( success.has("session"))
		        {
		        	result.session = success.getString("session");
		        }
		        if( success.has("username"))
		        {
		        	result.username = success.getString("username");
		        }    
		        
		        if( success.has("nic"))
		        {
		        	result.userpin = success.getString("nic");
		        } 
		        // When both "nic" and "friendnic" are present, "friendnic" is read last and wins
		        // in userpin.
		        if( success.has("friendnic"))
		        {
		        	result.userpin = success.getString("friendnic");
		        } 
		        if( success.has("type"))
		        {
		        	result.dataType = success.getInt("type");
		        }     
	        	// Order matters: "code" is read after "type" and replaces dataType. This path is
	        	// reached only when code is present, so dataType here always ends as 0 or 1.
	        	if( success.has("code"))
	        	{
	        		result.dataType = success.getInt("code");
	        		Log.d("CatfishRESTAPI", "success: ambil code:"+result.dataType);
	        	}
		        return result;
	    	}
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
		
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	}

	/**
	 * Parses a peer-to-peer reply. "success" is checked first, then "p2pchannelinfo", then
	 * "p2pwaitblock", and the first key present decides. Any other body gives SOMEERROR. Every
	 * channel-info and wait-block field is required: a missing one throws, and the catch shuts the
	 * connection manager and returns FAILURE.
	 */
	private CatfishResult parsingP2PResponse(HttpResponse response)
	{
		String messagesString;
		JSONObject messages;
		HttpEntity entity;
		
		try
		{
			
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			messages = new JSONObject(messagesString);
			if (entity != null) 
				entity.consumeContent();
	    	
			Log.d("CatfishRESTAPI","Messages:"+messages.toString());
	    	// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		return result;    		
		        
	    	}
	    	else if(messages.has("p2pchannelinfo"))
	    	{
	    		JSONObject p2pchannelinfo = messages.getJSONObject("p2pchannelinfo");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
		        result.p2p_senderpin = p2pchannelinfo.getString("sender");
		        result.p2p_datasize = p2pchannelinfo.getInt("datasize");
		        result.p2p_channelid = p2pchannelinfo.getLong("channelid");
		        result.p2p_timestamp = p2pchannelinfo.getLong("timestamp");
		        result.p2p_dataname = p2pchannelinfo.getString("dataname");
		        result.p2p_binarystream_type = p2pchannelinfo.getInt("binarystream_type");
		        return result;
	    	}
	    	else if(messages.has("p2pwaitblock"))
	    	{
	    		JSONObject p2pwaitblock = messages.getJSONObject("p2pwaitblock");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);	
		        result.bytestart = p2pwaitblock.getInt("bytestart");
		        // The result fields differ from the JSON keys: "lastbytestored" goes to byteend
		        // and "lastbyteread" to byteread.
		        result.byteend = p2pwaitblock.getInt("lastbytestored");
		        result.byteread = p2pwaitblock.getInt("lastbyteread");
		        result.chunksize = 0;
		        return result;
	    	}
	    	else
	    	{
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	    		return result;
	    	}
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
    /**
     * Parses a photo-chunk upload reply. Only "success" yields SUCCESS, and all four size fields
     * are then required. "error" and "exception" return SOMEERROR without shutting the connection
     * manager. A body with none of these keys, or any exception, shuts it down and returns
     * FAILURE.
     */
    private CatfishResult parsingPhotoChunkPostResponse(HttpResponse response)
	{
		String messagesString;
		JSONObject messages;
		HttpEntity entity;
		
		try
		{
			
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			messages = new JSONObject(messagesString);
			if (entity != null) 
				entity.consumeContent();
	    	
			Log.d("CatfishRESTAPI","Chunk Response:"+messages.toString());
	    	// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		result.chunksize = success.getInt("chunksize");
		        result.photosize = success.getInt("photosize");
		        result.bytestart = success.getInt("bytestart");
		        result.byteend = success.getInt("byteend");
	    		return result;    		
		        
	    	}
	    	else if(messages.has("error"))
	    	{	    		
	    		Log.d("CatfishRESTAPI","Server Error");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	    		return result;
	    	}
	    	else if(messages.has("exception"))
	    	{	    		
	    		Log.d("CatfishRESTAPI","Server Exception");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
	    		return result;
	    	}
		}
		catch (Exception exception)
	    {
			// There is no return here, so a parse failure continues to the shared shutdown and
			// FAILURE below.
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());	
	    }
		
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}

    /**
     * Parses PIN-manager replies. The "context" string inside "success" decides which fields are
     * copied. An unknown context still returns SUCCESS with no fields set, and a missing "context"
     * throws and becomes FAILURE. Every non-success outcome shuts the connection manager before
     * returning; the success path does not.
     */
    private CatfishResult parsingPinManagerResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			JSONObject messages = new JSONObject(messagesString); 								//got the objects
			
	    	if(messages.has("success"))
	    	{
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				JSONObject success = messages.getJSONObject("success");
	    		if(success.getString("context").compareTo("pinmanregister")==0)
				{
					result.longpin = success.getString("longpin");
				}// for pin generator
				else if(success.getString("context").compareTo("pingen")==0)
				{
					result.userpin = success.getString("pin10d");
				}// for get pin info
				else if(success.getString("context").compareTo("pinmangetpinfromdev")==0)
				{
					result.userpin = success.getString("userpin");
					result.longpin = success.getString("userlongpin");
				}// for change user key
				else if(success.getString("context").compareTo("pinmanchangeuserkey")==0)
				{
					result.longpin = success.getString("longpin");
				}
				else if(success.getString("context").compareTo("pinmangetdevmessage")==0)
				{
					// Only an ACCOUNT message is added, matched by enum ordinal, so reordering
					// MessageType changes which number matches. Any other type still returns
					// SUCCESS with no message.
					if(success.getInt("messagetype") == MessageType.ACCOUNT.ordinal())
					{
						CatfishMessageObject catfishMessageObject = new CatfishMessageObject();
						catfishMessageObject.userpin = success.getString("userpin");
						catfishMessageObject.userkey = success.getString("userkey");
						catfishMessageObject.longpin = success.getString("userlongpin");
						catfishMessageObject.messagetype = MessageType.ACCOUNT;
						result.addMessage(catfishMessageObject);
					}					
				}
				return result;
	    	}
	    	else if(messages.has("notfound"))
			{
	    		shutdownConnectionManager();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				// An "error" without "code" throws and ends as FAILURE. Codes other than 87 and 74
				// fall through to SOMEERROR.
				if(errors.getInt("code")==87)// untuk device id sudah terdaftar	
				{
					shutdownConnectionManager();
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_DEVICEID_ALREADYREGISTERED);
				}
				else if(errors.getInt("code")==74)// pin sudah tersedia
				{
					shutdownConnectionManager();
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_PIN_ALLREADYEXISTS);
				}
			}
			else if(messages.has("exception"))
			{
	        	shutdownConnectionManager();
	        	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
			}
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}

    /**
     * Parses object-repository info. Size, objname and mimetype are each optional, and a missing
     * key leaves that field at its default. Outside the catch, no outcome here shuts the
     * connection manager.
     */
    private CatfishResult parsingRepoInfoResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			JSONObject messages = new JSONObject(messagesString); 								//got the objects
			
			// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		if(success.has("size"))
	    		{
			        result.datasize = success.getInt("size");
	    		}
	    		if(success.has("objname"))
	    		{
		    		result.obyek_name = success.getString("objname");
	    		}
	    		if(success.has("mimetype"))
	    		{
		    		result.mime_type = success.getString("mimetype");
	    		}
	    		
	    		return result;
	    		
	    	}
	    	else if(messages.has("notfound"))
			{
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				if(!errors.has("code"))
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
				}
				// Error code 9 maps to NOTFOUND, the same as a top-level "notfound". Any other
				// code gives SOMEERROR.
				if(errors.getInt("code") == 9)// user not found
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
				}
			}
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
	   /**
	    * Parses a user profile. "pin", "userstatusseq", "photo", "size" and "currsize" are
	    * required, and a missing one throws and becomes FAILURE. A missing "name" or "status"
	    * becomes a single space rather than null.
	    */
	   private CatfishResult parsingProfileInfoResponse(HttpResponse response)
		{
			String messagesString;
			HttpEntity entity;
			try
			{
				entity = response.getEntity();
				String subject = convertResponsebodyToString(entity.getContent());
				messagesString = subject;
				if (entity != null) {
					entity.consumeContent();
				}

				Log.d("CatfishRESTAPI","Messages ProfileInfoResponse:"+messagesString);
		    	JSONObject messages = new JSONObject(messagesString); 								//got the objects
                // got the return json
		    	if(messages.has("userprofile"))
		    	{
		    		JSONObject userprofile = messages.getJSONObject("userprofile");
		    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
		    		result.userpin = userprofile.getString("pin");
		    		
		    		if(userprofile.has("name"))
		    		{
		    			result.username = userprofile.getString("name");
		    		}
		    		else
		    		{
		    			result.username = " ";
		    		}
		    		
		    		if(userprofile.has("status"))
		    		{
		    			result.userstatus = userprofile.getString("status");
		    		}
		    		else
		    		{
		    			result.userstatus = " ";
		    		}
		    		result.object_sequence = userprofile.getLong("userstatusseq");
		    		result.photoavailable = false;
		    		// "photo" is compared twice. A value other than "available" or "incomplete"
		    		// leaves both flags false, and the two can never both be true.
		    		if(userprofile.getString("photo").compareTo("available")==0)
		    		{
		    			result.photoavailable = true;
		    		}
		    		result.photoincomplete = false;
		    		if(userprofile.getString("photo").compareTo("incomplete")==0)
		    		{
		    			result.photoincomplete = true;
		    		}
			        result.photosize = userprofile.getInt("size");
			        result.photocurrentsize = userprofile.getInt("currsize");
			        
			        return result;
		    	}
		    	else if(messages.has("notfound"))
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
				}				
				else if(messages.has("error"))
				{
					// parsing error code
					JSONObject errors = messages.getJSONObject("error");
					if(!errors.has("code"))
					{
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
					if(errors.getInt("code") == 9)// user not found
					{
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
					}
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
			catch (Exception exception)
		    {
				Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
				shutdownConnectionManager();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
		    }
		}
    /**
     * Only the presence of "success" matters here; its contents are never read.
     */
    private CatfishResult parsingRegisterPhoneResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			Log.e("CatfishRESTAPI","Messages REGISTER PHONE:"+messagesString);
	    	JSONObject messages = new JSONObject(messagesString); 								//got the objects
	    	
			// got the return json
	    	if(messages.has("success"))
	    	{
				CatfishResult test=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				return test;
	    	}
	    	else if(messages.has("notfound"))
			{
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				if(!errors.has("code"))
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
				}
				if(errors.getInt("code") == 9)// user not found
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
				}
			}
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
    /**
     * General reply parser. The "success" fields are all optional. "friendlistinfo" requires both
     * userpin and timestamp. Error codes 65, 69 and 70 map to topic-specific statuses. Everything
     * else gives SOMEERROR, and an exception shuts the connection manager and gives FAILURE.
     */
    private CatfishResult parsingResponse(HttpResponse response)
	{
		String messagesString;
		HttpEntity entity;
		Log.d("CatfishRESTAPI","faruk investigate MASUK PARSING RESPONSE");   
		
		try
		{
			entity = response.getEntity();
			String subject = convertResponsebodyToString(entity.getContent());
			messagesString = subject;
			if (entity != null) 
				entity.consumeContent();
			
			// the body may carry session data, so it is not written to the log
			Log.d("CatfishRESTAPI","Messages received");
			Log.d("CatfishRESTAPI","faruk Messages received");
			JSONObject messages = new JSONObject(messagesString); 								//got the objects
			
			// got the return json
	    	if(messages.has("success"))
	    	{
	    		JSONObject success = messages.getJSONObject("success");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
	    		
	    		if( success.has("timestamp"))
	    		{
			        result.timestamp = success.getLong("timestamp");
	    		}
	    		
	    		String ownerpin=null;
	    		if( success.has("objectowner"))
	    		{
			        ownerpin = success.getString("objectowner");
	    		}
	    		long object_sequence=0;
	    		if( success.has("objsequence"))
	    		{
	    			object_sequence = success.getLong("objsequence");
	    		}
	    		// sequenceid falls back to objsequence, and both default to 0. For example
	    		// {"objsequence":7} gives 7, and adding "sequence":9 gives 9.
	    		long sequenceid=object_sequence;
	    		if( success.has("sequence"))
	    		{
	    			sequenceid = success.getLong("sequence");
	    		}
	    		
	    		// A "message" both becomes a message object carrying sequenceid and owner, and is
	    		// copied to result.message below.
	    		if( success.has("message"))
	    		{
			        CatfishMessageObject messageInfo= CatfishMessageObject.obtain(null,null,success.getString("message"),0,0,0,sequenceid,ownerpin,0,0);
			        result.addMessage(messageInfo);
	    		}
	    		if( success.has("code"))
	    		{
			        result.code = success.getInt("code");
	    		} 
	    		if( success.has("message"))
	    		{
			        result.message = success.getString("message");
	    		} 
	    		if( success.has("status"))
	    		{
			        result.status = success.getInt("status");
	    		} 

	    		if( success.has("nic"))
	    		{
			        result.userpin = success.getString("nic");
	    		} 
	    		if( success.has("session"))
	    		{
			        result.session = success.getString("session");
	    		}
		        if( success.has("newsession"))
		        {
		        	result.newsession = success.getString("newsession");
	    		}
		        if( success.has("email"))
		        {
		        	result.email = success.getString("email");
	    		}
		        if( success.has("phone"))
		        {
		        	result.phone = success.getString("phone");
	    		}
		        return result;
	    	}
	    	else if(messages.has("friendlistinfo"))
	    	{
	    		JSONObject friendlistinfo = messages.getJSONObject("friendlistinfo");
	    		CatfishResult result=new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
		        result.userpin = friendlistinfo.getString("userpin");
		        result.timestamp = friendlistinfo.getLong("timestamp");
		        return result;
	    	}
			else if(messages.has("error"))
			{
				// parsing error code
				JSONObject errors = messages.getJSONObject("error");
				// An "error" without "code" falls through to SOMEERROR, as do unlisted codes.
				if(!errors.has("code"))
				{
					
				}
				else if(errors.getInt("code") == 65)// no such topic
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_INVALID_TOPIC);
				}
				else if(errors.getInt("code") == 69)// no such member
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_INVALID_MEMBER_TOPIC);
				}
				else if(errors.getInt("code") == 70)// no such action
				{
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_INVALID_ACTION_TOPIC);
				}
			}
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		catch (Exception exception)
	    {
			Log.e("CatfishRESTAPI", "EXCEPTION:"+exception.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	    }
	}
}
