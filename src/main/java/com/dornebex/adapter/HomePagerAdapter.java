/*
 * Supplies the three home pages (updates, chats and groups) to a view pager and builds their
 * custom tab views with an icon and a count badge. Each fragment is created on first request and
 * kept in a field, so later lookups and the getters return the same instance. The anchor methods
 * switch the visibility flag of each page's BraderaBaseAdapter. putAnchorAtCurrentPage turns every
 * adapter off and then on again only for mCurrentPage, while releaseAnchorAtCurrentPage turns all
 * of them on. setCurrentPage stores the page and releases every anchor, so putAnchorAtCurrentPage
 * must follow to narrow visibility again.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.fragment.ActiveConvListFragment;
import com.dornebex.fragment.ChatListFragment;
import com.dornebex.fragment.GroupListFragment;
import com.dornebex.fragment.UpdatesFragment;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * Main PagerAdapter for ChatView, Update View and Group View.
 * 
 * IAnchorableAdapter is used to make an anchor on a certain Fragment:
 * 				- putAnchorAtCurrentPage() : put an anchor
 * 				- releaseAnchorAtCurrentPage() : release an anchor
 * 				- setCurrentPage(int currentPage) : set the current page
 */
public class HomePagerAdapter extends FragmentPagerAdapter implements IAnchorableAdapter {

	private static final String TAG = HomePagerAdapter.class.getSimpleName();

	/**
	 * -1 means no page set yet; putAnchorAtCurrentPage then matches no case and leaves every
	 * adapter off.
	 */
	private int mCurrentPage = -1;
	
	/**
	 * Each stays null until getItem first builds it, so the getters can return null.
	 */
	private UpdatesFragment mFragmentUpdate = null;
	private ChatListFragment mFragmentChat = null;
	private GroupListFragment mFragmentGroup = null;
	private Context mContext = null;

	public HomePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}
	
	/**
	 * One icon per page, indexed by position, so getTabView accepts only 0 to 2.
	 */
	private int mTMainToolbarIconsId[] = new int[]{R.drawable.selector_tab_updates,R.drawable.selector_tab_chats, R.drawable.selector_tab_groups};

	
	@Override
	public int getCount() {
		return 3;
	}

	public UpdatesFragment getFragmentUpdate() {
		return mFragmentUpdate;
	}
	
	/**
	 * Always returns null; none of the three pages holds this fragment.
	 */
	public ActiveConvListFragment getFragmentActiveConv() {
		return null;
	}

	public ChatListFragment getFragmentChat() {
		return mFragmentChat;
	}
	
	public GroupListFragment getFragmentGroup() {
		return mFragmentGroup;
	}

	
	/**
	 * Builds each fragment once and returns the cached one afterwards; a position outside 0 to 2
	 * yields null.
	 */
	@Override
	public Fragment getItem(int position) {
		Log.d(TAG, " --- getItem --- ");
		if(position == 0){
			if(mFragmentUpdate == null){
				mFragmentUpdate = UpdatesFragment.newInstance();
			}
			return mFragmentUpdate;
		} else if(position == 1){
			if(mFragmentChat == null ){
				mFragmentChat = ChatListFragment.newInstance(null);
			}
			return mFragmentChat;
		} else if(position == 2){
			if(mFragmentGroup == null){
				mFragmentGroup = GroupListFragment.newInstance(null);
			}
			return mFragmentGroup;
		} 
		return null;
	}
	
	/**
	 * The known fragments keep their position; any other object is reported as gone.
	 */
	@Override
	public int getItemPosition(Object object) {
		Log.d(TAG, " --- getItemPosition --- ");
		if(mFragmentUpdate != null && object == mFragmentUpdate) {
			return POSITION_UNCHANGED;
		} if (mFragmentChat != null && object == mFragmentChat) {
			return POSITION_UNCHANGED;
		} else if (mFragmentGroup != null && object == mFragmentGroup) {
			return POSITION_UNCHANGED;
		}
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		if (mContext == null) {
			return "";
		}
		// Positions 0 to 2 map to their tab titles, and any other position falls through to the
		// friends title.
		return mContext.getString(position == 0 ? R.string.actionbar_tab_updates :
				position == 1 ? R.string.actionbar_tab_chat_list :
				position == 2 ? R.string.actionbar_tab_groups :
				R.string.actionbar_tab_friends);	
	}
	
	/**
	 * Returns the view of alerting tab title.
	 *  
	 * @param position
	 * @param countNumber
	 * 
	 * @return mCustomTabView
	 */
	public View getTabView(int position, int countNumber) {
		if (mContext == null) {
			return null;
		}
		
		// A new view is inflated on every call, and nothing is cached.
		View mCustomTabView = LayoutInflater.from(mContext).inflate(R.layout.tab_custom, null, true);

		ImageView iconTab = (ImageView) mCustomTabView
				.findViewById(R.id.iconTab);
		TextView tvAlertTab = (TextView) mCustomTabView.findViewById(R.id.tvAlertTab);

		// Context.getDrawable exists only from Lollipop on, so older versions set the same
		// resource by id.
		if(Utils.hasLollipop())
			iconTab.setImageDrawable(mContext.getDrawable(mTMainToolbarIconsId[position]));
		else
			iconTab.setImageResource(mTMainToolbarIconsId[position]);

		// Page 0 shows a fixed "N" instead of a number. Other pages show the count capped at
		// "999+", so 1500 becomes "999+" and 42 stays "42". Zero or a negative count hides the
		// badge.
		if (countNumber > 0) {
			String countText = (position == 0) ? "N"
					: (countNumber > 999) ? "999+" : "" + countNumber;
			tvAlertTab.setText(countText);
			tvAlertTab.setVisibility(View.VISIBLE);
		} else {
			tvAlertTab.setVisibility(View.GONE);
		}
		return mCustomTabView;
	}
	
	@Override
	public void putAnchorAtCurrentPage() {
		// Each page's list adapter is cast to BraderaBaseAdapter, so every page must use one;
		// pages not yet created are skipped.
		BraderaBaseAdapter updateFragmentAdapter = null;
		BraderaBaseAdapter chatActiveConvAdapter = null;
		BraderaBaseAdapter groupFragmentAdapter = null;
		if (mFragmentUpdate != null) {
			updateFragmentAdapter = (BraderaBaseAdapter)mFragmentUpdate.getListAdapter();
		}
		if (mFragmentChat != null) {
			chatActiveConvAdapter = (BraderaBaseAdapter)mFragmentChat.getListAdapter();
		}
		if (mFragmentGroup != null) {
			groupFragmentAdapter = (BraderaBaseAdapter)mFragmentGroup.getListAdapter();
		}
		//First, put anchor on all adapters.
		if (updateFragmentAdapter != null) {
			updateFragmentAdapter.setAdapterVisibility(false);
		}
		if (chatActiveConvAdapter != null) {
			chatActiveConvAdapter.setAdapterVisibility(false);
		}
		if (groupFragmentAdapter != null) {
			groupFragmentAdapter.setAdapterVisibility(false);
		}
		//Then, invoke anchor off for specific one.
		switch (mCurrentPage) {
		case 0:
			if (updateFragmentAdapter != null) {
				updateFragmentAdapter.setAdapterVisibility(true);
			}
			break;
		case 1:
			if (chatActiveConvAdapter != null) {
				chatActiveConvAdapter.setAdapterVisibility(true);
			}
			break;
		case 2:
			if (groupFragmentAdapter != null) {
				groupFragmentAdapter.setAdapterVisibility(true);
			}
			break;
		}
	}

	@Override
	public void releaseAnchorAtCurrentPage() {
		// Same lookup as above, but every existing adapter is made visible whatever the current
		// page.
		BraderaBaseAdapter updateFragmentAdapter = null;
		BraderaBaseAdapter chatActiveConvAdapter = null;
		BraderaBaseAdapter groupFragmentAdapter = null;
		if (mFragmentUpdate != null) {
			updateFragmentAdapter = (BraderaBaseAdapter)mFragmentUpdate.getListAdapter();
		}
		if (mFragmentChat != null) {
			chatActiveConvAdapter = (BraderaBaseAdapter)mFragmentChat.getListAdapter();
		}
		if (mFragmentGroup != null) {
			groupFragmentAdapter = (BraderaBaseAdapter)mFragmentGroup.getListAdapter();
		}
		if (updateFragmentAdapter != null) {
			updateFragmentAdapter.setAdapterVisibility(true);
		}
		if (chatActiveConvAdapter != null) {
			chatActiveConvAdapter.setAdapterVisibility(true);
		}
		if (groupFragmentAdapter != null) {
			groupFragmentAdapter.setAdapterVisibility(true);
		}
	}

	/**
	 * Stores the page without a range check, then makes every adapter visible again.
	 */
	public void setCurrentPage(int currentPage) {
		Log.d(TAG, " --- setCurrentPage: "+currentPage);
		mCurrentPage = currentPage;
		//Release the anchors on all pages.
		releaseAnchorAtCurrentPage();
	}
}
