package com.bradera.service;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import com.bradera.sticker.StickernewDatabaseExecutor;
import java.util.ArrayList;
import java.util.Map;

/**
 * The client of a request that nobody waits for: CUIServiceExecutor puts it in place of a missing
 * client. It reports itself finished, so the responses check isFinish() and drop the reply, and
 * every event that still reaches it is ignored (false: not handled).
 */
public class CatfishClientInterface implements ICatfishClientInterface {

	@Override
	public boolean onDataFileReceived(String streamid, int iid) {
		return false;
	}

	@Override
	public boolean onImageFileReceived() {
		return false;
	}

	@Override
	public boolean onVoiceChatReceived(String fpin) {
		return false;
	}

	@Override
	public boolean onUpdateCallState(String callstate, int segnum) {
		return false;
	}

	@Override
	public boolean onPingReceived() {
		return false;
	}

	@Override
	public boolean onPhoneCallStateChanged(int state_idle, String incomingpin) {
		return false;
	}

	@Override
	public boolean onIncomingVoiceCall(String pin, String name, String SequenceNum) {
		return false;
	}

	@Override
	public boolean onHasNewMessage(String fromPin, int mediaType, String wday) {
		return false;
	}

	@Override
	public boolean onHasOfficialMessage(int mediaType, String messageid) {
		return false;
	}

	@Override
	public boolean onHasNewNicMessage(int mediaType, String messageid) {
		return false;
	}

	@Override
	public void onUpdatesIncoming(int updates, String from) {
		// nobody listens
	}

	@Override
	public void onUpdateNicEmail(int status, String email) {
		// nobody listens
	}

	@Override
	public boolean onNewFriendRequest() {
		return false;
	}

	@Override
	public void onUpdateVersion(String version, String url) {
		// nobody listens
	}

	@Override
	public void onUpdateProgresbar(int status) {
		// nobody listens
	}

	@Override
	public void onGetThemeList(String[][] lists) {
		// nobody listens
	}

	@Override
	public void onFriendUpdateStatus() {
		// nobody listens
	}

	@Override
	public void onMusicFileReceived() {
		// nobody listens
	}

	@Override
	public void onDataCount(int count) {
		// nobody listens
	}

	@Override
	public void onFriendIsTyping(String first, boolean second) {
		// nobody listens
	}

	@Override
	public void onDeliveryStatusUpdate(int id, String from) {
		// nobody listens
	}

	@Override
	public void onNewGroupInvitation() {
		// nobody listens
	}

	@Override
	public void onDeletedByFriend(String pin) {
		// nobody listens
	}

	@Override
	public boolean onHasGroupDelete(String pin) {
		return false;
	}

	@Override
	public void onMainViewFriendProfileUpdate(String pin, String fid, String fimage, long last_update, boolean active) {
		// nobody listens
	}

	@Override
	public void onFriendProfileUpdate(String pin, String fid, String fimage, long last_update, boolean active) {
		// nobody listens
	}

	@Override
	public void onRequestFriendSent(boolean result) {
		// nobody listens
	}

	@Override
	public void onSvgDownloadfinish() {
		// nobody listens
	}

	@Override
	public void onIsMute(boolean mute) {
		// nobody listens
	}

	@Override
	public void onBCASTResponse() {
		// nobody listens
	}

	@Override
	public void onPingServerResponse(boolean available) {
		// nobody listens
	}

	@Override
	public void onPoolTopicDeleted(String topic_id) {
		// nobody listens
	}

	@Override
	public void onTopicMemberUpdated(String topic_id) {
		// nobody listens
	}

	@Override
	public void onNicPictureComplete() {
		// nobody listens
	}

	@Override
	public void onHasNewFriend() {
		// nobody listens
	}

	@Override
	public void onNewFriendAdded() {
		// nobody listens
	}

	@Override
	public void onHasObjectMessage(String user_pin) {
		// nobody listens
	}

	@Override
	public void onSuccess() {
		// nobody listens
	}

	@Override
	public void onError() {
		// nobody listens
	}

	@Override
	public void onNetworkHasChange() {
		// nobody listens
	}

	@Override
	public void onStreamHasThumbnail(String streamid, int figid) {
		// nobody listens
	}

	@Override
	public void onFizzlinkThumbReady(String figid, String url) {
		// nobody listens
	}

	@Override
	public void onDatabaseRecordResponse(String altag, Cursor data, String key, int addon) {
		// nobody listens
	}

	@Override
	public void onDatabaseResponse(String altag, Cursor data, int addon) {
		// nobody listens
	}

	@Override
	public void onDatabaseResponse(String altag, Object data, int addon) {
		// nobody listens
	}

	@Override
	public void onDatabaseResponseDouble(String altag, Cursor data, Cursor data2, int addon, int addon2) {
		// nobody listens
	}

	@Override
	public void onObjectResponse(int reqCode, Object data, int addOn) {
		// nobody listens
	}

	@Override
	public void onObjectResponseDouble(int reqCode, Object data0, Object data1, Object addon) {
		// nobody listens
	}

	@Override
	public void onObjectResponseTriple(int reqCode, Object data0, Object data1, Object data2, Object addon) {
		// nobody listens
	}

	@Override
	public void onHasNewPoolDiscuss(String pool) {
		// nobody listens
	}

	@Override
	public void onResponseError(String TageAction, CatfishUIBinder.ServiceERRORCode errorCode) {
		// nobody listens
	}

	@Override
	public void onStatusResponse(boolean result) {
		// nobody listens
	}

	@Override
	public void onStatusLikeResult(int resultCode) {
		// nobody listens
	}

	@Override
	public void onHasPoolDiscusUpdate() {
		// nobody listens
	}

	@Override
	public void onInvitationDecline(String from) {
		// nobody listens
	}

	@Override
	public void onEmailRegistered(int result, String email) {
		// nobody listens
	}

	@Override
	public void onPhoneRegistered(String phone, boolean result) {
		// nobody listens
	}

	@Override
	public void onResetPassword(int result, String email) {
		// nobody listens
	}

	@Override
	public void onGetSlinkInfoResult(String slink, String text, int credit, String[] thumb) {
		// nobody listens
	}

	@Override
	public void onSignalRegistrationComplete() {
		// nobody listens
	}

	@Override
	public void onSignalRegistrationError() {
		// nobody listens
	}

	@Override
	public void onUserEmailActivated(int result, String email) {
		// nobody listens
	}

	@Override
	public void onDeviceIdNPinRegistered(boolean result) {
		// nobody listens
	}

	@Override
	public void onHasLastTimeStamp(Cursor data) {
		// nobody listens
	}

	@Override
	public void onRegisterDeviceId() {
		// nobody listens
	}

	@Override
	public void starting() {
		// nobody listens
	}

	@Override
	public void finish() {
		// nobody listens
	}

	@Override
	public String getTagAction() {
		return null;
	}

	@Override
	public void onGetUserProfileResult(boolean result, String name, String pin, String url) {
		// nobody listens
	}

	@Override
	public void onSetFriendAlias(String name, String pin, int result) {
		// nobody listens
	}

	@Override
	public void onGetFriendAlias(String pin, String name) {
		// nobody listens
	}

	@Override
	public void onNicProfile(CatfishMessageObject profile) {
		// nobody listens
	}

	@Override
	public void onNicProfileNotFound() {
		// nobody listens
	}

	@Override
	public void onUploadStartSending() {
		// nobody listens
	}

	@Override
	public void onHasFriendUserActivityUpdate() {
		// nobody listens
	}

	@Override
	public void onUpdateProgressDownloadNUpload(String fname, int downloadStatus, int uploadStatus) {
		// nobody listens
	}

	@Override
	public void onDeliveryStatusUpdate(int statusCode) {
		// nobody listens
	}

	@Override
	public boolean onHasResponseNetralOnStatus() {
		return false;
	}

	@Override
	public boolean onHasResponseOnStatus() {
		return false;
	}

	@Override
	public boolean onHasCommentOnStatus() {
		return false;
	}

	@Override
	public void onData(Boolean result) {
		// nobody listens
	}

	@Override
	public void onBlacklistNameReady() {
		// nobody listens
	}

	@Override
	public void onSignalUserNeedToUpgrade(String upgrade_msg) {
		// nobody listens
	}

	@Override
	public void onSignalUserNeedToLogin() {
		// nobody listens
	}

	@Override
	public boolean isFinish() {
		return true;
	}

	@Override
	public void onSignalHasSuggestionContact() {
		// nobody listens
	}

	@Override
	public void onSignalHasContactToSync() {
		// nobody listens
	}

	@Override
	public Object transfromDBCursor(CatfishUIBinder.DatabaseRequestOP task, Cursor data, int contact_hash) {
		return null;
	}

	@Override
	public Object transfromDBCursor(StickernewDatabaseExecutor.StickernewDatabaseAction task, Cursor data, int stickerset_id) {
		return null;
	}

	@Override
	public Object transfromDBCursor(CatfishUIBinder.DatabaseRequestOP task, Cursor data, Cursor data2, int status, int num_of_friend) {
		return null;
	}

	@Override
	public void setTagAction(String tag) {
		// nobody listens
	}

	@Override
	public Object dispatchDBRequest(CatfishService catfishService, CatfishUIBinder.DatabaseRequestOP task, int num) {
		return null;
	}

	@Override
	public void onResendActivation(int result, String email) {
		// nobody listens
	}

	@Override
	public void onResetPasswordActivation(int result, String email) {
		// nobody listens
	}

	@Override
	public void onEmailRegCheck(int result, String email, int addon) {
		// nobody listens
	}

	@Override
	public void onFifUserVerified(String pin, int userStatus, int addon) {
		// nobody listens
	}

	@Override
	public void onHasProgressUploadDownNUpload(Map UploadProgress, Map DownloadProgress) {
		// nobody listens
	}

	@Override
	public void onRestoreDataProgress(int totalProgress, boolean isFinishing) {
		// nobody listens
	}

	@Override
	public void onRepoDownloadList(ArrayList titles, ArrayList packs, ArrayList urls, ArrayList timestamps) {
		// nobody listens
	}

	@Override
	public void onRepoDownloadPreview(Drawable drawer, int id) {
		// nobody listens
	}

	@Override
	public void onRestoreFromServer(String toString) {
		// nobody listens
	}
}
