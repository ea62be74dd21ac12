/*
 * Shows the user's chat groups in a filterable, multi-select list and sends the content handed to
 * the screen (shared text, one or several media URIs, a file path or link from the host intent) to
 * the chosen groups. newInstance copies the launch bundle into fields, onCreate reads page and
 * identity from the host SendsToActivity, onCreateView wires the action bar, search box and link
 * preview, and onActivityCreated binds SelectGroupsAdapter to mGroups. Starting mBradera in
 * onResume leads to onBraderaStarted, which asks for groups; FetchGroupsCb.onData fills mGroups
 * and its full copy mGroupsSearchHelper. The adapter reports picks through SelectGroupAdapterEvent
 * into mSelectedGroup, and the send button's switch on mIdentity runs one send helper, most of
 * which then finish the activity.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.adapter.SelectGroupsAdapter;
import com.dornebex.gallery.FullScreenPictureActivity;
import com.dornebex.gallery.GalleryPlayVideoActivity;
import com.dornebex.gallery.PathUtils;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.ImageCache;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.model.GalleryItem;
import com.bradera.model.Group;
import com.bradera.model.GroupList;
import com.bradera.model.LinkPreview;
import com.bradera.model.Message;
import com.bradera.model.PictureSend;
import com.bradera.pool.PoolDataUploadExecutor.PoolDataType;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IBradera so that mBradera, built in onCreate with this fragment as its listener, can
 * call back into it; of those callbacks, only onBraderaStarted does any work.
 */
public class SelectGroupsFragment extends ListFragment implements IBradera {
	final static String TAG = SelectGroupsFragment.class.getSimpleName();
	private CustomActionbarView mActionbar = null;
    /**
     * Its text drives limitListView through the TextWatcher set up in onCreateView.
     */
    EditText mEtSearch = null;
    private ImageButton mIbClear = null;
    private RelativeLayout mRlDfView = null;
    TextView mTvSumFriend;
    private TextView mTvTitle;
    
    private Button mBtChangeList = null;
    private RelativeLayout mRlChangeList = null;
    private View mVillusionBottomBar = null;
    
    private ImageButton mIbSelectAll = null;
    
    private Bradera mBradera = null;
	SelectGroupsAdapter mAdapter = null;
	
	/**
	 * The list object passed to the SelectGroupsAdapter constructor; the code filters it by
	 * clearing and refilling it, never by reassigning it, and then calls notifyDataSetChanged.
	 */
	List mGroups = null;
	/**
	 * Holds the full result of the last non-empty fetch, so that a filter which must widen again
	 * can start from every group instead of the already narrowed mGroups.
	 */
	List mGroupsSearchHelper = null;

	/**
	 * Replaced as a whole by activateBtnFunction with the adapter's current picks; several send
	 * paths read get(0), so they need at least one entry.
	 */
	List mSelectedGroup = null;
	
	private GroupPhotoLoader mGroupPhotoLoader = null;
	/**
	 * Toggle state read by the select-all action-bar button: true means the next press clears
	 * every pick.
	 */
	boolean mIsSelected = false;
	private int mPage = -1;
	/**
	 * Copied from the host activity in onCreate; picks the send branch in the action-bar switch
	 * and which extra views onCreateView shows.
	 */
	int mIdentity = -1;

    Uri mUri = null;
    ArrayList mListUri = null;
    String mType = null;
    String mSharedText = null;
    String mAction = null;
    private int mCountHelper = 0;
    private SelectGroupAdapterEvent mAdapterEvent = null;
    
    LinkPreviewLayout mLinkPreview = null;
    
    /**
     * Static, so it is shared by every instance of this fragment; used only to hide the link
     * preview again after a delay.
     */
    static Handler mHandler = new Handler();
    
    private ThumbnailLoader mThumbnailLoader = null;
	
	/**
	 * The Bundle's typed getters return null when the stored value has another type, so for one
	 * "data" entry at most one of mUri (single Parcelable) and mListUri (ArrayList) ends up
	 * non-null.
	 */
	public static SelectGroupsFragment newInstance(Bundle bundle) {
		SelectGroupsFragment selectGroupsFragment = new SelectGroupsFragment();

		selectGroupsFragment.mUri = bundle.getParcelable("data");
        selectGroupsFragment.mListUri = bundle.getParcelableArrayList("data");
        
        selectGroupsFragment.mType = bundle.getString("type");
        selectGroupsFragment.mSharedText = bundle.getString("text");
        selectGroupsFragment.mAction = bundle.getString("action");
        return selectGroupsFragment;
	}
	
	@Override
	public void onBraderaStarted() {
		// Link preview work happens only for shared text; mLinkPreview is dereferenced here, so
		// the view from onCreateView must already exist.
		if(mSharedText != null) {
			final String mSharedTextRemoved = AlbusUtils.removeUnecessaryHtmlTag(mSharedText);
            final String capturedURL = LinkViewUtils.getFirstLinkCapture(mSharedTextRemoved);

            Log.d(TAG, "~~~ captured URL ~~~ " + capturedURL + " | " + mLinkPreview.getLink());

            // Cancels any preview fetch still pending, so only the most recent link is ever
            // fetched.
            mLinkPreview.getHandler().removeCallbacks(mLinkPreviewRunnable);

            // A new preview is scheduled only when a link was found, it differs from the one
            // already shown, and the layout is flagged for showing; the old preview is hidden
            // first.
            if(!capturedURL.isEmpty() && !mLinkPreview.getLink().equals(capturedURL) && mLinkPreview.toShowing()) {
                mLinkPreview.setLink(capturedURL);
                mLinkPreview.showPreview(false);

                // Without a network the fetch is never posted, so the preview stays hidden.
                if(AlbusUtils.isNetworkAvailable(getActivity()))
                    mLinkPreview.getHandler().postDelayed(mLinkPreviewRunnable, AlbusModelObject.LINK_PREVIEW_DELAY_DURATION);
            } else if(!mLinkPreview.getLink().equals(capturedURL)) {
                // No usable link, or showing is off, but the text changed from the shown link:
                // hide the stale preview.
                mLinkPreview.showPreview(false);
            }
		}
		
		// Groups are fetched on every start; the result arrives later in FetchGroupsCb.onData.
		getAllData();
	}

	@Override
	public void onBraderaStopped() {}
	
	@Override public void onRegisterProgress() {}
	
	@Override
	public boolean onSignalEvent(Signal input) {return false;}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this);

		// The casts require the host to be a SendsToActivity; any other host throws
		// ClassCastException here.
		mPage = ((SendsToActivity)getActivity()).getPage();
		mIdentity = ((SendsToActivity)getActivity()).getIdentity();
		
		mGroupPhotoLoader = new GroupPhotoLoader(getActivity());
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
		// The memory cache gets one eighth of whatever Utils.getMaxMemory reports, and nothing is
		// kept on disk; both loaders ask findOrCreateCache with these same parameters.
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.diskCacheEnabled = false;
		mGroupPhotoLoader.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
		
		mThumbnailLoader = new ThumbnailLoader(getActivity());
		mThumbnailLoader.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View viewUI = inflater.inflate(R.layout.frag_newselectgroup, container, false);
		// setLayoutDirection exists only from API 17 (Jelly Bean MR1): KitKat and later follow the
		// locale, API 17–18 is forced left-to-right, and older devices skip the call.
		if(Utils.hasKitKat()) {
			viewUI.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if(Utils.hasJellyBeanMR1()) {
			viewUI.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		
		mIbClear = (ImageButton)viewUI.findViewById(R.id.ibClear);
		mEtSearch = (EditText)viewUI.findViewById(R.id.txtSearch);
		mRlDfView = (RelativeLayout) viewUI.findViewById(R.id.rlDfView);
		mRlChangeList = (RelativeLayout) viewUI.findViewById(R.id.rlChangeList);
		mVillusionBottomBar = viewUI.findViewById(R.id.viewIndicator);
		
		mBtChangeList = (Button) viewUI.findViewById(R.id.btChangeList);
		mBtChangeList.setEnabled(true);
		mBtChangeList.setTextColor(getResources().getInteger(R.color.main_font_blue_color));
		mBtChangeList.setBackgroundColor(getResources().getInteger(R.color.main_background_color));
		// Hands over to the friend list with the same shared payload, so the user can switch lists
		// without losing what is being sent.
		mBtChangeList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
				args.putInt("identity", mIdentity);
				// These extras are re-read from the activity's intent, not the fragment bundle,
				// and passed on unchanged.
				Intent intent = getActivity().getIntent();
				final String outputHome = intent.getStringExtra(Intent.EXTRA_TEXT);
				final boolean slink = intent.getBooleanExtra("slink", false);
				final String slinkuri = intent.getStringExtra("slinkuri");
				// A non-null mAction overrides the page chosen above; compareTo == 0 is plain
				// string equality, so ACTION_SEND carries the single URI and text and
				// ACTION_SEND_MULTIPLE the URI list.
				if (mAction != null) {
					args.putInt("page", AlbusModelObject.PAGE_SELECT_FRIEND_FOR_SHARE_VIA);
					if (mAction.compareTo(Intent.ACTION_SEND) == 0) {
				        args.putParcelable("data", mUri);
				        args.putString("text", mSharedText);
					} else if (mAction.compareTo(Intent.ACTION_SEND_MULTIPLE) == 0) {
						args.putParcelableArrayList("data", mListUri);
					}
					args.putString("action", mAction);
				}
				args.putString("type", mType);
				args.putString(Intent.EXTRA_TEXT, outputHome);
				args.putBoolean("slink", slink);
				args.putString("slinkuri", slinkuri);
				((SendsToActivity)getActivity()).replaceToFriendFragment(args);
			}
		});
		
		mActionbar = (CustomActionbarView) viewUI.findViewById(R.id.actionbar);
		mActionbar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {			
			@Override
			public void onBtnActionActiveClicked() {
				Log.d(TAG, "msgText:" + mSharedText);
				// Each identity value routes to its own send helper; any value not listed falls to
				// shareMsgToGroup.
				switch(mIdentity) {
				case 60:
					Log.d(TAG, "PAGE_SHARE_VIA_MULTIPLE");										
					// Images go to the full-screen viewer; other types are sent to the main screen
					// when several groups are picked, or straight into the room when exactly one
					// is.
					if (mType.startsWith("image/")) {
						sendToViewer(60);						
					} else {
						// For example, three picked groups lead to sendToHome and one leads to
						// sendToRoom.
						if (mSelectedGroup.size() > 1) { 
	                		sendToHome();
						} else {
							sendToRoom();
						}
					}					
					break;
				case 73:
					shareChannelMessageToGroups();
					break;
				case 67:
					Log.d(TAG, "PAGE_SHARE_VIDEO_VIA");					
		        	ArrayList<PictureSend> path = new ArrayList<PictureSend>();   	
		        	
		        	if(mUri != null) { 	        		
		        		
		        		// The content URI is resolved to a file-path Uri; when that fails the list
		        		// stays empty but sendToAlbusMainActivity is still called with it.
		        		Uri uri = getRealPathFromContentUri(getActivity(), mUri);
		        		if(uri != null) {
		        			String pathUri = uri.getPath();
		        			pathUri.substring(pathUri.lastIndexOf('/') + 1);
		        			path.add(new PictureSend(uri.toString(), "")); 
		        		}
		        		
    		        	sendToAlbusMainActivity(path);     
		        	} else {
		        		shareMsgToGroup();
		        	}	        	
		        	break;
				case 44:
					shareQRToPools();	        	
		        	break;
					
				case 51:
					shareFizzlinkToGroup();
					break;
				
				case 58:
					Log.d(TAG, "PAGE_SHARE_VIA");
		      		// Both video and image go to the viewer here, unlike identity 60 where only
		      		// images do.
		      		if (mType.startsWith("video/") || mType.startsWith("image/")) {
		      			sendToViewer(58);						
					} else {
						if(mSelectedGroup.size() > 1) { 
	                        sendToHome();
	               		} else {
							sendToRoom();
						}
					}
					break;
				default:
					shareMsgToGroup();
					break;
				}
			}
			@Override
			public void onBtnCloseClicked() {
				getActivity().finish();
			}
		});
		
		// take sub button from actionbar.
		mActionbar.setOnActionbarMenuButtonClickListener(new CustomActionbarView.OnActionbarMenuButtonClicked() {
			
			@Override
			public void onBtnSelectAllClicked() {
				// Flips between selecting and clearing every row in the adapter, keeping
				// mIsSelected in step.
				if(mIsSelected) {
					mAdapter.removeAllSelected();
					mIsSelected = false;
				} else {
					mAdapter.setAllSelected();
					mIsSelected = true;
				}
			}
			
			@Override
			public void onBtnCategoryClicked() {}
		});		
		mIbSelectAll = (ImageButton) mActionbar.findViewById(R.id.btnSelectAll);
		
		// The send button is shown for the select-group page regardless of identity; the identity
		// checks below may set it again.
		if(mPage == AlbusModelObject.PAGE_SELECT_GROUP) {
            mActionbar.setButtonSend();
        }
		
		Log.d(TAG, "identity: " + mIdentity);
		// These identities also keep the soft keyboard hidden and show the change-list bar and its
		// indicator.
		if (mIdentity == 58 ||
			mIdentity == 67 ||
			mIdentity == 44) {
			
			mActionbar.setButtonSend();
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			mRlChangeList.setVisibility(View.VISIBLE);
			mVillusionBottomBar.setVisibility(View.VISIBLE);
		}
		
		if (mIdentity == 60 || mIdentity == 66) {
			mActionbar.setButtonSend();
			mRlChangeList.setVisibility(View.VISIBLE);
			mVillusionBottomBar.setVisibility(View.VISIBLE);
		}

		if (mIdentity == 51 || mIdentity == 73) {
			mActionbar.setButtonSend();
			
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			mRlChangeList.setVisibility(View.VISIBLE);
			mVillusionBottomBar.setVisibility(View.VISIBLE);
		}
		
		Log.d(TAG, "Please DISABLE select All button, It's HURTS");
		// Turned off for every identity, though the select-all listener above stays registered.
		mActionbar.setSelectAllButton(false);
		
		
		mEtSearch.requestFocus();
        // Emptying the field fires onTextChanged with an empty string, which makes limitListView
        // fetch all groups again.
        mIbClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
				mEtSearch.clearFocus();
			}
		});

        // Created here, before onActivityCreated hands mGroups to the adapter and before any fetch
        // result can arrive.
        mGroups = new ArrayList<Group>();
        mGroupsSearchHelper = new ArrayList<Group>();
        mSelectedGroup = new ArrayList<Group>();

        mEtSearch.requestFocus();
		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = mEtSearch.getText().toString();
				// True unless the edit purely appends at the end; e.g. "a" to "ab" gives start 1,
				// before 0, count 1, length 2, so 1 + 1 == 2 and the current list is narrowed
				// further; a deletion (before > 0) or a mid-text paste rebuilds from the full copy
				// first.
				boolean isRestore = (count == 0 || before > 0 || start + count != s.length()) ? true : false;
				limitListView(str, isRestore);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Key-up and other non-down events are ignored so that one key press is handled
				// once.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				// Because event != null is also required, a call with no KeyEvent returns false;
				// with a key-down event, the Done action or Enter without Shift clears focus and
				// consumes it.
				if ((event == null || actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						&& event != null && !event.isShiftPressed()) {
					mEtSearch.clearFocus();
					return true;
				}
				return false;
			}
		});
		
		mLinkPreview = (LinkPreviewLayout) viewUI.findViewById(R.id.linkViewIndicator);
		// Marked as allowed to show but hidden until onBraderaStarted finds a link; thumbnails go
		// through the fragment's own loader.
		mLinkPreview.setShowing(true);
        mLinkPreview.showPreview(false);
        mLinkPreview.setThumbnailLoader(mThumbnailLoader);
        mLinkPreview.setOpaqueBackgroud();

		return viewUI;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the ListView hold several checked rows at once.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		View friendsTitleView = getActivity().getLayoutInflater().inflate(R.layout.item_sendsto_listitem_friendshead, null, false);
		if(Utils.hasKitKat()) {
			friendsTitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		} else if(Utils.hasJellyBeanMR1()) {
			friendsTitleView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		View arrowV = friendsTitleView.findViewById(R.id.tvArrow);
		mTvSumFriend = (TextView) friendsTitleView.findViewById(R.id.tvSum);
		mTvTitle = (TextView) friendsTitleView.findViewById(R.id.tvTitle);
		mTvSumFriend.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		arrowV.setVisibility(View.GONE);
		
		// Added as not selectable so the count header cannot be checked; ListView positions
		// include it.
		getListView().addHeaderView(friendsTitleView, null, false);
		
		// Bridge from the adapter back to the fragment; callBtnActionSelectGroup is the path by
		// which the picks reach mSelectedGroup and the action bar.
		mAdapterEvent = new SelectGroupAdapterEvent() {
			
			@Override
			public void selectAll() {
				Log.d(TAG, ":: selectAll");
				setSelect();
			}
			
			@Override
			public void unselectAll() {
				Log.d(TAG, ":: selectAll");
				setUnselect();
			}

			@Override
			public void callBtnActionSelectGroup(List pList) {
				Log.d(TAG, ":: callBtnActionSelectGroup:" + pList.size());
				activateBtnFunction(pList);
			}

			@Override
			public void setRemovedId(String pId) {
				Log.d(TAG, ":: setRemovedId:" + pId);
			}
		};
		
		// Must exist before onData runs, since onData calls mAdapter.notifyDataSetChanged;
		// onActivityCreated comes before onResume, where mBradera is started.
		mAdapter = new SelectGroupsAdapter(getActivity(), mGroups, mGroupPhotoLoader, mAdapterEvent);
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mBradera.start();
		
		// When already started, re-applies the current search text: empty text refetches
		// everything, other text filters the current mGroups without restoring.
		if(mBradera.isBraderaStarted()) {
			limitListView(mEtSearch.getText().toString(), false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}
	
	public void setDfView(boolean isActive) {
		mRlDfView.setVisibility(isActive ? View.VISIBLE : View.GONE);
	}
	
	public void getAllData() {
		// The callback object holds this fragment only weakly.
		mBradera.userFetchGroups(new FetchGroupsCb(this));
	}
	
	/**
	 * Static and weakly referencing the fragment, so a pending fetch does not keep a closed screen
	 * alive; if the fragment is gone the data is dropped.
	 */
	public static class FetchGroupsCb implements Callback.UserFetchGroupsCallback {
        private WeakReference mThisFragmentRef = null;
        
        public FetchGroupsCb(ListFragment fragment) {
            // The parameter is typed ListFragment, but onData casts the referent to
            // SelectGroupsFragment, so only that type may be passed.
            mThisFragmentRef = new WeakReference(fragment);
        }
        
        @Override public void onSuccess() {}
        @Override  public void onError() {}
        @Override public void onData(List pList) {
        	SelectGroupsFragment fragment = (SelectGroupsFragment) mThisFragmentRef.get();
        	if(fragment == null) return;
      
        	// An empty result leaves mGroups empty but keeps the old mGroupsSearchHelper contents.
        	fragment.mGroups.clear();
        	
        	if(pList.size() > 0) {
        		fragment.setDfView(false);
                for(Group group : (List<Group>) pList) {
                	fragment.mGroups.add(group);
                }

                fragment.mGroupsSearchHelper.clear();
                fragment.mGroupsSearchHelper.addAll(fragment.mGroups);
        	}
        	
        	// Fetched Group objects are new, so earlier picks are re-marked on them by ID before
        	// the list is redrawn.
        	fragment.checkSelectedFriend();
        	fragment.activeSelectAllButton();
        	fragment.mAdapter.notifyDataSetChanged();
        	
        	// The empty-state view is shown only when no group came back.
        	if(fragment.mGroups.size() > 0) {
        		fragment.setDfView(false);
        	} else {
        		fragment.setDfView(true);
        	}

        	// Shows the number of fetched groups, not the number left after a filter.
        	fragment.mTvSumFriend.setText(pList.size() + "");
        }
    }
	
	/**
	 * Nested loop over picks and groups, comparing group IDs; the inner break stops at the first
	 * match, so each pick marks at most one group.
	 */
	final void checkSelectedFriend() {
		if(mSelectedGroup.size() > 0) {			
			for(Object formerObj : mSelectedGroup) {
				Group formerSelectedObj = (Group) formerObj;
				
				for(Object obj : mGroups) {
					Group group = (Group) obj;
					if(group.getGroupID().equals(formerSelectedObj.getGroupID())) {
						group.setSelected(true);
						break;
					}	
				}
			}
		}
	}

	/**
	 * Non-empty text keeps groups whose name contains it, ignoring case; null entries and null or
	 * empty names are skipped. Example: Family, Work and Fam Trip with "fam" leave Family and Fam
	 * Trip. Empty text fetches every group again, so the list refills only when that asynchronous
	 * result arrives.
	 */
	public void limitListView(String str, boolean isRestore) {		
		if(str.length() > 0) {
			
			// Without a restore the filter runs over the already narrowed mGroups, which is right
			// only when the new text extends the old one.
			if(isRestore) {
				mGroups.clear();
				mGroups.addAll(mGroupsSearchHelper);
			}

			List pList = new ArrayList<Group>();
			
			for(Object obj : mGroups) {
				Group cl = (Group) obj;
				if(cl == null) { continue; }

                String name = cl.getName();
				if(name == null || name.isEmpty()) continue;
										
				if(name.toLowerCase().contains(str.toLowerCase())) {
					pList.add(cl);
				}
			}
			
			// Copied back into the same list object so the adapter's change notification covers
			// it.
			mGroups.clear();
			mGroups.addAll(pList);
            activeSelectAllButton();
			mAdapter.notifyDataSetChanged();
			
		} else {
			getAllData();
		}
	}
	
	/**
	 * Implemented by the anonymous object in onActivityCreated and passed to the adapter's
	 * constructor.
	 */
	public interface SelectGroupAdapterEvent {
		public void selectAll();
		public void unselectAll();
		public void callBtnActionSelectGroup(List pList);
		public void setRemovedId(String pId);
	}

	/**
	 * Clears first so that deselecting every row leaves mSelectedGroup empty; with picks the
	 * action bar shows their count, e.g. two picks give the title "2", and with none the button is
	 * deactivated and the title blanked.
	 */
	public void activateBtnFunction(List mSelectedObj) {
		mSelectedGroup.clear();
    	
    	if(mSelectedObj != null && mSelectedObj.size() > 0) {
    		mActionbar.setOnActionBtnActivated();
    		this.mActionbar.setTitle(mSelectedObj.size() + "");
    	    mSelectedGroup.addAll(mSelectedObj);
    	} else {
    		mActionbar.setOnActionBtnDeactivated();
    		this.mActionbar.setTitle("");
    	}
    }
	
	final void activeSelectAllButton() {}

	/**
	 * Resets the toggle and shows the current pick count as the title.
	 */
	public void setSelectAll() {
		mIsSelected = false;
		this.mActionbar.setTitle(mSelectedGroup.size() + "");
	}

	public void setUnselectAll() {
		mIsSelected = true;
		this.mActionbar.setTitle("");
	}

	public void setSelect() {
		mIsSelected = false;
	}

	public void setUnselect() {
		mIsSelected = true;
	}
	
	/**
	 * Opens the video player for video types and the picture viewer otherwise, passing the
	 * resolved media items, the picked groups as GroupList records and pState. In every branch the
	 * activity is finished at the end, so each toast appears over a closing screen.
	 */
	final void sendToViewer(int pState) {
		ArrayList<GalleryItem> uris = new ArrayList<GalleryItem>();
		uris = getGalleryItems();
		
		if(uris != null) {
			// An empty list means no shared URI could be resolved to a file path.
			if (uris.size() > 0) {
        		Intent newFullScreenIntent;
				if (mType.startsWith("video/")) {
	        		newFullScreenIntent = new Intent(getActivity(), GalleryPlayVideoActivity.class);
				} else {
					newFullScreenIntent = new Intent(getActivity(), FullScreenPictureActivity.class);
				}
				newFullScreenIntent.putExtra("gallery_pageid", AlbusModelObject.PAGE_SHARE_VIA);
        		
        		ArrayList<GroupList> array = new ArrayList<GroupList>();           
        		for(Object record : mSelectedGroup) {
        			Group item = (Group) record;
        			
        			String groupID = item.getGroupID();
        			String name = item.getName();
        			int lastReadMsgPosition = item.getLastReadMsgPosition();
        			boolean deleted = item.isDeleted();
        			int unreadMessagescount = item.getUnreadMessagescount();
        			boolean isAdmin = item.getType() == 1;

        			// The thumbnail path comes from the thumb URI; when that resolves to an empty
        			// string, the stored image path is used instead.
        			Uri imageURI = Uri.parse(item.getImageThumbURI());
					String path = MediaFilePath.getPath(getActivity(), imageURI);
					if(path.isEmpty()) {
						path = item.getImagePath();
					}
        			
        			array.add(new GroupList(groupID, name, lastReadMsgPosition, deleted, 
        					unreadMessagescount, isAdmin, path));
        		}
        		
        		if (mType.startsWith("video/")) {
            		newFullScreenIntent.putParcelableArrayListExtra("gallery_groups_selected", array);
	        		newFullScreenIntent.putParcelableArrayListExtra("gallery_items", uris);
	        		newFullScreenIntent.putExtra("gallery_chosen_identity", 2);
	        		newFullScreenIntent.putExtra("gallery_person id", pState);       		
				} else {
	        		newFullScreenIntent.putParcelableArrayListExtra("gallery_items", uris);
	        		newFullScreenIntent.putParcelableArrayListExtra("gallery_groups_selected", array);
	        		newFullScreenIntent.putExtra("gallery_person id", pState);
	        		newFullScreenIntent.putExtra("gallery_chosen_identity", 2);
				}
				getActivity().startActivity(newFullScreenIntent);
			} else {
				Toast.makeText(getActivity(), "Media failed to load", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "No media shared", Toast.LENGTH_SHORT).show();
		}
		getActivity().finish();
	}
	
	/**
	 * Opens the main activity on page 2 with the picked groups and the file-path attachments, then
	 * closes this screen.
	 */
	final void sendToAlbusMainActivity(ArrayList<PictureSend> path) {
		ArrayList<GroupList> array = new ArrayList<GroupList>();
    	for(Object record : mSelectedGroup) {
    		Group item = (Group) record;
    		
    		String groupID = item.getGroupID();
			String name = item.getName();
			int lastReadMsgPosition = item.getLastReadMsgPosition();
			boolean deleted = item.isDeleted();
			int unreadMessagescount = item.getUnreadMessagescount();
			boolean isAdmin = item.getType() == 1;
			final Uri imageURI = Uri.parse(item.getImageThumbURI());
			String imagePath = MediaFilePath.getPath(getActivity(), imageURI);
			if(imagePath.isEmpty()) {
				imagePath = item.getImagePath();
			}
			
			array.add(new GroupList(groupID, name, lastReadMsgPosition, deleted,
					unreadMessagescount, isAdmin, imagePath));
    	}

		Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
		intent.putExtra("page", 2);
    	intent.putExtra("Previous Full Screen", "FullScreenActivity");
    	intent.putExtra("FullScreenActivity_Groups", true);
    	intent.putParcelableArrayListExtra("FullScreenActivity_Groups List", array);
        Log.d(TAG, ">>>>>>>>>> SEND TO HOME ________ array.size:" + array.size());
        Log.d(TAG, ">>>>>>>>>> SEND TO HOME ________ uris.size:" + path.size());
    	intent.putParcelableArrayListExtra("FullScreenActivity_Pictures", path);

		startActivity(intent);
		getActivity().finish();
	}
	
	final void sendToHome() {
		// With no media at all it falls back to sending the shared text.
		if (mUri == null && mListUri == null)  {
			shareMsgToGroup();
		} else {
        	ArrayList<Uri> uris = new ArrayList<Uri>();
	        // getPictureSends may store mUri into mListUri as a side effect.
	        ArrayList<PictureSend> path =  getPictureSends();
	        
			ArrayList<GroupList> array = new ArrayList<GroupList>();
	    	for(Object record : mSelectedGroup) {
	    		Group item = (Group) record;
	    		
	    		String groupID = item.getGroupID();
    			String name = item.getName();
    			int lastReadMsgPosition = item.getLastReadMsgPosition();
    			boolean deleted = item.isDeleted();
    			int unreadMessagescount = item.getUnreadMessagescount();
    			boolean isAdmin = item.getType() == 1;
    			final Uri imageURI = Uri.parse(item.getImageThumbURI());
    			String imagePath = MediaFilePath.getPath(getActivity(), imageURI);
    			if(imagePath.isEmpty()) {
    				imagePath = item.getImagePath();
    			}
    			
        			final GroupList mClickedItem = new GroupList(groupID
        					, name
        					, lastReadMsgPosition
        					, deleted
        					, unreadMessagescount
        					, isAdmin
        					, imagePath);
	        			array.add(mClickedItem);
	    	}	

			Intent intent = new Intent(getActivity(), AlbusMainActivity.class);
			intent.putExtra("page", 2);
        	intent.putExtra("Previous Full Screen", "FullScreenActivity");
        	intent.putExtra("FullScreenActivity_Groups", true);
        	intent.putParcelableArrayListExtra("FullScreenActivity_Groups List", array);

            Log.d(TAG, ">>>>>>>>>> SEND TO HOME ________ array.size:" + array.size());
            Log.d(TAG, ">>>>>>>>>> SEND TO HOME ________ uris.size:" + path.size());
            
        	intent.putParcelableArrayListExtra("FullScreenActivity_Pictures", path);

			startActivity(intent);
			getActivity().finish();
		}
	}
	
	/**
	 * Sends each attachment only to the first picked group, then opens that group's chat; the
	 * sends are asynchronous, so the chat opens without waiting for them.
	 */
	final void sendToRoom() {
		if (mUri == null && mListUri == null)  {
			shareMsgToGroup();
		} else {
			ArrayList<Uri> uris = new ArrayList<Uri>();
    		ArrayList<PictureSend> path =  getPictureSends();
    		for (PictureSend record : path) {
        		Message chatObj;
    			String caption = record.getCaption();
	    		chatObj = new Message(caption);

	    		int pAttacType;
	    		int pHashCode;
    		
    			// Attachment type and pool type come from the MIME prefix: audio gives 8/AUDIO and
    			// video gives 3/VIDEO; for other types the file's own type decides, where 3 gives
    			// 5/VOICE and any other value 4/FILE.
    			if (mType.startsWith("audio/")) {
	    			pAttacType = 8;
	    			pHashCode = PoolDataType.AUDIO.ordinal();
	        	} else if (mType.startsWith("video/")) {
	    			pAttacType = 3;
	    			pHashCode = PoolDataType.VIDEO.ordinal();
	        	} else {
	        		int dummy = Utils.getFileTypeFromPath(record.getDirectory());
	        		if(dummy == 3) {
	        			pAttacType = 5;
		    			pHashCode = PoolDataType.VOICE.ordinal();
	        		} else {
		    			pAttacType = 4;
		    			pHashCode = PoolDataType.FILE.ordinal();
	        		}
	        	}
	    		chatObj.setAttacType(pAttacType); 
	    		
	    		chatObj.setRecipientId(((Group) mSelectedGroup.get(0)).getGroupID());
	    		
				chatObj.setDataFilePath(record.getDirectory());
	    		
	    		// Over-long text is not sent; a toast is shown and the loop goes on to the next
	    		// attachment.
	    		if(AlbusUtils.isLongText(chatObj.getText())){
	    			AlbusUtils.setToastView(getActivity(), getString(R.string.sorry_long_messages));
	    		} else {
		    		mBradera.groupSendAttachedMessage(chatObj, pHashCode,
						new Callback() {
							@Override public void onSuccess() {}
							@Override public void onError() {
								Log.d(TAG, "Error Send Attached GroupMessage");
							}
						});
	    		}
			}
    		((SendsToActivity)getActivity()).startChatGroupActivity(2, null, (Group) mSelectedGroup.get(0));
	    	    getActivity().finish();
		} 
	}
	
	/**
	 * Sends the same Message object to every picked group in turn; failures are only logged.
	 */
	private void sendToMultiGroup(Message chatObj) {
		for(Object record : mSelectedGroup) {
			Group item = (Group) record;
			mBradera.groupSendMessage(item, chatObj, new Callback() {
				@Override public void onSuccess() {}
				@Override public void onError() {
					final String TAG = "SelectGroupsFragment";
					Log.d(TAG, "Error Send GroupMessage");
				}
			}); 
		}
	}
	
	/**
	 * Posted with a delay by onBraderaStarted and cancelled there when a newer link arrives.
	 */
	private Runnable mLinkPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            getLinkPreview();
        }
	};

    /**
     * The preview is shown only when the fetched title is non-empty and is hidden again 3000 ms
     * later; when the fragment is no longer attached to an activity the result is ignored.
     */
    final void getLinkPreview() {
        Log.d(TAG,  "getLinkPreview:"+ mLinkPreview.getLink());
        if(mBradera != null) {
            mBradera.getAndCachingLocalLinkPreview(mLinkPreview.getLink(), new Callback.FetchLinkPreviewCallback() {
                @Override
                public void onData(LinkPreview obj) {
                    Log.d(TAG, "onData:" + obj.getLinkTitle() + " " + obj.getLinkAuthor() + " " + obj.getLinkThumbURI());
                    if(getActivity() == null) {
                        Log.d(TAG, "getLinkPreview UI NOT Exists RETURN WAE!!!");
                        return;
                    }
                    
                    if(!obj.getLinkTitle().isEmpty()) {
                        mLinkPreview.setContent(obj);
                        mLinkPreview.showPreview(true);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mLinkPreview.showPreview(false);
                            }
                        }, 3000);
                    }
                }
                @Override
                public void onError() {}

                @Override
                public void onSuccess() {}
            });
        }
    }
	
	/**
	 * Reads the file path from the host intent, maps the file type code to attachment and pool
	 * types (1 image, 2 audio, 3 voice, 6 video, anything else file), and sends one message to all
	 * picked group IDs at once. The toast and finish happen right away without waiting for the
	 * result.
	 */
	final void shareQRToPools() {
		final String path = getActivity().getIntent().getStringExtra("path");
		final Message chatObj = new Message("");
		chatObj.setDataFilePath(path);

		int pAttacType;
		int pHashCode;
		int fileTypeMedia = Utils.getFileTypeFromPath(path);
		
		switch (fileTypeMedia) {
		case 1:
			pAttacType = 2;
			pHashCode = PoolDataType.IMAGE.ordinal();
			break;
			
		case 2:
			pAttacType = 8;
			pHashCode = PoolDataType.AUDIO.ordinal();
			break;
			
		case 3:
			pAttacType = 5;
			pHashCode = PoolDataType.VOICE.ordinal();
			break;
		
		case 6:
			pAttacType = 3;
			pHashCode = PoolDataType.VIDEO.ordinal();
			break;
			
		default:
			pAttacType = 4;
			pHashCode = PoolDataType.FILE.ordinal();
			break;
		}
		chatObj.setAttacType(pAttacType);
		
		// One slot per picked group, filled in list order with cc as the index.
		String[] ignoreList = new String[mSelectedGroup.size()];
		int cc = 0;
        for(Object record : mSelectedGroup) {
        	Log.e(TAG, "Send to Users");
        	ignoreList[cc] = ((Group)record).getGroupID();
        	Log.d(TAG, "groupid:" + ignoreList[cc]);
        	cc++;
        }
		
		chatObj.setRecipientId(ignoreList);
		mBradera.groupSendAttachMsgMultiRecipient(chatObj, pHashCode, new Callback() {
			@Override public void onSuccess() {
				final String TAG = "SelectGroupsFragment";
				Log.d(TAG, "Success Send Attached GroupMessage:" + path);
			}

			@Override public void onError() {
				final String TAG = "SelectGroupsFragment";
				Log.e(TAG, "Error Send Attached GroupMessage");
			}
		});
		AlbusUtils.setToastView(getActivity(), getString(R.string.sharing_to_group));
		getActivity().finish();
	}
	
	final void shareChannelMessageToGroups() {
    	 // Only an intent flagged "isofficial" gets its text sent; otherwise a failure toast is
    	 // shown, and the activity closes in both cases.
    	 boolean isOfficial = getActivity().getIntent().getBooleanExtra("isofficial", false);
    	 Log.d(TAG, "... shareChannelMessageToGroups:" + isOfficial);
    	 if(!isOfficial) {
    		 Log.d(TAG, "... shareChannelMessageToGroups: FLAG FALSE");
    		 AlbusUtils.setToastView(getActivity(), getString(R.string.failed_auth_fizgraph));
    	 } else {
    		 String str = getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT);
    		 Log.d(TAG, "... shareChannelMessageToGroups internal as text:" + str);
    		 Message chatObj = new Message();
    		 chatObj.setText(str);
    		 sendToMultiGroup(chatObj);
    		 
    		 AlbusUtils.setToastView(getActivity(), getString(R.string.success_auth_fizgraph));
    	 }
    	 getActivity().finish();
	}
	
	
	/**
	 * A non-empty "slinkuri" extra selects shareFizzlinkToGroup; failing that, non-empty
	 * EXTRA_TEXT selects the share-and-save call; otherwise a failure toast is shown. The result
	 * is set to OK and the activity closed straight away, before either callback can run.
	 */
	final void shareFizzlinkToGroup() {
		Intent intent = getActivity().getIntent();
		if(intent == null) return;
		
		ArrayList<String> ids = new ArrayList<String>();
    	for(Object record : mSelectedGroup) {
    		Group item = (Group) record;
    		ids.add(item.getGroupID());
    	}
        
		final String outputHome = intent.getStringExtra(Intent.EXTRA_TEXT);
		final boolean slink = intent.getBooleanExtra("slink", false);
		final String slinkuri=intent.getStringExtra("slinkuri");
		
        if (slinkuri != null && slinkuri.isEmpty() == false) {
            Log.d(TAG, "slinkuri: ["+slinkuri+"]");
			Log.d(TAG, "share fizzlink group msg(1):" + outputHome);
			
			mBradera.shareFizzlinkToGroup(ids, outputHome, new Callback() {
				@Override
				public void onSuccess() {
					AlbusUtils.setToastView(getActivity(), "Success Share Fizzlink");
				}
	
				@Override
				public void onError() {
					AlbusUtils.setToastView(getActivity(), "Fail Share Fizzlink");
				}
			});
        } else if (outputHome != null && !outputHome.isEmpty()) {
			Log.d(TAG, "share fizzlink group msg(2):" + outputHome);
            mBradera.shareAndSaveFizzlinkToDBGroup(ids, outputHome, getActivity(), new Callback() {
                @Override public void onSuccess() {
                    AlbusUtils.setToastView(getActivity(), "Success Share and Save Fizzlink");
                }

                @Override public void onError() {
                    AlbusUtils.setToastView(getActivity(), "Fail to Share and Save Fizzlink");
                }
            });
        } else {
            AlbusUtils.setToastView(getActivity(), "Fail Share Fizzlink");
        }
        
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
	}
	
	/**
	 * Does nothing when there is no shared text, leaving the screen open; otherwise it needs at
	 * least one picked group, since a single pick opens that group's chat via get(0).
	 */
	final void shareMsgToGroup() {
		if(mSharedText != null) {
			Message chatObj = new Message();
			chatObj.setText(mSharedText);
			sendToMultiGroup(chatObj);
			
            if(mSelectedGroup.size() > 1) {
	   			((SendsToActivity)getActivity()).startMainActivity(2);
            } else {
    			((SendsToActivity)getActivity()).startChatGroupActivity(2, null, (Group) mSelectedGroup.get(0));
            }
			
			getActivity().finish();
		}
	}
	
	/**
	 * Sends every URI in mListUri to every picked group, e.g. two files and three groups make six
	 * calls. One Message object is reused, with its path and recipient overwritten before each
	 * call; the pool type is chosen once from mType. Without a URI list only the shared text is
	 * sent.
	 */
	public void sendMultipleViaExternalAppsToGroups() {
		Message chatObj = new Message();
		int pHashCode;
		
		Boolean isOnline = true;
		Boolean isPublic = false;
		Boolean s3Upload = true;
		
		Log.d(TAG, "SharedText: " + mSharedText);
		if(mListUri != null) {
            for(Uri uri : (ArrayList<Uri>)mListUri) {
                Log.d(TAG, "~~~ URI ~~~ " + uri);
            }
        }
		
		String path;
        if(mListUri != null) {

        	if(mType.startsWith("video/")) {
    	    	 pHashCode = PoolDataType.VIDEO.ordinal();
    	     } else {
    	    	 pHashCode = PoolDataType.FILE.ordinal();
    	    	 // Only non-video attachments get attachment type 1 set here.
    	    	 chatObj.setAttacType(1);
    	     }
         	for(Uri uri : (ArrayList<Uri>)mListUri) {
        		path = MediaFilePath.getPath(getActivity(), uri);
        		chatObj.setDataFilePath(path);
        		
    	     	if(mType.startsWith("video/")) {
		        	int pid = 0;
		        	while(pid < mSelectedGroup.size()) {
		        		final String TAG = "SelectGroupsFragment";
		        		Log.d(TAG, "~~~~groups~~~~ : " + mSelectedGroup.get(pid));
		        		chatObj.setRecipientId(((Group) mSelectedGroup.get(pid)).getGroupID());
						mBradera.groupSendAttachedMessage(chatObj, pHashCode,
								new Callback() {
				    		@Override public void onSuccess() {
				    			final String TAG = "SelectGroupsFragment";
				    			Log.d(TAG, "onSuccess Send Multi Attached GroupMessage Video");
				    		}
							@Override public void onError() {
								final String TAG = "SelectGroupsFragment";
				    			Log.d(TAG, "onError Send Multi Attached GroupMessage Video");
							}
				    	});
		        		pid++;
		        	}
	        	} else {
		        	int pid2 = 0;
		        	while(pid2 < mSelectedGroup.size()) {
		        		final String TAG = "SelectGroupsFragment";
		        		Log.d(TAG, "~~~~groups~~~~ : " + mSelectedGroup.get(pid2));
		        		chatObj.setRecipientId(((Group) mSelectedGroup.get(pid2)).getGroupID());
						mBradera.groupSendAttachedMessage(chatObj, pHashCode, new Callback() {
				    		@Override public void onSuccess() {
				    			final String TAG = "SelectGroupsFragment";
				    			Log.d(TAG, "onSuccess Send Multi Attached GroupMessage Photo");
				    		}
							@Override public void onError() {
								final String TAG = "SelectGroupsFragment";
				    			Log.d(TAG, "onSuccess Send Multi Attached GroupMessage Photo");
							}
				    	});
		        		pid2++;
		        	}
	        	}
        	}
        	
        	((SendsToActivity)getActivity()).startMainActivity(2);
        } else {
        	
            if(mSharedText != null) {
                chatObj.setText(mSharedText);
        		sendToMultiGroup(chatObj);
            }
        }
        getActivity().finish();
	}
	
	/**
	 * Opens the picture viewer with the given items and the picked groups as GroupList records;
	 * the activity is finished whether or not items were given.
	 */
	public void sendMultipleViaExternalAppsToGroupsByFullScreen(final ArrayList<GalleryItem> pItems) {
		Message chatObj = new Message();
		Boolean isOnline = true;
		Boolean isPublic = false;
		Boolean s3Upload = true;
		
		if(pItems != null) {
			Intent newIntentfullscreen = new Intent(getActivity(), FullScreenPictureActivity.class);
			newIntentfullscreen.putExtra("gallery_pageid", AlbusModelObject.PAGE_SHARE_VIA_MULTIPLE);
			ArrayList<GroupList> temps = new ArrayList<GroupList>();
			
			for(Object record : mSelectedGroup) {
        		Group item = (Group) record;
        			
        		String groupID = item.getGroupID();
        		String name = item.getName();
        		int lastReadMsgPosition = item.getLastReadMsgPosition();
        		boolean deleted = item.isDeleted();
        		int unreadMessagescount = item.getUnreadMessagescount();
        		boolean isAdmin = item.getType() == 1;

       			Uri imageURI = Uri.parse(item.getImageThumbURI());
				String path = MediaFilePath.getPath(getActivity(), imageURI);
				if(path.isEmpty()) {
					path = item.getImagePath();
				}
		        			
		        temps.add(new GroupList(groupID, name, lastReadMsgPosition, deleted, 
		        		unreadMessagescount, isAdmin, path));
		    }
			newIntentfullscreen.putParcelableArrayListExtra("gallery_groups_selected", temps);
    		newIntentfullscreen.putParcelableArrayListExtra("gallery_items", pItems);
			newIntentfullscreen.putExtra("gallery_chosen_identity", 2);
			getActivity().startActivity(newIntentfullscreen);
		}
		getActivity().finish();
	}
	
	/**
	 * Opens the first picked group's conversation with the items and all picked groups; videos use
	 * their own extra key plus mIdentity, other types the gallery key.
	 */
	public void sendDataToReceiverRoom(ArrayList<GalleryItem> array) {
		if(array != null) {
			Intent intent = new Intent(getActivity(), ChatGroupConvActivity.class);
    		intent.putExtra("gallery_pageid", AlbusModelObject.PAGE_SHARE_VIA_MULTIPLE);
    		ArrayList<GroupList> temp = new ArrayList<GroupList>();
    		
    		for(Object record : mSelectedGroup) {
        		Group item = (Group) record;
        			
        		String groupID = item.getGroupID();
        		String name = item.getName();
        		int lastReadMsgPosition = item.getLastReadMsgPosition();
        		boolean deleted = item.isDeleted();
        		int unreadMessagescount = item.getUnreadMessagescount();
        		boolean isAdmin = item.getType() == 1;

       			Uri imageURI = Uri.parse(item.getImageThumbURI());
				String path = MediaFilePath.getPath(getActivity(), imageURI);
				if(path.isEmpty()) {
					path = item.getImagePath();
				}
		        			
		        temp.add(new GroupList(groupID, name, lastReadMsgPosition, deleted, 
		        		unreadMessagescount, isAdmin, path));
		    }
                        
            if (mType.startsWith("video/")) {
            	intent.putParcelableArrayListExtra("gallery_groups_selected", temp);
                intent.putExtra("gallery_chosen_identity", 2);
            	intent.putParcelableArrayListExtra("GalleryVideo_Uri and Caption", array);
        		intent.putExtra("gallery_person id", mIdentity);
            } else {
            	intent.putParcelableArrayListExtra("gallery_groups_selected", temp);
                intent.putParcelableArrayListExtra("gallery_items", array);
                intent.putExtra("gallery_chosen_identity", 2);
            }
            
            intent.putExtra("page", AlbusModelObject.PAGE_GROUP);
        	intent.putExtra("id", ((Group) mSelectedGroup.get(0)).getGroupID());
        	intent.putExtra("name", ((Group) mSelectedGroup.get(0)).getName());
        	intent.putExtra("Gallery_Sent", "Sent_Group");
        	
    		// The header image for the first group uses the same thumbnail-then-stored-path
    		// fallback as the group records.
    		Uri imageURI = Uri.parse(((Group) mSelectedGroup.get(0)).getImageThumbURI());
			String path = MediaFilePath.getPath(getActivity(), imageURI);
			if(path.isEmpty()) {
				path = ((Group) mSelectedGroup.get(0)).getImagePath();
			}
			
        	intent.putExtra("image", path);
            getActivity().startActivity(intent);
        }
		getActivity().finish();
	}
	
	/**
	 * Callers check that mUri or mListUri is non-null first. A lone mUri is stored into mListUri;
	 * URIs that cannot be resolved to a file path are skipped, and every entry gets an empty
	 * caption.
	 */
	final private ArrayList<PictureSend> getPictureSends() {
		ArrayList<PictureSend> array = new ArrayList<PictureSend>();
		if (mUri != null && mListUri == null) {
			mListUri = new ArrayList<Uri>();
			mListUri.add(mUri);
		}
			
		for(Uri record : (ArrayList<Uri>)mListUri) {
			Uri endPath = getRealPathFromContentUri(getActivity(), record);
			if(endPath == null || endPath.toString().length() == 0) {
				continue;
			}
			array.add(new PictureSend(endPath.toString(), ""));
		}
		return array;
	}
	
	final private ArrayList<GalleryItem> getGalleryItems() {
		ArrayList<GalleryItem> array = new ArrayList<GalleryItem>();
		// Rebuilds mListUri whenever mUri is set or the list is missing; with neither, the list is
		// empty and so is the result.
		if (mUri != null || mListUri == null) {
			mListUri = new ArrayList<Uri>();
			if (mUri != null) {
				mListUri.add(mUri);
			}
		}

		Uri pCheckUri = null;
		for(Uri record : (ArrayList<Uri>)mListUri) {
			pCheckUri = getRealPathFromContentUri(getActivity(), record);
			if(pCheckUri == null) {
				continue;
			}
			
			final String picturePath = pCheckUri.getPath();
			// The text after the last '/', e.g. "/storage/x/pic.jpg" gives "pic.jpg"; with no '/'
			// lastIndexOf returns -1, so the whole path is kept.
			final String fileName = picturePath.substring(picturePath.lastIndexOf('/') + 1);
									
			array.add(new GalleryItem(fileName, pCheckUri.toString()));
		}
		return array;
	}

	/**
	 * get the passed-through Uri and
	 * returns the path of FILE URI
	 */
	static Uri getRealPathFromContentUri(Context pContext, Uri pUri) {
		// A null or empty path gives null; Uri.parse of a plain path yields a scheme-less Uri
		// whose toString and getPath return that same path.
		String path = PathUtils.getPath(pContext, pUri);
		Log.e("EndPath", path + "");
		/* change the String path to URI again */
		if(path != null && path.length() > 0) {
			return Uri.parse(path);
		} else { return null; }
	}
}
