package com.bradera.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bradera.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Each call builds a list of name/value pairs and hands it to one of the execute helpers. If the
 * server URI cannot be built, the call returns SOMEERROR without any network access. POST calls
 * build the URI first, while GET calls build the parameters first because those parameters become
 * the URI's query string.
 */
public class CatfishRESTAPI {

    public CatfishResult conferenceLeave(String server_url, String user_pin, String publisherpin, long objsequence) {
        URI uri = newServerURI(server_url + "/cfrc_leave");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisherpin));
        // Sequences are sent as plain decimal text, so 42L becomes "42".
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        // Locale.toString form, for example "en_US" for US English.
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, nameValuePairs);
    }

    /**
     * Posts to the same endpoint as conferenceSendMessage and adds only the "dataseq" field.
     */
    public CatfishResult conferenceSendData(String server_url, String user_pin, String user_name, String publisher_pin, long objectsequence,
                                            int messagetype, String message, long msg_sequence, long data_sequence) {
        URI uri = newServerURI(server_url + "/cfrc_sendmessage");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("username", user_name));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisher_pin));
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objectsequence)));
        nameValuePairs.add(new BasicNameValuePair("messagetype", String.valueOf(messagetype)));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("msgsequence", String.valueOf(msg_sequence)));
        nameValuePairs.add(new BasicNameValuePair("dataseq", String.valueOf(data_sequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult conferenceSendMessage(String server_url, String user_pin, String user_name, String publisher_pin, long objectsequence,
                                               int messagetype, String message, long msg_sequence) {
        URI uri = newServerURI(server_url + "/cfrc_sendmessage");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("username", user_name));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisher_pin));
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objectsequence)));
        nameValuePairs.add(new BasicNameValuePair("messagetype", String.valueOf(messagetype)));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("msgsequence", String.valueOf(msg_sequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult conferenceSendMessageSticker(String server_url, String user_pin, String user_name, String publisher_pin, long objectsequence,
                                                      int messagetype, String message, long msg_sequence, String stickerid) {
        Log.d("CatfishRESTAPI", "jordan investigate masuk conferenceSendMessageSticker!");
        // The parameters are collected before the URI is built because they become its query
        // string.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("username", user_name));
        nameValuePairs.add(new BasicNameValuePair("publisherpin", publisher_pin));
        nameValuePairs.add(new BasicNameValuePair("objsequence", String.valueOf(objectsequence)));
        nameValuePairs.add(new BasicNameValuePair("messagetype", String.valueOf(messagetype)));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("msgsequence", String.valueOf(msg_sequence)));

        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        nameValuePairs.add(new BasicNameValuePair("sendid", stickerid));

        // parameters are sent in the query string of a GET request
        URI uri = newServerURI(server_url + "/stcr_cfrc_sendsticker" + "?" + URLEncodedUtils.format(nameValuePairs, "UTF-8"));
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        Log.d("CatfishRESTAPI", "jordan investigate uri = " + uri.toASCIIString());

        try {
            DefaultHttpClient httpclient = newClientConn();

            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse response = httpclient.execute(httpget);

            // Only a 200 reaches parsingResponse; any other status, or any caught error, goes
            // through the shutdown below and returns FAILURE.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingResponse(response);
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


    /**
     * Fills the caller's ByteArrayOutputStream instead of writing to a file. Unlike
     * downloadRepoChunk, it also sends the session string and "orgid".
     */
    public CatfishResult downloadDataChunkWithoutSave(String server_url, String localurl, int begin_pos, int end_pos, ByteArrayOutputStream os) {
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("rpk", localurl));
        nameValuePairs.add(new BasicNameValuePair("bs", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("be", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // The name/value list is encoded into the query string here and is also handed on to the
        // executor.
        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/repo_get" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGETByte(uri, nameValuePairs, os);
    }


    public CatfishResult createGroupPrivilege(String server_url, String pub_obj_pair, int group_type) {
        URI uri = newServerURI(server_url + "/priv_create");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // pub_obj_pair must contain a ':'; without one, split returns a single element and the [1]
        // on the next line throws ArrayIndexOutOfBoundsException. Only the first two ':'-separated
        // pieces are sent.
        nameValuePairs.add(new BasicNameValuePair("pubid", pub_obj_pair.split(":")[0]));
        nameValuePairs.add(new BasicNameValuePair("objseq", pub_obj_pair.split(":")[1]));
        nameValuePairs.add(new BasicNameValuePair("grouptype", String.valueOf(group_type)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        // This call sends a fixed "1" as "v" instead of getCatfishVersion(), and sends no "lid".
        nameValuePairs.add(new BasicNameValuePair("v", "1"));

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult deleteFriend(String server_url, String user_pin, String recipient_pin) {
        URI uri = newServerURI(server_url + "/notify");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("r", recipient_pin));
        nameValuePairs.add(new BasicNameValuePair("mt", String.valueOf(MessageType.DELETEFRD.ordinal())));
        // Taken once and kept in a local because the same value must appear both in "sq" and in
        // the HMAC input below; drawing a second sequence would make the two disagree.
        long sequence = uniqueMonotonicSequence();
        nameValuePairs.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        // the request is signed with an HMAC over sender, recipient, message type and sequence
        try {
            // If calcHmac throws, the exception is only logged and the request is still posted,
            // just without a "sec" field. The HMAC input joins the four values with no separator:
            // user "12", recipient "34", a DELETEFRD ordinal of 5 and sequence 678 give
            // "12345678".
            nameValuePairs.add(new BasicNameValuePair("sec",
                    calcHmac(user_pin + recipient_pin + String.valueOf(MessageType.DELETEFRD.ordinal())
                            + String.valueOf(sequence))));
        } catch (Exception e) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return executePOST(uri, nameValuePairs);
    }

    public CatfishResult deleteGroupPrivilege(String server_url, String pub_obj_pair) {
        URI uri = newServerURI(server_url + "/priv_del_all");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Same precondition as createGroupPrivilege: pub_obj_pair needs a ':' or the next line
        // throws ArrayIndexOutOfBoundsException.
        nameValuePairs.add(new BasicNameValuePair("pubid", pub_obj_pair.split(":")[0]));
        nameValuePairs.add(new BasicNameValuePair("objseq", pub_obj_pair.split(":")[1]));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", "1"));

        return executePOST(uri, nameValuePairs);
    }

    /**
     * The only call shown here that goes through executeOnewayPOST instead of executePOST.
     */
    public CatfishResult deleteProfilePhoto(String server_url, String user_pin) {
        URI uri = newServerURI(server_url + "/photodelete");
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userpin", user_pin));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executeOnewayPOST(uri, nameValuePairs);
    }

    public CatfishResult deviceCheck(String server_url, String imei, String productid) {
        // imei and productid are concatenated into the query as given, without URLEncodedUtils, so
        // the caller must pass values that already form a valid URI. productid is sent as "orgid"
        // here in place of the fixed value used by the other calls.
        URI uri = newServerURI(server_url + "/check_device?imei=" + imei + "&orgid=" + productid);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);


        try {
            DefaultHttpClient httpclient = newClientConn();

            HttpGet httpget = newRequestGET();
            httpget.setURI(uri);

            HttpResponse response = httpclient.execute(httpget);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parsingDeviceCheckResponse(response);
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR ||
                    response.getStatusLine().getStatusCode() == 404) {
                return new CatfishResult(this,
                        ResultStatus.CATFISHRESTAPI_SOMEERROR);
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

    /**
     * This download sends no session string or "orgid", only the user pin, the byte range, the
     * version and the locale.
     */
    public CatfishResult downloadAdvChunk(String server_url, String user_pin, int begin_pos, int end_pos, FileOutputStream os) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getusrdata" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * Uses its own DefaultHttpClient rather than newClientConn(), so none of the shared connection
     * setup applies. Returns null on a non-200 status, a missing entity, an exception, or a stream
     * BitmapFactory cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        final DefaultHttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Aborting releases the connection held by a request that failed partway through.
            getRequest.abort();
            Log.e("ImageDownloader", "Something went wrong while" +
                    " retrieving bitmap from " + url + e.toString());
        }

        return null;
    }

    public CatfishResult downloadDataChunk(String server_url, String user_pin, String file_name, long object_sequence,
                                           int begin_pos, int end_pos, FileOutputStream os) {
        // This log line includes the user pin and the file name of every chunk request.
        Log.d("CatfishRESTAPI", "Trace downloadDataChunk:" + user_pin + " " + file_name + " " + object_sequence + " " + begin_pos + " " + end_pos);
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("f", file_name));
        nameValuePairs.add(new BasicNameValuePair("oq", String.valueOf(object_sequence)));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getusrdata" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * begin_pos and end_pos are long here, while the per-user downloads take int, so repository
     * offsets are not limited to the int range.
     */
    public CatfishResult downloadRepoChunk(String server_url, String localurl, long begin_pos, long end_pos, FileOutputStream os) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("rpk", localurl));
        nameValuePairs.add(new BasicNameValuePair("bs", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("be", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/repo_get" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * This is the only chunk download that passes the caller's resume flag through; the others
     * always pass false.
     */
    public CatfishResult downloadSLinkDataChunk(String server_url, String user_pin, String slink, int begin_pos, int end_pos, FileOutputStream os, boolean resume) {
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("zl", slink));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getusrdataslink" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, resume);
    }

    public CatfishResult downloadProfilePhotoChunk(String server_url, String user_pin, String file_name,
                                                   int begin_pos, int end_pos, FileOutputStream os) {
        String sessionstr = CatfishService.getUserSession();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("u", user_pin));
        nameValuePairs.add(new BasicNameValuePair("f", file_name));
        nameValuePairs.add(new BasicNameValuePair("b", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("e", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("ss", sessionstr));
        nameValuePairs.add(new BasicNameValuePair("orgid", "7F8C"));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getuserphoto" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, os, false);
    }

    /**
     * No output stream is taken; the sticker id is handed to the executor in its place. Like
     * downloadRepoChunk, no session string is sent.
     */
    public CatfishResult downloadStickerChunk(String server_url, String stickerid, long begin_pos, long end_pos) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", stickerid));
        nameValuePairs.add(new BasicNameValuePair("bs", String.valueOf(begin_pos)));
        nameValuePairs.add(new BasicNameValuePair("be", String.valueOf(end_pos)));
        nameValuePairs.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        nameValuePairs.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        String paramStr = "?" + URLEncodedUtils.format(nameValuePairs, HTTP.ISO_8859_1);
        URI uri = newServerURI(server_url + "/getsticker" + paramStr);
        if (uri == null)
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return executeDownloadGET(uri, nameValuePairs, stickerid);
    }


}
