/*
 * Declares the callbacks a client object implements to receive events. These cover incoming
 * messages and calls, friend, profile and registration changes, upload and download progress, and
 * replies to database and object requests. A few callbacks return a boolean to their caller; most
 * return nothing. Some members work the other way round: they let the caller have the client turn
 * cursors into objects, dispatch a database request, or report its tag and finish state.
 * FriendListUpdateExecutor can hold one of these as mIfClient.
 */
package com.bradera.service;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.bradera.sticker.StickernewDatabaseExecutor;

import java.util.ArrayList;
import java.util.Map;

public interface ICatfishClientInterface {

	/**
	 * Boolean results go back to whoever invoked the callback; the void callbacks give no
	 * feedback.
	 */
	public boolean onDataFileReceived(String streamid, int iid);

	public boolean onImageFileReceived();

	public boolean onVoiceChatReceived(String fpin);

	public boolean onUpdateCallState(String callstate, int segnum);

	public boolean onPingReceived();

	public boolean onPhoneCallStateChanged(int state_idle, String incomingpin);

	public boolean onIncomingVoiceCall(String pin, String name,
			String SequenceNum);

	public boolean onHasNewMessage(String fromPin, int mediaType, String wday);

	public boolean onHasOfficialMessage(int mediaType, String messageid);

	public boolean onHasNewNicMessage(int mediaType, String messageid);

	public void onUpdatesIncoming(int updates, String from);

	public void onUpdateNicEmail(int status, String email);

	public boolean onNewFriendRequest();

	public void onUpdateVersion(String version, String url);

	public void onUpdateProgresbar(int status);

	public void onGetThemeList(String[][] lists);

	public void onFriendUpdateStatus();

	public void onMusicFileReceived();

	public void onDataCount(int count);

	public void onFriendIsTyping(String first, boolean second);

	public void onDeliveryStatusUpdate(int id, String from);

	public void onNewGroupInvitation();

	public void onDeletedByFriend(String pin);

	public boolean onHasGroupDelete(String pin);

	public void onMainViewFriendProfileUpdate(String pin, String fid,
			String fimage, long last_update, boolean active);

	public void onFriendProfileUpdate(String pin, String fid, String fimage,
			long last_update, boolean active);

	public void onRequestFriendSent(boolean result);

	public void onSvgDownloadfinish();

	public void onIsMute(boolean mute);

	public void onBCASTResponse();

	public void onPingServerResponse(boolean available);

	public void onPoolTopicDeleted(String topic_id);

	public void onTopicMemberUpdated(String topic_id);

	public void onNicPictureComplete();

	public void onHasNewFriend();

	public void onNewFriendAdded();

	public void onHasObjectMessage(String user_pin);

	public void onSuccess();

	public void onError();

	public void onNetworkHasChange();

	public void onStreamHasThumbnail(String streamid, int figid);

	public void onFizzlinkThumbReady(String figid, String url);

	/**
	 * Keyed form of onDatabaseResponse: along with the tag and cursor it carries a String key.
	 */
	public void onDatabaseRecordResponse(String altag, Cursor data, String key,
			int addon);

	public void onDatabaseResponse(String altag, Cursor data, int addon);

	/**
	 * Overloads the Cursor version. Java picks the most specific match, so an argument whose
	 * static type is Cursor, or a bare null, goes to onDatabaseResponse(String, Cursor, int). Only
	 * other objects arrive here.
	 */
	public void onDatabaseResponse(String altag, Object data, int addon);

	/**
	 * Two cursors, each with its own addon, in matching order.
	 */
	public void onDatabaseResponseDouble(String altag, Cursor data,
			Cursor data2, int addon, int addon2);

	public void onObjectResponse(int reqCode, Object data, int addOn);

	/**
	 * onObjectResponse takes its addOn as an int, but the double and triple variants take it as an
	 * Object, so any reference or boxed value can be passed.
	 */
	public void onObjectResponseDouble(int reqCode, Object data0, Object data1,
			Object addon);

	public void onObjectResponseTriple(int reqCode, Object data0, Object data1,
			Object data2, Object addon);

	public void onHasNewPoolDiscuss(String pool);

	/**
	 * Error codes use the nested type CatfishUIBinder.ServiceERRORCode.
	 */
	public void onResponseError(String TageAction,
			CatfishUIBinder.ServiceERRORCode errorCode);

	public void onStatusResponse(boolean result);

	public void onStatusLikeResult(int resultCode);

	public void onHasPoolDiscusUpdate();

	public void onInvitationDecline(String from);

	public void onEmailRegistered(int result, String email);

	public void onPhoneRegistered(String phone, boolean result);

	public void onResetPassword(int result, String email);

	public void onGetSlinkInfoResult(String slink,
			String text, int credit, String[] thumb);

	public void onSignalRegistrationComplete();

	public void onSignalRegistrationError();

	public void onUserEmailActivated(int result, String email);

	public void onDeviceIdNPinRegistered(boolean result);

	public void onHasLastTimeStamp(Cursor data);

	public void onRegisterDeviceId();

	public void starting();

	public void finish();

	public String getTagAction();

	public void onGetUserProfileResult(boolean result, String name,
			String pin, String url);

	public void onSetFriendAlias(String name, String pin, int result);

	public void onGetFriendAlias(String pin, String name);

	public void onNicProfile(CatfishMessageObject profile);

	public void onNicProfileNotFound();

	public void onUploadStartSending();

	public void onHasFriendUserActivityUpdate();

	public void onUpdateProgressDownloadNUpload(String fname,
			int downloadStatus, int uploadStatus);

	/**
	 * Overloads onDeliveryStatusUpdate(int, String) by arity; a call with a single int argument
	 * selects this one.
	 */
	public void onDeliveryStatusUpdate(int statusCode);

	public boolean onHasResponseNetralOnStatus();

	public boolean onHasResponseOnStatus();

	public boolean onHasCommentOnStatus();

	/**
	 * Takes a boxed Boolean, so an implementation must allow for null before unboxing.
	 */
	public void onData(Boolean result);

	public void onBlacklistNameReady();

	public void onSignalUserNeedToUpgrade(String upgrade_msg);

	public void onSignalUserNeedToLogin();

	public boolean isFinish();

	public void onSignalHasSuggestionContact();

	public void onSignalHasContactToSync();

	/**
	 * The first two transfromDBCursor overloads differ only in the task type, so the static type
	 * of the task argument picks between the DatabaseRequestOP and StickernewDatabaseAction
	 * versions. The five-argument form takes a second cursor.
	 */
	public Object transfromDBCursor(CatfishUIBinder.DatabaseRequestOP task,
			Cursor data, int contact_hash);

	public Object transfromDBCursor(
			StickernewDatabaseExecutor.StickernewDatabaseAction task,
			Cursor data, int stickerset_id);

	public Object transfromDBCursor(CatfishUIBinder.DatabaseRequestOP task,
			Cursor data, Cursor data2, int status, int num_of_friend);

	/**
	 * Sets the same tag string that getTagAction() returns.
	 */
	public void setTagAction(String tag);

	/**
	 * Receives the CatfishService instance itself along with the operation, and returns a plain
	 * Object that the caller must cast.
	 */
	public Object dispatchDBRequest(CatfishService catfishService, CatfishUIBinder.DatabaseRequestOP task, int num);

	public void onResendActivation(int result, String email);

	public void onResetPasswordActivation(int result, String email);

	public void onEmailRegCheck(int result, String email, int addon);

	public void onFifUserVerified(String pin, int userStatus, int addon);

	/**
	 * Raw Map parameters: keys and values arrive untyped, so implementations must cast them.
	 */
	public void onHasProgressUploadDownNUpload(Map UploadProgress,
			Map DownloadProgress);

	public void onRestoreDataProgress(int totalProgress, boolean isFinishing);

	/**
	 * All four lists are raw ArrayLists, so their elements also arrive as Object.
	 */
	public void onRepoDownloadList(ArrayList titles, ArrayList packs, ArrayList urls, ArrayList timestamps);

	public void onRepoDownloadPreview(Drawable drawer, int id);

	public void onRestoreFromServer(String toString);
}
