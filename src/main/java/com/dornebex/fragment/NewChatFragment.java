/*
 * Shows a searchable, name-sorted list that merges the user's friends, external phone contacts and
 * pending requests, with header rows for broadcast, group creation and another chat mode. A
 * Bradera instance, created in onCreate with this fragment as its listener, drives the loading:
 * getAllData starts a chain of three callbacks, and each one fills mFriends and
 * mFriendsSearchHelper from one source before requesting the next. The last callback sorts both
 * lists, refreshes the adapter and updates the header count. mFriends is the list handed to the
 * adapter and is filtered in place by limitListView, while mFriendsSearchHelper keeps the
 * unfiltered merge so a filter can start over. Views are bound in onCreateView and
 * onActivityCreated, and reloads requested during a scroll wait until the list is idle.
 */
package com.dornebex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.adapter.NewChatAdapter;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.SwipeBackLayout.DragEdge;
import com.dornebex.view.SwipeBackListFragment;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

public class NewChatFragment extends SwipeBackListFragment
    implements View.OnClickListener, IBaseThemeFragment,
    IBradera{

    private static final int CHECK_CHANGES_RECOMENDATION = 10;
    public static final String TAG = "NewChatFragment";

    // States
    EditText mEtSearch = null;
    private ImageButton mIbBack = null;
    private ImageButton mIbClear = null;
    private RelativeLayout mRlDfView = null;
    private LinearLayout mLlBroadcast = null;
    private LinearLayout mLlCreateGroup = null;
    private LinearLayout mLlNicChat = null;
    private LinearLayout mLlDfContent = null;
    private LinearLayout mLlContentPanel = null;
    TextView mTvSumFriend = null;
    TextView mTvHeaderTitle = null;
    private View mHeader = null;
    private ImageView mIvBroadcast = null;
    private ImageView mIvCreateGroup = null;

    /**
     * Created in onCreate, started in onResume, finished in onStop and destroyed in onDestroy;
     * every fetch in this fragment goes through it.
     */
    Bradera mBradera = null;

    /**
     * List passed to the adapter in onActivityCreated; fetches and filtering change its contents
     * in place and then notify the adapter, rather than assigning a new list.
     */
    List mFriends = null;
    /**
     * Unfiltered copy of the merged fetch results, filled and sorted in step with mFriends;
     * limitListView copies it back into mFriends when a search edit can widen the match.
     */
    List mFriendsSearchHelper = null;

    NewChatAdapter mAdapter = null;
    /**
     * True while the list view is not idle; a change-check success that arrives then only sets
     * mbPlanToFetchData instead of reloading.
     */
    boolean mIsListViewScrolling = false;
    /**
     * True until the first complete fetch chain ends, which triggers the one-time contacts
     * permission and change check.
     */
    boolean mbFirstEnter = true;
    /**
     * Deferred reload flag; the scroll listener clears it and calls getAllData once scrolling
     * returns to idle.
     */
    boolean mbPlanToFetchData = false;
    CompareUserName mCompareUserName = new CompareUserName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate NewChatFragment");

        // Passing this fragment as the IBradera makes onBraderaStarted and the other lifecycle
        // methods below its callbacks.
        this.mBradera = new Bradera(getActivity(), this);
        ((BraderaMainApp)getActivity().getApplication()).
            trackScreen(10);
        
    }
    
    /**
     * Orders users by name without regard to case: both names are upper-cased with Locale.US
     * before compareTo, so 'bob' and 'Bob' tie and 'alice' sorts before 'Bob', which a raw
     * comparison would reverse.
     */
    static class CompareUserName implements Comparator<User> {
        @Override
        public int compare(User lhs, User rhs) {

            String name1 =
                lhs.getName().toUpperCase(Locale.US);
            String name2 =
                rhs.getName().toUpperCase(Locale.US);

            return name1.compareTo(name2);
        }

        /**
         * Equality is identity; the fragment keeps a single instance of this comparator in
         * mCompareUserName.
         */
        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView NewChatFragment");
        View v = inflater.inflate(R.layout.fragment_chat, container, false);

        // On KitKat and later the layout follows the locale direction, and on Jelly Bean MR1 up to
        // KitKat it is forced left-to-right; older versions skip the call because
        // setLayoutDirection exists only from API 17.
        if(Utils.hasKitKat())
        {
                v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                
        }
        else if(Utils.hasJellyBeanMR1())
        {
                        
                    v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
        Configuration config = getResources().getConfiguration();
        // The back icon is swapped only under a right-to-left configuration, with a different
        // drawable per version branch; otherwise the layout's own icon stays.
        if(Utils.hasKitKat() && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL))
        {
                                mIbBack.setImageResource(R.drawable.ic_back_white);
                
        }
        else if(Utils.hasJellyBeanMR1() && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL))
        {
                        
                        mIbBack.setImageResource(R.drawable.ic_back_black);

        }
        mIbClear = (ImageButton) v.findViewById(R.id.ib_clear);
        mEtSearch = (EditText) v.findViewById(R.id.et_search);
        mRlDfView = (RelativeLayout) v.findViewById(R.id.rl_df_view);
        mLlDfContent = (LinearLayout) v.findViewById(R.id.ll_df_Content);

        mIbClear.setOnClickListener(this);
        mIbBack.setOnClickListener(this);

        // The field takes focus, but the soft input mode set next keeps the keyboard hidden when
        // the screen opens.
        mEtSearch.requestFocus();

        getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                int before, int count) {

                // The filter reads the whole current text, not only the changed range passed to
                // this callback.
                String keyword = mEtSearch.getText().toString();
                Log.d(TAG, "~~~ coba ~~~ "+s+" "+start+" "+before+" "+count);
                // Deleting or replacing text (count 0, or any characters removed) can widen the
                // match, so the filter must restart from the unfiltered copy; typing only narrows
                // it, so the already-filtered list is filtered again.
                boolean restore = ((count == 0 || before > 0) ? true : false);
                // Example: typing "ab" after "a" gives count 1 and before 0, so the already
                // narrowed list is filtered again; deleting the "b" gives count 0 and before 1, so
                // the full copy is restored and then filtered by "a".
                limitListView(keyword, restore);
                // The header rows show only while the trimmed text is empty, so a keyword of
                // spaces keeps them visible even though limitListView still filters by it.
                if(mEtSearch.getText().toString().trim().length() > 0)
                {
                    setIconsView(false);
                }
                else
                {
                                        setIconsView(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtSearch.setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                    // Key-up and other non-down events are not consumed, so each Enter press is
                    // handled once, on its down event.
                    if(event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }

                    // A null event means the IME sent an action; that, a done action, or Enter
                    // without Shift clears focus and consumes the event, while Shift+Enter falls
                    // through to false.
                    if(event == null || actionId == EditorInfo.IME_ACTION_DONE ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if(event == null || !event.isShiftPressed()) {
                            mEtSearch.clearFocus();
                            return true;
                        }
                    }

                    return false;
                }
            });

        // Both lists start empty here, before onActivityCreated hands mFriends to the adapter and
        // before any fetch can fill them.
        mFriends = new ArrayList();
        mFriendsSearchHelper = new ArrayList();
        // Wraps the view so a drag from the left edge closes the screen through the activity's
        // back handling.
        return swipeViewInit(v, 
            DragEdge.LEFT, 
            new OnSwipeCallback(){

                @Override
                public void finish() {
                    getActivity().onBackPressed();
                }

                @Override
                public void onViewPositionChanged(boolean swipe,
                    float xvel, float yvel) {
                }

                @Override
                public void onAnimateCompletion(int xvel, int yvel) {
                }}, 
            true);
    }

    /**
     * Hide or show icon
     * @param visible
     */
    final void setIconsView(boolean visible){
        // False maps to GONE, so the hidden rows take no space in the header; true maps to
        // VISIBLE.
        int visibility = ((!visible)?
            LinearLayout.GONE :
            LinearLayout.VISIBLE);
        mLlBroadcast.setVisibility(visibility);
        mLlCreateGroup.setVisibility(visibility);
        mLlNicChat.setVisibility(visibility);
    }

    /**
     * Called only after the first completed fetch chain; without READ_CONTACTS it requests the
     * permission with code 112 and goes no further, otherwise it runs the change check.
     */
    final void checkChangesRecommendation()
    {
        boolean result = 
        		MPermsManager.isPermGranted(getActivity(), 
        		Manifest.permission.READ_CONTACTS);
        
    	if(!result){

    		Log.e(TAG, "!! We don't have permission @checkChangesRecommendation");
    		
    		MPermsManager.requestPerm(getActivity(), 
    			Manifest.permission.READ_CONTACTS, 
    			112);
    	}else{
    		Log.d(TAG, "@@ We have permission:"+Manifest.permission.READ_CONTACTS);
    		executeCheckChangesRecommendation();
    	}
    }
    
	private void executeCheckChangesRecommendation() {

		// Without a network connection the change check is skipped silently.
		if(!AlbusUtils.isNetworkAvailable(getActivity())){
			
        	return;
        }
		
        this.mBradera.syncCheckForChanges(new Callback(){

            @Override
            public void onError() {	
            }

            @Override
            public void onSuccess() {

                Log.d(TAG, "~~~ check changes onSuccess ~~~");
                // A reload that arrives mid-scroll is postponed to the scroll listener, so the
                // adapter data does not change while the list is moving.
                if(mIsListViewScrolling){
                    mbPlanToFetchData = true;
                    
                }else{
                	
                    getAllData();
                }
            }});
	}
    
    public static NewChatFragment newInstance() {

        return new NewChatFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
        super.onActivityCreated(savedInstanceState);
        
        // The adapter receives mFriends itself, which the fetch callbacks and limitListView later
        // fill before notifying it.
        mAdapter = new NewChatAdapter(getActivity(), 
            mFriends, 
            ((AlbusMainActivity) getActivity()).getUserPhotoLoader());

        // The header is added while no adapter is attached, because older ListView versions reject
        // addHeaderView once an adapter is set; the adapter is attached afterwards.
        setListAdapter(null);

        mHeader = getActivity().getLayoutInflater().inflate(R.layout.header_layout_chat, null, false);

        if(Utils.hasKitKat())
        {
        	mHeader.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        else if(Utils.hasJellyBeanMR1())
        {
        	mHeader.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mLlBroadcast = (LinearLayout) mHeader.findViewById(R.id.ll_broadcast);
        mLlCreateGroup = (LinearLayout) mHeader.findViewById(R.id.ll_create_group);
        mLlNicChat = (LinearLayout) mHeader.findViewById(R.id.ll_nick_chat);
        mLlContentPanel = (LinearLayout) mHeader.findViewById(R.id.ll_content_panel);
        mTvSumFriend = (TextView) mHeader.findViewById(R.id.tv_sum_friend);
        mTvHeaderTitle = (TextView) mHeader.findViewById(R.id.tv_title_friend);
        mIvBroadcast = (ImageView) mHeader.findViewById(R.id.iv_broadcast);
        mIvCreateGroup = (ImageView) mHeader.findViewById(R.id.iv_create_group);

        // Passing false makes the header non-selectable as a list item; its three rows get their
        // own click listeners below.
        getListView().addHeaderView(mHeader, null, false);

        mLlBroadcast.setOnClickListener(this);
        mLlCreateGroup.setOnClickListener(this);
        mLlNicChat.setOnClickListener(this);

        setListAdapter(mAdapter);

        getListView().setOnScrollListener(new OnScrollListener(){

                @Override
                public void onScroll(AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {

                    Log.d(TAG, ">> onScroll :"+firstVisibleItem+" "+visibleItemCount+" "+totalItemCount);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    Log.d(TAG, ">> onScrollStateChanged :"+scrollState);
                    // Any non-idle state, such as a touch scroll or a fling, counts as scrolling;
                    // returning to idle runs a reload that was deferred meanwhile.
                    if(scrollState == SCROLL_STATE_IDLE) {
                        Log.d(TAG, "-- SCROLL IDLE --");
                        mIsListViewScrolling = false;
                        if(mbPlanToFetchData){
                            mbPlanToFetchData = false;
                            getAllData();
                        }
                    } else {
                        mIsListViewScrolling = true;
                    }
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode,
        int resultCode,
        Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(new_chat): "+requestCode+" "+resultCode);

        // Only a successful result with request code 19 acts, closing this screen; other codes and
        // unsuccessful results are ignored.
        switch(resultCode) {
            case Activity.RESULT_OK:
                switch(requestCode)
                {
                
                    case 19:
                        getActivity().onBackPressed();
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d(TAG, "onResume NewChatFragment");
        // Started on every resume and paired with finish in onStop.
        this.mBradera.start();

        // Reapplies the current search text without restoring; if the text is empty, limitListView
        // falls through to getAllData and reloads every source.
        this.limitListView(mEtSearch.getText().toString(), false);
    }

    @Override
    public void onStop() {

        super.onStop();
        Log.d(TAG, "onStop NewChatFragment");
        this.mBradera.finish();
    }

    public void getAllData() {

        // Shows the header rows and hides the no-results view at once; the list itself changes
        // only when the callback chain delivers data.
        setIconsView(true);
        setNoResultsView(false);
        this.mBradera.userFetchFriends(new FetchFriendCb(this));
    }
    
    @Override
    public void onClick(View v) {
        Intent i;
        switch(v.getId()) {
            case R.id.ib_back:
                ((AlbusMainActivity) getActivity()).dismissKeyboard(mEtSearch);
                getActivity().onBackPressed();
                break;
            case R.id.ll_broadcast:
                // Broadcast and group creation start their activity for result code 11 from the
                // host activity, then pop this screen with a back press.
                i = new Intent(getActivity(), SendsToActivity.class);
                i.putExtra("page", AlbusModelObject.PAGE_BROADCAST_SELECT_FRIEND);
                getActivity().startActivityForResult(i, 11);
                getActivity().onBackPressed();
                break;
            case R.id.ll_create_group:
                i = new Intent(getActivity(), CreateGroupActivity.class);
                getActivity().startActivityForResult(i, 11);
                getActivity().onBackPressed();
                break;
            case R.id.ll_nick_chat:
                ((AlbusMainActivity) getActivity()).setFragment(4);
                break;
            case R.id.ib_clear:
                // Clearing the text fires the TextWatcher with an empty keyword, which shows the
                // header rows and reloads all data.
                mEtSearch.setText("");
                mEtSearch.clearFocus();
                break;
        }
    }

    // FETCHING FRIEND
    public static class FetchFriendCb implements Callback.UserFetchFriendsCallback{

        /**
         * Held weakly so a pending fetch does not keep a destroyed fragment alive; onData returns
         * early once it is collected, and casts the referent to NewChatFragment.
         */
        private WeakReference mThisFragmentRef;
        
        public FetchFriendCb(SwipeBackListFragment frag) {

            mThisFragmentRef =
                new WeakReference<SwipeBackListFragment>(frag);
        }

        @Override
        public void onSuccess(){}

        @Override
        public void onError(){}

        @Override
        public void onData(List data){

            NewChatFragment fragment =
                (NewChatFragment) mThisFragmentRef.get();

            if(fragment == null) {

                return;
            }

            
            
            // First step of the chain: clearing both lists before adding makes each reload replace
            // the data rather than append to it, and the next source is requested only after this
            // data arrives.
            fragment.mFriends.clear();
            fragment.mFriendsSearchHelper.clear();
            fragment.mFriends.addAll(data);
            fragment.mFriendsSearchHelper.addAll(data);
            
            fragment.mBradera.syncGetExternalPhoneContacData(
            		1,
            		new FetchExternalContactData(fragment));
           	
        }
    }

    /**
     * Second step of the chain: appends external phone contacts to both lists, then requests
     * pending requests.
     */
    static class FetchExternalContactData implements Callback.UserFetchFriendsCallback {

        private WeakReference mThisFragmentRef;
        
        public FetchExternalContactData(NewChatFragment fragment) {

            mThisFragmentRef =
                new WeakReference<NewChatFragment>(fragment);
        }

        @Override
        public void onSuccess(){}

        @Override
        public void onError(){}

        @Override
        public void onData(List data){
			
            NewChatFragment fragment =
                (NewChatFragment) mThisFragmentRef.get();

            if(fragment == null) {

                Log.d(TAG, "FetchExternalContactData weak Ref is null");
                return;
            }
            // External contacts go into both mFriends and mFriendsSearchHelper.
            fragment.mFriends.addAll(data);
            fragment.mFriendsSearchHelper.addAll(data);
            fragment.mBradera.userFetchPendingRequest(new FetchPendingFriendCb(fragment));
        }
    }

    /**
     * Last step of the chain: appends pending requests, sorts both lists, refreshes the adapter
     * and header, and on the first completed load runs the permission and change check.
     */
    static class FetchPendingFriendCb implements Callback.UserFetchPendingRequestCallback {

        private WeakReference mThisFragmentRef;
        
        public FetchPendingFriendCb(NewChatFragment frag) {

            mThisFragmentRef =
                new WeakReference<NewChatFragment>(frag);
        }

        @Override
        public void onSuccess(){}

        @Override
        public void onError(){}

        @Override
        public void onData(List data){

            NewChatFragment fragment =
                (NewChatFragment) mThisFragmentRef.get();

            if(fragment == null) {
                Log.d(TAG, "FetchPendingFriendCb weak Ref is null");
                return;
            }
            Log.d(TAG, "STEP(5) FetchPendingFriendCb data:"+data.size());
            fragment.mFriends.addAll(data);
            // Sorted only once all three sources are merged; mFriendsSearchHelper is sorted the
            // same way.
            Collections.sort(fragment.mFriends, fragment.mCompareUserName);
            fragment.mFriendsSearchHelper.addAll(data);
            Collections.sort(fragment.mFriendsSearchHelper, fragment.mCompareUserName);
            fragment.mAdapter.notifyDataSetChanged();
            Log.d(TAG, "data friends = "+fragment.mFriends.size());
            fragment.mTvSumFriend.setText(fragment.mFriends.size() + "");
            // With no entries the header is hidden through setDfView; otherwise the title uses the
            // singular string only when there is exactly one entry.
            if(fragment.mFriends.size() <= 0) {

                fragment.setDfView(true);
            } else {

                fragment.setDfView(false);
                fragment.mTvHeaderTitle.setText(
                    fragment.mFriends.size() == 1?
                    fragment.getResources().getString(R.string.contact):
                    fragment.getResources().getString(R.string.contacts)
                    );
            }
            
            // The flag is cleared after the call, so later reloads, including one that
            // checkChangesRecommendation itself may trigger, do not run the check again.
            if(fragment.mbFirstEnter){
            	
            	fragment.checkChangesRecommendation();
            	
            	fragment.mbFirstEnter = false;
            }
        }
    }
    
    public void setDfView(boolean show) {
        // Both branches keep mRlDfView gone; true makes the list header invisible while keeping
        // its space, false makes it visible again.
        if(show) {
            mRlDfView.setVisibility(RelativeLayout.GONE);
            mHeader.setVisibility(View.INVISIBLE);
        } else {
            mRlDfView.setVisibility(RelativeLayout.GONE);
            mHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filter view
     * @param keyword
     */
    public void limitListView(String keyword, boolean restore)
    {
        // Keeps users whose lower-cased name contains the lower-cased keyword. Example: with
        // restore false and keyword "an" over Anna, Bob and Dan, Anna and Dan stay and the header
        // shows 2. An empty keyword does not restore locally; it reloads every source through
        // getAllData.
        if(keyword.length() > 0) {

            if(restore) {
                mFriends.clear();
                mFriends.addAll(mFriendsSearchHelper);
            }

            List list = new ArrayList<User>();
            Iterator it = mFriends.iterator();
            while(it.hasNext())
            {
                User current = (User) it.next();
                // Null users and users with a null or empty name never match.
                if(current == null) continue;
                String name = current.getName();
                if(name != null && !name.isEmpty() && name.toLowerCase().contains(keyword.toLowerCase(Locale.US))) {
                    list.add(current);
                }
            }
            // An empty result hides the list view and shows the no-results panel; mFriends is
            // still emptied below.
            if(list.size() > 0)
                setNoResultsView(false);
            else
                setNoResultsView(true);

            // The contents are replaced rather than the list object, so the adapter keeps showing
            // this same list.
            mFriends.clear();
            mFriends.addAll(list);
            mTvSumFriend.setText(mFriends.size() + "");
            mTvHeaderTitle.setText(
                mFriends.size() == 1?
                getResources().getString(R.string.contact):
                getResources().getString(R.string.contacts)
                );

            mAdapter.notifyDataSetChanged();
        } else {

            getAllData();
        }
    }

    /**
     * Set no result view
     * @param noResults
     */
    private void setNoResultsView(boolean noResults) {
        // mLlContentPanel is hidden in both cases; only the list view and mLlDfContent swap
        // visibility.
        if(noResults) {
            getListView().setVisibility(LinearLayout.GONE);
            mLlDfContent.setVisibility(LinearLayout.VISIBLE);
            mLlContentPanel.setVisibility(LinearLayout.GONE);
        } else {
            mLlDfContent.setVisibility(LinearLayout.GONE);
            mLlContentPanel.setVisibility(LinearLayout.GONE);
            getListView().setVisibility(LinearLayout.VISIBLE);
        }
    }

    // APPLYING THEMES
    @Override
    public void applyTheme() {
        // Requires the host activity to be a BaseThemeActivity; only the two header icons are
        // themed.
        BaseThemeActivity act = (BaseThemeActivity) getActivity();
        act.applyHeaderListMenuImageBackground(mIvBroadcast);
        act.applyHeaderListMenuImageBackground(mIvCreateGroup);
    }

    // BRADERA LIFECYCLES
    @Override
    public boolean onSignalEvent(Signal signal){
        // Returns false for every signal; this screen does not act on any of them.
        return false;
    }

    @Override
    public void onBraderaStarted(){
    
        // triggerize fetch data
        getAllData();
        // Loading starts as soon as mBradera reports started; with a network it also asks for
        // incomplete data to be refetched and ignores the outcome.
        if(AlbusUtils.isNetworkAvailable(getActivity())) {
            this.mBradera.tryRefetchAllUncompleteData(new Callback(){

                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }});
        }
    }

    @Override
    public void onBraderaStopped(){

    }

    @Override
    public void onRegisterProgress(){

    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy NewChatFragment");
		// The lists are cleared and released after the Bradera instance is destroyed.
		mBradera.destroy();
		mFriends.clear();
		mFriendsSearchHelper.clear();
		mFriends = null;
		mFriendsSearchHelper = null;
	}
}
