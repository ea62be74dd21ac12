/*
 * Backs up the app's databases and shared preferences plus a text folder on external storage into
 * one encrypted file on external storage, and can restore or verify that file. doSuperBackup
 * copies the three folders into staging folders under BACKUP_PATH_ROOT, zips them with two
 * timestamp files into RAW_BACKUP, encrypts that zip with the user PIN into FINAL_BACKUP, then
 * deletes the staging copies. doSuperRestore reverses the steps: it decrypts, extracts into the
 * same root, then moves each staging folder back over the live folders. A lock key stops a second
 * backup from starting while one runs, and an optional listener gets a percent and a success flag
 * at each stage.
 */
package com.bradera.backup;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import android.content.Context;
import android.os.Environment;

import com.bradera.crypto.CryptoV2;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SuperBackup
{
    private static final String TAG = SuperBackup.class.getSimpleName();

    public interface BackupProgressIface
    {
        /**
         * Receives stage values from the PB_ and PR_ constants; good is false only on the stop
         * reports sent when a run is skipped or fails.
         */
        public void onProgress( int percent, boolean good );
    }

    /** Private Objects */
    private Context mContext = null;
    private String mPassZip = null;
    private String mPassEncSHA1 = null;
    private BackupProgressIface mProgressIface = null;
    /** This app's own data folder (databases, shared_prefs), as the system placed it */
    private String mDataRoot = DATA_PATH_ROOT;
    /** Private Constants */
    private static final String BACKUP_ON_PROGRESS = "backup_on_progress";
    private static final boolean USE_ZIP_ENCRYPT = false;
    /** Public Static Constants */
    public static final String ONLINE_LAST_TRY = "online_last_try";
    public static final String LOCAL_LAST_TRY = "local_last_try";
    public static final String BACKUP_OVER = "backup_over";
    public static final String BACKUP_CYCLE = "backup_cycle";
    /**
     * File names under BACKUP_PATH_ROOT: FINAL_BACKUP is the encrypted result, RAW_BACKUP the
     * plain zip staged while a run works on it, and the two timestamp files hold the same
     * millisecond value, TIMESTAMP_CHECK being the copy that isBackupFileValid extracts.
     */
    public static final String FINAL_BACKUP = "CF_BACKUP";
    public static final String RAW_BACKUP     = "CF_BACKUP_RAW";
    public static final String TIMESTAMP_CHECK = "CF_TS_RAW";
    public static final String TIMESTAMP_BACKUP     = "CF_TS";
    /**
     * Broadcast action that SuperBackupActivator answers to start a scheduled run.
     */
    public static final String ACTIVATOR = "com.bradera.super_backup_activator";
    /**
     * Fallback for mDataRoot when the context reports no data directory.
     */
    public static final String DATA_PATH_ROOT = Environment.getDataDirectory().getAbsolutePath()+"/data/com.bradera/";
    public static final String BACKUP_PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Bradera/backup/";
    public static final String USER_DATA_PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/";
    // Backup Cycle
    public static final int CYCLE_NEVER = 0;
    /**
     * Stored under BACKUP_CYCLE; SuperBackupActivator.isDue turns daily and weekly into 1 and 7
     * days, any other non-never value into 30, and never disables the scheduled run.
     */
    public static final int CYCLE_DAILY = 1;
    public static final int CYCLE_WEEKLY = 2;
    public static final int CYCLE_MONTHLY = 3;
    // Backup over
    public static final int OVER_WIFI = 0;
    /**
     * Stored under BACKUP_OVER; with OVER_WIFI a scheduled run needs an active Wi-Fi network,
     * while OVER_WIFI_CELLULAR lets any network state pass.
     */
    public static final int OVER_WIFI_CELLULAR = 1;
    // Progress stages
    public static final int PB_STOP = 0;
    /**
     * Percent values reported by doSuperBackup in the order they are reached; PB_STOP is the one
     * sent with good set to false.
     */
    public static final int PB_INIT = 1;
    public static final int PB_COPY_DB = 10;
    public static final int PB_COPY_PREFS = 15;
    public static final int PB_COPY_EXTRAS = 20;
    public static final int PB_PREPARE_ZIP = 21;
    public static final int PB_ZIP_DB = 30;
    public static final int PB_ZIP_PREFS = 40;
    public static final int PB_ZIP_EXTRAS = 50;
    public static final int PB_ZIP_TIMESTAMP = 51;
    public static final int PB_ENCRYPT = 55;
    public static final int PB_DEL_SRC_DB = 90;
    public static final int PB_DEL_SRC_PREFS = 95;
    public static final int PB_DEL_SRC_EXTRAS = 97;
    public static final int PB_DEL_RAW = 99;
    public static final int PB_DONE = 100;
    /** Progress stages */
    public static final int PR_STOP = 0;
    /**
     * Percent values reported by doSuperRestore and isBackupFileValid.
     */
    public static final int PR_INIT = 1;
    public static final int PR_DECRYPT = 50;
    public static final int PR_EXTRACT = 70;
    public static final int PR_MOVE_SRC_DB = 85;
    public static final int PR_MOVE_SRC_PREFS = 90;
    public static final int PR_MOVE_SRC_EXTRAS = 95;
    public static final int PR_DEL_RAW = 99;
    public static final int PR_DONE = 100;

    /*** Object Alloc */
    private static final List sExcludeList = new ArrayList();
    /**
     * Names matched exactly against entry names when copyFolder runs with skipExcluded, so backups
     * leave these database files out; restore copies with the flag off.
     */
    static
    {
        sExcludeList.add("catfiznewsticker.db");
        sExcludeList.add("catfiznewsticker.db-journal");
    }


    /**
     * True only when the encrypted backup exists and is not empty.
     */
    public static boolean isBackupFileExists()
    {
        File bf = new File( BACKUP_PATH_ROOT+FINAL_BACKUP );
        if( bf.exists() && bf.length() > 0 )
            return true;

        return false;
    }

    /**
     * Human-readable size of the encrypted backup from Utils.getFileSize, or "-" when the file is
     * missing or empty.
     */
    public static String backupFileSize()
    {
        File bf = new File( BACKUP_PATH_ROOT+FINAL_BACKUP );
        if( bf.exists() && bf.length() > 0 )
        {
            String s = Utils.getFileSize( bf.length() );
            return ""+s;
        }

        return "-";
    }


    /**
     * Prefers the data directory the system reports for the context and adds a trailing slash,
     * because later paths append folder names directly; mDataRoot keeps DATA_PATH_ROOT otherwise.
     */
    public SuperBackup( Context ctx )
    {
        mContext = ctx;
        if( ctx != null && ctx.getApplicationInfo() != null && ctx.getApplicationInfo().dataDir != null )
            mDataRoot = ctx.getApplicationInfo().dataDir+"/";

        String pfx = "FEnC_:";
        mPassEncSHA1 = pfx+CatfishService.getUserPIN();
        try
        {
            mPassEncSHA1 = CryptoV2.SHA1( mPassEncSHA1 );
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }

        Log.d( TAG, "-- SuperBackup()" );
    }

    /**
     * Copies each direct entry of srcPath into distPath with FileUtils.copyFile, creating distPath
     * first. Both paths must end with a slash because entry names are appended directly. With
     * deleteSrcFoler, each entry is deleted after its turn, even when it was skipped as excluded,
     * and then the folder itself. A missing source only logs.
     */
    public static void copyFolder(String srcPath, String distPath, boolean deleteSrcFoler, boolean skipExcluded )
    {
        Log.d( TAG, "-- copyFolder() :"+srcPath+" "+distPath+" "+deleteSrcFoler );

        File dd = new File( distPath );
        dd.mkdirs();

        File f = new File( srcPath );
        if( f.exists() )
        {
            String[] sa = f.list();

            for( String s : sa )
            {
                boolean skip = false;

                if( skipExcluded )
                {
                    for( Object eo : sExcludeList )
                    {
                        String e = (String) eo;
                        if( s.equals( e ) )
                        {
                            skip = true;
                            break;
                        }
                    }
                }

                if( !skip )
                {
                    FileUtils.copyFile( srcPath + s, distPath, s );
                }

                if( deleteSrcFoler )
                {
                    File sf = new File( srcPath + s );
                    if( sf.exists() )
                    {
                        sf.delete();
                    }
                }
            }

            if( deleteSrcFoler )
            {
                f.delete();
            }
        }
        else
        {
            Log.d( TAG, "-- copyFolder() :"+srcPath+" NOT FOUND!!!" );
        }
    }

    public static void deleteFile( String file )
    {
        File f = new File( file );
        if( f.exists() )f.delete();
    }

    /**
     * Deletes the direct entries of path and then path itself, so path needs a trailing slash.
     * File.delete fails on a directory that is not empty, so a nested subfolder with contents
     * stays, and its parent stays with it.
     */
    public static void deleteFolder( String path )
    {
        Log.d( TAG, "-- deleteFolder() :"+path );

        File f = new File( path );
        if( f.exists() )
        {
            String[] sa = f.list();

            for( String s : sa )
            {
                f = new File( path + s );
                if( f.exists() )
                {
                    f.delete();
                }
            }

            f = new File( path );
            f.delete();
        }
        else
        {
            Log.d( TAG, "-- deleteFolder() :"+path+" NOT FOUND!!!" );
        }
    }

    /**
     * Clears everything a run stages under BACKUP_PATH_ROOT: the three folder copies, the plain
     * zip and the timestamp check copy.
     */
    private static void removeRawBackup( String db, String prefs, String extras, String zip )
    {
        deleteFolder( db );
        deleteFolder( prefs );
        deleteFolder( extras );
        deleteFile( zip );
        deleteFile( BACKUP_PATH_ROOT+TIMESTAMP_CHECK );
    }

    /**
     * Joins all lines without their line breaks and trims the result; returns an empty string when
     * the file is missing or unreadable.
     */
    public static String readFromFile(String fileN) {

        String ret = "";

        try {
            FileInputStream inputStream = new FileInputStream(fileN);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            inputStreamReader.close();
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "readFromFile File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "readFromFile Can not read file: " + e.toString());
        }

        return ret.trim();
    }

    /**
     * Writes data in the platform default charset, replacing any existing file; returns false only
     * when opening or writing throws IOException.
     */
    public static boolean writeToFile( String data, String fileN )
    {
        try
        {
            FileOutputStream fOut = new FileOutputStream(fileN);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            myOutWriter.write( data );

            myOutWriter.close();
            fOut.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "writeToFile Error: " + e.toString());
            return false;
        }

        return true;
    }



    /**
     * Runs the backup when forced, otherwise only during hour 01.
     * Returns the backup timestamp, or 0 when nothing was backed up.
     */
    public long doSuperBackup( boolean force )
    {
        // ts0 stays 0 on every early return, so a zero result means no backup was made.
        long ts1,ts2,ts0=0;
        ts1 = System.currentTimeMillis();
        Log.d( TAG, "-- doSuperBackup() START:"+force+" "+ts1 );
        String s = Utils.getTimeAndDate( ts1, "HH", true );
        Log.d( TAG, "-- doSuperBackup() Try@:"+s );

        boolean bc = false;
        // Accepts both padded and unpadded forms of the hour. For example, at 01:40 local time s
        // is "01" and bc is true; at 13:40 it is "13" and an unforced run stops.
        if( s.equals( "01" ) || s.equals( "1" ) )
            bc = true;

        // only run at hour 01 unless forced
        if( !force && !bc )
        {
            Log.d( TAG, "-- doSuperBackup() NOT THIS TIME!!!!" );
            if( mProgressIface != null )mProgressIface.onProgress( PB_STOP, false );
            return ts0;
        }

        Log.d( TAG, "-- doSuperBackup() DO-BACKUP!!!!" );

        // lock backup process
        if( ObjectLockManager.checkLockKeyString(BACKUP_ON_PROGRESS, "progress" ) )
        {
            Log.d( TAG, "Already lock="+BACKUP_ON_PROGRESS+" progress" );
            if( mProgressIface != null )mProgressIface.onProgress( PB_STOP, false );
            return ts0;
        }

        if( mProgressIface != null )mProgressIface.onProgress( PB_INIT, true );
        ObjectLockManager.acquireLockKey( BACKUP_ON_PROGRESS, "progress" ); // lock

        // The app's private databases and preferences plus the text folder on external storage are
        // staged into three folders under BACKUP_PATH_ROOT.
        String src_root_db = mDataRoot+"databases/";
        String src_root_prefs = mDataRoot+"shared_prefs/";
        String src_extras = USER_DATA_PATH_ROOT+"text/";
        String dist_root_db = BACKUP_PATH_ROOT+"databases/";
        String dist_root_prefs = BACKUP_PATH_ROOT+"shared_prefs/";
        String dist_extras = BACKUP_PATH_ROOT+"long_message/";
        Log.d( TAG, "-- doSuperBackup():"+src_root_prefs+" "+dist_root_prefs+" "+src_extras );

        // get raw files
        if( mProgressIface != null )mProgressIface.onProgress( PB_COPY_DB, true );
        copyFolder( src_root_db, dist_root_db, false, true );
        if( mProgressIface != null )mProgressIface.onProgress( PB_COPY_PREFS, true );
        copyFolder( src_root_prefs, dist_root_prefs, false, true );
        if( mProgressIface != null )mProgressIface.onProgress( PB_COPY_EXTRAS, true );
        copyFolder( src_extras, dist_extras, false, true );

        // zip up db, prefs and extras
        String dest = BACKUP_PATH_ROOT+RAW_BACKUP;
        Log.d( TAG, "-- doSuperBackup() dest_zip:"+dest );
        try
        {
            if( mProgressIface != null )mProgressIface.onProgress( PB_PREPARE_ZIP, true );
            ZipParameters params = new ZipParameters();
            params.setCompressionMethod( CompressionMethod.DEFLATE ); // compression method
            params.setCompressionLevel( CompressionLevel.ULTRA ); // compression level

            // Deletes a leftover plain zip first, so the new archive is built fresh rather than
            // added onto an old one.
            deleteFile( dest );
            ZipFile zipFile = new ZipFile( dest );

            if( mProgressIface != null )mProgressIface.onProgress( PB_ZIP_DB, true );
            // zip4j stores each folder under its own name by default, so extracting at
            // BACKUP_PATH_ROOT recreates databases/, shared_prefs/ and long_message/ where restore
            // reads them.
            zipFile.addFolder( new File( dist_root_db ), params );
            if( mProgressIface != null )mProgressIface.onProgress( PB_ZIP_PREFS, true );
            zipFile.addFolder( new File( dist_root_prefs ), params );
            if( mProgressIface != null )mProgressIface.onProgress( PB_ZIP_EXTRAS, true );
            zipFile.addFolder( new File( dist_extras ), params );

            // set timestamp
            ts2 = System.currentTimeMillis();

            // ts2 becomes the backup's timestamp: it is returned and saved as LOCAL_LAST_TRY on
            // success. A failed write aborts the run after removing the staged data and releasing
            // the lock.
            boolean res = writeToFile( ""+ts2, BACKUP_PATH_ROOT+TIMESTAMP_BACKUP );
            if( !res )
            {
                Log.e( TAG, "Error Create Timestamp File RETURN NOW!!!!" );
                removeRawBackup( dist_root_db, dist_root_prefs, dist_extras, dest );
                ObjectLockManager.releaseLockKey( BACKUP_ON_PROGRESS ); // release
                if( mProgressIface != null )mProgressIface.onProgress( PB_STOP, false );
                return ts0;
            }

            // add timestamp
            FileUtils.copyFile( BACKUP_PATH_ROOT+TIMESTAMP_BACKUP, BACKUP_PATH_ROOT, TIMESTAMP_CHECK );
            // TIMESTAMP_CHECK was just copied from TIMESTAMP_BACKUP, so the archive carries two
            // files with the same value; isBackupFileValid extracts the check copy.
            if( mProgressIface != null )mProgressIface.onProgress( PB_ZIP_TIMESTAMP, true );
            zipFile.addFile( new File( BACKUP_PATH_ROOT+TIMESTAMP_BACKUP ), params );
            zipFile.addFile( new File( BACKUP_PATH_ROOT+TIMESTAMP_CHECK ), params );

            // encrypt the zip
            if( mProgressIface != null )mProgressIface.onProgress( PB_ENCRYPT, true );
            // Encrypts the whole plain zip into FINAL_BACKUP with the current user PIN; restore
            // and validation decrypt with the PIN read at their own time. A false result cleans up
            // the same way as a timestamp failure.
            res = CryptoV2.encryptFileCipherStream( dest, BACKUP_PATH_ROOT+FINAL_BACKUP, CatfishService.getUserPIN() );
            if( !res )
            {
                Log.e( TAG, "Error encrypt File RETURN NOW!!!!" );
                removeRawBackup( dist_root_db, dist_root_prefs, dist_extras, dest );
                ObjectLockManager.releaseLockKey( BACKUP_ON_PROGRESS ); // release
                if( mProgressIface != null )mProgressIface.onProgress( PB_STOP, false );
                return ts0;
            }
        }
        catch( ZipException e )
        {
            Log.e( TAG, "-- doSuperBackup() Error zip:"+e.getMessage() );
            removeRawBackup( dist_root_db, dist_root_prefs, dist_extras, dest );
            ObjectLockManager.releaseLockKey( BACKUP_ON_PROGRESS );
            if( mProgressIface != null )mProgressIface.onProgress( PB_STOP, false );
            return ts0;
        }
        catch( Exception e )
        {
            // Any other exception inside the try takes the same cleanup path as a zip error, so a
            // failure there still releases the lock and reports PB_STOP.
            Log.e( TAG, "-- doSuperBackup()Error exception:"+e.getMessage() );
            removeRawBackup( dist_root_db, dist_root_prefs, dist_extras, dest );
            ObjectLockManager.releaseLockKey( BACKUP_ON_PROGRESS );
            if( mProgressIface != null )mProgressIface.onProgress( PB_STOP, false );
            return ts0;
        }

        // remove raw backup data
        Log.d( TAG, "-- doSuperBackup() Remove:"+dist_root_db+" "+dist_root_prefs+" "+dist_extras );
        // After success, the staging folders, the plain zip and the check copy are deleted,
        // leaving FINAL_BACKUP and the TIMESTAMP_BACKUP file in the backup folder.
        if( mProgressIface != null )mProgressIface.onProgress( PB_DEL_SRC_DB, true );
        deleteFolder( dist_root_db );
        if( mProgressIface != null )mProgressIface.onProgress( PB_DEL_SRC_PREFS, true );
        deleteFolder( dist_root_prefs );
        if( mProgressIface != null )mProgressIface.onProgress( PB_DEL_SRC_EXTRAS, true );
        deleteFolder( dist_extras );
        if( mProgressIface != null )mProgressIface.onProgress( PB_DEL_RAW, true );
        deleteFile( dest );
        deleteFile( BACKUP_PATH_ROOT+TIMESTAMP_CHECK );

        Log.d( TAG, "-- doSuperBackup() finish @:"+ts2 );
        // LOCAL_LAST_TRY gets the timestamp written into the archive, not the end time, and only
        // when the preferences object is available.
        CatfishPreferences p = CatfishService.getCatfishPreferences();
        if( p != null )
        {
            p.edit().putLong( LOCAL_LAST_TRY, ts2 ).commit();
        }
        ObjectLockManager.releaseLockKey( BACKUP_ON_PROGRESS );
        if( mProgressIface != null )mProgressIface.onProgress( PB_DONE, true ); // good

        // Returns the archive timestamp; ts2 is reused only to log the total duration.
        ts0 = ts2;
        ts2 = System.currentTimeMillis();
        Log.d( TAG, "-- doSuperBackup() END:"+ts2+", SUM:"+(ts2-ts1)+" ms" );
        return ts0;
    }


    /**
     * Returns true after the encrypted backup is decrypted, extracted and moved over the live
     * folders. Returns false on a decrypt failure or on any exception while decrypting or
     * extracting. It does not take the backup lock.
     */
    public boolean doSuperRestore()
    {
        long ts1,ts2;
        ts1 = System.currentTimeMillis();
        Log.d( TAG, "-- doSuperRestore() START:"+ts1 );
        if( mProgressIface != null )mProgressIface.onProgress( PR_INIT, true );

        String dist_root_db = mDataRoot+"databases/";
        String dist_root_prefs = mDataRoot+"shared_prefs/";
        String dist_extras = USER_DATA_PATH_ROOT+"text/";
        String src_root_db = BACKUP_PATH_ROOT+"databases/";
        String src_root_prefs = BACKUP_PATH_ROOT+"shared_prefs/";
        String src_extras = BACKUP_PATH_ROOT+"long_message/";

        String src = BACKUP_PATH_ROOT+RAW_BACKUP;
        Log.d( TAG, "-- doSuperRestore() src_zip:"+src );

        try
        {
            if( mProgressIface != null )mProgressIface.onProgress( PR_DECRYPT, true );
            boolean res = CryptoV2.decryptFileCipherStream( BACKUP_PATH_ROOT+FINAL_BACKUP, src, CatfishService.getUserPIN() );
            if( !res )
            {
                Log.e( TAG, "Error decrypt File RETURN NOW!!!!" );
                if( mProgressIface != null )mProgressIface.onProgress( PR_STOP, false );
                return false;
            }

            if( mProgressIface != null )mProgressIface.onProgress( PR_EXTRACT, true );
            ZipFile zipFile = new ZipFile( src );
            // Extracts into BACKUP_PATH_ROOT, recreating the three staging folders and the two
            // timestamp files there.
            zipFile.extractAll( BACKUP_PATH_ROOT );
        }
        catch( ZipException e )
        {
            Log.e( TAG, "-- doSuperRestore() Error zip:"+e.getMessage() );
            removeRawBackup( src_root_db, src_root_prefs, src_extras, src );
            if( mProgressIface != null )mProgressIface.onProgress( PR_STOP, false );
            return false;
        }
        catch( Exception e )
        {
            Log.e( TAG, "-- doSuperRestore() Error exception:"+e.getMessage() );
            removeRawBackup( src_root_db, src_root_prefs, src_extras, src );
            if( mProgressIface != null )mProgressIface.onProgress( PR_STOP, false );
            return false;
        }

        // copy restore data
        Log.d( TAG, "-- doSuperRestore() Move :"+dist_root_db+" "+dist_root_prefs+" "+dist_extras );
        if( mProgressIface != null )mProgressIface.onProgress( PR_MOVE_SRC_DB, true );
        // Moves rather than copies: deleteSrcFoler removes each staged file and folder after
        // copying, and skipExcluded is off so every archived file comes back. Files in the live
        // folders that the backup lacks are not removed.
        copyFolder( src_root_db, dist_root_db, true, false );
        if( mProgressIface != null )mProgressIface.onProgress( PR_MOVE_SRC_PREFS, true );
        copyFolder( src_root_prefs, dist_root_prefs, true, false );
        if( mProgressIface != null )mProgressIface.onProgress( PR_MOVE_SRC_EXTRAS, true );
        copyFolder( src_extras, dist_extras, true, false );

        // remove raw backup data
        if( mProgressIface != null )mProgressIface.onProgress( PR_DEL_RAW, true );
        // Only the plain zip needs deleting here, because the moves above already removed the
        // staging folders.
        deleteFile( src );
        if( mProgressIface != null )mProgressIface.onProgress( PR_DONE, true );

        Log.d( TAG, "-- doSuperRestore() finish" );
        ts2 = System.currentTimeMillis();
        Log.d( TAG, "-- doSuperRestore() END:"+ts2+", SUM:"+(ts2-ts1)+" ms" );
        return true;
    }

    // Decrypts the backup and extracts only the timestamp file to check that it opens,
    // without restoring anything
    public boolean isBackupFileValid( )
    {
        // A wrong PIN or a damaged file shows up as a decrypt failure or as a ZipException from
        // opening the zip or extracting the check entry. Each of these failures deletes the plain
        // zip before returning false.
        if( mProgressIface != null )mProgressIface.onProgress( PR_INIT, true );
        String src = BACKUP_PATH_ROOT+RAW_BACKUP;
        Log.d( TAG, "-- isBackupFileValid() src_zip:"+src );

        try
        {
            if( mProgressIface != null )mProgressIface.onProgress( PR_DECRYPT, true );
            boolean res = CryptoV2.decryptFileCipherStream( BACKUP_PATH_ROOT+FINAL_BACKUP, src, CatfishService.getUserPIN() );
            if( !res )
            {
                Log.e( TAG, "Error decrypt File RETURN NOW!!!!" );
                deleteFile( src );
                if( mProgressIface != null )mProgressIface.onProgress( PR_STOP, false );
                return false;
            }

            if( mProgressIface != null )mProgressIface.onProgress( PR_EXTRACT, true );
            ZipFile zipFile = new ZipFile( src );
            zipFile.extractFile( TIMESTAMP_CHECK, BACKUP_PATH_ROOT );
        }
        catch( ZipException e )
        {
            Log.e( TAG, "-- isBackupFileValid() Error zip:"+e.getMessage() );
            deleteFile( src );
            if( mProgressIface != null )mProgressIface.onProgress( PR_STOP, false );
            return false;
        }
        catch( Exception e )
        {
            Log.e( TAG, "-- isBackupFileValid() Error exception:"+e.getMessage() );
            deleteFile( src );
            if( mProgressIface != null )mProgressIface.onProgress( PR_STOP, false );
            return false;
        }

        // remove raw backup data
        if( mProgressIface != null )mProgressIface.onProgress( PR_DEL_RAW, true );
        // Removes the extracted check file and then the plain zip; PR_DEL_RAW is reported before
        // each deletion.
        deleteFile( BACKUP_PATH_ROOT+TIMESTAMP_CHECK );
        if( mProgressIface != null )mProgressIface.onProgress( PR_DEL_RAW, true );
        deleteFile( src );
        if( mProgressIface != null )mProgressIface.onProgress( PR_DONE, true );
        return true;
    }


    /**
     * Set this before calling doSuperBackup, doSuperRestore or isBackupFileValid; null turns
     * reporting off.
     */
    public void setProgressIface( BackupProgressIface iface )
    {
        mProgressIface = iface;
    }
}
