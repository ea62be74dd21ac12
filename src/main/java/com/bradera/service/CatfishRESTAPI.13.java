package com.bradera.service;

import bradera.crypto.cipher.HybridCipher;
import com.bradera.util.Log;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CatfishRESTAPI {

    public CatfishResult getMessages(String apiaddr, String userPin) {
        Long ts = (Long) System.currentTimeMillis();
        String authvalue = null;
        try {
            authvalue = calcHmac(userPin + ts.toString());
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        String sessionId = CatfishService.getUserSession();
        String getUrl = apiaddr + "/getmessages" + "?"
                + "userpin=" + userPin
                + "&sec=" + authvalue
                + "&ss=" + ts.toString()
                + "&session=" + sessionId
                + "&orgid=" + "7F8C"
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        Log.d("CatfishRESTAPI", "Excute: " + uri.toString());

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingGetMessagesResponse(httpResponse, false);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getMessagesWithRdcounter(String apiaddr, String userPin, long rdcounter) {
        String sessionId = CatfishService.getUserSession();
        String getUrl = apiaddr + "/getmsgtrz" + "?"
                + "u=" + userPin
                + "&dc=" + String.valueOf(rdcounter)
                + "&ss=" + sessionId
                + "&orgid=" + "7F8C"
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        Log.d("CatfishRESTAPI", "Excute: " + uri.toString());

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.d("CatfishRESTAPI", "OK: Parsing Response");
                return parsingGetMessagesResponse(httpResponse, true);
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                Log.d("CatfishRESTAPI", "Server Error: DROP");
                shutdownConnectionManager();
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else
                Log.e("CatfishRESTAPI", "Invalid server response: " + httpResponse.getStatusLine().getStatusCode());

        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

	public CatfishResult getNicFromUserName(String apiaddr, String pin, String orgId, String sessionId, String userName) {
        ArrayList<NameValuePair> queryParameters = new ArrayList<NameValuePair>();
        queryParameters.add(new BasicNameValuePair("nic", pin));
        queryParameters.add(new BasicNameValuePair("session", sessionId));
        queryParameters.add(new BasicNameValuePair("orgid", orgId));
        queryParameters.add(new BasicNameValuePair("username", userName));
        queryParameters.add(new BasicNameValuePair("v", "1"));
        String getUrl = apiaddr + "/username_get_nic_username" + "?"
                + URLEncodedUtils.format(queryParameters, "UTF-8");

        URI uri = newServerURI(getUrl);

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingNicUserNameResponse(httpResponse);
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET NIC FROM USERNAME:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getPinFromDevId(String apiaddr, String deviceId, String userKey) {
        String getUrl = apiaddr + "/pinman_pinfromdev" + "?"
            + "deviceid=" + deviceId
            + "&userkey=" + userKey
            + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
            + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingPinManagerResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        }catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getPinToRestore(String apiaddr, String deviceid) {
        String getUrl = apiaddr + "/pinman_pinfromdev" + "?"
            + "deviceid=" + deviceid
            + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
            + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingGetPinToRestoreResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

	public CatfishResult getRepoInfo(String apiaddr, String pin) {
		String getUrl = apiaddr + "/repo_getinfo" + "?"
            + "rpk=" + pin
            + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
            + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();

			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return parsingRepoInfoResponse(httpResponse);
		} catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

    public CatfishResult getSVGStickerItem(String apiaddr, String itemKey) {
        String getUrl = apiaddr + "/repo_get" + "?"
                + "rpk=" + itemKey
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingSvgItemResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSVGStickerList(String apiaddr, String pin) {
        String getUrl = apiaddr + "/repo_get" + "?"
                + "rpk=" + pin
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingSvgListResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSVGStickerPreview(String apiaddr, String itemkey) {
        String getUrl = apiaddr + "/repo_getinfo" + "?"
                + "rpk=" + itemkey
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingSvgPreviewResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getServerSetting(String apiaddr, String pin) {
        String getUrl = apiaddr + "/repo_get" + "?"
                + "rpk=" + pin
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);
        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            // server settings are fetched over plain http
            DefaultHttpClient httpClient = newNonSecureClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(changeToNonSecureServerUri(uri));

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingServerSettingResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getShortLinkInfo(String apiaddr, String reference) {

        ArrayList<NameValuePair> queryParameters = new ArrayList<NameValuePair>();
        queryParameters.add(new BasicNameValuePair("ref", reference));
        String getUrl = apiaddr + "/url_get_info?"
                + URLEncodedUtils.format(queryParameters, "UTF-8");

        URI uri = newServerURI(getUrl);

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingShortLinkInfoResponse(httpResponse);
            }
            else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }

        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSlink(String apiaddr, String userPin, String friendPin, long frRdCounter) {
        String sessionId = CatfishService.getUserSession();
        String getUrl = apiaddr + "/getusrslink" + "?"
                + "userpin=" + userPin
                + "&friendpin=" + friendPin
                + "&objsequence=" + String.valueOf(frRdCounter)
                + "&ss=" + sessionId
                + "&orgid=" + "7F8C"
                + "&v=" + String.valueOf(CatfishService.getCatfishVersion())
                + "&lid=" + Locale.getDefault();

        URI uri = newServerURI(getUrl);

        if (uri == null)
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        Log.d("CatfishRESTAPI","getSlink Execute:" + uri);

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet requestGET = newRequestGET();
            requestGET.setURI(uri);

            HttpResponse httpResponse = httpClient.execute(requestGET);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                return parsingGetSlinkResponse(httpResponse);
        } catch (ClientProtocolException cpe) {
        }catch (java.lang.AssertionError ae){
            ae.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getSlinkDataName(String apiaddr, String userPin, long seq, String friendPin) {
		final String getUrl = apiaddr + "/getdsname";

		URI uri = newServerURI(getUrl);

		if (uri == null)
				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionId = CatfishService.getUserSession();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("userpin", userPin));
		postParameters.add(new BasicNameValuePair("friendpin", friendPin));
		postParameters.add(new BasicNameValuePair("objsequence", String.valueOf(seq)));
		postParameters.add(new BasicNameValuePair("ss", sessionId));
		postParameters.add(new BasicNameValuePair("orgid", "7F8C"));
		postParameters.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		postParameters.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executeGetSLinkDataStorageNamePOST(uri, postParameters);
    }

	public CatfishResult getSlinkInfo(String userPin, String fileLink) {
		final String getUrl = CatfishService.getStreamingServer() + "/fzstream";

		URI uri = newHttpServerURI(getUrl);

		if (uri == null)
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionId = CatfishService.getUserSession();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("u", userPin));
		postParameters.add(new BasicNameValuePair("fl", fileLink));
		postParameters.add(new BasicNameValuePair("ss", sessionId));
		postParameters.add(new BasicNameValuePair("orgid", "7F8C"));
		postParameters.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		postParameters.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // the query is encrypted before it is posted to the streaming server
        URLEncodedUtils urlEncodeUtils = new URLEncodedUtils();
        HybridCipher hc = new HybridCipher();
        return  executeGetSLinkDataStorageInfoPOST(hc, uri, hc.encryptText("/fzsti?" + urlEncodeUtils.format(postParameters, "ISO-8859-1")));
	}

	public CatfishResult getSlinkInfo(String userPin, String owner, long objSeq) {
		final String getUrl = CatfishService.getStreamingServer() + "/fzstream";
		URI uri = newHttpServerURI(getUrl);

		if (uri == null)
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionId = CatfishService.getUserSession();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("u", userPin));
		postParameters.add(new BasicNameValuePair("ow", owner));
		postParameters.add(new BasicNameValuePair("oq", String.valueOf(objSeq)));
		postParameters.add(new BasicNameValuePair("ss", sessionId));
		postParameters.add(new BasicNameValuePair("orgid", "7F8C"));
		postParameters.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		postParameters.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

		URLEncodedUtils urlEncodeUtils = new URLEncodedUtils();
		HybridCipher hc = new HybridCipher();
		return  executeGetSLinkDataStorageInfoPOST(hc, uri, hc.encryptText("/fzsti?" + urlEncodeUtils.format(postParameters, "ISO-8859-1")));
	}
}
