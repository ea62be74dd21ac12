/*
 * Handles the account-info reply started by checkVerifiedStatus. A value of 1 switches the
 * fragment's email title to st_email in green; any other value leaves the title as
 * onBraderaStarted set it.
 */
package com.dornebex.fragment;

import com.dornebex.R;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

class VerifyCallback implements com.bradera.base.Callback.FetchIntegerObjectCallback
{
    final AccountSettingFragment outer;
    private WeakReference mThisFragmentRef;

    public VerifyCallback(AccountSettingFragment outer, AccountSettingFragment fragment) {
        this.outer = outer;
        mThisFragmentRef = new WeakReference(fragment);
    }
    @Override
    public void onSuccess()
    {
        Log.d(AccountSettingFragment.TAG, "-- onSuccess() VerifyCallback --");
    }
    @Override
    public void onData(Integer integerObj)
    {
        AccountSettingFragment fragment = (AccountSettingFragment)mThisFragmentRef.get();
        // Also skips a fragment that is no longer added, because getResources below needs an
        // attached fragment.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        int isVerify = integerObj;
        Log.d(AccountSettingFragment.TAG,"-- onData() --:"+ isVerify);

        if(isVerify == 1)
        {
            fragment.mTvEmailTitle.setText(R.string.st_email);
            fragment.mTvEmailTitle.setTextColor(fragment.getResources().getColor(R.color.btn_green));
        }

    }
    @Override
    public void onError()
    {
        Log.d(AccountSettingFragment.TAG,"-- onError() VerifyCallback --");
    }


}
