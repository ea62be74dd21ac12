/*
 * A non-cancelable DialogFragment that shows a connection-error layout with a try-again button. A
 * click on that button goes to an optional OnExecuteNoConnTryDialog handler set through
 * setOnExecuteNoConnTry, or closes the dialog when no handler is set.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornebex.util.UIIface;
import com.dornebex.R;

public class NotConnectionDialog extends DialogFragment {

    private static final String TAG = NotConnectionDialog.class.getSimpleName();
    private Context mContext;
    private View mView;
    /**
     * Null when the system recreated the dialog; then "try again" only closes it.
     */
    UIIface.OnExecuteNoConnTryDialog mOnExecuteNoConnTryDialog = null;

    public NotConnectionDialog() {
        super();
    }

    /**
     * The system recreates fragments through the no-argument constructor, so a recreated instance
     * has no context stored in mContext.
     */
    public NotConnectionDialog(Context context) {
        super();
        mContext = context;
    }

    public static NotConnectionDialog getInstance(Context context) {
        return new NotConnectionDialog(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here setStyle follows super.onCreate; it still runs before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.atab_dialog_error_conn, container, false);
        Button try_again = (Button) mView.findViewById(R.id.try_again);
        // The button does not close the dialog. Whether to dismiss is left to the handler; a
        // recreated dialog has none and closes.
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnExecuteNoConnTryDialog != null) {
                    mOnExecuteNoConnTryDialog.onTryAgain();
                } else {
                    dismiss();
                }
            }
        });

        // Back presses and outside taps do not close the dialog, so leaving depends on the button
        // or on code calling dismiss.
        setCancelable(false);

        return mView;
    }

    public void setOnExecuteNoConnTry(UIIface.OnExecuteNoConnTryDialog handler) {
        mOnExecuteNoConnTryDialog = handler;
    }
}
