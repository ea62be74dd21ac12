/*
 * Backs three dialogs opened through AlbusDialog, chosen by the id passed to onCreateDialog: id 18
 * picks a gender, id 17 edits the phone number and id 300 offers email verification or
 * registration. onCreateDialog first stores the dialog fragment in the owning
 * AccountSettingFragment's mDialog, and the update callbacks later dismiss it through that field,
 * so they rely on onCreateDialog having run first. Server updates go through the fragment's
 * Bradera instance. On success they write the new value into the fragment's labels and, for
 * gender, into its User.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.RegisterActivity;
import com.dornebex.authentication.AuthenticationActivity;
import com.dornebex.authentication.AuthenticationType;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialog.OnActionClickListener;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class AccountSettingDialog implements AlbusDialogInterface
{
    /**
     * Looked up only for id 18 and left null for the other ids. After setup, one of the two
     * pressed overlays is visible and the other is gone.
     */
    RelativeLayout rlMaleSwitch;
    RelativeLayout rlFemaleSwitch;
    RelativeLayout rlMalePressed;
    RelativeLayout rlFemalePressed;
    final AccountSettingFragment accountFragment;
    /**
     * Last gender string sent to the server; it starts empty and is not reset when an update
     * fails.
     */
    String gender;






    public AccountSettingDialog(AccountSettingFragment frag) {
        accountFragment = frag;
        gender = "";
        rlMaleSwitch = null;
        rlFemaleSwitch = null;
        rlMalePressed = null;
        rlFemalePressed = null;
    }

    /**
     * Sends the gender through Bradera for the fragment's current User. Only on success do the
     * toast, the gender label and mUser change and the dialog close. On error a toast appears and
     * the dialog stays open, so the pressed overlay keeps the clicked choice while the label still
     * shows the old value.
     */
    final void updateGender(final String gender) {
        accountFragment.mBradera.userProfileGenderUpdate(accountFragment.mUser, gender, new Callback() {
            @Override
            public void onSuccess() {
                AlbusUtils.setToastView(accountFragment.getContext(), gender);
                accountFragment.mTvGender.setText(gender);
                accountFragment.mUser.setGender(gender);
                accountFragment.mDialog.dismiss();
            }

            @Override
            public void onError() {
                AlbusUtils.setToastView(accountFragment.getContext(), "Update Failed, Please Try Again");
            }
        });
    }

    @Override
    public void onCancelDialog(int iId, DialogInterface dialog, Context context) {
        
    }

    @Override
    public void onCreateDialog(final int iId, DialogFragment frag, final View view,
            Bundle args, Context context) {
        // Stored before the switch, so every id, including unknown ones, leaves mDialog pointing
        // at this dialog; updateGender and the phone listener dismiss through it.
        accountFragment.mDialog = frag;

        switch(iId){
        case 18:
            rlMaleSwitch = (RelativeLayout) view.findViewById(R.id.rlMaleSwitch);
            rlFemaleSwitch = (RelativeLayout) view.findViewById(R.id.rlFemaleSwitch);

            rlMalePressed = (RelativeLayout) view.findViewById(R.id.rlMalePressed);
            rlFemalePressed = (RelativeLayout) view.findViewById(R.id.rlFemalePressed);

            // A stored gender equal to gender_male, ignoring case, shows the female pressed
            // overlay; any other value, including an empty one, shows the male overlay.
            if(accountFragment.mUser.getGender().equalsIgnoreCase(accountFragment.getResources().getString(R.string.gender_male))){
                rlMalePressed.setVisibility(View.GONE);
                rlFemalePressed.setVisibility(View.VISIBLE);
            }
            else{
                rlFemalePressed.setVisibility(View.GONE);
                rlMalePressed.setVisibility(View.VISIBLE);
            }


            // Each switch flips the overlays at once, before the server answers, then sends the
            // string for that row: gender_male1 for the male row and gender_male for the female
            // row.
            rlMaleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    rlFemalePressed.setVisibility(View.GONE);
                    rlMalePressed.setVisibility(View.VISIBLE);
                    gender = accountFragment.getActivity().getResources().getString(R.string.gender_male1);
                    updateGender(gender);
                }
            });
            rlFemaleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    rlMalePressed.setVisibility(View.GONE);
                    rlFemalePressed.setVisibility(View.VISIBLE);
                    gender = accountFragment.getActivity().getResources().getString(R.string.gender_male);
                    updateGender(gender);
                }
            });
            break;
        case 17:
            final EditText editMail = (EditText) view.findViewById(R.id.dialog_etEmail);
            // Prefilled from the label, which FetchProfileCallback prefixes with "+", without the
            // leading country code shown in the code label.
            final String phoneCode = ((TextView) view.findViewById(R.id.dialog_tvPhoneCode)).getText().toString();
            String currentPhone = accountFragment.mTvPhone.getText().toString();
            // The code is removed only as a leading match: with a code label of "+1" and a phone
            // label of "+15551234" the field gets "5551234"; a phone label that does not start
            // with the code is copied whole.
            if (currentPhone.startsWith(phoneCode)) {
                currentPhone = currentPhone.substring(phoneCode.length());
            }
            editMail.setText(currentPhone);
            // The yes/no handlers are registered on AlbusDialog under the same id 17, so they
            // belong to this dialog id.
            AlbusDialog.setOnActionClickListener(17, new OnActionClickListener()
            {

                @Override
                public void onActionYesListener() {
                    // Re-reads the code label and puts it before the typed digits, rebuilding the
                    // full number that is sent and later shown in the phone label.
                    final String phoneNumber = ((TextView) view.findViewById(R.id.dialog_tvPhoneCode)).getText().toString() + editMail.getText().toString();
                    accountFragment.mBradera.userProfilePhoneUpdate(accountFragment.mUser, phoneNumber, "Mobile", false, new Callback() {

                        @Override
                        public void onSuccess() {
                            AlbusUtils.setToastView(accountFragment.getActivity(), accountFragment.getString(R.string.email_updated));
                            accountFragment.mTvPhone.setText(phoneNumber);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    // Dismisses right after sending, without waiting for the result. A failed
                    // update shows nothing and leaves the phone label unchanged.
                    accountFragment.mDialog.dismiss();
                }

                @Override
                public void onActionNoListener()
                {
                    accountFragment.mDialog.dismiss();
                }
            });
            break;
        case 300:
            final TextView tvEmail = (TextView) view.findViewById(R.id.facebook_dialogtvEmail);
            final TextView tvRegEmail = (TextView) view.findViewById(R.id.facebook_dialogtvRegEmail);
            final TextView tvOrEmail = (TextView) view.findViewById(R.id.facebook_dialogtvOrEmail);
            tvEmail.setText(accountFragment.getResources().getString(R.string.facebook_verify_email_def1));
            tvRegEmail.setText(accountFragment.getResources().getString(R.string.facebook_verify_email_def2));

            // The "or" label is hidden and the two remaining labels act as links.
            tvOrEmail.setVisibility(View.GONE);


            tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens email registration; unlike the fragment's email row, this path does
                    // not finish the host activity.
                    Intent i = new Intent(accountFragment.getActivity(), AuthenticationActivity.class);
                    i.putExtra("page", AuthenticationType.REGISTER_EMAIL);
                    accountFragment.startActivity(i);
                }
            });
            tvRegEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same intent as the fragment's password row. The email extra is
                    // added only after a profile fetch has found an email in preferences.
                    Intent i = new Intent(accountFragment.getActivity(), RegisterActivity.class);
                    i.putExtra("page", 5);
                    i.putExtra("identity", 10);
                    if(accountFragment.mEmail != null)
                        i.putExtra("email", accountFragment.mEmail);
                    accountFragment.startActivity(i);


                }
            });

            break;
        // Other ids get no views bound; only mDialog is set for them.
        default:
            break;
        }
    }

    @Override
    public void onShowDialog(int iId, DialogFragment frag, View view, Bundle args) {
        
    }

    @Override
    public void onDismissDialog(int iId, DialogFragment frag, View view, Bundle args) {
    }
}
