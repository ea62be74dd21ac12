/*
 * Collects the phone's contact numbers, rewrites leading-zero numbers into country-code form, and
 * detects changes since the last run by comparing a SHA-1 of the sorted number list with a stamp
 * kept in preferences. Static ui_ entry points wrap each request in an instance carrying an action
 * code and post it to the service's database handler, where run dispatches it. Results return to
 * the client through the main handler, while sync uploads are passed to an ExternalContactExecutor
 * on the service handler. Preferences hold the shared state: hash stamp, last number list,
 * number-to-name map and synced flag. The nested StorePhoneContactEntry files a JSON array of
 * accounts into the external friend list and sets the synced flag.
 */
package com.bradera.contact;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.bradera.crypto.CryptoV2;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import static com.bradera.contact.ExternalContactManager.TAG;
import static com.bradera.contact.ExternalContactManager.markDBSynced;
import android.net.Uri;
import com.bradera.service.ICatfishUIBinder;
import org.json.JSONArray;

/**
 * Kelas khusus untuk mengatur data dari contact manager, termasuk sinkronisasi
 * dan pencarian
 */

public class ExternalContactManager implements Runnable {

	public final static String TAG = ExternalContactManager.class.getSimpleName();

	/**
	 * Service that supplies the content resolver and the handlers every request is posted to.
	 */
	private CatfishService mService = null;
	private ICatfishClientInterface mClient = null;
	/**
	 * Request payload; only ACTION_GET_PHONE_CONTACTS_DATA reads it (its type field), and the
	 * other ui_ entry points pass null.
	 */
	private CatfishMessageObject mMsg = null;
	/**
	 * Action code chosen by the posting ui_ method; run switches on it, and unmatched codes do
	 * nothing.
	 */
	private int mAction = -1;

	/**
	 * Start and end times of do_check_hash_stamp, used only to log how long the contact scan took.
	 */
	private long __millisStart = 0;
	private long __millisEnd = 0;
	/**
	 * Numbers that differ from the saved list, filled by do_check_hash_stamp and read right after
	 * it by do_init_check_n_get_data, which then clears it and sets it to null.
	 */
	private List mChangesListNumber = null;
	private HashMap mDisplayName = null;

	/**
	 * Preference keys for the synced flag, the hash of the last number list, that comma-joined
	 * list itself, and the JSON map from number to display name.
	 */
	private static final String CONST_DB_HAS_SYNCED = "db_has_synced";
	private static final String CONST_HASH_CONTACT = "hash_contact";
	private static final String CONST_CURRENT_CONTACT_LIST = "current_contact_list";
	private static final String CONST_DISPLAYNAME_HASH = "display_name_hash";
	private static final String CONST_LIST_NUMBER_SEPARATOR = ",";

	public static final int SYNC_DATA_ALL = 0;
	public static final int SYNC_DATA_ONLY_PHONE_CONTACT = 1;
	public static final int SYNC_DATA_ONLY_YOU_MAY_KNOW = 2;

	/** Status Action */
	public static final int ACTION_TYPE_UNKNOWN = -1;
	public static final int ACTION_UI_INIT_CHECK_N_WRITE_DATA = 0; //checks phone, write hash, set keep check, send sync
	public static final int ACTION_UI_GET_DATA_AFTER_LOGIN = 1; //get neccesary, hash, etc
	public static final int ACTION_GET_PHONE_CONTACTS_DATA = 2; //get all contact data
	public static final int ACTION_GET_RECOMENDATION_NAME_LIST = 3;
	public static final int ACTION_UI_REFRESH_FROM_CHANGES = 4;
	public static final int ACTION_UI_REFETCH_SYNCED_DATA = 5;

	/** ANDROID ACTION */
	public static final int ACTION_BACK_FIRST_INIT = 100;
	public static final int ACTION_BACK_AFTER_LOGIN = 101;
	public static final int ACTION_BACK_CHANGES_EVENT = 103;

	/**
	 * Batas jumlah nomor; di atas batas ini data sync ditandai sebagai data besar
	 */
	public static final int CONST_LARGE_COUNT_CONTACT_LIMIT = 15;

	/**
	 * Queues a read of the stored external friend list; type must be one of the SYNC_DATA_
	 * constants, or do_get_phone_contact_data returns without answering.
	 */
	public static void ui_getAllPhoneContact(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client, int type) {
		CatfishMessageObject m = CatfishMessageObject.obtain();
		m.type = type;
		service.postToDBHandler(new ExternalContactManager(client, service, m,
				ACTION_GET_PHONE_CONTACTS_DATA));
	}

	/**
	 * Normalizes the searched number on the calling thread, then hands it to an
	 * ExternalContactExecutor on the service handler instead of the database handler.
	 */
	public static void ui_getAccountInfoWithPhone(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client, String searchNumber, boolean removeSpecial) {
		CatfishUIBinder b = new CatfishUIBinder(service);
		String server = CatfishService.getRegistrationServer();
		CatfishMessageObject massage = CatfishMessageObject.obtain();
		massage.phoneNumber = getPhoneWithCountryCode(searchNumber, removeSpecial);

		service.postToServiceHandler(new ExternalContactExecutor(client, b, service, server,
				massage, 4), 1);

	}

	public static void ui_getRecomendationNameList(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client) {
		service.postToDBHandler(new ExternalContactManager(client, service, null,
				ACTION_GET_RECOMENDATION_NAME_LIST));
	}

	public static void ui_refreshFromChanges(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client) {
		service.postToDBHandler(new ExternalContactManager(client, service, null,
				ACTION_UI_REFRESH_FROM_CHANGES));
	}

	@UiThread
	public static void ui_syncFirstCheckNWrite(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client) {
		service.postToDBHandler(new ExternalContactManager(client, service, null,
				ACTION_UI_INIT_CHECK_N_WRITE_DATA));
	}

	public static void ui_getDataAfterLogin(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client) {
		service.postToDBHandler(new ExternalContactManager(client, service, null,
				ACTION_UI_GET_DATA_AFTER_LOGIN));

	}

	public static void ui_refetchSyncedData(@NonNull CatfishService service,
			@NonNull ICatfishClientInterface client) {
		service.postToDBHandler(new ExternalContactManager(client, service, null,
				ACTION_UI_REFETCH_SYNCED_DATA));
	}

	/**
	 * Only stores the references; all work happens later in run on whichever handler the instance
	 * was posted to.
	 */
	public ExternalContactManager(@NonNull ICatfishClientInterface clientRef,
			@NonNull CatfishService serviceRef, CatfishMessageObject msg, int action) {

		mClient = clientRef;
		mMsg = msg;
		mService = serviceRef;
		mAction = action;
		Log.d(TAG, "~~~~~ ExternalContactManager:" + mAction);

	}

	/**
	 * Rewrites a number that starts with 0 and has at least 3 characters by dropping the 0 and
	 * prefixing the country code. With removeSpecialChars, "0812-3456" becomes "08123456", then
	 * "8123456", and with a stored country_code of "62" the result is "628123456". Numbers that
	 * don't start with 0 are returned as they are after stripping.
	 */
	private static String getPhoneWithCountryCode(@NonNull String phoneNumber, boolean removeSpecialChars) {
		String getNum = phoneNumber;
		if (removeSpecialChars) getNum = getNum.replaceAll("[^0-9]+", "");

		if (getNum.startsWith("0") && getNum.length() >= 3) {
			String isolate = getNum.substring(1, getNum.length());
			CatfishPreferences prefCF = CatfishService.getCatfishPreferences();

			String cID = prefCF.getString("country_code", "");
			// With no cached code, the first CountryCodes resource entry whose first
			// comma-separated field begins the user's own phone number is used and saved with
			// commit, so later calls skip this search. If nothing matches, cID stays empty and the
			// number only loses its leading 0.
			if (cID.isEmpty()) {

				String PNum = CatfishService.getUserPhoneNumber();
				int countrycode_res = CatfishService.getServiceInstance().getResources().getIdentifier("CountryCodes", "array", "com.bradera");
				String[] res = CatfishService.getServiceInstance().getResources().getStringArray(countrycode_res);
				for (int i=0; i< res.length; i++){
					String[] res1 = res[i].split(",");
					if (PNum.startsWith(res1[0])){
						cID = res1[0];
						prefCF.edit().putString("country_code", cID).commit();
						break;
					}
				}
			}

			getNum = cID + isolate;
		}

		return getNum;
	}

	/**
	 * Reads every phone row from the contacts provider, normalizes and de-duplicates the numbers,
	 * saves the number-to-name map, then hashes the sorted list. Only when the hash differs from
	 * the stored stamp does it work out the changed numbers into mChangesListNumber and save the
	 * new list and stamp.
	 */
	private void do_check_hash_stamp() {
		Log.d(TAG, "do_check_hash_stamp");
		__millisStart = System.currentTimeMillis();

		HashSet<String> _hashSet = new HashSet();
		List listNumber = new ArrayList();
		JSONObject temp =  new JSONObject();
		Cursor cur = mService.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, null, null, null);
		while (cur.moveToNext()) {
			String _k = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			if(number != null) {

				String finalNumber = getPhoneWithCountryCode(number, true);

				// Duplicate checks run on the normalized form, so "0812..." and "62812..." for the
				// same person count once, and the first display name seen for a number is the one
				// kept in the JSON map.
				boolean isSameContactExist = _hashSet.contains(finalNumber);

				if (!isSameContactExist) {
					Log.d(TAG, "Found:" + _k + " : " +isSameContactExist+ "  " + finalNumber);
					_hashSet.add(finalNumber);
					listNumber.add(finalNumber);

					try {
						temp.put(finalNumber, _k);
					}catch (JSONException e){
						Log.d(TAG, "Bima Exception " + e);
						return;
					}

				}

			}
		}
		saveDisplayNameJSON(temp);
		cur.close();

		// Sorting makes the hash and the saved list independent of the order the provider returns
		// rows in.
		Collections.sort(listNumber);
		String strExtCont_lNumber = listNumberToString(listNumber);

		String sha1_checksum = "";
		try {
			sha1_checksum = CryptoV2.SHA1(strExtCont_lNumber);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		List changesListNumber = new ArrayList();

		if (!getHashStamp().equals(sha1_checksum)) {
			Log.d(TAG, "===================== NEW ONES =====================");

			// The saved list is parsed from its comma-joined form. An empty saved string splits
			// into one empty element, so even the first run enters this branch and sends every
			// current number as changed.
			List savedListNumber = stringToListNumber(getSavedListNumber());
			if (savedListNumber != null && savedListNumber.size() > 0) {
				changesListNumber.addAll(listNumber);
				// Equal size or growth sends the numbers that are new: saved [a,b] with current
				// [a,c] gives [c], and saved [a] with current [a,b] gives [b].
				if (changesListNumber.size() == savedListNumber.size()) {
					Log.d(TAG, ">>>>>>>> Same size, contact has changed content");
					changesListNumber.removeAll(savedListNumber);
				} else if (changesListNumber.size() > savedListNumber.size()) { // nambah
					Log.d(TAG, ">>>>>>>> Has add data");
					changesListNumber.removeAll(savedListNumber);
				} else if (changesListNumber.size() < savedListNumber.size()) {
					Log.d(TAG, ">>>>>>>> Has remove data");
					savedListNumber.removeAll(listNumber); // yg berhasil di delete
					changesListNumber.clear();
					changesListNumber.addAll(savedListNumber);
				}

				savedListNumber.clear();
				mChangesListNumber = changesListNumber;
			}

			// Save current data
			setListNumber(strExtCont_lNumber);
			setNewHashStamp(sha1_checksum);
		} else {
			Log.d(TAG, "===================== SAME AS PREVIOUS =====================");
		}

		__millisEnd = System.currentTimeMillis();
		Log.d(TAG, ">>>>>>>>> Get and sanitize phone takes:" + (__millisEnd - __millisStart) + " ms");
	}

	/**
	 * Mengambil data external phone contact sesuai tipe yang diminta
	 */
	private void do_get_phone_contact_data() {
		// Runs on the database handler; answers with the stored external friend list chosen by
		// mMsg.type.
		Log.d(TAG, "do_get_phone_contact_data");
		Cursor cur = null;
		FriendListDataStorage store = new FriendListDataStorage(mService);

		if (mClient == null || mClient.isFinish()) return;

		// SYNC_DATA_ALL and SYNC_DATA_ONLY_PHONE_CONTACT read the same query, which leaves out the
		// you-may-know entries; only SYNC_DATA_ONLY_YOU_MAY_KNOW reads those entries.
		switch (mMsg.type) {
			case SYNC_DATA_ONLY_YOU_MAY_KNOW:
				cur = store.getExternalFriendListOnlyYouMayKnow(3);
				break;
			case SYNC_DATA_ONLY_PHONE_CONTACT:
			case SYNC_DATA_ALL:
				cur = store.getExternalFriendListNoYouMayKnow(3);
				break;
			default:
				return;
		}

		Log.d(TAG, "Type: " + mMsg.type + ", Data size =" + cur.getCount());

		// The client converts the cursor here, before it is closed below, so the posted response
		// carries no open cursor.
		Object obj_ = mClient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_EXTERNAL_PHONE_CONTACT, cur, 0);
		mService.postToMainHandler(new CUIDatabaseResponse(mClient, "com.bradera.db.FRIENDLIST", obj_));

		cur.close();

	}

	/**
	 * Builds two strings from the stored external friend list: numbers each followed by a comma,
	 * and names each followed by ", ". Two rows give "n1,n2," and "a, b, ". With no rows both
	 * strings are posted empty, so the client always gets a reply.
	 */
	private void do_get_recomendation_list() {
		Log.d(TAG, "do_get_recomendation_list");
		Cursor cur = null;
		FriendListDataStorage store = new FriendListDataStorage(mService);

		if (mClient == null || mClient.isFinish()) return;

		cur = store.getExternalFriendListNoYouMayKnow(3);

		Log.d(TAG, "Data size =" + cur.getCount());

		if (cur.getCount() > 0) {
			String nums = "";
			String names = "";
			while (cur.moveToNext()) {
				int idx_num = cur.getColumnIndex("userpin");
				int idx_name = cur.getColumnIndex("recipientname");

				String number = cur.getString(idx_num);
				String name = cur.getString(idx_name);
				nums = nums + number + CONST_LIST_NUMBER_SEPARATOR;
				names = names + name + ", ";
			}

			mService.postToMainHandler(new CUIObjectResponse(mClient, 12, nums, names, null));
		} else {
			mService.postToMainHandler(new CUIObjectResponse(mClient, 12, "", "", null));
		}

		cur.close();

	}

	/**
	 * Shared path for the first-init, after-login and contacts-changed actions; flag is passed on
	 * to the executor as backoperation so the reply can tell which one started the sync.
	 */
	private void do_init_check_n_get_data(int flag) {
		String resultNumList = null;

		Log.d(TAG, "do_init_check_n_get_data");
		// A fresh list is set before the scan because do_check_hash_stamp assigns it only when the
		// saved list is non-empty, and the size check below needs a non-null list.
		mChangesListNumber = new ArrayList();
		do_check_hash_stamp(); // save local copy

		// A contacts-changed event clears the synced flag before the upload;
		// StorePhoneContactEntry sets it again once a non-empty answer is stored.
		if (flag == ACTION_BACK_CHANGES_EVENT) {
			markDBSynced(false);
		}

		// mengambil phonenumber yang berubah, kalau ada isinya pakai itu,
		// kalau ga ada ambil dari local
		if(mChangesListNumber.size() > 0) {
			Log.d(TAG, ">>>>>> GET FROM mChangesListNumber");
			resultNumList = listNumberToString(mChangesListNumber);
		} else {
			Log.d(TAG, ">>>>>> GET FROM getSavedListNumber()");
			resultNumList = getSavedListNumber();
		}

		Log.d(TAG, "So numList:" + resultNumList);
		/** kirim tipe change untuk del atau add */
		if (resultNumList.length() >= 3) {
			// Send proccessed
			CatfishUIBinder b = new CatfishUIBinder(mService);
			resultNumList = resultNumList.substring(0, resultNumList.length() - 1);
			String hash = getHashStamp();
			Log.d(TAG, "data which ready to write(1):" + hash);
			Log.d(TAG, "data which ready to write(2):" + resultNumList);
			Log.d(TAG, "data which ready to write(3):" + mChangesListNumber);

			String targetURL = CatfishService.getRegistrationServer();
			CatfishMessageObject mObj = CatfishMessageObject.obtain();
			mObj.hash = hash;
			mObj.backoperation = flag;
			mObj.data = resultNumList;

			List validao = stringToListNumber(resultNumList);
			// More than 15 numbers marks the upload as large data; the parsed list only serves
			// this count and is cleared afterwards.
			if (validao != null && validao.size() > CONST_LARGE_COUNT_CONTACT_LIMIT) {
				mObj.large_data = true;
				Log.d(TAG, ">>>>> Working for large datas");
				validao.clear();
			}

			mChangesListNumber.clear();
			mChangesListNumber = null;
			mService.postToServiceHandler(new ExternalContactExecutor(mClient, b, mService,
					targetURL, mObj, 0), 1);
		} else {
			Log.d(TAG, "ERRORRR !!! NUMLIST EMPTY !!!");
			// With nothing to send the client still gets a success response, so it doesn't wait on
			// a sync.
			mService.postToMainHandler(new CUISimpleResponse(mClient, true));
		}

	}

	private void do_refetch_synced_data(int actionFlag) {
		Log.d(TAG, "do_refetch_synced_data");

	}

	/**
	 * Runs on the handler thread the instance was posted to; each action maps to one worker
	 * method, and ACTION_UI_REFETCH_SYNCED_DATA calls a method that only logs.
	 */
	@Override
	public void run() {
		switch (mAction) {
			case ACTION_GET_PHONE_CONTACTS_DATA: {
				do_get_phone_contact_data();
				break;
			}
			case ACTION_GET_RECOMENDATION_NAME_LIST: {
				do_get_recomendation_list();
				break;
			}
			case ACTION_UI_REFRESH_FROM_CHANGES:
				do_init_check_n_get_data(ACTION_BACK_CHANGES_EVENT);
				break;
			case ACTION_UI_INIT_CHECK_N_WRITE_DATA: { // check
				do_init_check_n_get_data(ACTION_BACK_FIRST_INIT);
				break;
			}
			case ACTION_UI_GET_DATA_AFTER_LOGIN:
				do_init_check_n_get_data(ACTION_BACK_AFTER_LOGIN);
				break;
			case ACTION_UI_REFETCH_SYNCED_DATA:
				do_refetch_synced_data(SYNC_DATA_ALL);
				break;

		}

	}

	/**
	 * Returns the number-to-name map saved by the last contact scan, or null when the stored text
	 * fails to parse as JSON.
	 */
	public static JSONObject getDisplayNameJSON() {
		String t = CatfishService.getCatfishPreferences().getString(CONST_DISPLAYNAME_HASH, "");
		Log.d(TAG, "BIMA " + t);

		JSONObject temp = null;
		try {
			temp = new JSONObject(t);
		}catch (JSONException e){
			Log.d(TAG, "BIMA EXCEPTION " + e);
		}
		return temp;
	}

	public static void saveDisplayNameJSON(JSONObject c){
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		_pref.edit().putString(CONST_DISPLAYNAME_HASH, "" + c.toString()).commit();
	}

	/**
	 * commit writes synchronously, so getDBSyncedStatus on any thread sees the new value once this
	 * returns.
	 */
	public static void markDBSynced(boolean value) {
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		_pref.edit().putBoolean(CONST_DB_HAS_SYNCED, value).commit();
		Log.d(TAG, "markDBSynced" + ":" + value);

	}

	public static boolean getDBSyncedStatus() {
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		return _pref.getBoolean(CONST_DB_HAS_SYNCED, false);
	}

	public static void setNewHashStamp(String c) {
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		_pref.edit().putString(CONST_HASH_CONTACT, c).commit();
		Log.d(TAG, "setNewHashStamp" + ":" + c);
	}

	/**
	 * Stamp defaults to an empty string when no scan has saved one yet.
	 */
	public static String getHashStamp() {
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		return _pref.getString(CONST_HASH_CONTACT, "");
	}

	public static void setListNumber(String c) {
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		_pref.edit().putString(CONST_CURRENT_CONTACT_LIST, c).commit();
	}

	public static String getSavedListNumber() {
		CatfishPreferences _pref = CatfishService.getCatfishPreferences();
		return _pref.getString(CONST_CURRENT_CONTACT_LIST, "");
	}

	/**
	 * Each element is followed by a comma, including the last: [a,b] gives "a,b,". Callers rely on
	 * that trailing comma when they strip it or check length.
	 */
	public static String listNumberToString(List c) {
		String isi = "";

		for (Iterator it = c.iterator(); it.hasNext(); ) {
			isi = isi + it.next() + ",";
		}

		return isi;
	}

	/**
	 * String.split drops trailing empty fields, so "a,b," gives [a,b]; "," gives no fields and
	 * returns null, while an empty string gives a one-element list holding an empty string.
	 */
	public static List stringToListNumber(String c) {
		String[] tempSS = c.split(",");
		List result = null;
		if (tempSS.length > 0) {
			result = new ArrayList();
			for (int x = 0; x < tempSS.length; x++) {
				result.add(tempSS[x]);
			}
		}
		return result;
	}

/**
 * Stores each account from a JSON array of objects with "nic" and "phone" into the external friend
 * list, skipping the user's own entry, entries already friends and entries already in a pending
 * request.
 */
public static class StorePhoneContactEntry implements Runnable {

    /**
     * Raw JSON array text to parse in run.
     */
    private String mSource = null;
    private ICatfishClientInterface mClient = null;
    private ICatfishUIBinder mIBinder = null;
    private CatfishService mSvc = null;

    public StorePhoneContactEntry(ICatfishUIBinder ib, ICatfishClientInterface cci, CatfishService s, String data) {
        mSource = data;
        mClient = cci;
        mIBinder = ib;
        mSvc = s;

    }

    /**
     * Looks up a display name by matching the last 9 characters, so numbers with and without a
     * country code or leading 0 find the same contact. For "0812345678901" the key is "345678901".
     * Phones shorter than 9 characters are matched whole. Only the first matching row is used.
     */
    private String getContactName(String phone){
        //fungsi untuk mendapatkan nama kontak dari no telp
        if (phone == null) return null;
        String m_phoneNumber = phone;

        String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY };

        int leng = Math.max(m_phoneNumber.length(), 9);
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
        // Each entry with both nic and phone follows one path: own number or PIN is skipped; an
        // existing friend or pending sender has its external entry deleted; anything else is
        // stored or has its phone added.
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

                // The local contact name is looked up even when id or phone is missing; a null
                // phone returns null without a query.
                name = getContactName(name1);

                if (id != null && name1 != null) {
                    CatfishMessageObject data = CatfishMessageObject.obtain();
                    data.recipient = name1;
                    data.userpin = id;
                    data.dataName = name;
                    // Second message carries only the id as sender, the form isSenderInPendingReq
                    // checks.
                    CatfishMessageObject data2 = CatfishMessageObject.obtain();
                    data2.senderpin = id;

                    Log.d(TAG, "$$$ PROCEEDDD:" + id + " " + data.dataName + " " + name1);
                    boolean notExist = false;
                    if (name1.equals(CatfishService.getUserPhoneNumber()) || id.equals(CatfishService.getUserPIN())) {
                        Log.d(TAG, "$$$ My number, NIC");

                    } else {
                        if (store.isPinAFriend(id)) {
                            Log.d(TAG, "$$$ Already friend");
                            store.deleteExternalFriendList(id);

                        } else {
                            if (store.isSenderInPendingReq(data2)) {
                                Log.d(TAG, "$$$ Exist at Pending request remove ones:" + id);
                                store.deleteExternalFriendList(id);
                                // Signals the service that a suggestion exists whenever a pending
                                // sender is found in the list.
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
                            // A profile update is requested only for entries this call actually
                            // inserted.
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

            // The synced flag is set only when the array had entries, even if every one was
            // skipped.
            if (total_len > 0) {
                markDBSynced(true);
            }

            // Success is posted after the loop; a JSONException jumps to the catch and no response
            // is posted.
            mSvc.postToMainHandler(new CUISimpleResponse(mClient, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}}
