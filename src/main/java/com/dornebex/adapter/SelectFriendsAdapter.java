/*
 * Backs a friend-picker list that shows recent chat partners and other friends as two sections.
 * Each non-empty section is led by a header row. The adapter keeps a shared list of selected users
 * in step with checkbox taps and with the bulk select and clear actions. Positions are mapped to
 * sections by the header-count helpers, which getCount, getItemViewType and getView all use. Every
 * change to the selection is reported through the SelectFriendAdapterEvent callback, and the bulk
 * actions set a pair of flags that the next bind reads to set each checkbox's checked state. On
 * the contact-select page a tap promotes a single user through the callback instead of toggling
 * it.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.fragment.SelectFriendsFragment.SelectFriendAdapterEvent;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;

import org.json.JSONArray;

public class SelectFriendsAdapter extends BaseAdapter {
    static final String TAG = SelectFriendsAdapter.class.getSimpleName();

    /**
     * Host activity, used for inflating and string lookups; it must also be a SendsToActivity or a
     * CustomActionBarPageActivity, because the constructor and the click path cast it to one of
     * the two.
     */
    Activity mActivity = null;

    /**
     * Users of the second section, shown after the recent section and the second header.
     */
    private List mData = null;

    /**
     * Users of the first section; when this list is non-empty, it adds a header at position 0.
     */
    private List mRecentlyChat = null;

    /**
     * Selected users, supplied by the caller and changed in place; each change is reported through
     * callBtnActionSelectFriend.
     */
    List mFriendsSelected = null;

    /**
     * Holder of the item row being bound in the current getView call; it is reset at the start of
     * every call.
     */
    private SelectFriendsViewHolder mHolder = null;

    private UserPhotoLoader mUserPhotoLoader = null;

    /**
     * Page code read from the activity; when it equals AlbusModelObject.PAGE_SELECT_CONTACT, a
     * checkbox tap promotes the user instead of toggling the selection.
     */
    int mPage = -1;

    /**
     * Sequence read from the activity; -1 makes a promotion use the one-argument callback, and any
     * other value is passed on together with the activity's id.
     */
    long mSequence = -1;

    /**
     * Set by setAllSelected and cleared by removeAllSelected or a deselect tap; while it is set,
     * every bound item's checkbox is checked.
     */
    boolean mIsSelectAll = false;

    /**
     * Set by removeAllSelected and cleared by setAllSelected or a select tap; while it is set,
     * every bound item's checkbox is unchecked, applied after the select-all flag.
     */
    boolean mIsUnSelectAll = false;

    private String mCategoryName = null;

    SelectFriendAdapterEvent mAdapterEvent = null;

    /**
     * Two row types, section headers and user rows, as returned by getItemViewType.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1 ;
    private static final int TYPE_COUNT = TYPE_ITEM + 1;

    /**
     * Page and sequence are read from the activity once, here, so later changes on the activity
     * are not seen; an activity of neither type fails with a ClassCastException.
     */
    public SelectFriendsAdapter(Activity activity, List data, List dataRecent , List friendsSelected,
                                UserPhotoLoader userPhotoLoader, SelectFriendAdapterEvent adapterEvent) {
        mActivity = activity;
        mData = data;
        mRecentlyChat = dataRecent;
        mFriendsSelected = friendsSelected;
        if (mActivity instanceof SendsToActivity) {
            mPage = ((SendsToActivity)mActivity).getPage();
            mSequence = ((SendsToActivity)mActivity).getSequence();
        }
        else {
            mPage = ((CustomActionBarPageActivity)mActivity).getPage();
            mSequence = ((CustomActionBarPageActivity)mActivity).getSequence();
        }
        mAdapterEvent = adapterEvent;
        mUserPhotoLoader = userPhotoLoader;
    }

    @Override
    public int getCount() {
        // User rows plus one header per non-empty section; for example, 3 recent users and 5
        // friends give 3+5+2 = 10 rows, and two empty lists give 0.
        return mData.size()+mRecentlyChat.size()+getCountHeader();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the user; callers that need the user must map the
        // position the way getView does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount(int position) {
        return TYPE_COUNT;
    }

    /**
     * Clears the list and the selected flag of every user in both sections, then reports the empty
     * list. The clear flag makes the redraw uncheck every bound checkbox.
     */
    public void removeAllSelected() {
        mFriendsSelected.clear();
        if (mRecentlyChat.size() != 0) {
            for (int i = 0; i < mRecentlyChat.size(); i++) {
                User recentUser = (User)mRecentlyChat.get(i);
                recentUser.setSelected(false);
            }
        }
        for (int i = 0; i < mData.size(); i++) {
            User user = (User) mData.get(i);
            user.setSelected(false);

        }
        if (mAdapterEvent != null) {
            mAdapterEvent.callBtnActionSelectFriend(mFriendsSelected);
        }
        mIsSelectAll = false;
        mIsUnSelectAll = true;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Header rows are built fresh on every call, while item rows reuse convertView only when
        // it carries a holder tag.
        SelectFriendsViewHolder holder = null;
        mHolder = null;
        int type = getItemViewType(position);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (type) {
            case TYPE_HEADER:
                convertView = inflater.inflate(2131427640,
                        null, false);
                holder = new SelectFriendsViewHolder();
                // When Utils.hasKitKat() holds, the row follows the locale's direction; otherwise,
                // when Utils.hasJellyBeanMR1() holds, it is forced left-to-right; in any other
                // case it is left unchanged.
                if (Utils.hasKitKat())
                    convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                else if (Utils.hasJellyBeanMR1())
                    convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                holder.rlHeader = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.mTvSumFriend = (TextView)convertView.findViewById(R.id.tv_category);
                holder.mTvTitle = (TextView)convertView.findViewById(R.id.tv_nocategory);
                holder.rlHeader.setVisibility(View.VISIBLE);
                holder.mTvSumFriend.setVisibility(View.GONE);
                holder.mTvTitle.setVisibility(View.VISIBLE);
                // With recent users, position 0 titles the recent section and any other header
                // position titles the friends section; without them, the only header, at 0, is
                // hidden.
                if (mRecentlyChat.size()!=0){
                    if (position == 0){
                        holder.mTvTitle.setText(convertView.getResources().getString(2131624866));
                    }else {
                        holder.mTvTitle.setText(convertView.getResources().getString(2131624770));
                    }
                }else{
                    holder.rlHeader.setVisibility(View.GONE);
                }

                break;
            case TYPE_ITEM:
                List records = null;
                int index = 0;
                // Picks the section for the position and subtracts the rows before it. With 3
                // recent users and 5 friends, position 2 is below 3+1 and reads recent index 2-1 =
                // 1, while position 6 reads friend index 6-(3+1+1) = 1. With no recent users the
                // offset is 1, which skips the hidden header.
                if (position < mRecentlyChat.size()+getCountHeaderRecent()){
                    records = mRecentlyChat;
                    index = getCountHeaderRecent();
                }else {
                    records = mData;
                    index = mRecentlyChat.size()+ getCountHeaderRecent()+getCountHeaderFriend();
                }
                final int cursorPosition = position - index;
                User user = (User) records.get(cursorPosition);
                // Header views are never tagged, so a header view handed back for reuse fails this
                // check and a new item row is inflated and wired.
                if (convertView == null || convertView.getTag() == null) {
                    mHolder = new SelectFriendsViewHolder();
                    // mHolder.llItem is still null at this point, so the inflated view is returned
                    // on its own and is not attached to a root.
                    convertView = inflater.inflate(
                            2131427737,
                            mHolder.llItem);
                    // Same layout-direction rule as for header rows.
                    if (Utils.hasKitKat())
                        convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    else if (Utils.hasJellyBeanMR1())
                        convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    mHolder.rivIcon = (CircleImageView) convertView
                            .findViewById(R.id.stfd_maxwidth_iv);
                    mHolder.tvName = (TextView) convertView
                            .findViewById(R.id.stfd_maxwidth_tv_name);
                    mHolder.tvStatus = (TextView) convertView
                            .findViewById(R.id.stfd_maxwidth_tv_status);
                    mHolder.checkbox = (CheckBox) convertView
                            .findViewById(R.id.stfd_maxwidth_cbox);
                    /**
                     * Handle the UI on select from select activity
                     */
                    mHolder.checkbox.setOnClickListener(new View.OnClickListener() {

                        // The listener is attached once per inflated row. It reads the user from
                        // the checkbox tag, which each bind overwrites, so it always acts on the
                        // user currently shown in that row.
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "onclick checkbox");
                            CheckBox box = (CheckBox) v;
                            User user = (User) v.getTag();

                            // On the contact-select page a tap only marks the user selected and
                            // hands it to a promotion callback; mFriendsSelected is not touched on
                            // this path.
                            if (mPage == AlbusModelObject.PAGE_SELECT_CONTACT) {
                                mIsUnSelectAll = false;
                                user.setSelected(true);
                                if (mSequence == -1) {
                                    if (mAdapterEvent != null) {
                                        mAdapterEvent.callPromoteSelectedFriend(user);
                                    }
                                }

                                else {
                                    // The id comes from whichever of the two activity types hosts
                                    // the adapter.
                                    String id =
                                            mActivity instanceof SendsToActivity ?
                                                    ((SendsToActivity) mActivity).getId() :
                                                    ((CustomActionBarPageActivity) mActivity).getId();
                                    if (mAdapterEvent != null) {
                                        mAdapterEvent.callPromoteSelectedFriend(user, mSequence, id);
                                    }
                                }
                            }
                            else {
                                // Otherwise the tap toggles, and the user's own selected flag, not
                                // the checkbox state, decides whether the user is removed or
                                // added.
                                if (user.isSelected()) {
                                    box.setBackgroundResource(2131099862);
                                    Log.d(TAG,"value of selected id which is remove = "+ user.getId());
                                    // removeSelected already reports the shortened list, so this
                                    // branch adds only the selectAll and setRemovedId calls.
                                    removeSelected(user);
                                    Log.d(TAG, "value of selected friend after delete= "+ mFriendsSelected.size());
                                    mIsSelectAll = false;

                                    if(mAdapterEvent != null) {
                                        mAdapterEvent.selectAll();
                                    }

                                    user.setSelected(false);

                                    if(mAdapterEvent != null) {
                                        mAdapterEvent.setRemovedId(user.getId());
                                    }
                                } else {
                                    Log.d(TAG, "value of selected id which is adding = "+ user.getId());
                                    // There is no duplicate check here; the user's unset flag is
                                    // what keeps the same user from being added twice through a
                                    // tap.
                                    mFriendsSelected.add(user);
                                    Log.d(TAG, "value of selected friend after delete : "+ mFriendsSelected.size());
                                    box.setBackgroundResource(2131230884);

                                    if (mAdapterEvent != null) {
                                        mAdapterEvent.callBtnActionSelectFriend(mFriendsSelected);
                                    }

                                    mIsUnSelectAll = false;

                                    if (mFriendsSelected.size() == getCount()) {
                                        if (mAdapterEvent != null) {
                                            mAdapterEvent.unselectAll();
                                        }
                                    }

                                    user.setSelected(true);
                                }
                            }
                        }
                    });
                    // Storing the holder as the tag lets the next reuse of this view skip
                    // inflation and view lookups.
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (SelectFriendsViewHolder) convertView.getTag();
                }
                if (mData.size()+mRecentlyChat.size() <= 0) {
                    Log.d(TAG, "No Data");
                } else {
                    // The photo is requested by user id into the row's icon; with no loader, the
                    // icon keeps whatever the reused view last showed.
                    if (mUserPhotoLoader != null)
                        mUserPhotoLoader.loadFriendPhoto(user.getId(), mHolder.rivIcon);
                    mHolder.tvName.setText(SmiledText.getSmiledText(mActivity,
                            user.getName(), mHolder.tvName));
                    mHolder.tvStatus.setText(SmiledText.getSmiledText(mActivity,
                            user.getStatus(), mHolder.tvStatus));

                    // The bulk flags set only the checked state; the background is then chosen
                    // from the user's own flag, so after a single tap a row's checked state and
                    // background can differ.
                    if (mIsSelectAll) {
                        mHolder.checkbox
                                .setBackgroundResource(2131230884);
                        mHolder.checkbox.setChecked(true);
                    }
                    if (mIsUnSelectAll) {
                        mHolder.checkbox
                                .setBackgroundResource(2131099862);
                        mHolder.checkbox.setChecked(false);
                    }
                    if (user.isSelected()) {
                        mHolder.checkbox
                                .setBackgroundResource(2131230884);
                    } else {
                        mHolder.checkbox
                                .setBackgroundResource(2131099862);
                    }
                    // Retagging points the row's listener at the user now shown in this row.
                    mHolder.checkbox.setTag(user);
                }
                break;
        }

        return convertView;
    }

    /**
     * Matches by id rather than by object, so a different User instance with the same id is also
     * removed; selected entries need non-null ids for equals to be called. The resulting list is
     * reported even when nothing matched.
     */
    public void removeSelected(User user) {
        for (int i = 0; i < mFriendsSelected.size(); i++) {
            User selectedUser = (User) mFriendsSelected.get(i);
            if (selectedUser.getId().equals(user.getId())) {
                mFriendsSelected.remove(i);
            }
        }
        Log.d(TAG, "sum of selected friend after remove : "+mFriendsSelected.size());
        if (mAdapterEvent != null) {
            mAdapterEvent.callBtnActionSelectFriend(mFriendsSelected);
        }
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    /**
     * Rebuilds the list from scratch, recent users first and then friends, so 3 recent users and 5
     * friends give 8 entries; a user present in both lists is added once for each list. The select
     * flag makes the redraw check every bound checkbox.
     */
    public void setAllSelected() {
        mFriendsSelected.clear();
        if (mRecentlyChat.size() != 0){
            for (int i = 0; i < mRecentlyChat.size(); i++) {
                User recentUser = (User)mRecentlyChat.get(i);
                if(!recentUser.isSelected()) {
                    recentUser.setSelected(true);
                }
                mFriendsSelected.add(mRecentlyChat.get(i));
            }
        }
        for (int i = 0; i < mData.size(); i++) {
            User user = (User) mData.get(i);
            if(!user.isSelected()) {
                user.setSelected(true);
            }
            mFriendsSelected.add( mData.get(i));
        }

        if (mAdapterEvent != null) {
            mAdapterEvent.callBtnActionSelectFriend(mFriendsSelected);
        }
        mIsSelectAll = true;
        mIsUnSelectAll = false;
        notifyDataSetChanged();
    }
    /**
     * Number of header rows, one per non-empty section, so 0, 1 or 2.
     */
    private int getCountHeader(){
        return (getCountHeaderFriend()+ getCountHeaderRecent());
    }

    private int getCountHeaderRecent(){
        int countRecent = (mRecentlyChat.size() > 0)?1:0;
        return countRecent;
    }

    private int getCountHeaderFriend(){
        int countFriend = (mData.size() > 0)?1:0;
        return countFriend;
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers they sit at 0 and right after the recent rows; for example, 3 recent
        // users put the second header at 4. With one header it is at 0, whichever section exists.
        if (getCountHeader() == 2) {
            return (position == mRecentlyChat.size()+1 || position == 0 )? TYPE_HEADER : TYPE_ITEM;
        } else if (getCountHeader() == 1) {
            return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
        } else{
            return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
        }
    }
    /**
     * Ids as strings, in selection order; unlike getSelectionName, this method has no null checks,
     * so a null list, user or id throws.
     */
    public JSONArray getSelectionId() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mFriendsSelected.size(); i++) {
            User user = (User) mFriendsSelected.get(i);
            array.put(user.getId().toString());
        }
        return array;
    }

    /**
     * Skips null users and null or empty names, so the result can be shorter than
     * getSelectionId's; for example, 3 selected users with one nameless user give 3 ids but 2
     * names.
     */
    public JSONArray getSelectionName() {
        if(mFriendsSelected == null){
            return new JSONArray();
        }
        Log.d(TAG, "get name on mfriend selescted length : "+ mFriendsSelected.size());
        JSONArray selectedName = new JSONArray();
        for (int i = 0; i < mFriendsSelected.size(); i++) {
            User user = (User)mFriendsSelected.get(i);
            if (user != null) {
                String name = user.getName();
                if (name != null && !name.isEmpty()) {
                    selectedName.put(name);
                }
            }
        }

        return selectedName;
    }

}
