/*
 * Builds the pay screen: a toolbar with back and title, a three-column grid of action buttons from
 * BraderaPayAdapter, and a top-up row, all wrapped in a left-edge swipe-back layout. Grid clicks
 * come back through the IOnClickAdapter handed to the adapter. Of those, only onClickTransfer
 * acts, and the top-up row acts too; both ask the host AlbusMainActivity to switch fragment by
 * number. The back button and a finished swipe both go to the host's onBackPressed. showMenu
 * toggles a menu view and installs or clears a Back hook on the host activity.
 */
package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.adapter.BraderaPayAdapter;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.util.Log;
import com.dornebex.R;

public class BraderaPayFragment extends SwipeBackFragmentSupportLib {
    public static final String TAG = BraderaPayFragment.class.getSimpleName();
    /**
     * Menu view toggled by showMenu, which dereferences it with no null check, so it must be
     * assigned before showMenu runs.
     */
    private FragmentMenu mRlMenu = null;
    private RecyclerView mRvAction;
    private LinearLayout mLlTopUp;
    /**
     * Callback the grid adapter calls on each action click; a new one is built on every
     * onCreateView.
     */
    private IOnClickAdapter mIOnClickAdapter;
    public BraderaPayFragment() {
    }

    public static BraderaPayFragment newInstance() {
        BraderaPayFragment fragment = new BraderaPayFragment();
        return fragment;
    }
    /**
     * Showing makes the menu visible and registers a Back hook that calls showMenu(false), so the
     * next Back press closes the menu instead of leaving the screen. Hiding makes it GONE and
     * registers null in place of that hook. Each host class is cast and handled on its own branch.
     */
    final void showMenu(boolean show) {
        Log.d(TAG, "... showMenu:" + show);
        if (show) {
            mRlMenu.setVisibility(View.VISIBLE);
            if(getActivity() instanceof AlbusMainActivity) {
                AlbusMainActivity mAMA = (AlbusMainActivity) getActivity();
                UIIface.OnInterruptBackPressed retIBtnP = new UIIface.OnInterruptBackPressed() {
                    @Override
                    public void interrupt() {
                        Log.d(TAG, "... dismissMenu from Back");
                        showMenu(false);
                    }
                };
                mAMA.setOnInterruptBackPressed(retIBtnP);
            } else if(getActivity() instanceof MenuActivity) {
                MenuActivity mAMA = (MenuActivity) getActivity();
                UIIface.OnInterruptBackPressed retIBtnP = new UIIface.OnInterruptBackPressed() {
                    @Override
                    public void interrupt() {
                        Log.d(TAG, "... dismissMenu from Back");
                        showMenu(false);
                    }
                };
                mAMA.setOnInterruptBackPressed(retIBtnP);
            }
            else {
                // Hosts other than these two activities get only the visibility change, with no
                // Back hook.
                return;
            }
        } else {
            mRlMenu.setVisibility(View.GONE);
            if(getActivity() instanceof AlbusMainActivity) {
                AlbusMainActivity mAMA = (AlbusMainActivity) getActivity();
                // Registering null replaces the hook installed when the menu was shown.
                UIIface.OnInterruptBackPressed retIBtnP = null;
                mAMA.setOnInterruptBackPressed(retIBtnP);
            } else if(getActivity() instanceof MenuActivity) {
                MenuActivity mAMA = (MenuActivity) getActivity();
                UIIface.OnInterruptBackPressed retIBtnP = null;
                mAMA.setOnInterruptBackPressed(retIBtnP);
            }
            else {
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bradera_pay, container, false);

        ImageButton mBtnBack = (ImageButton)v.findViewById(R.id.toolbar_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the host's Back handling rather than removing the fragment itself, so
                // toolbar back and system Back share one path.
                getActivity().onBackPressed();
            }
        });

        TextView textToolbar = (TextView)v.findViewById(R.id.toolbar_title);
        textToolbar.setText(getActivity().getString(R.string.bradera_pay));

        ImageButton mBtnMenu = (ImageButton)v.findViewById(R.id.toolbar_menu);
        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mRvAction = (RecyclerView)v.findViewById(R.id.rv_action);
        mLlTopUp = (LinearLayout)v.findViewById(R.id.ll_top_up);

        // One method per grid action, invoked by the adapter; only transfer navigates, through the
        // host's setFragment(20).
        mIOnClickAdapter = new IOnClickAdapter() {
            @Override
            public void onClickUpgrade() {

            }

            @Override
            public void onClickTransfer() {
                ((AlbusMainActivity)getActivity()).setFragment(20);
            }

            @Override
            public void onClickWithdraw() {

            }

            @Override
            public void onClickTransaction() {

            }
        };

        // With three spans, the adapter's items wrap into rows of three.
        mRvAction.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        BraderaPayAdapter mAdapter = new BraderaPayAdapter(getActivity(), mIOnClickAdapter);
        mRvAction.setAdapter(mAdapter);

        mLlTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlbusMainActivity)getActivity()).setFragment(19);
            }
        });

        // Only finish acts; animation and position events are ignored.
        UIIface.OnSwipeCallback mOnSwipeCallback = new UIIface.OnSwipeCallback() {
            @Override
            public void onAnimateCompletion(int pos, int type) {

            }

            @Override
            public void onViewPositionChanged(boolean showBackLayout, float xvel, float yvel) {

            }

            @Override
            public void finish() {
                getActivity().onBackPressed();
            }
        };
        // The fragment's root is the view swipeViewInit returns for v, draggable from the left
        // edge, so the callback above runs when a swipe completes.
        return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, mOnSwipeCallback, true);
    }

    /**
     * Contract between the grid adapter and this fragment, one method per action button; an
     * implementation must supply all four even when some do nothing.
     */
    public interface IOnClickAdapter{
        void onClickUpgrade();
        void onClickTransfer();
        void onClickWithdraw();
        void onClickTransaction();
    }
}
