/*
 * Shows a four-page swipeable introduction and a get-started button that leads to phone
 * verification. onCreate first runs init to build the views and wire the pager with its adapter,
 * page-change listener and page transformer. It then applies the theme and checks the stored
 * preferences for a session key, which it only logs. When a page is selected, PageChange updates
 * the indicator images and the status bar. While a page scrolls, AnimationPageTransformer fades it
 * and moves its logo, title and content at different rates. The button checks for a network
 * connection before it opens authentication.
 */
package com.dornebex.introduction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.SlowViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.authentication.AuthenticationActivity;
import com.dornebex.authentication.AuthenticationType;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

@SuppressWarnings("ResourceType")
public class IntroductionActivity extends BaseThemeActivity {
    static final String TAG = IntroductionActivity.class.getSimpleName();
    private SlowViewPager mSvpIntroduction;
    private FragmentManager mFragmentManager;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Exactly four slots, filled in init. setIndicator loops over all of them, so this length must
     * stay equal to the adapter's page count of four.
     */
    private ImageView[] mIvIndicators = new ImageView[4];
    private Button mBtnGetStarted;

    /**
     * Must run before anything touches the views. setContentView has to come first, because
     * findViewById only finds views once the layout is inflated.
     */
    public void init() {
        setContentView(R.layout.activity_introduction);

        mFragmentManager = getSupportFragmentManager();
        mFragmentPagerAdapter = new IntroductionAdapter(mFragmentManager);

        mIvIndicators[0] = (ImageView) findViewById(R.id.img_indicator_1);
        mIvIndicators[1] = (ImageView) findViewById(R.id.img_indicator_2);
        mIvIndicators[2] = (ImageView) findViewById(R.id.img_indicator_3);
        mIvIndicators[3] = (ImageView) findViewById(R.id.img_indicator_4);

        mBtnGetStarted = (Button) findViewById(R.id.button_get_started);
        mBtnGetStarted.setOnClickListener(new ButtonsOnClick());

        mSvpIntroduction = (SlowViewPager) findViewById(R.id.view_pager);
        mSvpIntroduction.setAdapter(mFragmentPagerAdapter);
        mSvpIntroduction.addOnPageChangeListener(new PageChange());
        // Passing false keeps the normal drawing order. The transformer is called for every
        // attached page on each scroll step.
        mSvpIntroduction.setPageTransformer(false, new AnimationPageTransformer());
    }

    /**
     * Highlights the indicator of the given page and animates it in.
     */
    final void setIndicator(int position) {
        // One Animation instance is loaded per call and started only on the focused indicator.
        // Every other indicator gets the defocused image, so positions 0 to 3 leave exactly one
        // focused, and any other value leaves all four defocused.
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.enter);
        for (int i = 0; i < mIvIndicators.length; i++) {
            if (i == position) {
                mIvIndicators[i].setImageResource(R.drawable.dot_focused);
                mIvIndicators[i].startAnimation(animFadeIn);
            } else {
                mIvIndicators[i].setImageResource(R.drawable.dot_defocused);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void setStatusBarColor(int position) {
        // Only on Lollipop and later, where Window.setStatusBarColor exists.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for that color to show. The color is one
        // fixed resource, so every page gets the same status bar.
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color
                    .intro_color_header_intro_dark_mode));
        }
    }

    @Override
    public void applyTheme() {
        Log.d(TAG, "-- applyTheme() --");

        super.applyTheme();
        // Guarded the same way as the status bar, so older versions get only the base theme.
        if (Utils.hasLollipop()) {
            setTaskDescriptionColor(getResources().getString(R.color.theme_color_dark_mode));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "-- onCreate() --");

        super.onCreate(savedInstanceState);

        init();

        // Runs after init, so the layout already exists when the theme is applied.
        applyTheme();

        // A null preferences object ends onCreate after a log line. In both cases the introduction
        // is still shown.
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();
        if (prefs == null) {
            Log.d(TAG, "-- onCreate() null prefs --");
            return;
        }

        // The default is an empty string, so an absent key and an empty stored value are both
        // reported as missing.
        if (prefs.getString("session_key", "").isEmpty())
            Log.d(TAG, "!!!!! MISSING SESSION_KEY");
    }

    class ButtonsOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stays null for any view id other than the get-started button, and then nothing is
            // started.
            Intent intent = null;

            switch (v.getId()) {
                case R.id.button_get_started:
                    // Without a network connection, the user gets a toast and stays on the
                    // introduction.
                    if (!AlbusUtils.isNetworkAvailable(IntroductionActivity.this)) {
                        AlbusUtils.setToastView(IntroductionActivity.this, getString(R.string.no_internet_connect));
                        return;
                    }
                    intent = new Intent(IntroductionActivity.this, AuthenticationActivity.class);
                    // Passes AuthenticationType.PHONE_VERIFICATION under the key "page".
                    intent.putExtra("page", AuthenticationType.PHONE_VERIFICATION);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Handle page change, focused indicator
     */
    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "Page selected = " + position);
            // Both updates run on every selection, including a selection made by code rather than
            // by a swipe.
            setIndicator(position);
            setStatusBarColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Handle animation change to next or back page
     */
    class AnimationPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // The width is 0 before layout, so every translation below is 0 until the page has
            // been measured.
            int pageWidth = view.getWidth();
            // Every page layout must contain img_logo, title and content, or the setTranslationX
            // calls below throw a NullPointerException.
            ImageView logo = (ImageView) view.findViewById(R.id.img_logo);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView content = (TextView) view.findViewById(R.id.content);
            Log.d(TAG, "this is page:" + view.getTag());

            // ViewPager passes 0 for the centred page, -1 for one page width to the left and 1 for
            // one to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                if (Build.VERSION.SDK_INT <= 11) {
                    AlphaAnimation animation = new AlphaAnimation(0, 0);
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    view.startAnimation(animation);
                } else {
                    view.setAlpha(0);
                }

                // The children are reset so that a page that returns from off-screen starts with
                // its logo and text unshifted.
                logo.setTranslationX(0);
                content.setTranslationX(0);
                title.setTranslationX(0);
            } else if (position <= 1) { // [-1,1]
                if (Build.VERSION.SDK_INT <= 11) {
                    float currAlpha;
                    // The tag holds the alpha last applied, so the next animation starts from it;
                    // the first call starts from 1. For example, position 0.25 animates to 0.75
                    // and stores 0.75 for the next call.
                    if (view.getTag() != null) {
                        currAlpha = (Float) view.getTag();
                    } else {
                        currAlpha = 1;
                    }
                    Log.d(TAG, "currAlpha:" + currAlpha + " 1 - position: " + (1 - position));
                    AlphaAnimation animation = new AlphaAnimation(currAlpha, 1 - position);
                    view.setTag(1 - position);
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    view.startAnimation(animation);

                    TranslateAnimation animationTrans = new TranslateAnimation(
                            -(pageWidth * position),
                            (pageWidth * position), 0, 0);
                    animationTrans.setFillAfter(true);
                    animationTrans.setDuration(0);
                    view.startAnimation(animationTrans);

                } else {
                    // Fade the page out.
                    view.setAlpha(1 - position);

                    // Counteract the default slide transition
                    view.setTranslationX(pageWidth * -position);
                    // With width 1000 and position 0.5: alpha becomes 0.5, and the page is moved
                    // by -500, which cancels the pager's slide so the page stays in place. The
                    // logo moves +500 and so appears to slide at normal speed, while the title and
                    // content move +1000 and travel twice as far.
                    logo.setTranslationX(pageWidth * position);
                    title.setTranslationX(pageWidth * position * 2);
                    content.setTranslationX(pageWidth * position * 2);
                }
                Log.d(TAG, "translation text= " + (pageWidth * position * 0.5f));
                Log.d(TAG, "tag stage = " + logo.getTag());

            } else { // (1,+Infinity]
                // Same reset as the left branch, mirrored for pages to the right.
                logo.setTranslationX(0);
                content.setTranslationX(0);
                title.setTranslationX(0);
                // This page is way off-screen to the right.
                if (Build.VERSION.SDK_INT <= 11) {
                    AlphaAnimation animation = new AlphaAnimation(0, 0);
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    view.startAnimation(animation);
                } else {
                    view.setAlpha(0);
                }
            }
        }
    }
}
