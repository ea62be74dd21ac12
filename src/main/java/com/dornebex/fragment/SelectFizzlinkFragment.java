/*
 * Shows a searchable single-choice list of Fizzlink items loaded through a Bradera instance that
 * this fragment creates and listens to. onCreate builds the Bradera and an image loader,
 * onCreateView inflates the layout, creates the two item lists and wires the search box, and
 * onActivityCreated hands the shown list to the adapter. Loading runs through getAllData once
 * Bradera reports started, or on resume when it is already started. mFizzlink is the list the
 * adapter displays and is filtered in place, while mFizzlinkSearchHelper keeps the unfiltered copy
 * that searches restore from. A default-preferences flag, "fizzlink_new", picks between a
 * first-load path with a backup fallback and the plain fetch handled by FetchFizzlinkCb.
 */
package com.dornebex.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.adapter.SelectFizzlinkAdapter;
import com.dornebex.media.ImageCache;
import com.dornebex.view.CustomActionbarView;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.IBradera;
import com.bradera.model.Fizzlink;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.lang.ref.WeakReference;

public class SelectFizzlinkFragment extends ListFragment implements IBradera{
	static final String TAG = SelectFizzlinkFragment.class.getSimpleName();
	
	LinearLayout mLlNoFizzlink;
	/**
	 * Static so the static FetchFizzlinkCb can reach them through the class rather than through a
	 * fragment reference.
	 */
	static LinearLayout mLlProgress;
	static SharedPreferences mPref;
	
	/**
	 * Read from "fizzlink_new", which defaults to true, so a fresh install takes the first-load
	 * path.
	 */
	private boolean mIsFizzlinkFirstLoaded;
	
	private CustomActionbarView mActionbar = null;
	EditText mEtSearch = null;
	private ImageButton mIbClear = null;
	private ProgressBar mPbDownload;
	
	private RelativeLayout mRlDfView = null;
	
	Bradera mBradera = null;
	
	SelectFizzlinkAdapter mAdapter = null;
	/**
	 * Same list object the adapter renders, so clear/addAll followed by notifyDataSetChanged is
	 * how the display changes.
	 */
	List mFizzlink = null;
	/**
	 * Full result of the last load, used to undo narrowing when the query shrinks or is replaced.
	 */
	List mFizzlinkSearchHelper = null;
	boolean mIsSelected = false;
	
	private int mPage = -1;
	int mIdentity = -1;
	
	private ChatGroupConvActivity.LocalImageLoader mLocalImageLoader = null;
	
	public static SelectFizzlinkFragment newInstance(Bundle argument) {
		SelectFizzlinkFragment containerFragment = new SelectFizzlinkFragment();
		return containerFragment;
	}
	
	//FETCH FIZZLINK FROM DATA BASE
	public void getAllData(){
		// Preferences are re-read on every call, so the first-load branch runs until a data
		// callback writes the flag false.
		mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		mIsFizzlinkFirstLoaded = mPref.getBoolean("fizzlink_new", true);
		
		if (mIsFizzlinkFirstLoaded) {
			Log.d(TAG, "devfizz masuk firstload");
			mLlProgress.setVisibility(View.VISIBLE);
			mLlNoFizzlink.setVisibility(View.GONE);
			
			mBradera.getUploadedFizzlinkFromDatastorage(new Callback.FizzlinkUploadedList() {
				
				@Override
				public void onSuccess() {}
				
				@Override
				public void onError() {
					mLlProgress.setVisibility(View.GONE);
					mLlNoFizzlink.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onData(List panjut) {
					
					// Both lists get the same items so a later search can restore the complete
					// set.
					mFizzlink.clear();
					mFizzlink.addAll(panjut);
					mFizzlinkSearchHelper.clear();
					mFizzlinkSearchHelper.addAll(panjut);
					
					// An empty local result moves on to the backup query, and the progress view
					// stays up until that answers.
					if(panjut.size() <= 0){
						// nothing stored locally, fall back to the backup source
						mBradera.getUploadedFizzlinkAndBackup(new Callback.FizzlinkUploadedList() {
							
							@Override
							public void onSuccess() {}
							
							@Override
							public void onError() {
								mLlProgress.setVisibility(View.GONE);
								mLlNoFizzlink.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onData(List fizz) {
								mFizzlink.clear();
								mFizzlink.addAll(fizz);
								mFizzlinkSearchHelper.clear();
								mFizzlinkSearchHelper.addAll(fizz);
								
								if (fizz.size() <= 0) {
									mLlNoFizzlink.setVisibility(View.VISIBLE);
									getListView().setVisibility(View.INVISIBLE);
								}else {
									mLlNoFizzlink.setVisibility(View.GONE);
									getListView().setVisibility(View.VISIBLE);
								}
								
								Log.d(TAG, "fizz="+mFizzlink.size());
									
								mAdapter.notifyDataSetChanged();
								// Scrolls to the last item; with an empty adapter the position
								// passed is -1.
								getListView().setSelection(mAdapter.getCount() - 1);
								mLlProgress.setVisibility(View.GONE);
							}
						});
					}else {
						mLlNoFizzlink.setVisibility(View.GONE);
						getListView().setVisibility(View.VISIBLE);
						
						Log.d(TAG, "fizz="+mFizzlink.size());
						
						mAdapter.notifyDataSetChanged();
						getListView().setSelection(mAdapter.getCount() - 1);
						mLlProgress.setVisibility(View.GONE);
					}
					// Written as soon as the first query returns data, even while the backup query
					// is still pending. onError never writes it, so a failed load retries the
					// first-load path next time.
					mPref.edit().putBoolean("fizzlink_new", false).commit();
				}
			});
		}else {
			// The callback holds the fragment weakly, so a pending fetch does not keep a destroyed
			// fragment alive.
			mBradera.getUploadedFizzlink(new SelectFizzlinkFragment.FetchFizzlinkCb(SelectFizzlinkFragment.this));
		}
	}
	
	public ChatGroupConvActivity.LocalImageLoader getLocalImageLoader(){
		return mLocalImageLoader;
	}
	
	/**
	 * Keeps items whose file name (the last path segment of getFilePath) contains the query
	 * case-insensitively. For example, the query "ca" keeps "/x/Cat.png" because its name
	 * "Cat.png" lowercases to "cat.png", which contains "ca". An empty query reloads everything
	 * instead.
	 */
	public void limitListView(String textSearched, boolean backingUp) {
		if (textSearched.length() > 0) {
			
			// A shorter or replaced query can match more items than the narrowed list holds, so filtering
			// restarts from the full copy. Without this, each filter narrows the current list
			// further.
			if (backingUp) {
				mFizzlink.clear();
				mFizzlink.addAll(mFizzlinkSearchHelper);
			}
			
			List<Fizzlink> stripped = new ArrayList<Fizzlink>();
			
			// When backingUp is false this walks the already narrowed list, so typing an extra
			// character only filters further.
			for (Object o : mFizzlink) {
				Fizzlink fizzlink = (Fizzlink) o;
				
				if (fizzlink == null) {
					continue;
				}
				
				String fizz = new File(fizzlink.getFilePath()).getName();
				if(fizz != null && !fizz.isEmpty()){
					if (fizz.toLowerCase().contains(textSearched.toLowerCase())) {
						stripped.add(fizzlink);
					}	
				}
			}
			
			// Replaced in place rather than reassigned, because the adapter keeps a reference to
			// this exact list.
			mFizzlink.clear();
			mFizzlink.addAll(stripped);
		
			mAdapter.notifyDataSetChanged();
		}else{
			//ketika search dihapus
			getAllData();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// mFizzlink must already exist here; onCreateView creates it and runs before
		// onActivityCreated.
		mAdapter = new SelectFizzlinkAdapter(getActivity(), mFizzlink);
		setListAdapter(mAdapter);
	}

	@Override
	public void onBraderaStarted() {
		getAllData();
	}

	@Override
	public void onBraderaStopped() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this registers the fragment as the IBradera listener, whose onBraderaStarted
		// triggers the first load.
		mBradera = new Bradera(getActivity(), this);
		
		// The host activity must be a CustomActionBarPageActivity, or these casts throw
		// ClassCastException.
		mPage = ((CustomActionBarPageActivity)getActivity()).getPage();
		mIdentity = ((CustomActionBarPageActivity)getActivity()).getIdentity();
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
		    
    	// Set memory cache to 1/8 of app memory
		cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
		// The cache is memory-only, sized at one eighth of the maximum memory.
		cacheParams.diskCacheEnabled = false;
		
		mLocalImageLoader = new ChatGroupConvActivity.LocalImageLoader(getActivity());
		mLocalImageLoader.setImageCache(ImageCache.findOrCreateCache(getActivity(), cacheParams));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView:"+TAG);

		final View view = inflater.inflate(R.layout.fragment_list_customactionbar, container,false);
		
		mIbClear = (ImageButton)view.findViewById(R.id.ibTbTagViewClear);
		mEtSearch = (EditText)view.findViewById(R.id.etSearch);
		mRlDfView = (RelativeLayout)view.findViewById(R.id.rlDefaultView);
		mLlNoFizzlink = (LinearLayout)view.findViewById(R.id.llNofIZZLINK);
		mLlProgress = (LinearLayout)view.findViewById(R.id.llProgress);
		mPbDownload = (ProgressBar)view.findViewById(R.id.pbDownload);
		// These values are raw pixels, not density-independent units, so the spinner's visible
		// size differs across screen densities.
		mPbDownload.getLayoutParams().height = 56;
		mPbDownload.getLayoutParams().width = 56;

		
		mActionbar = (CustomActionbarView) view.findViewById(R.id.svSelectFiZZ);
		mActionbar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {

			@Override
			public void onBtnCloseClicked() {
				getActivity().finish();
			}

			@Override
			public void onBtnActionActiveClicked() {
			}

		});
		
		mActionbar.setOnActionbarMenuButtonClickListener(new CustomActionbarView.OnActionbarMenuButtonClicked() {

			@Override
			public void onBtnSelectAllClicked() {
			}

			@Override
			public void onBtnCategoryClicked() {
				
			}
		});
		mActionbar.setNoButton();
		
		mActionbar.setTitle(getActivity().getString(R.string.s_select_fizzlink));
		
		mEtSearch.requestFocus();
		
		mIbClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
				mEtSearch.clearFocus();
				
			}
		});
		
		// Created here, before onActivityCreated builds the adapter around mFizzlink.
		mFizzlink = new ArrayList();
		mFizzlinkSearchHelper = new ArrayList();
		
		mEtSearch.requestFocus();
		
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String textSearched = mEtSearch.getText().toString();

				// Both deletion and replacement of text can widen the result, so they need
				// the full-list restore.
				if (count == 0 || before > 0) { // backspace pressed
					limitListView (textSearched, true);
				} else {
					limitListView (textSearched, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;

				// Key events other than ACTION_DOWN are passed on unhandled, so a single Enter
				// press does not act twice.
				if (event != null && (event.getAction() != KeyEvent.ACTION_DOWN)) {
					return false;
				}

				// An IME action without a key event falls through with handled still false. Enter
				// or Done without Shift clears focus and consumes the event.
				if (event == null || actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (event != null) {
						if (!event.isShiftPressed()) {
							
							mEtSearch.clearFocus();
							handled = true;
						}
					} 
				}
				return handled;
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the Bradera created in onCreate.
		mBradera.destroy();
	}

	@Override
	public void onRegisterProgress() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// start() runs before the check; if it is not started yet, the load waits for
		// onBraderaStarted.
		mBradera.start();
		// If already started, re-apply the current query. An empty query reloads through
		// getAllData. Otherwise onBraderaStarted will load.
		if (mBradera.isBraderaStarted()) { 
			
			final String searchKey = mEtSearch.getText().toString(); 
			limitListView(searchKey, false);
		}

	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paired with start() in onResume, so each resume starts it again.
		mBradera.finish();
	}
	
	/**
	 * true shows both the default view and the no-Fizzlink view; false hides both.
	 */
	public void setDfView(boolean isNeedToGone) {
		if (isNeedToGone) {
			mRlDfView.setVisibility(View.VISIBLE);
			mLlNoFizzlink.setVisibility(View.VISIBLE);
		}else {
			mRlDfView.setVisibility(View.GONE);
			mLlNoFizzlink.setVisibility(View.GONE);
		}

	}

/**
 * Static nested class, so it holds no implicit reference to the fragment and reaches it only
 * through the weak reference.
 */
public static class FetchFizzlinkCb implements Callback.FizzlinkUploadedList{
	private WeakReference mThisFragmentRef;
	
	public FetchFizzlinkCb(SelectFizzlinkFragment fragment) {
		mThisFragmentRef = new WeakReference(fragment);
	}

	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onData(List panjut) {
		SelectFizzlinkFragment fragment = (SelectFizzlinkFragment) (mThisFragmentRef.get());
		// The fragment has already been collected, so the result is dropped.
		if (fragment == null) return;
		
		
		fragment.mFizzlink.clear();
		fragment.mFizzlink.addAll(panjut);
		
		fragment.mFizzlinkSearchHelper.clear();
		fragment.mFizzlinkSearchHelper.addAll(panjut);
		
		
		// An empty result shows the default and no-Fizzlink views; otherwise both are hidden.
		if(panjut.size() > 0){
			fragment.setDfView(false);
		}else{
			fragment.setDfView(true);
		}
		
		fragment.mAdapter.notifyDataSetChanged();
		
		SelectFizzlinkFragment.mLlProgress.setVisibility(View.GONE);
		
		// Clears the first-load flag, so the plain fetch path stays in use afterwards.
		SelectFizzlinkFragment.mPref.edit().putBoolean("fizzlink_new", false).commit();
	}
}}
