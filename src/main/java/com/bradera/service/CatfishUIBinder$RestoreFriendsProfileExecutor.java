package com.bradera.service;

import com.bradera.backup.LocalBackup;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;

import java.util.ArrayList;

/**
 * Restores the friend at position index in the restore list in three chained steps: profile,
 * activity, then data profile. Each step runs in a new executor. Finishing the last step, or
 * finding no profile, moves on to the next index through the database handler.
 */
class CatfishUIBinder$RestoreFriendsProfileExecutor implements IDropableRunnable, Runnable {
        final CatfishUIBinder binder;
        private long liveAge;
        private ICatfishClientInterface mClientInterface;
        private String svr;
        String mUserpin;
        CatfishMessageObject msg;
        private ArrayList  messages;
        private int index;
        private int message_count;
        private CatfishRESTAPI catfishRestAPI;
        private CatfishUIBinder$RestoreFriendsServiceOP mOperation;

        public int scheduleNum;

        public CatfishUIBinder$RestoreFriendsProfileExecutor(CatfishUIBinder binder, ICatfishClientInterface clientInterface, String server_host, String userpin, ArrayList messages, int index, CatfishUIBinder$RestoreFriendsServiceOP step_operation) {
            this.binder = binder;
            scheduleNum = 0;
            liveAge = 0l;
            mClientInterface = null;
            svr = null;
            mUserpin = null;
            msg = null;
            this.messages = null;
            this.index = 0;
            message_count = 0;
            catfishRestAPI = null;
            mOperation = null;

            // The creation time, reported by getAge. A rescheduled executor keeps it, while each
            // new step gets a fresh one.
            this.liveAge = System.currentTimeMillis();

            svr = server_host;
            mClientInterface = clientInterface;

            // message_count is read once here. index must be below it, because messages.get(index)
            // below throws otherwise, and every element must be a CatfishMessageObject.
            message_count = messages.size();
            this.messages = messages;

            mOperation = step_operation;

            mUserpin = userpin;

            this.index= index;

            msg = new CatfishMessageObject();

            msg.userpin = mUserpin;
            // The recipient is the friend being restored; userpin stays the owner's pin.
            msg.recipient = ((CatfishMessageObject) this.messages.get(index)).userpin;
            msg.message = null;
        }

        /**
         * Does nothing when the scheduler drops this runnable.
         */
        @Override
        public void dropRunnable() {

        }

        @Override
        public long getAge() {
            return liveAge;
        }

        @Override
        public int getScheduleNum() {
            return scheduleNum ;
        }

        /**
         * Only this method changes scheduleNum, and a rescheduled instance keeps its count.
         */
        @Override
        public void incraseScheduleNum() {
            scheduleNum++;
        }

        @Override
        public void run() {
            // run dereferences catfishRestAPI, so setRestAPI must be called before run. A null
            // mOperation throws from this switch.
            switch(mOperation) {
                case RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE: {
                    Log.d(CatfishUIBinder.TAG, " --- RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE --- ");

                    Log.d(CatfishUIBinder.TAG, "Get Friend (" + msg.recipient + ") profile");
                    CatfishRESTAPI$CatfishResult result = catfishRestAPI.getUserProfileInfo(svr, msg.userpin, msg.recipient);

                    Log.d(CatfishUIBinder.TAG, "SERVICEOP_REQUEST_UPDATEFRDPROFILE result: " + result);

                    if (result.hasSuccess()) {
                        if (result.photoavailable) {
                            Log.d(CatfishUIBinder.TAG, "----Photo Available: Get The Photo");

                            // A separate executor fetches the photo, so the profile update does
                            // not wait for it.
                            binder.catfish_service.postToServiceHandler(new CatfishUIBinder$RequestFriendPhotoExecutor(binder.catfish_service, svr, msg.userpin, msg.recipient) {
                               }, 2);
                        } else {
                            Log.d(CatfishUIBinder.TAG, "Friend (" + msg.recipient + "): No Photo Available");
                        }

                        //setup object_sequence
                        msg.object_sequence = result.object_sequence;
                        Log.d(CatfishUIBinder.TAG, "--- RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE ---,uname=" + result.username + ";");

                        if (null != result.username) {
                            // A name that is a single space counts as no name, so it never reaches
                            // the profile update.
                            if ((result.username.length() > 0) && (result.username.compareTo(" ") != 0)) {
                                msg.username = result.username;
                                msg.userstatus = result.userstatus;

                                Log.d(CatfishUIBinder.TAG,  "Friend" + ": " + msg.recipient + " : Post to update profile DB");
                                binder.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(binder, mClientInterface, msg, CatfishUIBinder$DatabaseRequestOP.UPDATE_FRIENDPROFILE));
                            } else if (result.username.compareTo(" ") != 0) {
                                Log.d(CatfishUIBinder.TAG, "Friend" + ": " + msg.recipient + " : Username is zero length");
                            }
                        } else {
                            Log.d(CatfishUIBinder.TAG, "Friend" + ": " + msg.recipient + " : Username is NULL");
                        }
                        Log.d(CatfishUIBinder.TAG, "Friend" + ": " + msg.recipient + " : NOT AVAILABLE");
                    } else if (result.hasNotFound()) {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that Photo is not FOUND");

                        // The deletion is posted to the database handler, so it runs there rather
                        // than on this thread.
                        binder.catfish_service.postToDBHandler(new Runnable() {
                            @Override
                            public void run() {
                                CatfishDataStorage db = new CatfishDataStorage(binder.catfish_service);
                                CatfishMessageObject msgObj = new CatfishMessageObject();

                                msgObj.userpin = mUserpin;
                                msgObj.recipient = msg.recipient;

                                db.deleteRecipientFromFriend(msgObj);
                            }
                        });

                        // A friend the server does not find skips the activity and data-profile
                        // steps. The index advances here, and the return below ends the chain for
                        // this friend.
                        index++;
                        if (index < message_count) {
                            //next Profile
                            binder.catfish_service.postToDBHandler(new CatfishUIBinder$RestoreFriendsProfileDatabaseExecutor(binder, mClientInterface, svr, mUserpin, messages, index));
                        } else {
                            //check-up backup
                            LocalBackup.isBackupExists(binder.catfish_service);

                            Log.d(CatfishUIBinder.TAG, "--- RESTORE FRIENDLIST + PROFILE DATA COMPLETE ---");
                        }

                        result.cleaningup();
                        return;
                    } else if (result.hasFailure()) {
                        Log.d(CatfishUIBinder.TAG, "----GET FRIEND PROFILE:" + msg.recipient + " FAIL: Reschedule!!!---");
                        // A failed call is retried by rescheduling this same executor against the
                        // current server host. Its age and schedule count carry over.
                        svr = CatfishService.getServerHost();
                        result.cleaningup();
                        binder.catfish_service.scheduleRunnableToService(this);
                    } else if (!result.hasSuccess()) {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that something wrong in our parameter");
                        result.cleaningup();
                    }

                    // index is unchanged, so the next step queries the same friend.
                    binder.catfish_service.postToServiceHandler(new CatfishUIBinder$RestoreFriendsProfileExecutor(binder, mClientInterface, svr, mUserpin, messages, index, CatfishUIBinder$RestoreFriendsServiceOP.RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERACTIVITY));
                    break;
                }

                case RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERACTIVITY: {
                    Log.d(CatfishUIBinder.TAG, "----GET USER ACTIVITY---");
                    CatfishRESTAPI$CatfishResult result = catfishRestAPI.getUserActivity(svr, msg.userpin, msg.recipient);

                    if (result.hasSuccess()) {
                        Log.e(CatfishUIBinder.TAG, "Saving useractivity to db, friendpin:" + result.userpin+" data:" + result.data_json);

                        msg.senderpin = result.userpin;
                        msg.rcvtimestamp = result.timestamp;
                        msg.message = result.data_json;

                        // msg goes to the database handler, and the next step builds a new
                        // executor with its own msg.
                        binder.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(binder, mClientInterface, msg, CatfishUIBinder$DatabaseRequestOP.SAVE_DOWNLOADED_USER_ACTIVITY));
                    } else if (result.hasNotFound()) {
                        // nothing to save
                    } else if (result.hasFailure()) {
                        // Retry this step against the current server host.
                        svr = CatfishService.getServerHost();
                        binder.catfish_service.scheduleRunnableToService(this);
                    } else {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that something wrong in our parameter");
                    }

                    result.cleaningup();

                    binder.catfish_service.postToServiceHandler(new CatfishUIBinder$RestoreFriendsProfileExecutor(binder, mClientInterface, svr, mUserpin, messages, index, CatfishUIBinder$RestoreFriendsServiceOP.RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE));
                    break;
                }

                case RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE: {
                    Log.d(CatfishUIBinder.TAG, "---- RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE---");

                    CatfishRESTAPI$CatfishResult result = catfishRestAPI.getUserDataProfile(svr, msg.userpin, msg.recipient);
                    if (result.hasSuccess()) {
                        Log.d(CatfishUIBinder.TAG, "----GET USER DATA PROFILE---"+result.data_json+" "+result.toString());
                        Log.e(CatfishUIBinder.TAG, "Saving data profile to db, friendpin:" + result.userpin+" data:" + result.data_json);

                        msg.senderpin = result.userpin;
                        msg.rcvtimestamp = result.timestamp;
                        msg.message = result.data_json;

                        binder.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(binder, mClientInterface, msg, CatfishUIBinder$DatabaseRequestOP.SAVE_DATA_PROFILE));
                    } else if (result.hasNotFound()) {
                        Log.d(CatfishUIBinder.TAG, "----GET USER DATA PROFILE: " + result.userpin + " NOT FOUND ----");
                    } else if (result.hasFailure()) {
                        // Retry this step against the current server host.
                        svr = CatfishService.getServerHost();
                        binder.catfish_service.scheduleRunnableToService(this);
                    } else {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that something wrong in our parameter");
                    }


                    result.cleaningup();
                    binder.catfish_service.signalDeviceIdNPinRegistered(false);

                    // The index only advances here or on a not-found profile. For example, with 3
                    // friends, index 2 becomes 3 and the restore finishes.
                    index++;
                    // The next friend starts on the database handler. After the last one, the
                    // local backup is checked and the restore completes.
                    if (index < message_count) {
                        //next Profile
                        binder.catfish_service.postToDBHandler(new CatfishUIBinder$RestoreFriendsProfileDatabaseExecutor(binder, mClientInterface, svr, mUserpin, messages, index));
                    } else {
                        //check-up backup
                        LocalBackup.isBackupExists(binder.catfish_service);

                        Log.d(CatfishUIBinder.TAG, "--- RESTORE FRIENDLIST + PROFILE DATA COMPLETE ---");
                    }

                    break;
                }
                default:
            }
        }

        @Override
        public void setRestAPI(CatfishRESTAPI rest) {
            catfishRestAPI = rest;
        }
    }
