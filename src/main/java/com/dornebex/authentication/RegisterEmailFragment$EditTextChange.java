package com.dornebex.authentication;

import android.widget.EditText;

import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomEditText$OnActionEditTextChange;
import com.bradera.util.Log;

/**
 * There is one listener per field, each given its field id. Every change updates the fragment's
 * copy of the text and rechecks whether the register button may be enabled.
 */
class RegisterEmailFragment$EditTextChange implements CustomEditText$OnActionEditTextChange {
    final RegisterEmailFragment fragment;
    private int editTextId;

    public RegisterEmailFragment$EditTextChange(RegisterEmailFragment fragment, int id)
    {
        this.fragment = fragment;
        editTextId = id;
    }



    private void cetConfirmPasswordTextChanged(EditText edittext)
    {
        fragment.mConfirmPassword = edittext.getText().toString();
        if(fragment.mConfirmPassword == null)
            fragment.buttonDeactivated();
        else
            isValid();
    }

    private void cetEmailTextChanged(EditText edittext)
    {
        Log.d(RegisterEmailFragment.TAG, "-- cetEmailTextChanged() --");
        fragment.mEmail = edittext.getText().toString();
        // A change to the email alone cannot enable the button until a password has been typed.
        if(fragment.mPassword == null)
            fragment.buttonDeactivated();
        else
            isValid();
    }

    private void cetPasswordTextChanged(EditText edittext)
    {
        Log.d(RegisterEmailFragment.TAG, "-- cetPasswordTextChanged() --");
        fragment.mEtPassword = edittext;
        fragment.mPassword = fragment.mEtPassword.getText().toString();
        // A password change rechecks only when the stored email is already valid; otherwise the
        // button is disabled at once.
        if(fragment.mEmail != null && AlbusUtils.isEmailValid(fragment.mEmail))
            isValid();
        else
            fragment.buttonDeactivated();
    }

    /**
     * Returns without touching the button while any field is unset. Otherwise it enables the
     * button only for a valid email and equal, non-empty passwords.
     */
    private void isValid()
    {
        Log.d(RegisterEmailFragment.TAG, "-- isValid() --");
        if(fragment.mEmail == null || fragment.mPassword == null || fragment.mConfirmPassword == null)
            return;
        if(AlbusUtils.isEmailValid(fragment.mEmail) && !fragment.mPassword.equals("") && !fragment.mConfirmPassword.equals("") && fragment.mPassword.equals(fragment.mConfirmPassword))
            fragment.buttonActivated();
        else
            fragment.buttonDeactivated();
    }

    public void onTextChanged(EditText edittext)
    {
        // Ids that match no case are ignored.
        switch(editTextId)
        {
            case 2131296405:
                cetEmailTextChanged(edittext);
                break;

            case 2131296410:
                cetPasswordTextChanged(edittext);
                break;

            case 2131296403:
                cetConfirmPasswordTextChanged(edittext);
                break;

            default:
                break;

        }
    }
}
