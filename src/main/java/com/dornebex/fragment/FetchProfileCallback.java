/*
 * Receives the result of the fragment's profile fetch, copies the User into the fragment's fields
 * and labels, and then starts the verification check through checkVerifiedStatus. onData reads the
 * fragment through a weak reference and returns early if it has been cleared. onSuccess and
 * onError only log.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback.UserFetchProfileCallback;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

class FetchProfileCallback implements
        UserFetchProfileCallback {

    final  AccountSettingFragment outer;
    private WeakReference mThisFragmentRef;

    public FetchProfileCallback(AccountSettingFragment outer, AccountSettingFragment fragment)
    {
        this.outer = outer;
        mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onSuccess()
    {
        Log.d(AccountSettingFragment.TAG, "-- onSuccess() FetchProfileCallback --");
    }

    @Override
    public void onData(User user)
    {
        AccountSettingFragment fragment = (AccountSettingFragment)mThisFragmentRef.get();
        if (fragment == null) {
            return;
        }

        fragment.mUser = user;

        CatfishPreferences pref = CatfishService.getCatfishPreferences();
        // The email comes from shared preferences, not from the User. With none stored, mEmail and
        // the email label keep their earlier values.
        String email = pref.getString("email", null);
        if (email != null) {
            fragment.mEmail = email;
            fragment.mTvEmail.setText(email);
        }

        fragment.mTvGender.setText(user.getGender());

        Log.d(AccountSettingFragment.TAG, "User birthday="+user.getBirthday());
        Log.d(AccountSettingFragment.TAG, "Display Name " + user.getName());
        Log.d(AccountSettingFragment.TAG, "Username " + user.getNicName());

        if(!user.getNicName().isEmpty())
        {
            fragment.mTvUsername.setText("@"+user.getNicName());
        }


        // Name and birthday are written only when non-null; otherwise the labels keep their older
        // text.
        if(user.getName() != null)
        {
            fragment.mTvDisplayName.setText(user.getName());
        }

        if(user.getBirthday() != null)
        {
            fragment.mTvBirthdate.setText(user.getBirthday());
        }

        if(!user.getPhoneNumber().isEmpty())
        {
            // The stored number gets a "+" prefix, so "15551234" shows as "+15551234", the form
            // the phone dialog later strips by its code label.
            fragment.mTvPhone.setText("+"+user.getPhoneNumber());
        }

        // Runs last, after mUser has been set.
        fragment.checkVerifiedStatus(user);

    }

    @Override
    public void onError()
    {
        Log.d(AccountSettingFragment.TAG, "-- onError() FetchProfileCallback --");
    }

}
