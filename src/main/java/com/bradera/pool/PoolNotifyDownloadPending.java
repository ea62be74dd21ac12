/*
 * Records a pool download as pending in the conversation store, with the same
 * objSequence:start:end:written[:comment] datafile_path the fail notice uses. When the downloader
 * has a slink, it also queues a stream thumbnail fetch and a file-info lookup, and signals a new
 * message if the store update reports success. Without a slink it posts GetSlinkFromServer, which
 * fetches the slink and posts this notice again.
 */
package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;
import com.bradera.service.SlinkFileInfoExecutor;
import com.bradera.service.uisvcexec.GetStreamThumbnailExecutor;
import com.bradera.util.Log;
import com.bradera.util.Utils;

class PoolNotifyDownloadPending implements Runnable {
	final PoolLimitedDownloadExecutor downloader;

    private int mDataType;

    public PoolNotifyDownloadPending(final PoolLimitedDownloadExecutor downloader, int datatype) {
        this.downloader = downloader;
        mDataType = datatype;
    }

    @Override
    public void run() {
        Log.d(PoolLimitedDownloadExecutor.TAG,"~~~~~~~~~~PoolNotifyDownloadPending");
        CatfishService service = downloader.mService;
        PoolDataStorage storage = new PoolDataStorage(service);
        CatfishMessageObject mo = CatfishMessageObject.obtain();

        mo.topic_key = downloader.mTopic_key;
        mo.sequence = downloader.mSequence;
        mo.datatype = Utils.poolDataTypeToFileType(mDataType);
        // String.replace removes every occurrence of the sequence digits, not only a leading one;
        // e.g. sequence 12 turns "12a12.pdf" into "a.pdf".
        mo.message = downloader.mDataFile.getName().replace(String.valueOf(downloader.mSequence),
                "");
        // For voice messages parsed without a download request, the full original message replaces
        // the file name.
        if(!downloader.mMessageTemp.equals("")){
            mo.message = downloader.mMessageTemp;
        }
        mo.deliverystatus = MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD;
        mo.datafile_path = String.valueOf(downloader.mObjSequence) + ":" +
                String.valueOf(downloader.mBytestart) + ":" +
                String.valueOf(downloader.mByteend) + ":" +
                String.valueOf(downloader.mWriten);
        if(downloader.mMessageComment != null) {
            mo.datafile_path += ":" + downloader.mMessageComment;
        }

        Log.d(PoolLimitedDownloadExecutor.TAG, "----GetSlinkFromServer: !!!: " + downloader.mSlink);

        if ( downloader.mSlink != null && !downloader.mSlink.isEmpty() ) {
            mo.slink = downloader.mSlink;

            downloader.mService.postRunnableToService(new GetStreamThumbnailExecutor(downloader.mService, mo.slink));
            downloader.mService.postRunnableToService(
                    new SlinkFileInfoExecutor(downloader.mService, downloader.mSequence,
                            CatfishService.getCurrentServerHost(), downloader.mSlink, false, true),
                    2);

            Log.d(PoolLimitedDownloadExecutor.TAG, "----GetSlinkFromServer: SUCCESS SAVE!!!: " + downloader.mSlink);

            // The signal is raised only when updateDiscussContent returns true. On the no-slink
            // path nothing is stored yet.
            if ( storage.updateDiscussContent(mo) )
                downloader.mService.signalNewPoolMessageReceived(mo.topic_key);
        } else {
            downloader.mService.postRunnableToService(new GetSlinkFromServer(downloader, mDataType), 2);
        }

        mo.recycle();
    }
}
