/*
 * Marks a pool download as failed in the conversation store; VOICE items are left untouched. The
 * entry gets status CONFRCFAILDOWNLOAD and a datafile_path of the form
 * objSequence:byteStart:byteEnd:written[:comment], e.g. "77:16384:32767:16384", the same layout
 * PoolNotifyDownloadPending writes. Listeners are then signalled.
 */
package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;

class PoolNotifyDownloadFail implements Runnable {
	final PoolLimitedDownloadExecutor downloader;

	PoolNotifyDownloadFail(final PoolLimitedDownloadExecutor downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public void run() {
		
		if(downloader.mDataType == PoolDataUploadExecutor.PoolDataType.VOICE
                .ordinal()) {
			return;
        }

		CatfishService service = this.downloader.mService;
		PoolDataStorage pdatasvc = new PoolDataStorage(service);
		CatfishMessageObject mo = CatfishMessageObject.obtain();
		
		mo.topic_key = downloader.mTopic_key;
		mo.sequence = downloader.mSequence;
		// Shown name is the file name with the leading sequence digits removed.
		final String name = downloader.mDataFile.getName();
		final String seq = String.valueOf(downloader.mSequence);
		// Example: with sequence 123, "123report.pdf" shows as "report.pdf", while "a123.pdf"
		// stays as it is.
		mo.message = name.startsWith(seq) ? name.substring(seq.length()) : name;
		
		mo.datafile_path = String.valueOf(downloader.mObjSequence) + ":" +
				String.valueOf(downloader.mBytestart) + ":" +
				String.valueOf(downloader.mByteend) + ":" +
				String.valueOf(downloader.mWriten);

		if (downloader.mMessageComment != null) {
			mo.datafile_path += ":" + downloader.mMessageComment;
		}
		mo.deliverystatus = MessageDeliveryStatus.CONFRCFAILDOWNLOAD;
		pdatasvc.updateDiscussContent(mo);
		downloader.mService.signalResponsePoolMessageReceived(mo.topic_key);
		mo.recycle();
	}
}
