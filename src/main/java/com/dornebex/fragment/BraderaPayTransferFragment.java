/*
 * Builds the credit-transfer screen: a toolbar with back, title and menu buttons, wrapped in a
 * left-edge swipe-back layout. The menu button calls showMenu(true), which shows the menu and
 * registers a hook on the host activity so the next Back press closes it. Leaving by the back
 * button or by a finished swipe first hides the soft keyboard, then calls the host's
 * onBackPressed. closeSoftKeyboard is the helper both exit paths share.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.util.Log;
import com.dornebex.R;

public class BraderaPayTransferFragment extends SwipeBackFragmentSupportLib {

    public static final String TAG = BraderaPayTransferFragment.class.getSimpleName();
    /**
     * showMenu dereferences this without a null check, so it must be assigned before the menu
     * button is tapped.
     */
    private FragmentMenu mRlMenu = null;

    public BraderaPayTransferFragment() {
    }

    public static BraderaPayTransferFragment newInstance() {
        BraderaPayTransferFragment fragment = new BraderaPayTransferFragment();
        return fragment;
    }

    /**
     * Same contract as in BraderaPayFragment. A shown menu makes Back on AlbusMainActivity or
     * MenuActivity call showMenu(false), and hiding resets the hook to null. Other hosts get only
     * the visibility change.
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
                        // showMenu(false) registers null, so this hook replaces itself when it
                        // runs.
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
                return;
            }
        } else {
            mRlMenu.setVisibility(View.GONE);
            if(getActivity() instanceof AlbusMainActivity) {
                AlbusMainActivity mAMA = (AlbusMainActivity) getActivity();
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
        View v = inflater.inflate(R.layout.fragment_bradera_pay_transfer, container, false);

        ImageButton mBtnBack = (ImageButton)v.findViewById(R.id.toolbar_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first, using the tapped button's window token, so an open
                // keyboard does not outlast the screen.
                closeSoftKeyboard(view);
                getActivity().onBackPressed();
            }
        });

        TextView textToolbar = (TextView)v.findViewById(R.id.toolbar_title);
        textToolbar.setText(getActivity().getString(R.string.tranfer_credit));

        ImageButton mBtnMenu = (ImageButton)v.findViewById(R.id.toolbar_menu);
        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the menu and arms the Back hook described above.
                showMenu(true);
            }
        });

        UIIface.OnSwipeCallback mOnSwipeCallback = new UIIface.OnSwipeCallback() {
            @Override
            public void onAnimateCompletion(int pos, int type) {

            }

            @Override
            public void onViewPositionChanged(boolean showBackLayout, float xvel, float yvel) {

            }

            @Override
            public void finish() {
                // A swipe has no clicked view, so the token comes from the focused view;
                // getCurrentFocus returns null when nothing has focus, and closeSoftKeyboard then
                // does nothing.
                closeSoftKeyboard(getActivity().getCurrentFocus());
                getActivity().onBackPressed();
            }
        };
        return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT, mOnSwipeCallback, true);
    }

    /**
     * Any view in the window works, since only its window token is used; a null view skips the
     * call. Flag 0 hides the keyboard with no extra conditions.
     */
    final void closeSoftKeyboard(View v){
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
