/*
 * Feeds a ListView with one row per User in mData, showing the user's photo and name. getView
 * reuses a recycled row through the ViewHolder stored in its tag, or inflates a new one. It then
 * loads the photo through the shared UserPhotoLoader, renders the name through SmiledText, and
 * reports taps on the row item to GlobalAdapterClick with the row position.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.UIIface.GlobalAdapterClick;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class BlacklistAdapter extends BaseAdapter
{
	private static final String TAG = "BlacklistAdapter";

	private Activity mActivity = null;
	private List mData = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	GlobalAdapterClick mIface = null;

	/** Cache of the children views for a layout. */
	static class ViewHolder
	{
		CircleImageView rivIcon;
		LinearLayout llItem;
		TextView tvName;
		Button btnShortcut;
		TextView tvStatus;
		private LinearLayout llContainer;
	}

	/**
	 * init list data
	 *
	 * @param activity
	 * @param data
	 * @param iface
     */
	public BlacklistAdapter(Activity activity, List data, GlobalAdapterClick iface)
	{
		mActivity = activity;
		mData = data;

		mUserPhotoLoader = new UserPhotoLoader(activity, new ImageCache.ImageCacheParams(""));
		
		mIface = iface;
	}
	
	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the User; callers must look up mData themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// New row: inflated with a null parent, the shortcut button and status text are hidden
		// once, and the holder is kept in the tag for reuse.
		if (null == convertView)
		{
			LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.listitem_friendrequest, null);
			
			if(Utils.hasKitKat()) convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			else if(Utils.hasJellyBeanMR1()) convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			
			holder.rivIcon = (CircleImageView)convertView.findViewById(R.id.iv_user_photo);
			holder.llItem = (LinearLayout)convertView.findViewById(R.id.ll_item);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.btnShortcut = (Button)convertView.findViewById(R.id.btn_shortcut);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			
			holder.btnShortcut.setVisibility(View.GONE);
			holder.tvStatus.setVisibility(View.GONE);

			// Sets the placeholder on the shared loader again each time a new row is inflated.
			mUserPhotoLoader.setLoadingImage(R.drawable.profile_photo_default);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// With an empty list, the row is returned unfilled.
		if (mData.size() <= 0)
		{
			Log.d(TAG, "No data");
			return convertView;
		}
		else
		{
			final User user = (User)mData.get(position);

	        if(mUserPhotoLoader != null)
	        {
	        	mUserPhotoLoader.loadFriendPhoto(user.getId(), holder.rivIcon);
	        }

			Log.d(TAG, "name:"+user.getName());

			holder.tvName.setText(SmiledText.getSmiledText(mActivity, user.getName(), holder.tvName));
			
			// The position is stored on every bind and read back when tapped, so recycled rows
			// report their current position; taps are ignored while mIface is null.
			holder.llItem.setTag(position);
			holder.llItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mIface != null) mIface.click((Integer)v.getTag());
				}	
			});
		}

		return convertView;
	}
}
