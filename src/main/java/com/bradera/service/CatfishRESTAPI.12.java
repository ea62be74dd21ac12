package com.bradera.service;

import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CatfishRESTAPI {

    public CatfishResult facebookDisconnect(
            String host_url,
            String email,
            String userkey,
            String fbid,
            String fbtok) {

        try {
            userkey = CryptoV2.SHA1(userkey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        URI uri = newHttpServerURI(host_url + "/disconnect_facebook?" +
                "email=" + email + "&" +
                "userkey=" + userkey + "&" +
                "orgid=" + "7F8C" + "&" +
                "fbid=" + fbid + "&" +
                "fbtok=" + fbtok);

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult friendlistBcast(String host_url,
                                         String userpin,
                                         String username,
                                         int msgtype,
                                         String receiver,
                                         String messageInfo,
                                         long lastMsgSequence,
                                         long lastChatSeq,
                                         String ownerPin) {

        URI uri = newServerURI(host_url + "/friendlistbcast");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userpin));
        params.add(new BasicNameValuePair("un", username));
        params.add(new BasicNameValuePair("mt", String.valueOf(msgtype)));
        params.add(new BasicNameValuePair("r", receiver));
        params.add(new BasicNameValuePair("m", messageInfo));
        params.add(new BasicNameValuePair("oq", String.valueOf(lastChatSeq)));
        params.add(new BasicNameValuePair("mq", String.valueOf(lastMsgSequence)));
        params.add(new BasicNameValuePair("ow", ownerPin));
        params.add(new BasicNameValuePair("ss", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

    public CatfishResult friendlistBcastSticker(String host_url,
                                                String userpin,
                                                String username,
                                                int msgtype,
                                                String receiver,
                                                String messageInfo,
                                                long lastMsgSequence,
                                                long lastChatSeq,
                                                String ownerPin,
                                                String stickerId) {

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u", userpin));
        params.add(new BasicNameValuePair("un", username));
        params.add(new BasicNameValuePair("mt", String.valueOf(msgtype)));
        params.add(new BasicNameValuePair("r", receiver));
        params.add(new BasicNameValuePair("m", messageInfo));
        params.add(new BasicNameValuePair("oq", String.valueOf(lastChatSeq)));
        params.add(new BasicNameValuePair("mq", String.valueOf(lastMsgSequence)));
        params.add(new BasicNameValuePair("ow", ownerPin));
        params.add(new BasicNameValuePair("ss", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        params.add(new BasicNameValuePair("sendid", stickerId));

        String strParams = URLEncodedUtils.format(params, "UTF-8");
        URI uri = newServerURI(host_url + "/stcr_sendsticker_status?" + strParams);

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        // only the path is logged, the query carries the user session
        Log.d("CatfishRESTAPI", "tester investigate uri = " + uri.getPath());

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult friendlistGetInfo(String host_url, String userpin) {
        URI uri = newServerURI(host_url + "/friendlistgetinfo");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userpin", userpin));
        long ss = System.currentTimeMillis();
        params.add(new BasicNameValuePair("ss", String.valueOf(ss)));
        params.add(new BasicNameValuePair("session", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        try {
            String input = userpin + String.valueOf(ss);
            String sec = calcHmac(input);

            params.add(new BasicNameValuePair("sec", sec));
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return executePOST(uri, params);
    }

    public CatfishResult friendlistSet(String host_url,
                                       String userpin,
                                       long timestamp,
                                       String friendlist) {

        URI uri = newServerURI(host_url + "/friendlistset");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
        params.add(new BasicNameValuePair("friendlist", friendlist));
        params.add(new BasicNameValuePair("session", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        long ss = System.currentTimeMillis();
        params.add(new BasicNameValuePair("ss", String.valueOf(ss)));

        try {
            String input = userpin + friendlist + String.valueOf(timestamp) + String.valueOf(ss);
            String sec = calcHmac(input);

            params.add(new BasicNameValuePair("sec", sec));
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return executePOST(uri, params);
    }

    public CatfishResult generatePIN(String host_url) {
        URI uri = newServerURI(host_url +
                "/pingen_getpin" +
                "?v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + Locale.getDefault());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingPinManagerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getAccountInfoWithNic(String host_url, String nic) {

        URI uri = newServerURI(host_url + "/get_account_info_with_nic");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

    public CatfishResult getAccountInfoWithPhone(String host_url, String phone) {
        URI uri = newServerURI(host_url + "/get_account_info_with_phone");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

    public CatfishResult getAllMemberPrivilege(String host_url, String pubIdObjSeq) {

        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/priv_get_info" +
                "?pubid=" + pubIdObjSeq.split(":")[0] +
                "&objseq=" + pubIdObjSeq.split(":")[1] +
                "&ss=" + userSession +
                "&orgid=" + "7F8C" +
                "&v=1");

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetGroupPrivilegeResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET ALL MEMBER PRIVILEGE:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getDataStorageInfo(String host_url, String userpin, String friendpin, long objsequence) {
        Log.d("CatfishRESTAPI", "Trace getDataStorageInfo:" + userpin + " " + friendpin + " " + objsequence);
        URI uri = newServerURI(host_url + "/usrdatainfo");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String userSession = CatfishService.getUserSession();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("friendpin", friendpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", userSession));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executeGetDataStorageInfoPOST(uri, params);

    }

    public CatfishResult getDeviceMessage(String host_url, String deviceId) {

        URI uri = newServerURI(host_url +
                "/pinman_getdevmessage" +
                "?deviceid=" + deviceId +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + Locale.getDefault());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingPinManagerResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getFriendPin(String host_url, String userpin) {

        long ss = System.currentTimeMillis();
        String sec = null;
        try {
            String input = userpin + String.valueOf(ss);
            sec = calcHmac(input);

        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }
        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/friendlistget" +
                "?userpin=" + userpin +
                "&sec=" + sec +
                "&session=" + userSession +
                "&orgid=" + "7F8C" +
                "&ss=" + String.valueOf(ss) +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
                "&lid=" + Locale.getDefault());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetFriendListResponse(resp);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getGroupMemberPrivilege(String host_url, String pubIdObjSeq, String userId) {
        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/priv_get_uid" +
                "?pubid=" + pubIdObjSeq.split(":")[0] +
                "&objseq=" + pubIdObjSeq.split(":")[1] +
                "&userid=" + userId +
                "&ss=" + userSession +
                "&orgid=" + "7F8C" +
                "&v=1"
        );

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetGroupPrivilegeResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET MEMBER PRIVILEGE:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult getGroupPrivilegeType(String host_url, String pubIdObjSeq) {
        String userSession = CatfishService.getUserSession();

        URI uri = newServerURI(host_url +
                "/priv_get_type" +
                "?pubid=" + pubIdObjSeq.split(":")[0] +
                "&objseq=" + pubIdObjSeq.split(":")[1] +
                "&ss=" + userSession +
                "&orgid=" + "7F8C" +
                "&v=1"
        );

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpCli = newClientConn();
            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse resp = httpCli.execute(httpget);

            if (resp.getStatusLine().getStatusCode() == 200) {
                return parsingGetGroupPrivilegeResponse(resp);
            } else if (resp.getStatusLine().getStatusCode() == 500 ||
                    resp.getStatusLine().getStatusCode() == 404) {

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I GET GROUP TYPE:" + e.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
}
