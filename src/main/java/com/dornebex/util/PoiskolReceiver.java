/*
 * Receives call-notification action broadcasts and, for REJECT and HANGUP, ends the current call
 * through FizzCall when an instance exists. It tracks its own registration so that
 * unregisterReceiver can safely be called more than once.
 */
package com.dornebex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradera.base.FizzCall;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

public class PoiskolReceiver extends BroadcastReceiver {

    private static final String TAG = PoiskolReceiver.class.getSimpleName();
    /**
     * Guards unregistering, since Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private boolean mRegistered = false;

    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        Log.d(TAG, "... onReceive PoiskolReceiver:" + action);
        // action_type is an ordinal into BraderaCallNotifActionState. A missing key reads as 0. A
        // value outside the enum range throws ArrayIndexOutOfBoundsException.
        final int actionType = intent.getExtras().getInt("action_type");
        Log.d(TAG, "PoiskolReceiver: -type:" + CatfishService.BraderaCallNotifActionState.values()[actionType]);

        switch (CatfishService.BraderaCallNotifActionState.values()[actionType]) {
            case REJECT:
            case HANGUP:
                // Nothing happens when no FizzCall instance exists.
                if(FizzCall.hasInstance()) {
                    Log.d(TAG, ".. Has fizzcall, hangDoneCall() now");
                    FizzCall.getInstance().hangDoneCall();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registers this broadcast receiver.
     */
    public void registerReceiver(Context context, IntentFilter intentFilter) {
        context.registerReceiver(this, intentFilter);
        mRegistered = true;

    }

    /**
     * Unregisters this broadcast receiver.
     */
    public void unregisterReceiver(Context context) {
        // A second call after unregistering does nothing.
        if (mRegistered) {
            context.unregisterReceiver(this);
            mRegistered = false;
        }
    }
}
