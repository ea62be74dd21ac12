package com.bradera.service;

import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CatfishRESTAPI
{
    public CatfishResult registerPhoneNumber(String serverUrl, String userPin, String phoneNumber)
    {
        String serviceUrl = serverUrl + "/registerphone" +
                "?userpin=" + userPin +
                "&ss=" + CatfishService.getUserSession() +
                "&orgid=" + "7F8C" +
                "&phone=" + phoneNumber;
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingRegisterPhoneResponse(response);
            }
            else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
                     responseCode == HttpStatus.SC_NOT_FOUND) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult registerUpdateUserProfile(String serverUrl, String u, int typeKey, String placeBorn, String dateBorn,
                                                   String country, int sex, String phoneNumber)
    {
        String serviceUrl = serverUrl + "/update_user_profile";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("customid", u));
        nameValuePairs.add(new BasicNameValuePair("type_id", ""+typeKey));

        if (null != placeBorn) {
            nameValuePairs.add(new BasicNameValuePair("placeborn", placeBorn));
        }
        if (null != dateBorn) {
            nameValuePairs.add(new BasicNameValuePair("dateborn", dateBorn));
        }
        if (country != null) {
            nameValuePairs.add(new BasicNameValuePair("country", country));
        }
        if (sex > 0) {
            nameValuePairs.add(new BasicNameValuePair("sex", ""+sex));
        }
        if ((phoneNumber != null) && (!phoneNumber.isEmpty())) {
            nameValuePairs.add(new BasicNameValuePair("phone", phoneNumber));
        }

        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult registerWithPhoneNumber(String serverUrl, String phoneNumber)
    {
        String serviceUrl = serverUrl + "/register_bradera_byphone";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("phone", phoneNumber));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult requestAdView(String serverUrl, String userPin, String adId)
    {
        String serviceUrl = serverUrl + "/adviewclick" +
                "?userpin=" + userPin +
                "&id=" + adId;
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult requestAdView(String serverUrl, String userPin, String sz, String lc)
    {
        String serviceUrl = serverUrl + "/adviewrequest";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("userpin", userPin));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        nameValuePairs.add(new BasicNameValuePair("sz", sz));
        nameValuePairs.add(new BasicNameValuePair("lc", lc));

        return executeGetAdvInfoPOST(serverUri, nameValuePairs);
    }

    public CatfishResult requestProfile(String serverUrl, String u, String r)
    {
        String serviceUrl = serverUrl + "/notify";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.REQUESTPFI.ordinal())));
        long sq = uniqueMonotonicSequence();
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));
        // signature over sender, receiver, message type and sequence
        try {
            String s = u + r + String.valueOf(MessageType.REQUESTPFI.ordinal()) + String.valueOf(sq);
            String sec = calcHmac(s);
            nameValuePairs.add(new BasicNameValuePair("sec", sec));
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult resendActivation(String serverUrl, String email, String password)
    {
        String encPassword = password;
        try {
            encPassword = CryptoV2.SHA1(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String serviceUrl = serverUrl + "/resend_activation_code" +
                "?email=" + email +
                "&orgid=" + "7F8C" +
                "&userkey=" + encPassword +
                "&ss=" + CatfishService.getUserSession() +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + java.util.Locale.getDefault();

        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult resendEmailActivationCode(String serverUrl,String email,String key)
    {
        String serviceUrl = serverUrl + "/resend_activation_code";
        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("userkey", key));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult resetPassword(String serverUrl, String email)
    {
        String serviceUrl = serverUrl + "/reset_userkey" +
                "?email=" + email +
                "&orgid=" + "7F8C" +
                "&ss=" + CatfishService.getUserSession() +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + java.util.Locale.getDefault();

        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult resetPasswordActivation(String serverUrl, String email, String newPassword, String emailCode)
    {
        String encPassword = newPassword;
        try {
            encPassword = CryptoV2.SHA1(newPassword);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String serviceUrl = serverUrl + "/update_userkey" +
                "?email=" + email +
                "&orgid=" + "7F8C" +
                "&newuserkey=" + encPassword +
                "&email_code=" + emailCode +
                "&ss=" + CatfishService.getUserSession() +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + java.util.Locale.getDefault();

        URI serverUri = newServerURI(serviceUrl);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try
        {
            DefaultHttpClient httpClient = newClientConn();
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(serverUri);
            HttpResponse response = httpClient.execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                return parsingResponse(response);
            }
        }
        catch (ClientProtocolException e) { }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+e.toString());
        }
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult sendBcastMessageWType(String serverUrl, String u, String r, int mesType, String message, long sq, long oq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendbcast");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("rs", r));
        nameValuePairs.add(new BasicNameValuePair("m", message));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(mesType)));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("oq", String.valueOf(oq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return  executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendBroadcast(String serverUrl, String u, String rs, String broadT, int messageT, long sq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendbcast");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("rs", rs));
        nameValuePairs.add(new BasicNameValuePair("m", broadT));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(messageT)));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return  executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendBroadcastMessage(String serverUrl, String u, String rs, String broadT, long sq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendbcast");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("rs", rs));
        nameValuePairs.add(new BasicNameValuePair("m", broadT));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.BCASTMESSAGE.ordinal())));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return  executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendByte(String serverUrl, String u, String r, byte[] message, long sq)
    {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.MESSAGE.ordinal())));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        // parameters go in the query string, the raw bytes form the body
        URLEncodedUtils formUtils = new URLEncodedUtils();
        String param = "?" + formUtils.format(nameValuePairs, "ISO-8859-1");

        URI serverUri = newServerURI(serverUrl+"/sendbyte"+param);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        return  executeByteMessagePOST(serverUri, message);
    }

    public CatfishResult sendLongMessage(String serverUrl, String u, String r, byte[] message, long sq)
    {
        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.LONG_MESSAGE.ordinal())));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        URLEncodedUtils formUtils = new URLEncodedUtils();
        String param = "?" + formUtils.format(nameValuePairs, "ISO-8859-1");

        URI serverUri = newServerURI(serverUrl+"/sendbyte"+param);
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        return  executeByteMessagePOST(serverUri, message);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String rs, int mesType, int stype, String message, long sq)
    {
        return sendMessage(serverUrl, u, rs, mesType, stype, "7F8C", message, sq);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String r, int mesType, int stype, String orgid, String message, long sq)
    {
        URI serverUri = newServerURI(serverUrl+"/sendmessage");
        if (null == serverUri) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("u", u));
        nameValuePairs.add(new BasicNameValuePair("r", r));
        nameValuePairs.add(new BasicNameValuePair("m", message));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(mesType)));
        nameValuePairs.add(new BasicNameValuePair("st", String.valueOf(stype)));
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sq)));
        nameValuePairs.add(new BasicNameValuePair("ss", userSession));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(java.util.Locale.getDefault())));

        return executePOST(serverUri, nameValuePairs);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String rs, int mesType, String message, long sq)
    {
        return sendMessage(serverUrl, u, rs, mesType, 0, "7F8C", message, sq);
    }

    public CatfishResult sendMessage(String serverUrl, String u, String rs, String message, long sq)
    {
        return sendMessage(serverUrl, u, rs, MessageType.MESSAGE.ordinal(), 0, "7F8C", message, sq);
    }
}
