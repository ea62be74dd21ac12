/*
 * EditText that intercepts key events before the input method sees them. A Back key-down sets
 * mPressed and asks the listener registered through setCaptionInterface to update its UI. The next
 * soft-left key-down clears that flag and is swallowed instead of dispatched.
 */
package com.dornebex.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bradera.util.Log;

public class CaptionEditText extends EditText {

    private static final String TAG = CaptionEditText.class.getSimpleName();

    /**
     * Set by a Back key-down and cleared by the next soft-left key-down.
     */
    private boolean mPressed = false;


    private Context mContext;

    private CaptionEditTextInterface mEditTextIface;

    public CaptionEditText(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only key-down events reach the Back and soft-left handling; key-up and other actions go
        // straight to normal dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        Log.d(TAG, "onKeyPreIme keycode: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mPressed = true;
                if (mEditTextIface != null) {
                    mEditTextIface.updateUI();
                }
                break;
            default:
                break;
        }
        // After a Back press, the first soft-left press returns false without dispatching; without
        // a prior Back it is dispatched normally.
        if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
            if (mPressed) {
                mPressed = false;
                return false;
            }
            mPressed = false;

        }
        return super.dispatchKeyEvent(event);
    }

    public void setCaptionInterface(CaptionEditTextInterface iface) {
        mEditTextIface = iface;
    }

    public interface CaptionEditTextInterface {
        /*
        * Called when the back key is pressed.
        * */
        public void updateUI();
    }
}
