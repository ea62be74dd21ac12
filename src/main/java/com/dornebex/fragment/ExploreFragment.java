/*
 * Lists channels in two groups, subscribed and the rest, for a RecyclerExploreListAdapter, and
 * filters both by keyword from the host ExploreActivity's search box. Loading begins when the
 * Bradera starts, or on resume if it is already running. At that point channels load at once from
 * the local database and are also fetched remotely. A remote fetch that returns data triggers a
 * subscribed-channel fetch, whose data reloads the lists from the database. Each remote call
 * retries itself on error with a smaller count. A channel counts as subscribed when its NIC
 * profile occurs in the string stored under "cfid_subscribed_ch", and unsubscribed channels of
 * type 2 are left out.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dornebex.activity.ExploreActivity;
import com.dornebex.adapter.RecyclerExploreListAdapter;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Channel;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

public class ExploreFragment extends Fragment implements IBradera {
    static final String TAG = ExploreFragment.class.getSimpleName();
    /**
     * Retries after the first attempt, so a call started with 10 makes up to 11 requests.
     */
    private static final int MAX_TRY = 10;

    RecyclerExploreListAdapter mAdapter = null;
    private Bradera mBradera = null;
    /**
     * mAllChannels holds the full set, while mChannels and mSubcribeds are the two lists handed to
     * the adapter. All three are created once in configViews and afterwards only cleared and
     * refilled.
     */
    List mAllChannels = null;
    List mChannels = null;
    List mSubcribeds = null;
    LinearLayout mLlFailed;

    private LinearLayout mLlProgress;
    private RecyclerView mRecyclerView;
    private Button mBtnRetry;
    /**
     * Filled from preferences in getAllDataFromDB; SearchChannel tests against whatever value is
     * current.
     */
    String subscribeNIC = "";
    /**
     * Controls whether the progress panel is toggled at all. It is cleared after the first
     * database load, so later loads leave the list on screen.
     */
    boolean mIsUseLoading = true;


    /**
     * A non-empty word keeps channels whose name contains it, ignoring case, so "news" matches
     * "Daily News"; null channels and unnamed ones are skipped. An empty word rebuilds both lists
     * from every channel. The adapter is refreshed in both cases.
     */
    final void SearchChannel(String _word, Boolean _checkHeaderCount) {
        if (_word.length() > 0) {
            List matched = new ArrayList();

            for (Object _channel : mAllChannels) {
                Channel channel = (Channel) _channel;
                if (channel == null) continue;
                String name = channel.getName();
                if (name == null || name.isEmpty()) continue;
                if (name.toLowerCase().contains(_word.toLowerCase())) {
                    matched.add(channel);
                }
            }

            mSubcribeds.clear();
            mChannels.clear();
            for (Object _channel : matched) {
                Channel channel = (Channel) _channel;
                // Subscription is a plain substring test: a profile "ab" counts as subscribed if
                // the stored string is "xabx".
                if (subscribeNIC != null && channel.getNicProfile() != null && subscribeNIC.contains(channel.getNicProfile()))
                    mSubcribeds.add(channel);
                else {
                    // Type 2 is dropped only from the unsubscribed list; a subscribed channel of
                    // type 2 is still shown.
                    if (channel.getType() == 2) continue;
                    mChannels.add(channel);
                }
            }
        } else {
            mSubcribeds.clear();
            mChannels.clear();
            for (Object _channel : mAllChannels) {
                Channel channel = (Channel) _channel;
                if (subscribeNIC != null && channel.getNicProfile() != null && subscribeNIC.contains(channel.getNicProfile()))
                    mSubcribeds.add(channel);
                else if (channel.getType() != 2)
                    mChannels.add(channel);
            }
        }

        mAdapter.refresh();
    }

    private void configViews(View v) {
        // Runs from onCreateView, so the lists exist before onActivityCreated passes them to the
        // adapter.
        mAllChannels = new ArrayList();
        mChannels = new ArrayList();
        mSubcribeds = new ArrayList();

        mRecyclerView = v.findViewById(R.id.list_explore);
        mLlProgress = v.findViewById(R.id.ll_progress);
        mLlFailed = v.findViewById(R.id.ll_failed);
        mBtnRetry = v.findViewById(R.id.btn_retry);

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllData(MAX_TRY);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Hides the failure panel and shows progress only if no channels are held yet. On error,
     * retries with one fewer try. At zero it hides progress, and shows the failure panel only if
     * nothing at all was loaded, for example when the database was empty too.
     */
    final void getAllData(final int _try) {
        mLlFailed.setVisibility(View.GONE);
        showProgress();

        mBradera.getAllChannel(new Callback.FetchAllChannelCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Log.d(TAG, "error all channel " + _try);
                if (_try == 0) {
                    hideProgress();
                    if (mAllChannels.size() == 0) {
                        mLlFailed.setVisibility(View.VISIBLE);
                    }
                } else {
                    getAllData(_try - 1);
                }
            }

            @Override
            public void onData(List list) {
                // Only the full set is replaced here; the two display lists are rebuilt later by
                // getAllDataFromDB through the subscribed-channel fetch.
                mAllChannels.clear();
                mAllChannels.addAll(list);

                // An empty result ends the chain, so no subscribed fetch is made.
                if (list != null && list.size() > 0) {
                    getSubscribedChannel(MAX_TRY);
                }
            }
        });
    }

    /**
     * Rebuilds both display lists from the database copy and the stored subscription string, then
     * hides progress and notifies the adapter. Errors are ignored, so the lists keep their earlier
     * contents.
     */
    final void getAllDataFromDB() {
        Log.d(TAG, "farukdb masuk getAllDataFromDB ");
        mBradera.getAllChannelFromDB(new Callback.FetchAllChannelCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }

            @Override
            public void onData(List list) {
                Log.d(TAG, "farukdb = " + list.size());

                mAllChannels.clear();
                mAllChannels.addAll(list);

                final CatfishPreferences preferences = CatfishService.getCatfishPreferences();
                // Defaults to an empty string when nothing is stored.
                subscribeNIC = preferences.getString("cfid_subscribed_ch", "");
                mChannels.clear();
                mSubcribeds.clear();

                // with no subscription yet every channel is listed as one to subscribe to
                if (subscribeNIC == null) {
                } else {
                    for (Object obj : mAllChannels) {
                        Channel _c = (Channel) obj;

                        List dest;
                        if (subscribeNIC != null && _c.getNicProfile() != null && subscribeNIC.contains(_c.getNicProfile())) {
                            dest = mSubcribeds;
                        } else {
                            if (_c.getType() == 2) continue;
                            dest = mChannels;
                        }
                        dest.add(_c);
                    }

                    hideProgress();
                    mAdapter.notifyDataSetChanged();

                    // From here on showProgress and hideProgress no longer change visibility.
                    mIsUseLoading = false;
                }
            }
        });
    }

    /**
     * Acts only while loading is enabled and the panel is showing, so repeated calls do nothing.
     */
    final void hideProgress() {
        if (mIsUseLoading && mLlProgress.getVisibility() == View.VISIBLE) {
            mLlProgress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast requires the host to be an ExploreActivity; any other host throws
     * ClassCastException when the view is created.
     */
    private void initView() {
        ((ExploreActivity) getActivity()).setOnSearchChannel(new ExploreActivity.onSearchChannel() {

            @Override
            public void leaveSearch() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void prepareSearch() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void searcByKeywords(boolean connected, String keywords) {
                // The connected flag is passed on as SearchChannel's second argument.
                SearchChannel(keywords, connected);
            }
        });
    }

    /**
     * The flag is set on the field, not in arguments, so a fragment recreated by the system falls
     * back to the default true.
     */
    public static ExploreFragment newInstance(boolean _isuseLoading) {
        ExploreFragment fragment = new ExploreFragment();
        fragment.setmIsUseLoading(_isuseLoading);
        return fragment;
    }

    private void showProgress() {
        // Skips the spinner once any channels are held, so retries keep the current list visible.
        if (mAllChannels != null && mAllChannels.size() > 0) return;
        if (mIsUseLoading && mLlProgress.getVisibility() == View.GONE) {
            mLlProgress.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Retries itself on error with one fewer try. At zero it hides progress and notifies the
     * adapter with whatever the lists hold. On data it ignores the returned string and reloads
     * from the database, which reads the subscription string from preferences.
     */
    protected void getSubscribedChannel(final int _try) {
        mBradera.getSubscribedChannel(new Callback.FetchSubscribedChannelCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Log.d(TAG, "error subscribe channel " + _try);
                if (_try == 0) {
                    hideProgress();
                    mAdapter.notifyDataSetChanged();
                } else {
                    getSubscribedChannel(_try - 1);
                }
            }

            @Override
            public void onData(String cfid_list) {
                getAllDataFromDB();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle _bundle) {
        super.onActivityCreated(_bundle);
        // Built here because onCreateView has already created the lists and the recycler view.
        mAdapter = new RecyclerExploreListAdapter(getActivity(), mSubcribeds, mChannels);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBraderaStarted() {
        // Both loads start together: the database gives an immediate list, and the remote fetch
        // later refreshes it.
        getAllDataFromDB();
        getAllData(MAX_TRY);

    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBradera = new Bradera(getActivity(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_explore, container, false);
        Log.d(TAG, "ExploreFragment");

        if (!Utils.hasKitKat()) {
            if (Utils.hasJellyBeanMR1()) {
                v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } else {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }

        configViews(v);
        initView();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();

        // Loads only if Bradera is already running. Otherwise onBraderaStarted does the loading.
        if (mBradera.isBraderaStarted()) {
            getAllDataFromDB();
            getAllData(MAX_TRY);
        }
    }

    @Override
    public boolean onSignalEvent(Signal _signal) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with start in onResume.
        mBradera.finish();
    }

    public void setmIsUseLoading(boolean mIsUseLoading) {
        this.mIsUseLoading = mIsUseLoading;
    }
}
