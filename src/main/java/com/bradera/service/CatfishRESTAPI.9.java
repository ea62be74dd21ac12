package com.bradera.service;

import com.bradera.util.Log;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Client for the server's REST endpoints. Each call appends a path that starts with "/" to
 * routedServer, so routedServer should end without a slash. Every call returns a CatfishResult and
 * never throws: SOMEERROR means the URI could not be built or the server answered 500 or 404, and
 * FAILURE covers every other status and any exception.
 */
public class CatfishRESTAPI {

    /**
     * Reads a page of channel messages by position. whence, offset and count are appended as
     * decimal text, so -1 goes out as "-1". nic and channelId are appended without escaping, so
     * callers must pass values already valid in a URI query.
     */
    public CatfishResult channelGetMessageByPosition(String routedServer,
    		String nic, String channelId, int whence, int offset, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_message_byposition");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&channelid=");
        builder.append(channelId);
        builder.append("&whence=");
        builder.append(whence);
        builder.append("&offset=");
        builder.append(offset);
        builder.append("&count=");
        builder.append(count);
        builder.append("&orgid=");
        builder.append("7F8C");

        builder.append("&session=");
        // StringBuilder.append writes the text "null" when the session is null, so the request
        // still goes out with session=null.
        builder.append(CatfishService.getUserSession());

        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();
            
            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            Log.d("CatfishRESTAPI", "StatusCode:"+httpRsp.getStatusLine().getStatusCode());
            // 200 is parsed, and 500 or 404 return SOMEERROR at once. Any other status, such as
            // 302 or 403, leaves the try block and ends in FAILURE.
            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingChannelResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
            	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            // AssertionError is an Error, not an Exception, so the last catch would not see it. It
            // is printed and then falls through to FAILURE like the other errors.
            ae.printStackTrace();
        } catch (Exception ex) {
        }

        // Only the fall-through paths reach this call. The 200 path and the 500/404 path return
        // before it, so the connection manager is not shut down on those paths.
        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Same request and status handling as channelGetMessageByPosition, without the position
     * fields. The body is read by the same channel parser.
     */
    public CatfishResult channelGetMessageCount(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_message_count");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&channelid=");
        builder.append(channelId);
        builder.append("&orgid=");
        builder.append("7F8C");

        builder.append("&session=");
        builder.append(CatfishService.getUserSession());

        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            Log.d("CatfishRESTAPI", "StatusCode:"+httpRsp.getStatusLine().getStatusCode());
            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingChannelResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
            	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
        }

        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Same request and status handling as channelGetMessageCount, sent to the profile endpoint.
     */
    public CatfishResult channelGetProfile(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_profile");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&channelid=");
        builder.append(channelId);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&session=");
        builder.append(CatfishService.getUserSession());
 
        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        // URI.getPath() leaves out the query, so this log line does not include the session.
        Log.d("CatfishRESTAPI", " "+(uri != null ? uri.getPath() : null));
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            Log.d("CatfishRESTAPI", "StatusCode:"+httpRsp.getStatusLine().getStatusCode());
            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingChannelResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
            	return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }       
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
        }

        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Sends the channel fields through executePOST instead of the query string, so no result is
     * parsed in this method. The result and its status come from executePOST.
     */
    public CatfishResult channelGetWelcomeMesssage(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_get_welcome_message_bybroadcast");

        // No query is appended here, so a null result only depends on routedServer.
        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String session = CatfishService.getUserSession();
        
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("channelid", channelId));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", "1"));
        
        return executePOST(uri, params);
    }
    
    /**
     * Same parameter list as the welcome-message call, sent to the subscribe endpoint.
     */
    public CatfishResult channelSubscribe(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_subscribe");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String session = CatfishService.getUserSession();
        
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("channelid", channelId));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", "1"));
        
        return executePOST(uri, params);
    }
    
    /**
     * Same parameter list as channelSubscribe, sent to the unsubscribe endpoint.
     */
    public CatfishResult channelUnsubscribe(String routedServer,
    		String nic, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/user_channel_unsubscribe");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String session = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nic", nic));
        params.add(new BasicNameValuePair("channelid", channelId));
        params.add(new BasicNameValuePair("session", session));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", "1"));
        
        return executePOST(uri, params);
    }
    
    /**
     * Sends no session and no orgid, only the device id, the client version and the locale. Unlike
     * the channel calls, 500 and 404 are not singled out here, so every status other than 200 ends
     * in FAILURE.
     */
    public CatfishResult checkDeviceMessage(String routedServer,
    		String deviceId) {
        StringBuilder builder = new StringBuilder();
        builder.append("/pinman_checkdevmessage");
        builder.append("?deviceid=");
        builder.append(deviceId);
        builder.append("&v=");
        // The channel calls send the literal "1" as v. This call and the conference calls send the
        // client version instead.
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	// Appends Locale.toString(), for example "en_US". A locale with a script or extension adds
    	// "_#" plus that part.
    	builder.append(locale);
        
        URI uri = newServerURI(routedServer + builder.toString());
        
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingPinManagerResponse(httpRsp);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * orgid and session are passed in by the caller rather than taken from the fixed orgid and the
     * stored user session.
     */
    public CatfishResult checkIDType(String routedServer,
    		String nic, String orgid, String session, String userid) {
        StringBuilder builder = new StringBuilder();
        builder.append("/username_check_userid_type");
        builder.append("?nic=");
        builder.append(nic);
        builder.append("&session=");
        builder.append(session);
        builder.append("&orgid=");
        builder.append(orgid);
        builder.append("&userid=");
        builder.append(userid);
        
        builder.append("&v=");
        builder.append("1");

        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        try {
            DefaultHttpClient httpClient = newClientConn();

            HttpGet httpGet = newRequestGET();
            httpGet.setURI(uri);

            HttpResponse httpRsp = httpClient.execute(httpGet);

            if (httpRsp.getStatusLine().getStatusCode() == 200) {
                return parsingNicUserNameResponse(httpRsp);
            }else if(httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404){
                return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
            }
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "SOMETHING WRONG WHEN I CHECK ID TYPE:" + ex.toString());
        }

        shutdownConnectionManager();

        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Conference calls name the session parameter "ss", while the channel calls name it "session".
     */
    public CatfishResult conferenceCreate(String routedServer,
    		String userpin, String username, String recipients,
        String title, long objsequence, String message) {
		URI uri = newServerURI(routedServer + "/cfrc_create_nojoin");
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        String ss = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("recipients", recipients));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        // String.valueOf(Locale) gives the same text as the lid query value in the GET calls, for
        // example "en_US".
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }
    
    /**
     * The session is read before the URI is built, so it is read even when the method then returns
     * SOMEERROR.
     */
    public CatfishResult conferenceDeleteMember(String routedServer,
    		String userpin, String publisherpin, long objsequence, String delPIN) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_delmember");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("delpin", delPIN));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));    

        return executePOST(uri, params);
    }

    public CatfishResult conferenceDrop(String routedServer,
    		String userpin, String publisherpin, long objsequence ) {
        StringBuilder builder = new StringBuilder();
        builder.append("/cfrc_drop");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        String ss = CatfishService.getUserSession();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);

    }

    /**
     * Fetches one block of the member list, selected by blocknum.
     */
    public CatfishResult conferenceGetMemberList(String routedServer,
    		String userpin, String publisherpin, long objsequence, int blocknum) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_getmemberlstdetail");
        builder.append("?userpin=");
        builder.append(userpin);
        builder.append("&publisherpin=");
        builder.append(publisherpin);
        builder.append("&objsequence=");
        builder.append(String.valueOf(objsequence));
        builder.append("&blocknum=");
        builder.append(String.valueOf(blocknum));
        builder.append("&ss=");
        builder.append(ss);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&v=");
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	builder.append(locale);        
        
        URI uri = newServerURI(routedServer + builder.toString());
        
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        try {
        	DefaultHttpClient httpClient = newClientConn();
        	
        	HttpGet httpGet = newRequestGET();
        	httpGet.setURI(uri);
            
        	HttpResponse httpRsp = httpClient.execute(httpGet);
            
        	// The 500/404 test comes before the 200 test here. The two tests cannot both match, so
        	// their order does not change the result.
        	if (httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404) {
        		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        	} else if (httpRsp.getStatusLine().getStatusCode() == 200) {
        		return parsingGetMemberListResponse(httpRsp);
        	}
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }
        
        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    /**
     * Always parses the body as uncompressed, whatever Content-Encoding the server sends.
     */
    public CatfishResult conferenceGetMessages(String routedServer,
    		String userpin, String publisherpin, long objsequence, long rdcounter) { 
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_getmessages");
        builder.append("?userpin=");
        builder.append(userpin);
        builder.append("&publisherpin=");
        builder.append(publisherpin);
        builder.append("&objsequence=");
        builder.append(String.valueOf(objsequence));
        builder.append("&rdcounter=");
        builder.append(String.valueOf(rdcounter));
        builder.append("&ss=");
        builder.append(ss);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&v=");
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	builder.append(locale);        
        
        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        try {
        	DefaultHttpClient httpClient = newClientConn();
        	
        	HttpGet httpGet = newRequestGET();
        	httpGet.setURI(uri);
            
        	HttpResponse httpRsp = httpClient.execute(httpGet);
            
        	if (httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404) {
        		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        	} else if (httpRsp.getStatusLine().getStatusCode() == 200) {
        		return parsingGetMessagesResponse(httpRsp, false);
        	}
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }
        
        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }
    
    /**
     * Same query as conferenceGetMessages but sent to the compressed-messages endpoint.
     */
    public CatfishResult conferenceGetMessagesWithZlib(String routedServer,
    		String userpin, String publisherpin, long objsequence, long rdcounter) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_getmessagesz");
        builder.append("?userpin=");
        builder.append(userpin);
        builder.append("&publisherpin=");
        builder.append(publisherpin);
        builder.append("&objsequence=");
        builder.append(String.valueOf(objsequence));
        builder.append("&rdcounter=");
        builder.append(String.valueOf(rdcounter));
        builder.append("&ss=");
        builder.append(ss);
        builder.append("&orgid=");
        builder.append("7F8C");
        builder.append("&v=");
        builder.append(String.valueOf(CatfishService.getCatfishVersion()));
        
        builder.append("&lid=");
    	Locale locale = Locale.getDefault();
    	builder.append(locale);
        
        URI uri = newServerURI(routedServer + builder.toString());
        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        try {
        	DefaultHttpClient httpClient = newClientConn();
        	
        	HttpGet httpGet = newRequestGET();
        	httpGet.setURI(uri);
            
        	HttpResponse httpRsp = httpClient.execute(httpGet);
            
        	if (httpRsp.getStatusLine().getStatusCode() == 500 || httpRsp.getStatusLine().getStatusCode() == 404) {
        		return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        	} else if (httpRsp.getStatusLine().getStatusCode() == 200) {
        		// the server marks compressed bodies with its own content encoding
        		if ((httpRsp.containsHeader("Content-Encoding")) && 
    				(httpRsp.getFirstHeader("Content-Encoding").getValue().compareTo("catfishstream") == 0)) {
    				return parsingGetMessagesResponse(httpRsp, true);
    			} else {
    				// A missing header, or any other value including a different letter case of
    				// "catfishstream", is parsed as uncompressed.
    				return parsingGetMessagesResponse(httpRsp, false);
    			}
        	}
        } catch (ClientProtocolException cpe) {
        	
        } catch (AssertionError ae) {
            ae.printStackTrace();
        } catch (Exception ex) {
            Log.e("CatfishRESTAPI", "EXCEPTION:" + ex.toString());
        }
        
        shutdownConnectionManager();
        
        return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
    }

    public CatfishResult conferenceGetTopicMessage(String routedServer,
    		String userpin, String publisherpin, long objsequence ) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_gettopicmsg");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }
        
        // The order matters: the debug log below prints entries 0 to 2 (userpin, publisherpin,
        // objsequence). "ss" must stay at index 3 or later, or the session would be logged.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));
        
        // only the parameters before the session are logged
        Log.d("CatfishRESTAPI","jdoe api = " +params.subList(0, 3).toString());
        return executePOST(uri, params);
    }

    /**
     * pintoinvite goes second in the list, between userpin and publisherpin. The call then goes
     * through executePOST like the other conference calls.
     */
    public CatfishResult conferenceInvite(String routedServer,
    		String userpin, String pintoinvite, String publisherpin, long objsequence ) {
        StringBuilder builder = new StringBuilder();
        String ss = CatfishService.getUserSession();
        builder.append("/cfrc_invite");

        URI uri = newServerURI(routedServer + builder.toString());

        if (uri == null) {
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userpin", userpin));
        params.add(new BasicNameValuePair("pintoinvite", pintoinvite));
        params.add(new BasicNameValuePair("publisherpin", publisherpin));
        params.add(new BasicNameValuePair("objsequence", String.valueOf(objsequence)));
        params.add(new BasicNameValuePair("ss", ss));
        params.add(new BasicNameValuePair("orgid", "7F8C"));
        params.add(new BasicNameValuePair("v", String.valueOf(CatfishService.getCatfishVersion())));
        
        params.add(new BasicNameValuePair("lid", String.valueOf(Locale.getDefault())));

        return executePOST(uri, params);
    }

}
