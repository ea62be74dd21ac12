/*
 * Hosts an in-app web browser. onCreateView reads the "uridata" extra from the host activity's
 * intent, binds the views, configures the WebView and loads that address, turning plain text into
 * a search query. MyBrowser and MyChrome feed page events back into the fragment's shared fields
 * (mCurrentURL, mIsLoading) and update the title, host, secure icon and progress bar. The menu
 * dialog, share dialog and find-in-page bar all act on the same WebView through callbacks created
 * in onCreateView, and the host activity routes its back press into backButtonEvent.
 * setWebViewParams runs before loadURL, so the clients and settings are in place for the first
 * page.
 */
package com.dornebex.browser;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.dornebex.activity.SendsToActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterfaceNoSupportLib;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.scrollable.ObservableScrollViewCallbacks;
import com.dornebex.scrollable.ObservableWebView;
import com.dornebex.scrollable.ScrollState;
import com.dornebex.share.ShareExternal;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.SwipeBackFragment;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Vector;
import com.dornebex.R;

/**
 * Implements OnClickListener for the close, share and menu icons, and
 * ObservableScrollViewCallbacks so the WebView's scroll gestures can hide or show the top bar. The
 * host activity must be an InAppBrowserActivity, because onCreateView and onMenuSetting cast
 * getActivity() to it.
 */
public class BrowserFragment extends SwipeBackFragment implements
        View.OnClickListener, ObservableScrollViewCallbacks {

    public static final String TAG = "BrowserFragment";
    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";
    /**
     * Key in the default shared preferences, read by setWebViewParams together with the JavaScript
     * key below. Both are treated as true when no value has been stored.
     */
    public static final String LOAD_IMAGES_AUTO = "load_images_automatically";
    public static final String ENABLE_JAVASCRIPT_PREF_KEY = "enable_javascript";

    /**
     * Replaces the default agent when the menu asks for the desktop site. Like the mobile agent,
     * it ends with the app's token.
     */
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (" + "Mozilla/5.0 (X11; CrOS x86_64 8172.45.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.64 Safari/537.36 BraderaAndroid";
    /**
     * Token appended after a space to the WebView's default agent when desktop mode is switched
     * off.
     */
    private static final String BRADERA_USER_AGET = "BraderaAndroid";


    public BrowserFragment() {
    }

    public interface CompactWebViewIface {
        void onShare(String url, String title);
        void onClose();
        void onBack();
        void onForward();
    }

    private RelativeLayout mTopbar;
    private RelativeLayout mTopbarMenu;
    private RelativeLayout mTopbarSearch;
    ImageView mIvStateSecure;
    ObservableWebView mWebView;
    TextView mTvTitle = null;
    TextView mTvHost = null;
    ProgressBar mPbWebView = null;
    EditText mEtSearch = null;

    /**
     * Written only by setLoading. MyChrome.onProgressChanged reads it to decide whether the
     * progress bar shows, and showMenu passes it to each new menu dialog.
     */
    boolean mIsLoading = false;
    /**
     * Last address sent to or reported by the WebView. It is set by loadURL, by onPageStarted and
     * by onPageFinished for non-redirect pages. Share, copy link, open in browser and cookie
     * clearing all read it, and it stays null until the first load.
     */
    String mCurrentURL = null;

    /**
     * True while the find bar replaces the menu bar. backButtonEvent checks it, so a back press
     * leaves search before it touches history.
     */
    private boolean mIsSearchMode = false;
    /**
     * Most recently created menu dialog. setLoading forwards loading changes to it only while it
     * is visible.
     */
    private BrowserMenuDialog mMenu = null;
    /**
     * Built in onCreateView and handed to every dialog that showMenu creates, so the menu cannot
     * work before the view exists.
     */
    private BrowserMenuDialog.BrowserMenuIface mMenuIface = null;

    /**
     * Pull-to-refresh container. Its listener reloads the page, and setLoading(false) stops its
     * spinner.
     */
    private SwipeRefreshLayout mScMain;

    /**
     * Returns the system WebView's standard agent string. onMenuRequestDesktopSite uses it as the
     * base when desktop mode is turned off.
     */
    final String getDefaultUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * Fungsi untuk menghapus cookie dari sebuah situs
     */
    static void clearCookieByUrl(String url, CookieManager cookieManager)
    {
        try
        {
            String weburl =Uri.parse(url).getHost();
            clearCookieByUrlInternal(url, cookieManager);
            clearCookieByUrlInternal("http://." + weburl, cookieManager);
            clearCookieByUrlInternal("https://." + weburl, cookieManager);
        }
        catch (Exception ex)
        {

        }

    }
    /**
     * Reads the cookie header for one address and writes every name back with the value "-1", then
     * flushes the store. An empty address, or one with no cookies, writes nothing.
     */
    private static void clearCookieByUrlInternal(String url, CookieManager cookieManager)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        // getCookie returns a header such as "a=1; b=2", or null when there are none. In the null
        // case the name list below is also null and the loop is skipped.
        String cokieData = cookieManager.getCookie(url);
        Vector<String> cookieNames = getCookieNamesByUrl(cokieData);
        if((cookieNames != null) && !cookieNames.isEmpty())
        {
            int length = cookieNames.size();
            for(int i=0;i<length;i++)
            {
                cookieManager.setCookie(url, (cookieNames.get(i) + "=-1"));
            }
            // Flushes only when at least one cookie was overwritten, so the change is persisted
            // before the page reloads.
            cookieManager.flush();
        }
    }

    /**
     * Extracts cookie names from a header string, so "a=1; b=2; flag" yields [a, b]. Parts without
     * "=" are skipped. It returns null rather than an empty vector for empty input or when no
     * names are found, so callers must check for null.
     */
    private static Vector getCookieNamesByUrl(String strCookieData)
    {
        if(TextUtils.isEmpty(strCookieData))
        {
            return null;
        }
        String[] cokieDataArray = strCookieData.split(";");

        int length = cokieDataArray.length;
        for (int i = 0; i < length; i++)
        {
            // Trimming removes the space that follows each semicolon; without it every name after
            // the first would start with a blank.
            cokieDataArray[i] = cokieDataArray[i].trim();
        }

        Vector<String> vCookieNames = new Vector<String>();
        for(String cokieData : cokieDataArray)
        {
            if (TextUtils.isEmpty(cokieData)
                    || !cokieData.contains("="))
            {
                continue;
            }

            // Keeps only the text before the first "=", so values that themselves contain "=" do
            // not affect the name.
            vCookieNames.add(cokieData.split("=")[0]);
        }
        if(vCookieNames.isEmpty())
        {
            return null;
        }
        return vCookieNames;
    }


    final String getHost(String cUrl)
    {
        try {
            final URI uri;
            if (cUrl.toLowerCase(Locale.US).endsWith("/")) {
                uri = new URI(cUrl);
            } else {
                uri = new URI(cUrl + "/");
            }

            final String host = uri.getHost();
            return host != null ? host : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }


    /**
     * Separates redirects from real page loads with two flags. shouldOverrideUrlLoading sets
     * mRedirect when a new navigation arrives before the previous one finished. The next
     * onPageFinished then skips recording that intermediate address and its tracking event.
     */
    class MyBrowser extends WebViewClient {

        /**
         * True between loads. onPageStarted and shouldOverrideUrlLoading clear it, and
         * onPageFinished sets it again only for a non-redirect finish.
         */
        boolean mLoadingFinished = true;
        /**
         * Set when a navigation is intercepted mid-load. It is consumed and reset by the next
         * onPageFinished.
         */
        boolean mRedirect = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "... onPageFinished:" + url);
            // Example trace: A starts (mLoadingFinished false), then a redirect to B is
            // intercepted, setting mRedirect. onPageFinished(A) skips this block and resets
            // mRedirect below. onPageFinished(B) then records B as mCurrentURL and tracks it.
            if (!mRedirect) {
                Log.d(TAG, "... onPageFinished NOT REDIRECT:" + url);
                mLoadingFinished = true;
                mCurrentURL = url;
                // The fragment may already be detached when the callback arrives. Returning here
                // skips everything after this point, including hiding the progress bar and the
                // secure icon update.
                if (getActivity() == null) {
                    return;
                }

                ((BraderaMainApp) ((FragmentActivity) getActivity()).getApplication()).TrackEvent(
                        19,
                        7,
                        57,
                        url);
            }


            // The else branch is what resets mRedirect. setLoading(false) runs just after it in
            // either case, so any finish ends the loading state.
            if (mLoadingFinished && !mRedirect) {
                setLoading(false);
            } else {
                mRedirect = false;
            }

            setLoading(false);
            mPbWebView.setVisibility(View.GONE);
            // The secure icon shows only for https addresses. Visibility is compared first so
            // setVisibility is called only on an actual change.
            if (url.toLowerCase(Locale.US).startsWith(HTTPS_SCHEME)) {
                if (mIvStateSecure.getVisibility() != View.VISIBLE) {
                    mIvStateSecure.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvStateSecure.getVisibility() != View.GONE) {
                    mIvStateSecure.setVisibility(View.GONE);
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "... onPageStarted:" + url);
            // Title and host show the raw address until onReceivedTitle replaces the title with
            // the page's own.
            mCurrentURL = url;
            mTvTitle.setText(url);
            mTvHost.setText(getHost(url));
            mLoadingFinished = false;

            setLoading(true);
            mPbWebView.setVisibility(View.VISIBLE);
            // Starting at 1 makes the bar appear at once, before the first onProgressChanged
            // report arrives.
            mPbWebView.setProgress(1);

            if (url.toLowerCase(Locale.US).startsWith(HTTPS_SCHEME)) {
                if (mIvStateSecure.getVisibility() != View.VISIBLE) {
                    mIvStateSecure.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvStateSecure.getVisibility() != View.GONE) {
                    mIvStateSecure.setVisibility(View.GONE);
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        /**
         * This overload is only delivered on API 23 and later. It is reported for subresources as
         * well as the main page, so a single failed image also ends the loading state and hides
         * the bar.
         */
        @Override
        @RequiresApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "... onReceivedError");
            setLoading(false);
            mPbWebView.setVisibility(View.GONE);
            super.onReceivedError(view, request, error);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged. Loading state and the progress bar are left to
            // onPageFinished.
            Log.d(TAG, "... onReceivedHttpError");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Deferring to the default handling cancels the request, so a page with a certificate
            // error does not load.
            Log.d(TAG, "... onReceivedSslError");
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "... shouldOverrideUrlLoading:" + url + " " + mLoadingFinished);
            if (!mLoadingFinished) {
                mRedirect = true;
            }
            // Clearing the flag here means a further interception before the next finish is also
            // counted as a redirect.
            mLoadingFinished = false;
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Only the progress and title callbacks affect the UI. The others just log.
     */
    class MyChrome extends WebChromeClient {
        @Override
        public void onHideCustomView() {
            Log.d(TAG, "... onHideCustomView");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d(TAG, "... onProgressChanged:" + newProgress);
            // Progress is drawn only while mIsLoading is true, so a late report after
            // onPageFinished hides the bar instead of showing it again.
            if (mIsLoading) {
                mPbWebView.setVisibility(View.VISIBLE);
                mPbWebView.setProgress(newProgress);
            } else {
                mPbWebView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            Log.d(TAG, "... onReceivedIcon");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d(TAG, "... onReceivedTitle:" + title);
            // Replaces the address shown by onPageStarted. The share action reads this text as the
            // page title.
            mTvTitle.setText(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(TAG, "... onShowCustomView should set for custome view, ex:FULL SCREEN");
        }
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment BrowserFragment.
     */
    public static BrowserFragment newInstance() {
        // No arguments bundle is set, because the start address is read from the host activity's
        // intent in onCreateView.
        BrowserFragment fragment = new BrowserFragment();
        return fragment;
    }


    /**
     * Records the state, forwards it to the menu dialog only while that dialog is shown, and on
     * false stops the pull-to-refresh spinner. It requires onCreateView to have bound mScMain,
     * since every page finish or error ends up here.
     */
    final void setLoading(boolean pLoading) {
        this.mIsLoading = pLoading;
        if (mMenu != null && mMenu.isVisible()) {
            mMenu.loadingEvent(pLoading);
        }

        if (pLoading) {
            Log.d(TAG, "... SHOW LOADING");
        } else {
            Log.d(TAG, "... HIDE LOADING");
            if (mScMain.isRefreshing()) {
                Log.d(TAG, "... STOP REFRESHING");
                mScMain.setRefreshing(false);
            }
        }
    }

    /**
     * Stores the flag under "use_in_app_web_browser" in the default shared preferences. commit
     * writes it synchronously before returning.
     */
    public static void setUsingInAppBrowser(Context context, boolean using) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("use_in_app_web_browser", using).commit();
    }

    /**
     * Applies the stored image and JavaScript preferences, then cache, access, zoom, layout and
     * cookie settings. It also installs MyBrowser and MyChrome, whose callbacks touch the title,
     * host, progress and secure-icon views, so it must run after those are bound and while the
     * fragment is attached.
     */
    private void setWebViewParams() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        boolean shouldLoadImagesAutomatically = preferences.getBoolean(LOAD_IMAGES_AUTO, true);
        boolean shouldEnableJavaScript = preferences.getBoolean(ENABLE_JAVASCRIPT_PREF_KEY, true);
        Log.d(TAG, ">>>>>>>> Data:" + shouldLoadImagesAutomatically + " " + shouldEnableJavaScript);
        mWebView.getSettings().setLoadsImagesAutomatically(shouldLoadImagesAutomatically);
        mWebView.getSettings().setJavaScriptEnabled(shouldEnableJavaScript);

        // scroll bar di atas konten
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new MyBrowser());
        mWebView.setWebChromeClient(new MyChrome());

        //simpan app cache di cache dir aplikasi
        mWebView.getSettings().setAppCachePath(
                getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        // The cache path is set before app cache is enabled, so the cache is kept under the app's
        // cache directory.
        mWebView.getSettings().setAppCacheEnabled(true);

        if (Utils.hasLollipop()) {
            // On Lollipop and later, compatibility mode lets https pages load some http
            // subresources instead of blocking all of them.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //supaya bisa akses local file
        mWebView.getSettings().setAllowFileAccess(true);
        // File and content URLs can be opened. On Jelly Bean and later, scripts in a page loaded
        // from a file URL cannot read other file URLs or content from other origins.
        mWebView.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.getSettings().setDomStorageEnabled(true);
        if (Utils.hasKitKat()) {
            // Text autosizing exists only from KitKat, so older versions keep the default layout
            // algorithm.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        // Together with overview mode, pages are laid out at their declared viewport width and
        // first shown zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.requestDisallowInterceptTouchEvent(true);

        // Cookies are accepted process-wide through the shared CookieManager, not just for this
        // WebView.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Builds a fresh dialog each time, so the back and forward availability it shows matches the
     * WebView at that moment. It dismisses any earlier dialog found under the same tag, then shows
     * the new one with the current loading state.
     */
    private void showMenu() {
        if (mMenu != null) {
            // Dropping the reference does not dismiss the old dialog; the tag lookup below does
            // that.
            mMenu = null;
        }

        Log.d(TAG, ".. showMenu:" + mWebView.canGoBack() + " " + mWebView.canGoForward());
        mMenu = new BrowserMenuDialog(getActivity(), mWebView.canGoBack(), mWebView.canGoForward());
        mMenu.setMenuBrowserIface(mMenuIface);

        android.app.FragmentManager fm = ((FragmentActivity) getActivity()).getFragmentManager();
        // Looks up the platform FragmentManager by tag, so a second tap does not stack two menus.
        android.app.Fragment prev = fm.findFragmentByTag("BROWSER_DIALOG");
        if (prev != null) {
            Log.d(TAG, "Browser dialog sudah ada sebelumnya");
            BrowserMenuDialog browserDialog = (BrowserMenuDialog) prev;
            browserDialog.dismiss();
        }

        // A newly constructed dialog has not been added yet, so this check passes and the dialog
        // is shown.
        if (!mMenu.isVisible()) {
            mMenu.show(fm, "BROWSER_DIALOG", mIsLoading);
        }
    }


    // hapus highlight hasil pencarian di halaman
    final void clearFind() {
        // Runs a search for a fixed token that page text is not expected to contain. This replaces
        // the previous matches and so removes their highlights.
        mWebView.findAll("16ec74fc0a433fb02e0d1f99b9c32251a3f73264");
    }

    /**
     * Wires the find bar: a text watcher that searches as the user types, three buttons for next,
     * previous and close, and a mirrored close icon for right-to-left layouts.
     */
    private void initSearchMenu(View pRoot) {
        mEtSearch = (EditText) pRoot.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sSearch = mEtSearch.getText().toString();
                boolean clearFind = false;
                // Marks a shrinking edit. Deleting one character from "ab" gives before=1 and
                // count=0, so clearFind is true; typing a character gives before=0 and count=1, so
                // it stays false.
                if (count == 0 || before > count) {
                    clearFind = true;
                }
                Log.d(TAG, "...Search:" + sSearch);
                // Empty text returns at once. This also happens when searchMode(true) resets the
                // field.
                if (sSearch == null || sSearch.isEmpty()) {
                    return;
                }

                // Searching starts at two characters. Every further keystroke reruns findAll and
                // sends a tracking event carrying the query.
                if (sSearch.length() >= 2) {
                    String inputText = mEtSearch.getText().toString();
                    mWebView.findAll(inputText);
                    ((BraderaMainApp) ((FragmentActivity) getActivity()).getApplication()).TrackEvent(
                            19,
                            7,
                            60,
                            inputText);

                } else {
                    // Below two characters, highlights are removed only when the text shrank. For
                    // example, "ab" becomes "a" and the matches for "ab" are cleared.
                    if (clearFind) {
                        clearFind();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        OnClickListener oclConrol = new OnClickListener() {
            public void onClick(View v) {
                // Next and previous step through the current matches; close leaves search mode,
                // which also clears highlights.
                switch (v.getId()) {
                    case R.id.ib_search_next:
                        mWebView.findNext(true);
                        break;
                    case R.id.ib_search_prev:
                        mWebView.findNext(false);
                        break;
                    case R.id.ib_search_close:
                        searchMode(false);
                        break;
                }
            }
        };

        View search_close = pRoot.findViewById(R.id.ib_search_close);
        ((ImageButton) search_close).setOnClickListener(oclConrol);
        View ibSearchNext = pRoot.findViewById(R.id.ib_search_next);
        ((ImageButton) ibSearchNext).setOnClickListener(oclConrol);

        View ibSearchPrev = pRoot.findViewById(R.id.ib_search_prev);
        ((ImageButton) ibSearchPrev).setOnClickListener(oclConrol);

        Configuration config = getResources().getConfiguration();
        // Uses the regular back arrow by default. A right-to-left layout on KitKat or later gets
        // the mirrored drawable.
        int iconClose = R.drawable.abc_ic_ab_back_mtrl_am_alpha;
        if (Utils.hasKitKat() && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            iconClose = R.drawable.abc_ic_ab_back_mtrl_am_alpha_rtl;
        }
        ((ImageButton) search_close).setImageResource(iconClose);
    }

    /**
     * Swaps the menu bar and the search bar. Entering search also shows the keyboard, empties the
     * field and focuses it; leaving search clears highlights. The false branch never touches
     * mEtSearch, which is why onCreateView can call searchMode(false) before initSearchMenu binds
     * it.
     */
    final void searchMode(boolean pMode) {
        mIsSearchMode = pMode;
        if (pMode) {
            if (mTopbarMenu.getVisibility() != View.GONE) {
                mTopbarMenu.setVisibility(View.GONE);
            }
            if (mTopbarSearch.getVisibility() != View.VISIBLE) {
                mTopbarSearch.setVisibility(View.VISIBLE);
            }

            //toggle keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so it opens the keyboard only
            // when it is hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            // Emptying the field fires the text watcher with empty text, which returns without
            // searching.
            mEtSearch.setText("");
            mEtSearch.requestFocus();
        } else {
            if (mTopbarMenu.getVisibility() != View.VISIBLE) {
                mTopbarMenu.setVisibility(View.VISIBLE);
            }
            if (mTopbarSearch.getVisibility() != View.GONE) {
                mTopbarSearch.setVisibility(View.GONE);
            }

            clearFind();

        }
    }

    /**
     * Back closes the find bar first; only outside search mode does it step back through history.
     */
    public void backButtonEvent() {
        Log.d(TAG, "... backButtonEvent:" + mIsSearchMode);
        if (mIsSearchMode) {
            searchMode(false);
        } else {
            goBack();
        }
    }

    /**
     * Uses the position in the back-forward list, not just canGoBack. With history [A, B] at B
     * (index 1) it goes back to A. At A (index 0) it finishes the host activity instead.
     */
    public void goBack() {
        int startOfHistory = mWebView.copyBackForwardList().getCurrentIndex();
        Log.d(TAG, "... goBack:" + startOfHistory);

        if (startOfHistory > 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else {
            //sudah mentok
            getActivity().finish();
        }
    }


    /**
     * Compares the current index with the last index (size - 1). With three entries at index 2 the
     * WebView is already at the newest page, and only a log line is written.
     */
    public void goForward() {
        int historyIndex = mWebView.copyBackForwardList().getCurrentIndex();
        int size = mWebView.copyBackForwardList().getSize();
        size = size - 1;
        Log.d(TAG, "... goForward:" + historyIndex);

        if (historyIndex != size) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else {
            Log.d(TAG, "... goForward MENTOK JEH");
        }
    }

    public void loadURL(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            url = HTTP_SCHEME + url;
        }

        String host = getHost(url);
        Boolean blnTampil = host == null;

        if (blnTampil) {
            String[] listKata = url.substring(7, url.length()).split(" ");
            String sURL = "";
            for (String kata : listKata) {
                sURL += Uri.encode(kata) + "+";
            }
            url = "https://www.google.com/search?q=" + sURL;
        }
        // Stores the rewritten address before loading, so share and copy work even before
        // onPageStarted fires.
        mCurrentURL = url;
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the host activity and menu opens the browser menu. Share opens dialog 39
        // with the current address and the title currently shown.
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.menu:
                showMenu();
                break;
            case R.id.share:
                String webTitle = mTvTitle.getText().toString();
                Log.d(TAG, "...onShare:" + mCurrentURL + " " + webTitle);

                Bundle args = new Bundle();
                // The same id is passed both in the bundle and as the first argument;
                // InAppBrowserDialog.onCreateDialog acts only when it equals 39.
                args.putInt("dialog", 39);
                AlbusDialog.showDialog(
                        39,
                        new InAppBrowserDialog(mCurrentURL, webTitle),
                        this.getActivity(),
                        args,
                        getActivity().getFragmentManager());
                break;
        }
    }

    /**
     * Fills the shared share-dialog layout. It hides the six generic items and shows two: sending
     * the link inside the app through SendsToActivity, or sharing it externally. Both options
     * dismiss the dialog first.
     */
    class InAppBrowserDialog implements AlbusDialogInterfaceNoSupportLib {

        /**
         * Captured when the share button is pressed, so navigating afterwards does not change what
         * gets shared.
         */
        String mUrl = null;
        String mExtra = null;

        public InAppBrowserDialog(String url, String extra) {
            mUrl = url;
            mExtra = extra;
        }

        @Override
        public void onCancelDialog(int dialogId, DialogInterface dialog, Context context) {

        }

        @Override
        public void onCreateDialog(int dialogId, final DialogFragment fragment, View root, Bundle args, Context context) {
            if (dialogId == 39) {
                //share link web
                TextView tvShareItem1 = (TextView) root.findViewById(R.id.tvShareItem1);
                TextView tvShareItem2 = (TextView) root.findViewById(R.id.tvShareItem2);
                TextView tvShareItem3 = (TextView) root.findViewById(R.id.tvShareItem3);
                TextView tvShareItem4 = (TextView) root.findViewById(R.id.tvShareItem4);
                TextView tvShareItem5 = (TextView) root.findViewById(R.id.tvShareItem5);
                TextView tvShareItem6 = (TextView) root.findViewById(R.id.tvShareItem6);
                TextView tvShareItemBradera = (TextView) root.findViewById(R.id.tvShareItemBradera);
                TextView tvShareItemExternal = (TextView) root.findViewById(R.id.tvShareItemExternal);


                tvShareItem1.setVisibility(View.GONE);
                tvShareItem2.setVisibility(View.GONE);
                tvShareItem6.setVisibility(View.GONE);
                tvShareItem4.setVisibility(View.GONE);
                tvShareItem3.setVisibility(View.GONE);
                tvShareItem5.setVisibility(View.GONE);

                tvShareItemBradera.setVisibility(View.VISIBLE);
                tvShareItemExternal.setVisibility(View.VISIBLE);

                tvShareItemBradera.setText(BrowserFragment.this.getResources().
                        getString(R.string.send_to_bradera));
                tvShareItemExternal.setText(BrowserFragment.this.getResources().
                        getString(R.string.send_to_others));

                tvShareItemBradera.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.dismiss();
                        // The intent carries ACTION_SEND, text/plain and the address in
                        // EXTRA_TEXT, but it names SendsToActivity explicitly, so it opens that
                        // screen directly instead of a chooser.
                        Intent intent = new Intent(BrowserFragment.this.getActivity(), SendsToActivity.class);
                        intent.putExtra("page", AlbusModelObject.PAGE_SELECT_FRIEND_FOR_SHARE_VIA);
                        intent.putExtra("identity", 58);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, mUrl);
                        BrowserFragment.this.startActivity(intent);

                        ((BraderaMainApp) BrowserFragment.this.getActivity().getApplication()).
                                TrackEvent(
                                        19,
                                        7,
                                        58,
                                        mUrl);
                    }
                });

                tvShareItemExternal.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.dismiss();
                        // The external option sends the same tracking event as the in-app option,
                        // with the shared address.
                        ShareExternal.shareExternalPlainText(mUrl, BrowserFragment.this.getActivity());

                        ((BraderaMainApp) BrowserFragment.this.getActivity().getApplication()).
                                TrackEvent(
                                        19,
                                        7,
                                        58,
                                        mUrl);
                    }
                });
            }
        }

        @Override
        public void onDismissDialog(int dialogId, DialogFragment fragment, View root, Bundle args) {

        }

        @Override
        public void onShowDialog(int dialogId, DialogFragment fragment, View root, Bundle args) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs in this order: inflate, track the opening, bind views, wire refresh and scroll, set up
     * search, wire the top-bar buttons, build the menu callbacks, configure the WebView, load the
     * start address, then register the back handler. setWebViewParams needs the views bound
     * earlier, and loadURL needs it to have run.
     */
    @Override
    public View onCreateView(LayoutInflater pInf, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = pInf.inflate(R.layout.fragment_browser, container, false);

        // The start address comes from the activity's intent, not from fragment arguments. It is
        // tracked before it is loaded.
        String uridata = this.getActivity().getIntent().getStringExtra("uridata");
        Log.d(TAG, "...Browser Fragment Open:" + uridata);
        ((BraderaMainApp) this.getActivity().getApplication()).TrackEvent(
                19,
                7,
                56,
                uridata);

        mWebView = (ObservableWebView) root.findViewById(R.id.webView);
        mTvTitle = (TextView) root.findViewById(R.id.tv_title);
        mTvHost = (TextView) root.findViewById(R.id.tv_host);
        mTopbar = (RelativeLayout) root.findViewById(R.id.topbar);
        mTopbarMenu = (RelativeLayout) root.findViewById(R.id.topbar_menu);
        mTopbarSearch = (RelativeLayout) root.findViewById(R.id.topbar_search);
        mPbWebView = (ProgressBar) root.findViewById(R.id.pbWebView);

        mScMain = (SwipeRefreshLayout) root.findViewById(R.id.scMain);
        // Pulling down reloads the page. The spinner stops when setLoading(false) runs on page
        // finish or error.
        mScMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "... Pull refresh");
                mWebView.reload();
            }
        });

        mWebView.setScrollViewCallbacks(this);
        // Forces the menu bar visible and the search bar hidden, whatever the layout's initial
        // visibility.
        searchMode(false);
        initSearchMenu(root);


        ImageView close = (ImageView) root.findViewById(R.id.close);
        ImageView share = (ImageView) root.findViewById(R.id.share);
        ImageView menu = (ImageView) root.findViewById(R.id.menu);
        mIvStateSecure = (ImageView) root.findViewById(R.id.ivStateSecure);

        close.setOnClickListener(this);
        share.setOnClickListener(this);
        menu.setOnClickListener(this);

        // Every dialog that showMenu creates receives this same callback object. Each action works
        // on the WebView and on mCurrentURL as they are when the item is tapped.
        mMenuIface = new BrowserMenuDialog.BrowserMenuIface() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss");
            }

            @Override
            public void onMenuBack() {
                Log.d(TAG, "onMenuBack");
                // At the first history entry this finishes the host activity, the same as pressing
                // back.
                goBack();
            }

            @Override
            public void onMenuClose() {
                Log.d(TAG, "onMenuClose");
                getActivity().finish();
            }

            @Override
            public void onMenuCopyLink() {
                Log.d(TAG, "onMenuCopyLink:" + mCurrentURL);
                AlbusUtils.copyToClipboard(getActivity(), mCurrentURL);
                AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.album_s_link_copied_to_clipboard));

                ((BraderaMainApp) ((FragmentActivity) getActivity()).getApplication()).TrackEvent(
                        19,
                        7,
                        59,
                        mCurrentURL);

            }

            @Override
            public void onMenuDownloadFolder() {
                Log.d(TAG, "onMenuDownloadFolder");
                Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Opens a chooser for any content type, passing the path of the app's folder at
                // the external storage root as the data.
                Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + File.separator + "Bradera/");
                pickerIntent.setDataAndType(uri, "*/*");
                getActivity().startActivity(Intent.createChooser(pickerIntent, "Open folder"));
            }

            @Override
            public void onMenuForward() {
                Log.d(TAG, "onMenuForward");
                goForward();
            }

            @Override
            public void onMenuOpenInBrowser() {
                Log.d(TAG, "onMenuOpenInBrowser:" + mCurrentURL);

                try {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentURL));
                    // Opens the address in an external app. EXTRA_APPLICATION_ID with the package
                    // name asks a browser to reuse the same window for repeat opens from this app.
                    // When no app can handle the intent, a toast is shown instead.
                    in.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                    getActivity().startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.error_can_not_open));
                }

            }

            @Override
            public void onMenuReduceData(boolean state) {
                Log.d(TAG, "onMenuReduceData:" + state);
                // Toggles image loading only on this WebView; the stored preference is left
                // unchanged. The reload applies the change to the current page.
                if (state) {
                    mWebView.getSettings().setLoadsImagesAutomatically(false);
                } else {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }

                mWebView.reload();
            }

            @Override
            public void onMenuRefresh() {
                Log.d(TAG, "onMenuRefresh");
                mWebView.reload();
            }

            @Override
            public void onMenuRequestDesktopSite(boolean state) {
                Log.d(TAG, "onMenuRequestDesktopSite:" + state);
                final String uaString = getDefaultUA(BrowserFragment.this.getActivity());
                if (state) {
                    CookieManager cookieManager = CookieManager.getInstance();

                    // The current site's cookies are overwritten before the agent changes, so the
                    // reload starts without them.
                    clearCookieByUrl(mCurrentURL, cookieManager);
                    mWebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
                } else {
                    CookieManager cookieManager = CookieManager.getInstance();
                    clearCookieByUrl(mCurrentURL, cookieManager);
                    // Turning desktop mode off does not restore the plain default agent. The
                    // default is sent with the BraderaAndroid token added.
                    mWebView.getSettings().setUserAgentString(uaString + " " + BRADERA_USER_AGET);
                }
                // Zooms out a step and reloads so the page is laid out again under the new agent.
                mWebView.zoomOut();
                mWebView.reload();
            }

            @Override
            public void onMenuSearch() {
                Log.d(TAG, "onMenuSearch");
                searchMode(true);
            }

            @Override
            public void onMenuSetting() {
                // Switching to settings is left to the host activity, selected by the index passed
                // to setFragment.
                Log.d(TAG, "onMenuSetting:" + mCurrentURL);

                ((InAppBrowserActivity) BrowserFragment.this.getActivity()).setFragment(1);
            }

            @Override
            public void onMenuStop() {
                Log.d(TAG, "onMenuStop");
                // Stops the current load. Loading state is still reset through the client
                // callbacks when the WebView reports the stop.
                mWebView.stopLoading();
            }
        };

        setWebViewParams();
        loadURL(uridata);

        ((InAppBrowserActivity) getActivity()).setInAppBrowserFragmentIface(
                new InAppBrowserActivity.
                        InAppBrowserFragmentIface() {

                    // The host activity forwards its back press here, so search mode and WebView
                    // history are handled before the activity closes.
                    @Override
                    public void onBackPressed() {
                        backButtonEvent();
                    }
                });

        return root;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        Log.d(TAG, "... onScrollChanged:" + scrollY + " " + firstScroll + " " + dragging);
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * UP hides the top bar and DOWN shows it. Any other state returns without changing visibility.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        Log.d(TAG, "... onUpOrCancelMotionEvent:" + scrollState);
        boolean visible;
        if (scrollState == ScrollState.UP) {
            visible = false;
        } else if (scrollState == ScrollState.DOWN) {
            visible = true;
        } else {
            return;
        }

        setTopBarVisible(visible);
    }

    /**
     * Changes visibility only when it differs from the requested state; otherwise it returns
     * immediately.
     */
    public void setTopBarVisible(boolean pVisibility) {
        if (pVisibility) {
            if (mTopbar.getVisibility() == View.VISIBLE) {
                return;
            }
            mTopbar.setVisibility(View.VISIBLE);
        } else {
            if (mTopbar.getVisibility() == View.GONE) {
                return;
            }
            mTopbar.setVisibility(View.GONE);
        }
    }

    /**
     * This and the following lifecycle overrides add only logging to the superclass behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, ">>>>>>>> onPause:" + TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, ">>>>>>>> onResume:" + TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>>> onStop:" + TAG);
    }
}
