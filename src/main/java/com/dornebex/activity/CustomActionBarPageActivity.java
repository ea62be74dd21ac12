/*
 * Hosts one fragment, chosen by the "page" intent extra, inside a single container, and carries
 * out network actions for that fragment through a Bradera instance: friend requests, resends,
 * deleting pending requests and sharing a Fizzlink. onCreate picks the theme and builds the
 * fragment. mFragment holds the current fragment, and most action methods cast it to a concrete
 * fragment type, so each of them assumes the matching page was opened. The Bradera connection is
 * started in onResume, finished in onStop and destroyed in onDestroy. A successful share finishes
 * the activity with RESULT_OK.
 */
package com.dornebex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dornebex.fragment.AddNewFriendFragment;
import com.dornebex.fragment.ContactReceiveFragment;
import com.dornebex.fragment.ProfileAddAddressFragment;
import com.dornebex.fragment.ProfileAddEmailFragment;
import com.dornebex.fragment.ProfileAddPhoneFragment;
import com.dornebex.fragment.ProfileAddWebFragment;
import com.dornebex.fragment.ProfileGroupEditFragment;
import com.dornebex.fragment.ProfileViewStatusFragment;
import com.dornebex.fragment.SelectFizzlinkFragment;
import com.dornebex.fragment.SelectFriendsFragment;
import com.dornebex.fragment.SetProfileNameFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Callback.UserDeletePendingRequestCallback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Fizzlink;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * Implements IBradera so the Bradera created in onCreate can report connection events back to this
 * activity; every one of those callbacks here is a no-op or returns false.
 */
public class CustomActionBarPageActivity extends BaseThemeActivity implements IBradera
{
	static final String TAG = "CustomActionBarPageActivity";
	/**
	 * Holds boxed page constants whose pages get the alternate theme; it is filled once by the
	 * static block and afterwards only read with contains.
	 */
	private static final LinkedList floatingAction = new LinkedList();

	private Bradera mBradera = null;
	private Intent mIntent = null;
	/**
	 * The hosted fragment. It is set at first creation, looked up again after recreation, and
	 * swapped by replaceAndCommitFragment; the callbacks cast it without checking its type, except
	 * updateAdapter and applyTheme.
	 */
	Fragment mFragment = null;
	/**
	 * Page selector from the "page" extra, or -1 when the extra is absent; -1 falls to the default
	 * branch of createInitMainFragment.
	 */
	private int mPageFrag = -1;
	Activity mActivity = null;
	
	/**
	 * The launching intent's "identity" extra, 0 when absent; only the default
	 * SelectFriendsFragment branch passes it on.
	 */
	private int previousPage = 0;

	// pages shown with the floating theme
	static
	{
		floatingAction.add(AlbusModelObject.PAGE_BROADCAST_SELECT_FRIEND);
		floatingAction.add(AlbusModelObject.PAGE_PERSONAL_STATUS);
		floatingAction.add(AlbusModelObject.PAGE_ADD_FRIEND);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created before anything else so that onResume, onStop and onDestroy, which call it
		// without a null check, always find an instance.
		mBradera = new Bradera(this, this);
		
		Log.d(TAG, ">>> onCreate:" + TAG);
	
		mIntent = getIntent();
		mPageFrag = getPage();
		// setTheme has to run before setContentView, or the inflated layout keeps the old theme.
		// contains compares with Integer.equals, so the boxed page matches the autoboxed list
		// entries: for example PAGE_ADD_FRIEND gets the alternate theme.
		if(floatingAction.contains(new Integer(mPageFrag)))
		{
			setTheme(2131689515);
		}
		setContentView(2131427386);
		mActivity = this;
		
	 
		// From KitKat on, layout direction follows the configuration's locale; on Jelly Bean MR1
		// up to KitKat it is pinned to English, that is left-to-right.
		if(Utils.hasKitKat()) {
			getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
		} else if(Utils.hasJellyBeanMR1()) {
			getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
		}
		
		String action = mIntent.getAction();
		String type = mIntent.getType();

		previousPage = mIntent.getIntExtra("identity", 0);

		Log.d(TAG, "ACTION: " + action + ", type: " + type);
		Log.d(TAG, "~~~ onCreate : OTHER ACTION");
		// The fragment is only built on first creation. After recreation the fragment manager has
		// already restored it, so it is looked up instead, which avoids stacking a second copy in
		// the container.
		if(savedInstanceState == null)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			mFragment = createInitMainFragment();
			transaction.replace(R.id.custom_actionbar_page_container, mFragment);
			transaction.commit();
		}
		else
		{
			mFragment = getSupportFragmentManager().findFragmentById(R.id.custom_actionbar_page_container);
		}
	}

	/**
	 * Maps mPageFrag to a new fragment and copies the needed intent extras into its argument
	 * bundle. Several pages share SetProfileNameFragment and are told apart by the "identity" key,
	 * which is set to their own page constant. Any page with no case, including -1, yields
	 * SelectFriendsFragment.
	 */
	private Fragment createInitMainFragment()
	{
		Log.d(TAG, ">>> createInitMainFragment:" + TAG);
		switch(mPageFrag)
		{
			case AlbusModelObject.PAGE_EDIT_PHONE:
			{
				Log.d(TAG, "PAGE_EDIT_PHONE");
				return ProfileAddPhoneFragment.newInstance();
			}
			case AlbusModelObject.PAGE_EDIT_EMAIL:
			{
				Log.d(TAG, "PAGE_EDIT_EMAIL");
				return ProfileAddEmailFragment.newInstance();
			}
			case AlbusModelObject.PAGE_EDIT_ADDRESS:
			{
				Log.d(TAG, "PAGE_EDIT_ADDRESS");
				return ProfileAddAddressFragment.newInstance();
			}
			case AlbusModelObject.PAGE_EDIT_WEB:
			{
				Log.d(TAG, "PAGE_EDIT_WEB");
				return ProfileAddWebFragment.newInstance();
			}
			case AlbusModelObject.PAGE_COMMENT:
			{
				Log.d(TAG, "PAGE_COMMENT");
				Bundle bundle = new Bundle();
				bundle.putInt("identity", AlbusModelObject.PAGE_COMMENT);
				return SetProfileNameFragment.newInstance(bundle);
			}
			case AlbusModelObject.PAGE_PERSONAL_STATUS:
			{
				Log.d(TAG, "PAGE_PERSONAL_STATUS");
				return ProfileViewStatusFragment.newInstance();
			}
			case AlbusModelObject.PAGE_SET_ALIAS:
			{
				Log.d(TAG,"PAGE_SET_ALIAS");
				Bundle bundle = new Bundle();
				bundle.putString("name", mIntent.getStringExtra("name"));
				bundle.putInt("identity", AlbusModelObject.PAGE_SET_ALIAS);
				bundle.putString("id", mIntent.getStringExtra("id"));
				return SetProfileNameFragment.newInstance(bundle);
			}
			case AlbusModelObject.PAGE_SET_GROUP_NAME:
			{
				Log.d(TAG, "PAGE_SET_GROUP_NAME");
				Bundle bundle = new Bundle();
				bundle.putString("name", mIntent.getStringExtra("name"));//default name show
				bundle.putInt("identity", AlbusModelObject.PAGE_SET_GROUP_NAME);
				bundle.putString("id", mIntent.getStringExtra("id"));
				return SetProfileNameFragment.newInstance(bundle);
			}
			case AlbusModelObject.PAGE_EDIT_NAME:
			{
				Log.d(TAG, "PAGE_EDIT_NAME");
				Bundle bundle = new Bundle();
				// This page reads the "value" extra but stores it under "name", the key
				// SetProfileNameFragment is also given by the alias and group-name pages.
				bundle.putString("name", mIntent.getStringExtra("value"));
				bundle.putInt("identity", AlbusModelObject.PAGE_EDIT_NAME);
				return SetProfileNameFragment.newInstance(bundle);
			}
			case AlbusModelObject.PAGE_EDIT_NOTES:
			{
				Log.d(TAG, "PAGE_EDIT_NOTES");
				String id = getIntent().getStringExtra("id");
				// With an "id" extra, the group edit fragment receives that id and identity 2;
				// without one it is created with no arguments.
				if(id != null)
				{
					// notes of a group
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putInt("identity", 2);
					return ProfileGroupEditFragment.newInstance(bundle);
				}
				else
					return ProfileGroupEditFragment.newInstance();
			}
			case AlbusModelObject.PAGE_ADD_FRIEND:
			{
				Log.d(TAG, "PAGE_ADD_FRIEND");
				return AddNewFriendFragment.newInstance();
			}

			// Page value 38 forwards the "data" and "id" extras to ContactReceiveFragment;
			// addFriend and deletePendingReqFromReceivedContact cast mFragment to this type.
			case 38:
			{
				Bundle bundle = new Bundle();
				bundle.putString("data", mIntent.getStringExtra("data"));
				bundle.putString("id", mIntent.getStringExtra("id"));
				return ContactReceiveFragment.newInstance(bundle);
			}
			case AlbusModelObject.PAGE_SELECT_FIZZLINK:
			{
				Log.d(TAG, "PAGE_SELECT_FIZZLINK");

				Bundle args = new Bundle();
				return SelectFizzlinkFragment.newInstance(args);
			}
			default:
			{
				Log.d(TAG, "DEFAULT !!!");
				
				// Missing extras reach the fragment as null strings and a category_id of -1;
				// identity comes from the launching intent rather than the page.
				Bundle bundle = new Bundle();
				bundle.putString("image", mIntent.getStringExtra("image"));
				bundle.putString("name", mIntent.getStringExtra("name"));
				bundle.putInt("category_id", mIntent.getIntExtra("category_id", -1));
				bundle.putInt("identity", previousPage);
				Log.d(TAG, "~~~ Identity Page ~~~" + previousPage);
				return SelectFriendsFragment.newInstance(bundle);
			}
		}
	}
	
	/**
	 * Builds JSON text describing a Fizzlink and returns an empty string when the link is null or
	 * "0". The "slink" value is the link behind a fixed URI prefix, while "simplelink" is the bare
	 * link, which sendFizzlink reads back. On a JSONException the keys already put are still
	 * returned.
	 */
	private String getJSONFizzlink(Fizzlink fizzlink)
	{
		String fl = fizzlink.getLink();
		Log.d(TAG,"slink:" + fl);
		if(fl == null || fl.compareTo("0") == 0)
			return "";
		
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("slink", "bradera://fl.bradera.com/" + fl);
			obj.put("message", fizzlink.getMessage());
			obj.put("filename", new File(fizzlink.getFilePath()).getName());
			obj.put("filesize", Utils.getFileSize(fizzlink.getDataSize()));
			obj.put("filepath", fizzlink.getFilePath());
			obj.put("timestamp", fizzlink.getTimeStamp().toString());
			obj.put("simplelink", fizzlink.getLink());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	public String getId(){
		return getIntent().getStringExtra("id");}
	
	/**
	 * On success, marks the id as added in ContactReceiveFragment; errors are only logged.
	 */
	public void addFriend(String id)
	{
		mBradera.userRequestAddFriend(id, new Callback()
		{
			@Override
			public void onSuccess()
			{
				Log.d(TAG, "~~~Added~~~");
				((ContactReceiveFragment) mFragment).UpdateAdapterById(id, true);
			}

			@Override
			public void onError()
			{
				Log.d(TAG, "Error add friend");
			}
		});
	}

	/**
	 * On success, the AddNewFriendFragment list is refreshed; the onData list is ignored.
	 */
	public void deletePendingReq(String id)
	{
		mBradera.userDeletePendingReq(id, new UserDeletePendingRequestCallback()
		{
			@Override
			public void onSuccess()
			{
				Log.d(TAG, "Deleted Pending Request Successfully");
				((AddNewFriendFragment) mFragment).updateData();
			}

			@Override
			public void onError()
			{
				Log.d(TAG, "Deleted Pending Request Unsuccessfully");
			}

			@Override
			public void onData(List pendingFriendList)
			{
			}
		});
	}

	/**
	 * On success, shows a toast built from a string resource; nothing else changes.
	 */
	public void actionReadd(String id)
	{
		mBradera.userResendingReq(id, new Callback()
		{
			@Override
			public void onSuccess()
			{
				AlbusUtils.setToastView(mActivity, getString(2131624859));
			}

			@Override
			public void onError()
			{
				Log.d(TAG, "error");
			}
		});
	}

	/**
	 * Same request as deletePendingReq, but on success it marks friendId as not added in
	 * ContactReceiveFragment instead of refreshing a list.
	 */
	public void deletePendingReqFromReceivedContact(final String friendId)
	{
		mBradera.userDeletePendingReq(friendId, new UserDeletePendingRequestCallback()
		{
			@Override
			public void onSuccess()
			{
				Log.d(TAG, "Deleted Pending Request Successfully");
				((ContactReceiveFragment) mFragment).UpdateAdapterById(friendId, false);
			}

			@Override
			public void onError()
			{
				Log.d(TAG, "Deleted Pending Request Unsuccessfully");
			}

			@Override
			public void onData(List pendingFriendList)
			{

			}
		});
	}

	public Fragment getFragment()
	{
		return mFragment;
	}

	public void endActivity()
	{
		finish();
	}


	public void backToProfile()
	{
		getIntent().getIntExtra("identity", -1);
		finish();
	}

	/**
	 * mFragment is updated before the commit, so later casts, key handling and applyTheme all
	 * target the new fragment.
	 */
	public void replaceAndCommitFragment(int container, Fragment frag)
	{
		Log.d(TAG, ">>> replaceAndCommitFragment:" + TAG);
		mFragment = frag;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(container, frag);
		transaction.commit();
	}
	
	/**
	 * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is open hides
	 * it.
	 */
	public void showKeyboard(final View view)
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void dismissKeyboard(final View view)
	{
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard of the window that holds the view, so the view must be attached to
		// supply a window token.
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	
	@Override
	public void onBackPressed()
	{
		Log.d(TAG, ">>> onBackPressed:" + TAG);

		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, ">>> onDestroy:" + TAG);
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public void onStop()
	{
		Log.d(TAG, ">>> onStop:" + TAG);
		super.onStop();
		// Paired with mBradera.start() in onResume, so the connection runs only while the page is
		// visible.
		mBradera.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.d(TAG, ">>> onSaveInstanceState:" + TAG);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		Log.d(TAG, ">>> onResume:" + TAG);
		super.onResume();

		// Restarts the connection each time the page returns to the foreground, and reapplies the
		// theme to the activity and to the fragment.
		mBradera.start();
		applyTheme();
	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, ">>> onPause:" + TAG);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d(TAG, ">>> onKeyDown:" + keyCode);
		// Returning false without calling super means the superclass never starts tracking the
		// back key, so the back action does not run.
		if(mFragment == null)
			return false;

		if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			// On the personal status page, back is passed on only when closeAttachAndEmoPanel
			// returns true; otherwise the key is dropped and the page stays open. Every key other
			// than back is dropped as well.
			if(mPageFrag == AlbusModelObject.PAGE_PERSONAL_STATUS)
			{
				if(((ProfileViewStatusFragment) mFragment).mBottomBar.closeAttachAndEmoPanel())
					return super.onKeyDown(keyCode, event);
				else
					return false;
			}
			else
				return super.onKeyDown(keyCode, event);
		}
		
		return false;
	}

	@Override
	public void applyTheme()
	{
		Log.d(TAG, ">>> applyTheme:" + TAG);
		super.applyTheme();
		applyStatusBar();
		// instanceof is already false for null; the fragment is themed only when it implements
		// IBaseThemeFragment.
		if(mFragment != null && mFragment instanceof IBaseThemeFragment)
		{
			IBaseThemeFragment themFragment = (IBaseThemeFragment) mFragment;
			themFragment.applyTheme();
		}
	}

	/**
	 * Assumes the hosted fragment is a SelectFriendsFragment, as in the default page branch.
	 */
	public void setSelectFriendData(int dialogId, String dataSelected)
	{
		((SelectFriendsFragment) mFragment).setDataFriendBasedOnDialog(dialogId, dataSelected);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(customActionBarActv): " + requestCode + " " + resultCode);
		// Only RESULT_OK results are handled: request 19 refreshes AddNewFriendFragment, and
		// requests 11 and 20 close this activity.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 19:
				{
					((AddNewFriendFragment) mFragment).updateData();
					break;
				}
			
				case 11:
				case 20:
				{
					finish();
					break;
				}
			}
		}
	}
	

	

	//
	// share features region
	//

	@Override
	public void onBraderaStarted()
	{
	}

	@Override
	public void onBraderaStopped()
	{

	}

	@Override
	public void onRegisterProgress()
	{

	}

	@Override
	public boolean onSignalEvent(Signal signal)
	{
		return false;
	}

	/**
	 * Sends the Fizzlink JSON to a target chosen by identity: 1 shares to the "id" user, 33 posts
	 * a status comment, and 2 shares to a one-member group built from "id". Any other identity
	 * sends nothing. Each success finishes with RESULT_OK and the launching intent; each error
	 * leaves the page open.
	 */
	public void sendFizzlink(Fizzlink fizzlink)
	{
		int identity = getIdentity();
		String id = mIntent.getStringExtra("id");
		Log.d(TAG, "sendFizzlink to:" + id + " @:"+identity);
		String slink = getIntent().getStringExtra("slinkuri");

		String fizzlinkText = getJSONFizzlink(fizzlink);
		// Without a "slinkuri" extra, the link is read back from the JSON. An empty fizzlinkText
		// makes new JSONObject throw, so slink stays unset and no case sends anything.
		if(slink == null || slink.equals(""))
		try
		{
			JSONObject obj = new JSONObject(fizzlinkText);
			slink = obj.getString("simplelink");
		}
		catch (JSONException ignore)
		{
		}
		switch(identity)
		{
			case 1:
			{
				if(slink != null && slink.compareTo("") != 0)
				{
					Log.d(TAG, "fizzlink:" + slink);
					mBradera.shareFizzlink(id, fizzlinkText,new Callback()
					{
						@Override
						public void onSuccess()
						{
							Intent returnIntent = mActivity.getIntent();
							mActivity.setResult(mActivity.RESULT_OK, returnIntent);
							mActivity.finish();
						}

						@Override
						public void onError()
						{
						}
					});
				}
				break;
			}
			case 33:
			{
				if(slink != null && !slink.isEmpty())
				{
					Log.d(TAG, "fizzlink:" + slink);
					long seq = getIntent().getLongExtra("status_seq", -1);
					// status_seq defaults to -1, so without a positive sequence no comment is
					// sent.
					if(seq > 0)
						mBradera.sendStatusComment(id, fizzlinkText, seq, MessageType.SHARE_SLINK_AT_COMMENT, new Callback()
						{
							@Override
							public void onSuccess()
							{
								Intent returnIntent = mActivity.getIntent();
								mActivity.setResult(mActivity.RESULT_OK, returnIntent);
								mActivity.finish();
							}

							@Override
							public void onError()
							{
							}
						});
				}
				break;
			}
			case 2:
			{
				ArrayList<String> group = new ArrayList<String>();
				group.add(id);
				if(slink != null && !slink.isEmpty())
				{
					Log.d(TAG, "fizzlink:" + slink);
 				
					mBradera.shareFizzlinkToGroup(group, fizzlinkText, new Callback()
					{
						@Override
						public void onSuccess()
						{
							Intent returnIntent = mActivity.getIntent();
							mActivity.setResult(mActivity.RESULT_OK, returnIntent);
							mActivity.finish();
						}

						@Override
						public void onError()
						{
						}
					});
				}
				break;
			}
		}
	}
	
	
	/**
	 * Checks the fragment's type first, so unlike addFriend it is a no-op on other pages.
	 */
	public void updateAdapter(String id, boolean isAdded)
	{
		if(mFragment instanceof ContactReceiveFragment)
		{
			Log.d(TAG,"~~~Added~~~");
			((ContactReceiveFragment) mFragment).UpdateAdapterById(id, isAdded);
		}
	}
	
	public int getPage(){return mIntent.getIntExtra("page", -1);}
	/**
	 * ACTION_SEND with a MIME type gives 58, and ACTION_SEND_MULTIPLE with one gives 60; otherwise
	 * it returns the "identity" extra, or -1. Neither 58 nor 60 has a case in sendFizzlink.
	 */
	public int getIdentity(){
		String action = getIntent().getAction();
		String type = getIntent().getType();
		
		if(Intent.ACTION_SEND.equals(action) && type != null)
		{
			Log.d(TAG,"send others");
			return 58;
		}
		else if(Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
		{
			Log.d(TAG,"send others");
			return 60;
		}
		else
			return mIntent.getIntExtra("identity", -1);
	}
	
	public long getSequence(){return mIntent.getLongExtra("sequence",-1);}
	
	public String getSelectedFriendsId(){return getIntent().getStringExtra("selected_friendid");}
}
