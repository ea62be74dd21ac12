/*
 * Edits a single name: the user's own display name, a friend's alias or a group title, picked by
 * mPage from the creation bundle. newInstance fills the fields, onCreate builds the Bradera client
 * and onResume starts it. onBraderaStarted then fetches the current name through one of three
 * static callbacks, and that callback fills the edit box and mPrevName. A text watcher enables
 * Save only for new, non-empty text. Save sends the matching update call, and on success the host
 * activity finishes with RESULT_OK.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomActionbarView.OnActionbarButtonClicked;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;
import com.dornebex.imagespan.SmiledText;
import com.bradera.base.Callback.FetchFriendCallback;
import java.lang.ref.WeakReference;
import com.bradera.base.Callback.FetchGroupCallback;
import com.bradera.base.Callback.UserFetchProfileCallback;

/**
 * Implements IBradera so that the Bradera instance built in onCreate can report back to this
 * fragment, including onBraderaStarted.
 */
public class SetProfileNameFragment extends Fragment implements IBradera {
	private static final String TAG = "SetProfileNameFragment";
	public  ChatsBottomBarView  mBottomBar = null;
	private CustomActionbarView mActionbar = null;
	
	EditText 	mEtAlias = null;
	TextView 	mTvCount = null;
	Bradera              mBradera = null;
	CatfishPreferences  mPref   = null;
	Group 	   	  	    mGroup  = null;
	String	   	  	    mName   = "";
	/**
	 * Holds the name loaded from the server; while the trimmed edit text equals it, Save stays
	 * inactive.
	 */
	String		   	  	mPrevName = "";
	String 	  	   	  	mId 	= "";
	User 	   	  	    mUser 	= null;
	/**
	 * Selects the edit mode; it is set only by newInstance and stays 0 when the fragment is built
	 * through the plain constructor.
	 */
	int        	  		mPage 	= 0;

	/**
	 * Reads the keys "name", "identity" and "id", so args must be non-null; mName is overwritten
	 * with the edit text when Save is pressed.
	 */
	public static SetProfileNameFragment newInstance(Bundle args) {
		SetProfileNameFragment f = new SetProfileNameFragment();
		
		f.mName = args.getString("name");
		f.mPage = args.getInt("identity");
		f.mId   = args.getString("id");
		Log.d(TAG, f.mId + ", name : " +  f.mName);
		return f;
	}
	
	public void SaveActivated() {
		mActionbar.setOnActionBtnActivated();
	}
	
	public void SaveDeactivated() {
		mActionbar.setOnActionBtnDeactivated();
	}
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG , "mPage="+ mPage);
		View view = inflater.inflate(R.layout.layout_set_displayname, container, false);
        // KitKat and later follow the locale's layout direction, while JellyBean MR1 devices are
        // forced to left-to-right.
        if(Utils.hasKitKat()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if(Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
		mActionbar= (CustomActionbarView)view.findViewById(R.id.actionbar_set_name_content);
		((TextView)view.findViewById(R.id.tv_titile)).setText(getString(R.string.title_set_name_profile));
		mEtAlias  = (EditText)view.findViewById(R.id.edittext_name);
		mTvCount  = (TextView)view.findViewById(R.id.tv_name_count);
		mTvCount.setText("0/24");
		// The length filter and the counter label share the limit of 24, so the label can reach at
		// most 24/24.
		mEtAlias.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
		mPref = CatfishService.getCatfishPreferences();
		
		mActionbar.setButtonSave();
		// Save starts inactive and becomes active only after the text watcher sees a changed,
		// non-empty name.
		SaveDeactivated();
		mActionbar.setOnActionbarButtonClickListener(new OnActionbarButtonClicked() {
			@Override
			public void onBtnCloseClicked() {
				// Each of the three back methods sets RESULT_OK and finishes the host activity.
				if( mPage == AlbusModelObject.PAGE_EDIT_NAME )
					backToProfile();
				else if (mPage == AlbusModelObject.PAGE_SET_GROUP_NAME)
					backToGroupProfile();
				else
					backToFriendProfile();
			}
			@Override
			public void onBtnActionActiveClicked() {
				// Takes the raw edit text, not the trimmed, tag-stripped form that the watcher
				// uses to decide the button state.
				mName = mEtAlias.getText().toString();
				if( mPage == AlbusModelObject.PAGE_EDIT_NAME ) {
					mBradera.userProfileNameUpdate(mUser, mName, new Callback() {
						@Override
						public void onError() {
						}
						@Override
						public void onSuccess() {
							AlbusUtils.setToastView(getActivity(), getString(R.string.displayname_saved));
							// For the user's own name, the new value is also written to
							// preferences under "name", but only after the server confirms.
							mPref.edit().putString("name", mName).commit();
							backToProfile();
						}
					});
				} else if ( mPage == AlbusModelObject.PAGE_SET_ALIAS ) {
					mBradera.updateFriendAlias(mId, mName, new Callback() {
						@Override
						public void onError() {
						}
						@Override
						public void onSuccess() {
							backToFriendProfile();
						}
					});
				} else {
					// A group title update also sends the current user's name, read from the JSON
					// "profile" preference; if that entry is absent or unparsable, an empty string
					// is sent.
					CatfishPreferences pref = CatfishService.getCatfishPreferences();
					JSONObject pro;
					String user_name = "";
					try {
						pro = new JSONObject(pref.getString("profile", ""));
						user_name = pro.getString("name"); 
					} catch (JSONException e) {}
					mBradera.updatePoolTitle(mName, user_name, mId, new Callback() {
						@Override
						public void onError() {
						}
						@Override
						public void onSuccess() {
							backToGroupProfile();
						}
					});
				}
			}
		});

		
		mEtAlias.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Reads the whole field length instead of the callback arguments, so pasted text
				// is counted the same way as typed text.
				final int num = mEtAlias.getText().length();
				mTvCount.setText(num + "/24");
				// At the 24-character limit with focus, only a warning toast is shown, and the
				// Save state stays as the previous change left it.
				if(mEtAlias.isFocused() && num >= 24 ){
					String des = "";
					if(mPage == AlbusModelObject.PAGE_SET_GROUP_NAME)
						des = getString(R.string.err_maximum_input_chars_4_groupname).replace("[count]", "24");
					else
						des = getString(R.string.err_maximum_input_chars).replace("[count]", "24");
					AlbusUtils.setToastView(getActivity(), des);
				} else {
					// Strips HTML tags and trims before comparing, so whitespace-only input keeps
					// Save off; for example, with mPrevName "Ann", typing "Ann " trims to "Ann"
					// and stays deactivated.
					String msg = AlbusUtils.removeUnecessaryHtmlTag(mEtAlias.getText().toString()).trim();

					if(msg.equals("") || msg.equals(mPrevName)) {
						SaveDeactivated();
					} else {
						SaveActivated();
					}						
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; state is
	 * supplied only through newInstance.
	 */
	public SetProfileNameFragment () {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onResume calls start on it.
		mBradera = new Bradera(getActivity(), this);
	}
    
	final void backToProfile() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	final void backToGroupProfile() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	final void backToFriendProfile() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	@Override
	public void onBraderaStarted() {
		// 22: own profile name, 17: friend alias, 18: group title
		if( mPage == AlbusModelObject.PAGE_EDIT_NAME ) {	
			// Each fetch callback reaches the fragment through a weak reference, so a slow reply
			// cannot keep a closed fragment alive.
			mBradera.userFetchProfile(new SetProfileNameFragment.FetchNameOnProfileCb(this));
		} else if( mPage == AlbusModelObject.PAGE_SET_ALIAS ) {
			mBradera.chatFetchFriend(mId, new SetProfileNameFragment.FetchFriendProfileCb(this, this));
		} else if(mPage == AlbusModelObject.PAGE_SET_GROUP_NAME) {
			mBradera.fetchGroup(mId, new SetProfileNameFragment.FetchGroupProfileCb(this, this));
		}
	}

	@Override
	public boolean onSignalEvent(Signal sig) {
		// Signals are not handled here, so false is returned for every one.
		return false;
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
	}


	@Override
	public void onStop() {
		super.onStop();
		// Bradera runs from onResume to onStop, and onDestroy releases it.
		mBradera.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		mBradera.start();
	}

	

/**
 * Receives the friend's profile for alias mode; onData returns early if the fragment has already
 * been collected.
 */
static class FetchFriendProfileCb implements FetchFriendCallback {
    private WeakReference mThisFragmentRef;
    final SetProfileNameFragment fragment;

    public FetchFriendProfileCb(SetProfileNameFragment outer, Fragment p) {
        super();
        this.fragment = outer;
        this.mThisFragmentRef = new WeakReference<Fragment>(p);
    }

    @Override public void onData(User user, String error) {
        SetProfileNameFragment f = (SetProfileNameFragment) this.mThisFragmentRef.get();
        if(f == null) {
            return;
        }

        f.mUser = user;
        // The friend's current name becomes the comparison baseline for the Save button.
        f.mPrevName = f.mUser.getName();
        // The name passes through SmiledText for display, and the cursor is then moved to the end
        // of the text.
        f.mEtAlias.setText(SmiledText.getSmiledText(f.getActivity(), f.mPrevName, f.mEtAlias));
        f.mEtAlias.setSelection(f.mEtAlias.getText().length());
    }

    @Override public void onError() {
        Log.e("SetProfileNameFragment", "Fail Go to user profile");
    }

    @Override public void onSuccess() {
    }
}

static class FetchGroupProfileCb implements FetchGroupCallback {
    /**
     * The weak reference is what onData reads; the fragment is looked up again on each reply.
     */
    private WeakReference mThisFragRef;
    final SetProfileNameFragment fragment;

    public FetchGroupProfileCb(SetProfileNameFragment outer, SetProfileNameFragment fragmentIn) {
        super();
        this.fragment = outer;
        this.mThisFragRef = new WeakReference<SetProfileNameFragment>(fragmentIn);
    }

    @Override public void onData(Group group, String error) {
        SetProfileNameFragment ff = (SetProfileNameFragment) this.mThisFragRef.get();
        if(ff == null) {
            return;
        }

        // A null group only logs a message, leaving the edit box and mPrevName unchanged.
        if(group != null) {
            ff.mGroup = group;
            ff.mPrevName = ff.mGroup.getName();
            ff.mEtAlias.setText(SmiledText.getSmiledText(ff.getActivity(), ff.mPrevName, ff.mEtAlias));
            ff.mEtAlias.setSelection(ff.mEtAlias.getText().length());
            Log.d("SetProfileNameFragment", "Success get:" + ff.mGroup.getName() + " " + ff.mGroup.getNotes());
        }
        else {
            Log.d("SetProfileNameFragment", "Fail get group data");
        }
    }

    @Override public void onError() {
    }

    @Override public void onSuccess() {
    }
}

/**
 * Receives the user's own profile; unlike the friend and group callbacks, it sets the name as
 * plain text without SmiledText.
 */
public static class FetchNameOnProfileCb implements UserFetchProfileCallback {
    private WeakReference mThisFragmentRef;

    public FetchNameOnProfileCb(Fragment thisFragment) {
        super();
        this.mThisFragmentRef = new WeakReference<Fragment>(thisFragment);
    }

    @Override public void onData(User user) {
        SetProfileNameFragment f = (SetProfileNameFragment) this.mThisFragmentRef.get();
        if(f == null) {
            return;
        }

        f.mUser = user;
        f.mPrevName = f.mUser.getName();
        // Setting the text fires the watcher, which compares the new text with the just-assigned
        // mPrevName and so keeps Save inactive.
        f.mEtAlias.setText(f.mPrevName);
        f.mEtAlias.setSelection(f.mEtAlias.getText().length());
    }

    @Override public void onError() {
    }

    @Override public void onSuccess() {
    }
}}
