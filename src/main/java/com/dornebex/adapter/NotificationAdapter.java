/*
 * Backs a list of pending Notification items, each a friend request or a group invitation, using
 * one row layout per item. getView stores the item in mUser, fills a new or recycled ViewHolder,
 * and tags the row with the item and its position. The row click listener, set once per inflated
 * view, reads those tags to open a friend dialog or a GroupDialog through AlbusDialog. The accept
 * image button and the dialog buttons call acceptFriend, acceptGroup or rejectGroup on the hosting
 * activity with the list position, so the Activity passed in must be a MenuActivity.
 * setGroupPhotoProfile is shared by row binding and GroupDialog to load a group picture when its
 * file exists.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.MenuActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.DialogUI;
import com.dornebex.fragment.NotificationFragment.NotificationAdapterEvent;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomImageView;
import com.bradera.base.Constant;
import com.bradera.base.Constant.FriendsType;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Group;
import com.bradera.model.Notification;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;
import com.dornebex.R;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Used for inflation, strings, photo lookup and the casts to MenuActivity.
     */
    Activity mActivity = null;
    static final String TAG = NotificationAdapter.class.getSimpleName();
    private List mData = null;
    /**
     * Holds the item of the most recent getView call. The click handlers take their item from view
     * tags, because this field is overwritten as other rows are bound.
     */
    Notification mUser = null;
    private GroupPhotoLoader mGroupPhotoLoader = null;
    private NotificationAdapterEvent mAdapterIfce = null;

    public NotificationAdapter(Activity activity, List data, GroupPhotoLoader groupPhotoLoader, NotificationAdapterEvent ifce) {
        mActivity = activity;
        mData = data;
        mGroupPhotoLoader = groupPhotoLoader;
        mAdapterIfce = ifce;
    }

    /**
     * Picks a local path for a group picture and asks mGroupPhotoLoader to load it into imgView. A
     * non-empty thumbPath is parsed as a Uri and resolved through MediaFilePath.getPath, with
     * imagePath as the fallback. Returns true only when the loader exists and the chosen path
     * names an existing file, so callers keep their placeholder on false.
     */
    final boolean setGroupPhotoProfile(ImageView imgView, String thumbPath,
                                         String imagePath) {
        String profImagePathTemp = null;
        if (mGroupPhotoLoader != null) {
            if (thumbPath != null && !thumbPath.isEmpty()) {
                Uri thumbUri = Uri.parse(thumbPath);
                profImagePathTemp = MediaFilePath.getPath(mActivity,
                        thumbUri);
            }
            // The fallback also covers a thumbnail Uri that resolves to an empty path.
            if (profImagePathTemp == null || profImagePathTemp.isEmpty()) {
                profImagePathTemp = imagePath;
            }

            if (profImagePathTemp != null && !profImagePathTemp.isEmpty()) {
                File profImgFile = new File(profImagePathTemp);
                // A missing file returns false without calling the loader; e.g. a null thumbPath
                // and an imagePath naming a deleted file gives false.
                if (profImgFile.exists()) {
                    mGroupPhotoLoader.loadImage(profImagePathTemp, imgView);
                    return true;
                }
            }

        }
        return false;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int locationPos) {
        // Returns the position itself, not the Notification stored there.
        return locationPos;
    }

    @Override
    public long getItemId(int locationPos) {
        return locationPos;
    }

    @Override
    public View getView(final int locationPos, View convertView, ViewGroup parent) {

        // get one view according to position
        mUser = (Notification) mData.get(locationPos);
        ViewHolder holder;
        // Only a newly inflated row gets its holder, layout direction and row click listener;
        // recycled rows keep all three and recover the holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.control_friend_request_item, null);
            // On KitKat and later the row follows the locale's direction, and from JellyBean MR1
            // up to KitKat it is forced left-to-right. Older versions skip the call, since
            // setLayoutDirection needs API 17.
            if (Utils.hasKitKat())
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            holder.rivIcon = (CircleImageView)convertView.findViewById(R.id.rivIcon);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvStatus = (TextView)convertView.findViewById(2131297806);
            holder.llItem = (LinearLayout)convertView.findViewById(R.id.llItem);
            holder.btnAction = (Button)convertView.findViewById(R.id.btnAction);
            holder.btnImageAction = (ImageButton)convertView.findViewById(R.id.btnImageAction);

            holder.llItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item and position come from tags refreshed at bind time, so a recycled row
                    // opens the dialog for the item it currently shows.
                    Notification notification = (Notification) v.getTag(R.id.llItem);
                    if(notification.getType() == Constant.FriendsType.GROUP){
                        Bundle bundle = new Bundle();
                        bundle.putString("name", notification.getName());
                        bundle.putString("friendid", notification.getID());
                        // Dialog number 30 goes into the bundle and to showDialog along with
                        // GroupDialog, which reads name, friendid, position, imagePath and user
                        // from this bundle.
                        bundle.putInt("dialog", 30);
                        bundle.putInt("position", (Integer) v.getTag(R.id.rivIcon));
                        bundle.putString("imagePath", (String)notification.getParams().get("imagePath"));
                        bundle.putString("imageThumbURI", (String)notification.getParams().get("imageThumbURI"));
                        // The inviter is copied only when present; without it GroupDialog shows
                        // the generic membership message.
                        if(notification.getParams().containsKey("invitor")){
                            Log.d(TAG, "contains invitor");
                            bundle.putString("user", (String)notification.getParams().get("invitor"));
                        }
                        GroupDialog groupDialog = new GroupDialog();
                        AlbusDialog.showDialog(30, groupDialog, mActivity, bundle, ((MenuActivity)mActivity).getSupportFragmentManager());
                    }else if(notification.getType() == Constant.FriendsType.FRIEND){

                        Bundle bundle = new Bundle();

                        bundle.putString("name", notification.getName());
                        bundle.putString("friendid", notification.getID());
                        bundle.putString("username", notification.getNicName());
                        // Friend dialogs get sequence 0 and dialog number 10, and are shown with
                        // the interface from DialogUI.
                        bundle.putLong("sequence", 0l);
                        bundle.putInt("dialog", 10);
                        bundle.putInt("position", (Integer) v.getTag(R.id.rivIcon));
                        Log.d(TAG, "username " + mUser.getNicName());
                        if(notification.getParams().containsKey("status")){
                            // The status text is wrapped in double quotes, e.g. hi becomes "hi".
                            bundle.putString("status", "\"" + (String)notification.getParams().get("status") + "\"");
                        }

                        AlbusDialog.showDialog(10, new DialogUI().getDialogInterface(), mActivity, bundle, ((MenuActivity)mActivity).getSupportFragmentManager());
                    }else{
                        return;
                    }


                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // With no items, binding only writes a log line and the row is returned unchanged.
        if(mData.size()<=0) {
            Log.d(TAG, "No data");
        }else {
            // Looked up for every item but used only by the friend branch, which shows the
            // launcher icon when no bitmap is stored.
            Bitmap profilePict = CatfishPhotoStorage.getFriendProfilePhotoBitmap(mActivity, mUser.getID());
            Log.d(TAG, "~~~ Data:" + mUser.getID() + " " + mUser.getName() + " " + mUser.getNicName());

            if (mUser.getType() == FriendsType.FRIEND) {
                holder.btnAction.setVisibility(View.GONE);
                holder.btnImageAction.setVisibility(View.VISIBLE);
                holder.btnImageAction.setImageResource(R.drawable.ic_new_contact);
                holder.tvStatus.setText(mActivity.getString(R.string.dialog_friend_request_message));
                holder.tvName.setText(SmiledText.getSmiledText(mActivity, mUser.getName(), holder.tvName));
                // Clearing the bitmap matters on recycled rows, which may still show another
                // item's photo.
                if(profilePict == null){
                    holder.rivIcon.setImageBitmap(null);
                    holder.rivIcon.setBackgroundResource(R.drawable.ic_launcher);
                }else{
                    holder.rivIcon.setImageBitmap(profilePict);
                }
            }else if(mUser.getType() == FriendsType.GROUP){
                // The group icon background is set first so it stays visible when
                // setGroupPhotoProfile finds no file. Its return value is not needed here.
                holder.rivIcon.setImageBitmap(null);
                holder.rivIcon.setBackgroundResource(R.drawable.actionbar_groupchating);
                setGroupPhotoProfile(holder.rivIcon,
                        (String)mUser.getParams().get("imageThumbURI"),
                        (String)mUser.getParams().get("imagePath"));
                holder.btnAction.setVisibility(View.GONE);
                holder.btnImageAction.setVisibility(View.VISIBLE);
                holder.btnImageAction.setImageResource(R.drawable.ic_new_contact);
                String statusString = "";

                // An owner param appends the owner's name after the second membership message;
                // otherwise the plain message is shown.
                if(mUser.getParams().containsKey("owner")){
                    statusString = mActivity.getString(R.string.dialog_group_membership_message2) + " "+ (String)mUser.getParams().get("owner");
                }else{
                    statusString = mActivity.getString(R.string.dialog_group_membership_message);
                }
                holder.tvStatus.setText(statusString);
                holder.tvName.setText(SmiledText.getSmiledText(mActivity, mUser.getName(), holder.tvName));
            }

            // Both tags sit on the same view, with the position stored under the rivIcon id as a
            // second key.
            holder.llItem.setTag(R.id.llItem, mUser);
            holder.llItem.setTag(R.id.rivIcon, locationPos);
            holder.btnImageAction.setTag(mUser);
            // A new listener is attached on each bind and captures this call's locationPos for
            // acceptGroup or acceptFriend, while the item comes from the button tag. Friend
            // accepts pass a status sequence of 0.
            holder.btnImageAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Notification not = (Notification)v.getTag();
                    if(not.getType() == FriendsType.GROUP){
                        Group group = new Group(not.getID());
                        ((MenuActivity) mActivity).acceptGroup(group, locationPos);
                    }else if(not.getType() == FriendsType.FRIEND){
                        Long statusSeq = 0l;
                        ((MenuActivity) mActivity).acceptFriend(not.getID(), not.getName(), statusSeq, locationPos);
                    }
                }
            });

        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. btnAction is hidden by both
     * type branches of getView.
     */
    static class ViewHolder{
        LinearLayout llItem;
        CircleImageView rivIcon;
        Button btnAction;
        ImageButton btnImageAction;
        TextView tvName;
        TextView tvStatus;
    }

    /**
     * Fills the group invitation dialog opened from a row click; only onCreateDialog does any
     * work.
     */
    class GroupDialog implements AlbusDialogInterface{

        @Override
        public void onShowDialog(int dialogNumber, DialogFragment fragment,
                                 View v, Bundle data) {

        }


        @Override
        public void onDismissDialog(int dialogNumber, DialogFragment fragment,
                                    View v, Bundle data) {

        }

        /**
         * Reads name, group id, position, optional inviter and image path from the bundle built by
         * the row click handler. Accept and reject first dismiss the fragment, then call
         * acceptGroup or rejectGroup on the context, which must be a MenuActivity.
         */
        @Override
        public void onCreateDialog(final int dialogNumber,
                                   final DialogFragment fragment, View v, Bundle data,
                                   final Context context) {
            Button btnPositive = (Button) v.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) v.findViewById(R.id.btnNegative);
            Button btnNeutral = (Button) v.findViewById(R.id.btnNeutral);

            ImageView ivPlaceholder = (ImageView) v
                    .findViewById(R.id.ivPlaceholder);

            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            CustomImageView civIcon = (CustomImageView) v.findViewById(R.id.civPicture);

            // set button name
            btnPositive.setText(context.getString(R.string.notif_btn_info_accept));
            btnNegative.setText(context
                    .getString(R.string.notif_btn_info_reject));

            // Only accept and reject are offered.
            btnNeutral.setVisibility(View.GONE);

            final int position = data.getInt("position");
            final String GroupId = data.getString("friendid");
            String inviterName = data.getString("user");
            String groupName = data.getString("name");
            String groupMemberString = "";
            // A null or empty inviter shows the generic membership message, as a row does when no
            // owner is given.
            if(inviterName != null && !inviterName.isEmpty()){
                groupMemberString = context.getString(R.string.dialog_group_membership_message2) + " "+ inviterName;
            }else{
                groupMemberString = context.getString(R.string.dialog_group_membership_message);
            }
            tvName.setText(groupName);
            tvStatus.setText(SmiledText.getSmiledText(context, groupMemberString, tvStatus));

            // Accept sends a Group carrying the name, while reject builds one with only the id.
            final Group group = new Group(GroupId);
            group.setName(groupName);
            btnPositive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    ((MenuActivity) context).acceptGroup(group, position);
                }
            });

            btnNegative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    ((MenuActivity) context).rejectGroup(new Group(GroupId), position);
                }
            });


            String imagePath = data.getString("imagePath");
            boolean areGoodToGoProfPict = false;

            // No thumbnail Uri is passed, so only the stored imagePath is tried. The placeholder
            // is hidden only when that file exists and a load was requested.
            areGoodToGoProfPict = setGroupPhotoProfile(civIcon, null, imagePath);
            if (areGoodToGoProfPict) {
                Log.d(TAG, "~~~prof pict found ~~~");
                ivPlaceholder.setVisibility(View.GONE);
            }
        }

        /**
         * Cancelling does nothing; accepting or rejecting happens only through the buttons.
         */
        @Override
        public void onCancelDialog(int dialogNumber, DialogInterface dialog, Context context) {

        }
    }

}
