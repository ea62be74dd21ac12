package com.bradera.service;

import com.bradera.crypto.CryptoV2;
import com.bradera.localstorage.LocalStorageWorker;
import com.bradera.localstorage.WriteChunkRunnable;
import com.bradera.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CatfishRESTAPI {

	/**
	 * Requests the bytes from begin to end of a sticker package and writes them to fileOut.
	 */
	public CatfishResult downloadStickerPackageChunk(String contentServerAddress, String packageKey, long begin, long end, FileOutputStream fileOut) {
		URI uri = null;

		ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();

		parameter.add(new BasicNameValuePair("pk", packageKey));
		parameter.add(new BasicNameValuePair("bs", String.valueOf(begin)));
		parameter.add(new BasicNameValuePair("be", String.valueOf(end)));
		parameter.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		parameter.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		String query = "?"+URLEncodedUtils.format(parameter, "ISO-8859-1");

		uri = newServerURI( contentServerAddress+"/getstickerpackage"+query);

		if (uri == null)
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

		return executeDownloadGET(uri, parameter, fileOut, false);
	}
	
	/**
	 * Downloads the response body into fileOut.
	 * When isSSL is false the request is sent over the non-secure connection.
	 */
	public CatfishResult executeDownloadGET(URI uri, ArrayList<NameValuePair> parameter,
			FileOutputStream fileOut, boolean isSSL) {

		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameter);
			DefaultHttpClient httpClient = null;
			
			if(isSSL) {
				httpClient = newClientConn();
			} else {
				uri = changeToNonSecureServerUri(uri);
				httpClient = newNonSecureClientConn();
			}

			HttpGet httpGet = newRequestGET();
									
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			boolean isP2PWaitRequired = false;
			Log.d("CatfishRESTAPI", "HSC: "+String.valueOf(response.getStatusLine().getStatusCode()));
			Header catfishProtocol = response.getFirstHeader("X-CatfishProtocol");
			if(null!=catfishProtocol) {
				if(null!=catfishProtocol.getValue()) {
					if(catfishProtocol.getValue().compareTo("p2pwaitblock")==0)
						isP2PWaitRequired = true;
				}							
			}

			if (response.getStatusLine().getStatusCode() == 200) { // success
				if (response.getEntity().getContentLength() > 0) {
					CatfishResult catfishResult;
					if (isP2PWaitRequired) {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
					}

					byte[] buffer = new byte[8192];
					DataInputStream dis = new DataInputStream(response.getEntity().getContent());

					try {
						catfishResult.chunksize = 0;

						while (true) {
							int sizeRead = dis.read(buffer, 0, buffer.length);

							if (sizeRead > 0) {
								try {
									fileOut.write(buffer, 0, sizeRead);
								}
								catch (Exception ex) { 
									catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
									break;									
								}

								catfishResult.chunksize += sizeRead;

							} else {
								break;
							}
						}

					} catch (IOException e) {
						Log.e("CatfishRESTAPI", "Error: " + e.toString());
						catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
						shutdownConnectionManager();
					} finally {
						try {
							dis.close();

							if (entity != null) {
								// Fully consume the entity content. 
								entity.consumeContent();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return catfishResult;
				} else { // Content Length 0									
					if(isP2PWaitRequired) {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length (WAIT BLOCK): WAIT !!!");
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length !!!: TRY TO RESCHEDULE");
						// Reschedule block
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						CatfishResult ret = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
						ret.chunksize = 0;
						return ret;
					}
				}
			} else if (response.getStatusLine().getStatusCode() == 204 || response.getStatusLine().getStatusCode() == 404) {
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			} else if (response.getStatusLine().getStatusCode() == 500) { // error
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			} else { // others
				Header catfishErr = response.getFirstHeader("X-Cferr");
				if(null!=catfishErr) {
					if(null!=catfishErr.getValue()) {
						Log.d("CatfishRESTAPI", "Download Error (DROP): "+catfishErr.getValue());
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}						
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
				}
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	
	public CatfishResult executeDownloadGET(URI uri, ArrayList<NameValuePair> parameter, String fileKey) {
		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameter);
			DefaultHttpClient httpClient = null;

			httpClient = newClientConn();

			HttpGet httpGet = newRequestGET();
									
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			boolean isP2PWaitRequired = false;
			Log.d("CatfishRESTAPI", "HSC: "+String.valueOf(response.getStatusLine().getStatusCode()));
			Header catfishProtocol = response.getFirstHeader("X-CatfishProtocol");
			if(null!=catfishProtocol) {
				if(null!=catfishProtocol.getValue()) {
					if(catfishProtocol.getValue().compareTo("p2pwaitblock")==0)
						isP2PWaitRequired = true;
				}							
			}

			if (response.getStatusLine().getStatusCode() == 200) { // success
				if (response.getEntity().getContentLength() > 0) {
					CatfishResult catfishResult;
					if (isP2PWaitRequired) {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
					}

					byte[] buffer = new byte[8192];
					DataInputStream dis = new DataInputStream(response.getEntity().getContent());

					try {
						catfishResult.chunksize = 0;

						while (true) {
							int sizeRead = dis.read(buffer, 0, buffer.length);

							if (sizeRead > 0) {
								try {
									LocalStorageWorker.postRunnable(new WriteChunkRunnable(fileKey, buffer, sizeRead));									
								}
								catch (Exception ex) { 
									catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
									break;									
								}

								catfishResult.chunksize += sizeRead;

							} else {
								break;
							}
						}

					} catch (IOException e) {
						Log.e("CatfishRESTAPI", "Error: " + e.toString());
						catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
						shutdownConnectionManager();
					} finally {
						try {
							dis.close();

							if (entity != null) {
								// Fully consume the entity content. 
								entity.consumeContent();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return catfishResult;
				} else { // Content Length 0									
					if(isP2PWaitRequired) {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length (WAIT BLOCK): WAIT !!!");
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length !!!: TRY TO PROCEED");
						if (entity != null) {
							// Fully consume the entity content. 
							entity.consumeContent();
						}
						CatfishResult ret = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
						ret.chunksize = 0;
						return ret;
					}
				}
			} else if (response.getStatusLine().getStatusCode() == 204 || response.getStatusLine().getStatusCode() == 404) {
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			} else if (response.getStatusLine().getStatusCode() == 500) { // error
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	public CatfishResult executeDownloadGETByte(URI uri, ArrayList<NameValuePair> parameter,
			ByteArrayOutputStream byteOut) {
		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parameter);
			DefaultHttpClient httpClient = newClientConn();
			HttpGet httpGet = newRequestGET();			
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			boolean isP2PWaitRequired = false;
			Header catfishProtocol = response.getFirstHeader("X-CatfishProtocol");
			if(null!=catfishProtocol) {
				if(null!=catfishProtocol.getValue()) {
					if(catfishProtocol.getValue().compareTo("p2pwaitblock")==0)
						isP2PWaitRequired = true;
				}							
			}

			if (response.getStatusLine().getStatusCode() == 200) { // success
				if (entity.getContentLength() > 0) {
					CatfishResult catfishResult;
					if (isP2PWaitRequired) {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
					}

					byte[] buffer = new byte[8192];
					DataInputStream dis = new DataInputStream(response.getEntity().getContent());

					try {
						catfishResult.chunksize = 0;

						while (true) {
							int sizeRead = dis.read(buffer, 0, buffer.length);

							try {
								if (sizeRead > 0) {										
									byteOut.write(buffer, 0, sizeRead);
									catfishResult.chunksize += sizeRead;
								} else {
									break;
								}
							} catch (Exception ex) {
								catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
								break;
							}
						}

					} catch (IOException e) {
						catfishResult.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
						shutdownConnectionManager();
					} finally {
						try {
							dis.close();
							entity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return catfishResult;
				} else { // Content Length 0									
					if(isP2PWaitRequired) {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length (WAIT BLOCK): WAIT !!!");
						entity.consumeContent();
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_P2P_WAITBLOCK);
					} else {
						Log.d("CatfishRESTAPI", "Download: NULL Content Length !!!: DROP");
						// Do not reschedule at this time
						entity.consumeContent();
						return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
					}
				}
			} else if (response.getStatusLine().getStatusCode() == 204 || response.getStatusLine().getStatusCode() == 404) {
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
			} else if (response.getStatusLine().getStatusCode() == 500) { // error
				if (entity != null) {
					// Fully consume the entity content. 
					entity.consumeContent();
				}
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}	

	protected CatfishResult executeUserDataPOST(URI uri, String userActivity) {
		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpPost httpPost = newRequestPOST();
			httpPost.setURI(uri);
		    StringEntity se = new StringEntity(userActivity);
		    httpPost.setEntity(se);
			
			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {			
				// success
				Log.d("CatfishRESTAPI", "Data useractivity sent. response");
				return parsingResponse(response);
				
			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {
				// error
				HttpEntity entity = response.getEntity();
				if(null!=entity)
					entity.consumeContent();
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
			Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
		}		
		Log.d("CatfishRESTAPI", "Data useractivity fail to sent");
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}
	
	
	public CatfishResult facebookConnect(String contentServerAddress, String catfishID, String userKey, String fbId, String fbToken) {

		URI uri = null;
		
		// Falls back to the given key when hashing fails
		String userPassword = userKey;
		try {			
			userPassword = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		uri = newServerURI(contentServerAddress+"/connect_facebook?email="+catfishID+"&userkey="+userPassword+"&orgid=7F8C"+"&fbid="+fbId+"&fbtok="+fbToken);
		
		if (uri == null)
			return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();

			HttpGet httpGet = newRequestGET();			

			// Execute HTTP Get Request
			httpGet.setURI(uri);
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {			
				// success
				return parsingResponse(response);
				
			} else if (response.getStatusLine().getStatusCode() == 500 || response.getStatusLine().getStatusCode() == 404) {
				return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch(AssertionError e) {
			e.printStackTrace();
		} catch(Exception e) { // failure
		}		
		shutdownConnectionManager();
		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
	}	
}
