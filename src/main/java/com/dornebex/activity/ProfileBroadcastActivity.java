/*
 * Shows the profile screen of a broadcast list: a collapsing header titled with the list's name, a
 * list of its members, a floating button that opens the chat, and menu actions to edit, save or
 * leave it. onCreate reads the intent extras, builds the views and attaches an adapter that shares
 * the mItems list by reference. onResume starts a Bradera session, onBraderaStarted fetches the
 * members, and the fetch callback refills mMembers and rebuilds mItems; onStop finishes the
 * session, so the list is fetched again after every resume. Changing the picture goes through a
 * camera permission request (code 112), a camera capture (104) or a picked file (9162), then a
 * square crop; each step reports back through onActivityResult or onRequestPermissionsResult.
 */
package com.dornebex.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornebex.adapter.ProfileBroadcastAdapter;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ImageCache.ImageCacheParams;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.MPermsManager;
import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.SwipeBackLayout.DragEdge;
import com.dornebex.view.collapsing.CollapsingToolbarLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaGroupMemberUpdate;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.model.GroupMember;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGroup;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

public class ProfileBroadcastActivity extends BaseThemeActivity implements IBradera, IBraderaGroupMemberUpdate {

    private static final int CHANGE_PP_PERMISSION = 10;

    static final String TAG = "ProfileBroadcastActivity";
    /**
     * Display name from the "name" extra; used as the header title on every offset change, passed
     * to the chat screen and compared with the alias returned under request 202.
     */
    String mFriendNames;
    /**
     * Value of the "id" extra; it builds mBroadcast and is sent as "friend_ids" to the chat screen
     * and to chatDeleteConversation.
     */
    String mFriendIDs;
    /**
     * Key of the broadcast, from the "broadcastid" extra; every member fetch and removal, and the
     * chat screen, go by this id.
     */
    String mBroadcastId;
    private User mBroadcast;

    /**
     * Raw list holding the members exactly as the last fetch delivered them; setProfileList
     * iterates it as User, so every element must be a User, and getRecipients counts it.
     */
    List mMembers;

    private ProfileBroadcastAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private boolean mUseAlias = false;
    private boolean mIsOwner = false;
    private boolean mAmIAdmin = false;
    private boolean mIsMute;
    private boolean mIsOpen = false;
    private boolean mHasCameraMPermission = false;

    private UserPhotoLoader mUserPhotoLoader;
    private Bradera mBradera;

    private MenuItem mItemResetName;
    private MenuItem mItemEditName;
    private MenuItem mMotifMute;

    private Menu mMenu;

    Toolbar mToolbar;
    FloatingActionButton mFab;

    CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView mProfilePict;

    /**
     * Same instance that the adapter was given in onCreate, so it is only ever cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List mItems;
    private static final int MEDIA_TYPE_IMAGE = 1;

    private Uri mPpUri;

    private LocalImageLoader mLocalImageLoader;

    /**
     * Static and created when the class loads; used only to post editPic so that it runs after the
     * permission callback has returned.
     */
    private static Handler mHandler = new Handler();

    //used to manage uri.
    private Uri mProfPicWannaBeUri;

    public ProfileBroadcastActivity() {}

    /**
     * The crop always writes to the same "cropped_user" file in the cache directory, so each crop
     * overwrites the previous one. The transparency flag comes from the default preferences and is
     * false when never set. The crop screen reports back through onActivityResult.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_user"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean washere = prefs.getBoolean("photoprofile_transparency_v2", false);
        new Crop(source).output(outputUri, washere).asSquare().start(this);
    }

    /**
     * The camera permission flag starts false in each instance and only onRequestPermissionsResult
     * sets it, so the first call requests CAMERA with code 112; once granted, that callback calls
     * this method again and it then shows dialog 32.
     */
    final void editPic(){
        if (mHasCameraMPermission){
            Bundle bundle = new Bundle();
            bundle.putInt("dialog", 32);
            DialogUI dialogStart = new DialogUI();
            AlbusDialog.showDialog(32, dialogStart.getDialogInterface(), this, bundle, getSupportFragmentManager());
        } else {
            MPermsManager.requestPerm(this, Manifest.permission.CAMERA, 112);
        }

    }

    /**
     * Fetches the members of mBroadcastId. Callers are onBraderaStarted, a successful member
     * removal and any RESULT_OK activity result without its own branch. onSuccess and onError
     * leave the current list as it is.
     */
    final void fetchProfileDatas(){
        Log.d(TAG, "fetchProfileDatas");
        mBradera.fetchBroadcastMember(mBroadcastId, new Callback.FetchMultiUserCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onData(List list) {
                Log.d(TAG, "size = " + list.size());
                // Clearing and refilling keeps the same list object; an empty result leaves only
                // the header row after setProfileList.
                mMembers.clear();
                mMembers.addAll(list);
                setProfileList();
            }

            @Override
            public void onError() {
            }
        });
    }
    /** Create a file for saving an image */
    private static File getOutputMediaFile(int type) {
        // Always the same MyProfilePic.jpg path under the cache storage directory, so a new
        // capture replaces the old file. Returns null when the directory cannot be created, and
        // capturePhotoCam then does not launch the camera.
        File mediaStorageDir =
                new File(CatfishPhotoStorage.getCacheStorageDir(null));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile = null;
        // Only MEDIA_TYPE_IMAGE gets a file; any other type falls through and returns null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "MyProfilePic.jpg");
        }

        return mediaFile;
    }

    private void initActivityTransitions() {
        // Slide is used for both entering and returning; excluding the status bar background keeps
        // that bar fixed while the content slides.
        if (Utils.hasLollipop()) {
            Slide slideTransition = new Slide();
            slideTransition.excludeTarget(android.R.id.statusBarBackground, true);

            getWindow().setEnterTransition(slideTransition);
            getWindow().setReturnTransition(slideTransition);
        }
    }

    /**
     * Must run after onCreate has read the extras, because the title is built from mFriendNames,
     * and before the adapter is set, because it assigns mRecyclerView. It also creates the Bradera
     * session with this activity as its listener.
     */
    private void initView(){
        mBradera = new Bradera(this, this, new SignalBinderGroup());
        if (Utils.hasLollipop()){
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(2131099829));
            setTaskDescription(taskDescription);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(2131099830));
        }

        AppBarLayout appbarlayout =(AppBarLayout)findViewById(R.id.my_appbar);

        ViewCompat.setTransitionName(appbarlayout, "");
        supportPostponeEnterTransition();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.main_collapsing);
        collapsingToolbarLayout.setTitle(SmiledText.getSmiledText(this,mFriendNames,collapsingToolbarLayout.getTextPaint(),0));
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));

        // The offset i is 0 when the bar is fully expanded and grows more negative as it
        // collapses, so getHeight()+i is the visible height. With a height of 600 and a minimum of
        // 100 the threshold is 240: i = -400 gives 200 and takes the collapsed branch, while i =
        // -300 gives 300 and restores the background and the button.
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // nearly collapsed: drop the toolbar background and hide the fab
                if (collapsingToolbarLayout.getHeight()+i < ViewCompat.getMinimumHeight(collapsingToolbarLayout)*2.4f){
                    if (Utils.hasJellyBean())
                        mToolbar.setBackground(null);
                    else
                        mToolbar.setBackgroundDrawable(null);

                    collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));
                    collapsingToolbarLayout.setTitle(SmiledText.getSmiledText(ProfileBroadcastActivity.this, mFriendNames, collapsingToolbarLayout.getTextPaint(), 0));
                    // mFab is assigned further down in initView; this listener only fires on later
                    // offset changes, when the field is set.
                    if (mFab.isShown())
                    mFab.hide();

                }else{
                    mToolbar.setBackgroundResource(2131099862);
                    collapsingToolbarLayout.setTitle(SmiledText.getSmiledText(ProfileBroadcastActivity.this, mFriendNames, collapsingToolbarLayout.getTextPaint(), 0));
                    if (!mFab.isShown())
                        mFab.show();
                }
            }
        });

        mProfilePict = (ImageView) findViewById(R.id.image_profile_picture);
        mProfilePict.setBackgroundResource(2131231090);
        mRecyclerView = (RecyclerView) findViewById(R.id.visitor_content);
        mRecyclerView.setScrollContainer(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mFab = (FloatingActionButton) findViewById(R.id.fab_btn);
        mFab.setImageResource(2131232070);

        mFab.setBackgroundTintList(getResources().getColorStateList(2131099879));
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the screen was opened from the conversation ("room" is true), finishing
                // returns to that conversation instead of starting a second copy of it.
                boolean comeFromRoom = getIntent().getBooleanExtra("room", false);
                if (comeFromRoom){
                    Log.d(TAG, "From own ROOM!");
                    finish();
                } else {
                    // Opens the broadcast chat with the name, the broadcast id and the member ids,
                    // flagged as a broadcast with identity 6.
                    Intent intent = new Intent(ProfileBroadcastActivity.this,
                            ChatGroupConvActivity.class);

                    intent.putExtra("name", mFriendNames);
                    intent.putExtra("isBroadcast", true);
                    intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
                    intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
                    intent.putExtra("friendid", mBroadcastId);
                    intent.putExtra("friend_ids", mFriendIDs);
                    intent.putExtra("identity", 6);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Rebuilds the rows: a single header item of type 3, then one type-6 item per member in list
     * order. Three members give four rows, and no members give only the header.
     */
    final void setProfileList(){
        if (mItems == null)
            mItems = new ArrayList<Profile>();
        mItems.clear();

        Profile dataspace = new Profile();
        dataspace.setListItemType(3);
        mItems.add(dataspace);

        Iterator<User> itUser = mMembers.iterator();
        while (itUser.hasNext()){
            User u = itUser.next();
            Profile item = new Profile();
            item.setUser(u);
            item.setListItemType(6);
            mItems.add(item);
        }

        // A full rebind, because rows can be added, removed or reordered between fetches.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Handles the result of request 201. Both the "name" and the "notes" extras must be present,
     * since equals is called on each; the method ends by refreshing the adapter.
     */
    private void updateGroupData(Intent intent){
        String notes = intent.getStringExtra("notes");
        String name = intent.getStringExtra("name");
        boolean isOpen = intent.getBooleanExtra("open_group", false);
        if (!name.equals(mBroadcast.getName())){
        }
        if (!notes.equals(mBroadcast.getNotes())){
        }

        CatfishPreferences prefs = CatfishService.getCatfishPreferences();

        try {
            String alias = new JSONObject(prefs.getString("profile", "")).getString("name");
        } catch (JSONException e){
        }

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Asks a camera app to write the full image to the fixed cache file under request 104. The Uri
     * is kept in a field because the 104 branch of onActivityResult crops from that field.
     */
    public void capturePhotoCam() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (mediaFile == null) return;
        mProfPicWannaBeUri = Uri.fromFile(mediaFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProfPicWannaBeUri);

        startActivityForResult(intent, 104);
    }

    /**
     * The id is upper-cased with Locale.US so the result does not depend on the device locale. The
     * callback sets the member's flag later, so the returned value is the flag as it stood when
     * the call was made.
     */
    public boolean checkIsFriends(final GroupMember member){
        final String id = member.getUser().getId();
        mBradera.userCheckIsFriend(id.toUpperCase(Locale.US), new Callback() {
            @Override
            public void onSuccess() {
                member.setIsFriend(false);
            }

            @Override
            public void onError() {
                member.setIsFriend(true);
            }
        });
        return member.isFriend();
    }

    /**
     * Starts the image picker; a RESULT_OK under request 9162 is treated as a picked image, turned
     * into a file path and cropped.
     */
    public void choosePhotoByFile(){
        Crop.pickImage(this);
    }

    /**
     * Member count followed by a localized label, for example "5 " plus that string for five
     * members.
     */
    public String getRecipients(){
        return mMembers.size() + " " + getString(2131624868);
    }

    /**
     * Deletes the conversation. On success it shows a toast and closes: from KitKat on it returns
     * RESULT_OK to the caller and finishes; on older versions it navigates up with CLEAR_TOP and
     * SINGLE_TOP, so an existing parent instance is reused. On error the screen stays open.
     */
    public void leaveGroup(){
        mBradera.chatDeleteConversation(mFriendIDs, mBroadcastId, new Callback() {
            @Override
            public void onSuccess() {
                AlbusUtils.setToastView(ProfileBroadcastActivity.this, getString(2131624890));
                if (Utils.hasKitKat()) {
                    setResult(RESULT_OK);
                    finish();
                } else{
                    Intent upIntent = NavUtils.getParentActivityIntent(ProfileBroadcastActivity.this);
                    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    NavUtils.navigateUpTo(ProfileBroadcastActivity.this, upIntent);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "Broadcast-onActivityResult requestcode:"+requestCode +" resultcode:" + resultCode);
        if (resultCode == RESULT_OK){
            if (requestCode == 202) {
                String alias = data.getStringExtra("name");
                // mMenu was stored by onCreateOptionsMenu; when the returned alias differs from
                // the current name, the reset item's title is changed.
                if (!mFriendNames.equals(alias)) {
                    MenuItem resetNameItem = mMenu.findItem(R.id.menu_reset_alias_group);
                    resetNameItem.setTitle(getResources().getString(2131624901));
                }
            } else if (requestCode == 9162) {
                Uri target = data.getData();
                // The picked content Uri is resolved to a file path because beginCrop is given a
                // file Uri.
                String filePath = MediaFilePath.getPath(this, target);
                beginCrop(Uri.fromFile(new File(filePath)));
            } else if (requestCode == 6709 || requestCode == 203) {
            } else if (requestCode == 104){
                if (resultCode == RESULT_OK){
                    Uri uri = mProfPicWannaBeUri;
                    // Crops from the Uri saved by capturePhotoCam, since the camera writes to that
                    // file rather than returning it in the result.
                    beginCrop(uri);

                    Log.d(TAG, "activityResult-Retrieve uri="+uri);
                    if (uri != null){
                        Log.d(TAG, "Using URI");
                    } else {
                    }
                }
            } else if (requestCode == 201){
                updateGroupData(data);
            } else {
                fetchProfileDatas();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBraderaStarted() {
        fetchProfileDatas();
    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTransitions();
        setContentView(2131427379);

        // From KitKat on, the layout direction follows the configured locale; on JellyBean MR1 to
        // KitKat it is forced to the English (left-to-right) direction.
        if (Utils.hasKitKat())
        getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
        else if(Utils.hasJellyBeanMR1())
            getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);

        Intent i = getIntent();

        mFriendIDs = getIntent().getStringExtra("id");
        mFriendNames = i.getStringExtra("name");
        mBroadcastId = i.getStringExtra("broadcastid");
        String ownerId = getIntent().getStringExtra("owner");
        // Built from the "id" extra, not from the broadcast id; updateGroupData compares the
        // returned name and notes against it.
        mBroadcast = new User(mFriendIDs);

        initView();

        ImageCacheParams cacheParams = new
                ImageCacheParams("");
        // Uses one eighth of the maximum memory for the in-memory photo cache, with no disk cache.
        cacheParams.memCacheSize = Utils.getMaxMemory() / 8;
        cacheParams.diskCacheEnabled = false;

        mUserPhotoLoader = new UserPhotoLoader(this, cacheParams);

        mMembers = new ArrayList();
        mItems = new ArrayList();
        mAdapter = new ProfileBroadcastAdapter(this, mItems, mUserPhotoLoader);
        mRecyclerView.setAdapter(mAdapter);
        // Swiping back from the left edge calls finish on this callback, which goes through
        // onBackPressed; the other swipe events are ignored.
        OnSwipeCallback callback = new OnSwipeCallback() {
            @Override
            public void onViewPositionChanged(boolean closing, float fraction, float yFraction) {

            }

            @Override
            public void finish(){
                onBackPressed();
            }

            @Override
            public void onAnimateCompletion(int closing, int pos){

            }
        };
        final DragEdge edge = DragEdge.LEFT;
        setSwipeView(edge, callback, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that onActivityResult can retitle the reset-alias item.
        this.mMenu = menu;
        getMenuInflater().inflate(2131492889, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The session is destroyed after the framework's own teardown; onStop has already finished
        // it for this cycle.
        mBradera.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The edit screen is started under request 72, which has no branch of its own, so a
            // RESULT_OK from it refetches the members.
            case R.id.menu_edit_broadcast:
                Intent broadcastIntent = new Intent(this, CustomActionBarPageActivity.class);
                broadcastIntent.putExtra("page", AlbusModelObject.PAGE_BROADCAST_INVITE);
                broadcastIntent.putExtra("identity", 72);
                broadcastIntent.putExtra("id", mBroadcastId);
                startActivityForResult(broadcastIntent, 72);
                return true;
            case R.id.menu_user_save:
                // Opens dialog 31 with type 2 and this page, which gives the dialog its context.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putInt("page", AlbusModelObject.PAGE_PROFILE_BROADCAST);
                bundle.putInt("dialog", 31);
                DialogUI dialogStart = new DialogUI();
                AlbusDialog.showDialog(31, dialogStart.getDialogInterface(), this, bundle, getSupportFragmentManager());
                return true;
            // Up simply finishes this activity instead of building a parent stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "-- onRequestPermissionsResult() : " + requestCode + " " + permissions.length + " "
                + grantResults.length);

        boolean resolved = false;
        if (requestCode == 112){
            if (MPermsManager.verifyWithSpecificPermission(grantResults, permissions, Manifest.permission.CAMERA)){
                mHasCameraMPermission = true;
                resolved = true;
                Log.d(TAG, "... Perms : MPermsManager.P_CAMERA GRANTED");

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        editPic();
                    }
                });
            }
            else{
                Log.d(TAG, "... Perms : DENY");
            }
        }

        if (!resolved){
            Log.d(TAG, "... Perms : NOT HANDLED or UNKNOWN REQUEST CODE");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBradera.start();

        if (mUserPhotoLoader != null){
            mUserPhotoLoader.start();
        }
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        return true;
    }

    @Override
    public boolean onSignalEventGroupMemberUpdated(Signal signal, String GroupId) {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The Bradera session ends on every stop and is started again in onResume. The photo loader
        // follows the same stop/start pairing.
        mBradera.finish();

        if (mUserPhotoLoader != null) {
            mUserPhotoLoader.stop();
        }
    }

    /**
     * The member's name replaces the "[member]" placeholder in both toast texts. After a
     * successful removal the list is fetched again, so the removed member disappears.
     */
    public void removeGroupMember(String id, final String name){
        mBradera.broadcastRemoveMember(mBroadcastId, id, name, new Callback() {
            @Override
            public void onSuccess() {
                String memberDeleted = getString(2131624891).replace("[member]", name);
                AlbusUtils.setToastView(ProfileBroadcastActivity.this, memberDeleted);
                fetchProfileDatas();
            }

            @Override
            public void onError() {
                String memberFailedRemove = getString(2131624892).replace("[member]", name);
                AlbusUtils.setToastView(ProfileBroadcastActivity.this, memberFailedRemove);
            }
        });
    }

    /**
     * The outcome is only logged; nothing on screen changes.
     */
    public void requestAddFriend(String id){
        Log.d(TAG, "on request add friend=" + id);
        mBradera.userRequestAddFriend(id, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Success add friend");
            }

            @Override
            public void onError() {
                Log.d(TAG, "Error add friend");
            }
        });
    }

    class ProfilePictureOnclick implements View.OnClickListener{
        public ProfilePictureOnclick(){
        }
        private void ImageViewer(String path){
        }
        @Override
        public void onClick(View v){
            // The "image" extra must be present, since isEmpty is called on it; an empty value is
            // ignored.
            String id = getIntent().getStringExtra("image");
            if (!id.isEmpty()){
                ImageViewer(id);
            }
        }
    }


    /**
     * Loads thumbnails either from a file path or, when the path is empty, from the stored pool
     * photo of a group.
     */
    static class LocalImageLoader extends ThumbnailLoader {
        private int mRequiredSize = 0;
        private String mGroupID = null;
        public LocalImageLoader(Context context, int requiredSize, String groupId) {
            super(context);
            mGroupID = groupId;
            mRequiredSize = requiredSize;
            // A required size of 0 means the shorter screen side, for example 1080 on a 1080×1920
            // screen; in that case the context is cast to FragmentActivity to read the display
            // metrics.
            if (mRequiredSize == 0){
                DisplayMetrics metrics = new DisplayMetrics();
                ((FragmentActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                mRequiredSize = (metrics.heightPixels < metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels);
            }
        }
        @Override
        protected Bitmap processBitmap(Object data) {
            // Any non-empty string is rescaled from that path to mRequiredSize. An empty string
            // uses the group photo, and with no group id the result is null.
            final String filepath = String.valueOf(data);
            Bitmap result = null;
            if (!filepath.isEmpty()){
                result = ImageReScaler.rescaleFromFilePath(filepath, mRequiredSize);
            } else {
                if (mGroupID != null){
                    result = CatfishPhotoStorage.getPoolPhotoInDBThread(mContext, mGroupID);
                }
            }
            return result;
        }
        @Override
        protected void setImageBitmap(ImageView ImageView, Bitmap bitmap) {
            // A null bitmap leaves the view showing whatever it had before.
            if (bitmap != null){
                ImageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
            }
        }
    }
}
