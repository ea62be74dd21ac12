/*
 * A full-screen DialogFragment that shows one of two tutorial layouts, chosen by an index kept in
 * its arguments under INDEX_KEY and saved again in onSaveInstanceState, so a recreated dialog
 * shows the same one. onCreateView inflates the chosen layout. For index 1 it also builds a
 * UserPhotoLoader and loads the current user's photo. It then posts circular-reveal animations for
 * two panels and a repeating pulse on an indicator. A tap on the root view starts reverse reveals
 * and dismisses, onDismiss reports the index to an optional OnDismissingDialog, and onDestroyView
 * cancels the pulse.
 */
package com.dornebex.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.UIIface;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Utils;

import com.dornebex.R;

public class NewTutorialDialog extends DialogFragment implements
        View.OnClickListener {

    private static final String TAG = NewTutorialDialog.class.getSimpleName();
    private static final String INDEX_KEY = "index_tutorial";

    public static final int TUTORIAL_0 = 0;
    public static final int TUTORIAL_1 = 1;

    private int mIndexTutorial = TUTORIAL_0;
    RelativeLayout mRlGlobal;
    RelativeLayout mRlFeature;
    private UserPhotoLoader mUserPhotoLoader = null;
    private UIIface.OnDismissingDialog mOnDismissingDialog = null;
    private ObjectAnimator mObjAnim;

    /**
     * Shrinks a circular clip from half the view's width down to zero around its center, then sets
     * the view GONE when the animation ends. The center comes from measured sizes, so the view
     * must already have been laid out.
     */
    private void exitReveal(final View myView) {

        int cx = myView.getMeasuredWidth()/2;
        int cy = myView.getMeasuredHeight()/2;

        int radius = myView.getWidth()/2;

        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, radius, 0);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                myView.setVisibility(View.GONE);
            }
        });
        anim.start();

    }

    /**
     * Grows a circular clip from zero to the larger of the full width and half the height. For a
     * 1080x1920 view that is max(1080, 960) = 1080. Visibility is set before start so the reveal
     * is drawn.
     */
    final void enterReveal(View myView) {
        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(),
                myView.getHeight() / 2);

        // create the animator for this view (the start radius is zero)

        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);

        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Scales the view to 1.8x while fading it to transparent over one second, restarting from the
     * start values each cycle with no end. mObjAnim keeps it so onDestroyView can cancel it.
     */
    final void pulseAnimation(View v) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.8f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.8f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("alpha", 0.f);

        mObjAnim = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY, pvhZ);
        mObjAnim.setDuration(1000);
        mObjAnim.setRepeatCount(ValueAnimator.INFINITE);
        mObjAnim.setRepeatMode(ValueAnimator.RESTART);

        mObjAnim.start();
    }

    /**
     * The index goes into the arguments because arguments survive recreation and fields do not.
     * onCreateView treats 0 as tutorial 0 and any other value as tutorial 1.
     */
    public static NewTutorialDialog newInstance(int id) {

        NewTutorialDialog newsFragment = new NewTutorialDialog();

        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, id);

        // Assigns new bundle to fragment (i.e. sets the fragment's arguments)
        newsFragment.setArguments(args);

        // returns instance of newsFragment
        return newsFragment;
    }

    /**
     * Null until onCreateView builds the tutorial-1 layout; updateUserPic goes through this
     * getter.
     */
    public UserPhotoLoader getUserPhotoLoader() {
        return mUserPhotoLoader;
    }

    @Override
    public void onClick(View v) {
        // Both reverse reveals are started before dismiss is called.
        exitReveal(mRlGlobal);
        exitReveal(mRlFeature);
        this.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the title-less full-screen tutorial theme here, before the dialog is built, which
        // happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTutorial);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the index so that onCreateView on a recreated dialog finds it in
        // savedInstanceState before looking at the arguments.
        outState.putInt(INDEX_KEY, mIndexTutorial);
    }

    @Override
    public void onDestroyView() {
        // The pulse repeats indefinitely, so it is cancelled here, or it would keep running after
        // the view is gone.
        if (mObjAnim != null) {
            mObjAnim.cancel();
            mObjAnim = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Prefers saved state and only falls back to the arguments, reusing the same variable,
        // when that is null. If both are null, mIndexTutorial keeps TUTORIAL_0. A Bundle without
        // the key also yields 0.
        if (savedInstanceState != null
                || (savedInstanceState = getArguments()) != null) {
            mIndexTutorial = savedInstanceState.getInt(INDEX_KEY);
        }

        View v;

        if (mIndexTutorial == 0) {
            v = inflater.inflate(R.layout.atab_dialog_tutorial_0, container, false);
        } else {

            v = inflater.inflate(R.layout.atab_dialog_tutorial_1, container, false);

            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
            // The memory class is in megabytes, and this takes one eighth of it in bytes. For
            // example, 64 gives 64*1024*1024/8 = 8,388,608 bytes. With the disk cache off, photos
            // are kept in memory only.
            int mPersonPhotoSize = Utils.getMemoryClass(getContext()) * 1024 * 1024 / 8;
            cacheParams.memCacheSize = mPersonPhotoSize;
            cacheParams.diskCacheEnabled = false;

            mUserPhotoLoader = new UserPhotoLoader(getContext(), cacheParams);
            mUserPhotoLoader.setLoadingImage(R.drawable.account_profile_photo);

            // A User carrying only the current user's id from CatfishService is enough for the
            // loader to fetch that user's photo.
            User user = new User();
            user.setId(CatfishService.getUserPIN());
            CircleImageView person_photo = (CircleImageView) v.findViewById(R.id.photo);
            updateUserPic(user, person_photo);
        }

        // Set background Dialog color
        getDialog().getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The click listener is on the root view, so a tap on it closes the tutorial through
        // onClick.
        v.setOnClickListener(this);
        mRlGlobal = (RelativeLayout) v.findViewById(R.id.rl_global);
        // post runs after the view is laid out, so the measured sizes used for the reveal center
        // are available.
        mRlGlobal.post(new Runnable() {
            @Override
            public void run() {
                enterReveal(mRlGlobal);
            }
        });

        mRlFeature = (RelativeLayout) v.findViewById(R.id.rl_feature);
        mRlFeature.post(new Runnable() {
            @Override
            public void run() {
                enterReveal(mRlFeature);
            }
        });

        final RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_ind_cur);
        // onCreateView runs on the main thread, so this Handler posts to the main looper and the
        // pulse starts after the current message.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                pulseAnimation(layout);
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends the tutorial index so the host knows which one closed; this runs on every
        // dismissal, including the one from onClick.
        if (mOnDismissingDialog != null) {
            mOnDismissingDialog.dismiss(mIndexTutorial);
        }
    }

    public void setOnDismissingDialog(UIIface.OnDismissingDialog handler) {
        mOnDismissingDialog = handler;
    }

    /**
     * Needs mUserPhotoLoader, which exists only after onCreateView has built tutorial 1.
     */
    public void updateUserPic(User user, ImageView person_photo) {
        getUserPhotoLoader().loadUserPhoto(user, person_photo);
    }
}
