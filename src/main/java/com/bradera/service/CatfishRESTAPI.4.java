package com.bradera.service;

import com.bradera.util.Log;
import java.util.ArrayList;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsers that turn server JSON responses into CatfishResult. Each one reads the whole body and
 * parses it before consuming the entity. A recognized top-level key gives a result, any exception
 * gives FAILURE after shutting down the connection manager, and anything else gives SOMEERROR.
 */
public class CatfishRESTAPI {

	/*****************************************
	 * parsingFifAdsResponse
	 *
	 */
	private CatfishResult parsingFifAdsResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			if (entity != null)
			{
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("ads"))
			{
				// Get Success Object
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				JSONArray facebooks = jsonobject.getJSONArray("ads");
				int faclen = facebooks.length();
				ArrayList<CatfishService.AdsHelper> adsList = new ArrayList<>();
				for (int index = 0; index < faclen; index++)
				{
					JSONObject child = facebooks.getJSONObject(index);
					CatfishService.AdsHelper ads = new CatfishService.AdsHelper();
					// Get ID
					if (child.has("id") == true) {
						// Fields absent from an entry keep the AdsHelper defaults. An entry is
						// added even when all of them are missing.
						ads.ads_id = child.getInt("id");
					}
					if (child.has("pos")) {
						ads.ads_pos = child.getInt("pos");
					}
					if (child.has("uri")) {
						ads.ads_uri = child.getString("uri");
					}
					if (child.has("img-url")) {
						ads.ads_img_url = child.getString("img-url");
					}
					if (child.has("img-size")) {
						ads.ads_img_size = child.getLong("img-size");
					}
					if (child.has("exp-count")) {
						ads.ads_expcount = child.getInt("exp-count");
					}
					adsList.add(ads);
				}
				services.adsLists = adsList;
				return services;
			}
			else if (jsonobject.has("ver"))
			{
				// A "ver" reply counts as success but has no ads list set.
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				return services;				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}

	/*****************************************
	 * parsingFifAppsResponse
	 *
	 */
	private CatfishResult parsingFifAppsResponse(HttpResponse parserresponse, int type)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			if (entity != null) {
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("apps"))
			{
				// Get Success Object
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				JSONArray facebooks = jsonobject.getJSONArray("apps");
				int faclen = facebooks.length();
				ArrayList<CatfishService.AppsHelper> appsList = new ArrayList<>();
				for (int index = 0; index < faclen; index++)
				{
					JSONObject child = facebooks.getJSONObject(index);
					CatfishService.AppsHelper apps = new CatfishService.AppsHelper();
					// Get ID
					if (child.has("id") == true) {
						apps.apps_id = child.getInt("id");
					}
					if (child.has("name")) {
						apps.name = child.getString("name");
					}
					if (child.has("icon")) {
						apps.icon_url = child.getString("icon");
					}
					if (child.has("ps-url")) {
						apps.ps_url = child.getString("ps-url");
					}
					if (child.has("pkg-name")) {
						apps.packagename = child.getString("pkg-name");
					}
					if (child.has("priv")) {
						apps.priv = child.getInt("priv");
					}
					// The caller's type is stamped on every entry, because the response does not
					// carry one.
					apps.apps_type = type;
					appsList.add(apps);
				}
				services.appsLists = appsList;
				return services;
			}
			else if (jsonobject.has("return"))
			{
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				String result = jsonobject.getString("return");
				// The match is exact and case-sensitive, so anything other than "success" gives
				// status 0. The result status itself is still SUCCESS.
				if (result.compareTo("success") == 0) {
					services.status = 1;
				} else {
					services.status = 0;	
				}
				return services;				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}

	
	/*****************************************
	 * parsingGetPinToRestoreResponse
	 *
	 */
	private CatfishResult parsingGetPinToRestoreResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			Log.d("CatfishRESTAPI", "Response: " + jsonresponse);
			if (entity != null) {
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("success"))
			{
				// Get Success Object
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS);
				// "userpin" and "longpin" are optional, so either may be left unset on a success
				// result.
				JSONObject pinrestore = jsonobject.getJSONObject("success");
				
				if (pinrestore.has("userpin")) {
					services.userpin = pinrestore.getString("userpin");
				}
				if (pinrestore.has("longpin")) {
					services.longpin = pinrestore.getString("longpin");
				}
				return services;
			}
			else if (jsonobject.has("error"))
			{
				// Parsing Error. Check the error for what type of errror is this
				JSONObject errorobject = jsonobject.getJSONObject("error");
				String errortype = errorobject.getString("context");
				// An error whose context is "pinmangetpinfromdev" and that carries a userpin is
				// treated as success with only userpin set. Every other error falls through to
				// SOMEERROR.
				if (errortype.compareTo("pinmangetpinfromdev") == 0)
				{
					if (errorobject.has("userpin"))
					{
						// Create result
						CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS);
						services.userpin = errorobject.getString("userpin");
						return services;
					}
				}
			}
			else if (jsonobject.has("exception"))
			{
				// An "exception" body is reported as FAILURE and, like a thrown exception, shuts
				// down the connection manager.
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
				shutdownConnectionManager();
				return services;
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
			
		// An unrecognized body, or an error that was not handled above, also shuts down the
		// connection manager before returning SOMEERROR.
		shutdownConnectionManager();
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}

	
	private CatfishResult parsingGetMessagesResponse(HttpResponse parserresponse, boolean compressedLongmsg)
	{
		
		try
		{
			// Get Response and Entity
			
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse;

			// HttpEntity reports -1 when the length is unknown, so a response without a declared
			// length is also returned as EMPTY here, before any bytes are read.
			if ((entity!=null) && (entity.getContentLength()<=0))
			{
				Log.d("CatfishRESTAPI", " --- parsingGetMessagesResponse NULL CONTENT --- ");
				entity.consumeContent();
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_EMPTY);
				return services;
			}
			
			if (compressedLongmsg) {
				Log.d("CatfishRESTAPI", " --- parsingGetMessagesResponse with zlib --- ");
				// Raw deflate stream without zlib header
				InflaterInputStream decompresser = new InflaterInputStream(entity.getContent(), new Inflater(true));
				try {
					jsonresponse = convertResponsebodyToString(decompresser);
				}
				catch (Exception et)
				{
					Log.e("CatfishRESTAPI", "Error decoding catfish stream");
					CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
					return services;
				}
				finally
				{
					decompresser.close();
				}
				
			} else {
				Log.d("CatfishRESTAPI", " --- parsingGetMessagesResponse --- ");
				jsonresponse = convertResponsebodyToString(entity.getContent());
			}

			if (entity != null) {
				entity.consumeContent();
			}
			
			// A null body is reported as EMPTY instead of letting the JSONObject constructor
			// throw.
			if (jsonresponse == null) {
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_EMPTY);
				return services;
			}
			
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			Log.d("CatfishRESTAPI", "Messages GetMessages:" + jsonobject.toString());
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("messages"))
			{

				// Get Success Object
				JSONArray messages = jsonobject.getJSONArray("messages");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				
				// Set rdcounter
				if (jsonobject.has("rdcounter")) {
					// The top-level rdcounter belongs to the result. Each message's own rdcounter
					// defaults to 0 when it is absent.
					services.rdcounter = jsonobject.getLong("rdcounter");
				}
				
				
				// Get messages
				int resultlen = messages.length();
				for (int index = 0; index < resultlen; index++)
				{
					JSONObject child = messages.getJSONObject(index);
					// One local sequence is drawn per message, in array order, before that
					// message's fields are read.
					long seq = uniqueMonotonicSequence();
					String sendername;
					long objsequence;
					String objowner;
					long rdcounter;
					long fileDataSequence;
					int submessagetype;
					
					// "messagetype" is required for every message, while "stype" defaults to 0.
					int messagetype = child.getInt("messagetype");
										
					if (child.has("stype")) {
						submessagetype = child.getInt("stype");
					} else {
						submessagetype = 0;
					}
					
					CatfishMessageObject message = null;
					// The wire "messagetype" is used as an ordinal of MessageType, so reordering
					// or inserting enum constants changes how every stored type is decoded. A
					// value outside the enum's range throws, and the catch below turns the whole
					// batch into FAILURE.
					MessageType msgType = MessageType.values()[messagetype];
					switch (msgType) {
						case BCASTCONFERENCE_LONGMESSAGE:
						case BCASTCONFERENCE_VIDEO:
							objsequence = 0;
							if (child.has("objsequence"))
								objsequence = child.getLong("objsequence");
							
							objowner = null;
							if (child.has("objectowner"))
								objowner = child.getString("objectowner");
							
							sendername = null;
							if (child.has("sendername"))
								sendername = child.getString("sendername");

							rdcounter = 0;
							if (child.has("rdcounter"))
								rdcounter = child.getLong("rdcounter");

							// For long messages and video, the file data sequence is the message's
							// own "sequence".
							fileDataSequence = child.getLong("sequence");
							message = CatfishMessageObject.obtain(child.getString("sender"), sendername, child.getString("message"), messagetype, submessagetype, child.getLong("sequence"), objsequence, objowner, seq, rdcounter, fileDataSequence);
							break;
						case P2PCHANNELOPEN:
						case P2PDATAREADY:
						case P2PDATADELIVERED:
						case P2PENDOFDATA:
							// Every P2P field is read with a throwing getter, so one message
							// missing channelid, chunksize, bytestart, byteend or sequence fails
							// the entire response.
							message = CatfishMessageObject.obtain(child.getString("sender"), messagetype, submessagetype, child.getLong("channelid"), child.getInt("chunksize"), child.getInt("bytestart"), child.getInt("byteend"), child.getLong("sequence"), seq);
							break;
						default:
							objsequence = 0;
							if (child.has("objsequence"))
								objsequence = child.getLong("objsequence");
							
							objowner = null;
							if (child.has("objectowner"))
								objowner = child.getString("objectowner");
							
							sendername = null;
							if (child.has("sendername"))
								sendername = child.getString("sendername");

							rdcounter = 0;
							if (child.has("rdcounter"))
								rdcounter = child.getLong("rdcounter");

							// Only here does "dataseq" supply the file data sequence. Without it,
							// the overload that takes no file data sequence is used.
							if (child.has("dataseq")) {
								fileDataSequence = child.getLong("dataseq");
								message = CatfishMessageObject.obtain(child.getString("sender"), sendername, child.getString("message"), messagetype, submessagetype, child.getLong("sequence"), objsequence, objowner, seq, rdcounter, fileDataSequence);	
							} else {
								message = CatfishMessageObject.obtain(child.getString("sender"), sendername, child.getString("message"), messagetype, submessagetype, child.getLong("sequence"), objsequence, objowner, seq, rdcounter);
							}
							break;
					}
					
					// Every switch branch assigns a message or throws, so a null is never added
					// here.
					services.addMessage(message);
					
				}
				
				return services;
			}
			else if (jsonobject.has("empty"))
			{
				// An "empty" reply is still a distinct outcome from an unrecognized body, and it
				// can carry rdcounter too.
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_EMPTY);
				// Set rdcounter
				if (jsonobject.has("rdcounter")) {
					services.rdcounter = jsonobject.getLong("rdcounter");
				}
				return services;				
				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unlike most parsers here, an unrecognized body also shuts down the connection manager.
		shutdownConnectionManager();
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}
	
	private CatfishResult parsingGetFriendListResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			if (entity != null)
			{
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("friendlist"))
			{

				// Get Success Object
				JSONObject facebooks = jsonobject.getJSONObject("friendlist");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
								
				// Get nama semua temen
				if (facebooks.has("list"))
				{
					String friendlist = facebooks.getString("list");
					// split drops trailing empty strings but keeps the rest: "a,b," gives two
					// names, and an empty "list" gives one empty name.
					String[] friends = friendlist.split(",");
					for(String friend:friends)
					{
						services.addMessage(CatfishMessageObject.obtain(friend));
					}
				}
				
				return services;
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		

	}
	
	private CatfishResult parsingGetMemberListResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			if (entity != null)
			{
				entity.consumeContent();
			}
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("confrcmemberinfo"))
			{
				// Get Member list
				JSONObject results = jsonobject.getJSONObject("confrcmemberinfo");
				// "members" is required inside "confrcmemberinfo".
				JSONArray memberinfo = results.getJSONArray("members");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
								
				// These four counts are required. If any is missing, the getter throws and the
				// whole response becomes FAILURE.
				services.total_member = results.getInt("totalmember");
				services.block_count = results.getInt("blockcount");
				services.block_num = results.getInt("blocknum");
				services.cur_member = results.getInt("curmember");
				
				
				// Get nama semua temen
				int membercount = memberinfo.length();
				for (int i = 0; i < membercount; i++)
				{
					JSONObject member = memberinfo.getJSONObject(i);
					String username = null;
					String userpin = null;

					if (member.has("pin"))
					{
						userpin = member.getString("pin");
					}
					
					if (member.has("name"))
					{
						username = member.getString("name");
					}
					
					// Names of length 0 or 1 are skipped. The pin may be null for a name that is
					// kept.
					if (username != null &&
						username.length() > 1)
					{
						services.addMessage(CatfishMessageObject.obtain(userpin, username));
					}
				}
				
				return services;
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}
	
	private CatfishResult parsingGetGroupPrivilegeResponse(HttpResponse parserresponse)
	{
		
		try
		{
			// Get Response and Entity
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());
			if (entity != null)
			{
				entity.consumeContent();
			}

			// The raw body is logged before parsing, so a malformed body still shows up in the
			// log.
			Log.e("CatfishRESTAPI", "Messages Group Privilege:" + jsonresponse);
			
			JSONObject jsonobject = new JSONObject(jsonresponse);
			
			
			/*
			 * Parsing JSON
			 */
			if (jsonobject.has("success"))
			{
				JSONObject ceksuccess = jsonobject.getJSONObject("success");
				boolean isSuccess = false;
				if (ceksuccess.has("code")) {
					// Success requires "code" to be present and equal to 0. A missing code counts
					// as failure.
					if (ceksuccess.getInt("code") == 0) {
						isSuccess = true;
					}
				}

				if (isSuccess == false) {
					// Get Result Object
					CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
					
					if (ceksuccess.has("privilegekey"))
					{
						services.groupid = ceksuccess.getString("privilegekey");
					}

					if (ceksuccess.has("userid"))
					{
						services.userpin = ceksuccess.getString("userid");
					}

					return services;

				} else {
					
					// Get Result Object
					CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS);
					
					if (ceksuccess.has("privilegetype"))
					{
						services.grouptype = ceksuccess.getInt("privilegetype");
					}
	
					if (ceksuccess.has("privilegekey"))
					{
						services.groupid = ceksuccess.getString("privilegekey");
					}
					
					if (ceksuccess.has("userid"))
					{
						services.userpin = ceksuccess.getString("userid");
					}
	
					if (ceksuccess.has("membercount"))
					{
						services.number_of_member = ceksuccess.getInt("membercount");
					}
	
					if (ceksuccess.has("members"))
					{
						services.data_json = ceksuccess.getString("members");
						
					}
					
					if (ceksuccess.has("privilege"))
					{
						services.dataType = ceksuccess.getInt("privilege");
						
					}
	
					return services;

				}
				
				
			}
		}
		catch(Exception eggtion)
		{
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?" + eggtion.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}		
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
		
	}
	
	private CatfishResult parsingGetSlinkResponse(HttpResponse parserresponse)
	{
		try
		{
			HttpEntity entity = parserresponse.getEntity();
			String jsonresponse = convertResponsebodyToString(entity.getContent());			
			JSONObject jsonobject = new JSONObject(jsonresponse);
			if (entity != null)
			{
				entity.consumeContent();
			}
			if (jsonobject.has("success"))
			{
				JSONObject success = jsonobject.getJSONObject("success");
				CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
				// "slink" is required. Without it, the response becomes FAILURE, not SOMEERROR.
				services.slink = success.getString("slink");
				Log.d("CatfishRESTAPI", "slink " + services.slink );
				return services;
			}
		}
		catch(Exception e)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
			shutdownConnectionManager();
			// Jika ada exception, return failure aja deh...
			CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
			return services;
		}
		// Unrecognized error, return some error
		CatfishResult services = new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		return services;
	}

}
