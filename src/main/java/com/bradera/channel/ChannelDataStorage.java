/*
 * Stores channel records in a local SQLite table keyed by a unique nic profile value and reads
 * them back as a cursor. Every instance shares one static ChannelDatabaseHelper, created by the
 * first constructor call, and each read or write method fetches the writable database through
 * getDB before acting. Writes build the same ten-column ContentValues from a Channel. The store
 * methods try an insert that ignores conflicts and fall back to an update by nic profile, so
 * storing an existing channel overwrites it, while the update methods only touch rows that already
 * exist.
 */
package com.bradera.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradera.model.Channel;
import com.bradera.service.FriendListDataStorage;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChannelDataStorage {
    /**
     * The table and index names are shared with ChannelDatabaseHelper, which builds the schema
     * from them, so renaming one points queries at a table or index an existing database file does
     * not have.
     */
    public static final String CHANNEL_TABLE_NAME = "channel_list";
    public static final String NICPROFILE_INDEX = "np_idx";
    /**
     * Column names of the channel table.
     */
    public static final String FIELD_NICPROFILE = "np";
    public static final String FIELD_USERNAMEPROFILE = "up";
    public static final String FIELD_OBJSEQ = "o";
    public static final String FIELD_NAME = "n";
    public static final String FIELD_STATUSPROFILE = "s";
    public static final String FIELD_NUM_OF_MEMBER = "m";
    public static final String FIELD_CATEGORY = "c";
    public static final String FIELD_TYPE = "t";
    public static final String FIELD_PRICESUBS = "p";
    public static final String FIELD_PAYMENTTYPE = "pt";



    private static final String TAG = "ChannelDataStorage";
    /**
     * Static so every instance, whatever Context it is built with, reuses the helper made from the
     * first instance's Context.
     */
    private static ChannelDatabaseHelper mDBHelper ;
    /**
     * Holds the last database handed out by getDB and is shared across all instances.
     */
    private static SQLiteDatabase mPoolDataStorageDB = null;

    private Context mContext;
    private SQLiteDatabase cfChannelLocalDB;

    /**
     * Must run before getDB is usable, since this is what creates the shared helper when none
     * exists yet.
     */
    public ChannelDataStorage(Context context) {
        this.mContext = context;

        if(mDBHelper == null){
            Log.d(TAG, "Create new DB Helper");
            mDBHelper = new ChannelDatabaseHelper(this.mContext);
        }


    }

    /**
     * The default ordering is by the o column descending, so the highest sequence value comes
     * first.
     */
    public Cursor getAllChannel() {
        return getAllChannel(FIELD_OBJSEQ+" DESC ");
    }
    /**
     * sortby is passed through unchanged as the ORDER BY clause. Rows whose t column equals
     * PROTECTED's ordinal (2) are excluded, so public (0) and private (1) rows are returned. The
     * caller owns the returned cursor and must close it.
     */
    public Cursor getAllChannel(String sortby) {
        SQLiteDatabase catfishChannelDB = getDB();
        if (catfishChannelDB == null) {
            return null;
        }
        return catfishChannelDB.query(CHANNEL_TABLE_NAME, null,  FIELD_TYPE + " != "+ ChannelType.PROTECTED.ordinal(), null, null, null, sortby);
    }


    /**
     * Asks the helper for the writable database on each call; SQLiteOpenHelper opens the file,
     * running onCreate on first use, and hands back the already open database on later calls.
     */
    public SQLiteDatabase getDB() {
        mPoolDataStorageDB = mDBHelper.getWritableDatabase();
        return mPoolDataStorageDB;
    }




    /**
     * Writes all channels in one transaction, so either every row change commits or, if an
     * exception escapes the loop, none do and the exception still propagates after endTransaction.
     * Returns true whenever it completes, because per-row failures are only logged.
     */
    public boolean storeChannelList(List chlist){
        SQLiteDatabase db = getDB();
        int n = chlist.size();
        db.beginTransaction();
        try {
            for (int i = 0; i < n ; i++){
                ContentValues CV = new ContentValues();
                Channel ch =   (Channel) chlist.get(i);
                // entries without a nic profile are skipped
                if (ch.getNicProfile() == null){
                    continue;
                }
                CV.put(FIELD_NICPROFILE, ch.getNicProfile());
                CV.put(FIELD_USERNAMEPROFILE, ch.getUserNameProfile());
                CV.put(FIELD_OBJSEQ, ch.getObjseq());
                CV.put(FIELD_NAME, ch.getName());
                CV.put(FIELD_STATUSPROFILE, ch.getStatusProfile());
                CV.put(FIELD_NUM_OF_MEMBER, ch.getNumOfMember());
                CV.put(FIELD_CATEGORY, ch.getCategory());
                CV.put(FIELD_TYPE, ch.getType());
                CV.put(FIELD_PRICESUBS, ch.getPriceSubscription());
                CV.put(FIELD_PAYMENTTYPE, ch.getPaymentType());

                // insert, or update the existing row when the nic profile is already stored
                long id = db.insertWithOnConflict(CHANNEL_TABLE_NAME, null, CV,
                        SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE a duplicate np makes insertWithOnConflict return -1 instead
                // of throwing. The update then reuses id for the affected row count, so one
                // matching row gives 1 and is logged as success.
                if(id == -1){
                    id = db.update(CHANNEL_TABLE_NAME, CV, FIELD_NICPROFILE+"=?", new String[]{ch.getNicProfile()});
                }
                if(id > 0){
                    Log.d(TAG, "INSERT CHANNEL WITH NAME="+ch.getName());
                }else{
                    Log.d(TAG, "INSERT CHANNEL WITH NAME="+ch.getName()+": FAIL!!!");
                }
                CV.clear();
            }
            // Without this call endTransaction rolls back every row written above.
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        Log.d(TAG, "Messages STORED");
        return true;
    }



    /**
     * Same insert-or-update as storeChannelList for one channel, but outside a transaction and
     * without skipping a channel whose nic profile is null.
     */
    public boolean storeSingleChannel(Channel channel){
        SQLiteDatabase db = getDB();
        FriendListDataStorage dbFriendProfile = new FriendListDataStorage(mContext);
        ContentValues CV = new ContentValues();
        CV.put(FIELD_NICPROFILE, channel.getNicProfile());
        CV.put(FIELD_USERNAMEPROFILE, channel.getUserNameProfile());
        CV.put(FIELD_OBJSEQ, channel.getObjseq());
        CV.put(FIELD_NAME, channel.getName());
        CV.put(FIELD_STATUSPROFILE, channel.getStatusProfile());
        CV.put(FIELD_NUM_OF_MEMBER, channel.getNumOfMember());
        CV.put(FIELD_CATEGORY, channel.getCategory());
        CV.put(FIELD_TYPE, channel.getType());
        CV.put(FIELD_PRICESUBS, channel.getPriceSubscription());
        CV.put(FIELD_PAYMENTTYPE, channel.getPaymentType());

        long id = db.insertWithOnConflict(CHANNEL_TABLE_NAME, null, CV,
                SQLiteDatabase.CONFLICT_IGNORE);
        if(id == -1){
            id = db.update(CHANNEL_TABLE_NAME, CV, FIELD_NICPROFILE+"=?", new String[]{channel.getNicProfile()});
        }
        if(id > 0){
            Log.d(TAG, "INSERT CHANNEL WITH NAME="+channel.getName());
        }else{
            Log.d(TAG, "INSERT CHANNEL WITH NAME="+channel.getName()+": FAIL!!!");
        }
        CV.clear();
        Log.d(TAG, "Messages STORED");
        return true;
    }



    /**
     * Updates only rows whose np already matches, and channels not yet stored are not inserted.
     * Any exception is printed and swallowed, and because setTransactionSuccessful is then
     * skipped, the whole batch is rolled back.
     */
    public void updateChannel(ArrayList messagesList){
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            int n = messagesList.size();
            Log.d(TAG, "UpdateChannel : Size"+ String.valueOf(n));
            for (int i = 0; i < n ; i++){
                ContentValues CV = new ContentValues();
                Channel channel = (Channel)messagesList.get(i);
                CV.put(FIELD_NICPROFILE, channel.getNicProfile());
                CV.put(FIELD_USERNAMEPROFILE, channel.getUserNameProfile());
                CV.put(FIELD_OBJSEQ, channel.getObjseq());
                CV.put(FIELD_NAME, channel.getName());
                CV.put(FIELD_STATUSPROFILE, channel.getStatusProfile());
                CV.put(FIELD_NUM_OF_MEMBER, channel.getNumOfMember());
                CV.put(FIELD_CATEGORY, channel.getCategory());
                CV.put(FIELD_TYPE, channel.getType());
                CV.put(FIELD_PRICESUBS, channel.getPriceSubscription());
                CV.put(FIELD_PAYMENTTYPE, channel.getPaymentType());
                // String.valueOf turns a null nic profile into the text "null", so such a channel
                // matches only a row stored with that literal value.
                int rows = db.update(CHANNEL_TABLE_NAME, CV, FIELD_NICPROFILE+"=?", new String[]{String.valueOf(channel.getNicProfile())});
                if(rows != 0){
                    Log.d(TAG, channel.getNicProfile()+" Updated");
                }
                CV.clear();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Single-row counterpart of updateChannel, run outside a transaction. Nothing changes when no
     * row has this nic profile.
     */
    public void updateSingleChannel(Channel channel){
        SQLiteDatabase db = getDB();

        ContentValues CV = new ContentValues();
        CV.put(FIELD_NICPROFILE, channel.getNicProfile());
        CV.put(FIELD_USERNAMEPROFILE, channel.getUserNameProfile());
        CV.put(FIELD_OBJSEQ, channel.getObjseq());
        CV.put(FIELD_NAME, channel.getName());
        CV.put(FIELD_STATUSPROFILE, channel.getStatusProfile());
        CV.put(FIELD_NUM_OF_MEMBER, channel.getNumOfMember());
        CV.put(FIELD_CATEGORY, channel.getCategory());
        CV.put(FIELD_TYPE, channel.getType());
        CV.put(FIELD_PRICESUBS, channel.getPriceSubscription());
        CV.put(FIELD_PAYMENTTYPE, channel.getPaymentType());
        int rows = db.update(CHANNEL_TABLE_NAME, CV, FIELD_NICPROFILE+"=?", new String[]{String.valueOf(channel.getNicProfile())});
        if(rows != 0){
            Log.d(TAG, channel.getNicProfile()+" Updated");
        }
        CV.clear();

    }

}
