/*
 * onCreateView builds the screen, wires the back button and the swipe-back edge, and sets both
 * switches from the stored values. Tapping a row only flips its switch; every switch change then
 * goes through onCheckedChanged, which writes the new value back, so all saving happens in one
 * place. Preferences are read through CatfishService.getServiceInstance(), so both view creation
 * and switch changes rely on that instance being available.
 */
package com.dornebex.fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

/**
 * Call settings screen with two switches: voice-call data usage and blocking incoming voice calls.
 * Both are persisted in the "com.bradera.pref" preferences.
 */
public class SettingCallFragment extends SwipeBackFragmentSupportLib implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SettingCallFragment.class.getSimpleName();

    private LinearLayout mRlDataUsage = null;
    private LinearLayout mRlBlockCall = null;

    private Switch mSwDataUsage = null;
    private Switch mSwBlock = null;

    /**
     * Stored data-usage mode, 0 for low and 1 for high; it is read once in onCreateView and not
     * updated when the switch changes.
     */
    private int mDataUsage = 0;
    /**
     * Stored block flag, read once in onCreateView and likewise not updated afterwards.
     */
    private boolean mBlockCall = false;

    /**
     * Takes no arguments, because the fragment loads all of its state from preferences.
     */
    public static SettingCallFragment newInstance() {
        SettingCallFragment f = new SettingCallFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_call, container, false);
        ImageView backButton = (ImageButton) view.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new SettingCallFragment$BackButtonClick(this));
        TextView titleText = (TextView) view.findViewById(R.id.titlebar_text);
        titleText.setText(getActivity().getString(R.string.title_setting_call));
        Configuration config = getResources().getConfiguration();
        int backBtn = R.drawable.ic_titlebar_back_arrow;
        // The && means getLayoutDirection runs only when Utils.hasKitKat() returns true; in a
        // right-to-left layout the flipped arrow is used instead.
        if (Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            backBtn = R.drawable.ic_titlebar_back_arrow_flip;
        }
        backButton.setImageResource(backBtn);
        mRlDataUsage = (LinearLayout) view.findViewById(R.id.rl_data_usage);
        mRlBlockCall = (LinearLayout) view.findViewById(R.id.rl_block_call);
        mSwDataUsage = (Switch) view.findViewById(R.id.switch_data_usage);
        mSwBlock = (Switch) view.findViewById(R.id.switch_block_call);
        // The whole row is clickable, so a tap anywhere on it toggles the switch through onClick.
        mRlDataUsage.setOnClickListener(this);
        mRlBlockCall.setOnClickListener(this);
        // Listeners are attached before the stored values are applied. Setting a switch to true
        // below therefore fires onCheckedChanged and rewrites the same value, while setting false
        // on a switch that is already unchecked fires nothing.
        mSwDataUsage.setOnCheckedChangeListener(this);
        mSwBlock.setOnCheckedChangeListener(this);

        // Mode 0x0 is MODE_PRIVATE; onCheckedChanged must open the same file name for reads and
        // writes to match.
        SharedPreferences sp = CatfishService.getServiceInstance().getSharedPreferences(
                "com.bradera.pref", 0x0);
        mDataUsage = sp.getInt("voice_call_data_usage", 0);
        // Stored values other than 0 or 1 match no case and leave the switch as inflated.
        switch (mDataUsage) {
            case 0:
                Log.d(TAG, "****** use normal low data");
                mSwDataUsage.setChecked(false);
                break;
            case 1:
                Log.d(TAG, "****** use high data");
                mSwDataUsage.setChecked(true);
                break;
        }
        mBlockCall = sp.getBoolean("block_voice_call", false);
        if (mBlockCall) {
            mSwBlock.setChecked(true);
        } else {
            mSwBlock.setChecked(false);
        }

        SettingCallFragment$SwipeBackCallback swipe = new SettingCallFragment$SwipeBackCallback(this);
        // Wraps the inflated view in a swipe-back container that drags from the left edge; the
        // returned wrapper, not the inflated view, becomes the fragment's root.
        View swipeView = swipeViewInit(view, SwipeBackLayout.DragEdge.LEFT,
                swipe, true);
        return swipeView;
    }

    @Override
    public void onClick(View v) {
        // A row click only toggles the matching switch, which then triggers onCheckedChanged to
        // persist the change.
        switch (v.getId()) {
            case R.id.rl_data_usage:
                mSwDataUsage.setChecked(!mSwDataUsage.isChecked());
                break;
            case R.id.rl_block_call:
                mSwBlock.setChecked(!mSwBlock.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged");
        // editor stays null only on the default path, which returns before the commit.
        SharedPreferences.Editor editor = null;
        SharedPreferences sp = CatfishService.getServiceInstance().getSharedPreferences(
                "com.bradera.pref", 0x0);
        switch (buttonView.getId()) {
            case R.id.switch_data_usage:
                if (isChecked) {
                    Log.d(TAG, "high data usage");
                    // Checked maps to 1 and unchecked to 0, the same mapping onCreateView uses
                    // when reading.
                    editor = sp.edit().putInt("voice_call_data_usage", 1);
                } else {
                    Log.d(TAG, "low data usage");
                    editor = sp.edit().putInt("voice_call_data_usage", 0);
                }
                break;
            case R.id.switch_block_call:
                if (isChecked) {
                    Log.d(TAG, "block all incoming call");
                    editor = sp.edit().putBoolean("block_voice_call", true);
                } else {
                    Log.d(TAG, "unblock all incoming call");
                    editor = sp.edit().putBoolean("block_voice_call", false);
                }
                break;
            default:
                return;
        }
        // commit() writes synchronously on the UI thread; the cached mDataUsage and mBlockCall
        // fields keep their old values.
        editor.commit();
    }
}
