/*
 * Starts a scheduled backup on a background thread when the activator broadcast arrives and the
 * saved cycle and network rules say it is due. onReceive checks isDue, then hands a goAsync
 * PendingResult to a DoBackupTask, which runs a non-forced doSuperBackup and finishes the
 * broadcast in onPostExecute.
 */
package com.bradera.backup;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

// Runs the scheduled backup check when the activator broadcast arrives
public class SuperBackupActivator extends BroadcastReceiver
{
    final static String TAG = SuperBackupActivator.class.getSimpleName();


    @Override
    public void onReceive( Context context, Intent intent )
    {
        Log.d( TAG, "... onReceive SuperBackupActivator:"+intent.getAction() );

        if( intent.getAction().equals( SuperBackup.ACTIVATOR ) && isDue( context ) )
        {
            DoBackupTask task = new DoBackupTask( context );
            task.mPending = goAsync(); // the system keeps the process alive until the backup ends
            task.execute();
        }
    }

    /** By the cycle and network the backup page saved: the cycle has passed since the last backup and this network may carry it */
    static boolean isDue( Context context )
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( context );
        int cycle = sp.getInt( SuperBackup.BACKUP_CYCLE, SuperBackup.CYCLE_NEVER );
        if( cycle == SuperBackup.CYCLE_NEVER )return false;
        // Any cycle value other than daily or weekly counts as 30 days.
        long days = cycle == SuperBackup.CYCLE_DAILY ? 1 : cycle == SuperBackup.CYCLE_WEEKLY ? 7 : 30;
        // Allows half a day of slack. Weekly needs 604,800,000 - 43,200,000 = 561,600,000 ms since
        // LOCAL_LAST_TRY, and an unset value of 0 lets the first check pass.
        if( System.currentTimeMillis() - sp.getLong( SuperBackup.LOCAL_LAST_TRY, 0 ) < days*AlarmManager.INTERVAL_DAY - AlarmManager.INTERVAL_HALF_DAY )return false;
        // getActiveNetworkInfo returns null when there is no network, which fails the Wi-Fi-only
        // case.
        NetworkInfo ni = ( (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
        return sp.getInt( SuperBackup.BACKUP_OVER, SuperBackup.OVER_WIFI ) == SuperBackup.OVER_WIFI_CELLULAR
                || ( ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI );
    }

    /**
     * Holds the context weakly so the task does not keep it alive; a context that has been
     * collected ends the run with false.
     */
    static class DoBackupTask extends AsyncTask<Void, Void, Boolean>
    {
        private WeakReference mRef;
        PendingResult mPending; // the activator's broadcast, finished in onPostExecute


        public DoBackupTask( Context ctx )
        {
            mRef = new WeakReference( ctx );
        }

        @Override
        protected Boolean doInBackground( Void... params )
        {
            Log.d( SuperBackupActivator.TAG, "-- SuperBackupActivator doInBackground" );
            Context ctx = (Context) mRef.get();
            if( ctx == null )return false;

            if( isCancelled() )return false;
            SuperBackup sb = new SuperBackup( ctx );
            long ts = sb.doSuperBackup( false ); // not forced: runs only at the scheduled hour
            if( ts > 0 )
            {
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute( Boolean result )
        {
            super.onPostExecute( result );
            // Finishing the PendingResult lets the system end the broadcast. It runs before the
            // context check, so it still happens when the context is gone.
            mPending.finish();
            Log.d( SuperBackupActivator.TAG, "-- SuperBackupActivator onPostExecute:"+result );
            Context ctx = (Context) mRef.get();
            if( ctx == null )return;

            if( isCancelled() )return;
            Log.d( SuperBackupActivator.TAG, "... SuperBackupActivator done!!!" );
        }
    }

}
