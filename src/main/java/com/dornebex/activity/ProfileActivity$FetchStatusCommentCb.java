package com.dornebex.activity;

import android.app.Activity;

import com.bradera.base.Callback$FetchStatusComment;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProfileActivity$FetchStatusCommentCb implements Callback$FetchStatusComment {
	private WeakReference mThisActivityRef;
	
	public ProfileActivity$FetchStatusCommentCb(Activity activity) {
		mThisActivityRef = new WeakReference(activity);
	}

	@Override
	public void onSuccess() {
		
	}

	/**
	 * Replaces the comment rows after the header. The count is written to item 0 before the old
	 * comments are cleared.
	 */
	@Override
	public void onData(List list) {
		Profile item;
		Log.d(ProfileActivity.TAG,"~~~FetchStatusCommentCb:"+list.size());
		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
		if(activity == null) {
			return;
		}
		
		((Profile) activity.mItems.get(0)).setCommentCount(list.size());
		activity.clearCurrentComments();
		// An empty result adds one type-10 row; otherwise there is one type-9 row per comment, in
		// list order.
		if(list.size() == 0)
		{
			item = new Profile();
			item.setListItemType(10);
			activity.mItems.add(item);
		}
		else
		{
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				item = new Profile();
				item.setListItemType(9);
				item.setComment((Comment) list.get(i));
				String chatstr;
				if( ((Comment) list.get(i)).getSlink()!= null && !((Comment) list.get(i)).getSlink().isEmpty())
					chatstr=" Fizzlink Available " + ((Comment) list.get(i)).getSlink();
				else
					chatstr=" Fizzlink Not Available";
				Log.d(ProfileActivity.TAG, chatstr);
				activity.mItems.add(item);
			}
		}
			activity.mAdapter.notifyDataSetChanged();
		// The scroll flag is one-shot: it is reset after one scroll, so later refreshes keep the
		// current position.
		if(activity.mScrollLastComment)
		{
			activity.scrollToBottomHandler();
			activity.mScrollLastComment = false;
		}
	}

	@Override
	public void onError() {

	}
}
