/*
 * Shows the blocked-user list and wires up its helpers. onCreateView builds the views, an adapter
 * over mBlackData, the menu and the swipe-back container, and hands each helper listener a
 * reference to this fragment. onCreate creates the Bradera object with this fragment as its
 * listener; onResume starts it, onStop finishes it and onDestroy destroys it. Data arrives
 * asynchronously: getAllData requests the blacklist and BlacklistDataCallback refills mBlackData.
 * The unblock method sends the request, and its callback fetches the list again on success.
 */
package com.dornebex.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.adapter.BlacklistAdapter;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.view.SwipeBackLayout;
import com.dornebex.view.SwipeBackListFragment;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderBlacklist;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

/**
 * Screen listing blocked users. It drives the Bradera connection through the fragment lifecycle,
 * and the helper classes in this package reach into its package-private fields.
 */
public class BlacklistFragment extends SwipeBackListFragment
        implements IBradera, IBradera.IBraderaBlacklist {

    public static final String TAG = "BlacklistFragment";

    private RelativeLayout mRlDfView = null;
    private ImageView mIv = null;
    private TextView mTv = null;
    private TextView mTvHint = null;
    /**
     * Package-private so the helper listeners and callbacks in this package can read and update
     * them directly.
     */
    BlacklistAdapter mAdapter = null;
    Bradera mBradera = null;
    List mBlackData = null;
    private FragmentMenu mRlMenu = null;

    public static BlacklistFragment newInstance() {
        return new BlacklistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so a recreated view reuses the
        // same object.
        mBradera = new Bradera(getActivity(), this, new SignalBinderBlacklist());
        Log.d(TAG, "on create blacklist fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView BlacklistFragment");
        View v = inflater.inflate(2131427538, container, false);

        // Newer devices follow the locale's direction, the older branch forces left-to-right, and
        // with neither check true the direction is left alone.
        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        ImageButton btnBack = (ImageButton) v.findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new BackButtonListener(this));

        ImageButton btnMenu = (ImageButton) v.findViewById(R.id.menu_btn);
        btnMenu.setOnClickListener(new ShowMenuListener(this));

        TextView tvTitle = (TextView) v.findViewById(R.id.title);
        String strBlacklist = getActivity().getString(2131624056);
        tvTitle.setText(strBlacklist);

        // Mirrored back arrow for right-to-left layouts
        Configuration config = getResources().getConfiguration();
        // The RTL check uses the same KitKat test as the layout direction above, so the mirrored
        // icon appears only when the view itself follows the locale.
        if (Utils.hasKitKat() &&
                config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            btnBack.setImageResource(2131232061);
        } else {
            btnBack.setImageResource(2131232060);
        }

        mRlMenu = (FragmentMenu) v.findViewById(R.id.block_view);
        mRlDfView = (RelativeLayout) v.findViewById(R.id.blacklist_empty_view);
        mTv = (TextView) v.findViewById(R.id.bellyful);
        mIv = (ImageView) v.findViewById(R.id.empty_icon);
        mTvHint = (TextView) v.findViewById(R.id.no_more_blocked_users);

        BlockItemClickListener clickListener = new BlockItemClickListener(this);
        // The list is created before the adapter, and the data callback later refills this same
        // object instead of replacing it.
        mBlackData = new ArrayList();
        mAdapter = new BlacklistAdapter(getActivity(), mBlackData, clickListener);
        setListAdapter(mAdapter);

        String strmenuBlockFriend = getActivity().getString(2131624063);
        mRlMenu.setData(strmenuBlockFriend);
        mRlMenu.setFragmentMenuIface(new MenuSelectListener(this));

        SwipeListener swipeListener = new SwipeListener(this);

        // The returned view comes from swipeViewInit with the left drag edge and SwipeListener,
        // whose finish presses Back on the activity.
        return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, swipeListener, true);
    }

    /**
     * Showing the menu registers a back-press interceptor so Back hides the menu. Hiding it clears
     * the interceptor again. Only the main screen takes an interceptor; in another host (the
     * settings page) Back leaves as usual.
     */
    final void showMenu(boolean show) {
        Log.d(TAG, "... showMenu:" + show);
        if (show) {
            mRlMenu.setVisibility(View.VISIBLE);
            if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).setOnInterruptBackPressed(new InterruptBackListener(this));
        } else {
            mRlMenu.setVisibility(View.GONE);
            if (getActivity() instanceof AlbusMainActivity) ((AlbusMainActivity) getActivity()).setOnInterruptBackPressed(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start comes before refreshData. refreshData fetches only once Bradera reports started,
        // and onBraderaStarted fetches if startup completes later.
        mBradera.start();
        refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // finish pairs with the start call in onResume; destroy in onDestroy is the last call made
        // on this object.
        mBradera.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    /**
     * Each call passes a new BlacklistDataCallback, and results replace the whole list, so
     * repeated fetches do not duplicate rows.
     */
    public void getAllData() {
        mBradera.userFetchBlackList(new BlacklistDataCallback(this));
    }

    @Override
    public void onBraderaStarted() {
        getAllData();
    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public boolean onSignalNameReady() {
        refreshData();
        return true;
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        // Returns false for every signal; this screen handles none of them.
        return false;
    }

    /**
     * This does nothing until Bradera reports started; onBraderaStarted then performs the fetch.
     */
    public void refreshData() {
        if (mBradera.isBraderaStarted()) {
            getAllData();
        }
    }

    // Shows or hides the placeholder for an empty blacklist
    public void setDfView(boolean isDisplay) {
        // True comes from an empty fetch: the placeholder is shown with its text and icon views
        // hidden and only the hint text set. False hides the whole placeholder.
        if (isDisplay) {
            mRlDfView.setVisibility(View.VISIBLE);
            mTv.setVisibility(View.GONE);
            mIv.setVisibility(View.GONE);
            String hint = getActivity().getString(2131624708);
            mTvHint.setText(hint);
        } else {
            mRlDfView.setVisibility(View.GONE);
        }
    }

    public void unblock(String id) {
        Log.d(TAG, "friend id which is blocked = " + id);
        // The result arrives in UnblockCallback, which shows a toast and, on success, fetches the
        // list again.
        mBradera.userUnblock(id, new UnblockCallback(this));
    }

}
