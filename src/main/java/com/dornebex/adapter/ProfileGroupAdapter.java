/*
 * Shows a group's profile page as one RecyclerView list of Profile items: a notes header, a
 * member-count row, an invite row, and one row per member, with the current user's own row laid
 * out separately. getItemViewType maps each item's list item type code to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Member rows
 * carry a GroupMember as the view tag, and their click handlers read that tag back to open a
 * profile dialog or an action menu. The menu's ProfileGroupDialog reads the owner, admin and
 * admin-limit flags that the host ProfileGroupActivity sets through the two helpers at the end,
 * and it calls back into that activity to add friends, change admin state or remove members.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Bradera;
import com.bradera.model.Group;
import com.bradera.model.GroupMember;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

/**
 * Works only inside a ProfileGroupActivity, because the constructor and several click handlers
 * cast mContext to that class.
 */
public class ProfileGroupAdapter extends RecyclerView.Adapter {
    static final String TAG = ProfileGroupAdapter.class.getSimpleName();

    /**
     * Holds the list passed to the constructor by reference, not a copy; every element is cast to
     * Profile, so any other element type fails with ClassCastException on bind or on click.
     */
    List mItems;
    Context mContext;
    /**
     * Set once in the constructor. ViewHolderNotes reads it when a holder is created, so changing
     * ownership later does not add or remove the notes click listener on holders that already
     * exist.
     */
    boolean mAmIOwner = false;
    /**
     * Starts false and changes only through setAdminHelper; the member menu reads it when the
     * dialog is built, so it must be set before that menu opens.
     */
    boolean mAmIAdmin = false;
    /**
     * Set through setAdminCountStateHelper and read only by the member menu, where it decides
     * whether the "assign admin" option is offered.
     */
    boolean mIsAdminReachMax = false;

    /**
     * Adapter view types. These are separate from the Profile list item type codes, which
     * getItemViewType translates into these values.
     */
    private static final int VT_NOTES = 1;
    private static final int VT_MEMBER = 2;
    private static final int VT_INVITE = 3;
    private static final int VT_MEMBER_LIST = 4;
    private static final int VT_MEMBER_ME = 5;

    /**
     * May be null; every photo load checks for null first, so a null loader only leaves the
     * avatars as they are.
     */
    private UserPhotoLoader mUserPhotoLoader = null;

    /**
     * Taken from the host activity once and reused to show the member profile dialog.
     */
    FragmentManager mFragmentManager = null;

    public ProfileGroupAdapter(Context context, List list, UserPhotoLoader userPhotoLoader, boolean amIOwner){
        mItems = list;
        mContext = context;
        mUserPhotoLoader = userPhotoLoader;
        mAmIOwner = amIOwner;
        // Throws ClassCastException if the context is not a ProfileGroupActivity.
        mFragmentManager = ((ProfileGroupActivity)mContext).getSupportFragmentManager();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        Log.d(TAG, "~~~ viewtype ~~~ " + viewType);

        // Each case inflates its own layout with attachToRoot false, as RecyclerView requires, and
        // wraps it in the holder class that onBindViewHolder casts to for the same view type.
        switch (viewType){
            case VT_NOTES:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_notes_group, viewGroup, false);

                // setLayoutDirection only exists from API 17. Where Utils reports KitKat the row
                // follows the locale; where it reports only JellyBean MR1 the row is forced left
                // to right; on older versions the call is skipped.
                if (Utils.hasKitKat())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                else if (Utils.hasJellyBeanMR1())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                viewHolder = new ViewHolderNotes(view);
                break;
            case VT_MEMBER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_member_search_group, viewGroup, false);

                if (Utils.hasKitKat())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                else if (Utils.hasJellyBeanMR1())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                viewHolder = new ViewHolderMemberSearch(view);
                break;
            case VT_MEMBER_ME:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_member_me_group, viewGroup, false);

                if (Utils.hasKitKat())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                else if (Utils.hasJellyBeanMR1())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                viewHolder = new ViewHolderMemberMe(view);
                break;
            case VT_INVITE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_member_invite_group, viewGroup, false);

                if (Utils.hasKitKat())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                else if (Utils.hasJellyBeanMR1())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                viewHolder = new ViewHolderInvite(view);
                break;
            // Any unknown view type, including the 0 that the default getItemViewType branch
            // returns, gets the plain member row layout.
            case VT_MEMBER_LIST:
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_member_group, viewGroup, false);

                if (Utils.hasKitKat())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                else if (Utils.hasJellyBeanMR1())
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                viewHolder = new ViewHolderMembers(view);
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps list item type codes to view types: 4 gives notes, 2 gives invite, 3 gives member
        // count, and 6 gives a member row. Any other code returns the base RecyclerView value 0,
        // which both switch statements treat as a plain member row.
        if(((Profile)mItems.get(position)).getListItemType() == 4){
            return VT_NOTES;
        }else if(((Profile)mItems.get(position)).getListItemType() == 2){
            return VT_INVITE;
        } else if(((Profile)mItems.get(position)).getListItemType() == 3){
            return VT_MEMBER;
        } else if(((Profile)mItems.get(position)).getListItemType() == 6){
            // A type 6 item whose user ID equals the signed-in user's PIN gets the "me" row; every
            // other member gets the normal row with a menu. The user and its ID must be non-null
            // here.
            if(((Profile)mItems.get(position)).getUser().getId().equals(CatfishService.getUserPIN())){
                return VT_MEMBER_ME;
            }else{
                return VT_MEMBER_LIST;
            }
        } else{
            // METHOD FOR DEFAULT VIEW WITHIN A LISTVIEW OR RECYCLERVIEW
            return super.getItemViewType(position);
        }
    }

    /**
     * Fills the holder with data from the Profile at this position. Member rows also get a freshly
     * built GroupMember as their tag, because the click handlers have no other way to find the
     * member.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Profile profile = (Profile)mItems.get(position);

        // Switches on the holder's own view type, so the cast in each case always matches the
        // holder that onCreateViewHolder created.
        int itemType = viewHolder.getItemViewType();
        switch (itemType){
            case VT_NOTES:

                ViewHolderNotes noteVh = (ViewHolderNotes)viewHolder;
                Group notesUp = profile.getGroup();

                noteVh.mTvName.setText(SmiledText.getSmiledText(mContext, notesUp.getName(), noteVh.mTvName, 0));
                noteVh.mTvNotes.setText(SmiledText.getSmiledText(mContext, notesUp.getNotes(), noteVh.mTvNotes));
                // The flags are ORed together, so the notes text gets every link kind that
                // CFLinkify matches for the combined mask.
                CFLinkify.addLinks(noteVh.mTvNotes, CFLinkify.NIC|7|CFLinkify.USERNAME_AT);
                // A group type of 1 is shown as public; any other value, including 0, is shown as
                // private.
                if(notesUp.getType() == 1){
                    noteVh.mTvGroupType.setText(mContext.getResources().getString(R.string.public_group));
                }else{
                    noteVh.mTvGroupType.setText(mContext.getResources().getString(R.string.private_group));
                }

                break;

            case VT_MEMBER:
                ViewHolderMemberSearch memberSearch = (ViewHolderMemberSearch)viewHolder;
                Group memberGroup = profile.getGroup();

                StringBuilder sb = new StringBuilder();
                String text = mContext.getResources().getString(R.string.member);
                // The "s" is added only when the count is above 1 and the locale is English. For
                // example, 3 members gives "3 " followed by the resource text and "s", while 1 or
                // 0 keeps the resource text unchanged. Other locales always use the resource text
                // as it is.
                if(memberGroup.getMembersCount() > 1 && AlbusUtils.isLocale("en")){
                    text+= "s";
                }
                sb.append("");
                sb.append(memberGroup.getMembersCount());
                sb.append(" ");
                sb.append(text);
                text = sb.toString();

                memberSearch.mMemberTitle.setText(text);
                memberSearch.getGroupItemView().setTag(position);
                break;

            case VT_MEMBER_ME:
                ViewHolderMemberMe memberMe = (ViewHolderMemberMe)viewHolder;
                User memberMeUp = profile.getUser();
                // The group and its owner must be non-null, because the owner's ID is compared
                // below.
                User memberOwner = ((Profile)mItems.get(position)).getGroup().getOwner();

                memberMe.mTvName.setText(SmiledText.getSmiledText(mContext, memberMeUp.getName(), memberMe.mTvName, 0));
                // Builds the GroupMember that will become the row's tag. It records the friend
                // state from the activity's current check and the adapter position at bind time.
                GroupMember gm = new GroupMember();
                gm.setUser(memberMeUp);
                gm.setGroup(profile.getGroup());
                gm.setIsFriend(((ProfileGroupActivity) mContext).checkIsFriends(gm));
                gm.setPosition(position);

                // The owner gets the "member since" line, an administrator gets the administrator
                // label, and anyone else has the status line hidden. Setting GONE explicitly
                // matters because recycled holders can still show a previous row's status.
                if(memberMeUp.getId().equals(memberOwner.getId())){
                    memberMe.mMemberStatus.setVisibility(View.VISIBLE);
                    String m = mContext.getString(R.string.member_since);
                    // The [time] placeholder is replaced by the group's creation date, turned into
                    // a string and formatted by AlbusUtils.
                    m=m.replace("[time]", AlbusUtils.getLastChatTimeActivities(profile.getGroup().getCreateDate() + "", mContext, false));
                    memberMe.mMemberStatus.setText(m);
                }else if(memberMeUp.isAdministrator()){
                    memberMe.mMemberStatus.setVisibility(View.VISIBLE);
                    memberMe.mMemberStatus.setText(mContext.getString(R.string.administrator));
                }else {
                    memberMe.mMemberStatus.setVisibility(View.GONE);
                }

                // The signed-in user's photo comes from loadUserPhoto; any other member's photo
                // comes from loadFriendPhoto.
                if(memberMeUp.getId().equals(CatfishService.getUserPIN())){
                    if(mUserPhotoLoader != null){
                        mUserPhotoLoader.loadUserPhoto(memberMeUp.getId(), memberMe.mCivProfPic);
                    }
                }else{
                    if(mUserPhotoLoader != null){
                        mUserPhotoLoader.loadFriendPhoto(memberMeUp.getId(), memberMe.mCivProfPic);
                    }
                }

                memberMe.getGroupItemView().setTag(gm);
                break;

            case VT_INVITE:
                ViewHolderInvite invite = (ViewHolderInvite) viewHolder;
                // The invite row stores only its position; its click handler reads the position
                // from the layout instead of this tag.
                invite.getGroupItemView().setTag(position);
                break;

            // Also handles view type 0. The logic matches the "me" row, but the tag is set on
            // three views because the container and menu views each have their own click listener
            // that reads it.
            case VT_MEMBER_LIST:
            default:
                ViewHolderMembers members = (ViewHolderMembers) viewHolder;
                User memberUp = profile.getUser();
                User memberOwnerDef = ((Profile)mItems.get(position)).getGroup().getOwner();

                members.mTvName.setText(SmiledText.getSmiledText(mContext, memberUp.getName(), members.mTvName, 0));
                GroupMember gmDef = new GroupMember();
                gmDef.setUser(memberUp);
                gmDef.setGroup(profile.getGroup());
                gmDef.setIsFriend(((ProfileGroupActivity) mContext).checkIsFriends(gmDef));
                gmDef.setPosition(position);

                if(memberUp.getId().equals(memberOwnerDef.getId())){
                    members.mMemberStatus.setVisibility(View.VISIBLE);
                    String mDef = mContext.getString(R.string.member_since);
                    mDef =mDef.replace("[time]", AlbusUtils.getLastChatTimeActivities(profile.getGroup().getCreateDate() + "", mContext, false));
                    members.mMemberStatus.setText(mDef);
                }else if(memberUp.isAdministrator()){
                    members.mMemberStatus.setVisibility(View.VISIBLE);
                    members.mMemberStatus.setText(mContext.getString(R.string.administrator));
                }else {
                    members.mMemberStatus.setVisibility(View.GONE);
                }




                if(memberUp.getId().equals(CatfishService.getUserPIN())){
                    if(mUserPhotoLoader != null){
                        mUserPhotoLoader.loadUserPhoto(memberUp.getId(), members.mCivProfPic);
                    }
                }else{
                    if(mUserPhotoLoader != null){
                        mUserPhotoLoader.loadFriendPhoto(memberUp.getId(), members.mCivProfPic);
                    }
                }

                // The menu icon and container clicks cast their view's tag to GroupMember, so
                // these tags must be set on every bind before those clicks can work.
                members.getGroupItemView().setTag(gmDef);
                members.mIbMenu.setTag(gmDef);
                members.mLlContainer.setTag(gmDef);
                break;

        }
    }

    /**
     * Holder for the group header showing the name, notes and public or private label.
     */
    public class ViewHolderNotes extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View mView;
        public TextView mTvName;
        public TextView mTvNotes;
        public TextView mTvGroupType;

        public ViewHolderNotes(View view) {
            super(view);

            mView = view;
            mTvName = (TextView) view.findViewById(R.id.tvName);
            mTvNotes = (TextView) view.findViewById(R.id.tvNotes);
            mTvGroupType = (TextView) view.findViewById(R.id.tvGroupType);

            // Only an owner gets the name click that opens the notes editor. The listener is
            // attached once per holder, at creation time.
            if(mAmIOwner){
                mTvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Always reads the group from the first list item, not from this holder's
                        // position. The edited result comes back to ProfileGroupActivity under
                        // request code 201.
                        int itemPosition = 0;

                        Intent intent = new Intent(mContext, CustomActionBarPageActivity.class);
                        intent.putExtra("page", AlbusModelObject.PAGE_EDIT_NOTES);
                        intent.putExtra("id", ((Profile)mItems.get(itemPosition)).getGroup().getGroupID());
                        intent.putExtra("name", ((Profile)mItems.get(itemPosition)).getGroup().getName());
                        intent.putExtra("notes", ((Profile)mItems.get(itemPosition)).getGroup().getNotes());
                        intent.putExtra("owner", ((Profile)mItems.get(itemPosition)).getGroup().getOwner().getId());
                        intent.putExtra("type", ((Profile)mItems.get(itemPosition)).getGroup().getType());

                        ((ProfileGroupActivity)mContext).startActivityForResult(intent, 201);
                    }
                });
            }
        }

        /**
         * Returns the root row view, which onBindViewHolder uses as the tag holder.
         */
        public View getGroupItemView() {
            return mView;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holder for the member-count row; tapping it opens the member list page for the group.
     */
    public class ViewHolderMemberSearch extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View mView;
        public TextView mMemberTitle;

        public ViewHolderMemberSearch(View view) {
            super(view);

            mView = view;
            mMemberTitle = (TextView) view.findViewById(R.id.tvMemberSearch);
            mView.setOnClickListener(this);
        }

        public View getGroupItemView() {
            return mView;
        }

        /**
         * getLayoutPosition finds the item at the position where the row is currently laid out,
         * and that item's group supplies the extras for MenuActivity.
         */
        @Override
        public void onClick(View v) {
            int itemPosition = getLayoutPosition();

            Group group = ((Profile)mItems.get(itemPosition)).getGroup();
            Intent intent = new Intent(mContext, MenuActivity.class);
            intent.putExtra("page", AlbusModelObject.PAGE_GROUP_MEMBER);
            intent.putExtra("id", group.getGroupID());
            intent.putExtra("name", group.getName());
            intent.putExtra("notes", group.getNotes());
            // Here "owner" is sent as the boolean mAmIOwner, while the notes and invite intents
            // send the owner's user ID under the same key.
            intent.putExtra("owner", mAmIOwner);
            intent.putExtra("type", group.getType());
            mContext.startActivity(intent);
        }
    }

    /**
     * Holder for another member's row. Tapping the container opens a profile dialog, and tapping
     * the menu icon opens the member action menu.
     */
    public class ViewHolderMembers extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View mView;

        public CircleImageView mCivProfPic;
        public TextView mTvName;
        public TextView mMemberStatus;
        public ImageView mIbMenu;
        public LinearLayout mLlContainer;

        public ViewHolderMembers(View view) {
            super(view);

            mView = view;
            mTvName = (TextView) view.findViewById(R.id.tvName);
            mMemberStatus = (TextView) view.findViewById(R.id.tvMemberStatus);
            mCivProfPic = (CircleImageView) view.findViewById(R.id.civProfPic);
            mLlContainer = (LinearLayout) view.findViewById(R.id.llRowGroup);
            mIbMenu = (ImageView) view.findViewById(R.id.ivMenu);

            // Only the container and the menu icon listen for clicks; the root view has no click
            // listener in this holder.
            mLlContainer.setOnClickListener(this);
            mIbMenu.setOnClickListener(this);
        }

        public View getGroupItemView() {
            return mView;
        }

        /**
         * Dispatches on the clicked view's ID, and both branches read the GroupMember that
         * onBindViewHolder stored as that view's tag.
         */
        @Override
        public void onClick(View v) {
            Bundle args = null;
            switch (v.getId()){
                case R.id.llRowGroup:
                    final GroupMember gmLlCon = (GroupMember) v.getTag();

                    args = new Bundle();
                    args.putString("id", gmLlCon.getUser().getId());
                    args.putString("name", gmLlCon.getUser().getName());


                    // The dialog gets only the member's ID and name; both friend callbacks are
                    // left empty, so adding or deleting a friend there does not update this list.
                    NicProfileDialog nicProfileDialog = NicProfileDialog.newInstance(args, mFragmentManager);
                    nicProfileDialog.setOnNicProfileDialogInterface(new NicProfileDialog.OnNicProfileDialogInterface() {
                        @Override
                        public void onFriendDelete(int position) {

                        }

                        @Override
                        public void onFriendAdd(int position) {

                        }

                    });

                    nicProfileDialog.show(mFragmentManager, "DIALOG");
                    break;
                case R.id.ivMenu:

                    final GroupMember gmIbCon = (GroupMember) v.getTag();

                    args = new Bundle();
                    args.putInt("dialog", 33);
                    // Dialog ID 33 is passed both as the showDialog ID and in the args.
                    // ProfileGroupDialog receives the tagged member and fills the menu when the
                    // dialog is created.
                    AlbusDialog.showDialog(33 , new ProfileGroupDialog(gmIbCon), mContext, args, ((ProfileGroupActivity)mContext).getSupportFragmentManager());
                    break;
            }
        }
    }

    /**
     * Holder for the signed-in user's own row; it has no menu icon, and the whole row opens the
     * user's own profile.
     */
    public class ViewHolderMemberMe extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View mView;

        public CircleImageView mCivProfPic;
        public TextView mTvName;
        public TextView mMemberStatus;

        public ViewHolderMemberMe(View view) {
            super(view);

            mView = view;
            mTvName = (TextView) view.findViewById(R.id.tvName);
            mMemberStatus = (TextView) view.findViewById(R.id.tvMemberStatus);
            mCivProfPic = (CircleImageView) view.findViewById(R.id.civProfPic);

            mView.setOnClickListener(this);
        }

        public View getGroupItemView() {
            return mView;
        }

        /**
         * Starts ProfileActivity with no extras, so the member data bound to this row is not
         * passed on.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ProfileActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Holder for the invite row that opens the send-to page for this group.
     */
    public class ViewHolderInvite extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View mView;

        public ViewHolderInvite(View view) {
            super(view);

            mView = view;
            mView.setOnClickListener(this);
        }

        public View getGroupItemView() {
            return mView;
        }

        @Override
        public void onClick(View v) {
            // The group comes from the item at this row's layout position. The group owner must be
            // non-null, and the result returns to ProfileGroupActivity under request code 209.
            int itemPosition = getLayoutPosition();

            Group group = ((Profile)mItems.get(itemPosition)).getGroup();

            Intent intent = new Intent(mContext, SendsToActivity.class);
            intent.putExtra("page", AlbusModelObject.PAGE_GROUP_INVITE);
            intent.putExtra("identity", 7);
            intent.putExtra("id", group.getGroupID());
            intent.putExtra("name", group.getName());
            intent.putExtra("notes", group.getNotes());
            intent.putExtra("owner", group.getOwner().getId());

            ((ProfileGroupActivity)mContext).startActivityForResult(intent, 209);
        }
    }


    /**
     * Fills the member action menu for one GroupMember taken from a row tag. Only onCreateDialog
     * does any work; the show, dismiss and cancel callbacks are empty.
     */
    class ProfileGroupDialog implements AlbusDialogInterface {
        GroupMember mMenu = null;

        public ProfileGroupDialog(GroupMember menu) {
            mMenu = menu;
        }

        @Override
        public void onShowDialog(int i, DialogFragment dialogFragment, View v, Bundle args) {

        }

        /**
         * Decides which actions are visible and wires each one to a ProfileGroupActivity method.
         * Every action dismisses the dialog after it runs.
         */
        @Override
        public void onCreateDialog(int i, final DialogFragment dialogFragment, final View v, Bundle args, final Context context) {
            TextView tvName = (TextView) v.findViewById(R.id.tvNameAdmin);
            TextView tvFriend = (TextView) v.findViewById(R.id.tvFriendDialWait);
            TextView tvChat = (TextView) v.findViewById(R.id.tvChatDialWait);
            TextView tvRemove = (TextView) v.findViewById(R.id.tvRemove);
            TextView tvAdmin = (TextView) v.findViewById(R.id.tvAdmin);

            String userID = mMenu.getUser().getId();
            // Despite the variable name, this holds the group ID. Only the part before its first
            // colon is compared below.
            String groupOwnerId = mMenu.getGroup().getGroupID();
            Log.d(TAG, TAG + " " + userID +" "+ groupOwnerId + ", isfriend = " + mMenu.isFriend());

            tvName.setText(mMenu.getUser().getName());
            // If the group ID has no colon, gr[0] is the whole ID, so the comparison below uses
            // the full string.
            String[] gr = groupOwnerId.split(":");

            // The clicked member counts as the owner when their user ID equals the group ID's part
            // before the first colon.
            boolean isTheMemberBeClickedOwner = userID.equals(gr[0]) ? true : false;

            // Owners and admins can remove any member except the one identified as owner above.
            if((mAmIOwner ||  mAmIAdmin) && !isTheMemberBeClickedOwner){
                tvRemove.setVisibility(View.VISIBLE);
            }else{
                tvRemove.setVisibility(View.GONE);
            }

            // Only the owner sees admin actions. Below the admin limit, the label depends on the
            // member's current admin state. At the limit, only an existing admin is shown, with
            // "remove admin", so no new admin can be assigned.
            if(mAmIOwner){

                if(!mIsAdminReachMax){
                    tvAdmin.setVisibility(View.VISIBLE);
                    String contentAssign = "";
                    
                    if(!mMenu.getUser().isAdministrator()){
                        contentAssign = context.getString(R.string.assign_admin);
                    }else{
                        contentAssign = context.getString(R.string.remove_admin);
                    }
                    
                    tvAdmin.setText(contentAssign);
                }else{
                    tvAdmin.setVisibility(View.GONE);
                    if(mMenu.getUser().isAdministrator()){
                        tvAdmin.setVisibility(View.VISIBLE);

                        String contentAssign = context.getString(R.string.remove_admin);
                        tvAdmin.setText(contentAssign);
                    }
                }

            } else{
                tvAdmin.setVisibility(View.GONE);
            }


            // Non-friends get an "add as friend" action and no chat option. Friends get a profile
            // action and a chat action.
            if(!mMenu.isFriend()){
                tvFriend.setText(context.getResources().getString(R.string.add_as_friend));
                tvChat.setVisibility(View.GONE);
                tvFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProfileGroupActivity)mContext).requestAddFriend(mMenu.getUser().getId());

                        dialogFragment.dismiss();
                    }
                });

            }else{
                tvFriend.setText(context.getResources().getString(R.string.profile));
                tvChat.setVisibility(View.VISIBLE);
                Log.d(TAG, "Check Owner dan group Type:" + mAmIOwner + "," + mMenu.getGroup().getType());
                tvFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // matchFriendData must return a user here, because the log line and the
                        // intent both dereference it.
                        User u = Bradera.matchFriendData(mMenu.getUser().getId());
                        Log.d(TAG, "goToProfile:" + u.getName() + ","+ u.getStatusSequence() +","+u.getStatusdate());

                        Intent intent = new Intent(mContext, ProfileFriendActivity.class);
                        intent.putExtra("id", u.getId());
                        intent.putExtra("name", u.getName());
                        intent.putExtra("status_seq", u.getStatusSequence());
                        intent.putExtra("status_like", u.getStatusLike());
                        intent.putExtra("me_like_status", u.isMeLikeThisStatus());
                        intent.putExtra("identity", 7);
                        mContext.startActivity(intent);

                        dialogFragment.dismiss();
                    }
                });

                // Opens the group chat conversation page with the member's name, status and ID as
                // the friend ID.
                tvChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ChatGroupConvActivity.class);
                        intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
                        intent.putExtra("identity", 16);
                        intent.putExtra("name", mMenu.getUser().getName());
                        intent.putExtra("status", mMenu.getUser().getStatus());
                        intent.putExtra("friendid", mMenu.getUser().getId());

                        mContext.startActivity(intent);

                        dialogFragment.dismiss();
                    }
                });
            }

            // The listener is attached even when tvAdmin is hidden, but it can only fire when the
            // view is visible.
            tvAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the member's current admin flag as it is. ProfileGroupActivity
                    // decides from that flag whether to grant or revoke admin status.
                    boolean boolAdmin = mMenu.getUser().isAdministrator();
                    ((ProfileGroupActivity)mContext).setMemberAdministrator(mMenu.getUser().getId(), boolAdmin);
                    dialogFragment.dismiss();
                }
            });

            // Passes the position stored when the row was bound. If the list changed since then,
            // that position may no longer match this member.
            tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProfileGroupActivity) mContext).removeGroupMember(mMenu.getGroup(), mMenu.getUser(), mMenu.getPosition());

                    dialogFragment.dismiss();
                }
            });
        }

        @Override
        public void onDismissDialog(int i, DialogFragment dialogFragment, View v, Bundle args) {

        }

        @Override
        public void onCancelDialog(int i, DialogInterface dialogInterface, Context context) {

        }
    }

     /**
      * Must be called before a member menu opens for the admin flag to affect which actions it
      * shows.
      */
     public void setAdminHelper(boolean amIAdmin){
        mAmIAdmin = amIAdmin;
    }

    /**
     * The limit is reached at 5 or more admins: a count of 5 sets the flag true, while 4 leaves it
     * false, so "assign admin" is still offered.
     */
    public void setAdminCountStateHelper(int count){
        mIsAdminReachMax = count >= 5 ? true : false;
    }

}
