/*
 * Shows the user's Facebook friends in a RecyclerView, or an empty-state message. onCreate creates
 * a Bradera with the fragment as its IBradera listener and gets the Catfish preferences. The
 * Bradera is started on each resume and finished on stop. onBraderaStarted asks for friends
 * through FetchFriendCb, which copies the result into mFriends and calls setView. It also reads
 * the user id and the Facebook connect state from the preferences.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornebex.activity.AddFacebookFriendsActivity;
import com.dornebex.adapter.AddFacebookFriendAdapter;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.CustomActionbarView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

/**
 * Lists Facebook friends. Data is loaded only after the Bradera service reports it has started
 * (onBraderaStarted), not in onCreateView.
 */
public class AddFacebookFriendsFragment extends Fragment implements IBradera {
    /**
     * Static, so the static nested callback can log with it.
     */
    private static final String TAG = "AddFacebookFriendsFragment";

    private Bradera mBradera = null;
    private ArrayList mUsers = null;
    private ProgressBar mPbFb = null;
    private RecyclerView mRvFacebook = null;
    private CustomActionbarView mActionBar = null;

    private RecyclerView.LayoutManager mLayoutManager = null;

    private CatfishPreferences mCfPref = null;
    private LinearLayout mLlDf = null;
    private TextView tvDf = null;
    private TextView tvDfSub = null;

    /**
     * Shared with FetchFriendCb, which replaces its contents when data arrives.
     */
    List mFriends = new ArrayList();

    /**
     * Static and holding only a weak reference, so a pending fetch does not keep the fragment
     * alive; once it is gone, results are dropped.
     */
    public static class FetchFriendCb implements Callback.UserFetchFriendsCallback {
        private WeakReference mThisFragmentRef;
        public FetchFriendCb(Fragment f) {
            mThisFragmentRef = new WeakReference(f);
        }

        @Override
        public void onData(List friends) {
            Log.d(TAG, "user size:" + friends.size());
            AddFacebookFriendsFragment acf = (AddFacebookFriendsFragment)mThisFragmentRef.get();
            if (acf == null) {
                Log.d(TAG, "FetchFriendCb weak Ref is null");
                return;
            }

            // Clear-then-add replaces the list, so repeated fetches do not add duplicates.
            acf.mFriends.clear();
            acf.mFriends.addAll(friends);
            // getView is null after the view is destroyed; the friends are still stored but not
            // shown.
            if (acf.getView() != null) {
                // Always passes FACEBOOK_NO_RESULT_FOUND, so an empty result shows the no-results
                // message, never the not-connected one.
                acf.setView(acf.mFriends, AlbusModelObject.FACEBOOK_NO_RESULT_FOUND);
            }
            }

        /**
         * Both remaining callbacks are empty; the list and the view stay as they are.
         */
        @Override
        public void onSuccess() {
           }

        @Override
        public void onError() {
        }
    }

    public static AddFacebookFriendsFragment newInstance() {
        return new AddFacebookFriendsFragment();
    }

    //Show the friend list, or an empty-state message for the given state
    private void setView(List friendList, int state) {
        // Each call sets a new adapter over friendList and reuses the layout manager created in
        // onCreateView, so onCreateView must have run first.
        mRvFacebook.setLayoutManager(mLayoutManager);
        AddFacebookFriendAdapter adapter = new AddFacebookFriendAdapter(friendList, getContext());
        mRvFacebook.setAdapter(adapter);

        // Example: an empty list with FACEBOOK_NOT_CONNECTED shows the connect-in-Settings text; a
        // state matching neither constant leaves the texts as the layout set them.
        if(friendList.size()>0) {
            mRvFacebook.setVisibility(View.VISIBLE);
            mLlDf.setVisibility(View.GONE);
        } else{
            mRvFacebook.setVisibility(View.GONE);
            mLlDf.setVisibility(View.VISIBLE);
            if (state==AlbusModelObject.FACEBOOK_NOT_CONNECTED) {
                tvDf.setText("You are not connected to Facebook.");
                tvDfSub.setText("Please connect your Bradera Account with Facebook in Settings > Account");
            } else if (state==AlbusModelObject.FACEBOOK_NO_RESULT_FOUND) {
                tvDf.setText("Oops... No Results found");
                tvDfSub.setText("Invite more of your Facebook friends to use Bradera");
            }
        }
    }

    @Override
    public boolean onSignalEvent(Signal data) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed as the IBradera listener, so onBraderaStarted and onBraderaStopped
        // are delivered here.
        mBradera = new Bradera(getActivity(), this);
        mCfPref = CatfishService.getCatfishPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_account_facebook, container, false);

        mLlDf=(LinearLayout)layout.findViewById(R.id.llDf);
        tvDf=(TextView)layout.findViewById(R.id.tvDf);
        tvDfSub=(TextView)layout.findViewById(R.id.tvDfSub);

        mRvFacebook = (RecyclerView)layout.findViewById(R.id.rvFacebook);
        // Item changes are declared not to change the RecyclerView's own size.
        mRvFacebook.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());

        mActionBar =(CustomActionbarView) layout.findViewById(R.id.actionBar);
        mActionBar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {
            @Override
            public void onBtnActionActiveClicked() {

            }

            @Override
            public void onBtnCloseClicked() {
                ((AddFacebookFriendsActivity)getActivity()).finish();
            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and finished in onStop.
        mBradera.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    @Override
    public void onRegisterProgress() {
    }

    /**
     * Requires mBradera and mCfPref, both set in onCreate.
     */
    @Override
    public void onBraderaStarted() {
        getAllData();
        getNic();
        isFacebookConnected();
    }

    @Override
    public void onBraderaStopped() {

    }

    /**
     * Filled in by getNic and isFacebookConnected.
     */
    private boolean isStateAvailable = false;
    private boolean isSwitchChecked = false;
    private String nic;
    private String session;
    private String fbid;
    private List persons = new ArrayList();
    private String name= null;
    private String fbtok = "12345";
    private String email;
    private String userkey;
    private List fbids=new ArrayList();

    private void isDataEmpty(){
        return;
    }

    private void getNic(){
        nic = mBradera.getUser().getId();
    }

    private void getAllData() {
        // Cleared here and again in FetchFriendCb.onData, so old entries are gone even before new
        // data arrives.
        mFriends.clear();
        mBradera.userFetchFriends(new FetchFriendCb(this));
    }

    public void isFacebookConnected(){
        // contains tells apart a key that was never stored from one stored as false.
        isStateAvailable = mCfPref.contains(AlbusModelObject.FACEBOOK_CONNECT_STATE);

        if(isStateAvailable){
            isSwitchChecked = mCfPref.getBoolean(AlbusModelObject.FACEBOOK_CONNECT_STATE,false);
        }
        else{
                // With no stored connect state, the session key, with an empty default, and the
                // user id are read instead.
                session = mCfPref.getString("session_key","");
                nic = mBradera.getUser().getId();
        }
    }


    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data){

    }


}
