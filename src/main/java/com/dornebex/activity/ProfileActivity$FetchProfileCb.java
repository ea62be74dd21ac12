package com.dornebex.activity;

import android.app.Activity;

import com.bradera.base.Callback$UserFetchProfileCallback;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Rebuilds the list from a fetched profile: the header item goes first, then comments are
 * requested.
 */
public class ProfileActivity$FetchProfileCb implements Callback$UserFetchProfileCallback {
	private WeakReference mThisActivityRef;

	public ProfileActivity$FetchProfileCb(Activity activity) {
		mThisActivityRef = new WeakReference(activity);
	}

	@Override
	public void onSuccess() {
		

	}

	@Override
	public void onData(User user) {
		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
		if(activity == null) {
			return;
		}
		// 100 is the default for an absent extra; only 1 and -1 override the stored like state.
		int intentMeLikeStatus = activity.getIntent().getIntExtra("me_like_status", 100);
		activity.mProfileName = user.getName();
		activity.mUser = user;
		Profile item = new Profile();
		CatfishPreferences mprefs = CatfishService.getCatfishPreferences();
		user.setMeLikeThisStatus(mprefs.getInt("is_like_my_status", 0));
		if (intentMeLikeStatus == 1) {
			user.setMeLikeThisStatus(intentMeLikeStatus);
			mprefs.edit().putInt("is_like_my_status", 1);
		} else if (intentMeLikeStatus == -1) {
			user.setMeLikeThisStatus(intentMeLikeStatus);
			mprefs.edit().putInt("is_like_my_status", -1);
		}

		// The header (type 2) must sit at index 0, because FetchStatusCommentCb writes the comment
		// count into mItems.get(0).
		activity.mItems.clear();
		
		item = new Profile();
		item.setUser(user);
		item.setListItemType(2);
		activity.mItems.add(item);
		activity.fetchStatusComment();
		
		Log.d(ProfileActivity.TAG,"... UserFetchProfileCallback: " + user.getStatus());
		// An empty nickname starts a server lookup keyed by the local user's PIN.
		if(user.getNicName().isEmpty()) {
			Log.d(ProfileActivity.TAG,"!!!!! MISSING NICNAME, Plan to fetch data from Server");
			activity.mBradera.getUserNameFromNic(CatfishService.getUserPIN(), new ProfileActivity$FetchNicUserNameCheckCb(activity));
		}
		activity.fetchLinkPreviewData(user);
	}

	@Override
	public void onError() {

	}

}
