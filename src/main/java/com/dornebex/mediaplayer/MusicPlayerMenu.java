/*
 * A menu panel that inflates its own layout as children, holding a close icon and two tappable
 * rows, each with a switch for auto-play and for streaming. Tapping a row flips its switch, and
 * tapping the close icon calls onDismiss on the registered MusicMenuIface. Switch changes reach
 * that interface only after setData has set the starting states and attached the shared
 * checked-change listener. setData relies on the layout built by the two-argument constructor.
 */
package com.dornebex.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.bradera.util.Log;
import com.dornebex.R;

public class MusicPlayerMenu extends RelativeLayout {
    static final String TAG = "MusicPlayerMenu";
    private Context mContext = null;
    /**
     * Stays null until setMenuMusicIface is called; every callback checks for null, so events
     * before then are silently dropped.
     */
    MusicMenuIface mMenuIface = null;
    Switch mSwAutoPlay = null;
    Switch mSwPlayStream = null;

    /**
     * Inflates nothing and assigns no switches, so setData and the row clicks have no views to
     * work with.
     */
    public MusicPlayerMenu(Context context) {
        super(context);
    }

    public MusicPlayerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the views are attached to this menu, and inflate returns this,
        // which is why the cast to RelativeLayout holds.
        RelativeLayout menuLayout = (RelativeLayout) inflater.inflate(R.layout.mediaplayer_music_menu, this);
        menuLayout.findViewById(R.id.imageview_topbar_menu_listclose).setOnClickListener(new MenuMusicClickListener());

        LinearLayout linearLayout = (LinearLayout) menuLayout.findViewById(R.id.layout_autoplay);
        // Clicks on the whole row, not only the switch, toggle the option through
        // MenuMusicClickListener.
        linearLayout.setOnClickListener(new MenuMusicClickListener());
        mSwAutoPlay = (Switch) menuLayout.findViewById(R.id.switch_autoplay);

        linearLayout = (LinearLayout) menuLayout.findViewById(R.id.music_streaming_options);
        linearLayout.setOnClickListener(new MenuMusicClickListener());
        mSwPlayStream = (Switch) menuLayout.findViewById(R.id.switch_menu_music_stream);
    }

    /**
     * Calling it again replaces the listener; detaching first keeps the new states from being
     * reported as user changes.
     */
    public void setData(boolean isAutoPlay, boolean isPlayStream){
        // Detach listeners so that setting the initial state does not fire callbacks
        mSwAutoPlay.setOnCheckedChangeListener(null);
        mSwPlayStream.setOnCheckedChangeListener(null);
        mSwAutoPlay.setChecked(isAutoPlay);
        mSwPlayStream.setChecked(isPlayStream);

        // One listener serves both switches and tells them apart by view id.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.switch_autoplay: {
                        Log.d(TAG,">>>>>>>> Auto Play:"+isChecked);
                        if (mMenuIface != null) {
                            mMenuIface.onAutoPlay(isChecked);
                        }
                        break;
                    }
                    case R.id.switch_menu_music_stream: {
                        Log.d(TAG,">>>>>>>> Play Streaming:"+isChecked);
                        if (mMenuIface != null) {
                            mMenuIface.onPlayStream(isChecked);
                        }
                        break;
                    }
                    default:break;
                }
            }
        };
        // Attached after setChecked, so from here on every change reaches the interface, whether
        // it comes from the switch itself or from a row tap.
        mSwAutoPlay.setOnCheckedChangeListener(checkListener);
        mSwPlayStream.setOnCheckedChangeListener(checkListener);
    }

    public void setMenuMusicIface(MusicMenuIface iface){
        mMenuIface = iface;
    }

    /**
     * A row tap only calls setChecked, so it is reported through the checked-change listener that
     * setData installed, not from here.
     */
    class MenuMusicClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imageview_topbar_menu_listclose:
                    if(mMenuIface != null){
                        mMenuIface.onDismiss();
                    }
                    break;
                case R.id.layout_autoplay: {
                    // For example, with auto-play on, a row tap calls setChecked(false), which
                    // leads to onAutoPlay(false) on the interface.
                    if (mSwAutoPlay.isChecked()) {
                        mSwAutoPlay.setChecked(false);
                    } else {
                        mSwAutoPlay.setChecked(true);
                    }
                    break;
                }
                case R.id.music_streaming_options:{
                    if(mSwPlayStream.isChecked()){
                        mSwPlayStream.setChecked(false);
                    }else{
                        mSwPlayStream.setChecked(true);
                    }
                    break;
                }
                default:break;
            }
        }
    }

    public interface MusicMenuIface {
        void onAutoPlay(boolean isAuto);
        void onPlayStream(boolean isPlay);
        void onDismiss();
    }
}
