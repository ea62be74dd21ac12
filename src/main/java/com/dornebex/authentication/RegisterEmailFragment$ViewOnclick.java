package com.dornebex.authentication;

import android.view.View;

/**
 * Only one view id is handled, and it calls btnRegisterClick; clicks from any other view are
 * ignored.
 */
class RegisterEmailFragment$ViewOnclick implements android.view.View.OnClickListener {
    final RegisterEmailFragment fragment;

    RegisterEmailFragment$ViewOnclick(RegisterEmailFragment fragment){
        this.fragment = fragment;
    }


    public void onClick(View view)
    {
        switch(view.getId())
        {
            case 2131296361:
                fragment.btnRegisterClick();
                break;
        }
    }
}
