package com.bradera.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradera.service.CatfishService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the frequent contact list kept in the "frequent_contact_prefs" preferences: the context
 * they are opened from, and the removal of a user who is no longer a friend.
 */
public class FreqContactManager {
	private static final String TAG = "FreqContactManager";

	protected Context mContext = null;

	/**
	 * Takes the user with this id out of the frequent contacts ("frequent_contacted", a JSON array
	 * of users with their "id") and out of the id chain that keeps them apart from the recent list.
	 */
	public void removeFriendContacted(String id) {
		if (id == null) {
			return;
		}
		SharedPreferences settings = (mContext != null ? mContext : CatfishService.getServiceInstance())
				.getSharedPreferences("frequent_contact_prefs", Context.MODE_PRIVATE);
		String data = settings.getString("frequent_contacted", null);
		if (data == null) {
			return;
		}
		try {
			JSONArray arr = new JSONArray(data);
			JSONArray kept = new JSONArray();
			StringBuilder uidList = new StringBuilder();
			for (int i = 0; i < arr.length(); ++i) {
				JSONObject user = arr.getJSONObject(i);
				String uid = user.optString("id");
				if (!id.equals(uid)) {
					kept.put(user);
					uidList.append(uid).append("_");
				}
			}
			settings.edit().putString("frequent_contacted", kept.toString())
					.putString("frequent_id_chain", uidList.toString()).commit();
		} catch (JSONException e) {
			Log.e(TAG, "removeFriendContacted: " + e.getMessage());
		}
	}
}
