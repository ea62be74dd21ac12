/*
 * Shows the friends of one category under a header that offers rename, delete and send actions.
 * onCreate reads the category name and id from the hosting CategorySettingsActivity and builds the
 * Bradera client and the photo loader. onCreateView creates the empty friend list, and
 * onActivityCreated wires the header and a FriendsAdapter around that same list. getAllData clears
 * the list and asks Bradera for the category's users, and FetchUserCatagoryCb then refills the
 * list, the id array handed to the send screen and the count label. The rename and delete dialogs
 * act through Bradera callbacks that update the name or end the activity.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CategorySettingsActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.adapter.FriendsAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialog.OnActionClickListener;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Header screen for one category: a header with rename, delete and send actions above the list of
 * friends in that category, filled through Bradera.
 */
public class CategorySettingFragment extends ListFragment implements IBradera{
	private static final String TAG = "CategorySettingFragment";
	TextView mTvSum = null;
	TextView mTvName = null;
	Bradera mBradera = null;
	FriendsAdapter mAdapter = null;
	/**
	 * Ids of the friends now in the category, rebuilt on each fetch and passed as a JSON string to
	 * the send screen as the already-selected set.
	 */
	JSONArray mFriendInCategory = new JSONArray();
	/**
	 * Shared with the adapter; fetches clear and refill this same list rather than replacing it,
	 * so the adapter keeps seeing the current data.
	 */
	List mFriends = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	/**
	 * Set in onCreate and updated after a successful rename; passed into both dialogs and the send
	 * screen.
	 */
	String mName = null;
	int mId = 0;
	
	public static CategorySettingFragment newInstance(){
		return new CategorySettingFragment();
	}
	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated without a parent, then added below as a non-selectable header, so friend rows
        // start under it.
        View header = getActivity().getLayoutInflater().inflate(R.layout.category_settings_header, null, false);
        // KitKat and later follow the locale's direction, JellyBean MR1 up to KitKat is forced
        // left-to-right, and older releases are left unchanged.
        if (Utils.hasKitKat()) {
			header.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			header.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
        mTvSum = (TextView)header.findViewById(R.id.tv_friend_count);
        LinearLayout renameCategoryLayout = (LinearLayout)header.findViewById(R.id.ll_rename);
        LinearLayout deleteCategoryLayout = (LinearLayout)header.findViewById(R.id.ll_delete);
        LinearLayout sendCategoryLayout = (LinearLayout)header.findViewById(R.id.ll_category_send);
        mTvName = (TextView)header.findViewById(R.id.category_item_name);
        mTvName.setText(((CategorySettingsActivity)getActivity()).getName());
        renameCategoryLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The args carry the current name and id; renameCategory reads the id back in
				// onCreateDialog.
				Bundle args = new Bundle();
        		args.putInt("dialog", 46);
        		args.putString("name", mName);
        		args.putInt("id", mId);
        		AlbusDialog.showDialog(46,new renameCategory(), getActivity(), args, getActivity().getSupportFragmentManager());	
			}
		});
        
        deleteCategoryLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
        		args.putInt("dialog", 49);
        		args.putString("name", mName);
        		args.putInt("id", mId);
        		AlbusDialog.showDialog(49,new deleteCategory(), getActivity(), args, getActivity().getSupportFragmentManager());	
			}
		});
        
        sendCategoryLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "friend already in category is : " + mFriendInCategory.toString());
            	// Name, id and selected ids are read at click time, so they reflect the last
            	// completed fetch and any rename.
            	Intent i = new Intent(getActivity(), SendsToActivity.class);
            	i.putExtra("page", AlbusModelObject.PAGE_SELECT_FRIEND_TO_CATEGORY);
            	i.putExtra("identity", 54);
            	i.putExtra("selected_friendid", mFriendInCategory.toString());
            	i.putExtra("category_id", mId);
				i.putExtra("name", mName);
        		startActivity(i);
			}
		});
        // The header is added before setListAdapter, because older ListView releases reject
        // addHeaderView once an adapter is set.
        getListView().addHeaderView ( header, null, false );
        // mFriends already exists here because onCreateView runs before onActivityCreated.
        mAdapter = new FriendsAdapter(getActivity(), mFriends, AlbusModelObject.PAGE_CATEGORY_SETTING);
        mAdapter.setUserPhotoLoader(mUserPhotoLoader);
        setListAdapter(mAdapter);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate CategorySettingFragment");
		// This fragment is the listener, so onBraderaStarted can trigger the first fetch.
		mBradera  = new Bradera(getActivity(), this);
    	// The memory cache gets one eighth of what Utils.getMaxMemory reports (64 gives 8), and
    	// disk caching is off, so photos are cached in memory only.
    	ImageCacheParams cacheParams = new ImageCacheParams("");
    	cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
    	cacheParams.diskCacheEnabled = false;    
    	mUserPhotoLoader = new UserPhotoLoader(getActivity(), cacheParams);
    	mName = ((CategorySettingsActivity)getActivity()).getName();
    	mId = ((CategorySettingsActivity)getActivity()).getId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_setting, container, false);
		if (Utils.hasKitKat()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
        // Recreated whenever the view is built; onActivityCreated then binds a new adapter to this
        // list.
        mFriends = new ArrayList<User>();
        return view;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the client created in onCreate; onStop only finishes it so onResume can start
		// it again.
		mBradera.destroy();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // If Bradera is already running, fetch now. Otherwise the fetch waits for onBraderaStarted,
        // so each path loads once.
        mBradera.start();
        if (mBradera.isBraderaStarted())
            getAllData();
        if (mUserPhotoLoader != null) {
            mUserPhotoLoader.start();
        }
    }
	 
	@Override
    public void onStop() {
        super.onStop();
        // Paired with start in onResume; the photo loader likewise stops here and restarts on the
        // next resume.
        mBradera.finish();
        if (mUserPhotoLoader != null) {
        	mUserPhotoLoader.stop();
        }
    }
		
	@Override
	public void onBraderaStarted() {
		getAllData();
	}

	@Override
	public void onBraderaStopped() {
		
	}

	@Override
	public void onRegisterProgress() {
		
	}

	@Override
	public boolean onSignalEvent(Signal poke) {
		return false;
	}
	
    /**
     * Only the rows are emptied; the count label and the id array keep their last values.
     */
    public void clearAllData() {
        mFriends.clear();
        // Notify list view adapter
        mAdapter.notifyDataSetChanged();
    }
    
    public void enterSearchMode() {
        clearAllData();
    }
    
    /**
     * Clearing and then fetching brings the list back to the full category contents.
     */
    public void leaveSearchMode() {
        clearAllData();
        getAllData();
    }
    
    /**
     * The list empties at once, and rows reappear only when FetchUserCatagoryCb.onData appends the
     * result. The id comes from the activity on each call, not from mId.
     */
    public void getAllData() {
    	mFriends.clear();
    	Log.d(TAG, "category id = " + ((CategorySettingsActivity)getActivity()).getId());
    	mBradera.FetchUserOnCategory(((CategorySettingsActivity)getActivity()).getId(), new FetchUserCatagoryCb(this));
    }
    
	/**
	 * While Bradera is not started the fetch is skipped; onBraderaStarted loads the data once it
	 * is.
	 */
	public void updateData() {
		if(mBradera.isBraderaStarted())
            getAllData();
	}
	/**
	 * Holds the fragment weakly, so a pending fetch does not keep it reachable; a result that
	 * arrives after the fragment is collected is logged and dropped.
	 */
	public static class FetchUserCatagoryCb implements
	Callback.FetchUserCategoryCallback {
private WeakReference mThisFragmentRef;
public FetchUserCatagoryCb(ListFragment frag) {
mThisFragmentRef = new WeakReference(frag);
}
@Override
public void onData(List users) {
// The constructor takes any ListFragment but this cast needs a CategorySettingFragment.
CategorySettingFragment thisFragment = (CategorySettingFragment) mThisFragmentRef
 .get();
if (thisFragment == null) {
 Log.d(TAG, "FetchUserCatagoryCb weak Ref is null");
 return;
}
Log.d(TAG, "sum category friend = " + users.size());
// The id array is replaced, so it matches exactly this result, while the list is appended to and
// relies on getAllData having cleared it.
thisFragment.mFriendInCategory= new JSONArray();
for(int i=0;i<users.size();i++) {
String uid = ((User)users.get(i)).getId().toString();
thisFragment.mFriendInCategory.put(uid);
}
thisFragment.mFriends.addAll(users);
thisFragment.mAdapter.notifyDataSetChanged();

// A positive size is shown as the number, so three users show "3"; an empty result shows the
// zero-friends string instead.
if(users.size()>0)
thisFragment.mTvSum.setText(""+users.size());
else
thisFragment.mTvSum.setText(thisFragment.getActivity().getString(R.string.category_firends_sum_zero));

}

@Override
public void onSuccess() {

}

@Override
public void onError() {

}
}
	
	
	/**
	 * Wires the rename dialog: on yes, the edit field's text is sent to Bradera with the id taken
	 * from the args.
	 */
	class renameCategory implements AlbusDialogInterface{

		@Override
		public void onCreateDialog(int iDialog,
				final DialogFragment fragment, View view, Bundle args,
				Context context) {
			final CategorySettingFragment categoryFragment = CategorySettingFragment.this;
			final EditText edt = (EditText)view.findViewById(R.id.edt_rename_category);
			final int id = args.getInt("id");
			AlbusDialog.setOnActionClickListener(iDialog, new OnActionClickListener() {

				@Override					
				public void onActionYesListener() {
					categoryFragment.mBradera.renameCategory(edt.getText().toString(), String.valueOf(id),
            				new Callback() {
        		   		public void onSuccess() {
        		   			// On success the new name goes to the activity, this fragment's mName
        		   			// and the header title, so later dialogs and the send screen use it.
        		   			AlbusUtils.setToastView(categoryFragment.getActivity(), categoryFragment.getString(R.string.rename_success));
        		   			((CategorySettingsActivity)categoryFragment.getActivity()).setName(edt.getText().toString());
        		   			categoryFragment.mName = edt.getText().toString();
        		   			mTvName.setText(edt.getText().toString());
        		   			// The dialog closes only on success; after an error it stays open and
        		   			// a failure toast is shown.
        		   			fragment.dismiss();
        		   		}

        		   		public void onError() {
        		   			AlbusUtils.setToastView(categoryFragment.getActivity(), categoryFragment.getString(R.string.rename_fail));
        		   		}
        		   		});
				}

				@Override
				public void onActionNoListener() {
					fragment.dismiss();
				}
			});
		}

		@Override
		public void onShowDialog(int iDialog,
				DialogFragment dialogFragment, View view, Bundle args) {
			
		}

		@Override
		public void onCancelDialog(int iDialog, DialogInterface dialog,
				Context context) {
			
		}

		@Override
		public void onDismissDialog(int iDialog,
				DialogFragment dialogFragment, View view, Bundle args) {
			
		}
		
	}
	
	/**
	 * Wires the delete dialog; unlike rename, yes dismisses the dialog before the request, so a
	 * failure only shows a toast.
	 */
	class deleteCategory implements AlbusDialogInterface{

		@Override
		public void onCreateDialog(int iDialog,
				final DialogFragment fragment, View view, Bundle args,
				Context context) {
			final CategorySettingFragment categoryFragment = CategorySettingFragment.this;
			final int id = args.getInt("id");
			AlbusDialog.setOnActionClickListener(iDialog, new OnActionClickListener() {

				@Override					
				public void onActionYesListener() {
					fragment.dismiss();
					categoryFragment.mBradera.dropCategory(id,
            				new Callback() {
        		   		public void onSuccess() {
        		   			AlbusUtils.setToastView(categoryFragment.getActivity(), categoryFragment.getString(R.string.delete_category_success));
        		   			((CategorySettingsActivity)categoryFragment.getActivity()).endactivitybefore();
        		   		}

        		   		public void onError() {
        		   			AlbusUtils.setToastView(categoryFragment.getActivity(), categoryFragment.getString(R.string.delete_category_fail));
        		   		}
        		   		});
				}

				@Override
				public void onActionNoListener() {
					fragment.dismiss();
				}
			});
		}

		@Override
		public void onShowDialog(int iDialog,
				DialogFragment dialogFragment, View view, Bundle args) {
			
		}

		@Override
		public void onCancelDialog(int iDialog, DialogInterface dialog,
				Context context) {
			
		}

		@Override
		public void onDismissDialog(int iDialog,
				DialogFragment dialogFragment, View view, Bundle args) {
			
		}
		
	}
}
