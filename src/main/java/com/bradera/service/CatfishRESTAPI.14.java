package com.bradera.service;

import bradera.crypto.cipher.HybridCipher;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Each request method builds one URI, sends it, and maps the outcome to a CatfishResult. A null
 * URI gives SOMEERROR before any connection is made. A 200 response is handed to the matching
 * parser, and where checked, 404 and 500 give SOMEERROR. Any other status and any caught exception
 * fall through to FAILURE after shutdownConnectionManager.
 */
public class CatfishRESTAPI {

    public CatfishResult getStickerDataInstallList(final String nic, String serverUrl, final StickerStoreItem sticker, final String sessionToken){
        // Values are concatenated into the query without encoding, so callers must pass values
        // that are already query-safe. An '&', '=' or space inside one of them changes or breaks
        // the query.
        String strServerURI=serverUrl
                +"/stckr_download_sticker"
                +"?nic="+nic
                +"&stickerid="+sticker.getStickerId()
                + "&session="+sessionToken
                +"&v=1"
                +"&orgid=7F8C"
                +"&version=2";

        URI serverUri= newServerURI(strServerURI);

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        // the query carries the session token, so only the path is logged
        Log.d("CatfishRESTAPI","jdoe URI = "+serverUri.getPath());
        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                Log.d("CatfishRESTAPI","jdoe 200 OK");
                return parsingStickerDataInstallResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                // This branch also handles 404, not just 500.
                Log.d("CatfishRESTAPI","jdoe 500 NOT OK");
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Only the fallthrough paths reach this point. The 200, 404 and 500 returns above leave
        // the connection manager running.
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerDescription(String serverUrl, String nic, final String sticker_id, final String language_id, final String publisher_id, final String sessionToken){
        String strServerURI=serverUrl
                +"/stckr_get_sticker_desc"
                +"?nic="+nic
                +"&stickerid="+sticker_id
                +"&langid="+language_id
                +"&publisher="+publisher_id
                + "&session="+sessionToken
                +"&orgid=7F8C"
                +"&version=2";

        URI serverUri= newHttpServerURI(strServerURI);
        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerDesc(sticker_id, resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerInfo (String serverUrl, String nic, String sticker_id){
        // Locale.getDefault() is added through its toString form, for example "en_US".
        URI drmServerUri= newServerURI(serverUrl
                +"/getstickerinfo"
                +"?id="+sticker_id
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            // No 404/500 branch is present here, so every non-200 status ends in FAILURE rather
            // than SOMEERROR.
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerPackageInfo(String serverUrl, String nic, String sticker_package_id){
        URI drmServerUri= newServerURI(serverUrl
                +"/getstickerpackageinfo"
                +"?pk="+sticker_package_id
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);

            HttpResponse resp = nonSecureClient.execute(requestGet);
            // As in getStickerInfo, any non-200 status ends in FAILURE.
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * senderNic and receiverNic are not sent; they only reach the parser with sendId. The nic
     * parameter alone identifies the caller in the query.
     */
    public CatfishResult getStickerReceiveId(String serverUrl, String senderNic, String receiverNic, String nic, final String sendId, final String sessionToken){
        String strServerURI=serverUrl
                +"/stckr_sending_sticker"
                +"?nic="+nic
                +"&sendid="+sendId
                + "&session="+sessionToken
                +"&v=1";

        URI serverUri= newHttpServerURI(strServerURI);

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);

            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerGetReceiveIdResponse(senderNic, receiverNic, sendId, resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }

        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getStickerSlinkInfo(String serverUrl, String userNic, String fileId){
        URI serverUri= newServerURI(serverUrl
                +"/fzstream");

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        // The session token is read at call time, so the value current at that moment is the one
        // sent.
        String currentSessionToken = CatfishService.getUserSession();
        // URLEncodedUtils.format keeps list order, so the plain text is
        // "u=...&fl=...&ss=...&orgid=...&v=...&lid=...". For example, userNic "ab" and fileId "x
        // y" begin it as "u=ab&fl=x+y".
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("u",userNic));
        nvps.add(new BasicNameValuePair("fl",fileId));
        nvps.add(new BasicNameValuePair("ss",currentSessionToken));
        nvps.add(new BasicNameValuePair("orgid", "7F8C"));
        nvps.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nvps.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // the query is sent encrypted to the data storage info request
        String encodedUtf8CompleteUrl = URLEncodedUtils.format(nvps, "ISO-8859-1");
        // The same cipher instance that produced the ciphertext is handed on with it to the POST
        // step.
        HybridCipher hybridChiper = new HybridCipher();
        // Only the encrypted "/fzsti?..." text carries the parameters; serverUri itself is just
        // "/fzstream" with no query.
        String encodedCipherDataStorage= hybridChiper.encryptText("/fzsti?"+encodedUtf8CompleteUrl);
        return executeGetSLinkDataStorageInfoPOST(hybridChiper, serverUri, encodedCipherDataStorage);
    }

    public CatfishResult getStickerStoreList(String serverUrl, String nic){
        String sessionToken = CatfishService.getUserSession();

        // Unlike most methods here, the session token comes from CatfishService rather than from a
        // parameter.
        final String strServerURI = serverUrl
                + "/stckr_store_get_sticker_list_all"
                + "?nic="+nic
                + "&session="+sessionToken
                + "&version=2"
                +"&orgid=7F8C"
                +"&publisherid=all";


        URI serverUri= newHttpServerURI(strServerURI);

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient httpsClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingStickerStoreResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * The caller owns outputStream. It is written to here but never closed or flushed, so closing
     * it and removing a partial file are left to the caller.
     */
    public CatfishResult getStreamThumbnail(String serverUrl,String fileId, String nic, FileOutputStream outputStream){
        String currentSessionToken = CatfishService.getUserSession();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ss",currentSessionToken));
        nvps.add(new BasicNameValuePair("orgid", "7F8C"));
        nvps.add(new BasicNameValuePair("fl",fileId));
        nvps.add(new BasicNameValuePair("u",nic));
        nvps.add(new BasicNameValuePair("t",String.valueOf(12)));

        // These parameters are sent UTF-8 encoded in the GET query. The form entity built from the
        // same list below is not attached to the request.
        String encodedUtf8CompleteUrl = URLEncodedUtils.format(nvps, "UTF-8");

        URI serverUri= newServerURI(serverUrl+"/thumb?"+encodedUtf8CompleteUrl);
        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        }
        int statCode = 0;
        try {
            UrlEncodedFormEntity thumbURLEncodedFormEntity = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);
            DefaultHttpClient httpsClient = newHttpsClientConnDefault();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);
            HttpResponse resp = httpsClient.execute(requestGet);
            StatusLine status = resp.getStatusLine();
            // A null status line returns SOMEERROR without consuming the entity or shutting down
            // the manager.
            if (status == null) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

            }
            statCode = resp.getStatusLine().getStatusCode();

            HttpEntity resEntity = resp.getEntity();
            if(statCode==HttpStatus.SC_OK) {
                CatfishResult result = new CatfishResult(this);
                result.setStatus(ResultStatus.CATFISHRESTAPI_SUCCESS);

                // The body is copied in chunks of at most 8192 bytes.
                byte[] data = new byte[8192];
                int nRead;
                DataInputStream inputStream = new DataInputStream(resp.getEntity().getContent());
                try {
                    // read returns -1 at end of stream. The "> 0" test also stops the loop on a
                    // zero-length read.
                    while ((nRead = inputStream.read(data, 0, data.length)) > 0) {
                        try {
                            // When a write fails, the loop keeps reading the remaining body, so
                            // the whole response is still drained.
                            outputStream.write(data, 0, nRead);
                        } catch (Exception e) {
                            shutdownConnectionManager();
                            // The status set last wins. A later read IOException replaces this
                            // SOMEERROR with FAILURE.
                            result.setStatus(ResultStatus.CATFISHRESTAPI_SOMEERROR);
                        }
                    }
                } catch (IOException e) {
                    // reading the response failed
                    Log.e("CatfishRESTAPI", "getStreamThumbnail: "+e.toString());
                    // Bytes already written stay in outputStream, so a FAILURE result can come
                    // with a partial thumbnail.
                    result.setStatus(ResultStatus.CATFISHRESTAPI_FAILURE);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        //All the exceptions here are safe to be missed.
                    }
                    // consumeContent releases the connection for reuse. If it throws IOException,
                    // that escapes the finally block, and the outer catch turns it into FAILURE
                    // after shutdown, replacing any result built above.
                    if (resEntity != null) {
                        // end the request here itself.
                        resEntity.consumeContent();
                    }
                }
                return result;
            }else if(statCode == HttpStatus.SC_NOT_FOUND || resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                //OTHER SORTS OF ERROR
                if (resEntity != null) {
                    // end the request here itself.
                    resEntity.consumeContent();
                }
            }
        } catch (ClientProtocolException e) {
        } catch (UnsupportedEncodingException e){
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "getStreamThumbnail: " + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * As with the sticker info calls, every non-200 status ends in FAILURE.
     */
    public CatfishResult getUpdateVersionRepo(String serverUrl, String repoPackage){

        URI serverUri= newServerURI(serverUrl
                +"/repo_get"
                +"?rpk="+repoPackage
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (serverUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(serverUri);

            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingUpdateVersionRepoInfoResponse(resp);
            }

        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * The sender and receiver are sent as userpin and friendpin, and the session comes from
     * CatfishService at call time.
     */
    public CatfishResult getUserActivity(String serverUrl, String senderNic, String receiverNic){
        URI drmServerUri= newServerURI(serverUrl
                +"/useract_get"
                +"?userpin="+senderNic
                +"&friendpin="+receiverNic
                +"&ss="+CatfishService.getUserSession()
                +"&orgid=7F8C"
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingUserActivityResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getUserDataProfile (String serverUrl, String senderPin, String receiverPin){
        URI drmServerUri= newServerURI(serverUrl
                +"/getpfitag"
                +"?userpin="+senderPin
                +"&friendpin="+receiverPin
                +"&ss="+ CatfishService.getUserSession()
                +"&orgid=7F8C"
                +"&v="+CatfishService.getCatfishVersion()
                +"&lid="+Locale.getDefault());

        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingDataProfileResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
                // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA PROFILE"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * orgId is taken from the caller here rather than being fixed in the query as in the other
     * methods.
     */
    public CatfishResult getUserNameFromNic(String serverUrl, String pin,  String orgId, String session, String nic_friend){
        URI drmServerUri= newServerURI(serverUrl
                +"/username_get_username"
                +"?nic="+pin
                +"&session="+session
                +"&orgid="+orgId
                +"&nic_friend="+nic_friend
                +"&v=1");


        if (drmServerUri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        try {
            DefaultHttpClient nonSecureClient = newClientConn();
            HttpGet requestGet = newRequestGET();
            requestGet.setURI(drmServerUri);
            HttpResponse resp = nonSecureClient.execute(requestGet);
            if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                return parsingNicUserNameResponse(resp);
            } else if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR || resp.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else {
             // ERROR THAT WE'RE NOT EXPECTING:
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e){
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET USERNAME FROM NIC:"+ e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
}
