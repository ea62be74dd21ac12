/*
 * Opens AuthenticationActivity on its SIGN_IN page when the sign-in text is tapped, without
 * finishing the current screen.
 */
package com.dornebex.authentication;

import android.content.Intent;
import android.view.View;

class SignInClickListener implements View.OnClickListener {
    final PhoneNumberFragment owner;
    SignInClickListener(PhoneNumberFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), AuthenticationActivity.class);

        intent.putExtra("page", AuthenticationType.SIGN_IN);
        owner.startActivity(intent);
    }
}
