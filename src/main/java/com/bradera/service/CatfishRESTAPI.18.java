package com.bradera.service;

import com.bradera.util.Log;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Client for the Catfish REST endpoints. Each method builds name/value pairs and either sends them
 * in a GET query string handled inline, or hands them to one of the POST helpers. Results are a
 * CatfishResult: SOMEERROR when no URI can be built, FAILURE when the request does not complete
 * with an accepted status.
 */
public class CatfishRESTAPI{
    /* Connection Manager */
    private DefaultHttpClient clientconn 	 	= null;

    /* BEGIN SENDING MESSAGE */

    public CatfishResult sendMessageSticker(String catfishapi, String senderpin,
                                             String receiverpin,
                                             int messagetype,
                                             String message,
                                             long sequence, String sendid){

        // Sends a sticker as a GET with every field in the query string. The caller supplies both
        // the message type and the sequence. Returns the parsed body on 200, SOMEERROR if no URI
        // can be built, FAILURE otherwise.
        Log.d("CatfishRESTAPI","tovan STIKER_MESSAGE = "+message) ;

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", senderpin));
        pairs.add(new BasicNameValuePair("r", receiverpin));
        pairs.add(new BasicNameValuePair("m", message));
        pairs.add(new BasicNameValuePair("mt", String.valueOf(messagetype)));
        pairs.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        // This is Locale.toString form, e.g. "en_US" for Locale.US. Empty parts drop out, so a
        // language-only locale gives "en".
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        pairs.add(new BasicNameValuePair("sendid", sendid));
        String stringParams = URLEncodedUtils.format(pairs, "UTF-8");
        // The endpoint starts with "/", so catfishapi is expected without a trailing slash. The
        // query is encoded and joined here because this call is a GET.
        URI uri = newServerURI(catfishapi + "/stcr_sendsticker?" + stringParams);
        Log.d("CatfishRESTAPI","tovan investigate uri = "+uri.toASCIIString()) ;


        // A null from newServerURI maps to SOMEERROR without any network call.
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingResponse(response);
            } else {
                Log.d("CatfishRESTAPI","tovan investigate SENT GAGAL : "+
                        response.getStatusLine().getStatusCode());

            }
        } catch(ClientProtocolException e) {
            Log.d("CatfishRESTAPI","tovan investigate SENT EXCEPTION : "+e.getMessage());
        }catch (AssertionError  e){
            e.printStackTrace();
            Log.e("CatfishRESTAPI", "tovan investigate AE ERROR:" + e.getMessage());
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
            Log.e("CatfishRESTAPI", "tovan investigate EXCEPTION:" + e.toString());
        }
        // Reached on any non-200 status or caught error. The successful return above skips this,
        // so clientconn is left as it was.
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Sends a friend request by POST. Unlike sendMessageSticker, the type and the sequence are set
     * here rather than taken from the caller.
     */
    public CatfishResult sendRequestFriend(String catfishapi, String senderpin,
                                                   String receiverpin,
                                           String message) {

        URI uri = newServerURI(catfishapi + "/sendmessage");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", senderpin));
        pairs.add(new BasicNameValuePair("r", receiverpin));
        pairs.add(new BasicNameValuePair("m", message));
        // The message type is sent as the enum's ordinal, so reordering or inserting MessageType
        // constants changes the number the server receives.
        pairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.REQUESTFRD.ordinal())));
        // A new sequence is drawn on each call, so a retry through this method sends a different
        // sq.
        long sequences = uniqueMonotonicSequence();
        pairs.add(new BasicNameValuePair("sq", String.valueOf(sequences)));
        pairs.add(new BasicNameValuePair("ss", usersession));
        // orgid is a fixed literal here and in most calls. Only sessionCommit, sessionGetOne,
        // setNicUserName and setUserNameWithSess take it from the caller.
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* END SENDING MESSAGE */

    public CatfishResult sessionCommit(String catfishapi, String nic,
                                               String session,
                                               String orgid){

        // Posts nic, session and orgid as given. It sends no ss or lid, so it does not read the
        // stored user session.
        URI uri = newServerURI(catfishapi + "/session_commit");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("session", session));
        pairs.add(new BasicNameValuePair("orgid", orgid));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        return executePOST(uri, pairs);
    }

    public CatfishResult sessionGetOne(String catfishapi, String nic,
                                               String session,
                                               String orgid){

        // Same fields as sessionCommit, sent to session_get_new.
        URI uri = newServerURI(catfishapi + "/session_get_new");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("session", session));
        pairs.add(new BasicNameValuePair("orgid", orgid));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        return executePOST(uri, pairs);
    }

    /* BEGIN CHANGE FILE NAME */
    public CatfishResult setDsName(String catfishapi, String userpin,
                                          String friendpin,
                                          long objsequence,
                                          String dtname, int dttype, String dtdesc){

        // Sends dtname, dttype and dtdesc for the object at objsequence between userpin and
        // friendpin, along with the stored session.
        URI uri = newServerURI(catfishapi + "/setdsname");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));
        pairs.add(new BasicNameValuePair("friendpin", friendpin));
        pairs.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        pairs.add(new BasicNameValuePair("dtname", dtname));
        pairs.add(new BasicNameValuePair("dttype", String.valueOf(dttype)));
        pairs.add(new BasicNameValuePair("dtdesc", dtdesc));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* BEGIN SET MEMBER GROUP PRIVILEGE */
    public CatfishResult setMemberGroupPrivilege(String catfishapi, String pubid,
                                               String executorid,
                                               String userid,
                                               int privilege){

        URI uri = newServerURI(catfishapi + "/priv_set_uid");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // pubid is expected as "id:seq" and is split on every colon, so "abc:42:x" sends "abc" and
        // "42" and drops the rest. With no colon the [1] index throws
        // ArrayIndexOutOfBoundsException. That happens before any request and outside a try, so it
        // reaches the caller.
        pairs.add(new BasicNameValuePair("pubid", pubid.split(":")[0]));
        pairs.add(new BasicNameValuePair("objseq", pubid.split(":")[1]));
        pairs.add(new BasicNameValuePair("executorid", executorid));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("privilege", String.valueOf(privilege)));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        // The version is fixed at "1" here rather than taken from getCatfishVersion.
        // setNicUserName and setUserNameWithSess do the same.
        pairs.add(new BasicNameValuePair("v", "1"));
        return executePOST(uri, pairs);
    }

    /* BEGIN SET NIC USERNAME */
    public CatfishResult setNicUserName(String catfishapi, String email, String userKey, String orgId, String userName){

        // This is a GET with all fields in the query string. A 200 reply is read by
        // parsingNicUserNameResponse, 500 and 404 give SOMEERROR, and everything else gives
        // FAILURE.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("email", email));
        pairs.add(new BasicNameValuePair("userkey", userKey));
        pairs.add(new BasicNameValuePair("orgid", orgId));
        pairs.add(new BasicNameValuePair("username", userName));
        pairs.add(new BasicNameValuePair("v", "1"));
        // The "?" is added here, so the endpoint literal below carries none.
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + "/username_set_username" + stringParams);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingNicUserNameResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                // A 500 or 404 returns SOMEERROR at once, without shutting down the connection
                // manager. Any other non-200 status falls through to the shutdown and FAILURE
                // below.
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I SET NIC USERNAME:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    public CatfishResult  setProfilePhotoAsComplete(String catfishapi, String userpin){

        URI uri = newServerURI(catfishapi + "/photocomplete");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executeOnewayPOST(uri, pairs);
    }


    /**
     * Metadata goes in the query string and the JSON goes as the request body through
     * executeUserDataPOST.
     */
    public CatfishResult setUserActivity(String catfishapi, String userpin,  String useractJson){

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));
        // The device clock in milliseconds since the epoch, taken at call time.
        pairs.add(new BasicNameValuePair("ts", String.valueOf(System.currentTimeMillis())));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // These query values are encoded as ISO-8859-1, not UTF-8 as in the other GET calls, so
        // "é" goes out as %E9 rather than %C3%A9.
        String stringParams = "?"+ URLEncodedUtils.format(pairs,"ISO-8859-1");

        URI uri = newServerURI(catfishapi + "/useract_set" + stringParams);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        return  executeUserDataPOST(uri, useractJson);
    }

    /* END SET USER ACTIVITY */
    /* BEGIN SET USER NAME */
    public CatfishResult setUserName(String catfishapi, String userpin, String username){

        URI uri = newServerURI(catfishapi + "/setusername");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", userpin));
        pairs.add(new BasicNameValuePair("un", username));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* BEGIN SET NIC USERNAME WITH SESSION*/
    public CatfishResult setUserNameWithSess(String catfishapi, String customId, int nicTypeId, String orgId, String userName){

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("customid", customId));
        pairs.add(new BasicNameValuePair("typeid", String.valueOf(nicTypeId)));
        pairs.add(new BasicNameValuePair("orgid", orgId));
        pairs.add(new BasicNameValuePair("username", userName));
        // The session is read from CatfishService at call time and travels in the query string of
        // this GET.
        pairs.add(new BasicNameValuePair("session", CatfishService.getUserSession()));
        pairs.add(new BasicNameValuePair("v", "1"));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + "/username_set_with_session" + stringParams);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingNicUserNameResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I SET NIC USERNAME WITH SESSION:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    /**
     * profileJson is sent as the form field tagdata, alongside a millisecond timestamp taken at
     * call time.
     */
    public CatfishResult setUserProfile(String catfishapi, String userpin,  String profileJson){


        URI uri = newServerURI(catfishapi + "/setpfitag");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userpin", userpin));

        pairs.add(new BasicNameValuePair("timestamp",
                String.valueOf(System.currentTimeMillis())));
        pairs.add(new BasicNameValuePair("tagdata", profileJson));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, pairs);
    }
    /* END SET USER PROFILE */
    /* BEGIN SET USER STATUS */
    public CatfishResult setUserStatus(String catfishapi, String userpin, String userstatus, long xseq){

        // xseq is passed through unchanged as xq.
        URI uri = newServerURI(catfishapi + "/setuserstatus");
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        String usersession = CatfishService.getUserSession();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("u", userpin));
        pairs.add(new BasicNameValuePair("us", userstatus));
        pairs.add(new BasicNameValuePair("xq", String.valueOf(xseq)));
        pairs.add(new BasicNameValuePair("ss", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(
                CatfishService.getCatfishVersion())));
        pairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        return executePOST(uri, pairs);
    }

    /* end set user status */
    /* begin shorten link */
    public CatfishResult shortenFizzlink(String catfishapi, String fizzlink){


        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // owner is the stored user PIN, not a parameter.
        pairs.add(new BasicNameValuePair("owner", CatfishService.getUserPIN()));
        pairs.add(new BasicNameValuePair("url", fizzlink));
        pairs.add(new BasicNameValuePair("tl", "2"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + "/url_set" + stringParams);

        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingShortenLinkResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    /* end shorten link */

    public void shutdownConnectionManager(){
        Log.d("CatfishRESTAPI", "**** SHUTDOWN CONNECTION MANAGER ****");
        // This can be called when clientconn is null. Errors from shutdown are only printed.
        try{
            if (clientconn != null) {
                clientconn.getConnectionManager().shutdown();
            }
        }catch (AssertionError  e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Cleared even when shutdown threw, so this method will not try the same manager a second
        // time.
        clientconn = null;
    }

    /* Start storage operation Part ------------------------------*/

    public CatfishResult storageGetDataByKey(String EXT, String catfishapi, String nic, String dataName, String key){

        // EXT is inserted verbatim between catfishapi and the query string, so it needs its own
        // leading slash and no "?".
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("dataname", dataName));
        pairs.add(new BasicNameValuePair("key", key));
        pairs.add(new BasicNameValuePair("session", CatfishService.getUserSession()));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");

        URI uri = newServerURI(catfishapi + EXT + stringParams);

        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingDataStorageResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET DATA BY KEY STORAGE:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Same request as storageGetDataByKey without the key. Both read replies with
     * parsingDataStorageResponse.
     */
    public CatfishResult storageGetAllData(String EXT, String catfishapi, String nic, String dataName){

        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("dataname", dataName));
        pairs.add(new BasicNameValuePair("session", CatfishService.getUserSession()));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        String stringParams = "?" + URLEncodedUtils.format(pairs, "UTF-8");
        URI uri = newServerURI(catfishapi + EXT + stringParams);

        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }

        try {
            DefaultHttpClient client = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);
            HttpResponse response = client.execute(httpget);
            if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_OK){
                return  parsingDataStorageResponse(response);
            }else if (response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_INTERNAL_SERVER_ERROR || response.getStatusLine().getStatusCode() ==
                    HttpStatus.SC_NOT_FOUND ){
                return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch(ClientProtocolException e) {
        }catch (AssertionError  e){
            e.printStackTrace();
        }
        catch (Exception  e){
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET ALL DATA STORAGE:" + e.toString());
        }
        shutdownConnectionManager();
        return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);

    }

    /**
     * Sends the same fields as storageGetDataByKey, but as a POST to catfishapi + EXT.
     */
    public CatfishResult storageDeleteData(String EXT, String catfishapi, String nic, String dataName, String key){

        String usersession = CatfishService.getUserSession();

        URI uri = newServerURI(catfishapi + EXT);
        if (uri == null) {
            return  (new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR));
        }
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("nic", nic));
        pairs.add(new BasicNameValuePair("dataname", dataName));
        pairs.add(new BasicNameValuePair("key", key));
        pairs.add(new BasicNameValuePair("session", usersession));
        pairs.add(new BasicNameValuePair("orgid", "7F8C"));
        pairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        return executePOST(uri, pairs);
    }
}
