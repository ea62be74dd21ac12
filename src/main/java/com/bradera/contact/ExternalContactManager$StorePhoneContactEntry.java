package com.bradera.contact;

import static com.bradera.contact.ExternalContactManager.TAG;
import static com.bradera.contact.ExternalContactManager.markDBSynced;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalContactManager$StorePhoneContactEntry implements Runnable {

    private String mSource = null;
    private ICatfishClientInterface mClient = null;
    private ICatfishUIBinder mIBinder = null;
    private CatfishService mSvc = null;

    public ExternalContactManager$StorePhoneContactEntry(ICatfishUIBinder ib, ICatfishClientInterface cci, CatfishService s, String data) {
        mSource = data;
        mClient = cci;
        mIBinder = ib;
        mSvc = s;

    }

    /**
     * Looks up a display name by matching the last 9 characters, so numbers with and without a
     * country code or leading 0 find the same contact. For "0812345678901" the key is "345678901".
     * Phones shorter than 9 characters make substring throw. Only the first matching row is used.
     */
    private String getContactName(String phone){
        //fungsi untuk mendapatkan nama kontak dari no telp
        if (phone == null) return null;
        String m_phoneNumber = phone;

        String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY };

        int leng = m_phoneNumber.length();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(m_phoneNumber.substring(leng - 9)));
        String where = ContactsContract.PhoneLookup.NUMBER +" LIKE ?";
        String[] whereArgs = new String[] { "%" + m_phoneNumber.substring(leng - 9) + "%" };
        String name1 = null;
        Cursor contactLookup = mSvc.getContentResolver().query(uri,projection, where, whereArgs, null);

        if (contactLookup != null){
            if (contactLookup.moveToFirst()) {
                name1 = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                String contactId = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));

            }
            contactLookup.close();
        }
        return name1;
    }

    @Override
    public void run() {
        // Processes the server reply, a JSON array of objects with "nic" and "phone". Each entry
        // is either dropped from the external list or stored as a suggestion. A JSONException
        // aborts the remaining entries and posts no response.
        FriendListDataStorage store = new FriendListDataStorage(mSvc);
        try {
            JSONArray loadJSON = new JSONArray(mSource); // jsonbody

            int total_len = loadJSON.length();
            Log.d(TAG, "StorePhoneContactEntry:"+total_len);

            String name = null;
            for (int x = 0; x < total_len; x++) {
                JSONObject t = loadJSON.getJSONObject(x);
                String id = null;
                String name1 = null;

                if (t.has("nic")) {
                    id = t.getString("nic");
                }
                if (t.has("phone")) {
                    name1 = t.getString("phone");
                }

                // Runs before the null check; a missing phone simply yields a null name.
                name = getContactName(name1);

                if (id != null && name1 != null) {
                    CatfishMessageObject data = CatfishMessageObject.obtain();
                    data.recipient = name1;
                    data.userpin = id;
                    data.dataName = name;
                    CatfishMessageObject data2 = CatfishMessageObject.obtain();
                    data2.senderpin = id;

                    Log.d(TAG, "$$$ PROCEEDDD:" + id + " " + data.dataName + " " + name1);
                    boolean notExist = false;
                    // The user's own number or PIN is never stored as a suggestion.
                    if (name1.equals(CatfishService.getUserPhoneNumber()) || id.equals(CatfishService.getUserPIN())) {
                        Log.d(TAG, "$$$ My number, NIC");

                    } else {
                        // Existing friends and senders of pending requests are removed from the
                        // external list instead of being stored. Only the pending case signals a
                        // suggestion.
                        if (store.isPinAFriend(id)) {
                            Log.d(TAG, "$$$ Already friend");
                            store.deleteExternalFriendList(id);

                        } else {
                            if (store.isSenderInPendingReq(data2)) {
                                Log.d(TAG, "$$$ Exist at Pending request remove ones:" + id);
                                store.deleteExternalFriendList(id);
                                mSvc.signalHasSuggestionContact(true);
                            } else {
                                Log.d(TAG, "$$$ Not Exist save store this one:" + id);
                                notExist = true;
                            }
                        }
                    }

                    if (notExist) {
                        /** Ekstra checking untuk mencegah replace */
                        if (store.isExternalFriendExists(id)) {

                            Log.d(TAG, "StorePhoneContactEntry Entry dg NIC sudah ada, mencoba menambah phone " + name);
                            if (!store.isExternalFriendExistsWithPhoneId(name1)) {
                                store.updateExternalContactPhone(id, name1, name);
                            }


                        } else {
                            // A profile update is requested only when a new row was actually
                            // written.
                            if (store.storeExternalFriendList(3, 0, data, false)) {
                                Log.d(TAG, "StorePhoneContactEntry BIMA TRY");
                                mIBinder.requestUpdatePhoneContactProfile(mClient, CatfishService.getUserPIN(), id);
                            } else {
                                Log.d(TAG, "StorePhoneContactEntry ALREADY EXIST");
                            }


                        }


                    } else {
                        Log.d(TAG, "StorePhoneContactEntry not stored, friend already friend");
                    }

                } else {
                    Log.d(TAG, "StorePhoneContactEntry FAIL, id & phone null");
                }
            }

            // An empty reply leaves the synced mark unchanged, but the client is still answered.
            if (total_len > 0) {
                markDBSynced(true);
            }

            mSvc.postToMainHandler(new CUISimpleResponse(mClient, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
