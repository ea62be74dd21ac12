package com.bradera.base;

import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.signal.Signal;

import java.util.Map;

/**
 * What a screen that uses Bradera hears from it: the connection to the service and the signals
 * the service pushes. The nested interfaces are the optional event groups; ClientInterface hands an
 * event on only when the screen implements its group.
 */
public interface IBradera {

    void onBraderaStarted();

    void onBraderaStopped();

    void onRegisterProgress();

    boolean onSignalEvent(Signal signal);

    interface IBraderaNewMessage {
        boolean onSignalEventNewMessage(Signal signal, User user, int messageType, String related);

        boolean onSignalEventNewMessageOfficial(Signal signal, User user, int messageType, String related);
    }

    interface IBraderaNewMessageGroup {
        boolean onSignalEventNewMessageGroup(Signal signal, String groupId);
    }

    interface IBraderaHasStatusComment {
        boolean onSignalEventStatusComment(Signal signal, User user, int messageType, String related);
    }

    interface IBraderaNotification {
        void onSignalNotification(Signal signal);
    }

    interface IBraderaRegistration {
        void onSignalRegistrationComplete();

        void onSignalRegistrationError();

        void onSignalUserNeedToLogin();

        void onSignalUserNeedToUpgrade(String url);

        void onSignalProgressRestore(int progress, boolean completed);
    }

    interface IBraderaUpdateProgress {
        boolean onSignalUpdateProgress(Signal signal, String key, int progress, int status);

        boolean onSignalUpdateProgress(Signal signal, Map<String, Integer> downloadMap, Map<String, Integer> uploadMap);
    }

    interface IBraderaUploadDownloadProgress extends IBradera {
        boolean onHasProgressUploadDownNUpload(Map downloadMap, Map uploadMap);

        boolean onUpdateProgressDownloadNUpload(String key, int progress, int status);
    }

    interface IBraderaEventCall {
        boolean onUpdateCallState(String pin, int state);

        boolean onVoiceIncomingCall(String pin, String nickname, String related);
    }

    interface IBraderaEventPhoneCall {
        boolean onPhoneCallStateChanged(int state, String phone);
    }

    interface IBraderaGroupMemberUpdate {
        boolean onSignalEventGroupMemberUpdated(Signal signal, String groupId);
    }

    interface IBraderaGroupDelete {
        boolean onSignalEventGroupDelete(Signal signal, Group group);
    }

    interface IBraderaBlacklist {
        boolean onSignalNameReady();
    }

    interface IBraderaUpdates {
        boolean onSignalEventNewUpdates(int type, String key);
    }
}
