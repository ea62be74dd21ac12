/*
 * Fills a ListView with User rows from item_add_friend, showing each name through SmiledText and,
 * once a UserPhotoLoader has been supplied, the friend's photo. Each inflated row gets a
 * ViewHolder stored as its tag, and every getView call rebinds that holder's mUser and views for
 * the current position. Tapping a row's body builds a bundle from the holder's user and opens
 * dialog 11 with a DialogUI handler, which needs the Activity to be a CustomActionBarPageActivity.
 * The description and message button are hidden and the add button disabled, leaving the action
 * image visible.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class AddNewFriendAdapter extends BaseAdapter {
    static final String TAG = AddNewFriendAdapter.class.getSimpleName();

    Activity mActivity = null;
    /**
     * Caches a row's views plus the User last bound to it, so the shared click handler can tell
     * which user the row shows.
     */
    static class ViewHolder {
        CircleImageView rivIcon;
        LinearLayout llItem;
        TextView tvName;
        Button btnShortcut;
        ImageButton btnImageShortcut;
        TextView tvValue;
        ImageView ivAction;
        User mUser = null;
    }
    /**
     * Raw List held by reference; getView casts each element to User.
     */
    private List mData = null;
    /**
     * Optional; until setUserPhotoLoader is called it stays null, so no photos are loaded and no
     * loading image is set.
     */
    private UserPhotoLoader mUserPhotoLoader = null;



    public AddNewFriendAdapter(Activity activity, List data) {
        mActivity = activity;
        mData = data;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the User in mData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        getItemViewType(position);
        LayoutInflater inflater = null;
        ViewHolder holder = null;
        if (convertView == null)
        {
            inflater = (LayoutInflater)mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_add_friend, null);
            // setLayoutDirection exists only from API 17, so it is guarded: the first branch
            // follows the locale's direction, the second forces left-to-right, and older versions
            // keep the default.
            if (Utils.hasKitKat())
                convertView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                convertView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);

            holder.rivIcon = (CircleImageView)convertView.findViewById(R.id.person_img);
            holder.llItem = (LinearLayout)convertView.findViewById(R.id.person_layout);
            holder.tvName = (TextView)convertView.findViewById(R.id.person_name);
            holder.btnShortcut = (Button)convertView.findViewById(R.id.bt_Message);
            holder.btnImageShortcut = (ImageButton)convertView.findViewById(R.id.bt_addFacebookFriend);
            holder.tvValue = (TextView)convertView.findViewById(R.id.person_desc);
            holder.ivAction = (ImageView)convertView.findViewById(R.id.action_IV);

            // Applied only when a row is first inflated; a reused row keeps these settings without
            // reapplying them.
            holder.tvValue.setVisibility(View.GONE);
            holder.btnShortcut.setEnabled(false);
            holder.btnImageShortcut.setClickable(false);
            holder.btnShortcut.setVisibility(View.GONE);
            holder.btnImageShortcut.setEnabled(false);
            holder.ivAction.setVisibility(View.VISIBLE);
            // The loading image is set only during inflation and only if the loader was supplied
            // before this row was created.
            if(mUserPhotoLoader != null)
                mUserPhotoLoader.setLoadingImage(R.drawable.img_default_avatar_profile);


            holder.llItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // The holder is read from the clicked view's tag rather than the enclosing
                    // variable; if no holder is found the click is logged and dropped.
                    ViewHolder holder = (ViewHolder)v.getTag();
                    if(holder == null) {
                        Log.e(TAG, "fail to get holder object from view");
                        return;
                    }

                    if(holder.mUser != null) {

                        Bundle bundle = new Bundle();
                        bundle.putString("name",        holder.mUser.getName());
                        bundle.putString("friendid",    holder.mUser.getId());
                        bundle.putString("username",    holder.mUser.getNicName());
                        // Dialog code 11 goes into the bundle and is also passed to showDialog;
                        // status is sent as an empty string.
                        bundle.putInt("dialog", 11);
                        bundle.putString("status",      "");

                        DialogUI dialogUI = new DialogUI();
                        AlbusDialog.showDialog(
                                11,
                                dialogUI.getDialogInterface(),
                                mActivity,
                                bundle,
                                ((CustomActionBarPageActivity)mActivity).getSupportFragmentManager());
                    }
                }

            });

            // Storing the holder as the tag is what lets the else branch reuse it for recycled
            // views.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        User userTemp = (User) mData.get(position);
        // Reassigned on every call, so a recycled row's holder refers to the user at its new
        // position.
        holder.mUser = userTemp;
        Log.d(TAG, "~~~ Data:"+ userTemp.getId() + " " + userTemp.getName() + " " + userTemp.getNicName());
        holder.tvName.setText(SmiledText.getSmiledText(mActivity, userTemp.getName(), holder.tvName));
        if(mUserPhotoLoader != null)
            mUserPhotoLoader.loadFriendPhoto(userTemp.getId(), holder.rivIcon);
        return convertView;
    }

    public void setUserPhotoLoader(UserPhotoLoader mUserPhotoLoader) {
        this.mUserPhotoLoader = mUserPhotoLoader;
    }
}
