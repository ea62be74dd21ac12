/*
 * Hosts a WebView-based in-page browser inside a layout with a collapsible top bar, a find-in-page
 * bar and a pull-to-refresh wrapper. The two-argument constructor inflates the layout, wires the
 * buttons and a menu callback object, then applies WebView settings. Navigation state flows from
 * the WebViewClient and WebChromeClient inner classes into shared fields (mCurrentURL, mIsLoading)
 * and the title, host, progress and padlock views. The menu dialog and the host's
 * CompactWebViewIface read those fields: the dialog to enable back, forward and stop, the host to
 * close the view or share the page.
 */
package com.dornebex.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.scrollable.ObservableScrollViewCallbacks;
import com.dornebex.scrollable.ObservableWebView;
import com.dornebex.scrollable.ScrollState;
import com.dornebex.util.AlbusUtils;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Vector;
import com.dornebex.R;

public class CompactWebView extends RelativeLayout implements View.OnClickListener, ObservableScrollViewCallbacks {

    /**
     * Callbacks to the hosting screen; only onClose and onShare are invoked by the code here, and
     * every call is guarded by a null check, so a host that never registers one simply gets no
     * close or share events.
     */
    public interface CompactWebViewIface {
        void onBack();
        void onForward();
        void onClose();
        void onShare(String url, String title);
    }


    /**
     * Preference key read in setWebViewParams; a missing value counts as true, so images load
     * unless the user turned them off.
     */
    public static final String LOAD_IMAGES_AUTO = "load_images_automatically";
    /**
     * Preference key for JavaScript, also defaulting to true when absent.
     */
    public static final String ENABLE_JAVASCRIPT_PREF_KEY = "enable_javascript";
    /**
     * Full user-agent string sent when the menu asks for the desktop site; it replaces the
     * platform default entirely.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Mozilla/5.0 (X11; CrOS x86_64 8172.45.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.64 Safari/537.36 BraderaAndroid";
    /**
     * Suffix appended to the platform default user agent when the desktop site is switched off
     * again.
     */
    private static final String BRADERA_USER_AGET = "BraderaAndroid";
    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";
    TextView mTvTitle = null;
    TextView mTvHost = null;
    ProgressBar mPbWebView = null;
    EditText mEtSearch = null;

    CompactWebViewIface mWebViewIface = null;
    /**
     * Set true by onPageStarted and false on finish or error; onProgressChanged hides the progress
     * bar whenever this is false, and showMenu passes it to the dialog.
     */
    boolean mIsLoading = false;
    /**
     * Last URL loaded or reported by the WebView; written by loadURL, onPageStarted and
     * onPageFinished, and read by share, copy, open-in-browser, settings and the desktop-site
     * toggle, so it can be null until the first load.
     */
    String mCurrentURL = null;

    /**
     * True while the search bar replaces the menu bar; backButtonEvent checks it to leave search
     * before navigating back.
     */
    private boolean mIsSearchMode = false;
    /**
     * Replaced by a new dialog on each showMenu call; setLoading forwards loading changes to it
     * only while it is visible.
     */
    private BrowserMenuDialog mMenu = null;
    private BrowserMenuDialog.BrowserMenuIface mMenuIface = null;

    Context mContext;
    private RelativeLayout mRootLayout;
    ObservableWebView mWebView;
    ImageView mIvStateSecure;
    private RelativeLayout mTopbar;
    private RelativeLayout mTopbarMenu;
    private RelativeLayout mTopbarSearch;
    private SwipeRefreshLayout mScMain;

    final static String TAG = CompactWebView.class.getSimpleName();

    /************************************************************
    //
    // LIFECYCLE
    //
    ***********************************************************/
    public CompactWebView(Context context) {
        // Inflates nothing, so every view field stays null and methods that touch them would
        // throw; only the XML constructor below builds the view.
        super(context);
    }

    public CompactWebView(Context context, AttributeSet attrs){
        super(context, attrs);

        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout to this view, so mRootLayout is
        // this same RelativeLayout.
        mRootLayout = (RelativeLayout) mInflater.inflate(R.layout.compact_webview, this);
        mWebView = (ObservableWebView) mRootLayout.findViewById(R.id.web_compact);
        mTvTitle = (TextView) mRootLayout.findViewById(R.id.tv_compact_title);
        mTvHost = (TextView) mRootLayout.findViewById(R.id.tv_compact_host);
        mTopbar = (RelativeLayout) mRootLayout.findViewById(R.id.compact_topbar);
        mTopbarMenu = (RelativeLayout) mRootLayout.findViewById(R.id.compact_menu);
        mTopbarSearch = (RelativeLayout) mRootLayout.findViewById(R.id.compact_search);
        mPbWebView = (ProgressBar) mRootLayout.findViewById(R.id.pb_webview);
        mScMain = (SwipeRefreshLayout) mRootLayout.findViewById(R.id.sc_main);

        mScMain.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "... Pull refresh");
                // Pull-to-refresh reloads the page; the spinner is stopped later by
                // setLoading(false) once the page finishes or fails.
                mWebView.reload();
            }
        });

        mWebView.setScrollViewCallbacks(this);
        // Starts in menu mode, which also calls clearFind, so mEtSearch must not be touched yet;
        // searchMode(false) never reaches it.
        searchMode(false);
        initSearchMenu();

        ImageView ivClose = (ImageView) mRootLayout.findViewById(R.id.iv_compact_close);
        ImageView ivShare = (ImageView) mRootLayout.findViewById(R.id.iv_compact_share);
        ImageView ivMenu = (ImageView) mRootLayout.findViewById(R.id.iv_compact_menu);
        mIvStateSecure = (ImageView) mRootLayout.findViewById(R.id.iv_compact_secure);

        ivClose.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivMenu.setOnClickListener(this);

        // Menu callbacks are kept in a field and attached to each new BrowserMenuDialog in
        // showMenu.
        mMenuIface = new BrowserMenuDialog.BrowserMenuIface() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss");
            }

            @Override
            public void onMenuBack() {
                Log.d(TAG, "onMenuBack");
                // Goes through goBack, so at the first history entry this closes the view through
                // the host instead.
                goBack();
            }

            @Override
            public void onMenuClose() {
                Log.d(TAG, "onMenuClose");
                if (mWebViewIface != null) {
                    mWebViewIface.onClose();
                }
            }

            @Override
            public void onMenuForward() {
                Log.d(TAG, "onMenuForward");
                goForward();
            }

            @Override
            public void onMenuDownloadFolder() {
                Log.d(TAG, "onMenuDownloadFolder");
                Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Folder path is the external storage root plus a fixed subfolder; the chooser
                // lets the user pick any app that handles ACTION_GET_CONTENT for it.
                String mediaStorageDir = Environment.getExternalStorageDirectory().getPath() +
                        File.separator + "Bradera/";
                Uri historyUri = Uri.parse(mediaStorageDir);
                mediaIntent.setDataAndType(historyUri, "*/*");
                mContext.startActivity(Intent.createChooser(mediaIntent, "Open folder"));
            }

            @Override
            public void onMenuSearch() {
                Log.d(TAG, "onMenuSearch");
                searchMode(true);
            }

            @Override
            public void onMenuStop() {
                Log.d(TAG, "onMenuStop");
                mWebView.stopLoading();
            }

            @Override
            public void onMenuRefresh() {
                Log.d(TAG, "onMenuRefresh");
                mWebView.reload();
            }

            @Override
            public void onMenuSetting() {
                Log.d(TAG, "onMenuSetting:"+mCurrentURL);
                Intent intent = new Intent(mContext, InAppBrowserActivity.class);
                // Hands the current URL to InAppBrowserActivity as extras; mCurrentURL may still
                // be null here if no page has loaded.
                intent.putExtra("page", 1);
                intent.putExtra("uridata", mCurrentURL);
                mContext.startActivity(intent);
            }

            @Override
            public void onMenuCopyLink() {
                Log.d(TAG, "onMenuCopyLink:"+mCurrentURL);
                AlbusUtils.copyToClipboard(mContext, mCurrentURL);
                AlbusUtils.setToastView(mContext, mContext.getString(R.string.in_app_browser_share_copied));
                // Analytics is sent only when the context is a FragmentActivity, whose application
                // is cast to BraderaMainApp.
                if (mContext instanceof FragmentActivity) {
                    ((BraderaMainApp)((FragmentActivity)mContext).getApplication()).
                            TrackEvent(19, 7, 59, mCurrentURL);
                }
            }

            @Override
            public void onMenuOpenInBrowser() {
                Log.d(TAG, "onMenuOpenInBrowser:"+mCurrentURL);
                try {
                    Uri uri = Uri.parse(mCurrentURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Tags the view intent with this app's package name as the originating
                    // application.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException x) {
                    x.printStackTrace();
                    AlbusUtils.setToastView(mContext, mContext.getString(R.string.in_app_browser_share_browser_error));
                }
            }

            @Override
            public void onMenuRequestDesktopSite(boolean enable) {
                Log.d(TAG, "onMenuRequestDesktopSite:"+enable);
                // Built up front but used only in the else branch, restoring the platform agent
                // plus the app suffix.
                String sUA = getDefaultUA(mContext) + " " + BRADERA_USER_AGET;
                if (enable) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Both branches overwrite the current site's cookies before switching agent,
                    // so the reload starts without that site's stored cookies.
                    clearCookieByUrl(mCurrentURL, cookieManager);
                    mWebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
                } else {
                    CookieManager cookieManager = CookieManager.getInstance();
                    clearCookieByUrl(mCurrentURL, cookieManager);
                    mWebView.getSettings().setUserAgentString(sUA);
                }
                // Zooming out and reloading makes the new user agent and any layout change take
                // effect on the visible page.
                mWebView.zoomOut();
                mWebView.reload();
            }

            @Override
            public void onMenuReduceData(boolean reduce) {
                Log.d(TAG, "onMenuReduceData:" + reduce);
                if (reduce) {
                    // Turning image loading off takes effect on the reload below; it is not
                    // written back to the preference read at start-up.
                    mWebView.getSettings().setLoadsImagesAutomatically(false);
                } else {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                mWebView.reload();
            }
        };

        // Init web
        setWebViewParams();
    }

    /************************************************************
    //
    // others
    //
    ***********************************************************/
    static void clearCookieByUrl(String url, CookieManager cookieManager) {
        // Any parse or cookie-manager exception is swallowed, so a bad or null URL leaves cookies
        // untouched.
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            String pureUrl = url;
            String oneStageUrl = HTTP_SCHEME + "." + host;
            String twoStageUrl = HTTPS_SCHEME + "." + host;

            clearCookieByUrlInternal( pureUrl, cookieManager );
            clearCookieByUrlInternal( oneStageUrl, cookieManager );
            clearCookieByUrlInternal( twoStageUrl, cookieManager );
        }
        catch (Exception e) { }
    }

    /**
     * Overwrites every cookie visible for the URL with the value -1, then flushes the cookie store
     * to persistent storage.
     */
    private static void clearCookieByUrlInternal(String url, CookieManager cookieManager) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cookie = cookieManager.getCookie( url );
        Vector<String> names = getCookieNamesByUrl( cookie );
        if( names == null || names.isEmpty() ) {
            return;
        }
        final int count = names.size();
        for (int i = 0; i < count; i++) {
            String name = names.get( i );
            // Setting only name=-1 with no attributes writes a cookie for this URL's default
            // domain and path.
            cookieManager.setCookie( url, name + "=-1" );
        }
        cookieManager.flush();
    }

    /**
     * Replaces the active find-in-page query with a fixed string constant; searchMode(false) and
     * short backspaced queries call it.
     */
    final void clearFind() {
        this.mWebView.findAll("16ec74fc0a433fb02e0d1f99b9c32251a3f73264");
    }

    /**
     * Parses a Cookie header such as a=1; b=2 into the names [a, b]; entries without = are
     * skipped, and null is returned when the input is empty or yields no names.
     */
    private static Vector<String> getCookieNamesByUrl(String cookie) {
        if(TextUtils.isEmpty(cookie)) {
            return null;
        }
        String[] strings = cookie.split(";");
        for (int i=0, c=strings.length; i<c; i++) {
            strings[i] = strings[i].trim();
        }
        Vector<String> coll = new Vector<>();
        for (String str : strings) {
            if (!TextUtils.isEmpty(str) && str.contains("=")) {
                // Only the text before the first = is kept, so a value that itself contains = does
                // not affect the name.
                String[] kv = str.split("=");
                coll.add( kv[0] );
            }
        }
        return coll.isEmpty() ? null : coll;
    }

    final String getDefaultUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    final String getHost(String url) {
        URI uri;
        try {
            if( !url.toLowerCase( Locale.US ).endsWith("/") ) {
                uri = new URI( url + "/" );
            }
            else {
                uri = new URI( url );
            }
        } catch (URISyntaxException e) {
            return null;
        }
        String s = uri.getHost();
        return s != null ? s : null;
    }

    /**
     * Search input triggers find-in-page while typing, and the three buttons step through matches
     * or leave search mode.
     */
    private void initSearchMenu() {
        mEtSearch = (EditText) mRootLayout.findViewById(R.id.et_compact_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String seachText = mEtSearch.getText().toString();
                boolean isBackSpace = false;
                // Treats the edit as a deletion when no characters were inserted or more were
                // removed than inserted.
                if (count == 0 || before > count) {
                    isBackSpace = true;
                }
                Log.d(TAG, "...Search:" + seachText);
                // Empty text returns before any find call, so erasing the field completely leaves
                // the previous highlight in place.
                if (seachText == null || seachText.isEmpty() == true) {
                    return;
                }

                int cTextSize = seachText.length();
                // Queries shorter than two characters are not searched; for example, deleting from
                // ab to a gives before 1, count 0, so isBackSpace is true and clearFind runs
                // instead.
                if (cTextSize >= 2) {
                    String sSearch = mEtSearch.getText().toString();
                    mWebView.findAll(sSearch);

                    if (mContext instanceof FragmentActivity) {
                        ((BraderaMainApp)((FragmentActivity)mContext).getApplication()).
                                TrackEvent(19, 7, 60, sSearch);
                    }
                }
                else {
                    if (isBackSpace) {
                        clearFind();
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        View.OnClickListener mButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ib_compact_search_prev: {
                        mWebView.findNext(false);
                        break;
                    }
                    case R.id.ib_compact_search_next: {
                        mWebView.findNext(true);
                        break;
                    }
                    case R.id.ib_compact_search_close: {
                        searchMode(false);
                        break;
                    }
                }
            }
        };

        ImageButton ibFindNext = (ImageButton) mRootLayout.findViewById(R.id.ib_compact_search_next);
        ImageButton ibFindPrev = (ImageButton) mRootLayout.findViewById(R.id.ib_compact_search_prev);
        ImageButton ibCloseSearch = (ImageButton) mRootLayout.findViewById(R.id.ib_compact_search_close);
        ibFindNext.setOnClickListener(mButtonClickListener);
        ibFindPrev.setOnClickListener(mButtonClickListener);
        ibCloseSearch.setOnClickListener(mButtonClickListener);

        Configuration configuration = getResources().getConfiguration();
        // On KitKat and later with a right-to-left layout the close icon is the mirrored arrow;
        // older releases always get the left-to-right arrow.
        if (Utils.hasKitKat() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ibCloseSearch.setImageResource(R.drawable.ic_reply_arrow_right);
        }
        else {
            ibCloseSearch.setImageResource(R.drawable.ic_reply_arrow);
        }
    }

    /**
     * Swaps the menu bar for the search bar or back; entering search clears the field and raises
     * the keyboard, leaving it hides the bar and resets the find query.
     */
    final void searchMode(boolean bStartSearch) {
        mIsSearchMode = bStartSearch;
        if (bStartSearch) {
            if (mTopbarMenu.getVisibility() != View.GONE) {
                mTopbarMenu.setVisibility(View.GONE);
            }
            if (mTopbarSearch.getVisibility() != View.VISIBLE) {
                mTopbarSearch.setVisibility(View.VISIBLE);
            }
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
            // Clearing the text fires onTextChanged with an empty field, which returns early
            // without searching.
            mEtSearch.setText("");
            mEtSearch.requestFocus();
        }
        else {
            if (mTopbarMenu.getVisibility() != View.VISIBLE) {
                mTopbarMenu.setVisibility(VISIBLE);
            }
            if (mTopbarSearch.getVisibility() != View.GONE) {
                mTopbarSearch.setVisibility(View.GONE);
            }
            clearFind();
        }
    }

    /**
     * Records loading state, forwards it to an open menu dialog, and stops the pull-to-refresh
     * spinner when loading ends.
     */
    final void setLoading (boolean loading) {
        mIsLoading = loading;
        if (mMenu != null) {
            if (mMenu.isVisible()) {
                mMenu.loadingEvent(loading);
            }
        }
        if (loading) {
            Log.d(TAG, "... SHOW LOADING");
        }
        else {
            Log.d(TAG, "... HIDE LOADING");
            if (mScMain.isRefreshing()) {
                Log.d(TAG, "... STOP REFRESHING");
                mScMain.setRefreshing(false);
            }
        }
    }

    /**
     * Stores the in-app browser flag in the default shared preferences; commit writes
     * synchronously before returning.
     */
    public static void setUsingInAppBrowser(Context ctx, boolean setFlag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean("use_in_app_web_browser", setFlag);
        editor.commit();
    }

    /**
     * Called last in the constructor, after mWebView exists; applies the two saved preferences and
     * installs the clients that drive loading state.
     */
    private void setWebViewParams() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean isAutoLoadImage = mPrefs.getBoolean(CompactWebView.LOAD_IMAGES_AUTO, true);
        boolean enableJavascript = mPrefs.getBoolean(CompactWebView.ENABLE_JAVASCRIPT_PREF_KEY,true);

        Log.d(TAG, ">>>>>>>> Data:" + isAutoLoadImage + " " + enableJavascript);
        mWebView.getSettings().setLoadsImagesAutomatically(isAutoLoadImage);
        mWebView.getSettings().setJavaScriptEnabled(enableJavascript);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new MyBrowser());
        mWebView.setWebChromeClient(new MyChrome());

        mWebView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath() );
        mWebView.getSettings().setAppCacheEnabled(true);
        if (Utils.hasLollipop()) {
            // Mixed-content mode exists only from Lollipop, so it is set only there.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Utils.hasKitKat()) {
            // TEXT_AUTOSIZING requires KitKat, hence the version check.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.requestDisallowInterceptTouchEvent(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    /**
     * Builds a fresh dialog each time with the current back and forward availability and loading
     * state; the context must be a FragmentActivity, as the cast below assumes.
     */
    private void showMenu() {

        if (mMenu != null) {
            mMenu = null;
        }
        Log.d(TAG, ".. showMenu:" + mWebView.canGoBack() + " " + mWebView.canGoForward());
        mMenu = new BrowserMenuDialog(mContext,mWebView.canGoBack(),mWebView.canGoForward());
        mMenu.setMenuBrowserIface(mMenuIface);

        mMenu.show(((FragmentActivity)mContext).getFragmentManager(), "BROWSER_DIALOG", mIsLoading);
    }

    /**
     * Hardware back first leaves search mode; only outside search does it navigate back or close.
     */
    public void backButtonEvent() {
        Log.d(TAG, "... backButtonEvent:" + mIsSearchMode);

        if (mIsSearchMode) {
            searchMode(false);
        }
        else {
            goBack();
        }
    }

    /**
     * At history index 0 there is nothing to return to, so the host is asked to close; for
     * example, a first page at index 0 closes, while index 2 goes back to index 1.
     */
    public void goBack() {
        int currentIndex = mWebView.copyBackForwardList().getCurrentIndex();
        Log.d(TAG, "... goBack:" + currentIndex);
        if (currentIndex > 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
        else {
            if (mWebViewIface != null) {
                mWebViewIface.onClose();
            }
        }
    }

    /**
     * Compares the current index with the last one; for example, with three entries the last index
     * is 2, so at index 2 nothing happens.
     */
    public void goForward() {
        int currentIndex = mWebView.copyBackForwardList().getCurrentIndex();
        int upIndex = mWebView.copyBackForwardList().getSize() - 1;
        Log.d(TAG, "... goForward:" + currentIndex);
        if (currentIndex != upIndex) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        }
        else {
            Log.d(TAG, "... goForward MENTOK JEH");
        }
    }

    public void loadURL(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            url = "http://" + url;
        }
        String host = getHost(url);
        boolean bSearch = (host == null);
        if (bSearch) {
            StringBuffer buf = new StringBuffer();
            int begin = (scheme == null) ? HTTP_SCHEME.length() : 0;
            buf.append( url.substring( begin, url.length() ) );
            String[] words = buf.toString().split(" ");
            String search = "";
            for (String s : words) {
                // Every word, including the last, is followed by a plus, so cats and dogs gives
                // q=cats+and+dogs+.
                search = search + s + "+";
            }
            String sSearch = "https://www.google.com/search?q=";
            url = sSearch + search;
        }
        mCurrentURL = url;
        mWebView.loadUrl(url);
    }



    /*************************************************************
    //
    // implement onClickListener
    //
     *************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_compact_close:
                if (mWebViewIface != null) {
                    mWebViewIface.onClose();
                }
                break;

            case R.id.iv_compact_menu:
                showMenu();
                break;

            case R.id.iv_compact_share:
                if (mWebViewIface != null) {
                    // The title view holds the URL until onReceivedTitle replaces it, so the
                    // shared title may be the address itself.
                    mWebViewIface.onShare(mCurrentURL, mTvTitle.getText().toString());
                }
                break;
        }
    }

    /*************************************************************
    //
    // implement WebView client and browser
    //
     *************************************************************/
    class MyBrowser extends WebViewClient {
        /**
         * False between a page start or redirected load and the matching finish;
         * shouldOverrideUrlLoading reads it to tell redirects apart from new navigations.
         */
        boolean mLoadingFinished = true;
        /**
         * Set when a new URL is intercepted while a load is still unfinished; the next
         * onPageFinished clears it instead of recording that URL.
         */
        boolean mRedirect = false;

        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "... onPageFinished:" + url);
            // Finish events for redirected loads do not update mCurrentURL or send analytics.
            if (!mRedirect) {
                Log.d(TAG, "... onPageFinished NOT REDIRECT:" + url);
                mLoadingFinished = true;
                mCurrentURL = url;

                if (mContext instanceof FragmentActivity) {
                    ((BraderaMainApp)((FragmentActivity)mContext).getApplication()).
                            TrackEvent(19, 7, 57, url);
                }
            }

            if (mLoadingFinished && !mRedirect) {
                setLoading(false);
            }
            else {
                mRedirect = false;
            }
            // Loading is cleared and the progress bar hidden on every finish, redirect or not.
            setLoading(false);
            mPbWebView.setVisibility(GONE);

            String sHost = url.toLowerCase(Locale.US);
            if (sHost.startsWith(HTTPS_SCHEME)) {
                if (mIvStateSecure.getVisibility() != VISIBLE) {
                    mIvStateSecure.setVisibility(VISIBLE);
                }
            }
            else {
                if (mIvStateSecure.getVisibility() != GONE) {
                    mIvStateSecure.setVisibility(GONE);
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "... onPageStarted:"+url);
            mCurrentURL = url;
            // Title shows the URL until onReceivedTitle supplies the page title.
            mTvTitle.setText(url);
            mTvHost.setText(getHost(url));
            mLoadingFinished = false;

            setLoading(true);
            mPbWebView.setVisibility(VISIBLE);
            // Progress starts at 1 so the bar shows right away before the first onProgressChanged.
            mPbWebView.setProgress(1);

            String sHost = url.toLowerCase(Locale.US);
            if (sHost.startsWith(HTTPS_SCHEME)) {
                if (mIvStateSecure.getVisibility() != VISIBLE) {
                    mIvStateSecure.setVisibility(VISIBLE);
                }
            }
            else {
                if (mIvStateSecure.getVisibility() != GONE) {
                    mIvStateSecure.setVisibility(GONE);
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "... onReceivedError");
            // Any resource error also ends the loading state and hides the bar.
            setLoading(false);
            mPbWebView.setVisibility(GONE);
            super.onReceivedError(webview, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView webview, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.d(TAG, "... onReceivedHttpError");
            super.onReceivedHttpError(webview, request, errorResponse);
        }

        @Override
        public void onReceivedLoginRequest(WebView webview, String realm, String account, String url) {
            super.onReceivedLoginRequest(webview, realm, account, url);
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler sslErrorHandler, SslError sslError) {
            Log.d(TAG, "... onReceivedSslError");
            super.onReceivedSslError(webview, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "... shouldOverrideUrlLoading:"+url+" "+mLoadingFinished);

            // A URL arriving before the previous load finished is treated as a redirect.
            if (!mLoadingFinished) {
                mRedirect = true;
            }

            mLoadingFinished = false;
            view.loadUrl(url);
            // Every intercepted URL is loaded in this same WebView, so links never leave the view
            // on their own.
            return true;
        }
    }

    class MyChrome extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            Log.d(TAG, "... onHideCustomView");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d(TAG, "... onProgressChanged:" + newProgress);

            // Progress updates arriving when not loading hide the bar instead of showing stale
            // progress.
            if (mIsLoading) {
                mPbWebView.setVisibility(VISIBLE);
                mPbWebView.setProgress(newProgress);
            }
            else {
                mPbWebView.setVisibility(GONE);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            Log.d(TAG, "... onReceivedIcon");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d(TAG, "... onReceivedTitle:"+title);
            mTvTitle.setText(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(TAG, "... onShowCustomView should set for custome view, ex:FULL SCREEN");
        }
    }

    /*************************************************************
    //
    // implement observable
    //
     *************************************************************/
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        Log.d(TAG, "... onScrollChanged:" + scrollY + " " + firstScroll + " " + dragging);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        Log.d(TAG, "... onUpOrCancelMotionEvent:" + scrollState);

        // Scrolling up hides the top bar and scrolling down shows it; other scroll states leave it
        // as it is.
        if( scrollState == ScrollState.UP ) {
            setTopBarVisible(false);
        }
        else if( scrollState == ScrollState.DOWN ) {
            setTopBarVisible(true);
        }
    }

    /**
     * Returns early when the bar is already in the requested state, so repeated scroll events
     * cause no extra visibility changes.
     */
    public void setTopBarVisible(boolean visible) {
        if (visible) {
            if (mTopbar.getVisibility() == VISIBLE)     // sudah visible
            return;
            mTopbar.setVisibility(VISIBLE);
        }
        else {
            if (mTopbar.getVisibility() == GONE)       // sudah gone
                return;
            mTopbar.setVisibility(GONE);
        }
    }


    /*************************************************************
    //
    // ifaces
    //
     *************************************************************/
    public void setWebViewIface(CompactWebViewIface webViewIface) {
        // Replaces any earlier host; passing null stops close and share callbacks.
        mWebViewIface = webViewIface;
    }
}
