package com.bradera.service;

import bradera.crypto.cipher.HybridCipher;
import com.bradera.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Class for communicating with Bradera server.
 */
public class CatfishRESTAPI {
    private final static String server_cert_v2 = "-----BEGIN CERTIFICATE-----\n" +
            "MIICVTCCAb4CCQCfnJ2gkVu2oDANBgkqhkiG9w0BAQUFADBvMQswCQYDVQQGEwJJ\n" +
            "RDETMBEGA1UECAwKSmF3YSBUaW11cjERMA8GA1UEBwwIU3VyYWJheWExJzAlBgNV\n" +
            "BAoMHlBULiBEdW5pYWNhdGZpc2ggS3JlYXRpZiBNZWRpYTEPMA0GA1UEAwwGQ2F0\n" +
            "Zml6MB4XDTE0MDEyNzEzNDc0N1oXDTQzMDQyNTEzNDc0N1owbzELMAkGA1UEBhMC\n" +
            "SUQxEzARBgNVBAgMCkphd2EgVGltdXIxETAPBgNVBAcMCFN1cmFiYXlhMScwJQYD\n" +
            "VQQKDB5QVC4gRHVuaWFjYXRmaXNoIEtyZWF0aWYgTWVkaWExDzANBgNVBAMMBkNh\n" +
            "dGZpejCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAuJ/IGpw7SHlSA9xZPL85\n" +
            "JqX5SxAYNm97h9tcve8R2OaqrKQF3eq5U8PFUHRyQSkXj/VFwGGx4GRXyiv27wPl\n" +
            "UvkZC5vUOl5/gq9csyJ/ep5zoceaejoqlyHVUwurz2XbSWS1XvrpmMV8iry4xWXL\n" +
            "EDekoRgJqsZIBeGiMkjQCm8CAwEAATANBgkqhkiG9w0BAQUFAAOBgQBVl9NcCEXw\n" +
            "JtqwpMbGyUQbf7VtKVTuI9y4B7LWMjUtpo14H7hXIjzI/MwZsXO+kZ2RrZi0aBSe\n" +
            "XBGeAkCqs4iZ21uuESmJmuKfWDEqJY06k4WMHq5vmbr5MlgX2b8C6C9ooFdFe4Hd\n" +
            "I8jgwTLDjymgvdoziiQ2qAfqIO9cR9Gh6g==\n" +
            "-----END CERTIFICATE-----\n";

    private DefaultHttpClient clientconn = null;
    private final static Object mWaitingLock = new Object();
    private final static Object mKeystoreLock = new Object();
    private static KeyStore trusted = null;
    private static long unique_monotonic_sequence = 0;

    /**
     * This method used to convert the servers certificate to KeyStore format to be used by SSL.
     * REST API has two method of communicating with server, Secure (SSL) and NonSecure (NoSSL).
     * Errors are swallowed; the KeyStore instance (possibly not loaded) or null is returned.
     */
    private static KeyStore ConvertCerToBKS(InputStream instream, String a_id, char[] passwd) {
        KeyStore localKerStore = null;

        try{
            localKerStore = KeyStore.getInstance("PKCS12");

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(instream);

            localKerStore.load(null, null);
            localKerStore.setCertificateEntry(a_id, cert);
        } catch (Exception e) {
        }

        return localKerStore;
    }

    /**
     * This method converts the InputStream response body from server into String
     */
    protected static String convertResponsebodyToString(InputStream cryptogramresponse){
        BufferedReader bufferedReadingResponse = new BufferedReader(new InputStreamReader(cryptogramresponse));
        String line = null;
        StringBuilder cryptogram = new StringBuilder();
        try {
            while ((line = bufferedReadingResponse.readLine()) != null) {
                cryptogram.append(line);
            }
            return cryptogram.toString();
        } catch (EOFException eofApp){
                /* Do Nothing */
        } catch (java.lang.IndexOutOfBoundsException appException) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        } catch (IOException appException) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        } finally {
            try {
                cryptogramresponse.close();
            } catch (IOException appException) {
                Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString() + ": IGNORE");
            }
        }

        return null;
    }

    private static String convertZipResponsebodyToString(InputStream response) {
        ZipEntry zipEntry = null;

        try {
            ZipInputStream cryptogramzipresponse = new ZipInputStream(response);

            while ((zipEntry = cryptogramzipresponse.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    break;
                } else {
                    cryptogramzipresponse.closeEntry();
                }
            }

            if (zipEntry != null) {
                return convertResponsebodyToString(cryptogramzipresponse);
            } else {
                Log.d("CatfishRESTAPI", "FAIL TO GET FILE IN ZIP STREAM");
                cryptogramzipresponse.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
        }

        return null;
    }

    private CatfishResult executeByteMessagePOST(URI server, byte[] bytecryptogram) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(new ByteArrayEntity(bytecryptogram));
            response = httpclient.execute(post);

            if(response.getStatusLine().getStatusCode() == 200){
                Log.d("CatfishRESTAPI", "executePOST OK: Parsing Response");
                return parsingResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                Log.d("CatfishRESTAPI", "executePOST Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeDataChunkPOST(URI server, byte[] cryptogram, int length, boolean securemode) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            if(securemode){
                httpclient = newClientConn();
            } else {
                server = changeToNonSecureServerUri(server);
                httpclient = newNonSecureClientConn();
            }

            InputStreamEntity dataChunk;
            HttpPost post = newRequestPOST();
            ByteArrayInputStream bis = new ByteArrayInputStream(cryptogram, 0, length);

            post.setURI(server);
            dataChunk = new InputStreamEntity(bis, length);

            post.setEntity(dataChunk);
            response = httpclient.execute(post);

            Log.d("CatfishRESTAPI", "executeDataChunkPOST: " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingDataChunkPostResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetSLinkDataStorageInfoPOST(HybridCipher decipher, URI server,
                                                             String slinkdatastoragekey) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            StringEntity nameValuePairs = new StringEntity(slinkdatastoragekey);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            response = httpclient.execute(post);
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingSlinkDataInfoResponse(decipher, response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetSLinkDataStorageNamePOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            response = httpclient.execute(post);
            parameter.clear();

            if(response.getStatusLine().getStatusCode() == 200){
                return parsingSlinkDataNameResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetDataStorageInfoPOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try{
            Log.d("CatfishRESTAPI", "executePOST: " + parameter.toString());

            entity = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(entity);

            response = httpclient.execute(post);
            parameter.clear();

            Log.d("CatfishRESTAPI", "ps ---> " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingDataStorageInfoResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeGetAdvInfoPOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try{
            Log.d("CatfishRESTAPI", "executePOST: " + parameter.toString());
            entity = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(entity);

            response = httpclient.execute(post);
            parameter.clear();

            Log.d("CatfishRESTAPI", "ps ---> " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return parsingDataStorageInfoResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeOnewayPOST(URI server, ArrayList<NameValuePair> parameter) {
        UrlEncodedFormEntity nameValuePairs = null;
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try{
            nameValuePairs = new UrlEncodedFormEntity(parameter);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            response = httpclient.execute(post);
            parameter.clear();

            entity = response.getEntity();
            if (entity != null) {
                entity.consumeContent();
            }

            Log.d("CatfishRESTAPI", "ps ---> " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == 200){
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executePOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            Log.d("CatfishRESTAPI", "tmorin executePOST: " + parameter.toString());
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);

            Log.d("CatfishRESTAPI", "tmorin executePOSTURL: " + post.getRequestLine().getUri());

            response = httpclient.execute(post);
            parameter.clear();

            if(response.getStatusLine().getStatusCode() == 200){
                Log.d("CatfishRESTAPI", "executePOST OK: Parsing Response");
                return parsingResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                Log.d("CatfishRESTAPI", "executePOST Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executePOSTNotSecure(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            Log.d("CatfishRESTAPI", "executePOST: " + parameter.toString());
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter, HTTP.UTF_8);

            httpclient = newNonSecureClientConn();
            HttpPost post = newRequestPOST();
            server = changeToNonSecureServerUri(server);
            post.setURI(server);
            post.setEntity(nameValuePairs);

            Log.d("CatfishRESTAPI", "executePOSTURL: " + post.getRequestLine().getUri());

            response = httpclient.execute(post);
            parameter.clear();

            if(response.getStatusLine().getStatusCode() == 200){
                Log.d("CatfishRESTAPI", "executePOST OK: Parsing Response");
                return parsingResponse(response);
            } else if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                Log.d("CatfishRESTAPI", "executePOST Server Error");
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    entity.consumeContent();
                }

                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeP2PPOST(URI server, ArrayList<NameValuePair> parameter) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            UrlEncodedFormEntity nameValuePairs = new UrlEncodedFormEntity(parameter);

            httpclient = newClientConn();
            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(nameValuePairs);
            response = httpclient.execute(post);
            parameter.clear();

            if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else if(response.getStatusLine().getStatusCode() == 200){
                return parsingP2PResponse(response);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    private CatfishResult executeP2PPOST(URI server, byte[] cryptogram, boolean securemode) {
        DefaultHttpClient httpclient = null;
        HttpResponse response = null;
        try{
            if(securemode){
                httpclient = newClientConn();
            } else {
                server = changeToNonSecureServerUri(server);
                httpclient = newNonSecureClientConn();
            }

            HttpPost post = newRequestPOST();
            post.setURI(server);
            post.setEntity(new ByteArrayEntity(cryptogram));
            response = httpclient.execute(post);

            if ((response.getStatusLine().getStatusCode() == 500) ||
                    (response.getStatusLine().getStatusCode() == 404)) {
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            } else if(response.getStatusLine().getStatusCode() == 200){
                return parsingP2PResponse(response);
            }
        } catch (ClientProtocolException e) {
        } catch (AssertionError err) {
            err.printStackTrace();
        } catch (Exception appException){
            Log.e("CatfishRESTAPI", "EXCEPTION:" + appException.toString());
        }

        shutdownConnectionManager();
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
}
