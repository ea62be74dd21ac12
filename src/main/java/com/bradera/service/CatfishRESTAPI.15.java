package com.bradera.service;

import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class CatfishRESTAPI {

	private DefaultHttpClient clientconn = null;

	public CatfishResult getUserProfileInfo(String bradera_device, String srcPIN, String dstPIN) {
        final String cgi = "getprofileinfo";
        String ss = CatfishService.getUserSession();
		long sequence = System.currentTimeMillis();
		String calcHMAC = null;
		try {
			calcHMAC = calcHmac(srcPIN + dstPIN + String.valueOf(sequence));
		} catch (Exception ee) {
			Log.e("CatfishRESTAPI", "EXCEPTION:" + ee.toString());
		}

        String strurl = bradera_device +
                "/" + cgi +
                "?userpin=" + srcPIN +
                "&friendpin=" + dstPIN +
                "&sec=" + calcHMAC +
                "&sequence=" + String.valueOf(sequence) +
                "&ss=" + ss +
                "&orgid=7F8C" +
                "&v=" + String.valueOf(CatfishService.getCatfishVersion()) +
				"&lid=" + Locale.getDefault();
        URI uri = newServerURI(strurl);
        if (null == uri) {
        	return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        DefaultHttpClient httpclient = null;
    	HttpResponse httpResponse=null;
		try {
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK){
				return parsingProfileInfoResponse(httpResponse);
			}else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR
						|| status == HttpStatus.SC_NOT_FOUND){
        		return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		}
		catch (ClientProtocolException exp) { }
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch(java.lang.Exception exp)
		{
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}

		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	public CatfishResult isDeviceRegistered(String bradera_device, String devid){
		final String cgi = "pinman_devidisreg";
		URI uri = newServerURI(bradera_device+"/"+cgi+"?"+"deviceid="+devid+"&v="+String.valueOf(CatfishService.getCatfishVersion())+"&"+"lid="+Locale.getDefault());

		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		DefaultHttpClient httpclient = null;
		try{
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			HttpResponse httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				return parsingPinManagerResponse(httpResponse);
			}			
		}
		catch (ClientProtocolException exp) {	}
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) 
        {       
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}
		
		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}


    public CatfishResult isFacebookConnected(String facebook_gate, String pin_srv, String sess) {
        Exception exceptHttp = null;

        final String cgi = "isconnected";

        Log.d("CatfishRESTAPI", "isFacebookConnected");

        String strurl = facebook_gate+"/"+cgi+"?"+"nic="+pin_srv+"&session="+sess+"&orgid=7F8C";
        URI uri = newHttpServerURI(strurl);
        if (null == uri) {
        	return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        DefaultHttpClient httpclient = null;
    	HttpResponse httpResponse=null;

		try {
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if( status == HttpStatus.SC_OK )
                return parsingResponse(httpResponse);
            else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR
           		 	|| status == HttpStatus.SC_NOT_FOUND){
            		return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }			
		}
		catch (ClientProtocolException exp) {
			exceptHttp = exp;
		}
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) {
			exceptHttp = exp;
		}
		
		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	public CatfishResult isUserpinExists(String bradera_device, String srcPIN){
		final String cgi = "pinman_pinexists";
    	URI uri = newServerURI(bradera_device+"/"+cgi+"?"
				+"userpin="+srcPIN+"&v="+String.valueOf(CatfishService.getCatfishVersion())+"&"+"lid="+Locale.getDefault());

		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		DefaultHttpClient httpclient = null;
		try{
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			HttpResponse httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				return parsingPinManagerResponse(httpResponse);
			}			
		}
		catch (ClientProtocolException exp) {	}
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) 
        {       
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}
		
		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	public CatfishResult loginBraderaAccount(String bradera_device, String bradera_account, String bradera_pwd, String client_mac) {

		final String cgi = "verify";

		//Hash password
		try {
			bradera_pwd = CryptoV2.SHA1(bradera_pwd);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String strurl = bradera_device+"/"+cgi
				+"?"
				+"email="+bradera_account
				+"&userkey="+bradera_pwd
				+"&imei="+client_mac
				+"&orgid=7F8C"
				+"&"
				+"v="+String.valueOf(CatfishService.getCatfishVersion())
				+"&"
				+"lid="+Locale.getDefault();

		URI uri = newServerURI(strurl);
		if (null == uri) {
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		DefaultHttpClient httpclient = null;
		HttpResponse httpResponse=null;

		try {
			httpclient = newClientConn();
			HttpGet httpget = newRequestGET();
			httpget.setURI(uri);
			httpResponse = httpclient.execute(httpget);
			int status = httpResponse.getStatusLine().getStatusCode();
			if( status == HttpStatus.SC_OK )
				return parsingResponse(httpResponse);
			else if(status == HttpStatus.SC_INTERNAL_SERVER_ERROR
					|| status == HttpStatus.SC_NOT_FOUND){
				return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		}
		catch (ClientProtocolException exp) { }
		catch(java.lang.AssertionError exp)
		{
			exp.printStackTrace();
		}
		catch (java.lang.Exception exp ) {
			Log.e("CatfishRESTAPI", "EXCEPTION:" + exp.toString());
		}

		shutdownConnectionManager();
		return new CatfishResult(ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	protected DefaultHttpClient newClientConn()
	{
		return newHttpsClientConn();
	}
	
	protected DefaultHttpClient newHttpsClientConn()
	{
		if( null != clientconn )
		{
			Log.d("CatfishRESTAPI", "Reuse connection");
			return clientconn;
		}
		Log.d("CatfishRESTAPI", "Create connection");

		HttpParams params = new BasicHttpParams();

		//Set the default parameters for a client connection.
		HttpProtocolParams.setVersion (params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout (params, 20000);
		HttpConnectionParams.setSoTimeout (params, 15000);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 256*1024);

		//Disable Nagle's algorithm
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setContentCharset(params, org.apache.http.protocol.HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(params, "Bradera/1.1");

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", newSslSocketFactory(), 443));

		//Create a ClientConnectionManager for use with a single client connection instance.
		SingleClientConnManager manager = new SingleClientConnManager(params, registry);

		//Create a HTTP protocol engine and client using the single connection manager & http parameter
		clientconn = new DefaultHttpClient(manager, params);

		//Set the number of retries to be attempted in case of I/O failures,
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, true);
		clientconn.setHttpRequestRetryHandler(retryHandler);

		//Set the helper class for operating of the HTTP client's connections with regard to proxies.
		DefaultHttpRoutePlanner routePlanner = new DefaultHttpRoutePlanner(registry);
		clientconn.setRoutePlanner(routePlanner);

		//Set the custom keep alive strategy
		clientconn.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				//Let the server's Keep-Alive header decide how long an idle connection is kept
				return new DefaultConnectionKeepAliveStrategy().getKeepAliveDuration(response, context);
			}
		});

		//Set the default reuse strategy for persist connections across requests.
		clientconn.setReuseStrategy(new DefaultConnectionReuseStrategy());
        
		return clientconn;
	}

	protected DefaultHttpClient newHttpsClientConnDefault(){
		if( null != clientconn )
		{
			Log.d("CatfishRESTAPI", "Reuse connection");
			return clientconn;
		}
		Log.d("CatfishRESTAPI", "Create connection");

		HttpParams params = new BasicHttpParams();

		//Set the default parameters for a client connection.
		HttpProtocolParams.setVersion (params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout (params, 20000);
		HttpConnectionParams.setSoTimeout (params, 15000);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 256*1024);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setContentCharset(params, org.apache.http.protocol.HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(params, "Bradera/1.1");

		//Create an HTTP client with the given parameters
		clientconn = new DefaultHttpClient(params);

		//Set the number of retries to be attempted in case of I/O failures,
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, true);
		clientconn.setHttpRequestRetryHandler(retryHandler);

		//Set the custom keep alive strategy
		clientconn.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				//Let the server's Keep-Alive header decide how long an idle connection is kept
				return new DefaultConnectionKeepAliveStrategy().getKeepAliveDuration(response, context);
			}
		});

		//Set the default reuse strategy for persist connections across requests.
		clientconn.setReuseStrategy(new DefaultConnectionReuseStrategy());
        
		return clientconn;
	}
	
	protected DefaultHttpClient newNonSecureClientConn()
	{
		return newClientConn();
	}
	
	protected HttpGet newRequestGET()
	{
        Log.d("CatfishRESTAPI", "Create request: GT");
		return new HttpGet();
	}
	
	protected HttpPost newRequestPOST()
	{
        Log.d("CatfishRESTAPI", "Create request: PS");
		return new HttpPost();
	}


	public CatfishResult notifyFriendsNameUpdate(String pin_srv, String srcPIN, String srcName)
	{
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, srcName, MessageType.USERNAMEUPDT.ordinal(), srcPIN, srcName, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsPhotoUpdate(String pin_srv, String srcPIN)
	{
		String msgText = " ";
		String msgStatus = " ";
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.PHOTOUPDT.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsProfileUpdateEx(String pin_srv, String srcPIN, String srcName, String srcSubtitle)
	{
		final String msgText = srcName;
		final String msgStatus = srcSubtitle;
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.PROFILEUPDT.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsStatusUpdateEx(String pin_srv, String srcPIN, String srcName, String srcSubtitle, long timeStamp)
	{
		final String msgText = srcName;
		final String msgStatus = srcSubtitle;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.STATUSUPDT.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	public CatfishResult notifyFriendsUserActivityUpdateEx(String pin_srv, String srcPIN, String srcName, String msgActivity)
	{
		final String msgText = srcName;
		final String msgStatus = msgActivity;
		long timeStamp = 0;
		long sequence = uniqueMonotonicSequence();

		return friendlistBcast(pin_srv, srcPIN, msgText, MessageType.USER_ACTIVITY.ordinal(), srcPIN, msgStatus, sequence, timeStamp, srcPIN);
	}


	//reports a message as delivered
	public CatfishResult notifyMessageDelivered(final String bradera_device, final String bradera_src, final String bradera_dst, final long msg_seq) {
		final String cgi = "notify";

		URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		String ss = CatfishService.getUserSession();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", bradera_src));
		params.add(new BasicNameValuePair("r", bradera_dst));
		params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.DELIVERED.ordinal())));
		params.add(new BasicNameValuePair("sq", String.valueOf(msg_seq)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

		return executePOST(uri, params);
	}


    //reports messages as read
	public CatfishResult notifyMessagesRead(final String pin_srv, final String srcPIN, final String dstPIN) {
        final String cgi = "notify";

        URI uri = newServerURI(pin_srv+ '/' + cgi);
        if( null == uri )
        {
            return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String ss = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("u", srcPIN));
        params.add(new BasicNameValuePair("r", dstPIN));
        params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.READ.ordinal())));
        params.add(new BasicNameValuePair("sq", "0"));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
	}


	public CatfishResult notifyToVerifyNumber(final String bradera_device, final String pin) {
		final String cgi = "sync_send_verification";
		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("phone", pin));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

		return executePOST(uri, params);
	}
	//tells the peer that the user is writing
	public CatfishResult notifyWriting(final String bradera_device, final String bradera_src, final String bradera_dst) {
		final String cgi = "notify";

		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		final String ss = CatfishService.getUserSession();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", bradera_src));        // SenderPIN
		params.add(new BasicNameValuePair("r", bradera_dst));     // PeerPIN of user being written
		params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.WRITING.ordinal())));
		Log.d("CatfishRESTAPI", "notifyWriting: Get MONOTONIC SEQ");
		
		final long sequence = uniqueMonotonicSequence();
		params.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		Log.d("CatfishRESTAPI", "notifyWriting: Execute ONE WAY POST");
		return executeOnewayPOST(uri, params);
	}
	//tells the peer that the user stopped writing
	public CatfishResult notifyWritingDone(final String bradera_device, final String bradera_src, final String bradera_dst) {
		final String cgi = "notify";
		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}
		
		String ss = CatfishService.getUserSession();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", bradera_src));
		params.add(new BasicNameValuePair("r", bradera_dst));     // PeerPIN of user being written
		params.add(new BasicNameValuePair("mt", String.valueOf(MessageType.WRITING_DONE.ordinal())));

		Log.d("CatfishRESTAPI", "notifyWritingDONE: Get MONOTONIC SEQ");
		long sequence = uniqueMonotonicSequence();
		params.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
		Log.d("CatfishRESTAPI", "notifyWritingDONE: Execute ONE WAY POST");
		return executeOnewayPOST(uri, params);
	}


	public CatfishResult p2pCommitBlock(final String bradera_device, final String bradera_src, final String bradera_dst, final int streamType, final long channelid) {

		final String cgi = "p2pcommit";
		final URI uri = newServerURI(bradera_device+ '/' + cgi);
		if( null == uri )
		{
			return new CatfishResult(ResultStatus.CATFISHRESTAPI_SOMEERROR);
		}

		final String ss = CatfishService.getUserSession();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", bradera_src));
		params.add(new BasicNameValuePair("senderpin", bradera_dst));
		params.add(new BasicNameValuePair("binarystream_type", String.valueOf(streamType)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelid)));
		params.add(new BasicNameValuePair("ss", ss));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));


		return executeOnewayPOST(uri, params);
	}
	
}
