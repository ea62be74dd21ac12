/*
 * Collects a broadcast message and its recipients, then sends it through a Bradera instance and
 * closes the screen. Recipient names and ids start as JSON array strings from BroadcastActivity
 * and are replaced with those returned by the friend picker; names go to the label and
 * mFriendName, and ids stay as a string until send. The bottom bar supplies the text, and a
 * recording path if one was attached, which chooses voice or text sending. Record-audio permission
 * is requested with code 102, and its result comes back through the FragmentEvent registered on
 * the activity.
 */
package com.dornebex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.BroadcastActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.ChatsBottomBarView.onEmojiPanelComponentListener;
import com.dornebex.view.ChatsBottomBarView.onPanelEmojiAnimation;
import com.dornebex.view.ChatsBottomBarView.onVoiceBroadcastAttach;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import com.dornebex.R;

/**
 * Broadcast composer screen. Recipient ids and names arrive from BroadcastActivity or the friend
 * picker as JSON array strings. The message goes out through Bradera as text, or as voice when a
 * recording path is set.
 */
public class BroadcastFragment extends Fragment implements View.OnClickListener, IBradera {
	
	private static final String TAG = "BroadcastFragment";
	
	private LinearLayout mLlSearchFriends = null;
	private TextView mTvSelectedFriends = null;
	Bradera mBradera = null;
	/**
	 * JSON array string of recipient ids, kept unparsed until send and forwarded unchanged to the
	 * friend picker so it can preselect them.
	 */
	String mDataSelectedId = null;
	/**
	 * Set only by the voice-attach callback; while null, send goes out as plain text.
	 */
	String mAudioPath = null;
	String[] mFriendsId = null;
	/**
	 * Filled by fetchFriendList only when the names array is non-empty, so an empty selection
	 * leaves the previous names in place.
	 */
	String[] mFriendName;
	
	public ChatsBottomBarView mBottomBar = null;
	
	/**
	 * Static, so every instance of this fragment posts to the same handler.
	 */
	static Handler mHandler = new Handler();
	
	public static BroadcastFragment newInstance() {
		return new BroadcastFragment();
	}
	
	public boolean isAnyMessage(){
		return false;
	}
	
	/**
	 * Returns true only while the label still shows the search-friends placeholder text, which
	 * fetchFriendList writes when the names array is empty.
	 */
	public boolean isAnyRecipient(){
		String text = mTvSelectedFriends.getText().toString();
		if (text.equals(getResources().getString(R.string.str_search_friends))){
			return true;
		}else{
			return false;
		}		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One Bradera per fragment instance: it is started in onResume, finished in onStop and
		// destroyed in onDestroy.
		mBradera = new Bradera(getActivity(), this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_broadcast, container, false);
		
		if (Utils.hasKitKat()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if (Utils.hasJellyBeanMR1()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		
		mTvSelectedFriends = (TextView) view.findViewById(R.id.tv_addfriend);
		mLlSearchFriends = (LinearLayout) view.findViewById(R.id.ll_search_friend);
		
		// Get names and ids of selected friends
		String resultName = ((BroadcastActivity)getActivity()).getSelectedName();
		mDataSelectedId = ((BroadcastActivity) getActivity()).getSelectedId();
		
		mTvSelectedFriends.setText(fetchFriendList(resultName));
		
        mBottomBar = (ChatsBottomBarView) view.findViewById(R.id.chats_bar_panel);
        // Resets a static field shared by all ChatsBottomBarView users before the icon is
        // refreshed from it.
        ChatsBottomBarView.currentPanelAndKeyboard = 0;
        mBottomBar.changeEmojiIconBasedOnPrev();

        //check if record audio is permitted
        boolean allowRecAudio = MPermsManager.isPermGranted(getActivity(), Manifest.permission.RECORD_AUDIO);
        Log.d(TAG, "@@ The permission: android.permission.RECORD_AUDIO: " + allowRecAudio);
        
        // Passes the current grant state to the bar; if it is false, the voice callback reports
        // access false and the permission is requested.
        mBottomBar.setRecordAudioPermission(allowRecAudio);
        mBottomBar.setBroadcast(true, CatfishService.getUserPIN());

        mBottomBar.setOnVoiceAttachBroadcast(new onVoiceBroadcastAttach() {
			
			@Override
			public void onVoiceBroadcastAttachmentClicked(boolean access, String path,
					MediaPlayer mp) {
				Log.d(TAG, "... onVoiceBroadcastAttachmentClicked:" + access + " " + path);
				if (access) {
					if (path != null) {
						mAudioPath = path;
					}
				}else{
					// Request code 102 must match the check in onRequestPermissionsResult below,
					// or the grant is never applied to the bar.
					MPermsManager.requestPerm(getActivity(), Manifest.permission.RECORD_AUDIO, 102);
				}
			}
        });
        
        mBottomBar.setOnEmojiPanelAnimation(new onPanelEmojiAnimation() {
			
			@Override
			public void onPanelUpFinished(View v) {
			}
			
			@Override
			public void onPanelUp(View v) {
				((BroadcastActivity)getActivity()).dismissKeyboard(v);
			}
			
			@Override
			public void onPanelDownFinished() {
			}
			
			@Override
			public void onPanelDown() {
			}
        });
        
        mBottomBar.setOnEmojiPanelComponentListener(new onEmojiPanelComponentListener() {
			
			@Override
			public void onEditTextFocusChanged(boolean hasFocus) {
			}
			
			@Override
			public void onBtnStickerActive(ImageButton btn, boolean isDf) {
			}
			
			@Override
			public void onBtnSendPressed(String message) {
				BraderaMainApp httApp = (BraderaMainApp) getActivity().getApplication();
		        httApp.TrackEvent(5, 1, 3, null);
		
		        mBottomBar.checkIsAudioPlay();
		        try {
		        	// Ids are parsed here on each send, so the latest picker result is used.
		        	// Example: "[\"a1\",\"b2\"]" selects a1 then b2 in Bradera and gives
		        	// mFriendsId {"a1","b2"}.
		        	JSONArray tempArray = new JSONArray(mDataSelectedId);
		        	mFriendsId = new String[tempArray.length()];
		        	if(tempArray.length()!=0){
		        		for(int i=0; i< tempArray.length(); i++){        			
		        			mBradera.broadcastSelectFriends(tempArray.getString(i), true);
		        			mFriendsId[i] = tempArray.getString(i);
		        		}
		        	}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        
		        Log.d(TAG, "broadcast text : " + message);
		        Log.d(TAG, "broadcast selected friend : " + mFriendsId.length);
		        if(mAudioPath != null){
		        	// Voice path: the same recipients, with HTML tags stripped from the text, are
		        	// sent along with the recorded file.
		        	mBradera.broadcastSendVoiceMessage(mFriendsId, mFriendName, AlbusUtils.removeUnecessaryHtmlTag(message),
		        			mAudioPath, new Callback() {
						
						@Override
						public void onSuccess() {
							Log.d(TAG, "send broadcast voice message success");
						}
						
						@Override
						public void onError() {
							Log.d(TAG, "send broadcast voice message error");
						}
					});
		        }else{
		        	mBradera.broadcastSendMessage(mFriendsId, mFriendName, AlbusUtils.removeUnecessaryHtmlTag(message), new Callback() {
						
						@Override
						public void onSuccess() {
							Log.d(TAG, "send broadcast message success");
						}
						
						@Override
						public void onError() {
							Log.d(TAG, "send broadcast message error");
						}
					});
		        }
		        
		        httApp.TrackEvent(10, 5, 28, CatfishService.getUserPIN());
		        
		        // On KitKat and later the activity finishes with RESULT_OK; earlier versions
		        // navigate up to the parent, where CLEAR_TOP with SINGLE_TOP reuses an existing
		        // parent instance instead of stacking a new one.
		        if (Utils.hasKitKat()) { 
			     	getActivity().setResult(Activity.RESULT_OK);
			   	getActivity().finish();
			   } else { 
			     	Intent upIntent = NavUtils.getParentActivityIntent(getActivity());
			     	upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			     	NavUtils.navigateUpTo(getActivity(), upIntent); 
			   }    
			}
			
			@Override
			public void onBtnKeyboardPressed(View v) {
				((BroadcastActivity)getActivity()).showKeyboard(v);
			}
        });
        
        mBottomBar.setFragmentManager(getChildFragmentManager());
        
		// Set all listener
		mLlSearchFriends.setOnClickListener(this);
		
		((BroadcastActivity)getActivity()).setFragmentEvent(new UIIface.FragmentEvent() {
			
			@Override
			public boolean onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
				Log.d(TAG, "-- onRequestPermissionsResult BROADCAST() : " + 
						requestCode + " " + permissions.length + " " + grantResults.length);
				if (requestCode == 102) {
					boolean response = MPermsManager.verifyWithSpecificPermission(grantResults, 
					permissions, Manifest.permission.RECORD_AUDIO);
					if (response == true) {
						Log.d(TAG, "... Perms : MPermsManager.P_RECORD_AUDIO GRANTED");
						// The bar update is posted to the handler rather than run directly inside
						// the permission callback; it re-enables recording and reopens voice
						// attach.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (mBottomBar != null) {
									mBottomBar.setRecordAudioPermission(true);
									mBottomBar.setAttachVoice();
								}
							}
						});
						return true;
					}else {
						Log.d(TAG, "... Perms : DENY");
					}
				}
				return false;
			}
		});
		
		return view;	
	}
	
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		
		if (clickId == R.id.ll_search_friend) {
			goToAddFriends();
		}
	}
	
	/**
	 * Turns a JSON array of names into a comma-separated label: ["Ann","Bo"] gives "Ann, Bo", and
	 * [] gives the search-friends placeholder. On a JSON parse failure it returns "", and any
	 * names already stored in mFriendName stay unchanged.
	 */
	private String fetchFriendList(String hasilId) {
		String selectedFriends = "";
		try {
			JSONArray tempArray = new JSONArray(hasilId);
			if(tempArray.length()!=0){
				mFriendName = new String[tempArray.length()];
				Log.d(TAG, "sum selected friend = "+tempArray.length());
				for(int i=0; i<tempArray.length(); i++){
					mFriendName[i] = tempArray.getString(i);
					if(i != tempArray.length()-1){
						selectedFriends = selectedFriends + tempArray.getString(i) + ", " ;
					}else{
						selectedFriends = selectedFriends + tempArray.getString(i);
					}
				}
			}else{
				selectedFriends = getResources().getString(R.string.str_search_friends);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return selectedFriends;
	}
	
	private void goToAddFriends() {
		final int catBroadcastPage = AlbusModelObject.PAGE_BROADCAST_SELECT_FRIEND;
		
		// Request code 3 must equal addFriendsResultId in onActivityResult.
		final int addFriendsId = 3;
		Intent intent = new Intent(getActivity(), CustomActionBarPageActivity.class);
		Log.d(TAG, "send data selected friends to selectfriendsfragment: " + mDataSelectedId );
		// Current ids are sent so the picker opens with them already selected.
		intent.putExtra("selected_friendid", mDataSelectedId);
		intent.putExtra("page", catBroadcastPage);
		intent.putExtra("identity", 20);
		startActivityForResult(intent, addFriendsId);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		final int addFriendsResultId = 3;
		
		// Only a successful result for request 3 replaces the ids and label; a cancelled picker
		// keeps the previous selection.
		if (resultCode == Activity.RESULT_OK && requestCode == addFriendsResultId) {
			Log.d(TAG, "onActivityResult after get selected friends");
			String resultName = data.getStringExtra("selected_friend");
			mDataSelectedId = data.getStringExtra("selected_friendid");
			
			Log.d(TAG, "onActivityResult get selected friends : " + mDataSelectedId);
			
			mTvSelectedFriends.setText(fetchFriendList(resultName));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Bradera is started at most once per resume and finished on every stop, then destroyed
		// with the fragment.
		if (!mBradera.isBraderaStarted()){
			mBradera.start();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}
	
	@Override
	public void onBraderaStarted() {
	}
	
	@Override
	public void onBraderaStopped() {
	}
	
	@Override
	public void onRegisterProgress() {
	}
	
	@Override
	public boolean onSignalEvent(Signal signal) {			
		return false;
	}
	
}
