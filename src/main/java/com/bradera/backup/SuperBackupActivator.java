package com.bradera.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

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

        if( intent.getAction().equals( SuperBackup.ACTIVATOR ) )
        {
            new DoBackupTask( context ).execute();
        }
    }

    static class DoBackupTask extends AsyncTask<Void, Void, Boolean>
    {
        private WeakReference mRef;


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
            Log.d( SuperBackupActivator.TAG, "-- SuperBackupActivator onPostExecute:"+result );
            Context ctx = (Context) mRef.get();
            if( ctx == null )return;

            if( isCancelled() )return;
            Log.d( SuperBackupActivator.TAG, "... SuperBackupActivator done!!!" );
        }
    }

}
