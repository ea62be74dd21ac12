/*
 * Listens for incoming SMS broadcasts, takes a six-digit code from the message bodies, and passes
 * it to every registered MessageReceiverSignal. The signals are kept in a static list, so
 * registrations made through any instance are shared by all instances until they are unregistered.
 * Each signal is called even when no code was found, and receives null in that case.
 */
package com.dornebex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageReceiver extends BroadcastReceiver {

    public interface MessageReceiverSignal {
        public void onMessageReceivedSignal(String number);
    }

    private String TAG = getClass().getSimpleName();

    private String mCodeNumber = null;
    private Callback mCallback = null;
    private Fragment mMainFragment;
    /**
     * This raw-typed list is shared by every receiver instance, and each element is cast to
     * MessageReceiverSignal when notified. LinkedList allows duplicates, so a signal added twice
     * is called twice per SMS.
     */
    private static List ListMessageReceiverSignal = new LinkedList();

    public String getVerificationCodeNumber() {
        return mCodeNumber;
    }

    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "~~~ broadcast receive ~~~");
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Log.d(TAG, "~~~ sms broadcast receive ~~~");
            final Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;

            String tobeVerified = null;

            try {
                if (bundle != null) {
                    Log.d(TAG, "~~~ try sms broadcast receive ~~~");
                    // Each PDU is one SMS segment, so one broadcast may carry several messages, or
                    // several parts of a long message.
                    final Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                        final String msgBody = msgs[i].getMessageBody();
                        // Takes the first run of six digits. Because \d{6} has no word boundaries,
                        // "Code 1234567" yields "123456".
                        Pattern pattern = Pattern.compile("(\\d{6})");
                        Matcher matcher = pattern.matcher(msgBody);
                        // keeps the code found in an earlier message unless this one has a new one
                        String codeNumber = tobeVerified;
                        if (matcher.find()) {
                            codeNumber = matcher.group(0);
                        }

                        Log.d(TAG, "~~~ broadcast receive ~~~ " + msgBody + " " + codeNumber + " " + context);
                        tobeVerified = codeNumber;

                    }
                }

            } catch (Exception e) {

            }

            // A signal that unregisters itself inside its callback would cause
            // ConcurrentModificationException on this iterator.
            Iterator itr = ListMessageReceiverSignal.iterator();
            for (; itr.hasNext();) {
                MessageReceiverSignal mrs = (MessageReceiverSignal)itr.next();
                mrs.onMessageReceivedSignal(tobeVerified);
            }
        }
    }

    public void setMessageReceiverSignal(MessageReceiverSignal mrs) { ListMessageReceiverSignal.add(mrs); }

    /**
     * Removes only the first matching entry of a duplicated signal.
     */
    public void unsetMessageReceiverSignal(MessageReceiverSignal mrc ) { ListMessageReceiverSignal.remove(mrc); }
}
