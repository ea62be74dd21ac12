/*
 * Runs after a pool download finishes and writes the result into the conversation store. It fills
 * a pooled CatfishMessageObject according to the data type, stores the entry as BCASTRECEIVED, and
 * either signals a new message or updates the notification. For some types it queues thumbnail and
 * slink-info lookups. It ends with a progress 101 broadcast and a media scan of the file, and
 * reads all its inputs from the shared downloader.
 */
package com.bradera.pool;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.NotifDownload;
import com.bradera.service.SlinkFileInfoExecutor;
import com.bradera.service.uisvcexec.GetStreamThumbnailExecutor;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.UnsupportedEncodingException;

class PoolNotifyDownloadComplete implements Runnable {
	final PoolLimitedDownloadExecutor downloader;

	private int mDataType;
	public PoolNotifyDownloadComplete(final PoolLimitedDownloadExecutor downloader, int datatype) {
		this.downloader = downloader;
		this.mDataType = datatype;
	}

	@Override
	public void run() {
		CatfishService service = this.downloader.mService;
		PoolDataStorage pdatasvc = new PoolDataStorage(service);
		CatfishMessageObject mo = CatfishMessageObject.obtain();
		boolean needupdate = false;
		
		Log.d(PoolLimitedDownloadExecutor.TAG,"MESSAGENYA = "+downloader.mMessage);
		
		mo.topic_key = downloader.mTopic_key;
		mo.sequence = downloader.mSequence;
		mo.datatype = Utils.poolDataTypeToFileType(mDataType);

		Log.d(PoolLimitedDownloadExecutor.TAG, "-- DOWNLOAD COMPLETE --, DATATYPE=" + mDataType);

		// Each type fills different fields. needupdate, true for TOPIC_IMAGE, VIDEO and the
		// default case, decides whether the slink lookups run at the end.
		if (mDataType == PoolDataUploadExecutor.PoolDataType.VOICE.ordinal()) {
			needupdate = false;
			mo.message = "";
			mo.voicefilepath = downloader.mDataPath;
			Log.d(PoolLimitedDownloadExecutor.TAG, ">>> Voice Path Final:"+mo.voicefilepath);
		}
		 else if (mDataType == PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE
				.ordinal()) {
			 
			 	// Topic images and attachments first delete the entry for this topic and sequence,
			 	// then write the topic content.
			 	pdatasvc.deleteSingleDiscussConverence(downloader.mTopic_key, downloader.mSequence);
				needupdate = true;
				mo.image_path = CatfishPhotoStorage.mPoolProfilePicPath
						+ downloader.mTopic_key.replace(":", "_") + ".jpg";
				if (downloader.mPhoto_uri != null) {
					mo.imagethumb_uri = downloader.mPhoto_uri.toString();
				}
				pdatasvc.updateSingleTopicContent(mo);
			 
		} else if (mDataType == PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH
				.ordinal()) {
			
				pdatasvc.deleteSingleDiscussConverence(downloader.mTopic_key, downloader.mSequence);
				needupdate = false;
				mo.datafile_path = downloader.mDataFile.getAbsolutePath();
				pdatasvc.updateSingleTopicContent(mo);
			
		} else if (mDataType == PoolDataUploadExecutor.PoolDataType.FRIEND_PP
				.ordinal()) {
			pdatasvc.deleteSingleDiscussConverence(downloader.mTopic_key,
					downloader.mSequence);
			needupdate = false;

		} else if (mDataType == PoolDataUploadExecutor.PoolDataType.VIDEO
				.ordinal()) {
			mo.message="Video Chat Received";
			needupdate = true;
			mo.datafile_path = downloader.mDataFile.getAbsolutePath();
			if (downloader.mPhoto_uri != null) {
				mo.imagethumb_uri = downloader.mPhoto_uri.toString();
			}
		} else {
			needupdate = true;
			if (downloader.mMessageComment != null) {
				Log.d(PoolLimitedDownloadExecutor.TAG,
						"mMessageComment == null , isinya:"
								+ downloader.mMessageComment);
				try {
					// Replaces the UTF-8 text of messageCharSubstitute with ':', since a raw ':'
					// in the comment would have split the colon-separated message.
					if (downloader.mMessageComment != null)
						downloader.mMessageComment = downloader.mMessageComment
								.replace(
										new String(
												PoolDataUploadExecutor.messageCharSubstitute,
												"UTF-8"), ":");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mo.message = PoolDataStorage.messageWithMetaInfoBuilder(
						downloader.mMessageComment, downloader.mDataFile);
			} else {
				Log.d(PoolLimitedDownloadExecutor.TAG,
						"mMessageComment == null");
				mo.message = PoolDataStorage.messageWithMetaInfoBuilder("",
						downloader.mDataFile);
				// Files ending in svg, svgz, svg.gz or .sticker get an empty message when there is
				// no comment.
				if(downloader.mDataFile.getName().endsWith("svg")||downloader.mDataFile.getName().endsWith("svgz")||downloader.mDataFile.getName().endsWith("svg.gz")||downloader.mDataFile.getName().endsWith(".sticker")){
					mo.message = "";
				}
			}

			mo.datafile_path = downloader.mDataFile.getAbsolutePath();
			if (downloader.mPhoto_uri != null) {
				mo.imagethumb_uri = downloader.mPhoto_uri.toString();
			}

		}
		mo.deliverystatus = MessageDeliveryStatus.BCASTRECEIVED;
		// Topic images update the entry without touching the unread count. Other types also call
		// setUnReadItemInTopic with 1, then signal a new message, or update the notification for
		// attachment downloads.
		if (mDataType == PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE
				.ordinal()) {
			pdatasvc.updateDiscussContent(mo);

			if (downloader.mIsDlAttach) {
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 2, 0, false,
						downloader.mTopic_key, downloader.checkFileDlType(),
						downloader.mGroupName, NotifDownload.ON_GROUP);
			}
		} else {
			pdatasvc.setUnReadItemInTopic(downloader.mTopic_key, 1);
			pdatasvc.updateDiscussContent(mo);
			if (!downloader.mIsDlAttach) {
				downloader.mService
						.signalNewPoolMessageReceived(mo.topic_key);
			} else {
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 2, 0, false,
						downloader.mTopic_key, downloader.checkFileDlType(),
						downloader.mGroupName, NotifDownload.ON_GROUP);
			}
		}

		Log.d(PoolLimitedDownloadExecutor.TAG, "-- PoolNotifyDownloadComplete:" + needupdate);

		// These fields are set after the store update, so they feed only the lookups below. The
		// thumbnail fetch uses the slink read back from the store by topic and sequence, while the
		// file-info lookup uses downloader.mSlink.
		if (needupdate) {
			mo.message = downloader.mMessageComment != null ? downloader.mMessageComment : "";
			mo.senderpin = downloader.mSenderpin;
			mo.rcvtimestamp = downloader.mSequence;
			mo.slink = pdatasvc.getSlink(downloader.mTopic_key, mo.sequence);
			Log.d(PoolLimitedDownloadExecutor.TAG, "get slink :" + mo.slink);

			downloader.mService.postRunnableToService(
					new GetStreamThumbnailExecutor(downloader.mService, mo.slink));
            downloader.mService.postRunnableToService(
                    new SlinkFileInfoExecutor(downloader.mService, downloader.mSequence,
                            CatfishService.getCurrentServerHost(), downloader.mSlink, false, true),
                    2);
        }

		Intent progressIntent = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
		progressIntent.putExtra("progress", 101);
		progressIntent.putExtra("sequence",
				downloader.mSequence);
		progressIntent.putExtra("progress_state", 2);
		LocalBroadcastManager.getInstance(downloader.mService).sendBroadcast(
				progressIntent);
		// mo goes back to the pool here and must not be used afterwards; the remaining steps read
		// from downloader.
		mo.recycle();

		String extension = Utils.getExtension(downloader.mDataFile
				.getAbsolutePath());
		String mime = "*/*";
		if (extension != null) {
			mime = Utils.getmimetypeFromExtension(extension);
		}

		new MediaScanOnlyNotifier(downloader.mService,
				downloader.mDataFile.getAbsolutePath(), mime);
		 
	}
}
