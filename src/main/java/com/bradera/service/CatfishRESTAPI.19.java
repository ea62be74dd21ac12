package com.bradera.service;

import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CatfishRESTAPI {

   
	private DefaultHttpClient clientconn = null;

	
public CatfishResult storageGetDataCount(String storageURL, String urlServer, String nic, String dataname) {
		
		URI uri = newServerURI(urlServer + storageURL + 
				"?nic=" + nic + "&dataname=" + dataname + 
				"&session=" + CatfishService.getUserSession() + "&orgid=7F8C&v=" + CatfishService.getCatfishVersion());
		
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingDataStorageResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);   				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA COUNT STORAGE:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult storageGetDataByKeyRange(String storageURL, String urlServer, String nic, String dataname,
			String key, int count ) {
		
		URI uri = newServerURI(urlServer + storageURL + 
				"?nic=" + nic + "&dataname=" + dataname +
				"&key=" + key + "&range=" + count +
				"&session=" + CatfishService.getUserSession() + "&orgid=7F8C&v=" + CatfishService.getCatfishVersion());
		
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingDataStorageResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);   				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA BY KEY RANGE STORAGE:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
public CatfishResult storageInsertData(String storageURL, String urlServer , String nic, String data, String dataName, String key) {
	    
		String ss = CatfishService.getUserSession();
		
		URI uri = newServerURI(urlServer + storageURL);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		nameValuePairs.add(new BasicNameValuePair("nic", nic));
    		nameValuePairs.add(new BasicNameValuePair("dataname", dataName));
    		nameValuePairs.add(new BasicNameValuePair("data", data));
    		nameValuePairs.add(new BasicNameValuePair("key", key));
    		nameValuePairs.add(new BasicNameValuePair("session", ss));
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));   		
    			
    		return executePOST(uri, nameValuePairs);

	}
	
	public CatfishResult storageUpdateData(String storageURL, String urlServer, String nic, String newData, String dataName, String key) {
	    
		String ss = CatfishService.getUserSession();
		
		URI uri = newServerURI(urlServer + storageURL);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		nameValuePairs.add(new BasicNameValuePair("nic", nic));
    		nameValuePairs.add(new BasicNameValuePair("dataname", dataName));
    		nameValuePairs.add(new BasicNameValuePair("newdata", newData));
    		nameValuePairs.add(new BasicNameValuePair("key", key));
    		nameValuePairs.add(new BasicNameValuePair("session", ss));
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));	    			
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
    		
    		return executePOST(uri, nameValuePairs);
	}
	
	public CatfishResult uploadDataChunk(String urlServer, String user, long offlineQueueOffset, int dZ, int begin, int length, byte[] chunk) {
		
		String ss = CatfishService.getUserSession();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("u", user));
		nameValuePairs.add(new BasicNameValuePair("oq", String.valueOf(offlineQueueOffset)));
		nameValuePairs.add(new BasicNameValuePair("dz", String.valueOf(dZ)));
		nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin)));
		nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(begin + length - 1)));
		nameValuePairs.add(new BasicNameValuePair("ss", ss));
		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));	    					
		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		
		new URLEncodedUtils();
		String params = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
		URI uri = newServerURI(urlServer + "/storeusrdata" + params);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		// the full URI carries the session, so only the endpoint is logged
		Log.d("CatfishRESTAPI", "Upload Chunk to: " + urlServer + "/storeusrdata");
		
		return executeDataChunkPOST(uri, chunk, length, false);
	}
	
	public CatfishResult uploadProfilePhotoChunk(String urlServer, String user, int id, int photoSeq, int begin, int length, byte[] chunk) {
		
		String ss = CatfishService.getUserSession();
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("u", user));
		nameValuePairs.add(new BasicNameValuePair("it", String.valueOf(id)));
		nameValuePairs.add(new BasicNameValuePair("p", String.valueOf(photoSeq)));
		nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin)));
		nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(begin + length - 1)));
		nameValuePairs.add(new BasicNameValuePair("ss", ss));
		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));	    					
		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		
		new URLEncodedUtils();
		String params = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
		URI uri = newServerURI(urlServer + "/updatephoto" + params);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		return executePhotoChunkPOST(uri, chunk, length, false);
	}
	
	public CatfishResult syncCheckHashStamp(String urlServer, String nic, String hash) {
		URI uri = newServerURI(urlServer + "/sync_phone_checking?nic=" + nic + "&" +
				"hash=" + hash + "&session=" + CatfishService.getUserSession() + "&orgid=7F8C");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncContactResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I syncCheckHashStamp:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult syncGetData(String urlServer, String nic, String hash) {
		URI uri = newServerURI(urlServer + "/sync_phone_get_data?nic=" + nic + "&" +
				"hash=" + hash + "&session=" + CatfishService.getUserSession() + "&orgid=7F8C");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncContactResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I syncGetData:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult syncInsertData(String urlServer , String nic, String hash,String data, boolean withBinaryData) {
        
		String ss = CatfishService.getUserSession();
        	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		
    		nameValuePairs.add(new BasicNameValuePair("nic", nic));
    		nameValuePairs.add(new BasicNameValuePair("hash", hash));
    		if(!withBinaryData) {
    			nameValuePairs.add(new BasicNameValuePair("data", data));
    		}
    		nameValuePairs.add(new BasicNameValuePair("session", ss));
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));   		
    		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
    		byte[] bytesData = null;
        		
        	if(withBinaryData) {                    		
        		bytesData = data.getBytes(Charset.forName("UTF-8"));
        	}
        		
        	URLEncodedUtils tmpVar = new URLEncodedUtils();		
    		String paras = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
    		URI uri = newServerURI(urlServer + "/sync_phone_insert_data"  + paras);
    		
    		if (uri == null) {
    			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
    		}	
    			
    		return executePOSTSyncContact(uri, nameValuePairs, bytesData);

	}
	
	public CatfishResult syncCommitData(String urlServer, String nic, long codeCommit) {
		URI uri = newServerURI(urlServer + "/sync_phone_commit_data?nic=" + nic + "&" +
				"codecommit=" + codeCommit + "&session=" + CatfishService.getUserSession() + "&orgid=7F8C");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncContactResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I syncCommitData:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public CatfishResult syncContactEmail(String urlServer, String nic, String hashFriend, List<String> listEmail) {
		// hashFriend is sent as the session, so it is left out of the log
		Log.d("CatfishRESTAPI", "SyncFacebookRestApi" + urlServer + nic + listEmail);
		String APIstring = "";
		for(int i = 0; i< listEmail.size(); i++ ) {
			APIstring = APIstring + listEmail.get(i) + ",";
		}
		
		Log.d("CatfishRESTAPI", "APIstring " + APIstring);
		URI uri = newServerURI(urlServer + "/check_emails?nic=" + nic + "&" +
				"session=" + hashFriend + "&orgid=7F8C" + "&email=" + APIstring);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	
	public CatfishResult syncFacebook(String urlServer, String nic, String hashFriend, List<String> listFb) {
		// hashFriend is sent as the session, so it is left out of the log
		Log.d("CatfishRESTAPI", "SyncFacebookRestApi" + urlServer + nic + listFb);
		String APIstring = "";
		for(int i = 0; i< listFb.size(); i++ ) {
			APIstring = APIstring + listFb.get(i) + ",";
		}
		
		Log.d("CatfishRESTAPI", "APIstring " + APIstring);
		URI uri = newServerURI(urlServer + "/check_fbids?nic=" + nic + "&" +
				"session=" + hashFriend + "&orgid=7F8C" + "&fbid=" + APIstring);
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingSyncResponse(response);
    			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {   				
    				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);  				
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

	}
	
	public void tearDown() {
		
		Log.d("CatfishRESTAPI", "**** TEAR DOWN ****");
    	try {
        	if (clientconn != null) {
        		ClientConnectionManager mgr = clientconn.getConnectionManager();
        		if (mgr != null) {
        			mgr.closeExpiredConnections();
        			mgr.closeIdleConnections(0L, TimeUnit.SECONDS);
        		}
        	}
    	} catch (AssertionError e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
	}
	
	public CatfishResult verifyNumberForLoginRegister(String urlServer, String phone, String vercode, String email) {
		URI uri = newServerURI(urlServer + "/sync_verify_number");
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
    		nameValuePairs.add(new BasicNameValuePair("phone", phone));
    		nameValuePairs.add(new BasicNameValuePair("vercode", vercode));
    		if (email != null) {
    			nameValuePairs.add(new BasicNameValuePair("email", email));
    		}
    		nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));		    	    		
    		nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
			
			
			return executePOST(uri, nameValuePairs);
		
	}

	public CatfishResult updateNicEmailRegister(String urlServer, String email, String userKey, String nic) {
		
		try {
			userKey = CryptoV2.SHA1(userKey);
				
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		URI uri = newServerURI(urlServer + "/update_nic?email=" + email + "&orgid=7F8C" + "&userkey=" + userKey + "&nic=" + nic + "&ss="+ CatfishService.getUserSession() + "&v=" + CatfishService.getCatfishVersion() + "&lid=" + Locale.getDefault());
		if (uri == null) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
    		try {
    			
    			DefaultHttpClient client = newClientConn();
    			HttpGet get = newRequestGET();
    			get.setURI(uri);
    			HttpResponse response = client.execute(get);
    			if ( response.getStatusLine().getStatusCode() == 200) {
    				return parsingResponse(response);
    			}
    			
    			
    		} catch (ClientProtocolException cpx) {
    		} catch (AssertionError e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
    		}
    		
    	shutdownConnectionManager();
    	return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
		
	}
}
