package com.dornebex.themes.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.themes.manager.ThemeManager;
import com.dornebex.themes.packages.ThemePackage;
import com.dornebex.themes.utils.ThemePacker;
import com.dornebex.util.UIIface;
import com.dornebex.view.ChatEditText;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Base activity that loads the current theme package and offers helpers that paint views with its
 * colors. Most helpers return without changes while isThemeNotSet() is true. NewApi lint is
 * suppressed for the whole class, so the Utils.hasLollipop() and similar checks are what keep
 * newer calls off older devices; keep them when moving code.
 */
@SuppressLint("NewApi")
public abstract class BaseThemeActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener{

    public static final String TAG = BaseThemeActivity.class.getSimpleName();
    public static final String THEME_ID = "theme_id";

    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;

    private SwipeBackLayout mSwipeBackLayout;
    private ImageView mIvShadow;
    private UIIface.OnSwipeCallback mOnSwipeCallback = null;

    protected ThemePackage themePackage = new ThemePackage();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A package that already has a theme id is kept rather than reloaded.
        if(isThemeNotSet()) {
            initThemePackage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check is repeated here so that an activity still without a theme id tries the load
        // again each time it resumes.
        if(isThemeNotSet()) {
            initThemePackage();
        }
    }

    /**
     * The shadow view is added before the swipe layout. RelativeLayout draws later children on
     * top, so the shadow sits behind the swiping content.
     */
    private View getContainer() {
        RelativeLayout container = new RelativeLayout(this);
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        mSwipeBackLayout.setOnSwipeBackListener(this);

        mIvShadow = new ImageView(this);
        mIvShadow.setBackgroundColor(getResources().getColor(2131099870));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mIvShadow, params);
        container.addView(mSwipeBackLayout);

        return container;
    }

    /**
     * Prepares the theme for the apply* helpers below: loads the theme package if none is set yet.
     * Subclasses call this first and then theme their own views.
     */
    public void applyTheme() {
        if (isThemeNotSet()) {
            initThemePackage();
        }
    }

    /**
     * Loads through the process-wide manager with the application context, then reads the package
     * back. The field is replaced by whatever the manager returns.
     */
    private void initThemePackage() {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.loadTheme(getApplicationContext());

        themePackage = themeManager.getThemePackage();
    }

    /**
     * Sets cursor drawable color.
     * @param context The EditText object
     * @param color The color value
     */
    private void setCursorDrawableColor(EditText context, int color) {
        // Reads private TextView and editor fields by reflection. Any failure, including an Error
        // such as NoSuchFieldError, is swallowed because Throwable is caught, and the cursor keeps
        // its default look.
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(context);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(context);

            // Get the drawables and set a color filter
            Drawable[] drawables = {ContextCompat.getDrawable(context.getContext(), drawableResId), ContextCompat.getDrawable(context.getContext(), drawableResId)};
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor's cursor field is assigned a two-element array, one drawable per slot,
            // each tinted with SRC_IN so that only the drawable's shape keeps the new color.
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sets cursor drawable color.
     * @param context The EditText object
     * @param colorString The color string
     */
    private void setCursorDrawableColor(EditText context, String colorString) {
        // Color.parseColor runs outside any try here. An unknown or malformed string throws
        // IllegalArgumentException to the caller, before any reflection happens.
        setCursorDrawableColor(context, Color.parseColor(colorString));
    }

    /**
     * Set edge effect color colorFilter.
     */
    private void setEdgeEffectColor(EdgeEffect edgeEffect, int color) {
        // From Lollipop on, the public setColor is used. Before that, the private mEdge and mGlow
        // drawables are tinted directly. Failures are ignored and leave the default colors.
        try {
            if (Utils.hasLollipop()) {
                edgeEffect.setColor(color);
            } else {
                Field mEdge = EdgeEffect.class.getDeclaredField("mEdge");
                Field mGlow = EdgeEffect.class.getDeclaredField("mGlow");
                mEdge.setAccessible(true);
                mGlow.setAccessible(true);
                Drawable mEdgeDrawable = (Drawable) mEdge.get(edgeEffect);
                Drawable mGlowDrawable = (Drawable) mGlow.get(edgeEffect);
                mEdgeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mGlowDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                //release
                mEdgeDrawable.setCallback(null);
                mGlowDrawable.setCallback(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Set edge effect color for ViewPager Object.
     */
    private void setEdgeGlowColor(ViewPager viewPager, int color) {
        // Each ViewPager edge field holds a wrapper whose own mEdgeEffect field is the platform
        // EdgeEffect. The first failure ends the loop, so the right edge can stay uncolored when
        // the left one fails.
        try {
            String[] mEdgeEffects = new String[]{"mLeftEdge", "mRightEdge"};
            for (String edgeEffect : mEdgeEffects) {
                Field field = ViewPager.class.getDeclaredField(edgeEffect);
                field.setAccessible(true);
                Object mEdgeEffect = field.get(viewPager);
                field = mEdgeEffect.getClass().getDeclaredField("mEdgeEffect");
                field.setAccessible(true);
                EdgeEffect mEffect = (EdgeEffect) field.get(mEdgeEffect);
                setEdgeEffectColor(mEffect, color);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Set edge glow color.
     * Only works at Lollipop level and above.
     * @param ctx The RecyclerView object
     * @param color The color value
     */
    private void setEdgeGlowColor(RecyclerView ctx, int color) {
        // The ensure methods are invoked before the glow fields are read so that the glow objects
        // are in place. A null field would throw inside the loop, and the catch would leave the
        // remaining glow uncolored. Only the top and bottom glows are handled.
        if (!Utils.hasLollipop()) return;
        try {
            String[] ensureEffects = new String[]{"ensureTopGlow", "ensureBottomGlow"};

            for (String ensureEffect : ensureEffects) {
                Method method = RecyclerView.class.getDeclaredMethod(ensureEffect);
                method.setAccessible(true);
                method.invoke(ctx);
            }

            String[] edgeGlows = new String[]{"mTopGlow", "mBottomGlow"};
            for (String edgeGlow : edgeGlows) {
                Field field = RecyclerView.class.getDeclaredField(edgeGlow);
                field.setAccessible(true);
                Object mEdgeGlow = field.get(ctx);
                field = mEdgeGlow.getClass().getDeclaredField("mEdgeEffect");
                field.setAccessible(true);
                EdgeEffect mEffect = (EdgeEffect) field.get(mEdgeGlow);
                mEffect.setColor(color);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Set edge glow color.
     * Only works at Lollipop level and above.
     * @param ctx The RecyclerView object
     * @param colorString The color string (eg. #000000)
     */
    private void setEdgeGlowColor(RecyclerView ctx, String colorString) {
        int color = Color.parseColor(colorString);
        setEdgeGlowColor(ctx, color);
    }

    /**
     * Set edge glow color.
     * @param ctx The ListView object
     * @param color The color value
     */
    private void setEdgeGlowColor(ListView ctx, int color) {
        // On Lollipop and later, fresh EdgeEffect objects are colored first and then swapped into
        // AbsListView's private fields. A failed swap only prints the stack trace.
        if (Utils.hasLollipop()) {
            EdgeEffect edgeGlowTop = new EdgeEffect(this);
            edgeGlowTop.setColor(color);
            EdgeEffect edgeGlowBottom = new EdgeEffect(this);
            edgeGlowBottom.setColor(color);
            try {

                Field edgeGlowTopField = AbsListView.class.getDeclaredField("mEdgeGlowTop");
                edgeGlowTopField.setAccessible(true);
                edgeGlowTopField.set(ctx, edgeGlowTop);

                Field edgeGlowBottomField = AbsListView.class.getDeclaredField("mEdgeGlowBottom");
                edgeGlowBottomField.setAccessible(true);
                edgeGlowBottomField.set(ctx, edgeGlowBottom);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // On older versions the list itself is not touched; only the framework overscroll
            // drawables found by name get a MULTIPLY filter. If a name is not found, getIdentifier
            // returns 0 and getDrawable throws Resources.NotFoundException, which nothing here
            // catches.
            int glowDrawableId = this.getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable androidGlow = this.getResources().getDrawable(glowDrawableId);
            androidGlow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            int edgeDrawableId = this.getResources().getIdentifier("overscroll_edge", "drawable", "android");
            Drawable androidEdge = this.getResources().getDrawable(edgeDrawableId);
            androidEdge.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Set edge glow color.
     * @param ctx The ListView object
     * @param colorString The color string (eg. #000000)
     */
    private void setEdgeGlowColor(ListView ctx, String colorString) {
        int color = Color.parseColor(colorString);
        setEdgeGlowColor(ctx, color);
    }

    /**
     * Sets text select handle. The left, right, and center selected text.
     * @param ctx The EditText object.
     * @param color The color value.
     */
    private void setSelectHandleDrawableColor(EditText ctx, int color) {
        // Loads fresh handle drawables from the TextView's own resource ids, stores them in the
        // editor, then reads them back and tints them. Any failure is logged and the handles keep
        // their default colors.
        try {
            Field selectHandleLeftRes = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
            Field selectHandleRightRes = TextView.class.getDeclaredField("mTextSelectHandleRightRes");
            Field selectHandleRes = TextView.class.getDeclaredField("mTextSelectHandleRes");

            selectHandleLeftRes.setAccessible(true);
            selectHandleRightRes.setAccessible(true);
            selectHandleRes.setAccessible(true);

            int leftResId = selectHandleLeftRes.getInt(ctx);
            int rightResId = selectHandleRightRes.getInt(ctx);
            int centerResId = selectHandleRes.getInt(ctx);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(ctx);

            Field drawableForCursorLeft = editor.getClass().getDeclaredField("mSelectHandleLeft");
            Field drawableForCursorRight = editor.getClass().getDeclaredField("mSelectHandleRight");
            Field drawableForCursorCenter = editor.getClass().getDeclaredField("mSelectHandleCenter");

            drawableForCursorLeft.setAccessible(true);
            drawableForCursorRight.setAccessible(true);
            drawableForCursorCenter.setAccessible(true);

            Drawable drawableLeft = ContextCompat.getDrawable(getApplicationContext(), leftResId);
            Drawable drawableRight = ContextCompat.getDrawable(getApplicationContext(), rightResId);
            Drawable drawableCenter = ContextCompat.getDrawable(getApplicationContext(), centerResId);

            drawableForCursorLeft.set(editor, drawableLeft);
            drawableForCursorRight.set(editor, drawableRight);
            drawableForCursorCenter.set(editor, drawableCenter);

            Drawable handleLeft = (Drawable) drawableForCursorLeft.get(editor);
            Drawable handleRight = (Drawable) drawableForCursorRight.get(editor);
            Drawable handleCenter = (Drawable) drawableForCursorCenter.get(editor);

            handleLeft.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            handleRight.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            handleCenter.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        } catch (Exception e) {
            Log.d("test", e.getMessage());
        }
    }

    /**
     * Sets text select handle. The left, right, and center selected text.
     * @param ctx The EditText object.
     * @param colorString The RGB color string hex value (e.g #FFFFFF).
     */
    private void setSelectHandleDrawableColor(EditText ctx, String colorString) {
        // This overload returns early while the theme is unset, while the int overload and the
        // cursor helpers do not. As a result, applyEditText still tints the cursor when the
        // handles are skipped.
        if (isThemeNotSet()) return;
        int color = Color.parseColor(colorString);
        setSelectHandleDrawableColor(ctx, color);
    }

    public void setSwipeView(SwipeBackLayout.DragDirectMode dragDirectMode, UIIface.OnSwipeCallback onSwipeCallback, boolean isRightDirection) {
    }

    public void setSwipeView(SwipeBackLayout.DragEdge dragEdge, UIIface.OnSwipeCallback onSwipeCallback, boolean isNeedChangeBackground) {
    }

    public void setTaskDescriptionColorAlternative() {
        if (isThemeNotSet()) return;

        setTaskDescriptionColor(themePackage.getCore().getColorPrimaryAlternative());
    }

    public void setBackgroundColor(ActionBar ctx, String colorString) {
        if (isThemeNotSet()) return;

        ctx.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorString)));
    }

    public void setBackgroundColor(ActionBar ctx) {
        if (isThemeNotSet()) return;

        String colorString = themePackage.getCore().getColorPrimary();
        setBackgroundColor(ctx, colorString);
    }

    /**
     * Set the EditText color.
     * @param ctx where this method need to be implemented.
     */
    public void applyEditText(EditText ctx) {
        // This method has no isThemeNotSet() check. It reads getCore() directly, so call it only
        // once a theme package is loaded. Each color must be a string Color.parseColor accepts.
        ctx.setTextColor(Color.parseColor(themePackage.getCore().getColorEdittextText()));
        ctx.setHighlightColor(Color.parseColor(themePackage.getCore().getColorEdittextHighlightText()));
        ctx.setHintTextColor(Color.parseColor(themePackage.getCore().getColorEdittextHintText()));

        setCursorDrawableColor(ctx, themePackage.getCore().getColorAccent());
        setSelectHandleDrawableColor(ctx, themePackage.getCore().getColorAccent());
    }

    /**
     * Set the Search EditText color.
     * @param ctx where this method need to be implemented.
     */
    public void applySearchEditText(EditText ctx) {
        ctx.setTextColor(Color.parseColor(themePackage.getHome().getSearchTextColor()));
        ctx.setHighlightColor(Color.parseColor(themePackage.getHome().getSearchTextHighlightColor()));
        ctx.setHintTextColor(Color.parseColor(themePackage.getHome().getSearchTextHintColor()));

        setCursorDrawableColor(ctx, themePackage.getCore().getColorAccent());
        setSelectHandleDrawableColor(ctx, themePackage.getCore().getColorAccent());
    }

    /**
     * Set the Search EditText alternative color.
     * @param ctx where this method need to be implemented.
     */
    public void applySearchEditTextAlternative(EditText ctx) {
        ctx.setTextColor(Color.parseColor(themePackage.getHome().getSearchTextColorAlternative()));
        ctx.setHighlightColor(Color.parseColor(themePackage.getHome().getSearchTextHighlightColorAlternative()));
        ctx.setHintTextColor(Color.parseColor(themePackage.getHome().getSearchTextHintColorAlternative()));

        setCursorDrawableColor(ctx, themePackage.getCore().getColorAccent());
        setSelectHandleDrawableColor(ctx, themePackage.getCore().getColorAccent());
    }

    /**
     * Set the Toolbar as base theme. It will use the colorPrimary value from the theme package.
     *
     * @param ctx where this method need to be implemented.
     */
    public void setBackgroundColor(Toolbar ctx) {
        if (isThemeNotSet()) return;

        String colorString = themePackage.getCore().getColorPrimary();
        ctx.setBackgroundColor(Color.parseColor(colorString));
    }

    /**
     * Set the Toolbar color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of toolbar, (eg. #000000).
     * @param titleColor the color string of the toolbar title, (eg. #000000).
     */
    public void setBackgroundColor(Toolbar ctx, String colorString, String titleColor) {
        if (isThemeNotSet()) return;
        ctx.setBackgroundColor(Color.parseColor(colorString));
        ctx.setTitleTextColor(Color.parseColor(titleColor));
    }

    /**
     * Set the LinearLayout color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of LinearLayout, (eg. #000000).
     */
    public void setBackgroundColor(LinearLayout ctx, String colorString) {
        if (isThemeNotSet()) return;
        ctx.setBackgroundColor(Color.parseColor(colorString));
    }

    /**
     * Set the RelativeLayout color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of RelativeLayout, (eg. #000000).
     */
    public void setBackgroundColor(RelativeLayout ctx, String colorString) {
        if (isThemeNotSet()) return;
        ctx.setBackgroundColor(Color.parseColor(colorString));
    }

    /**
     * Set the TextView color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of TextView, (eg. #000000).
     */
    public void setBackgroundColor(TextView ctx, String colorString) {
        if (isThemeNotSet()) return;
        ctx.setBackgroundColor(Color.parseColor(colorString));
    }

    /**
     * Set the FloatingActionButton color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of the button, (eg. #000000).
     */
    public void setBackgroundColor(FloatingActionButton ctx, String colorString) {
        if (isThemeNotSet()) return;
        ctx.setBackgroundColor(Color.parseColor(colorString));
        // Both the plain background and the tint list get the same color, so the two agree.
        ctx.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorString)));
    }

    /**
     * Set the TabLayout color as base theme. It will use the theme package values.
     * @param ctx where this method need to be implemented.
     */
    public void setBackgroundColor(TabLayout ctx) {
        if (isThemeNotSet()) return;
        // The background uses the core primary color, while the indicator uses the home section's
        // tab color.
        setBackgroundColor(ctx, themePackage.getCore().getColorPrimary(), themePackage.getHome().getTabIndicatorColor());
    }

    /**
     * Set the TabLayout color.
     * @param ctx where this method need to be implemented.
     * @param backgroundColor the color string of background, (eg. #000000).
     * @param indicatorColor the color string of indicator, (eg. #000000).
     */
    public void setBackgroundColor(TabLayout ctx, String backgroundColor, String indicatorColor) {
        if (isThemeNotSet()) return;
        ctx.setBackgroundColor(Color.parseColor(backgroundColor));
        ctx.setSelectedTabIndicatorColor(Color.parseColor(indicatorColor));
    }

    /**
     * Set the TextView text color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of TextView, (eg. #000000).
     */
    public void setTextColor(TextView ctx, String colorString) {
        if (isThemeNotSet()) return;
        ctx.setTextColor(Color.parseColor(colorString));
    }

    /**
     * Set the Button text color.
     * @param ctx where this method need to be implemented.
     * @param colorString the color string of Button, (eg. #000000).
     */
    public void setTextColor(Button ctx, String colorString) {
        if (isThemeNotSet()) return;
        ctx.setTextColor(Color.parseColor(colorString));
    }

    /**
     * Set the Status Bar color.
     * Only works with Lollipop or above API Level.
     * @param window The Activity window object.
     * @param color The string color.
     */
    public void setStatusBarColor(Window window, String color) {
        if (isThemeNotSet()) return;

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so these flags change first. This method has no API
        // check; callers must ensure Lollipop or later, as the applyStatusBar methods do.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor(color));
    }

    public void setStatusBarColor(Window window) {
        if (isThemeNotSet()) return;

        String color = themePackage.getCore().getColorPrimaryDark();
        setStatusBarColor(window, color);
    }

    /**
     * Set the Status Bar color alternative.
     * Only works with Lollipop or above API Level.
     * @param window The Activity window object.
     */
    public void setStatusBarColorAlternative(Window window) {
        if (isThemeNotSet()) return;

        String color = themePackage.getCore().getColorPrimaryDarkAlternative();
        setStatusBarColor(window, color);
    }

    /**
     * Set the Status Bar color launch screen.
     * @param window The Activity Window object.
     */
    public void setStatusBarLaunchScreenColor(Window window) {
        if (isThemeNotSet()) return;

        // The launch screen uses the same dark alternative color as setStatusBarColorAlternative.
        String statusBarColor = themePackage.getCore().getColorPrimaryDarkAlternative();
        setStatusBarColor(window, statusBarColor);
    }

    /**
     * Apply personal pack status bar.
     */
    public void applyStatusBar() {
        if (Utils.hasLollipop()) {
            setTaskDescriptionColor();

            Window window = this.getWindow();
            setStatusBarColor(window);
        }
    }

    /**
     * Apply personal pack status bar alternative.
     */
    public void applyStatusBarAlternative() {
        if (Utils.hasLollipop()) {
            setTaskDescriptionColorAlternative();

            Window window = this.getWindow();
            setStatusBarColorAlternative(window);
        }
    }

    /**
     * Apply status bar black color for android API above KitKat.
     */
    public void applyStatusBarBlack() {
        if (Utils.hasLollipop()) {
            setTaskDescriptionColor();

            Window window = this.getWindow();
            // The color has an explicit alpha of ff, so it is opaque black.
            setStatusBarColor(window, "#ff000000");
        }
    }

    /**
     * Set the Task Description bar.
     * Note: it can only run due Lollipop or above API Level.
     *
     * @param taskDescriptionColor the color string of task description, (eg. #000000).
     */
    public void setTaskDescriptionColor(String taskDescriptionColor) {
        if (Utils.hasLollipop()) {
            // Null label and icon leave those to the system; only the color changes.
            setTaskDescription(new ActivityManager.TaskDescription(null, null, Color.parseColor(taskDescriptionColor)));
        }
    }

    /**
     * Set the Task Description Color.
     * The color is the colorPrimary value of the theme package.
     */
    public void setTaskDescriptionColor() {
        if (isThemeNotSet()) return;

        setTaskDescriptionColor(themePackage.getCore().getColorPrimary());
    }

    /**
     * Check in case if the theme pack is exist or not.
     * @return True if it has not been set.
     */
    public boolean isThemeNotSet() {
        // A null package or a null theme id counts as unset. Any non-null id, even an empty
        // string, counts as set.
        if (themePackage == null) return true;
        if (themePackage.getThemeId() == null) return true;

        return false;
    }

    public boolean isThemeIncludeType() {
        // There is no null check. getThemeType() must be non-null or this throws
        // NullPointerException.
        return themePackage.getThemeType().equals("type_include");
    }

    /**
     * Check if the theme need to be branded or not while launching the application.
     * @return True if it needs to be branded.
     */
    public boolean isBrandedType() {
        // The launch screen section and its launch type must be non-null.
        return themePackage.getLaunchScreen().getLaunchType().equals("branded");
    }

    public void applyTabLayout(TabLayout tab) {
        setBackgroundColor(tab);
    }

    public void applyToolbarAlternative(Toolbar toolbar) {
        String bgColor = themePackage.getCore().getColorPrimaryAlternative();
        String textColor = themePackage.getCore().getColorTextPrimary();
        setBackgroundColor(toolbar, bgColor, textColor);
    }

    public void applyToolbar(Toolbar toolbar) {
        String bgColor = themePackage.getCore().getColorPrimary();
        String textColor = themePackage.getCore().getColorTextSecondary();

        setBackgroundColor(toolbar, bgColor, textColor);
    }

    public void applyToolbar(RelativeLayout relativeLayout, TextView title) {
        String bgColor = themePackage.getCore().getColorPrimary();
        String textColor = themePackage.getCore().getColorTextSecondary();

        setBackgroundColor(relativeLayout, bgColor);
        setTextColor(title, textColor);
    }

    public void applyActionBar(ActionBar actionBar) {
        setBackgroundColor(actionBar);
    }

    public void applyActionBarAlternative(ActionBar actionBar) {
        String bgColor = themePackage.getCore().getColorPrimaryAlternative();

        setBackgroundColor(actionBar, bgColor);
    }

    public void applyToolbarTransparent(Toolbar toolbar) {
        // An alpha of 00 makes the toolbar fully transparent. The title color's alpha of FF makes
        // it opaque near-white.
        String bgColorTransparent = "#00FFFFFF";
        String textColor = "#FFFAFAFA";
        setBackgroundColor(toolbar, bgColorTransparent, textColor);
    }

    public void applyToolbarButtonText(Button buttonText) {
        String textColor = themePackage.getCore().getColorTextSecondary();
        setTextColor(buttonText, textColor);
    }

    public void applyNotification(TextView notificationText) {
        setDrawableNotification(notificationText);
    }

    public void applyTabChatsLayout(ImageView chatsImage) {
        if (isThemeNotSet()) return;

        if (isThemeIncludeType()) {
            // For the include type, the stored tab bitmap values are decimal resource ids. A
            // non-numeric value makes Integer.valueOf throw NumberFormatException. For other
            // types, the same values are file paths relative to the theme drawable directory.
            int resSelected = Integer.valueOf(themePackage.getHome().getTabChatsBitmapSelected());
            int resUnselected = Integer.valueOf(themePackage.getHome().getTabChatsBitmapUnselected());

            setDrawableTabLayout(chatsImage, resSelected, resUnselected);
        } else {
            String pathSelected = themePackage.getHome().getTabChatsBitmapSelected();
            String pathUnselected = themePackage.getHome().getTabChatsBitmapUnselected();

            setDrawableTabLayout(chatsImage, pathSelected, pathUnselected);
        }
    }

    public void applyTabFriendsLayout(ImageView friendsImage) {
        if (isThemeNotSet()) return;

        if (isThemeIncludeType()) {
            int resSelected = Integer.valueOf(themePackage.getHome().getTabFriendsBitmapSelected());
            int resUnselected = Integer.valueOf(themePackage.getHome().getTabFriendsBitmapUnselected());

            setDrawableTabLayout(friendsImage, resSelected, resUnselected);
        } else {
            String pathSelected = themePackage.getHome().getTabFriendsBitmapSelected();
            String pathUnselected = themePackage.getHome().getTabFriendsBitmapUnselected();

            setDrawableTabLayout(friendsImage, pathSelected, pathUnselected);
        }
    }

    public void applyTabUpdatesLayout(ImageView updatesImage) {
        if (isThemeNotSet()) return;

        if (isThemeIncludeType()) {
            int resSelected = Integer.valueOf(themePackage.getHome().getTabUpdatesBitmapSelected());
            int resUnselected = Integer.valueOf(themePackage.getHome().getTabUpdatesBitmapUnselected());

            setDrawableTabLayout(updatesImage, resSelected, resUnselected);
        } else {
            String pathSelected = themePackage.getHome().getTabUpdatesBitmapSelected();
            String pathUnselected = themePackage.getHome().getTabUpdatesBitmapUnselected();

            setDrawableTabLayout(updatesImage, pathSelected, pathUnselected);
        }
    }

    public void applyTabGroupsLayout(ImageView groupsImage) {
        if (isThemeNotSet()) return;

        if (isThemeIncludeType()) {
            int resSelected = Integer.valueOf(themePackage.getHome().getTabGroupsBitmapSelected());
            int resUnselected = Integer.valueOf(themePackage.getHome().getTabGroupsBitmapUnselected());

            setDrawableTabLayout(groupsImage, resSelected, resUnselected);
        } else {
            String pathSelected = themePackage.getHome().getTabGroupsBitmapSelected();
            String pathUnselected = themePackage.getHome().getTabGroupsBitmapUnselected();

            setDrawableTabLayout(groupsImage, pathSelected, pathUnselected);
        }
    }

    /**
     * The theme check happens in the delegated overload, so an unset theme leaves the glow
     * unchanged.
     */
    public void applyRecyclerView(RecyclerView recyclerView) {
        setEdgeGlowColor(recyclerView);
    }

    public void applyViewPager(ViewPager viewPager) {
        setEdgeGlowColor(viewPager);
    }

    public void applyListView(ListView listView) {
        setEdgeGlowColor(listView);
    }

    public void applyFloatingActionButton(FloatingActionButton floatingActionButton) {
        setBackgroundColor(floatingActionButton, themePackage.getCore().getColorAccent());
    }

    public void applyChatsBottomBar(ChatsBottomBarView chatsBottomBarView) {
        try {
            Field field;
            // The private mEtMessage field is read by reflection and cast to ChatEditText.
            // applyEditText runs inside the same try, so a bad theme color there is also
            // swallowed.
            field = ChatsBottomBarView.class.getDeclaredField("mEtMessage");
            field.setAccessible(true);
            ChatEditText etMessage = (ChatEditText) field.get(chatsBottomBarView);
            applyEditText(etMessage);
        } catch (Exception ignored) {

        }
    }

    public void applyHeaderListMenuImageBackground(ImageView imageView) {
        setShapeBackgroundColor(imageView, themePackage.getCore().getColorAccent());
    }

    /**
     * Set the edge color theme.
     *
     */
    public void setEdgeGlowColor(ViewPager ctx, String colorString) {
        if (isThemeNotSet()) return;

        int color = Color.parseColor(colorString);
        setEdgeGlowColor(ctx, color);
    }

    /**
     * Set edge glow color with the colorPrimaryDark value of the theme package.
     * @param ctx The ViewPager object
     */
    public void setEdgeGlowColor(ViewPager ctx) {
        if (isThemeNotSet()) return;

        String colorString = themePackage.getCore().getColorPrimaryDark();
        setEdgeGlowColor(ctx, colorString);
    }

    /**
     * Set edge glow color.
     * Only works at Lollipop level and above.
     * @param ctx The RecyclerView object
     */
    public void setEdgeGlowColor(RecyclerView ctx) {
        if (isThemeNotSet()) return;

        String colorString = themePackage.getCore().getColorPrimaryDark();
        setEdgeGlowColor(ctx, colorString);
    }

    /**
     * Set edge glow color.
     *
     * @param ctx The ListView object
     */
    public void setEdgeGlowColor(ListView ctx) {
        if (isThemeNotSet()) return;

        String colorString = themePackage.getCore().getColorPrimaryDark();
        setEdgeGlowColor(ctx, colorString);
    }

    /**
     * Set the notification background and text color.
     * @param ctx The object where this method will be implemented.
     */
    public void setDrawableNotification(TextView ctx) {
        if (isThemeNotSet()) return;

        String backgroundColor = themePackage.getHome().getNotificationBackgroundColor();
        setDrawableNotification(ctx, backgroundColor);

        String textColor = themePackage.getHome().getNotificationTextColor();
        setTextColor(ctx, textColor);
    }

    public void setDrawableNotification(TextView ctx, String colorString) {
        // Only GradientDrawable and ShapeDrawable backgrounds are recolored. Any other background,
        // including none, is left as it is. This overload has no theme check; the one-argument
        // overload does.
        Drawable myDrawable = ctx.getBackground();
        if (myDrawable instanceof GradientDrawable) {
            Log.d("theme", "GradientDrawable");
            GradientDrawable gradientDrawable = (GradientDrawable) myDrawable;
            gradientDrawable.setColor(Color.parseColor(colorString));

            // The recolored background is set back on the view. setBackground is used from Jelly
            // Bean on, and the older setBackgroundDrawable otherwise.
            if (Utils.hasJellyBean()) {
                ctx.setBackground(gradientDrawable);
            } else {
                ctx.setBackgroundDrawable(gradientDrawable);
            }
        } else if (myDrawable instanceof ShapeDrawable) {
            Log.d("theme", "ShapeDrawable");
            ShapeDrawable shapeDrawable = (ShapeDrawable) myDrawable;
            shapeDrawable.getPaint().setColor(Color.parseColor(colorString));

            if (Utils.hasJellyBean()) {
                ctx.setBackground(shapeDrawable);
            } else {
                ctx.setBackgroundDrawable(shapeDrawable);
            }
        } else {
            return;
        }
    }

    public void setShapeBackgroundColor(ImageView ctx, String colorString) {
        if (isThemeNotSet()) return;

        // The same drawable rules apply as in setDrawableNotification(TextView, String), but only
        // after the theme check.
        Drawable myDrawable = ctx.getBackground();
        if (myDrawable instanceof GradientDrawable) {
            Log.d("theme", "GradientDrawable");
            GradientDrawable gradientDrawable = (GradientDrawable) myDrawable;
            gradientDrawable.setColor(Color.parseColor(colorString));

            if (Utils.hasJellyBean()) {
                ctx.setBackground(gradientDrawable);
            } else {
                ctx.setBackgroundDrawable(gradientDrawable);
            }
        } else if (myDrawable instanceof ShapeDrawable) {
            Log.d("theme", "ShapeDrawable");
            ShapeDrawable shapeDrawable = (ShapeDrawable) myDrawable;
            shapeDrawable.getPaint().setColor(Color.parseColor(colorString));

            if (Utils.hasJellyBean()) {
                ctx.setBackground(shapeDrawable);
            } else {
                ctx.setBackgroundDrawable(shapeDrawable);
            }
        } else {
            return;
        }
    }

    public void setDrawableTabLayout(ImageView ctx, int selected, int unselected) {

        // A negative attribute matches any state without that flag. The unselected entry therefore
        // covers everything except the selected state.
        int[] checked = {android.R.attr.state_selected};
        int[] unchecked = {-android.R.attr.state_selected};

        Drawable drawableSelected = ContextCompat.getDrawable(getApplicationContext(), selected);
        Drawable drawableUnselected = ContextCompat.getDrawable(getApplicationContext(), unselected);

        // If either resource resolves to null, the image is left unchanged rather than set
        // half-built.
        if (drawableSelected != null && drawableUnselected != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(checked, drawableSelected);
            stateListDrawable.addState(unchecked, drawableUnselected);
            ctx.setImageDrawable(stateListDrawable);
        } else {
            return;
        }
    }

    public void setDrawableTabLayout(ImageView ctx, String selectedPath, String unselectedPath) {

        int[] checked = {android.R.attr.state_selected};
        int[] unchecked = {-android.R.attr.state_selected};

        // The directory and the relative path are joined by plain concatenation, so one of them
        // must supply the separator. If either file is missing, the image is left unchanged.
        String themeDirectoryPath = ThemePacker.getThemeDrawableDirectoryPath(themePackage.getThemeId(), getApplicationContext());
        String imageSelectedString = themeDirectoryPath + selectedPath;
        String imageUnselectedString = themeDirectoryPath + unselectedPath;

        File imageSelectedFile = new File(imageSelectedString);
        File imageUnselectedFile = new File(imageUnselectedString);

        if (imageSelectedFile.exists() && imageUnselectedFile.exists()) {
            Drawable drawableSelected = Drawable.createFromPath(themeDirectoryPath + selectedPath);
            Drawable drawableUnselected = Drawable.createFromPath(themeDirectoryPath + unselectedPath);

            Log.d(TAG, selectedPath);
            Log.d(TAG, unselectedPath);

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(checked, drawableSelected);
            stateListDrawable.addState(unchecked, drawableUnselected);
            ctx.setImageDrawable(stateListDrawable);
        } else {
            return;
        }
    }

    public void setSourceBitmap(ImageView ctx, String imagePath) {
        if (isThemeNotSet()) return;
        File imageFile = new File(imagePath);

        if (imageFile.exists()) {
            // decodeFile returns null for a file it cannot decode, and setImageBitmap(null) then
            // clears the image.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            ctx.setImageBitmap(bitmap);
        } else {
            return;
        }
    }


    public void setSourceBitmap(ImageView ctx, int imageId) {
        if (isThemeNotSet()) return;
        try {
            // A bad resource id throws inside the try; the exception is printed and the image is
            // left as it was.
            ctx.setImageDrawable(ContextCompat.getDrawable(this, imageId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableSwipe(boolean enable) {
        // mSwipeBackLayout is only assigned in getContainer(), which must run before any of these
        // swipe setters.
        mSwipeBackLayout.setEnablePullToBack(enable);
    }

    public void setDragDirectMode(SwipeBackLayout.DragDirectMode mode) {
        mSwipeBackLayout.setDragDirectMode(mode);
    }

    public void setDragEdge(SwipeBackLayout.DragEdge edge) {
        Configuration config = getResources().getConfiguration();
        // Below KitKat, the layout is treated as left to right. In a right-to-left layout, only
        // LEFT is mirrored to RIGHT; other edges pass through unchanged.
        boolean isRtl = Utils.hasKitKat() ? config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL : false;

        if (edge == SwipeBackLayout.DragEdge.LEFT && isRtl) {
            mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.RIGHT);
        } else {
            mSwipeBackLayout.setDragEdge(edge);
        }
    }

    @Override
    public void onViewPositionChanged(boolean leftToRight, float rightEdgeFactor, float leftEdgeFactor) {
        // The shadow fades as the drag goes on. For example, a leftEdgeFactor of 0 gives alpha 1
        // (fully shown), 0.25 gives 0.75, and 1 gives 0. mIvShadow is only created in
        // getContainer(), so that must have run first.
        mIvShadow.setAlpha(1 - leftEdgeFactor);

        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onViewPositionChanged(leftToRight, rightEdgeFactor, leftEdgeFactor);
        }
    }

    @Override
    public void onAnimateCompletion(int backgroundColor, int statusBarColor) {
        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onAnimateCompletion(backgroundColor, statusBarColor);
        }
    }

    @Override
    public void onEndSwipe() {
        // When there is no callback, the end of a swipe does nothing and the activity stays open.
        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.finish();
        }
    }
}
