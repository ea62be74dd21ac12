package com.dornebex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.adapter.ContactReceivedAdapter;
import com.dornebex.media.ImageCache$ImageCacheParams;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.themes.manager.ThemeManager;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists contacts received as a JSON string, marks which are already friends or pending, and can
 * request all non-friends at once.
 */
public class ContactReceiveFragment extends ListFragment
        implements View.OnClickListener, IBaseThemeFragment, IBradera{
    private static final String TAG = "ContactReceiveFragment";

    Button mBtnAddAll = null;
    private ImageButton mIbHome = null;
    private Bradera mBradera = null;
    List mContacts = null;
    String mContact = null;
    ContactReceivedAdapter mAdapter = null;
    private UserPhotoLoader mUserPhotoLoader = null;
    String colorButtonDisabled, colorButtonEnabled;

    private RelativeLayout mToolbar;
    private TextView mTvTitle;

    /**
     * arg must be non-null. Its "data" string must be a JSON array of objects with "name" and
     * "id", which is parsed once the friend list arrives.
     */
    public static ContactReceiveFragment newInstance(Bundle arg){
        ContactReceiveFragment f = new ContactReceiveFragment();

        f.mContact = arg.getString("data");

        return f;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_add_all:
                User user;
                // Requests every contact not yet a friend. The outcome of each request is ignored.
                for(int i=0;i< mContacts.size();i++){
                    user = (User) mContacts.get(i);

                    if(!user.isMyFriend()){
                        mBradera.userRequestAddFriend(user.toString(), new ContactReceiveFragment$2(this));
                    }
                }

                // The toast and finish run right after sending, without waiting for any reply.
                AlbusUtils.setToastView(getActivity(), getString(2131624018));
                ((CustomActionBarPageActivity)getActivity()).finish();

                break;
            case R.id.button_left:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle aBundle) {
        super.onCreate(aBundle);
        Log.d(TAG, "onCreate ContactReceiveFragment");
        // This fragment receives the IBradera callbacks, including onBraderaStarted.
        mBradera = new Bradera(getActivity(), this);
        mContacts = new ArrayList();

        ImageCache$ImageCacheParams lImageCacheParams = new ImageCache$ImageCacheParams("");
        // One eighth of Utils.getMaxMemory(): a value of 128 gives 16. With the disk cache off,
        // photos are kept in memory only.
        lImageCacheParams.memCacheSize = Utils.getMaxMemory() / 8; //1/8 dari Hitung Maksimum Memory
        lImageCacheParams.diskCacheEnabled = false;
        mUserPhotoLoader = new UserPhotoLoader(getActivity(), lImageCacheParams);

        // The adapter wraps mContacts itself, so callbacks that change the list need only call
        // notifyDataSetChanged.
        mAdapter = new ContactReceivedAdapter(getActivity(), mContacts, mUserPhotoLoader);
        setListAdapter(mAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
                             Bundle aBundle) {
        View v = aInflater.inflate(2131427535, aContainer, false);

        if (Utils.hasKitKat()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else if (Utils.hasJellyBeanMR1()) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mBtnAddAll = (Button)v.findViewById(R.id.button_add_all);
        mIbHome = (ImageButton)v.findViewById(R.id.button_left);
        mTvTitle = (TextView)v.findViewById(R.id.textTitle);
        mToolbar = (RelativeLayout)v.findViewById(R.id.toolbar);

        mIbHome.setOnClickListener(this);
        mBtnAddAll.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Set here because getListView needs the view that onCreateView has already created.
        getListView().setOnItemClickListener(new ContactReceiveFragment$1(this));


    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public boolean onSignalEvent(Signal aSignal) {

        return false;
    }

    @Override
    public void onBraderaStarted() {

        Log.d(TAG, "Data:"+mContact);
        // The pending pass marks only contacts already in mContacts. It therefore depends on the
        // friends callback having filled the list.
        mBradera.userFetchFriends(new ContactReceiveFragment$FetchContactOnFriendsCb(this));
        mBradera.userFetchPendingRequest(new ContactReceiveFragment$FetchPendingFriendCb(this));

    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // start runs on every resume and pairs with finish in onStop. destroy runs once, in
        // onDestroy.
        mBradera.start();

        if(mUserPhotoLoader != null)
            mUserPhotoLoader.start();

        // applyTheme sets the button colors that the friends callback passes to Color.parseColor.
        applyTheme();

    }

    @Override
    public void onStop() {
        super.onStop();

        mBradera.finish();

        if(mUserPhotoLoader != null)
            mUserPhotoLoader.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    /**
     * Sets the requested mark on every contact whose id matches. TextUtils.equals also treats two
     * null ids as equal.
     */
    public void UpdateAdapterById(String id, boolean is_requested){
        for(int i = 0; i < mContacts.size(); i++){

            if(TextUtils.equals(((User)mContacts.get(i)).getId(), id)){
                ((User)mContacts.get(i)).setSelected(is_requested);
                Log.d(TAG, "Ketemu");
                mAdapter.notifyDataSetChanged();
                setListAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void applyTheme() {
        // The host activity must be a BaseThemeActivity.
        BaseThemeActivity activity = (BaseThemeActivity) getActivity();

        activity.applyStatusBar();
        activity.applyToolbar(mToolbar, mTvTitle);
        activity.applyToolbarButtonText(mBtnAddAll);

        try {
            // The disabled color is the secondary text color at 0.54 transparency. If the lookup
            // fails, both colors keep their previous values, which are null before the first
            // success.
            colorButtonDisabled = AlbusUtils.editTransparency(0.54,
                    ThemeManager.getInstance().getThemePackage().getCore().getColorTextSecondary());
            colorButtonEnabled = ThemeManager.getInstance().getThemePackage().getCore().getColorTextSecondary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
