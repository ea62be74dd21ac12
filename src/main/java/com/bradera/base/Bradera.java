/*
 * Gives UI code one object for talking to the background messaging service. Construction starts
 * the client service when no instance exists and binds the UI service. Once a binder arrives as
 * mService, nearly every public method wraps the caller's Callback in a new ClientInterface and
 * passes it, with the needed ids, to mService or to a static manager that takes
 * mService.getServiceInstance(). Results come back through that client, not through return values.
 * Profile edits change the JSON stored under "profile" and go through updateProfile. A static
 * friend list, kept sorted by descending id, serves id lookups by binary search.
 */
package com.bradera.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.bradera.backup.FriendAliasCategoryBackupManager;
import com.bradera.call.CallManager;
import com.bradera.contact.ExternalContactManager;
import com.bradera.contact.FacebookConnect;
import com.bradera.intents.CatfishIntents;
import com.bradera.media.MediaManager;
import com.bradera.model.Account;
import com.bradera.model.CatfishConversationEntry;
import com.bradera.model.Comment;
import com.bradera.model.Fizzlink;
import com.bradera.model.Group;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.AuthManagerV3;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FrequentContactManager;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.SignalBinder;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerDescRestManager;
import com.bradera.sticker.StickerGetReceiveRestManager;
import com.bradera.sticker.StickerInstallRestManager;
import com.bradera.sticker.StickerMessageObject;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.sticker.StickerStoreRestManager;
import com.bradera.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Comparator;

public class Bradera {

    static final String TAG = Bradera.class.getSimpleName();

    /**
     * Set true when the connection callback delivers the binder, and false on disconnect or in
     * reInit. setSignalBinder, start, reInit and destroy check it before they touch the binding or
     * mService.
     */
    boolean mBound = false;
    /**
     * The context used for bindService, unbindService, system services and FrequentContactManager.
     * startService goes through its application context instead.
     */
    private Context mAndroidContext = null;
    /**
     * UI listener pushed into the long-lived client by setInterface. It survives reconnects
     * because onServiceConnected applies it again to the fresh client.
     */
    IBradera mInterface = null;
    /**
     * Optional. It is bound to the service and mClient when the service connects while started, on
     * start, or on setSignalBinder, and it is unbound by finish.
     */
    SignalBinder mSignalBinder = null;

    /**
     * The bound service binder. It is null before the first connection and after a disconnect, so
     * methods without a null guard need it set before they are called.
     */
    ICatfishUIBinder mService = null;
    /**
     * Long-lived client handed to the SignalBinder and holding the UI and network interfaces. The
     * per-call ClientInterfaces created in each request method are separate objects that each
     * carry one request's callback.
     */
    ClientInterface mClient = null;

    /**
     * Read by isRegisterProgress and cleared by resetState; within this class only resetState
     * writes it.
     */
    boolean mRegisterProgress = false;
    /**
     * Read by isBraderaStarted and cleared by resetState; within this class only resetState writes
     * it.
     */
    boolean mBraderaStarted = false;

    /**
     * Holds the last state computed by getRegistrationState. It is only read to return the value
     * just computed, because the getter recomputes from preferences on every call.
     */
    private Constant.RegistrationState mRegistrationState = Constant.RegistrationState.UNDEFINED;
    /**
     * Starts true. start sets it false, while finish and destroy set it true. onServiceConnected
     * binds the SignalBinder only while it is false. When the connection arrives before start,
     * that bind is skipped and start performs it instead, because mBound is already true by then.
     */
    private boolean isFinish = true;

    boolean inActivityAction = false;

    /**
     * Current user, rebuilt by initUser from preferences on each service connection. Methods that
     * read mUser.getId() or getName() need a connection to have happened first.
     */
    User mUser = null;
    private StickerMessageObject[] mStickerPackages = null;

    /**
     * Guards _mFriendsListHelper. Every static accessor holds it for the whole read, search or
     * rewrite.
     */
    private static final Object mFriendListHelperLOCK = new Object();
    /**
     * Shared by all instances and kept sorted by CompareUserId, in descending id order, so
     * matchFriendData can binary-search it. It is created once here and afterwards only cleared
     * and refilled.
     */
    private static volatile List _mFriendsListHelper = new ArrayList();

    /**
     * Returns the shared list itself, not a copy. Later setFriendListHelper calls clear and refill
     * what callers hold, and a caller iterating it outside the lock can see it change.
     */
    public static List getFriendListHelper() {
        synchronized (mFriendListHelperLOCK) {
            if (_mFriendsListHelper == null) return Collections.emptyList();
            return _mFriendsListHelper;
        }
    }

    /**
     * Replaces the contents in place: it clears the list, copies the new elements, then sorts them
     * by descending id. A null list leaves it empty. Example: ids B, A, C are stored as C, B, A.
     * Elements must be User, because the comparator works on User.
     */
    public static void setFriendListHelper(List list) {
        synchronized (mFriendListHelperLOCK) {
            if (_mFriendsListHelper != null) {
                _mFriendsListHelper.clear();
            }
            if (list == null) return;
            _mFriendsListHelper.addAll(list);
            Collections.sort(_mFriendsListHelper, mCompareUserId);
        }
    }

    /**
     * Binary search needs the same comparator the list was sorted with, so the probe is a
     * throwaway User carrying only the id. Example: stored ids C, B, A with id B give index 1 and
     * that User; id D gives a negative index and null. With duplicate ids, any one of the matches
     * may be returned.
     */
    public static User matchFriendData(String id) {
        synchronized (mFriendListHelperLOCK) {
            if (_mFriendsListHelper == null) return null;
            User dummy = new User(id);
            int idx = Collections.binarySearch(_mFriendsListHelper, dummy, mCompareUserId);
            if (idx >= 0) {
                User res = (User) _mFriendsListHelper.get(idx);
                Log.d(TAG, "Matched @" + idx + " with user > id:" + res.getName() + " " + res.getId());
                return res;
            }
            return null;
        }
    }

    /**
     * The single comparator used both for sorting in setFriendListHelper and for searching in
     * matchFriendData. The binary search is correct only while both use this same ordering.
     */
    private static final CompareUserId mCompareUserId = new CompareUserId();

    /**
     * On connect, this callback stores the binder, gives the object a fresh client carrying the
     * current UI interface, and binds the SignalBinder if start has run. It then reloads mUser
     * from preferences.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            Log.d(TAG, "Bradera is onServiceConnected = " + isFinish);

            mBound = true;

            // The cast needs the binder to be the service's in-process ICatfishUIBinder; a binder
            // of any other type throws ClassCastException here.
            mService = (ICatfishUIBinder) service;

            // Each connection gets a new ClientInterface. Only the IBradera interface is re-applied
            // to it below; setInterface(mInterface) has no network-interface argument.
            mClient = new ClientInterface(Bradera.this);
            setInterface(mInterface);
            // Skipped before start or after finish or destroy. In the first case start binds
            // later, since mBound is now true.
            if (mSignalBinder != null && !isFinish) {
                Log.d(TAG, "bind service onServiceConnected");
                mSignalBinder.bind(mService, mClient);
            }

            // Runs last, so mUser reflects the preferences at connect time. initUser terminates
            // the process when preferences are unavailable.
            initUser();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing mService makes the guarded methods return quietly. Methods without a guard
            // throw NullPointerException until the next connection.
            mBound = false;
            mService = null;
            mClient = null;
        }
    };

    /**
     * This connection is the one passed to bindService and unbindService in init, reInit and
     * destroy; its callbacks live in BraderaConnection.
     */
    private final ServiceConnection mBraderaConnection = new BraderaConnection(this);

    //constructor
    public Bradera(Context ctx) {
        // The client must exist before init, because setInterface writes into it and the binding
        // may complete at any time afterwards. This form sets no UI interface, so call
        // setInterface later.
        mAndroidContext = ctx;
        mClient = new ClientInterface(this);
        init();
    }

    public Bradera(Context ctx, IBradera cz) {
        mAndroidContext = ctx;
        mInterface = cz;
        // Created before setInterface, because setInterface calls mClient.setBraderaInterface and
        // would throw on a null client.
        mClient = new ClientInterface(this);
        setInterface(mInterface);
        init();
    }

    public Bradera(Context ctx, IBradera cz, SignalBinder sb) {
        // Stored before init binds the service, so the SignalBinder is already present when start
        // runs or the connection callback arrives.
        mSignalBinder = sb;
        mAndroidContext = ctx;
        mInterface = cz;

        mClient = new ClientInterface(this);
        setInterface(mInterface);
        init();
    }

    public Bradera(Context ctx, IBradera cz, IBraderaNetwork cn, SignalBinder sb) {
        mSignalBinder = sb;
        mAndroidContext = ctx;
        mInterface = cz;

        mClient = new ClientInterface(this);
        // Sets both the UI interface and the network interface on mClient. The network interface
        // is set even when it is null.
        setInterface(mInterface, cn);
        init();
    }

    public Context getAndroidContext() {
        return mAndroidContext;
    }

    /**
     * Maps the stored login state to a registration state. A value of 100 gives COMPLETE. A value
     * of 5 gives REGISTERED when the profile is flagged complete, and WAITFORPROFILE otherwise. A
     * value of 6 gives WAITFORPROFILE. Any other value, including the default 0, gives UNDEFINED.
     * Example: loginstate 5 with cfid_profile_complete false gives WAITFORPROFILE.
     */
    public Constant.RegistrationState getRegistrationState() {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        // Before the service has created its preferences nothing is known, so UNDEFINED is
        // returned and the cached field keeps its earlier value.
        if (pref == null) {
            return Constant.RegistrationState.UNDEFINED;
        }
        int loginState = pref.getInt("cfid_loginstate", 0);
        boolean profileComplete = pref.getBoolean("cfid_profile_complete", false);
        Constant.RegistrationState state;
        if (loginState == 100) {
            state = Constant.RegistrationState.COMPLETE;
        } else if (loginState == 5) {
            if (profileComplete) {
                state = Constant.RegistrationState.REGISTERED;
            } else {
                state = Constant.RegistrationState.WAITFORPROFILE;
            }
        } else if (loginState == 6) {
            state = Constant.RegistrationState.WAITFORPROFILE;
        } else {
            state = Constant.RegistrationState.UNDEFINED;
        }
        mRegistrationState = state;
        return mRegistrationState;
    }

    /**
     * Each category call sends a fresh ClientInterface, so each reply reaches only that request's
     * callback. None of them checks mService, so they need the service bound.
     */
    public void dropCategory(int id, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.deleteCategoryGroup(response, id);
    }

    /**
     * Asks for the categories of peerId; the callback type tells the client how to deliver the
     * reply.
     */
    public void fetchUserCategories(Callback.FetchUserCategoriesCallback callback, String peerId) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestUserCategories(response, peerId);
    }

    /**
     * Rename reuses the add-category request with mode "rename", passing the old name first and
     * the new name as the extra argument. addNewCategory uses mode "add" with a null extra
     * argument.
     */
    public void renameCategory(String source, String dest, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.addNewCategoryGroup(response, source, "rename", dest);
    }

    /**
     * ownerId is not forwarded. The service receives only the category id, the member and a null
     * final argument.
     */
    public void addCategoryOneByOne(final int categoryId, final int ownerId, final String member, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.addToCategoryGroup(response, categoryId, member, null);
    }

    public void deleteFromCategoryOneByOne(final int categoryId, final String member, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.removeFromCategoryGroup(response, categoryId, member);
    }

    /**
     * Puts one member into several categories with a single request;
     * deleteMultipleFriendsFromCategory takes the same arguments the other way round.
     */
    public void addMultipleCategory(int[] categoryId, String member, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.addToMultipleCategoryGroup(response, categoryId, member);
    }

    public void deleteMultipleFriendsFromCategory(int[] categoryId, String member, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.removeFromMultipleCategoryGroup(response, categoryId, member);
    }

    public void addNewCategory(String category, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.addNewCategoryGroup(response, category, "add", null);
    }

    public void FetchCategory(Callback.FetchCategoryCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestGroupFriend(response);
    }

    /**
     * Only the category id is supplied; both further request arguments are null.
     */
    public void FetchUserOnCategory(final int id, Callback.FetchUserCategoryCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestChildGroupFriend(response, id, null, null);
    }

    /**
     * Asks which friends are outside category id; the reply arrives through the callback.
     */
    public void FetchFriendNotOnThisCategory(final int id, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.getFriendNotOnThisCategory(response, id);
    }

    /**
     * Removes several members from one category. This differs from
     * deleteMultipleFriendsFromCategory, which removes one member from several categories.
     */
    public void deleteFromCategoryMultiple(final int categoryId, final String[] member, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.removeMultipleFromCategoryGroup(response, categoryId, member);
    }

    /**
     * ownerId is not forwarded here either; only the category id and the member array are sent.
     */
    public void addCategoryMultiple(final int categoryId, final int ownerId, final String[] member, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.addMultipleToCategoryGroup(response, categoryId, member);
    }

    /**
     * offset and peerId go to the music request unchanged.
     */
    public void FetchMusicFromRoom(final int offset, final String peerId, Callback.PrivateFetchMusicCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.requestMusicConv(response, offset, peerId);
    }

    /**
     * Like FetchMusicFromRoom, but it also passes a message sequence to the single-entry request.
     */
    public void FetchSingleMusicFromRoom(final int offset, final String peerId, long sequence, Callback.PrivateFetchMusicCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.requestMusicConvSingle(response, offset, peerId, sequence);
    }

    /**
     * Runs the account check on the service instance. No callback is taken, so nothing is reported
     * back through this object.
     */
    public void checkAccount() {
        AuthManagerV3.ui_accountChecking(mService.getServiceInstance());
    }

    /**
     * Writes email and password under "email" and "userkey", each in its own committed edit, so
     * the two keys are not written together. The preferences are not null-checked, so the service
     * must already have created them.
     */
    public void setAccount(Account account) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        pref.edit().putString("email", account.getEmail()).commit();
        pref.edit().putString("userkey", account.getPassword()).commit();
    }

    /**
     * Reads back what setAccount wrote; either field is null when it was never stored.
     */
    public Account getAccount() {
        Account account = new Account();
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        account.setEmail(pref.getString("email", null));
        account.setPassword(pref.getString("userkey", null));
        return account;
    }

    /**
     * True only when the user has not dismissed the prompt and no email is stored. Example:
     * dismissed false and no "email" key gives true. Any stored email, even an empty one, gives
     * false.
     */
    public boolean isUserNeedRegisteringEmail() {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        boolean doNotAskForRegisterEmail = pref.getBoolean("user_has_dismiss_register_email", false);

        if (doNotAskForRegisterEmail) {
            return false;
        } else {
            String email = pref.getString("email", null);
            if (email == null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * False until something stores the "email_account_verified" flag.
     */
    public boolean isAccountVerified() {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        boolean isVerified = pref.getBoolean("email_account_verified", false);
        return isVerified;
    }

    /**
     * The auth requests go through static AuthManagerV3 helpers, which take the live service
     * instance plus the per-call client. Each of them needs mService.
     */
    public void accountRegister(Account account, Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_registerAccount(mService.getServiceInstance(), response, account.getEmail(), account.getPassword());
    }

    public void accountRegisterEmail(Account account, Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_registerEmailAccount(mService.getServiceInstance(), response, account.getEmail(), account.getPassword());
    }

    /**
     * Only the phone number of the account is sent; its email and password are unused.
     */
    public void accountRegisterWithPhoneNumber(Account account, Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_registerWithPhone(mService.getServiceInstance(), response, account.getPhone());
    }

    public void changeEmailPassword(String newPassword, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_changeEmailPassword(mService.getServiceInstance(), response, newPassword);
    }

    public void notifyForVerificationNumber(Account account, Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_notifyToVerifyPhone(mService.getServiceInstance(), response, account.getPhone());
    }

    /**
     * id is passed to ui_verifyPhoneNumber together with the phone number; no other account field
     * is used.
     */
    public void verificationPhoneNumber(Account account, String id, Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_verifyPhoneNumber(mService.getServiceInstance(), response, account.getPhone(), id);
    }

    public void resendEmailActivationCode(Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        AuthManagerV3.ui_resendEmailActivationCode(mService.getServiceInstance(), response);
    }

    /**
     * The argument order changes here: the service call takes the type before the name.
     */
    public void setNicUserName(String username, int usernameType, Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.nicSetUserName(response, usernameType, username);
    }

    public void accountRegisterExisting(final Account account, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // Upgrading sends the account's email and password to the service instance.
        AuthManagerV3.ui_upgradeAccount(mService.getServiceInstance(), response, account.getEmail(), account.getPassword());
    }

    public void accountLogin(Account account, final Callback.FetchIntegerObjectCallback callback) {

        ClientInterface response = new ClientInterface(this, callback);
        // Login sends the account's email and password; the outcome arrives through the callback.
        AuthManagerV3.ui_loginAccount(mService.getServiceInstance(), response, account.getEmail(), account.getPassword());
    }

    /**
     * Looks up account info by nic, not by the stored account.
     */
    public void accountGetInfo(final String nic, final Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        AuthManagerV3.ui_getAccountInfoWithNic(mService.getServiceInstance(), response, nic);
    }

    /**
     * Only the email is sent; the password in account is ignored.
     */
    public void accountResetPassword(final Account account, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.resetPassword(response, account.getEmail());
    }

    /**
     * Sends the email, the new password taken from account, and the token together.
     */
    public void accountResetPasswordVerify(final Account account, final String token, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.resetPasswordActivation(response, account.getEmail(), account.getPassword(), token);
    }

    public void accountResendVerification(Account account, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.resendActivation(response, account.getEmail(), account.getPassword());
    }

    /**
     * Activation sends the email and the token; the password in account is not used.
     */
    public void accountVerify(Account account, String token, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        AuthManagerV3.ui_activateAccount(mService.getServiceInstance(), response, account.getEmail(), token);
    }

    /** The code sent to the e-mail a signed-in user added activates that e-mail (ClientInterface.onUserEmailActivated). */
    public void accountActivateEmail(Account account, String token, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.activateUser(response, account.getEmail(), token);
    }

    /**
     * The caller callback is reached once, from setProfile. The setUserName wrapper only stores
     * the name, and only when it is not blank after trimming.
     */
    public void accountSetProfile(final User user, final Callback callback) {

        // This client carries the caller's callback and goes to setProfile. The second client
        // below carries a private callback for setUserName.
        ClientInterface response = new ClientInterface(this, callback);

        ClientInterface clientInterface = new ClientInterface(this, new Callback() {
            @Override
            public void onSuccess() {
                // The blank check uses the trimmed name, but the untrimmed name is what gets
                // stored. Example: "  Bo " is stored as "  Bo ", while "   " is not stored.
                if (user.getName().trim().length() != 0) {
                    CatfishPreferences pref = CatfishService.getCatfishPreferences();
                    pref.edit().putString("name", user.getName()).commit();
                }
            }

            // Errors from setUserName are dropped here.
            @Override
            public void onError() {
            }
        });

        // Needs mUser, which initUser fills when the service connects; calling this earlier throws
        // NullPointerException.
        Log.d(TAG, "setUserName userpin = " + mUser.getId() + " username = " + user.getName());
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        JSONObject profile = new JSONObject();
        String name = user.getName();
        String status = user.getStatus();
        String status_date = user.getStatusdate();
        String gender = user.getGender();
        String country = user.getCountry();

        // Null user fields are left out, because JSONObject.put with a null value removes the key.
        // A failed put is only printed, and the profile sent holds the fields added before the
        // failure.
        try {
            profile.put("name", name);
            profile.put("status", status);
            profile.put("status_date", status_date);
            profile.put("gender", gender);
            profile.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The profile goes under the service's user PIN, while setUserName uses mUser's id;
        // initUser sets that id from the same PIN.
        mService.setProfile(response, CatfishService.getUserPIN(), profile.toString(), true);
        mService.setUserName(clientInterface, mUser.getId(), user.getName());

        // Stored at once and without the blank check, so preferences hold the name before either
        // request has answered.
        pref.edit().putString("name", name).commit();
        // The profile is marked complete right after the requests are issued, without waiting for
        // their replies.
        AuthManagerV3.ui_setProfileIsComplete(mService.getServiceInstance());
    }

    /**
     * Last shared step of the profile edits. It removes the "email" and "userkey" keys, fills in a
     * missing country, stores the result under "profile", sends it, and notifies friends. It then
     * calls callback.onSuccess directly. The removals change the caller's JSONObject as well.
     */
    private void updateProfile(ClientInterface response, final Callback callback, JSONObject profile, User user) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();

        if (profile.has("email")) {
            Log.d(TAG, "HAS SECURITY FLAW EMAIL");
            profile.remove("email");
        }

        if (profile.has("userkey")) {
            Log.d(TAG, "HAS SECURITY FLAW USER KEYYYYYYYY");
            profile.remove("userkey");
        }

        // A missing country is taken from the SIM when one is present. Locale upper-cases the
        // code, so SIM iso "us" becomes "US". An absent SIM falls back to "ID". Other SIM states
        // still read the SIM country, which can be an empty string.
        if (!profile.has("country")) {
            String country;
            TelephonyManager tm = (TelephonyManager) mAndroidContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                String simCountry = tm.getSimCountryIso();
                country = new Locale("", simCountry).getCountry();
            } else {
                country = "ID";
            }
            try {
                profile.put("country", country);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // One serialized string is used both for storage and for setProfile. The friends notice
        // serializes the same object again.
        String json = profile.toString();
        Log.d(TAG, "PROFILE: " + json);
        pref.edit().putString("profile", json).commit();
        String finalJSON = (json == null) ? profile.toString() : json;
        mService.setProfile(response, CatfishService.getUserPIN(), finalJSON, true);
        // Both requests share the same response client.
        mService.notifyFriendsProfileUpdate(response, CatfishService.getUserPIN(), user.getName(), profile.toString());
        // Called as soon as the requests have been issued, not when they complete. A null callback
        // skips this step.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Sends the like for the user's own current status with the stored sequence, which is 0 when
     * none is stored. It then records isLikeThis in the stored profile. The like is sent even when
     * no profile is stored.
     */
    public void userProfileLikeUpdate(final User user, int isLikeThis, final Callback.OnSendLikeCallback callback) {

        ClientInterface response = new ClientInterface(this, callback);

        JSONObject profile = null;

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            // An empty stored profile means none exists, so profile stays null and only a log
            // line is written. Parse errors are swallowed with the same outcome.
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(pref.getString("profile", ""));
                profile.put("is_like_this_status", isLikeThis);
            }
        } catch (JSONException ignored) {
        }
        // userstatus_seq is the same key initUser reads into mUser's status sequence.
        long statuSequence = pref.getLong("userstatus_seq", 0);
        mService.sendStatusLike(response, CatfishService.getUserPIN(), statuSequence, isLikeThis);
        if (profile != null) {
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileLikeUpdate: null json");
        }
    }

    /**
     * Edits status and status_date in the stored profile. It then always sends the new status and
     * notifies friends, even when no profile is stored. The callback's onSuccess comes from
     * updateProfile only when a profile exists.
     */
    public void userProfileUpdate(final User user, final String status, final String date, final Callback callback) {

        ClientInterface response = new ClientInterface(this, callback);

        JSONObject profile = null;

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(pref.getString("profile", ""));
                profile.put("status", status);
                profile.put("status_date", date);
            }
        } catch (JSONException ignored) {
        }
        if (profile != null) {
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileUpdate: null json");
        }
        mService.setUserStatus(response, CatfishService.getUserPIN(), status);
        mService.notifyFriendsUserstatusUpdate(response, CatfishService.getUserPIN(), user.getName(), status);

    }

    /**
     * Unlike the other setters, there is no empty check: an empty stored profile fails to parse
     * and leaves profile null. If the stored profile has no non-empty "email" array, or
     * parsing fails, nothing is sent and the callback gets onError.
     */
    public void userProfileEmailUpdate(final User user, final String value, final String oldValue, final String account, final String type, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        JSONObject profile = null;

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            profile = new JSONObject(pref.getString("profile", ""));
            // Only the first stored entry is kept, with its email replaced and its other fields,
            // such as type, left as they were. A non-empty account adds a second entry with
            // account and type. Example: [{email:a,type:home},{email:b}] with value c and account
            // "" gives [{email:c,type:home}].
            JSONArray emails = new JSONArray();
            JSONArray joSource = profile.getJSONArray("email");
            JSONObject joSourceEmail = joSource.getJSONObject(0);
            joSourceEmail.put("email", value);
            emails.put(joSourceEmail);

            // account must be non-null; an empty string skips the second entry.
            if (!account.equals("")) {
                JSONObject joDest = new JSONObject();
                joDest.put("email", account);
                joDest.put("type", type);
                emails.put(joDest);
            }

            profile.put("email", emails);
        } catch (JSONException e) {
            profile = null;
            if (callback != null) {
                callback.onError();
            }
        }

        if (profile != null) {
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileEmailUpdate: null json");
        }
    }


    /**
     * Each list element must be a JSON object string, and together they replace the "email" array.
     * Example: a one-element list holding {"email":"x"} gives email [{"email":"x"}]. If any
     * element fails to parse, the old array stays in place, but the profile still goes on to
     * updateProfile.
     */
    public void userProfileEmailUpdate(final User user, final List emailList, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        JSONObject profile = null;

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(storedProfile);
                try {
                    JSONArray emails = new JSONArray();

                    for (int i = 0; i < emailList.size(); i++) {
                        JSONObject jo = new JSONObject((String) emailList.get(i));
                        emails.put(jo);
                    }
                    profile.put("email", emails);
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }

        if (profile != null) {
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileEmailUpdate: null json");
        }
    }


    /**
     * Sets "birthday" to value and hands the profile to updateProfile. With no stored profile,
     * only a log line results and the callback is never called.
     */
    public void userProfileBirthdayUpdate(final User user, final String value, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        JSONObject profile = null;
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(storedProfile);
                try {
                    profile.put("birthday", value);
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {

        }

        if (profile != null) {
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileBirthdayUpdate: null json");
        }
    }


    /**
     * An empty value keeps the stored name in the profile, but it is still sent to setUserName and
     * notifyFriendsUsernameUpdate. Those two calls run even when no profile is stored. The profile
     * is written to preferences here and again inside updateProfile.
     */
    public void userProfileNameUpdate(final User user, final String value, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        JSONObject profile = null;
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(storedProfile);
                try {
                    if (!value.equals("")) {
                        profile.put("name", value);
                    }
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }

        if (profile != null) {
            pref.edit().putString("profile", profile.toString()).commit();
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileNameUpdate: null json");
        }

        // Uses mUser's id, so initUser must have run.
        mService.setUserName(response, mUser.getId(), value);
        mService.notifyFriendsUsernameUpdate(response, mUser.getId(), value);

    }

    /**
     * Same flow as the birthday edit, applied to "gender". Without a stored profile, only a log
     * line results.
     */
    public void userProfileGenderUpdate(final User user, final String value, final Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        JSONObject profile = null;
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(storedProfile);
                try {
                    profile.put("gender", value);
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }


        if (profile != null) {
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfileGenderUpdate: null json");
        }
    }

    /**
     * Without a stored "phone" key, or when multiple is true, the array is replaced by one new
     * entry. Otherwise only the first entry is edited and the rest are kept. Example:
     * [{p1,home},{p2,work}] with value p3, type home and multiple false gives
     * [{p3,home},{p2,work}]; with multiple true it gives [{p3,home}].
     */
    public void userProfilePhoneUpdate(final User user, final String value, final String type, final Boolean multiple, final Callback callback) {

        ClientInterface response = new ClientInterface(this, callback);
        JSONObject profile = null;

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        try {
            String storedProfile = pref.getString("profile", "");
            if (!storedProfile.isEmpty()) {
                profile = new JSONObject(storedProfile);
                try {
                    JSONArray phones;
                    JSONObject phone;
                    // multiple is unboxed when "phone" exists, so in that case it must not be
                    // null.
                    if (!profile.has("phone") || multiple) {
                        phones = new JSONArray();
                        phone = new JSONObject();
                        phone.put("phone", value);
                        phone.put("phone_type", type);
                        phones.put(phone);
                    } else {
                        phones = profile.getJSONArray("phone");
                        phone = phones.getJSONObject(0);
                        phone.put("phone", value);
                        phone.put("phone_type", type);
                        phones.put(0, phone);
                    }

                    profile.put("phone", phones);
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }

        if (profile != null) {
            // Stored here, then stored again inside updateProfile after the email and userkey keys
            // are removed.
            pref.edit().putString("profile", profile.toString()).commit();
            updateProfile(response, callback, profile, user);
        } else {
            Log.d(TAG, "userProfilePhoneUpdate: null json");
        }
    }

    /**
     * Rebuilds mUser from preferences. Missing strings become "" and a missing status sequence
     * becomes 0. The id comes from the service's user PIN, not from preferences.
     */
    final void initUser() {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        // Without preferences, the process is terminated with status 0 instead of continuing
        // without a user.
        if (pref == null) {
            System.exit(0);
        }
        mUser = new User();
        final String userID = CatfishService.getUserPIN();
        String userName = pref.getString("username", "");
        String userStatus = pref.getString("userstatus", "");
        long userStatusSequence = pref.getLong("userstatus_seq", 0);
        String nicName = pref.getString("nic_username", "");
        String phoneNumber = pref.getString("phone_number", "");

        Log.d(TAG, " --- Userpin = --- " + userID + " " + userName);
        mUser.setId(userID);
        mUser.setName(userName);
        mUser.setStatus(userStatus);
        mUser.setStatusSequence(userStatusSequence);
        mUser.setNicName(nicName);
        mUser.setPhoneNumber(phoneNumber);
    }

    /**
     * Null until the first connection has run initUser.
     */
    public User getUser() {
        return mUser;
    }

    /**
     * The sticker calls guarded by a mService check skip the request quietly while unbound, and
     * the callback is never called then.
     */
    public void installListStickerItem(List listStickerItem, Callback callback) {
        Log.d(TAG, "tono masuk SEND_ID installListStickerItem");
        ClientInterface info = new ClientInterface(this, callback);
        if (mService != null) mService.insertStickerWithSendId(info, listStickerItem);
    }

    public void installStickerPackage(StickerStoreItem item, Callback callback) {
        Log.d(TAG, "tono masuk installStickerPackage");
        ClientInterface info = new ClientInterface(this, callback);
        if (mService != null) mService.insertStickerPackage(info, item);
    }

    public void fetchInstalledSticker(Callback callback) {
        Log.d(TAG, "tono masuk fetchInstalledSticker");
        ClientInterface info = new ClientInterface(this, callback);
        if (mService != null) mService.getInstalledSticker(info);
    }

    /**
     * A StickerStoreItem carrying only the sticker id is enough for the member lookup.
     */
    public void fetchStickerItemMember(String stickerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        StickerStoreItem stickerItem = new StickerStoreItem();
        stickerItem.setStickerId(stickerId);

        if (mService != null) mService.getListStickerItem(info, stickerItem);
    }

    /**
     * The REST helper receives the sticker id and publisher id from stickerItem, plus the language
     * and sender id. Unlike the guarded sticker calls, this one needs mService.
     */
    public void getStickerDesc(String sendId, StickerStoreItem stickerItem, final String senderId, final String languan, final Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        StickerDescRestManager.GetStickerDesc(mService.getServiceInstance(), info, sendId, stickerItem.getStickerId(), stickerItem.getPublisherId(), languan, senderId);
        Log.d(TAG, "tono ~getStickerDesc bisa loo");
    }

    /**
     * The sendId travels as the text of a sticker-typed message. The recipient is then recorded as
     * recently contacted.
     */
    public void sendStickerMsg(User user, String sendId, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.sendMessageWithMessageTipe(info, mUser.getId(), user.getId(), mUser.getName(), sendId, CatfishRESTAPI.MessageType.STIKER_MESSAGE);
        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    /**
     * Delegates to the general status-comment sender, swapping in the sticker status type for the
     * plain comment type.
     */
    public void sendStickerStatusComment(String comment, String userId, long sequence, Callback callback) {

        sendStatusComment(comment, userId, sequence, CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS, callback);
    }

    public void getStickerReceiveId(String stickerId, String stickerItemId, String senderId, String language, String country, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Passes the sticker ids, sender, language and country to the REST helper, which needs
        // mService.
        StickerGetReceiveRestManager.GetStickerDataReceive(mService.getServiceInstance(), info, stickerId, stickerItemId, senderId, language, country);

    }

    public void installSticker(final String sendId, StickerStoreItem stickerItem, final String senderId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // The install helper takes the sendId first, then the service instance, the client, the
        // item and the sender id.
        StickerInstallRestManager.GetStickerDataInstallList(sendId, mService.getServiceInstance(), info, stickerItem, senderId);
        Log.d(TAG, "tono ~installSticker bisa loo");
    }

    public void storeStickerPathFromReceive(StickerDataInstall sticker, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        if (mService != null) mService.insertStickerResourcePath(info, sticker);
    }

    public void getStickerPath(String sendId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        StickerDataInstall stickerDataInstall = new StickerDataInstall();
        // Only the receive id is set on the lookup key.
        stickerDataInstall.setRecvId(sendId);

        if (mService != null) mService.getStickerResourcePath(info, stickerDataInstall);
    }

    public void syncEmailContact(List emaillist, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        Log.d(TAG, "syncEmailContact");
    }

    /**
     * The email and password go with the list to the Facebook helper's email-contact sync.
     */
    public void syncEmailContact(List emaillist, String email, String password, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        FacebookConnect.syncContactWithEmail(mService.getServiceInstance(), info, email, password, emaillist);
        Log.d(TAG, "syncEmailContact:" + emaillist);
    }

    public void unlinkFacebook(FacebookConnect fbId, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // The FacebookConnect object only carries ids, the token, the user key and the email; the
        // static helper does the work with the service instance.
        FacebookConnect.unlinkFacebook(mService.getServiceInstance(), response, fbId.getFbId(), fbId.getFbToken(), fbId.getUserKey(), fbId.getEmail());
        Log.d(TAG, "Unlink" + fbId.getFbId() + fbId.getEmail());
    }

    public void linkFacebook(FacebookConnect fbId, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        FacebookConnect.linkFacebook(mService.getServiceInstance(), response, fbId.getFbId(), fbId.getFbToken(), fbId.getUserKey(), fbId.getEmail());
        Log.d(TAG, fbId.getFbId());
    }


    public void isConnectedtoFacebook(FacebookConnect fbId, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        Log.d(TAG, "Facebook coba Connected " + fbId.getNic());
        // The connection check sends the nic and the session held by fbId.
        FacebookConnect.isConnected(mService.getServiceInstance(), response, fbId.getNic(), fbId.getSession());
    }

    public void syncFacebook(FacebookConnect fbId, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // The sync sends the session, the nic and the Facebook ids of friends held by fbId.
        FacebookConnect.SyncFacebook(mService.getServiceInstance(), response, fbId.getSession(), fbId.getNic(), fbId.getFriendsFbId());
        Log.d(TAG, "Facebook sync bisa loo");
    }

    public void nicMessageSendText(User user, Message msg, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // Sends the text with own id, peer id and own name.
        mService.sendNicMessage(response, mUser.getId(), user.getId(), mUser.getName(), msg.getText());
    }

    public void nicMessageFetchConv(User user, Callback.PrivateFetchNicMessagesCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        // Conversation key "nm:", then own id, ":", then peer id. Example: own A1 and peer B2 give
        // "nm:A1:B2".
        String convID = "nm:" + mUser.getId() + ":" + user.getId();
        mService.requestNicMessageConv(response, convID);
    }

    public void userDeletePendingReq(final String userid, Callback.UserDeletePendingRequestCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.deletePendingRequest(response, userid);
    }

    public void userRequestAddFriend(String pin, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // The request goes from the service PIN to pin, with an empty string as the last argument;
        // userResendingReq has the same shape.
        mService.requestFriend(response, CatfishService.getUserPIN(), pin, "");
    }

    public void userResendingReq(String pin, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.resendingRequestFriend(response, CatfishService.getUserPIN(), pin, "");

    }

    public void userAcceptFriend(String userID, Long sequence, Callback.AcceptFriendCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // sequence is boxed, so a null Long reaches the service unchanged.
        mService.acceptFriend(response, CatfishService.getUserPIN(), userID, sequence);
    }

    public void userBlockFriend(String userId, final String nic, Long sequence, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // In the service call, nic comes before userId.
        mService.blackListNic(response, nic, userId, sequence);
    }

    public void userUnblock(String nic, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.removeBlacklistNic(response, nic);
    }

    public void userFetchBlackList(Callback.UserFetchBlackListCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestBlacklistPin(response);
    }

    public void userCheckBlacklist(Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.bindBlacklistNicNameReady(response);
    }

    /**
     * The friend is also removed from FrequentContactManager right after the request is issued.
     */
    public void userUnfriend(String userID, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.deleteFriend(response, CatfishService.getUserPIN(), userID);

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.removeFriendContacted(userID);

    }

    public void userDeclineFriend(String userID, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.ignoreFriend(response, CatfishService.getUserPIN(), userID);

    }

    /**
     * Returns without calling the callback while the service is unbound. The group fetches below
     * that check mService behave the same way.
     */
    public void userFetchFriends(Callback.UserFetchFriendsCallback callback) {
        if (mService == null) return;
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestFriendList(response);
    }

    /**
     * Upper-cased with Locale.US so the result does not depend on the device language. Example:
     * "ab1i" becomes "AB1I" even under a Turkish locale.
     */
    public void userFetchNicProfile(String nic, Callback.NicProfileCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestNicProfile(response, nic.toUpperCase(Locale.US));
    }

    public void userFetchGroups(Callback.UserFetchGroupsCallback callback) {
        if (mService == null) return;
        ClientInterface response = new ClientInterface(this, callback);
        // A null topic argument is passed; userFetchGroupsWithInvitation does the same with its
        // own request.
        mService.requestAllTopic(response, null);
    }

    public void userFetchGroupsWithInvitation(Callback.UserFetchGroupsCallback callback) {
        if (mService == null) return;
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestAllTopicWithInvitation(response, null);
    }

    public void userFetchActiveGroups(Callback.UserFetchActiveGroupsCallback callback) {
        if (mService == null) return;
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestAllActiveTopic(response);
    }

    public void userFetchPendingGroups(Callback.UserFetchGroupsCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestPendingTopic(response);
    }

    public void userFetchProfile(Callback.UserFetchProfileCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestMyProfile(response, CatfishService.getUserPIN());
    }

    /**
     * Same request as userFetchProfile, but for another PIN.
     */
    public void userFetchFriendProfile(String pin, Callback.UserFetchProfileCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestMyProfile(response, pin);
    }

    public void userFetchFriendsRequest(Callback.UserFetchFriendsRequestCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestFriendReqList(response);
    }

    public void userFetchFriendsLimit(String query, Callback.UserFetchContactListCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestContactsLike(response, query);
    }

    public void syncGetExternalPhoneContacData(int syncVersion, Callback.UserFetchFriendsCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // syncVersion goes unchanged to the external contact helper.
        ExternalContactManager.ui_getAllPhoneContact(mService.getServiceInstance(), response, syncVersion);
    }

    /**
     * Sends the same pending-request list request as userFetchPendingRequest; only the callback
     * type differs.
     */
    public void userFetchAllSyncContactBradera(Callback.UserFetchSyncContactBraderaRequestCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestPendingReqList(response);
    }

    public void userFetchContactList(Callback.UserFetchContactListCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestAllContacts(response);
    }

    public void userCheckIsFriend(String pin, Callback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        mService.checkIsFriend(client, pin);
    }

    public void userCheckIsOnAwaitingAcceptance(String pin, Callback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        mService.checkIsUserOnAwaitingAcceptance(client, pin);
    }

    public void userFetchPendingRequest(Callback.UserFetchPendingRequestCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.requestPendingReqList(response);
    }

    public void userUploadPhoto(String pin, File file, Callback cb) {
        ClientInterface response = new ClientInterface(this, cb);
        mService.uploadProfilePhoto(response, pin, file);
    }

    /** Told the uploaded photo's file name once the upload reports success. */
    public interface UserUploadPhotoListener {
        void onPhotoUploaded(String resultFileName);
    }

    /**
     * On success, the listener receives the local file's name. Errors are swallowed, so the
     * listener hears nothing on failure.
     */
    public void userUploadPhoto(String pin, final File file, final UserUploadPhotoListener listener) {
        userUploadPhoto(pin, file, new Callback() {
            public void onSuccess() { listener.onPhotoUploaded(file.getName()); }
            public void onError() { }
        });
    }

    /**
     * Unlike sendStatusLike, userID here is the status owner and isLikeThis is passed through
     * unchanged.
     */
    public void userFriendLikeUpdate(String userID, int isLikeThis, long sequence, Callback.OnSendLikeCallback onSendLikeCallback) {
        ClientInterface response = new ClientInterface(this, onSendLikeCallback);

        mService.sendStatusLike(response, userID, sequence, isLikeThis);
    }

    /**
     * No user id is known, so null is sent with the current time in milliseconds as the sequence.
     * The nic is also removed from frequent contacts.
     */
    public void userBlockByNIC(String nic, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.blackListNic(info, nic, null, System.currentTimeMillis());
        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.removeFriendContacted(nic);

    }

    public void userFetchNotificationRequest(Callback.FetchNotificationCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        if (mService != null) mService.requestAllNotification(info);
    }

    /**
     * Sending records the recipient in FrequentContactManager; most of the one-to-one sends below
     * do the same.
     */
    public void chatSendMessage(User user, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.sendMessage(info, mUser.getId(), user.getId(), mUser.getName(), message.getText());
        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    /**
     * Each selected element must be a User; their ids are packed in the list's iteration order.
     */
    public void chatSendContacts(User to, List selectedContact, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        String[] contacts = new String[selectedContact.size()];
        int i = 0;
        for (Iterator iterator = selectedContact.iterator(); iterator.hasNext(); ) {
            contacts[i++] = ((User) iterator.next()).getId();
        }

        mService.sendContactsTo(info, mUser.getId(), mUser.getName(), to.getId(), contacts);

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(to);

    }

    public void chatSendQuote(User user, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Same as a plain send, but typed as a quote.
        mService.sendMessageWithMessageTipe(info, mUser.getId(), user.getId(), mUser.getName(), message.getText(), CatfishRESTAPI.MessageType.QUOTE);
        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    public void resendChatQuote(User user, long sequence, String newMessage, Callback.PrivateFetchMessagesCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Resends the quote under its original sequence with the new text and the QUOTE type.
        mService.resendChatQuote(info, sequence, user.getId(), newMessage, mUser.getName(), CatfishRESTAPI.MessageType.QUOTE);

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    public void resendSingleChatMessage(User user, long sequence, String newMessage, Callback.PrivateFetchMessagesCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Resends under the original sequence with the new text and own name; the peer is recorded
        // as contacted again.
        mService.resendSingleMessage(info, sequence, user.getId(), newMessage, mUser.getName());

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    public void deleteSingleChatMessage(String peerId, String message, long sequence, Callback.PrivateFetchMessagesCallback sqlClickDropCallback) {
        ClientInterface info = new ClientInterface(this, sqlClickDropCallback);
        // The message text goes along with the sequence and peer to the single-message delete.
        mService.deleteSingleMessage(info, sequence, peerId, message);
    }

    public void chatSendBlitz(User user, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // The ping carries no text, only both ids.
        mService.pingFriend(info, mUser.getId(), user.getId());

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    public void chatSendAttachedMessage(User user, Message message, String mimetype, Context context, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        Log.d(TAG, ">>>> Send attach file to:" + user.getId() + " " + message.getDataFilePath());
        // Only the exact string "video" goes through the video sender with a File. Any other
        // mimetype, including "Video", goes to the generic data sender, which also receives
        // mService itself.
        if (mimetype.equals("video")) {
            mService.sendVideoChat(info, mUser.getId(), user.getId(), message.getText(), new File(message.getDataFilePath()));
        } else {
            mService.sendCommentedDataChat(info, context, mUser.getId(), user.getId(), message.getDataFilePath(), message.getText(), mService, mimetype);
        }

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    /**
     * Same split for several recipients. Recipients are not added to frequent contacts here.
     */
    public void chatSendAttachedMessageToMultiUsers(String[] users, Message message, String mimetype, Context context, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        Log.d(TAG, ">>>> Send attach file to:" + users.toString() + " " + message.getDataFilePath());

        if (mimetype.equals("video")) {
            mService.sendVideoChat(info, mUser.getId(), users, message.getText(), new File(message.getDataFilePath()));
        } else {
            mService.sendCommentedDataChat(info, context, mUser.getId(), users, message.getDataFilePath(), message.getText(), mService, mimetype);
        }
    }

    public void chatReSendAttachedMessage(User user, Message message, String filePath, String mimetype, Context context, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // Resends the file at filePath under the message's original sequence.
        mService.reSendCommentedDataChat(info, context, mUser.getId(), user.getId(), filePath, message.getText(), mService, mimetype, message.getSequence());

        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);

    }

    public void chatDownloadFileAttach(Message message, Callback callback) {
        Log.d(TAG, "chatDownloadFileAttach");
        ClientInterface info = new ClientInterface(this, callback);
        // Needs message.getSender(). The sender's id and name, the text, the sequence, the object
        // sequence and the link all go to the download.
        mService.downloadChatFile(info, mUser.getId(), message.getSender().getId(), message.getText(), message.getSender().getName(), message.getSequence(), message.getObjectSequence(), message.getSlink());
    }

    public void chatDeleteConversation(String peerId, String message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // This overload also passes message; the other overload sends only own id and peer.
        mService.deleteChatConversation(info, mUser.getId(), peerId, message);
    }

    public void chatDeleteConversation(String peerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.deleteChatConversation(info, mUser.getId(), peerId);
    }

    public void chatSaveConferenceFile(String peerId, String filePath, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.saveChatFile(info, peerId, filePath);
    }

    /**
     * Own id A1 and peer B2 give the conversation id "A1:B2" and the storage path "chat_B2".
     */
    public void chatSaveConferenceMessages(String peerId, String userChatName, String wholeMessageTitle, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        String convID = mUser.getId() + ":" + peerId;
        String dbPath = "chat_" + peerId;
        mService.saveChatConversation(info, convID, wholeMessageTitle, dbPath, userChatName);
    }


    public void generalPurposeSendMessage(User user, int messageType, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // messageType is passed through as an int, together with the text and both ids.
        mService.sendGeneralPurposeMessage(info, mUser.getId(), user.getId(), mUser.getName(), message.getText(), messageType);
        FrequentContactManager cm = new FrequentContactManager(mAndroidContext);
        cm.addFriendContacted(user);
    }

    public void fetchDialogEvent(Callback.FetchEventDialogCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        // The event-dialog calls each create a client and pass it straight to the matching service
        // method.
        mService.eventDialogGetEvent(ci);
    }

    public void eventDialogDismissEvent(Callback callback, String eventID) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.eventDialogDismissEvent(ci, eventID);
    }

    public void eventDialogRegularCheck(Callback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.eventDialogRegularCheck(ci);
    }

    public void eventDialogFetchDebugEvent(Callback callback) {
    }

    /**
     * Both suggestion fetches send the same requestNicMessage request; only the callback type
     * passed in differs.
     */
    public void fetchActiveConvSuggestions(Callback.PrivateFetchActiveConvSuggestionsCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        if (mService != null) mService.requestNicMessage(ci);
    }

    public void fetchSuggestions(Callback.PrivateFetchSuggestionsCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        if (mService != null) mService.requestNicMessage(ci);
    }

    public void chatFetchSuggestion(String peerId, Callback.FetchSingleSuggestionCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        // chatFetchSuggestion, fetchBroadcastMember and chatFetchFriend all use getFriend and
        // differ only in the mode value 2, 3 or 1.
        mService.getFriend(ci, peerId, 2);
    }

    public void fetchBroadcastMember(String dbPath, Callback.FetchMultiUserCallback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        mService.getFriend(client, dbPath, 3);
    }

    public void chatFetchFriend(String id, Callback callback) {
        ClientInterface com = new ClientInterface(this, callback);
        mService.getFriend(com, id, 1);
    }

    public void fetchGroup(String id, Callback callback) {
        ClientInterface com = new ClientInterface(this, callback);
        mService.getGroup(com, id);
    }

    /**
     * The active-friend and active-conversation fetches send the same request; likewise the two
     * official-list fetches below.
     */
    public void chatFetchActiveFriends(Callback.PrivateFetchActiveFriendsCallback callback) {

        ClientInterface com = new ClientInterface(this, callback);
        if (mService != null) mService.requestActiveChatFriendList(com);
    }

    public void chatFetchActiveConvFriends(Callback.PrivateFetchActiveConvFriendsCallback callback) {

        ClientInterface com = new ClientInterface(this, callback);
        if (mService != null) mService.requestActiveChatFriendList(com);
    }

    public void chatFetchOfficials(Callback.UserFetchOfficalsCallback callback) {
        ClientInterface com = new ClientInterface(this, callback);
        if (mService != null) mService.requestOfficalsList(com);
    }

    public void chatFetchActiveOfficials(Callback.UserFetchActiveOfficalsCallback callback) {
        ClientInterface com = new ClientInterface(this, callback);
        if (mService != null) mService.requestOfficalsList(com);
    }

    public void chatFetchBroadcastChat(Callback.UserFetchBroadcastChatCallback callback) {
        ClientInterface com = new ClientInterface(this, callback);
        if (mService != null) mService.requestBroadcastChatList(com);
    }

    /**
     * The path is own id, ":", then peer id, for example A1:B2. The false flag is what separates
     * this from chatFetchMessagesCount, which sends true on the same path.
     */
    public void chatFetchMessages(String peerId, Callback.PrivateFetchMessagesCallback callback) {
        String dbPath = mUser.getId() + ":" + peerId;
        ClientInterface com = new ClientInterface(this, callback);
        mService.requestChatConversation(com, dbPath, false, true);
    }

    public void chatFetchChatConvSearch(String peerId, long sequence, String keyword, Callback.PrivateFetchMessagesCallback callback) {
        String dbPath = mUser.getId() + ":" + peerId;
        ClientInterface com = new ClientInterface(this, callback);
        // Searches from sequence with 0 in the next argument slot and the keyword after it.
        mService.requestChatConvSearchResult(com, dbPath, sequence, 0, keyword, true);
    }

    public void chatFetchImagesWithLimit(String peerId, long sequence, String imagesType, Callback.PrivateFetchMessagesCallback callback, int size) {
        String dbPath = mUser.getId() + ":" + peerId;
        ClientInterface com = new ClientInterface(this, callback);
        // size goes in as the limit, after the image type.
        mService.requestChatImages(com, dbPath, sequence, imagesType, size, true);
    }

    /**
     * With load_more true, the caller's peerId is used as the whole path, so it must already be in
     * own:peer form. Otherwise own id is prefixed. Example: peer B2 and own A1 give A1:B2 when
     * load_more is false.
     */
    public void chatFetchMessagesWithLimit(String peerId, long sequence, int offset, boolean load_more, Callback.PrivateFetchMessagesCallback callback) {
        String dbPath;
        if (!load_more) {
            dbPath = mUser.getId() + ":" + peerId;
        } else {
            dbPath = peerId;
        }

        ClientInterface com = new ClientInterface(this, callback);
        mService.requestChatConvWithLimit(com, dbPath, sequence, offset, 0, true);
    }

    public void chatFetchQuotedMessages(String peerId, long sequence, long objSqc, Callback.PrivateFetchMessagesCallback callback) {
        String dbPath = mUser.getId() + ":" + peerId;
        ClientInterface com = new ClientInterface(this, callback);
        // Same request as the limited fetch, with offset 0 and objSqc in the slot where that
        // method passes 0.
        mService.requestChatConvWithLimit(com, dbPath, sequence, 0, objSqc, true);
    }

    public void chatFetchMessagesWithLimitTags(String peerId, long sequence, int limit, String tags, Callback.PrivateFetchMessagesCallback callback) {
        String dbPath = mUser.getId() + ":" + peerId;
        ClientInterface com = new ClientInterface(this, callback);
        // limit and tags go in with 0 between them.
        mService.requestChatConvWithLimitTags(com, dbPath, sequence, limit, 0, tags, true);
    }

    public void checkMessageAtTopChannel(String peerId, long seqToCheck, final Callback.FetchLongObjectCallback
            fetchLongObjectCallback) {
        ClientInterface info = new ClientInterface(this, fetchLongObjectCallback);
        if (mService != null) mService.checkMessageAtTopChannel(info, peerId, seqToCheck);
    }

    public void checkMessageAtTop(String peerId, long seqToCheck, final Callback.FetchLongObjectCallback
            fetchLongObjectCallback) {
        ClientInterface info = new ClientInterface(this, fetchLongObjectCallback);
        // The final flag is false for chats; checkGroupMessageAtTop sends true for groups.
        if (mService != null) mService.checkMessageAtTop(info, peerId, seqToCheck, false);
    }

    public void checkGroupMessageAtTop(String peerId, long seqToCheck, final Callback.FetchLongObjectCallback
            fetchLongObjectCallback) {
        ClientInterface info = new ClientInterface(this, fetchLongObjectCallback);
        if (mService != null) mService.checkMessageAtTop(info, peerId, seqToCheck, true);
    }

    public void chatFetchMessagesLatest(String peerId, long sequence, boolean after, boolean isIndividual, Callback
            .PrivateFetchMessagesCallback callback) {
        // isIndividual true uses peerId as the whole path; false prefixes own id.
        String dbPath;
        if (!isIndividual) {
            dbPath = mUser.getId() + ":" + peerId;
        } else {
            dbPath = peerId;
        }
        ClientInterface com = new ClientInterface(this, callback);
        mService.requestChatConvGetLatest(com, dbPath, sequence, after, true);
    }

    public void chatFetchSingleOfficials(String peerId, Callback.FetchSingleSuggestionCallback callback) {
        ClientInterface com = new ClientInterface(this, callback);
        if (mService != null) mService.requestSingleOffical(com, peerId);
    }

    public void chatFetchMessagesCount(String peerId, Callback.PrivateFetchMessagesCountCallback callback) {
        String dbPath = mUser.getId() + ":" + peerId;
        ClientInterface com = new ClientInterface(this, callback);
        mService.requestChatConversation(com, dbPath, true, true);
    }

    public void chatNotifyMessageRead(String peerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // The read notice is sent first in both cases. One fixed peer id then resets the
        // official-message notification list, and every other peer resets the chat notification
        // list.
        mService.notifyMessagesRead(info, mUser.getId(), peerId);
        if (peerId.equals("6C3AA8342C")) {
            mService.resetOfficialMessageNotifList(info);
        } else {
            mService.resetChatNotifList(info);
        }
    }

    public void chatFetchProgressUploadDownload(String peerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // peerId is not used; the request covers all transfers.
        mService.requestAllProgressUploadDownload(info);
    }

    public void requestProgressUploadDownload(Callback.ProgressUploadDownload callback) {
        ClientInterface info = new ClientInterface(this, callback);

        mService.requestAllProgressUploadDownload(info);
    }

    public void getGroupConvDraft(String peerId, Callback.FetchStringObjectCallback fetchStringObjectCallback) {
        ClientInterface ci = new ClientInterface(this, fetchStringObjectCallback);
        mService.getGroupConvDraft(ci, peerId);
    }

    public void getMediaFolder(Callback.FetchObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // The media-folder lookup goes through MediaManager with the service instance.
        MediaManager.ui_getMediaFolder(mService.getServiceInstance(), response);
    }

    public void setGroupConvDraft(String peerId, String draftValue, Callback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.setGroupConvDraft(ci, peerId, draftValue);
    }

    public void getChatDraft(String peerId, Callback.FetchStringObjectCallback fetchStringObjectCallback) {
        ClientInterface ci = new ClientInterface(this, fetchStringObjectCallback);
        mService.getChatDraft(ci, peerId);
    }

    public void tryRefetchAllUncompleteData(Callback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        // Asks the service to fetch again any data it holds as incomplete.
        mService.fixUncompleteData(ci);
    }

    public void setChatDraft(String peerId, String draftValue, Callback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.setChatDraft(ci, peerId, draftValue);
    }

    public void setMessagesDBAsRead(String peerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Does nothing before the first connection or after a disconnect.
        if (mUser != null && mService != null)
            mService.setMessagesAsRead(info, mUser.getId(), peerId);
    }

    public boolean isFriendOnTyping(String peerId) {
        // Returns the service's answer synchronously; the service must be bound.
        return mService.isFriendOnTyping(peerId);
    }

    public void groupCheckMemberState(String nic, String nicView, Callback
            callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        // In the service call, nicView comes before nic.
        mService.checkPromoteNic(ci, nicView, nic);
    }

    public void groupDeleteConferenceMember(Group group, User member, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.deleteConverenceMember(info, mUser.getId(), group.getGroupID(), member.getId());
    }

    public void groupInviteConference(Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Members are packed in the group's iteration order, and each must be a User.
        String members[] = new String[group.getMembers().size()];
        int i = 0;
        for (Iterator iterator = group.getMembers().iterator(); iterator.hasNext(); ) {
            members[i++] = ((User) iterator.next()).getId();
        }

        mService.inviteConverence(info, mUser.getId(), group.getGroupID(), members);
    }

    public void groupCreateTopic(Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        String members = "";
        // Each id is prefixed with ":", so members A and B give ":A:B", and an empty group gives
        // "". The group's image path is sent as the tag argument.
        for (Iterator iterator = group.getMembers().iterator(); iterator.hasNext(); ) {
            members += ":" + ((User) iterator.next()).getId();
        }
        String title = group.getName();
        String text = group.getNotes();
        String tag = group.getImagePath();
        Log.d(TAG, "groupCreateTopic: NAME:"+ title+", RECIPIENT"+members);
        mService.createTopicConverence(info, mUser.getId(), mUser.getName(), members, title, text, tag, null, "", group.getType());
    }

    public void groupLeaveConference(Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // leaveGroup sends the same request from just a group id.
        mService.leaveConverence(info, mUser.getId(), group.getGroupID());
    }

    public void leaveGroup(String groupId, Callback.OnGroupDeleted callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.leaveConverence(info, mUser.getId(), groupId);
    }

    public void groupDropConference(Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // dropGroup sends the same request from just a group id.
        mService.dropConverence(info, mUser.getId(), group.getGroupID());

    }

    public void dropGroup(String groupId, Callback.OnGroupDeleted callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.dropConverence(info, mUser.getId(), groupId);
    }

    public void deleteEmptyGroup(String groupId, Callback.OnGroupDeleted callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Uses the service's deleteConference, a separate request from the drop above.
        mService.deleteConference(info, mUser.getId(), groupId);
    }

    public void deleteSingleCallHistory(String id, long sequence, Callback.FetchHistoryCallCallback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        // Call history goes through CallManager with the service instance.
        CallManager.ui_callHistoryDeleteSingle(mService.getServiceInstance(), client, id, sequence);
    }

    public void deleteAllCallHistory(Callback.FetchHistoryCallCallback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        CallManager.ui_callHistoryDeleteAll(mService.getServiceInstance(), client);
    }

    public void deleteSingleUserCallHistory(String id, Callback.FetchHistoryCallCallback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        CallManager.ui_callHistoryDeleteSingleUser(mService.getServiceInstance(), client, id);
    }

    public void getCallHistory(Callback.FetchHistoryCallCallback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        CallManager.ui_getCallHistory(mService.getServiceInstance(), client);
    }

    public void groupSetAsIgnored(String peerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.setConverenceIgnored(info, mUser.getId(), peerId);
    }

    public void groupAcceptConference(Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.acceptConverence(info, mUser.getId(), group.getGroupID());
    }

    public void groupDownloadConferenceFile(Group group, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        try {
            // data file path holds "sequence:dataType:camType:fileType[:extension]"
            String[] param = message.getDataFilePath().split(":");
            // Example: "17:2:0:3:jpg" gives sequence 17, dataType 2, camType 0, fileType 3 and
            // extension "jpg". Without a fifth part the extension stays "".
            long pSeq = Long.parseLong(param[0], 10);
            int dataType = Integer.parseInt(param[1]);
            int camType = Integer.parseInt(param[2]);
            int fileType = Integer.parseInt(param[3]);
            String fileExt = "";
            if (param.length > 4) fileExt = param[4];
            // A zero sequence is only logged; the callback gets neither success nor error.
            if (pSeq == 0) {
                Log.d(TAG, "Error! groupDownloadConferenceFile, sequence is ZERO");
            } else {
                mService.downloadConferenceFile(info, mUser.getId(), group.getGroupID(), message.getSender().getId(), group.getName(),
                        message.getText(), message.getSequence(), pSeq, dataType, camType, fileType,
                        fileExt);
            }

        } catch (Exception e) {
            // Fewer than four parts, non-numeric parts or a null path all end up here and are
            // reported through onError.
            callback.onError();
            e.printStackTrace();
        }
    }

    public void groupFetchImagesWithLimit(String convId, long sequence, String tags,
                               Callback.FetchGroupMessagesWithLimitCallback callback, int limitMessages, boolean markAsRead) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolImagesWithLimit(info, convId, sequence, 0, limitMessages, tags, true);
        // markAsRead also resets the pool notification list with the same client.
        if (markAsRead) {
            mService.resetPoolNotifList(info);
        }
    }

    public void groupSendAttachedMessage(Message message, int type, Callback
            callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // type is compared with the IMAGE ordinal. Images go through sendPoolPhoto, and every
        // other type goes through sendPoolData with type.
        if (type == PoolDataUploadExecutor.PoolDataType.IMAGE.ordinal()) {
            mService.sendPoolPhoto(info, mUser.getId(), mUser.getName(),
                    message.getRecipientId(), message.getDataFilePath(), message.getText());
        } else {
            mService.sendPoolData(info, mUser.getId(), mUser.getName(),
                    message.getRecipientId(), message.getDataFilePath(), type, message.getText());
        }
    }

    public void groupSendAttachMsgMultiRecipient(Message message, int type, Callback
            callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Same split, but for several recipients taken from getRecipientIds.
        if (type == PoolDataUploadExecutor.PoolDataType.IMAGE.ordinal()) {
            mService.sendPoolPhoto(info, mUser.getId(), mUser.getName(),
                    message.getRecipientIds(), message.getDataFilePath(), message.getText());
        } else {
            mService.sendPoolData(info, mUser.getId(), mUser.getName(),
                    message.getRecipientIds(), message.getDataFilePath(), type, message.getText());
        }
    }

    public void groupSendMessage(Group group, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.sendMessageConverence(info, group.getGroupID(), mUser.getId(), mUser.getName(), message.getText());
    }

    public void groupResendSingleDiscuss(String groupId, long sequence, String newMessage, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Resends under the original sequence with the new text and own name.
        mService.resendSingleConferenceMessage(info, mUser.getId(), groupId, sequence, newMessage, mUser.getName());
    }

    public void groupResendQuotedMessage(String recipientID, long sequence, String newMessage, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.resendQuotedMessageConverence(info, mUser.getId(), recipientID, sequence, newMessage, mUser.getName());
    }

    public void groupSendQuotedMessage(Group group, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.sendQuotedMessageConverence(info, group.getGroupID(), mUser.getId(), mUser.getName(), message.getText());
    }

    public void groupSendStickerMessage(Group group, Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Typed as a pool sticker message; the message text is the sticker data.
        mService.sendMessageConverenceWType(info, group.getGroupID(), mUser.getId(), mUser.getName(), message.getText(), CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL);
    }

    public void groupDeleteSingleDiscuss(String groupId, long sequence, int fileType, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // fileType goes along with the sequence to the single-message clear.
        mService.clearSingleConferenceMessage(info, mUser.getId(), groupId, sequence, fileType);
    }

    public void groupClearConferenceMessages(String groupId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.clearConferenceMessage(info, mUser.getId(), groupId);
    }

    /**
     * This two-argument form never resets notifications.
     */
    public void groupFetchMessages(Group group, Callback.FetchGroupMessagesCallback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolDiscuss(info, group.getGroupID(), true);
    }

    public void groupFetchMessages(Group group, Callback.FetchGroupMessagesCallback callback, boolean
            markAsRead) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolDiscuss(info, group.getGroupID(), true);
        if (markAsRead) {
            mService.resetPoolNotifList(info);
        }
    }

    public void groupFetchMessages(String groupId, Callback.FetchGroupMessagesCallback callback, boolean markAsRead) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolDiscuss(info, groupId, true);
        if (markAsRead) {
            mService.resetPoolNotifList(info);
        }
    }

    /**
     * Fetches around a quoted message, passing sequence and objectSequence with offset 0. The
     * limited fetch puts 0 in the object-sequence slot instead.
     */
    public void groupFetchQuotedMessages(Group group, long sequence, long objectSequence, Callback
            .FetchGroupMessagesWithLimitCallback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolDiscussWithLimit(info, group.getGroupID(), sequence, objectSequence, 0, true);
    }

    /**
     * Defaults markAsRead to false.
     */
    public void groupFetchMessagesWithLimit(Group group, Callback.FetchGroupMessagesWithLimitCallback
            callback, long seqToGet, int offset) {
        groupFetchMessagesWithLimit(group, callback, seqToGet, offset, false);
    }

    public void groupFetchMessagesWithLimit(Group group, Callback.FetchGroupMessagesWithLimitCallback
            callback, long seqToGet, int offset, boolean markAsRead) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolDiscussWithLimit(info, group.getGroupID(), seqToGet, 0, offset, true);
        if (markAsRead) {
            mService.resetPoolNotifList(info);
        }
    }

    /**
     * Defaults markAsRead to false; getAfter chooses which side of seqToGet is fetched.
     */
    public void groupFetchMessagesLatest(Group group, Callback.FetchGroupMessagesWithLimitCallback
            callback, long seqToGet, int offset, boolean getAfter) {
        groupFetchMessagesLatest(group, callback, seqToGet, offset, getAfter, false);
    }

    public void groupFetchMessagesLatest(Group group, Callback.FetchGroupMessagesWithLimitCallback
            callback, long seqToGet, int offset, boolean getAfter, boolean markAsRead) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolDiscussLatest(info, group.getGroupID(), seqToGet, offset, getAfter, true);
        if (markAsRead) {
            mService.resetPoolNotifList(info);
        }
    }

    public void groupFetchLikeConference(String sequence, long seq, Callback.FetchGroupMessageLikesCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.requestPoolLikeList(info, sequence, seq);
    }

    public void groupLikeConference(String id, long seq, boolean like, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // The recipient is the part before the first ":". Example: "A1:55" gives "A1"; an id
        // without a colon is used whole.
        String recipientID = id.split(":")[0];

        if (like) {
            mService.sendPoolResponse(info, id, mUser.getId(), mUser.getName(), CatfishRESTAPI.MessageType.LIKE, recipientID, seq);
        } else {
            mService.sendPoolResponse(info, id, mUser.getId(), mUser.getName(), CatfishRESTAPI.MessageType.UNLIKE, recipientID, seq);
        }
    }

    public void groupRefreshPrivilegeMember(Group group, Callback.UserFetchGroupMembersCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.refreshGroupMemberPrivilege(info, mUser.getId(), group.getGroupID());
    }

    /**
     * add maps to level 0 and removal to level 2.
     */
    public void groupAddMemberPrivilege(Group group, String id, boolean add, Callback.UserFetchGroupMembersCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        int level;

        if (add) {
            level = 0;
        } else {
            level = 2;
        }

        mService.setGroupMemberPrivilege(info, mUser.getId(), group.getGroupID(), id, level);
    }

    public void groupChangePrivilegeType(Group group, int newPrivilege, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.changeGroupPrivilegeType(info, mUser.getId(), group.getGroupID(), newPrivilege);
    }

    public void refreshGroupPrivilegeType(Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.refreshGroupPrivilegeType(info, mUser.getId(), group.getGroupID());
    }

    public void checkUserIDType(String id, Callback.FetchStringObjectCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.checkUserIDType(ci, mUser.getId(), id);
    }

    public void getgroupMessagesCount(Group group, Callback.GroupMessageCountCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.requestPoolDiscussCount(ci, group.getGroupID());
    }

    public void groupFetchConferenceMember(String topicKey, Callback.UserFetchGroupMembersCallback userFetchGroupMembersCallback) {
        ClientInterface info = new ClientInterface(this, userFetchGroupMembersCallback);
        mService.requestConferenceMember(info, topicKey);
    }

    public void groupChangeNote(String newMessage, Group group, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.changePoolMessage(info, mUser.getId(), mUser.getName(), group.getGroupID(), newMessage);
    }

    public void groupPromoteFriend(Group group, User to, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.promoteFriendInPool(info, mUser.getId(), mUser.getName(), group.getGroupID(), to.getId());
    }

    public void groupRefreshMemberList(String roomId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.refreshMemberList(info, mUser.getId(), roomId);
    }

    public void groupReSendAttachedMessage(Group group, Message message, String filePath, int dataType, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        // Resends the file at filePath under the message's original sequence with dataType.
        mService.reSendPoolData(info, mUser.getId(), mUser.getName(), group.getGroupID(), filePath, dataType, message.getText(), message.getSequence());
    }

    public void groupUploadPhoto(String roomId, String imageType, String image, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        // imageType and the image string go unchanged to the pool image change.
        mService.changePoolImage(info, mUser.getId(), roomId, imageType, image);
    }

    public void groupMuteNotif(String peerId, boolean toggle, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.setPoolMute(info, peerId, toggle);
    }

    public void groupSetDiscussAsRead(String peerId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.setReadPoolDiscuss(info, peerId);

    }

    public void groupSaveConferenceFile(String peerId, String filePath, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.saveConferenceFile(info, peerId, filePath);
    }

    public void groupSaveConferenceMessages(Group group, String userGroupName, String wholeMessageTitle, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.saveConferenceConversation(info, mUser.getId(), group.getGroupID(), userGroupName, wholeMessageTitle);
    }

    public void isGroupNotifMute(String peerId, Callback.IsGroupMute isGroupMute) {

        ClientInterface info = new ClientInterface(this, isGroupMute);
        mService.isPoolMute(info, peerId);
    }

    /**
     * Mutes the pool whose key is the literal "topic_key"; no peer id is taken.
     */
    public void setGroupNotifMute(Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.setPoolMute(info, "topic_key", true);
    }

    public void updatePoolTitle(String userId, String groupTitle, String groupNotes, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // userId goes last in the service call, after the title and the notes.
        mService.changePoolTitle(info, mUser.getId(), groupTitle, groupNotes, userId);
    }

    /**
     * Synchronous: it returns the service's current selection array.
     */
    public Object[] broadcastGetFriends() {
        return mService.getSelectContactAsArray();
    }

    /**
     * Changes one contact's entry in that selection on the service.
     */
    public void broadcastSelectFriends(String id, Boolean value) {
        mService.selectContact(id, value);

    }

    public void broadcastSendMessage(String[] userIDs, String[] userNames, String message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // Sends from the service PIN; the overload below also passes a pool id.
        mService.sendBroadcastMessage(info, CatfishService.getUserPIN(), userIDs, userNames, message);
    }

    public void broadcastAddMember(String seq, String id, String admID, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.addBroadcastMember(info, seq, id, admID);
    }

    public void broadcastRemoveMember(String seq, String id, String admID, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.deleteBroadcastMember(info, seq, id, admID);
    }

    public void broadcastSendMessage(String[] userId, String[] userNames, String pool_Id, String message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        mService.sendBroadcastMessage(info, CatfishService.getUserPIN(), pool_Id, userId, userNames, message);
    }

    public void broadcastSendVoiceMessage(String[] userId, String[] userNames, String pool_Id, String path, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // The file name argument is null in this overload.
        mService.sendBroadcastVoice(info, CatfishService.getUserPIN(), userId, userNames, path, pool_Id, null);
    }

    public void broadcastSendVoiceMessage(String[] userId, String[] userNames, String pool_Id, String path, String filename, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.sendBroadcastVoice(info, CatfishService.getUserPIN(), userId, userNames, path, pool_Id, filename);
    }

    public void subscribeToChannel(String channelID, Callback.FetchSubscriptionCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.channelSubscriptionTo(ci, channelID);
    }

    public void unsubscribeFromChannel(String channelID, Callback.FetchSubscriptionCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.channelUnsubscriptionFrom(ci, channelID);
    }

    public void getAllChannel(Callback.FetchAllChannelCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.channelReqAllList(ci);
    }

    public void getAllChannelFromDB(Callback.FetchAllChannelCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.channelReqAllListFromDB(ci);
    }

    public void channelGetMessageAfterSubscribe(String id, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelGetSubscribedMessage(info, id);
    }

    public void isLocalChannelExists(String id, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelLocalDBExists(info, id);
    }

    public void channelForwardMessageToGroup(String[] Ids, String fakeMsg, long sequence, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // The boolean is true for groups and false for chats. mService itself is passed along as
        // well.
        mService.channelForwardMessage(info, CatfishService.getUserPIN(), mUser.getName(), Ids, fakeMsg, sequence, true, mService);
    }

    public void channelForwardMessageToChat(String[] Ids, String fakeMsg, long sequence, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelForwardMessage(info, CatfishService.getUserPIN(), mUser.getName(), Ids, fakeMsg, sequence, false, mService);
    }

    public void getChannelProfile(String id, Callback.FetchProfileChannelCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelGetProfile(info, id);
    }

    public void channelCheckIsMember(String id, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelCheckIsMember(info, id);
    }

    public void getInfoChannel(String id, Callback.FetchAllChannelCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelReqInfo(info, id);
    }

    public void channelGetImages(String id, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.channelGetSubscribedImages(info, id);
    }

    public void hasContactToSync(Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        Log.d(TAG, "~~~ hasContactToSync ~~~");
        mService.requestContactToSync(info);
    }

    public void syncCheckForChanges(Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Contact sync steps go through ExternalContactManager with the service instance.
        ExternalContactManager.ui_refreshFromChanges(mService.getServiceInstance(), info);
    }

    public void syncFirstCheckNWrite(Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        ExternalContactManager.ui_syncFirstCheckNWrite(mService.getServiceInstance(), info);
    }

    public void checkUncompleteProfile(Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // Quietly skipped while unbound.
        if (mService != null) mService.checkUncompleteProfile(info);
    }

    public void sessionCheck(Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.sessionCheck(info);
    }

    public void updatesFetchRecentNews(Callback.UpdatesFetchRecentNews callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // Quietly skipped while unbound, as are the other recent-update fetches below.
        if (mService != null) mService.requestAllRecentUpdates(info);
    }

    public void fetchSearchUpdatesRecent(Callback.UpdatesFetchRecentNews callback, String keyword) {
        ClientInterface info = new ClientInterface(this, callback);

        if (mService != null) mService.requestSearchRecentUpdates(info, keyword);
    }

    public void setRecentUpdateOpen(String discNo, Callback callback) {

        ClientInterface info = new ClientInterface(this, callback);
        mService.recentUpdateOpen(info, discNo);
    }

    public void setRecentUpdateOpenComment(String key, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.recentUpdateOpenComment(info, key);
    }

    public void setRecentUpdateOpenLike(String dicsNo, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.recentUpdateOpenLike(info, dicsNo);
    }

    public void fetchSingleMessage(final String sequence, final long messageId, final Callback.FetchSingleMessageCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        if (mService != null) mService.requestSingleMessage(info, sequence, messageId);
    }

    public void fetchSingleMessageGroup(final String sequence, final long messageId, final Callback.FetchSingleMessageCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        if (mService != null) mService.requestSingleMessageGroup(info, sequence, messageId);
    }

    public void updatesFetchRecentNewsUpToId(Callback.UpdatesFetchRecentNews callback, String upToId) {
        ClientInterface info = new ClientInterface(this, callback);

        if (mService != null) mService.requestAllRecentUpdatesUpToId(info, upToId);
    }

    public void updatesFetchRecentNewsWithLimmit(Callback.UpdatesFetchRecentNews callback, int maxResult) {
        ClientInterface info = new ClientInterface(this, callback);

        if (mService != null) mService.requestAllRecentUpdatesWithLimit(info, maxResult);
    }

    public void syncGetRecomendationNameList(Callback.FetchObjectDoubleCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // Needs the service both for the guard and for the instance it passes on.
        if (mService != null) ExternalContactManager.ui_getRecomendationNameList(mService.getServiceInstance(), info);
    }

    public void getLinkPreviewData(String url, String PreviewId, Callback.FetchLinkPreviewCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        // The preview id is passed along with the url.
        mService.fetchLinkPreviewFromUpdatesData(info, url, PreviewId);
    }


    public void getListStickerStore(String sendId, Callback callback) {
        ClientInterface client = new ClientInterface(this, callback);
        StickerStoreRestManager.GetStickerStoreList(mService.getServiceInstance(), client, sendId);
    }

    public void getAndCachingLocalLinkPreview(String url, Callback.FetchLinkPreviewCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        mService.getAndCachingLocalLinkPreview(info, url);
    }

    public void getStreamThumbnailDownload(String slink, Callback.StreamHasThumbnailCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.getStreamThumbnailDownload(info, slink);
    }

    public void getThumbPicture(String slink, Callback.StreamHasThumbnailCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        // Sends exactly the same request as getStreamThumbnailDownload.
        mService.getStreamThumbnailDownload(info, slink);
    }

    public void updateStreamThubnailDownload(String slink, int state) {
        // No client is given, so no caller hears about the outcome.
        mService.updateStreamThumbnailDownload(null, slink, state);
    }

    /**
     * Each element must be a Fizzlink; only its link goes to the restore request, in list order.
     */
    public void getStreamThumbnailDownloadInFizzlinkRestore(List fileLinks, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        List slinks = new ArrayList();
        Iterator<Fizzlink> it = fileLinks.iterator();
        while (it.hasNext()) {
            Fizzlink f = it.next();
            slinks.add(f.getLink());
        }

        mService.restoreFizzlinkThumbnail(info, slinks);
    }

    public void getMesageFizzlinkInfo(Callback.FizzlinkInfo callback, long sequence, String peerId, boolean isGroup) {
        ClientInterface info = new ClientInterface(this, callback);
        // isGroup is passed through together with the sequence, the PIN and the peer.
        this.mService.getMessageSlinkInfo(info, sequence, CatfishService.getUserPIN(), peerId, isGroup);
    }

    public void getFizzlinkInfo(Callback.FizzlinkInfo callback, String slink) {
        ClientInterface info = new ClientInterface(this, callback);
        this.mService.getSlinkInfo(info, CatfishService.getUserPIN(), slink);
    }

    public void requestFizzlinkChace(Callback.FizzlinkDownloadDetails callback, String slink) {
        ClientInterface info = new ClientInterface(this, callback);
        this.mService.requestSlinkChace(info, slink);
    }

    public void getShortedLink(String slink, Callback
            callback) {
        Log.d(TAG, "RIKO In Bradera");
        ClientInterface info = new ClientInterface(this, callback);
        this.mService.shortenFizzlinkForShareExternal(info, slink);
    }

    public void getFizzIdInfoFromShortLink(String slinks, Callback
            callback) {
        Log.d(TAG, "RIKO In Bradera");
        ClientInterface info = new ClientInterface(this, callback);
        this.mService.getShortLinkInfo(info, slinks);
    }

    public void getStickerFizzlinkInfo(Callback.FizzlinkInfo cb, String slink) {
        // Builds its client inline; otherwise it is the same as getFizzlinkInfo, but for sticker
        // links.
        this.mService.getStickerSlinkInfo(new ClientInterface(this, cb), CatfishService.getUserPIN(), slink);
    }

    public void downloadFizzlink(String slink, int dataSize, String filePath, String fileName, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        this.mService.downloadSlinkData(info, CatfishService.getUserPIN(), slink, dataSize, filePath, fileName);
    }

    public void stickerFizzlinkDownload(Message message, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        Fizzlink fizzlink = message.getFizzlink();
        User sender = message.getSender();
        // The data size is narrowed to int, so a size above 2147483647 wraps to a negative value.
        mService.downloadStickerMessageSlinkData(info, message.getSequence(), CatfishService.getUserPIN(), message.getSlink(), (int) fizzlink.getDataSize(),
                fizzlink.getFilePath(), fizzlink.getFileName(), sender.getId(), message.getTopicKey());

        Log.d(TAG, "download Sticker fizzlink with slink: " + message.getSlink() + ", file size: " + fizzlink.getDataSize() + ", file path: "
                + fizzlink.getFilePath() + ", file name: " + fizzlink.getFileName() + ", sequence: " + message.getSequence()
                + ", sender: " + sender.getId() + ", topickey: " + message.getTopicKey());
    }

    public void fizzlinkDownload(Message message, Callback callback, CatfishService.NotifDownload notifDownload) {
        ClientInterface info = new ClientInterface(this, callback);

        Fizzlink fizzlink = message.getFizzlink();
        User sender = message.getSender();
        // Channel messages skip the data-type update, and cache messages ask for a state update.
        boolean updateDataType = !message.isChannelMessage();
        boolean updateState = message.isCacheMessage();
        mService.downloadMessageSlinkData(info, message.getSequence(), CatfishService.getUserPIN(), message.getSender().getName(), message.getSlink(), (int) fizzlink.getDataSize(),
                fizzlink.getFilePath(), fizzlink.getFileName(), sender.getId(), message.getTopicKey(), updateDataType, updateState, notifDownload);

        Log.d(TAG, "download fizzlink with slink: " + message.getSlink() + ", file size: " + fizzlink.getDataSize() + ", file path: "
                + fizzlink.getFilePath() + ", file name: " + fizzlink.getFileName() + ", sequence: " + message.getSequence()
                + ", sender: " + sender.getId() + ", topickey: " + message.getTopicKey() + ", updateDataType:" + updateDataType + " " + updateState);
    }

    public void shareFizzlink(String destinationID, String slink, Callback callback) {
        Log.d(TAG, "!!!!!!!!! shareFizzlink:" + slink);
        ClientInterface info = new ClientInterface(this, callback);

        // The link travels as the text of a share-typed message.
        mService.sendMessageWithMessageTipe(info, mUser.getId(), destinationID, mUser.getName(), slink, CatfishRESTAPI.MessageType.SHARE_SLINK);
    }

    public void shareFizzlinkToMyStatus(Callback callback, String msg, long seq) {
        Log.d(TAG, "!!!!!!!!! shareFizzlinkToMyStatus:" + msg);

        ClientInterface info = new ClientInterface(this, callback);
        String userID = mUser.getId();
        // Own id is both the sender and the status owner, so the link is posted as a comment on
        // the user's own status.
        mService.sendStatusComment(info, userID, mUser.getName(), userID, msg, seq, CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT);
    }

    public void shareFizzlinkToGroup(ArrayList arrayList, String slink, Callback callback) {
        Log.d(TAG, "!!!!!!!!! shareFizzlinkToGroup:" + slink);
        ClientInterface info = new ClientInterface(this, callback);
        // The pool share type is sent as its ordinal int.
        mService.shareMessageToConferences(info, arrayList, mUser.getId(), mUser.getName(), slink, CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal());
    }

    public void shareAndSaveFizzlinkToDBGroup(ArrayList arrayList, String slink, Context context, Callback callback) {
        Log.d(TAG, "!!!!!!!!! shareAndSaveFizzlinkToDBGroup:" + slink);
        ClientInterface info = new ClientInterface(this, callback);
        mService.saveMessageFizzlinkToDbForPool(info, mUser.getId(), mUser.getName(), arrayList, slink, CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal(), context, 2);
    }

    public void shareAndSaveFizzlink(Context context, String peerId, String slink, Callback callback) {
        Log.d(TAG, "!!!!!!!!! shareAndSaveFizzlink:" + slink);
        ClientInterface info = new ClientInterface(this, callback);
        String userId = mUser.getId();
        String userName = mUser.getName();
        // Both trailing ints are 0 in this one-to-one form.
        mService.saveMessageFizzlinkToDb(info, userId, peerId, userName, slink, CatfishRESTAPI.MessageType.SHARE_SLINK, context, 0, 0);
    }

    public void shareQrCodeToFriendStatus(Context context, String peerId, String uri, String msg, long sequence, String imageType, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        String userPIN = CatfishService.getUserPIN();
        Log.d(TAG, "client=" + info + " context=" + context + " userpin=" + userPIN + " uri=" + uri + " msg=" + msg
                + " service=" + mService + " imagettype=" + imageType);
        // peerId is the status owner and uri is sent as a string.
        mService.sendBroadcastImageStatus(info, context, userPIN, peerId, uri, msg, sequence, mService, imageType);
    }

    public void shareQrCodeToMyStatus(Context context, Uri uri, String msg, long sequence, String imageType, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        String userPIN = CatfishService.getUserPIN();
        Log.d(TAG, "client=" + info + " context=" + context + " userpin=" + userPIN + " uri=" + uri.getPath() + " msg=" + msg
                + " service=" + mService + " imagettype=" + imageType);
        // Own PIN is both the sender and the target, and only the path of uri is sent.
        mService.sendBroadcastImageStatus(info, context, userPIN, userPIN, uri.getPath(), msg, sequence, mService, imageType);
    }

    public void saveToMyFizzlink(String slink, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);

        mService.saveToMyFizzlink(info, slink);
    }

    public void uploadFizzlink(Callback callback, String path, String caption) {
        Log.d(TAG, "path=" + path + " caption=" + caption);
        ClientInterface info = new ClientInterface(this, callback);

        // path and caption go unchanged to the upload.
        mService.uploadFizzlinkToServer(info, path, caption);
    }

    public void getUploadedFizzlink(Callback.FizzlinkUploadedList callback) {
        ClientInterface ci = new ClientInterface(this, callback);

        mService.requestUploadFizzlinkList(ci);

    }

    public void getUploadedFizzlinkAndBackup(Callback.FizzlinkUploadedList callback) {
        ClientInterface ci = new ClientInterface(this, callback);

        mService.requestUploadFizzlinkListAndBackup(ci);
    }

    public void getUploadedFizzlinkFromDatastorage(Callback.FizzlinkUploadedList callback) {
        ClientInterface ci = new ClientInterface(this, callback);

        mService.reqUploadedFizzlinkListFromDataStorage(ci, CatfishService.getUserPIN());
    }

    public void fizzlinkCheckBackup(Callback callback) {
        ClientInterface ci = new ClientInterface(this, callback);

        mService.fizzlinkCheckBackup(ci);
    }

    public void getSubscribedChannel(Callback.FetchSubscribedChannelCallback callback) {
        ClientInterface ci = new ClientInterface(this, callback);
        mService.channelReqSubscribedList(ci);
    }

    public void sendAttachedComment(String usr, String photo_usr, long usrsq, String type, String obj, Context context, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        // Dispatches on the exact type string: voice, photo, video or contact. Any other type
        // sends nothing, and the callback is never called. For contact, photo_usr is sent as the
        // comment text.
        if (type.equals("voice")) {
            mService.sendBroadcastVoiceStatus(response, context, mUser.getId(), usr, obj, "voice", usrsq, mService);
        } else if (type.equals("photo")) {
            mService.sendBroadcastImageStatus(response, context, mUser.getId(), usr, obj, photo_usr, usrsq, mService, "image_JPEG");
        } else if (type.equals("video")) {
            mService.sendBroadcastVideoStatus(response, context, mUser.getId(), usr, obj, "Video Chat", usrsq, mService);
        } else if (type.equals("contact")) {
            mService.sendStatusComment(response, mUser.getId(), mUser.getName(), usr, photo_usr, usrsq, CatfishRESTAPI.MessageType.PROMOTECONTACT);
        }

    }

    public void downloadBroadcastAttachedComment(Comment comment, Context context, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        // The sender, text, sequences, owner and comment id all come from comment; mService is
        // passed along too.
        mService.downloadBroadcastImageStatus(response, context, mUser.getId(), comment.getSender().getId(),
                comment.getSender().getName(), comment.getStatusComment(), comment.getObjectSequence(),
                comment.getSequence(), comment.getOwnerID(), comment.getId(), mService);
    }

    ///////////////////////////// Status Comment /////////////////////////////////////

    public void sendStatusComment(String usr, String photo_usr, long usrsq, Callback callback) {
        sendStatusComment(usr, photo_usr, usrsq, CatfishRESTAPI.MessageType.STATUSCOMMENT, callback);
    }

    public void sendStatusComment(String usr, String photo_usr, long usrsq, CatfishRESTAPI.MessageType msgtype, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        Log.d(TAG, "seq send=" + usrsq);
        // The comment goes from own id and name to usr's status number usrsq.
        String userID = mUser.getId();
        mService.sendStatusComment(response, userID, mUser.getName(), usr, photo_usr, usrsq, msgtype);
    }

    public void sendStatusLike(String usr, long usrsq, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // Always sends a like value of 1.
        mService.sendStatusLike(response, usr, usrsq, 1);
    }

    public void setlikeStatusComment(boolean x, String usr, long usrsq, final long statussq, String photo_usr, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // Sends a single space as text with the action "like"; x is passed as the last argument.
        mService.sendStatusResponse(response, CatfishService.getUserPIN(), mUser.getName(), usr, " ", "like", usrsq, statussq, photo_usr, x);
    }

    public void deleteStatusComment(String usr, String photo_usr, long usrsq, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        // Deletion reuses the comment sender with the delete-by-owner type.
        mService.sendStatusComment(response, CatfishService.getUserPIN(), mUser.getName(), usr, photo_usr, usrsq, CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER);
    }

    public void clearAllStatusComment(String usr, long sequence, Callback.FetchStatusComment ofs) {
        ClientInterface response = new ClientInterface(this, ofs);
        mService.deleteStatCommConversation(response, usr, sequence);
    }

    public void requestStatusComment(final long sequence, String usr, Callback.FetchStatusComment ofs) {
        ClientInterface response = new ClientInterface(this, ofs);
        Log.d(TAG, "seq request=" + sequence);
        // Key "sc:", then usr, ":", then sequence. Example: "sc:A1:42".
        String sc = "sc:" + usr + ":" + String.valueOf(sequence);
        mService.requestStatCommConversation(response, sc, true);
        // Runs only for the user's own status. It snapshots the like count into "prev_notif_like"
        // so requestUnreadStatusLikeCount reports zero right after viewing. Example: likestatus 5
        // and is_like_my_status 1 store 4. When is_like_my_status is -1, 5 is stored.
        if (usr.compareTo(CatfishService.getUserPIN()) == 0) { // update my status likelist iff same pin
            CatfishPreferences pref = CatfishService.getCatfishPreferences();
            int Needtoread = pref.getInt("likestatus", 0);
            int is_like_this = pref.getInt("is_like_my_status", 0);
            if (is_like_this != -1) {
                is_like_this = Needtoread - is_like_this;
                pref.edit().putInt("prev_notif_like", is_like_this).commit();
            } else {
                pref.edit().putInt("prev_notif_like", Needtoread).commit();
            }
        }
    }

    public void requestUnreadStatusCommentCount(Callback.GetCountCallback aux) {
        ClientInterface response = new ClientInterface(this, aux);
        mService.requestUnreadStatusCommentCount(response);
    }

    /**
     * Computed locally from preferences and handed to onData synchronously, without the service.
     * The result is likestatus minus the sum of prev_notif_like and is_like_my_status, where
     * is_like_my_status is left out when it is -1. Example: likestatus 8, prev 4 and is_like 1
     * give 3. With is_like -1, prev 5 and likestatus 6 give 1.
     */
    public void requestUnreadStatusLikeCount(final Callback.GetCountCallback aux) {
        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        int burn = pref.getInt("likestatus", 0);
        int al = pref.getInt("prev_notif_like", 0);
        int is_like = pref.getInt("is_like_my_status", 0);
        Log.d(TAG, "is like my status " + is_like);
        if (is_like != -1) {
            al += is_like;
        }
        aux.onData(burn - al);
    }

    public void requestUserLikeList(String usr, long sequence, String involve, final Callback.UserFetchStatusLike aux) {
        Log.d(TAG, "requestUserLikeList:" + usr + " " + sequence + " " + involve);
        ClientInterface response = new ClientInterface(this, aux);
        // No separator is added between usr and involve. Example: usr A1, involve "" and sequence
        // 9 give "A1:9".
        usr = usr + involve + ":" + sequence;
        mService.requestUserLikeList(response, usr);
    }

    public void setUnreadStatusComment(String usr, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);
        mService.setUnreadStatusComment(response, usr);
    }

    public void deleteSingleFizzlink(long seqNum, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        mService.deleteSingleUploadFizzlink(response, seqNum);
    }

    /**
     * Clears both progress flags so that isRegisterProgress and isBraderaStarted report false.
     */
    private void resetState() {
        mRegisterProgress = false;
        mBraderaStarted = false;
    }

    /**
     * Unbinds the existing connection when bound, then binds again with the same connection.
     * mBound stays false until a connection callback reports the binder.
     */
    public void reInit() {
        resetState();
        if (mBound) mAndroidContext.unbindService(mBraderaConnection);
        mBound = false;
        Intent service = CatfishIntents.newIntent(mAndroidContext, "com.bradera.service.UISERVICE");
        mAndroidContext.bindService(service, mBraderaConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * A null interface is ignored with a log line, and the current one stays. Otherwise it
     * replaces mInterface and is pushed into mClient, which must already exist.
     */
    public void setInterface(IBradera braderaInterface) {
        if (braderaInterface == null) {
            Log.d(TAG, "cannot set bradera interface");
            return;
        }

        if (mInterface != null) {
            mInterface = null;
        }
        mInterface = braderaInterface;
        mClient.setBraderaInterface(mInterface);


        Log.d(TAG, "set bradera interface");
    }

    /**
     * The UI interface is set only when it is non-null, but the network interface is always set,
     * even to null.
     */
    public void setInterface(IBradera braderaInterface, IBraderaNetwork braderaNetworkInterface) {
        if (braderaInterface != null) {
            setInterface(braderaInterface);
        }

        mClient.setBraderaNetworkInterface(braderaNetworkInterface);
    }

    /**
     * A null binder is ignored. When already bound, the new binder is bound at once, whether or
     * not start has run.
     */
    public void setSignalBinder(SignalBinder sb) {
        if (sb == null) return;
        mSignalBinder = sb;
        if (mBound) {
            Log.d(TAG, "bind service on set signal");
            mSignalBinder.bind(mService, mClient);
        }
    }

    /**
     * Binds now if connected. Otherwise the connection callback binds later, because isFinish is
     * false from here on.
     */
    public void start() {
        if (mSignalBinder != null && mBound) {
            Log.d(TAG, "bind service on start");
            mSignalBinder.bind(mService, mClient);
        }
        isFinish = false;
    }

    /**
     * The SignalBinder is unbound even while the service is not bound, so it may receive a null
     * service.
     */
    public void finish() {
        if (mSignalBinder != null)
            mSignalBinder.unBind(mService, mClient);
        isFinish = true;
    }

    /**
     * Unbinds the service connection but leaves mBound, mService and the SignalBinder as they are.
     */
    public void destroy() {
        isFinish = true;
        if (mBound) {
            Log.d(TAG, "destroy bradera");
            mAndroidContext.unbindService(mBraderaConnection);
        }
    }

    public boolean isBraderaStarted() {
        return mBraderaStarted;
    }

    public boolean isRegisterProgress() {
        return mRegisterProgress;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Starts the client service only when no CatfishService instance exists. It then binds the UI
     * service with BIND_AUTO_CREATE, which creates that service if it is not running.
     */
    private void init() {
        if (CatfishService.getServiceInstance() == null) {
            Intent i = CatfishIntents.newIntent(mAndroidContext, "com.bradera.service.CLIENTSERVICE");
            mAndroidContext.getApplicationContext().startService(i);
        }
        Intent service = CatfishIntents.newIntent(mAndroidContext, "com.bradera.service.UISERVICE");
        Log.d(TAG, "null service?");
        mAndroidContext.bindService(service, mBraderaConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void restoreAvailableCategory(Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        // Restoring goes through the backup manager with the service instance.
        FriendAliasCategoryBackupManager.ui_restoreAvailableCategory(mService.getServiceInstance(), response);
    }

    public void restoreAvailableAlias(Callback.FetchIntegerObjectCallback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        FriendAliasCategoryBackupManager.ui_restoreAvailableAlias(mService.getServiceInstance(), response);
    }

    public void updateFriendAlias(String fid, String alias, Callback callback) {
        ClientInterface response = new ClientInterface(this, callback);

        Log.d(TAG, "pin=" + fid + " alias=" + alias);
        mService.setFriendAlias(response, fid, alias);
    }

    public void isUserBlocked(String id, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.checkIsUserBlacklist(info, id);
    }

    public void isMemberAdministrator(String userId, boolean isGroup, String memberId, Callback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        mService.isMemberAdministrator(info, userId, isGroup, memberId);
    }

    public void getNicFromUsername(String inputText, Callback.FetchStringObjectCallback aux) {
        ClientInterface info = new ClientInterface(this, aux);
        mService.nicGetNicFromUserName(info, mUser.getId(), inputText);
    }

    public void getUserNameFromNic(String nic, Callback.FetchStringObjectCallback aux) {
        ClientInterface info = new ClientInterface(this, aux);
        mService.nicGetUserNameFromNic(info, mUser.getId(), nic);
    }

    /**
     * Only the final true or false separates this from getNicFromPhoneNumberKeepAlphabet.
     */
    public void getNicFromPhoneNumber(String phone, Callback.FetchStringObjectCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        ExternalContactManager.ui_getAccountInfoWithPhone(mService.getServiceInstance(), info, phone, true);
    }


    public void getNicFromPhoneNumberKeepAlphabet(String phone, Callback.FetchStringObjectCallback callback) {
        ClientInterface info = new ClientInterface(this, callback);
        ExternalContactManager.ui_getAccountInfoWithPhone(mService.getServiceInstance(), info, phone, false);
    }

/**
 * Orders users by descending id by comparing the second id with the first. Example: ids A and B
 * put B first. Equal ids compare as 0, and equals holds only for the same comparator object.
 */
public static class CompareUserId implements Comparator<User> {
    @Override
    public int compare(User m1, User m2) {
        return m2.getId().compareTo(m1.getId());
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }
}

/**
 * Takes the image messages a chat (PrivateFetchMessagesCallback) or a group
 * (FetchGroupMessagesWithLimitCallback) hands back, one conversation entry per message.
 */
public abstract static class FetchImagesListener implements Callback.PrivateFetchMessagesCallback,
        Callback.FetchGroupMessagesWithLimitCallback {
    public abstract void onIncomingImageList(List<CatfishConversationEntry> entries);

    /**
     * The status is ignored, so both callback interfaces end up in the one-argument form.
     */
    @Override
    public void onData(List messages, int status) {
        onData(messages);
    }

    /**
     * A null list gives an empty list. Null elements stay as null entries, and every other element
     * must be a Message.
     */
    @Override
    public void onData(List messages) {
        List<CatfishConversationEntry> entries = new ArrayList<CatfishConversationEntry>();
        if (messages != null) {
            for (Object message : messages) {
                entries.add(message == null ? null : new CatfishConversationEntry((Message) message));
            }
        }
        onIncomingImageList(entries);
    }

    /**
     * Errors arrive as an empty list, the same as a conversation with no images.
     */
    @Override
    public void onError() {
        onIncomingImageList(new ArrayList<CatfishConversationEntry>());
    }

    @Override
    public void onSuccess() {
        // the images come through onData
    }
}
}
