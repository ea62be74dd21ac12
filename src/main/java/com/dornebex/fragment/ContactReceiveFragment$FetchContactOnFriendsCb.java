package com.dornebex.fragment;

import android.graphics.Color;
import android.support.v4.app.ListFragment;

import com.bradera.base.Callback$UserFetchFriendsCallback;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds mContacts from the received JSON and the fetched friend list, then sets the add-all
 * button state.
 */
public class ContactReceiveFragment$FetchContactOnFriendsCb implements Callback$UserFetchFriendsCallback
{

    private WeakReference mThisFragmentRef;

    public ContactReceiveFragment$FetchContactOnFriendsCb(ListFragment fragment)
    {
        mThisFragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onData(List data)
    {
        ContactReceiveFragment f;
        if((f = (ContactReceiveFragment) mThisFragmentRef.get()) == null) {

            return;

        } else {

            try{
                // mContact must be a JSON array string. A parse error skips the rest of the loop
                // and the button update.
                JSONArray array = new JSONArray(f.mContact);

                JSONObject o;
                String name,id;
                // keeps the result of the last contact checked against the friend list
                boolean is_friend = true;
                User user;
                for(int i=0;i<array.length();i++){
                    user = new User();
                    o = (JSONObject)array.getJSONObject(i);
                    name = o.getString("name");
                    id = o.getString("id");
                    Log.d("ContactReceiveFragment", "contact : "+name+","+id);
                    user.setName(name);
                    user.setId(id);

                    // The user's own id is always marked as a friend and leaves is_friend
                    // unchanged.
                    if(!id.equals(CatfishService.getUserPIN())){

                        // Scans the whole friend list per contact. For friends [X, Y] and contact
                        // Y, the first compare sets false and the second sets true and stops.
                        for(int j=0;j< data.size();j++){

                            if(((User)data.get(j)).getId().equals(id)){

                                user.setIsFriend(true);
                                is_friend = true;
                                break;

                            } else {

                                is_friend = false;

                            }

                        }

                        // If data is empty, the contact is added without changing is_friend.
                        f.mContacts.add(user);

                    } else {

                        user.setIsFriend(true);
                        f.mContacts.add(user);

                    }

                }

                f.mAdapter.notifyDataSetChanged();

                // Relies on applyTheme having set both color strings.
                if(!is_friend) {

                    f.mBtnAddAll.setEnabled(true);
                    f.mBtnAddAll.setTextColor(Color.parseColor(f.colorButtonEnabled));

                } else{

                    f.mBtnAddAll.setEnabled(false);
                    f.mBtnAddAll.setTextColor(Color.parseColor(f.colorButtonDisabled));

                }

            } catch(JSONException ex){

                Log.d("ContactReceiveFragment", ""+ex.getMessage());
                ex.printStackTrace();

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
