package com.bradera.service;

import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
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
import org.apache.http.util.ByteArrayBuffer;

/**
 * @brief CatfishRESTAPI 는 Bradera 서버에 대한 REST 접근을 제공하는 클래스입니다.
 *
 */
public class CatfishRESTAPI {

	/** 01. 웹회원 가입 및 UserKey설정
         <p>
	     사용자가 카피즈 서버로 이메일 계정과 유저키를 등록한다.
	     UserKey 는 SHA1 해시를 적용하여 전달한다.
	     </p>
	 */
	public CatfishResult registerEmailGeneral(String serverUrl, String email,
			String userKey, String imei) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = newServerURI(serverUrl + "/" + "register_general" + "?email="
				+ email + "&orgid=" + "7F8C" + "&userkey=" + userKey + "&imei="
				+ imei + "&v="
				+ String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/** 02. 제휴몰 회원 가입 및 UserKey설정
	     <p>
	     사용자가 카피즈 서버로 이메일 계정과 유저키를 등록한다.
	     UserKey 는 SHA1 해시를 적용하여 전달한다.
	     </p>
	 */
	public CatfishResult registerEmailCobrand(String serverUrl, String email,
			String userKey, String imei) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = newServerURI(serverUrl + "/" + "register_co" + "?email="
				+ email + "&userkey=" + userKey + "&imei=" + imei
				+ "&orgid=" + "7F8C" + "&v="
				+ String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/** 03. 캣피즈웹 회원 가입 및 UserKey설정
	     <p>
	     사용자가 카피즈 서버로 이메일 계정과 유저키를 등록한다.
	     UserKey 는 SHA1 해시를 적용하여 전달한다.
	     </p>
	 */
	public CatfishResult registerEmailExclusive(String serverUrl, String email,
			String userKey, String imei) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = newServerURI(serverUrl + "/" + "register_exco" + "?email="
				+ email + "&userkey=" + userKey + "&imei=" + imei
				+ "&orgid=" + "7F8C" + "&v="
				+ String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/** 04. 캣피즈 계정 가입 및 UserKey설정
	     <p>
	     사용자가 카피즈 서버에 계정을 등록한다.
	     userName 이 주어지면 nic 으로 함께 전달한다.
	     </p>
	 */
	public CatfishResult registerBraderaAccount(String serverUrl, String nic,
			String userKey, String imei, String userName) {
		// 해시에 실패하면 userKey 원래 값이 그대로 전달된다.
		try {
			userKey = CryptoV2.SHA1(userKey);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		URI uri = null;
		if (userName != null) {
			uri = newServerURI(serverUrl + "/" + "register_bradera" + "?email="
					+ nic + "&userkey=" + userKey + "&imei=" + imei
					+ "&orgid=" + "7F8C" + "&nic=" + userName
					+ "&v="
					+ String.valueOf(CatfishService.getCatfishVersion())
					+ "&lid=" + Locale.getDefault());

		} else {
			uri = newServerURI(serverUrl + "/" + "register_bradera" + "?email="
					+ nic + "&userkey=" + userKey + "&imei=" + imei
					+ "&orgid=" + "7F8C" + "&v="
					+ String.valueOf(CatfishService.getCatfishVersion())
					+ "&lid=" + Locale.getDefault());
		}

		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();

			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingResponse(serverResponse);
			} else if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
					|| serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				return new CatfishResult(this,
						ResultStatus.CATFISHRESTAPI_SOMEERROR);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/**
	 * 05. UserPin, DeviceID 및 UserKey 등록
	     <p>
         UserPin 과 DeviceID, UserKey 를 pin manager 로 전달하여 등록한다.
	     </p>
	 */
	public CatfishResult registerDevidNPin(String serverUrl, String userPin,
			String deviceid, String userKey) {

		URI uri = newServerURI(serverUrl + "/" + "pinman_regs" + "?userpin="
				+ userPin + "&deviceid=" + deviceid + "&userkey=" + userKey
				+ "&v=" + String.valueOf(CatfishService.getCatfishVersion())
				+ "&lid=" + Locale.getDefault());
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		try {
			DefaultHttpClient httpClient = newClientConn();
			HttpGet requestGET = newRequestGET();
			requestGET.setURI(uri);

			HttpResponse serverResponse = httpClient.execute(requestGET);

			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return parsingPinManagerResponse(serverResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);
	}

	/**
	 * 사용자의 nic, 전화번호, 이메일 정보를 서버에 갱신한다.
	 */
	public CatfishResult registerEmailAccount(String serverUrl, String userPin,
			String phone, String email, String userKey) {
		URI uri = newServerURI(serverUrl + "/" + "update_user_email");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		String userSession = CatfishService.getUserSession();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("nic", userPin));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("userkey", userKey));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		return executePOST(uri, params);
	}

	public CatfishResult pingFriend(String serverUrl, String requestUserPin,
			String targetUserPin, long sequence) {
		// 메시지 전달을 위한 URI 구성.
		URI uri = newServerURI(serverUrl + "/" + "notify");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		// REST 요청시 부가정보로 사용될 변수들
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("u", requestUserPin));
		params.add(new BasicNameValuePair("r", targetUserPin));
		params.add(new BasicNameValuePair("mt", String
				.valueOf(MessageType.PING.ordinal()))); // Message type을 설정하자.
		params.add(new BasicNameValuePair("sq", String.valueOf(sequence)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		// 메시지 전달에 사용될 URI와 전문을 서버에 POST 방식으로 전달하고 응답을 수신한다.
		CatfishResult pingResult = executePOST(uri, params);
		return pingResult;
	}

	public CatfishResult pingCatfishServer(String serverUrl) {
		URI uri = newServerURI(serverUrl + "/" + "fishping&ss="
				+ CatfishService.getUserSession() + "&orgid="
				+ "7F8C");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		DefaultHttpClient httpClient = newClientConn();

		HttpGet requestGET = newRequestGET();
		requestGET.setURI(uri);

		try {
			HttpResponse serverResponse = httpClient.execute(requestGET);

			return parsingResponse(serverResponse);
		} catch (ClientProtocolException e) {
		} catch (AssertionError e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			e.printStackTrace();
		} catch (Exception e) {
			// 서버와 통신하다가, 또는 응답을 처리하는 도중에 에러가 발생했다.
			Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
		}

		shutdownConnectionManager();

		return new CatfishResult(this,
				ResultStatus.CATFISHRESTAPI_FAILURE);

	}

	// ============================= P2P Transfer Features
	// ========================================

	/* p2pOpenChannel: 전송 전에 전송 채널을 열고, 전송하고자 하는 데이터의 정보(프로토콜 타입, 크기, 이름, 순번)를
	 * 서버에 전달합니다. */
	public CatfishResult p2pOpenChannel(String serverUrl, String requestUserPin,
			String targetUserPin, int binaryStream_typeNum, long channelId,
			int dataByteSize, String dataName, long dataSequence) {
		
		URI uri = newServerURI(serverUrl + "/" + "p2popenchannel");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		String userSession = CatfishService.getUserSession();

		// parameters:
		// userpin / recipient(Target userpin) / binarystream_type(Protocol type) /
		// datasize(filesize) / channelid / dataname(name) /
		// sequence (sequence)
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", requestUserPin));
		params.add(new BasicNameValuePair("recipient", targetUserPin));
		params.add(new BasicNameValuePair("binarystream_type",
				String.valueOf(binaryStream_typeNum)));
		params.add(new BasicNameValuePair("datasize",
				String.valueOf(dataByteSize)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("dataname", dataName));
		params.add(new BasicNameValuePair("sequence", String.valueOf(dataSequence)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		return executeP2PPOST(uri, params);

	}

	/*
	 * p2pGetChannelInfo: 데이터를 가져오기 전에 전송채널의 상태를 조회합니다.
	 */

	public CatfishResult p2pGetChannelInfo(String serverUrl,
			String retrieverUserPin, String channelOwnerUserPin, long targetChannelId) {
		URI uri = newServerURI(serverUrl + "/" + "p2pchannelinfo");
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		String userSession = CatfishService.getUserSession();

		// parameters:
		// userpin / senderpin(channel owner userpin) / channelid
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", retrieverUserPin));
		params.add(new BasicNameValuePair("senderpin", channelOwnerUserPin));
		params.add(new BasicNameValuePair("channelid", String.valueOf(targetChannelId)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		return executeP2PPOST(uri, params);
	}

	/*
	 * p2pStore: 조각난 데이터를 upload 하는 메소드로써, byteStart, byteEnd 로 전송할 구간을 지정합니다.
	 * byteOffset 이 0보다 크면 workingPadding_buffer[byteOffset] 부터 (byteEnd - byteStart + 1)
	 * 바이트를 잘라 전송하고, 그렇지 않으면 workingPadding_buffer 전체를 전송합니다.
	 */
	public CatfishResult p2pStore(String serverUrl, String requestUserPin,
			String targetUserPin, int binaryStream_typeNum, long channelId,
			int byteStart, int byteEnd, int byteOffset,
			byte[] workingPadding_buffer) {
		String userSession = CatfishService.getUserSession();

		// parameters :
		// userpin / recipient(Target userpin) / binarystream_type /
		// channelId / byteStart / byteEnd
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", requestUserPin));
		params.add(new BasicNameValuePair("recipient", targetUserPin));
		params.add(new BasicNameValuePair("binarystream_type",
				String.valueOf(binaryStream_typeNum)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("bytestart", String.valueOf(byteStart)));
		params.add(new BasicNameValuePair("byteend", String.valueOf(byteEnd)));
		params.add(new BasicNameValuePair("ss", userSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		// 파라미터는 query string 으로 붙이고, 본문에는 데이터만 담는다.
		URI uri = newServerURI(serverUrl + "/" + "p2pstore" + "?" + URLEncodedUtils.format(params, "ISO-8859-1"));
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		if (byteOffset > 0) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(byteEnd - byteStart
					+ 1);
			buffer.append(workingPadding_buffer, byteOffset, byteEnd
					- byteStart + 1);
			
			CatfishResult p2pPostResult = executeP2PPOST(uri,
					buffer.buffer(), false);

			return p2pPostResult;
		} else {
			CatfishResult p2pPostResult = executeP2PPOST(uri, workingPadding_buffer, false);

			return p2pPostResult;
		}
	}

	/*
	 * p2pGet: 조각난 데이터를 Download 하는 메소드로써, byteStart, byteEnd 로 받을 구간을 지정하고,
	 * 받은 데이터는 fileOut_buffer 에 기록합니다.
	 */
	public CatfishResult p2pGet(String serverUrl, String requestUserPin,
			String targetUserPin, int binaryStream_typeNum, long channelId, int byteStart,
			int byteEnd, FileOutputStream fileOut_buffer) {
		String ss_UserSession = CatfishService.getUserSession();

		// parameters :
		// userpin / senderpin / binarystream_type / channelid / bytestart /
		// byteend
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userpin", requestUserPin));
		params.add(new BasicNameValuePair("senderpin", targetUserPin));
		params.add(new BasicNameValuePair("binarystream_type",
				String.valueOf(binaryStream_typeNum)));
		params.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("bytestart", String.valueOf(byteStart)));
		params.add(new BasicNameValuePair("byteend", String.valueOf(byteEnd)));
		params.add(new BasicNameValuePair("ss", ss_UserSession));
		params.add(new BasicNameValuePair("orgid", "7F8C"));
		params.add(new BasicNameValuePair("v",
				String.valueOf(CatfishService.getCatfishVersion())));
		params.add(new BasicNameValuePair("lid",
				String.valueOf(Locale.getDefault())));

		URI uri = newServerURI(serverUrl + "/" + "p2pget"
				+ "?"
				+ URLEncodedUtils.format(params, "ISO-8859-1"));

		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);

		// GET 으로 받은 데이터를 fileOut_buffer 에 기록한다.
		CatfishResult downloadGetResult = executeDownloadGET(uri, params,
				fileOut_buffer, false);

		return downloadGetResult;
		
	}
	
	/**
	 * 비공개 그룹에서 사용자를 내보낸다.
	 * pubid_and_objseq 는 "pubid:objseq" 형식이다.
	 */
	public CatfishResult privGroupKickUser(String serverUrl,
			String pubid_and_objseq,
			String executorid,
			String userid){
		URI uri = newHttpServerURI("192.168.2.64:12000" + "/priv_kick_user");
		
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);
		
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("pubid", pubid_and_objseq.split(":")[0]));
		params.add(new BasicNameValuePair("objseq", pubid_and_objseq.split(":")[1]));
		params.add(new BasicNameValuePair("executorid", executorid));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("orgid","7F8C"));
		params.add(new BasicNameValuePair("v","1"));

		return executePOST(uri, params);
		
	}
	
	/**
	 * 비공개 그룹에 사용자를 초대한다.
	 * @param serverUrl
	 * @param pub_id_and_obj_id "pubid:objseq" 형식
	 * @param executor_id
	 * @param user_id
	 * @return
	 */
	public CatfishResult privGroupInviteUser(String serverUrl,
			String pub_id_and_obj_id,
			String executor_id,
			String user_id){
		URI uri = newHttpServerURI("192.168.2.64:12000" + "/priv_invite_user");
		
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);
		
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("pubid", pub_id_and_obj_id.split(":")[0]));
		params.add(new BasicNameValuePair("objseq", pub_id_and_obj_id.split(":")[1]));
		params.add(new BasicNameValuePair("executorid", executor_id));
		params.add(new BasicNameValuePair("userid", user_id));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("orgid","7F8C"));
		params.add(new BasicNameValuePair("v","1"));

		return executePOST(uri, params);
	}
	
	/**
	 * 비공개 그룹 초대를 수락한다.
	 * 
	 * @param serverUrl
	 * @return
	 */
	public CatfishResult privGroupAcceptInvitation(String serverUrl,
			String pub_id_and_obj_id,
			String executor_id,
			String user_id){
		URI uri = newHttpServerURI("192.168.2.64:12000" + "/priv_accept_group");
		
		if (uri == null)
			return new CatfishResult(this,
					ResultStatus.CATFISHRESTAPI_SOMEERROR);
		
		String userSession = CatfishService.getUserSession();

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pubid", pub_id_and_obj_id.split(":")[0]));
		params.add(new BasicNameValuePair("objseq", pub_id_and_obj_id.split(":")[1]));
		params.add(new BasicNameValuePair("executorid", executor_id));
		params.add(new BasicNameValuePair("userid", user_id));
		params.add(new BasicNameValuePair("session", userSession));
		params.add(new BasicNameValuePair("orgid","7F8C"));
		params.add(new BasicNameValuePair("v","1"));

		return executePOST(uri, params);
	}
	
}
