package com.bradera.service;
import com.bradera.util.Log;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.util.ArrayList;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CatfishRESTAPI {
	private static final Object mKeystoreLock = new Object();
	private static KeyStore trusted;
	/**
	 * POST API.
	 */
    private CatfishResult executePhotoChunkPOST(URI uri, byte[] photochunk, int chunksize, boolean isSSL_OK){
		try{
			DefaultHttpClient httpclient = null;
			if(isSSL_OK){
				httpclient = newClientConn();
			}
			else{
				uri = changeToNonSecureServerUri(uri);
				httpclient = newNonSecureClientConn();
			}
			HttpPost httppost = newRequestPOST();
			
			ByteArrayInputStream chunk_stream = new ByteArrayInputStream(photochunk, 0, chunksize);
			httppost.setURI(uri);
			httppost.setEntity(new InputStreamEntity(chunk_stream , chunksize));
			HttpResponse response = httpclient.execute(httppost);			
			Log.d("CatfishRESTAPI", "RC="+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				Log.d("CatfishRESTAPI", "Chunk sent. Parsing response");
				return parsingPhotoChunkPostResponse(response);
			}
			else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
					response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND){
                HttpEntity entity = response.getEntity();
                if (entity != null) entity.consumeContent();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);				
			}
		}catch(ClientProtocolException e){
		}catch(AssertionError error){			
			error.printStackTrace();
		}catch (Exception ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" +ex.toString());						
		}
		Log.d("CatfishRESTAPI", "Chunk fail to sent");
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
    private CatfishResult executePOSTSyncContact(URI uri, ArrayList<? extends NameValuePair> nameValuePairs, byte[] data){
		try{			
			Log.d("CatfishRESTAPI", "executePOSTSyncContact: " + nameValuePairs.toString());
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			DefaultHttpClient httpclient = newClientConn(); 
			HttpPost httppost = newRequestPOST();
			httppost.setURI(uri);
			httppost.setEntity(form);
			if(data != null){
				ByteArrayInputStream chunk_stream = new ByteArrayInputStream(data);
				httppost.setEntity(new InputStreamEntity(chunk_stream , data.length));
				Log.d("CatfishRESTAPI", ">>> large datas:" + data+" ... "+data.length);
			}
			Log.d("CatfishRESTAPI", "executePOSTSyncContactURL: " + httppost.getRequestLine().getUri());
			HttpResponse response = httpclient.execute(httppost);
			nameValuePairs.clear();
			//Checking response 
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				Log.d("CatfishRESTAPI", "executePOSTSyncContact OK: Parsing Response");
				return parsingSyncContactResponse(response);
			}
			else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
					response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND){
				Log.d("CatfishRESTAPI", "executePOSTSyncContact Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) entity.consumeContent();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);				
			}
		}catch(ClientProtocolException e){
		}catch(AssertionError error){			
			error.printStackTrace();
		}catch (Exception ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" +ex.toString());						
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	static public int fallbackChunkSize(int chunk_size){
		int shrink_chunk_size = chunk_size / 4;
		if(shrink_chunk_size <= 8192){
			Log.d("CatfishRESTAPI", "SHRINK CHUNKS TO (MIN)" + 8192);
			return 8192;
		}
		Log.d("CatfishRESTAPI", "SHRINK CHUNKS TO " + shrink_chunk_size);
		return shrink_chunk_size;
	}
	static public int growChunkSize(int chunk_size){
		int grow_chunk_size = chunk_size;
		if( grow_chunk_size >= (256 * 1024)){
			Log.d("CatfishRESTAPI", "GROW CHUNKS TO (MAX)" + (256 * 1024));
			return (256 * 1024);
		}
		grow_chunk_size = grow_chunk_size * 2;
		Log.d("CatfishRESTAPI", "GROW CHUNKS TO " + grow_chunk_size);
		return grow_chunk_size;
	}
	
	private URI newHttpServerURI(String server){
		URI uri = null;
		try{
			uri = new URI("http://" + server);
		}catch(URISyntaxException ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			return null;
		}
		Log.d("CatfishRESTAPI", "Server: " + uri);
		return uri;
	}
	private URI newServerURI(String server){
		URI uri = null;
		try{
			// test server is reached without SSL
			if (CatfishService.SERVER_TEST != null) {
				uri = new URI("http://" + server);
			} else {
				uri = new URI("https://" + server);
			}
		}catch(URISyntaxException ex){
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			return null;
		}
		Log.d("CatfishRESTAPI", "Server: " + uri);
		return uri;
	}
    private SSLSocketFactory newSslSocketFactory() { 
    	try { 
    		String str_cert = "-----BEGIN CERTIFICATE-----\nMIICVTCCAb4CCQCfnJ2gkVu2oDANBgkqhkiG9w0BAQUFADBvMQswCQYDVQQGEwJJ\nRDETMBEGA1UECAwKSmF3YSBUaW11cjERMA8GA1UEBwwIU3VyYWJheWExJzAlBgNV\nBAoMHlBULiBEdW5pYWNhdGZpc2ggS3JlYXRpZiBNZWRpYTEPMA0GA1UEAwwGQ2F0\nZml6MB4XDTE0MDEyNzEzNDc0N1oXDTQzMDQyNTEzNDc0N1owbzELMAkGA1UEBhMC\nSUQxEzARBgNVBAgMCkphd2EgVGltdXIxETAPBgNVBAcMCFN1cmFiYXlhMScwJQYD\nVQQKDB5QVC4gRHVuaWFjYXRmaXNoIEtyZWF0aWYgTWVkaWExDzANBgNVBAMMBkNh\ndGZpejCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAuJ/IGpw7SHlSA9xZPL85\nJqX5SxAYNm97h9tcve8R2OaqrKQF3eq5U8PFUHRyQSkXj/VFwGGx4GRXyiv27wPl\nUvkZC5vUOl5/gq9csyJ/ep5zoceaejoqlyHVUwurz2XbSWS1XvrpmMV8iry4xWXL\nEDekoRgJqsZIBeGiMkjQCm8CAwEAATANBgkqhkiG9w0BAQUFAAOBgQBVl9NcCEXw\nJtqwpMbGyUQbf7VtKVTuI9y4B7LWMjUtpo14H7hXIjzI/MwZsXO+kZ2RrZi0aBSe\nXBGeAkCqs4iZ21uuESmJmuKfWDEqJY06k4WMHq5vmbr5MlgX2b8C6C9ooFdFe4Hd\nI8jgwTLDjymgvdoziiQ2qAfqIO9cR9Gh6g==\n-----END CERTIFICATE-----\n";
    		if(trusted == null){
    			synchronized(mKeystoreLock) {   						
    				final InputStream cacert = new ByteArrayInputStream(str_cert.getBytes());
    				trusted = ConvertCerToBKS(cacert, "Bradera", null);
    				try{
    					cacert.close();
    				}
    				catch(IOException ex){
    					Log.e("CatfishRESTAPI", "ERROR ="+ex.getMessage());
    				}
    			} 
    		}
		    SSLSocketFactory factory = new SSLSocketFactory(trusted); 
		    factory.setHostnameVerifier( SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER ); 
		    return factory; 
		} catch (Exception ex) { 
			Log.e("CatfishRESTAPI", "ERROR ="+ex.getMessage());
		    return null; 
		} 
    } 
    private CatfishResult parsingChannelResponse(HttpResponse response){
		try{
			HttpEntity entity = response.getEntity();			
			String st_data = EntityUtils.toString(entity);	
	        if (entity != null) entity.consumeContent();
			//CHANNEL PROFILE RESPONSE
			JSONObject json = new JSONObject(st_data);			
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				Log.d("CatfishRESTAPI", "... parsingGetChannelProfileResponse: " + success.toString());
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				if(success.has("name")){
					int_result.channelName = success.get("name").toString();
				}
				if(success.has("desc")){
					int_result.channelDesc = success.get("desc").toString();
				}
				if(success.has("pic")){
					int_result.channelPic = success.get("pic").toString();
				}
				if(success.has("username")){
					int_result.channelUserId = success.get("username").toString();
				}
				if(success.has("region")){
					int_result.channelRegion = success.get("region").toString();
				}
				if(success.has("channeltype")){
					int_result.channelType = success.getInt("channeltype");
				}
				if(success.has("channelemail")){
					int_result.channelEmail = success.get("channelemail").toString();
				}
				if(success.has("timestamp")){
					int_result.timestamp = success.getLong("timestamp");
				}
				if(success.has("messagecount")){
					int_result.count = success.getInt("messagecount");
				}
				if(success.has("message")){
					int_result.message = success.getString("message");
				}
				if(success.has("messagestartkey")){
					int_result.object_sequence = success.getLong("messagestartkey");
				}
				return int_result;
			}
			Log.d("CatfishRESTAPI", "... !!!parsingGetChannelProfileResponse failed");
			// not returned: falls through to SOMEERROR
			new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
		}catch(Exception ex){			
			shutdownConnectionManager();
			// not returned: falls through to SOMEERROR
			new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataChunkPostResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
		    //CHUNK POST RESPONSE
			JSONObject json = new JSONObject(st_data);
	        if (entity != null) entity.consumeContent();
	        Log.d("CatfishRESTAPI", "Chunk Response:" + json.toString());
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.chunksize = success.getInt("chunksize");
				int_result.datasize = success.getInt("datasize");
				int_result.bytestart = success.getInt("bytestart");
				int_result.byteend = success.getInt("byteend");
			    int_result.object_sequence = success.getLong("objsequence");
				return int_result;
			}
			else if(json.has("error")){
				JSONObject error = json.getJSONObject("error");
				if( error.has("code") ){
					if(error.getInt("code") == 134){
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
				}				
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}		
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataProfileResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
	        if (entity != null) entity.consumeContent();
	        Log.e("CatfishRESTAPI", "Messages DATA PROFILE:" + st_data);
			//DATA PROFILE RESPONSE
			JSONObject json = new JSONObject(st_data);
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.userpin = success.getString("pin");
				if(success.has("timestamp")){
					int_result.timestamp = success.getLong("timestamp");
				}
				else{
					int_result.timestamp = 0L;
				}
				int_result.data_json = success.has("tagdata") ? success.getString("tagdata") : " ";
				return int_result;
			}
			if(json.has("notfound")){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
			if(!json.has("error")){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
			JSONObject error = json.getJSONObject("error");
			if(!error.has("code")){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
			if(error.getInt("code") == 9){
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataStorageInfoResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
			JSONObject json = new JSONObject(st_data);
	        if (entity != null) entity.consumeContent();
	        Log.d("CatfishRESTAPI", "Datastorage Info Response:" + json.toString());
			if(json.has("datastorageinfo")){
				JSONObject info = json.getJSONObject("datastorageinfo");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.userpin = info.getString("userpin");
				int_result.object_sequence = info.getLong("objsequence");
				int_result.datasize = info.getInt("datasize");
				int_result.currentdatasize = info.getInt("size");
				return int_result;
			}
			else if(json.has("error")){
				JSONObject error = json.getJSONObject("error");
				if( error.has("code") ){
					if(error.getInt("code") == 9){
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
					}
				}				
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}		
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDataStorageResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
	        if (entity != null) entity.consumeContent();
	        Log.e("CatfishRESTAPI", "Messages Data Storage:" + st_data);
			JSONObject json = new JSONObject(st_data);
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				// only code 0 counts as success
				if(!(success.has("code") && success.getInt("code") == 0)){
					return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
				}
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				if(success.has("message")){
					int_result.message = success.getString("message");
				}
				if(success.has("nic")){
					int_result.userpin = success.getString("nic");
				}
				if(success.has("keymetadata")){
					int_result.keymeta = success.getString("keymetadata");
				}
				if(success.has("keydata")){
					int_result.keydata = success.getString("keydata");
				}
				if(success.has("data")){
					int_result.data = success.getString("data");
				}
				if(success.has("datacount")){
					int_result.count = success.getInt("datacount");
				}
				if(success.has("count")){
					int_result.count = success.getInt("count");
				}
				return int_result;
			}
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?" + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
    private CatfishResult parsingDeviceCheckResponse(HttpResponse response){
		try{
		    HttpEntity entity = response.getEntity();
		    String st_data = convertResponsebodyToString(entity.getContent());
	        Log.d("CatfishRESTAPI", "Device check response: " + st_data);
			JSONObject json = new JSONObject(st_data);
	        if (entity != null) entity.consumeContent();
			if(json.has("success")){
				JSONObject success = json.getJSONObject("success");
				CatfishResult int_result = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
				int_result.userpin = success.getString("nic");
				int_result.code = success.getInt("code");
				int_result.status = success.getInt("status");
				return int_result;
			}
		}catch(JSONException ex){
			Log.e("CatfishRESTAPI", "server send invalid response: " + ex.toString());
		}catch(Exception ex){			
			Log.e("CatfishRESTAPI", "exception on parsing device check: " + ex.toString());
			shutdownConnectionManager();
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);			
		}
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
}
