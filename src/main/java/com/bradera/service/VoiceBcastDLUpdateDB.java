/*
 * Writes a finished status-comment download into the message store and tells the UI and service
 * about it, using the executor's parsed fields. Each tipe builds one message object: a new row
 * when mIdRecord is null, otherwise an update of the existing record tagged with the type. Each
 * then sends the media broadcast, raises the activity count by 100, and signals either a comment
 * on the user's own status or a new message plus unread marker. Images first need a thumbnail, so
 * their work runs in the thumbnailer's onPostExecute. run() always ends with a progress 101,
 * progress_state 2 broadcast.
 */
package com.bradera.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.linkpreview.LinkPreviewManager;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageThumbnailer;
import com.bradera.util.Log;

import java.io.File;
import java.io.IOException;

/* Runnable to insert to database */
class VoiceBcastDLUpdateDB implements Runnable
{
    final StatusDataBcastDLoadExecutor outer;

    VoiceBcastDLUpdateDB(StatusDataBcastDLoadExecutor action) //constructor
    {
        outer = action;
    }

    @Override
    public void run() {
        // The branch order matches the executor's path choice: image, video, text, and anything
        // else, including a null tipe, is handled as voice.
        if ((outer.mTipe != null) && (outer.mTipe.equals("image"))) {
            // The thumbnailer receives the downloaded file as a Uri, and the row is written only
            // when it yields a thumbnail Uri.
            new ImageThumbnailer(outer.mService, outer.mSenderpin, 1, 1.5f)
                {
                    @Override
                    protected void onPostExecute(Uri uri) {
                        // A null Uri skips storage, the broadcast and the signals for this image,
                        // leaving only the log and the .nomedia step.
                        if (uri != null) {
                            CatfishDataStorage dataStorage = new CatfishDataStorage(outer.mService);
                            FriendListDataStorage friendstorage = new FriendListDataStorage(outer.mService);
                            CatfishMessageObject cfo = CatfishMessageObject.obtain();
                            cfo.senderpin = outer.mSenderpin;
                            cfo.userpin = outer.mUserpin;
                            cfo.messagetype = CatfishRESTAPI.MessageType.BCASTIMAGESTATUS;
                            // rcvtimestamp takes a unique sequence, and the same value is later
                            // passed to setUnReadStatCommStatus.
                            cfo.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
                            cfo.message = outer.mMessage;
                            cfo.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
                            cfo.sequence = outer.mSequence;
                            cfo.object_sequence = outer.mObjSequence;
                            cfo.image_path = outer.mDataPath;
                            // The key joins the owner and the status sequence; for example, owner
                            // "X" with sequence 7 gives "sc:X:7".
                            cfo.conversation_key = "sc:" + outer.mObjOwner + ":" + outer.mStsSequence;
                            cfo.sendername = outer.mSendername;
                            cfo.imagethumb_uri = uri.toString();
                            // data_json carries the record id, and that same id decides between
                            // insert and update just below.
                            cfo.data_json = outer.mIdRecord;
                            cfo.slink = outer.mSlink;
                            // updateStatusComent receives the branch's type string: "image",
                            // "video", "text" or "voice".
                            if(outer.mIdRecord == null)
                                dataStorage.storeSingleMessage(cfo);
                            else
                                dataStorage.updateStatusComent(cfo,"image");
                            outer.sendBroadcastIntent(cfo);
                            friendstorage.updateActivityCount(outer.mUserpin, 100);
                            // Ownership is decided by comparing the object owner with the current
                            // user's PIN; compareTo returns 0 only for equal strings.
                            boolean isOwner = (outer.mObjOwner.compareTo(CatfishService.getUserPIN()) == 0);
                            if (isOwner)
                                outer.mService.signalHasCommentonStatus();
                            else {
                                Bundle bundle = new Bundle();
                                // The bundle maps the sender PIN to the message type ordinal and
                                // stores the owner under senderpin + "owner".
                                bundle.putInt(outer.mSenderpin, CatfishRESTAPI.MessageType.BCASTIMAGESTATUS.ordinal());
                                bundle.putString(cfo.senderpin + "owner", outer.mObjOwner);
                                outer.mService.signalHasNewMessage(1, bundle);
                                friendstorage.setUnReadStatCommStatus(outer.mObjOwner, 1, cfo.rcvtimestamp);
                            }
                            // cfo is recycled only after all the uses above, including the
                            // broadcast extras.
                            cfo.recycle();
                        } else
                            Log.d("StatusDataBcastDLoadExecutor", "Thumbnail FAIL to create");
                        try {
                            // A .nomedia file is created in the image directory whether or not a
                            // thumbnail was produced; Android's media scanner skips folders that
                            // hold one.
                            File file = new File(CatfishPhotoStorage.getImageStorageDir(outer.mService), ".nomedia");
                            if(!file.exists())
                                file.createNewFile();
                        } catch (IOException e) {
                            Log.e("StatusDataBcastDLoadExecutor", "Error:" + e.toString());
                        }
                    }
                }.execute(Uri.fromFile(new File(outer.mDataPath)));
        } else if ((outer.mTipe != null) && (outer.mTipe.equals("video"))) {
            CatfishDataStorage dataStorage = new CatfishDataStorage(outer.mService);
            FriendListDataStorage friendstorage = new FriendListDataStorage(outer.mService);
            CatfishMessageObject cfo = CatfishMessageObject.obtain();
            cfo.senderpin = outer.mSenderpin;
            cfo.userpin = outer.mUserpin;
            cfo.messagetype = CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS;
            cfo.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
            cfo.message = outer.mMessage;
            cfo.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
            cfo.sequence = outer.mSequence;
            cfo.object_sequence = outer.mObjSequence;
            // Video keeps its file in datafile_path, while image uses image_path and voice uses
            // voicefilepath.
            cfo.datafile_path = outer.mDataPath;
            cfo.conversation_key = "sc:" + outer.mObjOwner + ":" + outer.mStsSequence;
            cfo.sendername = outer.mSendername;
            cfo.data_json = outer.mIdRecord;
            Log.e("StatusDataBcastDLoadExecutor", "slink to db:" + outer.mSlink);
            cfo.slink = outer.mSlink;
            if(outer.mIdRecord == null)
                dataStorage.storeSingleMessage(cfo);
            else
                dataStorage.updateStatusComent(cfo,"video");
            outer.sendBroadcastIntent(cfo);
            friendstorage.updateActivityCount(outer.mUserpin, 100);
            boolean isOwner = (outer.mObjOwner.compareTo(CatfishService.getUserPIN()) == 0);
            if (isOwner)
                outer.mService.signalHasCommentonStatus();
            else {
                Bundle bundle = new Bundle();
                bundle.putInt(outer.mSenderpin, CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal());
                bundle.putString(cfo.senderpin + "owner", outer.mObjOwner);
                outer.mService.signalHasNewMessage(1, bundle);
                friendstorage.setUnReadStatCommStatus(outer.mObjOwner, 1, cfo.rcvtimestamp);
            }
            cfo.recycle();
        } else if ((outer.mTipe != null) && (outer.mTipe.equals("text"))) {
            Log.d("StatusDataBcastDLoadExecutor", "Long message:" + outer.mSequence + " " + outer.mMessage);
            CatfishDataStorage dataStorage = new CatfishDataStorage(outer.mService);
            FriendListDataStorage friendstorage = new FriendListDataStorage(outer.mService);
            CatfishMessageObject cfo = CatfishMessageObject.obtain();
            cfo.senderpin = outer.mSenderpin;
            cfo.userpin = outer.mUserpin;
            cfo.messagetype = CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT;
            cfo.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
            cfo.message = outer.mMessage;
            cfo.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
            cfo.sequence = outer.mSequence;
            cfo.object_sequence = outer.mObjSequence;
            // Long text has no media file; its body is read back by mSequence through
            // LongMessageExecutor.
            cfo.datafile_path = null;
            cfo.conversation_key = "sc:" + outer.mObjOwner + ":" + outer.mStsSequence;
            cfo.sendername = outer.mSendername;
            cfo.data_json = outer.mIdRecord;
            String longmessage = LongMessageExecutor.getLongMessage(outer.mSequence);
            // preview of at most 210 characters
            cfo.message = (longmessage == null || longmessage.isEmpty() ? "" : longmessage.substring(0, Math.min(210, longmessage.length())));
            if(outer.mIdRecord == null)
                dataStorage.storeSingleMessage(cfo);
            else
                dataStorage.updateStatusComent(cfo,"text");
            final CatfishMessageObject captured = cfo;
            // The link scan runs on the full body rather than the preview, so a link beyond
            // character 210 is still found.
            String captured_url = LinkViewUtils.getFirstLinkCapture(longmessage);
            Log.d("StatusDataBcastDLoadExecutor", "LONGSTATUSCOMMENT captured:" + captured_url);
            if (!captured_url.equals("")) {
                // param, not cfo, is handed to LinkPreviewManager on the database thread; cfo is
                // recycled at the end of this branch.
                CatfishMessageObject param = captured.getRefCopy();
                param.first_url = captured_url;
                outer.mService.postRunnableToDbThread(new LinkPreviewManager(outer.mService, null, param, 3));
            }
            outer.sendBroadcastIntent(cfo);
            friendstorage.updateActivityCount(outer.mUserpin, 100);
            boolean isOwner = (outer.mObjOwner.compareTo(CatfishService.getUserPIN()) == 0);
            if (isOwner)
                outer.mService.signalHasCommentonStatus();
            else {
                Bundle bundle = new Bundle();
                bundle.putInt(outer.mSenderpin, CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal());
                bundle.putString(cfo.senderpin + "owner", outer.mObjOwner);
                outer.mService.signalHasNewMessage(1, bundle);
                friendstorage.setUnReadStatCommStatus(outer.mObjOwner, 1, cfo.rcvtimestamp);
            }
            cfo.recycle();

        } else {
            CatfishDataStorage dataStorage = new CatfishDataStorage(outer.mService);
            FriendListDataStorage friendstorage = new FriendListDataStorage(outer.mService);
            CatfishMessageObject cfo = CatfishMessageObject.obtain();
            cfo.senderpin = outer.mSenderpin;
            cfo.userpin = outer.mUserpin;
            cfo.messagetype = CatfishRESTAPI.MessageType.BCASTVOICESTATUS;
            cfo.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
            cfo.message = outer.mMessage;
            cfo.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
            cfo.sequence = outer.mSequence;
            cfo.object_sequence = outer.mObjSequence;
            // Voice keeps its file in voicefilepath.
            cfo.voicefilepath = outer.mDataPath;
            cfo.conversation_key = "sc:" + outer.mObjOwner + ":" + outer.mStsSequence;
            cfo.sendername = outer.mSendername;
            cfo.data_json = outer.mIdRecord;
            if(outer.mIdRecord == null)
                dataStorage.storeSingleMessage(cfo);
            else
                dataStorage.updateStatusComent(cfo,"voice");
            outer.sendBroadcastIntent(cfo);
            friendstorage.updateActivityCount(outer.mUserpin, 100);
            boolean isOwner = (outer.mObjOwner.compareTo(CatfishService.getUserPIN()) == 0);
            if (isOwner)
                outer.mService.signalHasCommentonStatus();
            else {
                Bundle bundle = new Bundle();
                bundle.putInt(outer.mSenderpin, CatfishRESTAPI.MessageType.BCASTVOICESTATUS.ordinal());
                bundle.putString(cfo.senderpin + "owner", outer.mObjOwner);
                outer.mService.signalHasNewMessage(1, bundle);
                friendstorage.setUnReadStatCommStatus(outer.mObjOwner, 1, cfo.rcvtimestamp);
            }
            cfo.recycle();
        }
        // Sent for every tipe right after the branch; for images this happens once execute
        // returns, whether or not onPostExecute has run.
        Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
        intent.putExtra("progress", 101);
        intent.putExtra("progress_state", 2);
        intent.putExtra("idrecord",outer.mIdRecord);
        LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
    }
}
