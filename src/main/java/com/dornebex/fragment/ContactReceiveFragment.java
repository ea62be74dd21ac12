/*
 * Shows contacts received as a JSON array string and lets the user send friend requests to all of
 * them who are not yet friends. newInstance keeps the raw string; each resume starts a Bradera
 * client, and when it reports onBraderaStarted the fragment fetches the friend list and the
 * pending requests. FetchContactOnFriendsCb parses the string into User rows, marks friends and
 * enables the add-all button only when some contact is not a friend, while FetchPendingFriendCb
 * selects rows that match a pending request. mContacts is the one list shared by the adapter, the
 * row click handler and both callbacks.
 */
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
import com.dornebex.media.ImageCache;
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
import android.graphics.Color;
import com.bradera.base.Callback;
import com.bradera.service.CatfishService;
import java.lang.ref.WeakReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactReceiveFragment extends ListFragment
        implements View.OnClickListener, IBaseThemeFragment, IBradera{
    private static final String TAG = "ContactReceiveFragment";

    /**
     * Enabled by FetchContactOnFriendsCb only when at least one parsed contact is outside the
     * friend list.
     */
    Button mBtnAddAll = null;
    private ImageButton mIbHome = null;
    private Bradera mBradera = null;
    /**
     * User rows; the adapter is built over this same list instance in onCreate, so it must be
     * cleared and refilled in place, never replaced.
     */
    List mContacts = null;
    /**
     * JSON array string from the "data" argument; each element needs "name" and "id" strings.
     */
    String mContact = null;
    ContactReceivedAdapter mAdapter = null;
    private UserPhotoLoader mUserPhotoLoader = null;
    /**
     * Colour strings set by applyTheme and later parsed with Color.parseColor; the disabled one is
     * the secondary text colour at transparency 0.54.
     */
    String colorButtonDisabled, colorButtonEnabled;

    private RelativeLayout mToolbar;
    private TextView mTvTitle;

    public static ContactReceiveFragment newInstance(Bundle arg){
        ContactReceiveFragment f = new ContactReceiveFragment();

        f.mContact = arg.getString("data");

        return f;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Sends one add-friend request per contact not marked as a friend, so the user's own
            // row, which is always marked, is skipped. It then shows a toast and closes the
            // activity without waiting for replies.
            case R.id.button_add_all:
                User user;
                for(int i=0;i< mContacts.size();i++){
                    user = (User) mContacts.get(i);

                    if(!user.isMyFriend()){
                        mBradera.userRequestAddFriend(user.toString(), new ContactReceiveFragment$AddFriendRequestCallback(this));
                    }
                }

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

        ImageCache.ImageCacheParams lImageCacheParams = new ImageCache.ImageCacheParams("");
        lImageCacheParams.memCacheSize = Utils.getMaxMemory() / 8; //1/8 dari Hitung Maksimum Memory
        lImageCacheParams.diskCacheEnabled = false;
        mUserPhotoLoader = new UserPhotoLoader(getActivity(), lImageCacheParams);

        mAdapter = new ContactReceivedAdapter(getActivity(), mContacts, mUserPhotoLoader);
        setListAdapter(mAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
                             Bundle aBundle) {
        View v = aInflater.inflate(2131427535, aContainer, false);

        // On the first branch the layout follows the locale direction and on the second it is
        // forced left-to-right; when both checks fail, no direction is set.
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

        // Set here because getListView needs the created view; ContactRowClick reads mContacts by
        // the tapped position.
        getListView().setOnItemClickListener(new ContactReceiveFragment$ContactRowClick(this));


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
        // Both fetches are sent without waiting for either reply.
        mBradera.userFetchFriends(new ContactReceiveFragment.FetchContactOnFriendsCb(this));
        mBradera.userFetchPendingRequest(new ContactReceiveFragment.FetchPendingFriendCb(this));

    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The client is started on every resume and finished in onStop; destroy is left for
        // onDestroy.
        mBradera.start();

        if(mUserPhotoLoader != null)
            mUserPhotoLoader.start();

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
     * Sets is_requested on every row whose id equals id, refreshing the list after each match;
     * TextUtils.equals treats two nulls as equal.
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
        BaseThemeActivity activity = (BaseThemeActivity) getActivity();

        activity.applyStatusBar();
        activity.applyToolbar(mToolbar, mTvTitle);
        activity.applyToolbarButtonText(mBtnAddAll);

        // If reading the theme throws, both colours keep their previous values, which are null
        // before the first success.
        try {
            colorButtonDisabled = AlbusUtils.editTransparency(0.54,
                    ThemeManager.getInstance().getThemePackage().getCore().getColorTextSecondary());
            colorButtonEnabled = ThemeManager.getInstance().getThemePackage().getCore().getColorTextSecondary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Holds the fragment weakly so a late reply does not keep it alive; onData casts it, so callers
 * must pass a ContactReceiveFragment.
 */
public static class FetchContactOnFriendsCb implements Callback.UserFetchFriendsCallback
{

    private WeakReference mThisFragmentRef;

    public FetchContactOnFriendsCb(ListFragment fragment)
    {
        mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(List data)
    {
        ContactReceiveFragment f;
        if((f = (ContactReceiveFragment) mThisFragmentRef.get()) == null) {

            return;

        } else {

            try{
                // A string that is not a JSON array throws here, before mContacts is cleared, so
                // the old rows stay.
                JSONArray array = new JSONArray(f.mContact);
                f.mContacts.clear();

                JSONObject o;
                String name,id;
                // stays true only while every contact checked is in the friend list
                boolean is_friend = true;
                User user;
                for(int i=0;i<array.length();i++){
                    user = new User();
                    o = array.getJSONObject(i);
                    name = o.getString("name");
                    id = o.getString("id");
                    Log.d("ContactReceiveFragment", "contact : "+name+","+id);
                    user.setName(name);
                    user.setId(id);

                    if(!id.equals(CatfishService.getUserPIN())){

                        // Scans the friend list per contact and stops at the first match.
                        boolean found = false;
                        for(int j=0;j< data.size();j++){

                            if(((User)data.get(j)).getId().equals(id)){

                                user.setIsFriend(true);
                                found = true;
                                break;

                            }

                        }

                        // A contact missing from the friend list, including an empty one,
                        // clears is_friend.
                        if(!found) {
                            is_friend = false;
                        }
                        f.mContacts.add(user);

                    } else {

                        user.setIsFriend(true);
                        f.mContacts.add(user);

                    }

                }

                // An empty JSON array leaves is_friend true, so the button ends disabled.
                f.mAdapter.notifyDataSetChanged();

                // For example, contacts A, B and the user's own id with friends [A]: A is a
                // friend, B is not, is_friend becomes false and the button is enabled.
                if(!is_friend) {

                    f.mBtnAddAll.setEnabled(true);
                    f.mBtnAddAll.setTextColor(Color.parseColor(f.colorButtonEnabled));

                } else{

                    f.mBtnAddAll.setEnabled(false);
                    f.mBtnAddAll.setTextColor(Color.parseColor(f.colorButtonDisabled));

                }

            } catch(JSONException ex){

                Log.d("ContactReceiveFragment", ""+ex.getMessage());
                ex.printStackTrace();

            }

        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }
}

/**
 * Weakly held like FetchContactOnFriendsCb; selects contacts that already have a pending friend
 * request.
 */
public static class FetchPendingFriendCb implements Callback.UserFetchPendingRequestCallback
{
    private WeakReference mThisFragmentRef;

    public FetchPendingFriendCb(ListFragment fragment)
    {
        mThisFragmentRef = new WeakReference(fragment);
    }
    @Override
    public void onData(List data)
    {
        ContactReceiveFragment f;
        if((f = (ContactReceiveFragment) mThisFragmentRef.get()) == null) {

            Log.d("ContactReceiveFragment", "FetchPendingFriendCb weak Ref is null");
            return;

        } else {

            // An empty pending list changes nothing, so existing selections stay.
            if(data.size()>0){
                Log.d("ContactReceiveFragment", "nemu "+data.size()+" "+f.mContacts.size());
                // For each contact, data is scanned until the first User that equals it. Each
                // mismatch before that sets selected to false, so a contact ends selected only if
                // some pending entry equals it. Only rows already in mContacts are touched. For
                // example, with pending [B] and contacts A and B, A stays unselected and B becomes
                // selected.
                for(User user:(List<User>)f.mContacts){
                    for(User user2:(List<User>)data){

                        if(user.equals(user2)){
                            user.setSelected(true);
                            Log.d("ContactReceiveFragment", "nemu sama");
                            break;
                        }else{
                            user.setSelected(false);
                        }
                    }
                }

                f.mAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }

}}
