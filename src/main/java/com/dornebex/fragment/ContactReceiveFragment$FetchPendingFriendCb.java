package com.dornebex.fragment;

import android.support.v4.app.ListFragment;

import com.bradera.base.Callback$UserFetchPendingRequestCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Marks contacts that appear among the pending friend requests as selected.
 */
public class ContactReceiveFragment$FetchPendingFriendCb implements Callback$UserFetchPendingRequestCallback
{
    private WeakReference mThisFragmentRef;

    public ContactReceiveFragment$FetchPendingFriendCb(ListFragment fragment)
    {
        mThisFragmentRef = new WeakReference(fragment);
    }
    @Override
    public void onData(List data)
    {
        ContactReceiveFragment f;
        if((f = (ContactReceiveFragment) mThisFragmentRef.get()) == null) {

            Log.d("ContactReceiveFragment", "FetchPendingFriendCb weak Ref is null");
            return;

        } else {

            // An empty pending list leaves every selection unchanged.
            if(data.size()>0){
                Log.d("ContactReceiveFragment", "nemu "+data.size()+" "+f.mContacts.size());
                for(User user:(List<User>)f.mContacts){
                    for(User user2:(List<User>)data){

                        // Matching uses User.equals, not the id comparison used elsewhere.
                        if(user.equals(user2)){
                            user.setSelected(true);
                            Log.d("ContactReceiveFragment", "nemu sama");
                            break;
                        }else{
                            // Each mismatch clears the mark until a match stops the scan. For
                            // pending [P, Q] and contact Q, the result is false and then true.
                            user.setSelected(false);
                        }
                    }
                }

                f.mAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }

}
