package com.bradera.service;
import com.bradera.model.SyncObject;
import com.bradera.util.Log;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CatfishRESTAPI
{
    private static final Object mWaitingLock = new Object();
    private static long unique_monotonic_sequence=0;

    private CatfishResult parsingSyncResponse(HttpResponse response)
    {
        Log.d("CatfishRESTAPI","parsingSyncResponse");

        try
        {
            HttpEntity entity = response.getEntity();
            String messages_body = convertResponsebodyToString(entity.getContent());

            if (entity != null)
            {
                entity.consumeContent();
            }

            {
                JSONObject jObject = null;
                JSONArray jArray = null;

                jObject = new JSONObject(messages_body);
                Log.d("CatfishRESTAPI", "Facebook " + jObject);
                if(jObject.has("success"))
                {
                    JSONObject jSuccess = null;
                    jSuccess = jObject.getJSONObject("success");
                    Log.d("CatfishRESTAPI", "Facebook " + jSuccess);
                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS);

                    if(jSuccess.has("accounts"))
                    {
                        Log.d("CatfishRESTAPI", "Facebook Sync Parsing return result");
                        jArray = jSuccess.getJSONArray("accounts");

                        for (int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject json_data = jArray.getJSONObject(i);

                            if(json_data.has("fbid"))
                            {
                                return_result.addSync(new SyncObject(json_data.getString("fbid"), json_data.getString("nic")));
                                Log.d("CatfishRESTAPI", "Facebook " + json_data.getString("fbid") + " " + json_data.getString("nic"));
                            }

                            if(json_data.has("email"))
                            {
                                return_result.addSync(new SyncObject(json_data.getString("email"), json_data.getString("nic")));
                                Log.d("CatfishRESTAPI", "Facebook " + json_data.getString("email") + " " + json_data.getString("nic"));
                            }

                        }

                        Log.d("CatfishRESTAPI","result " + return_result.toString());

                        return return_result;
                    }
                }
                else
                {
                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
                }
            }

        }catch (Exception e)
        {
            this.shutdownConnectionManager();
            CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }

    private CatfishResult parsingUpdateVersionRepoInfoResponse(HttpResponse response)
    {
        try
        {
            JSONObject jObject;
            String messages_body;
            HttpEntity entity = response.getEntity();
            messages_body = convertZipResponsebodyToString(entity.getContent());

            if (entity != null)
            {
                entity.consumeContent();
            }

            if(messages_body ==null)
            {
                Log.d("CatfishRESTAPI","NO UPDATE VERSION REPO INFO AVAILABLE: NO CONTENT");
                return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }

            if(messages_body.length() <=0)
            {
                Log.d("CatfishRESTAPI","NO UPDATE VERSION REPO INFO AVAILABLE: NULL LENGTH CONTENT");
                return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }


            Log.d("CatfishRESTAPI","REPO Info Messages:" + messages_body);
            {
                jObject = new JSONObject(messages_body);
                if(jObject.has("obsolete"))
                {
                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS);

                    if(jObject.has("obsolete"))
                    {
                        return_result.obsolete = jObject.getString("obsolete");
                    }

                    if(jObject.has("content_ver"))
                    {
                        return_result.content_ver = jObject.getInt("content_ver");
                    }

                    if(jObject.has("revision"))
                    {
                        return_result.revision = jObject.getInt("revision");
                    }

                    if(jObject.has("version"))
                    {
                        return_result.version = jObject.getString("version");
                    }

                    if(jObject.has("versioncode"))
                    {
                        return_result.version_code = jObject.getString("versioncode");
                    }

                    if(jObject.has("releasecode"))
                    {
                        return_result.release_code = jObject.getString("releasecode");
                    }

                    if(jObject.has("description"))
                    {
                        return_result.desciption = jObject.getString("description");
                    }

                    if(jObject.has("contributors"))
                    {
                        StringBuilder listString = new StringBuilder();
                        JSONArray jArray = jObject.getJSONArray("contributors");
                        int liststringcounter=jArray.length();

                        for (int i = 0; i < liststringcounter; i++)
                        {
                            JSONObject json_data = jArray.getJSONObject(i);
                            String contribution = json_data.getString("name") + " as " + json_data.getString("contribution");
                            listString.append(contribution + "\n");
                        }

                        return_result.contributors = listString.toString();
                    }

                    return return_result;
                }
                else
                {
                    if(jObject.has("notfound"))
                    {
                        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                    }
                    else if(jObject.has("error"))
                    {
                        JSONObject temp_obj;
                        temp_obj = jObject.getJSONObject("error");

                        if(temp_obj.has("code"))
                        {
                            int error_code = temp_obj.getInt("code");
                            switch(error_code)
                            {
                                case 9: //error no record found
                                    return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                            }
                        }
                    }
                }
            }

        }catch (Exception e)
        {
            Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());

            this.shutdownConnectionManager();
            return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }

    private CatfishResult parsingUserActivityResponse(HttpResponse response)
    {

        try
        {
            JSONObject jObject;
            String messages_body;
            HttpEntity entity = response.getEntity();
            messages_body = convertResponsebodyToString(entity.getContent());

            if (entity != null)
            {
                entity.consumeContent();
            }

            Log.e("CatfishRESTAPI","Messages USERACTIVITY:" + messages_body);
            {
                jObject = new JSONObject(messages_body);
                if(jObject.has("success"))
                {
                    JSONObject jSuccess;
                    jSuccess = jObject.getJSONObject("success");

                    CatfishResult return_result = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS);
                    return_result.userpin = jSuccess.getString("userpin");

                    if(jSuccess.has("timestamp"))
                    {
                        return_result.timestamp = jSuccess.getLong("ts");
                    }
                    else
                    {
                        return_result.timestamp = 0;
                    }

                    if(jSuccess.has("data"))
                    {
                        return_result.data_json = jSuccess.getString("data");
                    }
                    else
                    {
                        return_result.data_json = " ";
                    }

                    return return_result;
                }
                else
                {
                    if(jObject.has("notfound"))
                    {
                        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                    }
                    else if(jObject.has("error"))
                    {
                        JSONObject temp_obj;
                        temp_obj = jObject.getJSONObject("error");

                        if(temp_obj.has("code"))
                        {
                            int error_code = temp_obj.getInt("code");
                            switch(error_code)
                            {
                                case 9: //error no record found
                                    return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_NOTFOUND);
                            }
                        }
                    }
                }
            }

        }catch (Exception e)
        {
            Log.e("CatfishRESTAPI","ERROR SAAT PASRING KAH?" + e.toString());

            this.shutdownConnectionManager();
            return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        return new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }


    public static long uniqueMonotonicSequence()
    {
        long sequence = System.currentTimeMillis();

        synchronized (mWaitingLock)
        {
            while (sequence == unique_monotonic_sequence)
            {
                try
                {
                    mWaitingLock.wait(1);
                }
                catch (InterruptedException ex)
                {
                    // wait one millisecond and try again
                }

                sequence = System.currentTimeMillis();
            }

            unique_monotonic_sequence = sequence;
        }

        return unique_monotonic_sequence;
    }

    public CatfishResult acceptFriend(String serverUrl, String targetNic, String sourceNic, long accepttimestamp)
    {
        URI theURI = this.newServerURI(serverUrl + "/notify");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        final String session = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", targetNic));
        nameValuePairs.add(new BasicNameValuePair("r", sourceNic));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.ACCEPTFRD.ordinal())));	//message type = ACCEPTFRD
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(accepttimestamp)));
        nameValuePairs.add(new BasicNameValuePair("ss", session));											//ss
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));				//orgid
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        try
        {
            // signature over the request fields
            nameValuePairs.add(new BasicNameValuePair("sec", this.calcHmac(targetNic + sourceNic + String.valueOf(MessageType.ACCEPTFRD.ordinal()) +  String.valueOf(accepttimestamp))));
        }catch (Exception e)
        {
            Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
        }

        return this.executePOST(theURI,nameValuePairs);
    }

    public CatfishResult activateBraderaUser(String serverUrl, String nic, String key)
    {
        String theURL = serverUrl + "/activate?email=" + nic + "&orgid=7F8C&code=" + key
                + "&ss=" + CatfishService.getUserSession() + "&v=" + String.valueOf(CatfishService.getCatfishVersion()) + "&lid=" + Locale.getDefault();
        URI theURI = this.newServerURI(theURL);

        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                if(response.getStatusLine().getStatusCode()==200)
                {
                    return parsingResponse(response);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
                Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
            }
        }

        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    //for activate email
    public CatfishResult activateUserEmail(String serverUrl, String nic, String key)
    {
        String theURL = serverUrl + "/activate?email=" + nic + "&orgid=7F8C&code=" + key
                + "&ss=" + CatfishService.getUserSession() + "&v=" + String.valueOf(CatfishService.getCatfishVersion()) + "&lid=" + Locale.getDefault();
        URI theURI = this.newServerURI(theURL);

        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                if(response.getStatusLine().getStatusCode()==200)
                {
                    return parsingResponse(response);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
                Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
            }
        }

        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    // hex-encoded HMAC-SHA1 of the given text
    public String calcHmac(final String url) throws InvalidKeyException, NoSuchAlgorithmException
    {
        SecretKeySpec signingKey = new SecretKeySpec("HMAC_SECRET_KEY_PLACEHOLDER".getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(url.getBytes());
        StringBuffer sb = new StringBuffer();
        for (byte b : rawHmac)
        {
            int x = b & (0xFF);
            if(x <=0x0F)
            sb.append("0");
            sb.append(Integer.toHexString(x));

        }
        return sb.toString();
    }

    public CatfishResult changeAccountEmailPassword(String serverUrl, String nic, String email, String oldpassword, String newpassword)
    {
        String session = CatfishService.getUserSession();
        URI theURI = this.newServerURI(serverUrl + "/change_userkey");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("nic", nic));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("userkey", oldpassword));
        nameValuePairs.add(new BasicNameValuePair("newuserkey", newpassword));
        nameValuePairs.add(new BasicNameValuePair("session", session));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return this.executePOST(theURI,nameValuePairs);
    }

    public CatfishResult changeGroupType(String serverUrl, String groupid, String adminid, int groupType)
    {
        URI theURI = this.newServerURI(serverUrl + "/priv_change_type");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String session = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("pubid", groupid.split(":")[0]));
        nameValuePairs.add(new BasicNameValuePair("objseq", groupid.split(":")[1]));
        nameValuePairs.add(new BasicNameValuePair("executorid", adminid));
        nameValuePairs.add(new BasicNameValuePair("grouptype", String.valueOf(groupType)));
        nameValuePairs.add(new BasicNameValuePair("ss", session));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", "1"));

        return this.executePOST(theURI,nameValuePairs);
    }

    protected URI changeToNonSecureServerUri(URI originalURL)
    {
        String theURL = "";
        URI theURI = null;
        try
        {
            theURL = "http://" + originalURL.getHost() + ":8001" + originalURL.getPath() + "?" + originalURL.getQuery();
            theURI = new URI(theURL);
            Log.d("CatfishRESTAPI"," changeToNonSecureServerUri = " + theURI.toString());
        }
        catch(URISyntaxException e)
        {
            e.printStackTrace();
        }

        return theURI;
    }

    //plain http on the same port as the original URI
    protected URI changeToNonSecureServerUriWithSamePort(URI originalURL)
    {
        String theURL = "";
        URI theURI = null;
        try
        {
            theURL = "http://" + originalURL.getHost() + ":" + originalURL.getPort() + originalURL.getPath() + "?" + originalURL.getQuery();
            theURI = new URI(theURL);
            Log.d("CatfishRESTAPI"," changeToNonSecureServerUri = " + theURI.toString());
        }
        catch(URISyntaxException e)
        {
            e.printStackTrace();
        }

        return theURI;
    }

    public CatfishResult changeUserKey(String serverUrl, String longpin, String oldkey, String newkey)
    {
        URI theURI = this.newServerURI(serverUrl + "/pinman_changekey"+ "?longpin=" + longpin + "&olduserkey=" + oldkey + "&newuserkey=" + newkey + "&v=" + String.valueOf(CatfishService.getCatfishVersion()) + "&lid=" + Locale.getDefault());
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                if(response.getStatusLine().getStatusCode()==200)
                {
                    return this.parsingPinManagerResponse(response);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
                Log.e("CatfishRESTAPI","EXCEPTION:"+ e.toString());
            }
        }
        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }



    public CatfishResult channelCheckisMember(String serverUrl, String nic, String channelid)
    {
        URI theURI = this.newServerURI(serverUrl + "/user_channel_check_membership"+ "?nic=" + nic + "&channelid=" + channelid
                + "&orgid=7F8C&session=" + CatfishService.getUserSession()
                + "&v=1");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                Log.d("CatfishRESTAPI", "StatusCode:" + response.getStatusLine().getStatusCode());

                if(response.getStatusLine().getStatusCode()==200)
                {
                    return this.parsingChannelResponse(response);
                }
                else if((response.getStatusLine().getStatusCode()==500)||(response.getStatusLine().getStatusCode()==404))
                {
                    return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
            }
        }
        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }


    public CatfishResult channelGetMessage(String serverUrl, String nic, String channelid, long startKey, long count)
    {
        URI theURI = this.newServerURI(serverUrl + "/user_channel_get_message"+ "?nic=" + nic + "&channelid=" + channelid + "&startkey=" + startKey
                + "&count=" + count  + "&orgid=7F8C&session=" + CatfishService.getUserSession()
                + "&v=1");
        if(theURI ==null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        else
        {
            try
            {
                DefaultHttpClient httpclient = this.newClientConn();
                HttpGet requestGet = this.newRequestGET();
                requestGet.setURI(theURI);
                HttpResponse response = httpclient.execute(requestGet);
                Log.d("CatfishRESTAPI", "StatusCode:" + response.getStatusLine().getStatusCode());

                if(response.getStatusLine().getStatusCode()==200)
                {
                    return this.parsingChannelResponse(response);
                }
                else if((response.getStatusLine().getStatusCode()==500)||(response.getStatusLine().getStatusCode()==404))
                {
                    return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
                }
            } catch (ClientProtocolException e) {
            } catch (AssertionError err){
                err.printStackTrace();
            }
            catch(Exception e) {
            }
        }

        this.shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

}
