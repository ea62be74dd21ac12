/*
 * Handles taps on a row of the received-contacts list. Tapping the signed-in user's own entry
 * shows a toast. Tapping a friend opens their profile with the id, name and status details as
 * extras.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.User;
import com.bradera.service.CatfishService;

class ContactReceiveFragment$ContactRowClick implements AdapterView.OnItemClickListener
{
    final ContactReceiveFragment contactFragment;

    ContactReceiveFragment$ContactRowClick(ContactReceiveFragment fragment)
    {
        contactFragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The row's id is compared with the signed-in user's PIN from CatfishService. position
        // indexes mContacts directly, so that list must be the same one the adapter is showing.
        if(((User)contactFragment.mContacts.get(position)).getId().equals(CatfishService.getUserPIN())) {
            AlbusUtils.setToastView(contactFragment.getActivity(), contactFragment.getActivity().getString(2131625170));
        } else if(((User)contactFragment.mContacts.get(position)).isMyFriend()) {
            Intent i = new Intent(contactFragment.getActivity(), ProfileFriendActivity.class);
            i.putExtra("id", ((User)contactFragment.mContacts.get(position)).getId());
            i.putExtra("name", ((User)contactFragment.mContacts.get(position)).getName());
            i.putExtra("status_seq", ((User)contactFragment.mContacts.get(position)).getStatusSequence());
            i.putExtra("status_like", ((User)contactFragment.mContacts.get(position)).getStatusLike());
            i.putExtra("me_like_status", ((User)contactFragment.mContacts.get(position)).isMeLikeThisStatus());
            i.putExtra("identity", 45);
            contactFragment.startActivity(i);
        }
    }
}
