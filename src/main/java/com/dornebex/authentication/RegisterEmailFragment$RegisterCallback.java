package com.dornebex.authentication;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback$FetchIntegerObjectCallback;
import com.bradera.util.Log;

class RegisterEmailFragment$RegisterCallback
        implements Callback$FetchIntegerObjectCallback {
    final RegisterEmailFragment fragment;


    RegisterEmailFragment$RegisterCallback(RegisterEmailFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Code 0 means success. Any other code shows a toast with the general failure text, plus a
     * specific reason for codes 2, 6 and 9 only.
     */
    public void onData(Integer returnCode)
    {
        Log.d(RegisterEmailFragment.TAG, (new StringBuilder()).append("-- onData() --:").append(returnCode).toString());
        int code = returnCode.intValue();
        String extraMessage = fragment.getActivity().getString(2131624879);
        if(code != 0)
        {
            switch(code)
            {
                case 2:
                    extraMessage = (new StringBuilder()).append(extraMessage).append(" ").append(fragment.getActivity().getString(2131624880)).toString();
                    break;

                case 6:
                    extraMessage = (new StringBuilder()).append(extraMessage).append(" ").append(fragment.getActivity().getString(2131624882)).toString();
                    break;

                case 9:
                    extraMessage = (new StringBuilder()).append(extraMessage).append(" ").append(fragment.getActivity().getString(2131624884)).toString();
                    break;

                default:
                    break;
            }
        }
        if(code != 0)
        {
            AlbusUtils.setToastView(fragment.getActivity(), extraMessage);
        } else
        {
            Log.d(RegisterEmailFragment.TAG, ">>>>>>>>>>> Success registerEmail");
            // -1 is Activity.RESULT_OK. The settings screen is launched before the host activity
            // finishes.
            fragment.getActivity().setResult(-1);
            fragment.jumpToVerifiedEmail();
            fragment.getActivity().finish();
        }
    }

    public void onError()
    {
        Log.d(RegisterEmailFragment.TAG, "-- onError() --");
    }

    public void onSuccess()
    {
        Log.d(RegisterEmailFragment.TAG, "-- onSuccess() --");
    }
}
