/*
 * Receives content shared into the app, or opens on an internal page number, and shows a friend or
 * group picker fragment in main_layout. onCreate branches on the intent action. A single share or
 * a multiple share has each file checked, by videoPropertyCheckBeforeSend for videos or by
 * AlbusUtils.fileSizeExceedCheck for other files. Files that pass go on through
 * passIntentDataReceivedToSelectFriendsFragment; a failure opens an error dialog driven by
 * shareViaDialog. Any other action builds the fragment from the "page" extra through
 * createInitMainFragment. mFragment holds the fragment currently shown and gets theme updates.
 * mBradera is started in onResume, finished in onStop and destroyed in onDestroy, and sendFizzlink
 * uses it to deliver a Fizzlink according to getIdentity.
 */
package com.dornebex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.fragment.SelectFriendsFragment;
import com.dornebex.fragment.SelectGroupsFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Fizzlink;
import com.bradera.model.Group;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.dornebex.R;

/**
 * The IBradera callbacks are empty here, and onSignalEvent returns false for every signal.
 */
public class SendsToActivity extends BaseThemeActivity implements IBradera {
    private static final String TAG = SendsToActivity.class.getSimpleName();

    /**
     * Page numbers for which onCreate switches to the AppAlbusTheme_Platform style. The list is
     * raw, so contains() compares boxed Integers with equals, and a newly boxed page number still
     * matches.
     */
    private static final LinkedList floatingAction = new LinkedList();

    static {
        floatingAction.add(AlbusModelObject.PAGE_BROADCAST_SELECT_FRIEND);
        floatingAction.add(AlbusModelObject.PAGE_PERSONAL_STATUS);
        floatingAction.add(AlbusModelObject.PAGE_ADD_FRIEND);
    }

    private Bradera mBradera = null;
    private Intent mIntent = null;
    private Fragment mFragment = null;
    /**
     * Page from the "page" extra, or -1 when it is absent. createInitMainFragment switches on it,
     * and replaceToFriendFragment and replaceToGroupFragment overwrite it.
     */
    private int mPageFrag = -1;
    Activity mActivity = null;
    /**
     * The "identity" extra, default 0. It is read in onCreate before createInitMainFragment runs,
     * so the default page can forward it.
     */
    private int previousPage = 0;

    /**
     * Filled only in the ACTION_SEND_MULTIPLE loop of onCreate, with the URIs that passed their
     * checks. passIntentDataReceivedToSelectFriendsFragment hands this list to the fragment.
     */
    private ArrayList mListUriToPass = new ArrayList();

    /**
     * Builds the first fragment for a page-driven start. This path reads the custom "action",
     * "data" and "type" extras, not the intent's own action and type. The share-via pages need the
     * "action" extra to be present, since compareTo is called on it directly.
     */
    private Fragment createInitMainFragment() {
        Bundle bundle = null;

        switch (mPageFrag) {
            case AlbusModelObject.PAGE_SELECT_FRIEND_FOR_SHARE_VIA:
                Log.d(TAG, "PAGE_SELECT_FRIEND_FOR_SHARE_VIA");
                bundle = new Bundle();

                String action = mIntent.getStringExtra("action");

                bundle.putString("action", action);
                // compareTo returning 0 means the strings are equal. Any other action value puts
                // no "data" into the bundle.
                if (action.compareTo(android.content.Intent.ACTION_SEND) == 0) {
                    Uri uri = mIntent.getParcelableExtra("data");
                    bundle.putParcelable("data", uri);
                } else if (action.compareTo(android.content.Intent.ACTION_SEND_MULTIPLE) == 0) {
                    ArrayList<Uri> uris = mIntent.getParcelableArrayListExtra("data");
                    bundle.putParcelableArrayList("data", uris);
                }
                bundle.putString("type", mIntent.getStringExtra("type"));

                return SelectFriendsFragment.newInstance(bundle);


            case AlbusModelObject.PAGE_SELECT_GROUP_FOR_SHARE_VIA:
                Log.d(TAG, "PAGE_SELECT_GROUP_FOR_SHARE_VIA");
                bundle = new Bundle();

                String action2 = mIntent.getStringExtra("action");
                bundle.putString("action", action2);
                if (action2.compareTo(android.content.Intent.ACTION_SEND) == 0) {
                    Uri uri = mIntent.getParcelableExtra("data");
                    bundle.putParcelable("data", uri);

                } else if (action2.compareTo(android.content.Intent.ACTION_SEND_MULTIPLE) == 0) {
                    ArrayList<Uri> uris = mIntent.getParcelableArrayListExtra("data");
                    bundle.putParcelableArrayList("data", uris);
                }

                bundle.putString("type", mIntent.getStringExtra("type"));

                return SelectGroupsFragment.newInstance(bundle);
            case AlbusModelObject.PAGE_SHARE_PROFILE_PIC:
                Log.d(TAG, "PAGE_SHARE_PROFILE_PIC, uri:" + mIntent.getStringExtra("data"));
                bundle = new Bundle();
                // Here "data" arrives as a String and is parsed into a Uri, while the share-via
                // pages receive it as a Parcelable.
                bundle.putParcelable("data", android.net.Uri.parse(mIntent.getStringExtra("data")));

                return SelectFriendsFragment.newInstance(bundle);

            case AlbusModelObject.PAGE_SHARE_FIZZLINK: // share fizzlink

                Log.d(TAG, "PAGE_SHARE_FIZZLINK");

                bundle = new Bundle();
                // Sharing a fizzlink starts the friend picker with an empty bundle.
                return SelectFriendsFragment.newInstance(bundle);

            case AlbusModelObject.PAGE_SELECT_GROUP:
                Log.d(TAG, "PAGE_SELECT_GROUPS");
                bundle = new Bundle();

                return SelectGroupsFragment.newInstance(bundle);

            // Covers every other page number, including -1 when no "page" extra was given.
            // category_id defaults to -1 and identity carries previousPage.
            default:
                Log.d(TAG, "PAGE_SELECT_FRIENDS");
                bundle = new Bundle();
                bundle.putString("image", mIntent.getStringExtra("image"));
                bundle.putString("name", mIntent.getStringExtra("name"));
                bundle.putInt("category_id", mIntent.getIntExtra("category_id", -1));
                bundle.putInt("identity", previousPage);
                Log.d(TAG, "~~~ Identity Page ~~~" + previousPage);
                return SelectFriendsFragment.newInstance(bundle);
        }
    }

    /**
     * Serializes a Fizzlink for sending, or returns "" when its link is null or "0". For example,
     * a link "abc" with file path "/sdcard/x/b.mp4" gives simplelink "abc", slink made of the
     * fixed scheme prefix plus "abc", and filename "b.mp4".
     */
    private String getJSONFizzlink(Fizzlink fl) {
        String slink = fl.getLink();
        Log.d(TAG, "slink:" + slink);

        if ((slink != null) && (slink.compareTo("0") != 0)) {
            JSONObject jsonobj1 = new JSONObject();

            try {
                jsonobj1.put("slink", "bradera://fl.bradera.com/" + slink);
                jsonobj1.put("message", fl.getMessage());

                File file = new File(fl.getFilePath());
                String filename = file.getName();

                jsonobj1.put("filename", filename);
                jsonobj1.put("filesize", Utils.getFileSize(fl.getDataSize()));
                jsonobj1.put("filepath", fl.getFilePath());
                jsonobj1.put("timestamp", fl.getTimeStamp().toString());
                jsonobj1.put("simplelink", fl.getLink());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If a put throws, the fields already added are still returned, so the JSON can be
            // partial.
            return jsonobj1.toString();
        }

        return "";
    }

    /**
     * Uses the intent's real action and MIME type, unlike createInitMainFragment. It returns
     * without touching the fragment when no usable payload exists. Otherwise it replaces
     * main_layout with a SelectFriendsFragment and records it in mFragment.
     */
    private void passIntentDataReceivedToSelectFriendsFragment() {
        String action = mIntent.getAction();
        String type = mIntent.getType();

        Bundle args = new Bundle();

        Log.d(TAG, "type:" + type);

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Matches any MIME type containing "text", such as "text/plain". Shared text is
            // preferred, and the stream is read only when EXTRA_TEXT is missing.
            if (type.contains("text")) {
                String sharedText = mIntent.getStringExtra(Intent.EXTRA_TEXT);
                Uri dataUri = null;
                if (sharedText == null) {
                    Log.d(TAG, "shared text null");
                    dataUri = (Uri) mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (dataUri == null) {
                        Log.d(TAG, "uri null");
                        return;
                    }
                }

                Log.d(TAG, "action:" + action);

                // dataUri is set only when sharedText is null, so the bundle gets exactly one of
                // "data" or "text".
                if (dataUri != null)
                    args.putParcelable("data", dataUri);

                if (sharedText != null)
                    args.putString("text", sharedText);

            } else {
                Uri uri = (Uri) mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null)
                    return;

                args.putParcelable("data", uri);
            }

            args.putString("type", mIntent.getType());

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

            if (mListUriToPass == null) {
                return;
            }

            // Passes only the URIs onCreate accepted. A call made before that loop fills the list
            // would pass an empty list.
            args.putParcelableArrayList("data", mListUriToPass);
            args.putString("type", type);
        } else {
            return;
        }

        args.putString("action", action);

        mFragment = SelectFriendsFragment.newInstance(args);
        replaceAndCommitFragment(R.id.main_layout, mFragment);
    }

    /**
     * Opens the shared error dialog with a shareViaDialog that carries the file path and error
     * case. The dialog id set here must match the id checked in shareViaDialog.onCreateDialog,
     * which ignores any other id.
     */
    private void showFileErrorDialog(String filePath, int errorCase) {
        Log.d(TAG, "~~~bisa sampe sini~~~");
        int dialogCase = 54;
        Bundle args = new Bundle();
        args.putInt("value", 3);
        args.putInt("dialog", dialogCase);

        AlbusDialog.showDialog
                (dialogCase, new shareViaDialog(this, filePath, errorCase),
                        SendsToActivity.this, args, SendsToActivity.this.getSupportFragmentManager());
    }

    /**
     * Returns 0 only when the video may be sent; onCreate treats 1, 2, 3 and 4 as errors. The
     * duration comes in milliseconds and must be present, because Integer.parseInt throws on a
     * missing value. Both size checks use AlbusUtils.fileSizeExceedCheck, with limits of 500*1024
     * and 150*1024.
     */
    private int videoPropertyCheckBeforeSend(String filePath, Uri uri, Message msgData, String type) {
        int state;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Integer division truncates: 125999 ms gives 125 s, which is over the 120 s limit. 120999
        // ms gives 120 s, which is not.
        int timeInSec = Integer.parseInt(time) / 1000;

        // A video longer than two minutes never reaches state 0. It gets 2, 1 or 4 depending only
        // on the two size checks.
        if (timeInSec > 2 * 60) {
            if (AlbusUtils.fileSizeExceedCheck(filePath, 500 * 1024)) {
                if (AlbusUtils.fileSizeExceedCheck(filePath, 150 * 1024)) {
                    state = 2;
                } else {
                    state = 1;
                }
            } else {
                state = 4;
            }
        } else {
            if (AlbusUtils.fileSizeExceedCheck(filePath, 500 * 1024)) {
                if (AlbusUtils.fileSizeExceedCheck(filePath, 150 * 1024)) {
                    // Only short videos that pass both size checks have the file's existence
                    // checked. A missing file shows a toast and yields 3.
                    if (!new File(filePath).exists()) {
                        AlbusUtils.setToastView(this, uri + " not found");
                        state = 3;
                    } else {
                        state = 0;
                    }
                } else {
                    state = 1;
                }
            } else {
                state = 4;
            }
        }
        Log.d(TAG, "~~~ Video State ~~~ " + state);
        return state;
    }

    /**
     * Dialog callback for error dialog 54. It fills the message from the error case, and wires the
     * button to either open FizzlinkActivity with the file or return to the main screen. Both
     * choices finish the owning activity.
     */
    class shareViaDialog implements AlbusDialogInterface {
        String mFilePath;
        private int mErrorCase;
        final SendsToActivity owner;

        public shareViaDialog(SendsToActivity owner, String filePath, int errorCase) {
            this.owner = owner;
            this.mFilePath = filePath;
            this.mErrorCase = errorCase;
        }

        /**
         * Passes the file path as the "flpath" extra and starts the activity from the owner's base
         * context.
         */
        final void launchFizzlinkActivity(String filePath) {
            Intent myIntent = new Intent(owner.getBaseContext(), FizzlinkActivity.class);
            myIntent.putExtra("flpath", filePath);
            owner.startActivity(myIntent);
        }

        @Override
        public void onCreateDialog
                (int dialog, final DialogFragment fragment, View rootView, Bundle savedInstanceState,
                 Context context) {
            // AlbusDialog may route other dialogs through this callback; only dialog 54 is filled
            // in.
            if (dialog != 54) {
                return;
            }

            String message = "";

            Button button = (Button) rootView.findViewById(R.id.button_ok);
            TextView textMessage = (TextView) rootView.findViewById(R.id.message);

            // Case 4 also replaces the header and the button text. Cases 1 and 2 keep the layout's
            // header and only set the message. Any other case leaves the message empty.
            switch (this.mErrorCase) {
                case 4: {
                    String title = owner.getString(R.string.video_duration_exceed);
                    String hint = owner.getString(R.string.video_send_error);
                    message += hint + "\n\n";
                    button.setText("OK");
                    TextView header = (TextView) rootView.findViewById(R.id.header);
                    header.setText(title);
                    break;
                }
                case 2: {
                    String detail = owner.getString(R.string.may_be_attachment_exceed);
                    // Fills the "[types]" placeholder with the lowercased "file" string plus "s".
                    String extra = detail.replace("[types]", owner.getString(R.string.file).toLowerCase() + "s");
                    message = owner.getString(R.string.image_size_exceed) + "\n\n" + extra;
                    break;
                }
                case 1: {
                    String detail = owner.getString(R.string.may_be_attachment_exceed);
                    String extra = detail.replace("[types]", owner.getString(R.string.file).toLowerCase() + "s");
                    message = owner.getString(2131625149) + "\n\n" + extra;
                    break;
                }
            }

            textMessage.setText(message);

            // For case 4 the button returns to the main screen. For every other case it opens
            // FizzlinkActivity with mFilePath.
            button.setOnClickListener(
                    this.mErrorCase != 4 ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    shareViaDialog.this.launchFizzlinkActivity(mFilePath);
                                    owner.finish();
                                }
                            } : new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    // startMainActivity clears the task, so after finish() only
                                    // the main activity remains, opened on page 2.
                                    owner.startMainActivity(2);
                                    owner.finish();
                                }
                            });
        }

        @Override
        public void onShowDialog(int dialog, DialogFragment fragment, View rootView, Bundle savedInstanceState) {

        }

        @Override
        public void onDismissDialog(int dialog, DialogFragment fragment, View rootView, Bundle savedInstanceState) {

        }

        @Override
        public void onCancelDialog(int dialog, DialogInterface dialogInterface, Context context) {

        }
    }

    /**
     * Runs on every onResume. The theme goes to the current fragment only when it implements
     * IBaseThemeFragment.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        applyStatusBar();

        if (mFragment == null) return;

        if (mFragment instanceof IBaseThemeFragment)
            ((IBaseThemeFragment)mFragment).applyTheme();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBraderaStarted() {

    }

    @Override
    public void onBraderaStopped() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any early return, because onResume, onStop and onDestroy all call into
        // mBradera.
        mBradera = new Bradera(this, this);
        Log.d(TAG, "onCreate:" + TAG);
        // require getIntent, getAction and getType
        mIntent = getIntent();
        mPageFrag = this.getPage();

        // setTheme is called before setContentView so the chosen style applies when the layout is
        // inflated.
        if (floatingAction.contains(new Integer(mPageFrag)))
            setTheme(R.style.AppAlbusTheme_Platform);

        this.setContentView(R.layout.shareto_activity);

        mActivity = this;

        // From KitKat on, layout direction follows the current locale. On Jelly Bean MR1 up to
        // KitKat it is set to English, which reads left to right.
        if (Utils.hasKitKat()) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(getResources().getConfiguration().locale);

        } else if (Utils.hasJellyBeanMR1() && !Utils.hasKitKat()) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(Locale.ENGLISH);
        }

        String action = mIntent.getAction();
        String type = mIntent.getType();
        // isFileIsTooBig starts true and is cleared only by video state 4. That flag decides
        // between dialog case 4 (duration) and case 2 (size). x & false is always false, so any
        // single failure keeps allowToContinue false.
        boolean allowToContinue = true;
        boolean errorOccurred = false;
        boolean isFileIsTooBig = true;
        String filePath = "";
        previousPage = mIntent.getIntExtra("identity", 0);

        Log.d(TAG, "ACTION: " + action + ", type: " + type);

        int vidPlaybackState;

        // Reached only when the type is non-null; a send without a type falls into the page-driven
        // branch. A stream takes priority over text.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Log.d(TAG, "~~~ onCreate : Intent.ACTION_SEND");

            Uri uri = (Uri) mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                filePath = MediaFilePath.getPath(this, uri);

                // Video states 1, 2 and 3 lead to dialog case 2, state 4 leads to dialog case 4,
                // and state 0 passes through. Non-video files fail when the 150*1024 check returns
                // false.
                if (type.startsWith("video/")) {
                    vidPlaybackState = videoPropertyCheckBeforeSend(filePath, uri, new Message(), mIntent.getType());

                    switch (vidPlaybackState) {
                        case 2:
                        case 1:
                        case 3:
                            allowToContinue = allowToContinue & false;
                            errorOccurred = true;
                            break;
                        case 4:
                            allowToContinue = allowToContinue & false;
                            errorOccurred = true;
                            isFileIsTooBig = isFileIsTooBig & false;
                    }

                } else if (!AlbusUtils.fileSizeExceedCheck(filePath, 150 * 1024)) {
                    allowToContinue = allowToContinue & false;
                    errorOccurred = true;
                }

                // Every place that clears allowToContinue also sets errorOccurred, so a blocked
                // send always shows a dialog. The return leaves no fragment in main_layout.
                if (!allowToContinue) {
                    if (errorOccurred) {
                        if (!isFileIsTooBig)
                            showFileErrorDialog(filePath, 4);
                        else
                            showFileErrorDialog(filePath, 2);
                    }

                    return;
                }

                passIntentDataReceivedToSelectFriendsFragment();
                return;
            }

            // Without a stream, only a text type with a non-null EXTRA_TEXT goes on. Anything else
            // falls through to the "Error" toast at the end.
            String sharedText = mIntent.getStringExtra(Intent.EXTRA_TEXT);
            Log.d(TAG, "text:" + sharedText);

            if (type.contains("text") && sharedText != null) {
                passIntentDataReceivedToSelectFriendsFragment();
                return;
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null) {
            Log.d(TAG, "~~~ onCreate : Intent.ACTION_SEND_MULTIPLE");
            // Checks each URI separately. Passing URIs are added to mListUriToPass and failing
            // ones are skipped with continue. For example, with three URIs where the second fails,
            // the list holds the first and third, but allowToContinue stays false.
            ArrayList<Uri> imageUris = mIntent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String fileForUri = MediaFilePath.getPath(SendsToActivity.this, imageUris.get(i));
                    if (type.startsWith("video/")) {
                        vidPlaybackState = videoPropertyCheckBeforeSend(fileForUri, imageUris.get(i), new Message(), mIntent.getType());
                        switch (vidPlaybackState) {
                            case 2:
                            case 1:
                            case 3:
                                allowToContinue = allowToContinue & false;
                                errorOccurred = true;
                                filePath = fileForUri;
                                // continue skips the add below. A state 0 video leaves the switch
                                // and is added.
                                continue;
                            case 4:
                                allowToContinue = allowToContinue & false;
                                errorOccurred = true;
                                isFileIsTooBig = isFileIsTooBig & false;
                                // State 4 does not record filePath, so the dialog receives the
                                // path of another failing file, or "" if none was recorded.
                                continue;
                        }

                    } else if (!AlbusUtils.fileSizeExceedCheck(fileForUri, 150 * 1024)) {
                        allowToContinue = allowToContinue & false;
                        errorOccurred = true;
                        filePath = fileForUri;
                        continue;
                    }

                    allowToContinue = allowToContinue & true;
                    mListUriToPass.add(imageUris.get(i));
                }

                // A single failure blocks the whole batch. The dialog always uses case 4 here,
                // whichever check failed.
                if (allowToContinue) {
                    passIntentDataReceivedToSelectFriendsFragment();
                    Log.d(TAG, "~~~ onCreate : Intent.ACTION_SEND_MULTIPLE : choose friend");

                } else {
                    showFileErrorDialog(filePath, 4);
                    Log.d(TAG, "~~~ onCreate : Intent.ACTION_SEND_MULTIPLE error");
                }

                return;
            }

        } else {
            // Page-driven start. On recreation the fragment manager has already restored the
            // fragment, so only the mFragment reference is looked up. Creating a new one would add
            // a duplicate.
            Log.d(TAG, "~~~ onCreate : OTHER ACTION");
            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                mFragment = this.createInitMainFragment();
                ft.replace(R.id.main_layout, mFragment);
                ft.commit();
            } else {
                FragmentManager fm = this.getSupportFragmentManager();
                mFragment = fm.findFragmentById(R.id.main_layout);
            }

            return;
        }

        // Reached for an ACTION_SEND with a type but no stream and no usable text, or for an
        // ACTION_SEND_MULTIPLE whose EXTRA_STREAM list is null.
        AlbusUtils.setToastView(this, "Error");
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Follows the super call and relies on mBradera having been created at the top of
        // onCreate.
        mBradera.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRegisterProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with mBradera.finish() in onStop, so the service runs only while the activity is
        // visible.
        mBradera.start();
        applyTheme();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSignalEvent(Signal signal) {

        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mBradera.finish();
    }

    /**
     * Hides the keyboard for the window that holds popView. Needs popView to be attached so it has
     * a window token.
     */
    public void dismissKeyboard(View popView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(popView.getWindowToken(), 0);
    }

    public void endActivity() {
        this.finish();
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * The "id" extra is the send target used by sendFizzlink. It is null when absent.
     */
    public String getId() {

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");

        return id;
    }

    /**
     * Both share actions, when they have a type, map to fixed codes: 58 for single and 60 for
     * multiple. Other starts use the "identity" extra, default -1. sendFizzlink has cases only for
     * 1, 2 and 33, so the share codes send nothing there.
     */
    public int getIdentity() {
        String action = getIntent().getAction();
        String type = getIntent().getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Log.d(TAG, "send others");
            return 58;

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            Log.d(TAG, "send others");
            return 60;
        }

        return getIntent().getIntExtra("identity", -1);
    }

    /**
     * Reads the intent itself: a fragment restored on recreation asks for its page during
     * super.onCreate, before mIntent is set.
     */
    public int getPage() {
        return getIntent().getIntExtra("page", -1);
    }

    public String getSelectedFriendsId() {
        Intent intent = getIntent();
        String friendids = intent.getStringExtra("selected_friendid");

        return friendids;
    }

    /**
     * Reads mIntent, unlike getPage, so it is valid only after onCreate has assigned it. It
     * returns -1 when the extra is absent.
     */
    public long getSequence() {
        return mIntent.getLongExtra("sequence", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult(customActionBarActv): "
                + requestCode + " " + resultCode);

        // Only request codes 11 and 20 returning RESULT_OK close this activity. Other results are
        // only logged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11 ||
                    requestCode == 20) {
                finish();
            }
        }
    }

    /**
     * Does not update mFragment; callers that need the reference set it themselves. commit()
     * schedules the replace rather than running it immediately.
     */
    public void replaceAndCommitFragment(int resId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(resId, fragment);
        ft.commit();
    }

    /**
     * Swaps in the friend picker and records both the fragment and its page. A bundle without
     * "page" sets mPageFrag to 0.
     */
    public void replaceToFriendFragment(Bundle data) {

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        mFragment = SelectFriendsFragment.newInstance(data);
        ft.replace(R.id.main_layout, mFragment);
        int position = data.getInt("page");
        mPageFrag = position;
        ft.commit();

    }

    public void replaceToGroupFragment(Bundle data) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        mFragment = SelectGroupsFragment.newInstance(data);
        ft.replace(R.id.main_layout, mFragment);
        int position = data.getInt("page");
        mPageFrag = position;
        ft.commit();

    }

    /**
     * Builds the JSON with getJSONFizzlink and sends it to the "id" target according to
     * getIdentity: 1 for a friend, 2 for a group, 33 for a status comment. When "slinkuri" is
     * absent or empty, the link is taken from the JSON's "simplelink". If the JSON is "", the
     * JSONObject constructor throws, which is caught, and nothing is sent. On success the activity
     * returns RESULT_OK with its own intent and finishes. Errors are ignored and the activity
     * stays open.
     */
    public void sendFizzlink(Fizzlink fl) {

        int pageType = getIdentity();

        String id = mIntent.getStringExtra("id");

        Log.d(TAG, "sendFizzlink to:" + id + " @:" + pageType);

        String fizzlinkuri = getIntent().getStringExtra("slinkuri");
        String fizzlink = getJSONFizzlink(fl);

        if (fizzlinkuri == null || fizzlinkuri.equals("")) {
            try {
                JSONObject jsonobj1 = new JSONObject(fizzlink);
                fizzlinkuri = jsonobj1.getString("simplelink");
            } catch (JSONException e) {
            }
        }

        switch (pageType) {
            case 1:
                // The guard checks only the link, so when "slinkuri" is present the JSON body is
                // sent even if getJSONFizzlink returned "".
                if ((fizzlinkuri != null) && (fizzlinkuri.compareTo("") != 0)) {
                    Log.d(TAG, "fizzlink:" + fizzlinkuri);
                    mBradera.shareFizzlink(id, fizzlink, new Callback() {

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {
                            Intent ii = mActivity.getIntent();
                            mActivity.setResult(mActivity.RESULT_OK, ii);
                            mActivity.finish();
                        }

                    });

                }
                break;
            case 2:
                ArrayList<String> friends = new ArrayList<String>();

                // The group call takes a list, so the single target id is wrapped in a one-element
                // list.
                friends.add(id);
                if ((fizzlinkuri != null) && (!fizzlinkuri.isEmpty())) {
                    Log.d(TAG, "fizzlink:" + fizzlinkuri);
                    mBradera.shareFizzlinkToGroup(friends, fizzlink, new Callback() {

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {
                            Intent ii = mActivity.getIntent();
                            mActivity.setResult(mActivity.RESULT_OK, ii);
                            mActivity.finish();
                        }

                    });

                }
                break;
            case 33:
                if ((fizzlinkuri != null) && (!fizzlinkuri.isEmpty())) {
                    Log.d(TAG, "fizzlink:" + fizzlinkuri);
                    long seq = mIntent.getLongExtra("status_seq", -1);

                    // A status comment needs a positive "status_seq". The default of -1 skips the
                    // send.
                    if (seq > 0) {
                        mBradera.sendStatusComment(id, fizzlink, seq,
                                CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT,
                                new Callback() {

                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        Intent ii = mActivity.getIntent();
                                        mActivity.setResult(mActivity.RESULT_OK, ii);
                                        mActivity.finish();
                                    }

                                });
                    }

                }
                break;
        }
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is shown hides
     * it.
     */
    public void showKeyboard(View popView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Type 1 needs a non-null user and opens the chat page with its friend id. Type 2 needs a
     * non-null group and opens the group page with its id and read state. Any other combination
     * returns without starting anything. Both paths mark the start with identity 58.
     */
    public void startChatGroupActivity(int friendOrGroup, User user, Group group) {

        Log.d(TAG, ">> startChatGroupActivity:" + friendOrGroup);

        Intent ii = null;

        if (friendOrGroup == 1 && user != null) {
            ii = new Intent(this, ChatGroupConvActivity.class);
            ii.putExtra("page", AlbusModelObject.PAGE_CHAT);
            ii.putExtra("friendid", user.getId());
            ii.putExtra("identity", 58);
            ii.putExtra("name", user.getName());
            ii.putExtra("status", user.getStatus());

        } else if (friendOrGroup == 2 && group != null) {

            ii = new Intent(this, ChatGroupConvActivity.class);

            ii.putExtra("name", group.getName());
            ii.putExtra("isdeleted", group.isDeleted());
            ii.putExtra("last_read_position", group.getLastReadMsgPosition());
            ii.putExtra("unread_msg_count", group.getUnreadMessagescount());
            ii.putExtra("page", AlbusModelObject.PAGE_GROUP);
            ii.putExtra("identity", 58);
            ii.putExtra("id", group.getGroupID());

        } else {
            return;
        }

        // Brings an existing conversation activity forward instead of stacking a new copy.
        ii.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ii);
    }

    public void startMainActivity(int page) {
        Log.d(TAG, ">> startMainActivity:" + page);

        Intent ii = new Intent(this, AlbusMainActivity.class);
        // NEW_TASK with CLEAR_TASK starts the main activity as the only activity in a fresh task,
        // opened on the given page.
        ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ii.putExtra("page", page);
        startActivity(ii);
    }
}
