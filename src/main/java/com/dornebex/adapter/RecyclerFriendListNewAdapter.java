/*
 * Adapts a user list and a group list into one RecyclerView of mixed rows: an invitation notice
 * header, a collapsible group section, a category header with a friend count, the friend rows and
 * a trailing footer. Row positions are computed from the two list sizes rather than stored, so
 * getItemCount, getItemViewType, onBindViewHolder and the position helpers must all agree on the
 * same layout arithmetic. Each friend row is classed as awaiting, suggestion or plain from flags
 * on its User, and onCreateViewHolder builds a matching holder whose click listeners read the row
 * position back from a view tag. Setters supply the invitation and recommendation notice data and
 * the two callback interfaces, which must be installed before rows are clicked. Whether the group
 * rows are collapsed is kept in activity preferences under "hide_group_list", and every bind of a
 * group row re-reads it.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AppUtils;
import com.dornebex.util.UIIface.FriendActivityEvent;
import com.dornebex.util.UIIface.OnAdapterActionDoneInterface;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Constant.FriendsType;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

/**
 * Uses the raw RecyclerView.Adapter type, so every holder reaching onBindViewHolder is cast to the
 * concrete holder class chosen by getItemViewType for the same position.
 */
public class RecyclerFriendListNewAdapter extends RecyclerView.Adapter {
    static final String       TAG             = RecyclerFriendListNewAdapter.class.getSimpleName();

    /**
     * Two fixed rows come before the group rows: the invitation header at position 0 and the group
     * header at position 1.
     */
    private final static int TOTAL_HEADER     = 2;
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder compares against the same
     * constants, so any new id needs a branch there too or it reaches the RuntimeException at the
     * end.
     */
    private final static int TYPE_HEADER      = 2;
    private final static int TYPE_CATEGORY    = 5;

    /**
     * One fixed row comes after all friend rows: the footer at the last position.
     */
    private final static int TOTAL_FOOTER     = 1;
    private final static int TYPE_DF_VIEW     = 6;

    private final static int TYPE_DUMMY       = 1;
    private final static int TYPE_ITEM        = 3;
    private final static int TYPE_ITEM_RECOMMENDATION = 9;
    private final static int TYPE_ITEM_AWAITING = 10;
    private final static int TYPE_RECOMMENDATIONS = 4;

    private final static int TYPE_GROUP_ITEM     = 7;
    private final static int TYPE_GROUP_HEADER   = 8;

    /**
     * Mirrors the "hide_group_list" preference; the group header toggles it, and group row binds
     * refresh it from mPref before use.
     */
    boolean mHideGroup = false;
    /**
     * Activity-private preferences obtained in the constructor; holds the persisted collapse state
     * of the group section.
     */
    SharedPreferences mPref = null;
    Context          mContext = null;
    /**
     * Friend rows, each cast to User when read; it must be non-null because the position helpers
     * call size() on it without a guard.
     */
    private List     mData = null;
    /**
     * Group rows, each cast to Group; like mData it must be non-null, since every position
     * calculation adds mGroup.size().
     */
    private List     mGroup = null;
    List             mCategory = null;
    /**
     * Users removed by removeByNic and removeSelected; the shown code only ever takes entries out
     * of this list.
     */
    private List     mSelectedData = new ArrayList();
    private UserPhotoLoader           mUserPhotoLoader = null;
    private GroupPhotoLoader          mGroupPhotoLoader = null;
    ThumbnailLoader mThumbnailLoader = null;
    private int      mRecommendationSize = 0;
    private String   mNicRecommendToShow = "";
    private String   mRecommendationTitleString = "";
    /**
     * Number of pending invitations; a value above zero shows the notice header, and a value above
     * one switches its icon to the cross-fade.
     */
    private int      mInvitationSize = 0;
    /**
     * User or group id whose photo the invitation header shows; setInvitation passes it to the
     * loader that matches mLastInvitationType.
     */
    private String   mIDInvitationToShow = "";
    private String   mInvitationsTitleString = "";
    /**
     * Selects the loader setInvitation uses: FRIEND uses the user photo loader, GROUP the group
     * photo loader, and any other value leaves the icon empty.
     */
    private FriendsType mLastInvitationType = FriendsType.FRIEND;
    /**
     * While true the invitation header is collapsed even when invitations exist.
     */
    private boolean  mOnSearchMode = false;
    /**
     * Tab selector passed to the constructor; 3 installs the open and long-press listeners on
     * friend and group rows, and 0 chooses the "Album Friend" category label.
     */
    private int      mTabsTitle = 0;
    /**
     * Receives friend and group navigation events from row clicks; set through setIface, and
     * dereferenced without a null check in the listeners.
     */
    FriendActivityEvent mIface;
    /**
     * Receives recommendation adds and refresh requests; set through setAdapterActionDoneInterface
     * before those buttons are used.
     */
    OnAdapterActionDoneInterface mInterface;
    DialogFragment   mPendingDialog;

    /**
     * Keeps references to the caller's lists rather than copying them, so changes the caller makes
     * show up after a refresh call.
     */
    public RecyclerFriendListNewAdapter(Context context, List data,
                                        List groups, List category, int tabTittle) {
        mContext = context;
        mData = data;
        mTabsTitle = tabTittle;
        mGroup = groups;
        mCategory = category;
        // The context must be an AlbusMainActivity; any other Context throws ClassCastException
        // here, before either loader is obtained.
        mUserPhotoLoader = ((AlbusMainActivity)context).getUserPhotoLoader();
        mGroupPhotoLoader = ((AlbusMainActivity)context).getGroupPhotoLoader();

        // Activity.getPreferences stores values in a file private to this activity, so the
        // collapse flag is shared only with other code that uses the same activity's preferences.
        mPref = ((AlbusMainActivity)context)
                .getPreferences(Context.MODE_PRIVATE);

        // Defaults to false, so groups are expanded until the user collapses them once.
        mHideGroup = mPref.getBoolean("hide_group_list", false);
    }

    /**
     * Length in milliseconds of each half of the invitation icon cross-fade.
     */
    private static final long FLICK_DURATION = 500;
    /**
     * Set once the invitation header is tapped so repeated taps do not request the invitation list
     * again; nothing in this class sets it back to false.
     */
    public boolean mWaitLoad = false;
    private final class HeaderViewHolder extends RecyclerView.ViewHolder  {
        View vwRoot;

        HeaderViewHolder(View itemView) {
            super(itemView);

            vwRoot = itemView.findViewById(R.id.vwRoot);
        }
    }

    /**
     * Holder for the invitation notice row; its two icon views are stacked so one can fade out
     * while the other fades in.
     */
    private final class ItemHeaderHolder extends RecyclerView.ViewHolder  {
        LinearLayout llNotif;
        TextView     tvNoticeHeader;
        TextView     tvNotices;
        CircleImageView ivNoticeIcon;
        CircleImageView ivNoticeIconAlternate;
        TextView tvCounter;
        View         devider;
        Animation    mFadeOut;
        Animation    mFadeIn;

        ItemHeaderHolder(View itemView) {
            super(itemView);

            // One fade-out and one fade-in instance per holder, created once and reconfigured on
            // every bind, so a recycled holder reuses the same Animation objects.
            mFadeOut = new AlphaAnimation(1, 0);
            mFadeIn = new AlphaAnimation(0, 1);

            llNotif = (LinearLayout) itemView.findViewById(R.id.llNotif);
            tvNoticeHeader = (TextView) itemView.findViewById(R.id.tvNoticeHeader);
            tvNotices = (TextView) itemView.findViewById(R.id.tvNotices);
            ivNoticeIcon = (CircleImageView) itemView.findViewById(R.id.ivNoticeIcon);
            ivNoticeIconAlternate = (CircleImageView) itemView.findViewById(R.id.ivNoticeIconAlternate);
            tvCounter = (TextView) itemView.findViewById(R.id.tvCounter);
            devider = itemView.findViewById(R.id.devider);
        }
    }

    /**
     * Holder shared by plain friend rows and group rows, both inflated from
     * row_item_simple_recycler.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        ImageView ivStatus;
        ImageView ivDraftStatus;
        ImageView ivBroadcast;
        CircleImageView rivIcon;
        LinearLayout llItem;
        ImageView ivHasActivityNotif;
        TextView tvName;
        TextView tvStatus;

        ItemViewHolder(View itemView) {
            super(itemView);

            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            ivDraftStatus = (ImageView) itemView.findViewById(R.id.ivDraftStatus);
            ivBroadcast = (ImageView) itemView.findViewById(R.id.ivBroadcast);
            rivIcon = (CircleImageView) itemView.findViewById(R.id.rivIcon);
            ivHasActivityNotif = (ImageView) itemView.findViewById(R.id.ivHasActivityNotif);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

            // This default long-press handler is replaced in onCreateViewHolder when mTabsTitle is
            // 3, since setOnLongClickListener keeps only the last listener.
            llItem.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // The tag must be an Integer set by onBindViewHolder; unboxing a missing tag would
            // throw NullPointerException.
            int position = (int) (v.getTag());
            Log.d(TAG, "~~~ longclick " + position);
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    /**
     * Holder for suggested-contact rows; it uses the same row layout as ItemViewHolder but also
     * exposes the optional action button.
     */
    private final class ItemRecommendationHolder extends RecyclerView.ViewHolder  {
        ImageButton ibOptionalBtn;
        ImageView ivStatus;
        ImageView ivDraftStatus;
        ImageView ivBroadcast;
        CircleImageView rivIcon;
        LinearLayout llItem;
        ImageView ivHasActivityNotif;
        TextView tvName;
        TextView tvStatus;

        ItemRecommendationHolder(View itemView) {
            super(itemView);

            ibOptionalBtn = (ImageButton) itemView.findViewById(R.id.ibOptionalBtn);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            ivDraftStatus = (ImageView) itemView.findViewById(R.id.ivDraftStatus);
            ivBroadcast = (ImageView) itemView.findViewById(R.id.ivBroadcast);
            rivIcon = (CircleImageView) itemView.findViewById(R.id.rivIcon);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            ivHasActivityNotif = (ImageView) itemView.findViewById(R.id.ivHasActivityNotif);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

            // Made visible here because this holder type wires that button to
            // onRecommendationAdded, whereas ItemViewHolder never touches it.
            ibOptionalBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for awaiting-invitation rows; the field named ibOptionalBtn is bound to the layout's
     * right-menu button, not to the optional button.
     */
    private final class ItemAwaitingsHolder extends RecyclerView.ViewHolder  {
        ImageButton ibOptionalBtn;
        ImageView ivStatus;
        ImageView ivDraftStatus;
        ImageView ivBroadcast;
        CircleImageView rivIcon;
        LinearLayout llItem;
        ImageView ivHasActivityNotif;
        TextView tvName;
        TextView tvStatus;

        ItemAwaitingsHolder(View itemView) {
            super(itemView);

            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            ivDraftStatus = (ImageView) itemView.findViewById(R.id.ivDraftStatus);
            ivBroadcast = (ImageView) itemView.findViewById(R.id.ivBroadcast);
            rivIcon = (CircleImageView) itemView.findViewById(R.id.rivIcon);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            ivHasActivityNotif = (ImageView) itemView.findViewById(R.id.ivHasActivityNotif);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);

            // Looked up after the other views and shown unconditionally; onBindViewHolder tags it
            // with the row position, but no click listener is attached to it.
            ibOptionalBtn = (ImageButton) itemView.findViewById(R.id.ibRightMenu);
            ibOptionalBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the row that sits between the groups and the friends and shows the friend count.
     */
    private final class ItemCategoryHeaderHolder extends RecyclerView.ViewHolder  {
        LinearLayout llContainer;
        ImageView    ivCategory;
        TextView     tvFriend;
        View vDivider;
        TextView     tvSumFriend;

        ItemCategoryHeaderHolder(View itemView) {
            super(itemView);

            llContainer = (LinearLayout)itemView.findViewById(R.id.llContainer);
            ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
            tvFriend = (TextView) itemView.findViewById(R.id.tvFriend);
            vDivider = itemView.findViewById(R.id.vDivider);
            tvSumFriend = (TextView) itemView.findViewById(R.id.tvSumFriend);

            // The label set here is only a starting value: once mData is non-empty the bind
            // overwrites it with the singular or plural friend string.
            if (mTabsTitle == 0)
                tvFriend.setText("Album Friend");
            else
                tvFriend.setText("Friend List");
        }
    }

    /**
     * Holder for the last row; binding only ever hides llDfContent or leaves it as it is.
     */
    private final class ItemDfViewFooterHolder extends RecyclerView.ViewHolder  {
        LinearLayout llDfContent;
        ImageView ivFriend;
        TextView tvTitle;
        TextView tvContent;

        ItemDfViewFooterHolder(View itemView) {
            super(itemView);

            llDfContent = (LinearLayout) itemView.findViewById(R.id.llDfContent);
            ivFriend = (ImageView) itemView.findViewById(R.id.ivFriend);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }

    /**
     * Holder for the collapsible group section header at position 1.
     */
    private final class ItemGroupHeaderHolder extends RecyclerView.ViewHolder  {
        LinearLayout llContainer;
        TextView     tvGroupName;
        ImageView    ivDropdown;
        TextView     tvSumFriend;

        ItemGroupHeaderHolder(View itemView) {
            super(itemView);

            llContainer = (LinearLayout)itemView.findViewById(R.id.llContainer);
            tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
            ivDropdown = (ImageView) itemView.findViewById(R.id.ivDropdown);
            tvSumFriend = (TextView) itemView.findViewById(R.id.tvSumFriend);
        }
    }

    /**
     * Maps an adapter position to a group index by removing the two header rows, so position 2
     * gives mGroup index 0 and position 3 gives index 1.
     */
    final Group getGroupItemList(int position) {
        return (Group) mGroup.get(position - TOTAL_HEADER);
    }

    // rows: invitation header, group header, groups, category header, friends, footer
    final User getItemList(int position) {
        // Subtracts the three rows that precede the friends besides the groups (invitation header,
        // group header and the one-row category header, the latter counted through TOTAL_FOOTER);
        // with 2 groups the first friend is at position 5 and 5 - 1 - 2 - 2 gives index 0.
        return (User) mData.get(position - TOTAL_FOOTER - TOTAL_HEADER -
                mGroup.size());
    }

    private String getNotice() {
        return mContext.getString(R.string.friend_list_header_notice);
    }

    private String getRecommendationNotice() {
        return mContext.getString(R.string.recommendations_home_info);
    }

    /**
     * The category header follows the last group row; with 2 groups it is position 4, and with no
     * groups position 2.
     */
    private boolean isPositionCategoryHeader(int position) {
        return position == mGroup.size() + TOTAL_HEADER;
    }

    /**
     * Always the final position; with 2 groups and 3 friends getItemCount is 9, so the footer is
     * at 8.
     */
    private boolean isPositionDfView(int position) {
        return position == getItemCount() - TOTAL_FOOTER;
    }

    private boolean isPositionDummy(int position) {
        return false;
    }

    /**
     * Position 1 is the group header even when mGroup is empty; the bind then hides its container
     * instead of removing the row.
     */
    private boolean isPositionGroupHeader(int position) {
        return position == TOTAL_HEADER - 1;
    }

    /**
     * Half-open range from 2 up to mGroup.size()+2, so an empty group list yields no group
     * positions.
     */
    private boolean isPositionGroupItem(int position) {
        return (TOTAL_HEADER <= position && position < mGroup.size() + TOTAL_HEADER);
    }

    /**
     * Position 0 is always the invitation notice row.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionRecommendationHeader(int position) {
        return false;
    }

    /**
     * Clears the bitmap first so a recycled icon does not keep showing the previous photo while
     * the loader works; when the matching loader is null a fixed background drawable is used
     * instead.
     */
    final void setInvitation(CircleImageView holder) {
        holder.setImageBitmap(null);
        if (mLastInvitationType == FriendsType.FRIEND) {
            if (mUserPhotoLoader != null) {
                mUserPhotoLoader.loadFriendPhoto(mIDInvitationToShow, holder);
            } else {
                holder.setBackgroundResource(R.drawable.user);
            }
        } else if (mLastInvitationType == FriendsType.GROUP) {
            if (mGroupPhotoLoader != null) {
                mGroupPhotoLoader.loadImage(mIDInvitationToShow, holder);
            } else {
                holder.setBackgroundResource(R.drawable.ic_group_user);
            }
        }
    }
    /**
     * Clears the icon, then loads the recommended user's photo with the recommendation icon as
     * placeholder when both an id and a loader exist, otherwise sets that icon directly.
     */
    final void setRecomendation(CircleImageView holder) {
        holder.setImageBitmap(null);
        if (mNicRecommendToShow != null && mUserPhotoLoader != null) {
            mUserPhotoLoader.setLoadingImage(
                    R.drawable.recommendation_default_icon);
            mUserPhotoLoader.loadFriendPhoto(mNicRecommendToShow, holder);
        }  else {
            holder.setImageResource(R.drawable.recommendation_default_icon);
        }
    }

    /**
     * Shows or collapses the notice block and its divider together; GONE removes their space so a
     * hidden header takes no height. The alternate icon is cleared in both cases.
     */
    private void showHeaderLayout(boolean b, ItemHeaderHolder headerHolder1) {
        Log.d(TAG, "hide notif friend");
        headerHolder1.ivNoticeIconAlternate.setImageBitmap(null);
        headerHolder1.llNotif.setVisibility(b ? View.VISIBLE : View.GONE);
        headerHolder1.devider.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the data rows only, treating a null list as empty; the fixed rows are added in
     * getItemCount.
     */
    public int getBasicItemCount() {
        int ret = 0;

        if (mData != null)
            ret += mData.size();
        if (mGroup != null)
            ret += mGroup.size();
        return ret;
    }

    @Override
    public int getItemCount() {
        // Adds two header rows, one footer row and one more row for the category header; with 2
        // groups and 3 friends this gives 5 + 2 + 1 + 1 = 9.
        return (getBasicItemCount() + TOTAL_HEADER + TOTAL_FOOTER + 1);
    }

    /**
     * The checks run in a fixed order, and the category header and footer are tested before the
     * group range, so each fixed row gets its own type before any position falls through to a
     * friend lookup.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionDummy(position)) {
            Log.d(TAG, "~~~ check dummy " + position);
            return TYPE_DUMMY;
        } else if (isPositionHeader(position)) {
            Log.d(TAG, "~~~ check invitation " + position);
            return TYPE_HEADER;
        } else if (isPositionRecommendationHeader(position)) {
            Log.d(TAG, "~~~ check recommendation " + position);
            return TYPE_RECOMMENDATIONS;
        } else if (isPositionCategoryHeader(position)) {
            Log.d(TAG, "~~~ check category " + position);
            return TYPE_CATEGORY;
        } else if (isPositionDfView(position)) {
            Log.d(TAG, "~~~ check footer " + position);
            return TYPE_DF_VIEW;
        } else if (isPositionGroupItem(position)) {
            Log.d(TAG, "~~~ check group " + position);
            return TYPE_GROUP_ITEM;
        } else if (isPositionGroupHeader(position)) {
            Log.d(TAG, "~~~ check group header " + position);
            return TYPE_GROUP_HEADER;
        } else {
            // Only positions past the category header and before the footer reach this lookup, so
            // getItemList always yields an index within mData here.
            final User item = getItemList(position);
            Log.d(TAG, "~~~ check item :" + position + " " +
                    item.getName() + " " + item.isSuggestion()
                    + " " + item.isAwaitingList());

            // Awaiting is checked before suggestion, so a user with both flags is shown as
            // awaiting; onBindViewHolder checks in the same order so the holder cast matches.
            if(item.isAwaitingList())
                return TYPE_ITEM_AWAITING;
            else if (item.isSuggestion())
                return TYPE_ITEM_RECOMMENDATION;
            else
                return TYPE_ITEM;
        }
    }

    /**
     * Fixed and group rows are bound in the first branch and friend rows in the else branch; each
     * cast relies on getItemViewType having chosen the matching holder for that position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The trailing mData.size() test sends every position to the first branch when there are
        // no friends, where a position outside the fixed and group rows matches no inner branch
        // and is left untouched.
        if (isPositionDummy(position)||isPositionHeader(position)
                || isPositionRecommendationHeader(position)
                || isPositionCategoryHeader(position)
                || isPositionDfView(position) || isPositionGroupHeader(position)
                || isPositionGroupItem(position) || mData.size() <= 0) {
            if (isPositionHeader(position)) {
                final ItemHeaderHolder headerHolder = (ItemHeaderHolder)holder;

                // Resets bold or italic styling that a recycled header view may still carry.
                headerHolder.tvNoticeHeader.setTypeface(null, Typeface.NORMAL);

                // The header is filled only when invitations exist and no search is active;
                // otherwise the else branch collapses it.
                if (mInvitationSize > 0 && !mOnSearchMode) {
                    showHeaderLayout(true, headerHolder);

                    headerHolder.tvNoticeHeader.setText(getNotice());
                    headerHolder.tvCounter.setText("" + mInvitationSize);
                    headerHolder.tvNotices.setText(SmiledText.getSmiledText(
                            mContext,
                            mInvitationsTitleString,
                            headerHolder.tvNotices));

                    // With at most one invitation there is nothing to alternate, so both
                    // animations are stopped and only the main icon gets the photo.
                    if (mInvitationSize <= 1) {
                        headerHolder.ivNoticeIcon.clearAnimation();
                        headerHolder.ivNoticeIconAlternate.clearAnimation();
                        headerHolder.ivNoticeIconAlternate.setImageBitmap(null);
                        setInvitation(headerHolder.ivNoticeIcon);
                    } else {
                        Log.d(TAG, "~~~~masuk if~~~~");
                        // Each bind reconfigures the holder's two animations with the same
                        // interpolator and a 500 ms duration.
                        headerHolder.mFadeOut.setInterpolator(
                                new AccelerateInterpolator());
                        headerHolder.mFadeOut.setDuration(FLICK_DURATION);
                        headerHolder.mFadeIn.setInterpolator(
                                new AccelerateInterpolator());
                        headerHolder.mFadeIn.setDuration(FLICK_DURATION);
                        // When the fade-in finishes, the main icon is given the same invitation
                        // photo, so both stacked icons end up holding it.
                        headerHolder.mFadeIn.setAnimationListener(
                                new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        setInvitation(headerHolder.ivNoticeIcon);
                                    }
                                });
                        // Fill-after keeps each animation's end alpha, leaving the main icon
                        // transparent and the alternate icon opaque after the fade.
                        headerHolder.mFadeIn.setFillAfter(true);
                        headerHolder.mFadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        headerHolder.mFadeOut.setFillAfter(true);
                        // The main icon starts fading out before the alternate icon is loaded and
                        // faded in, so the two transitions run together over the same 500 ms.
                        headerHolder.ivNoticeIcon.startAnimation(headerHolder.mFadeOut);
                        setInvitation(headerHolder.ivNoticeIconAlternate);
                        headerHolder.ivNoticeIconAlternate.startAnimation(headerHolder.mFadeIn);
                    }
                } else {
                    // Animations are stopped before the header collapses so a previous cross-fade
                    // does not keep running on a hidden view.
                    headerHolder.ivNoticeIcon.clearAnimation();
                    headerHolder.ivNoticeIconAlternate.clearAnimation();
                    setInvitation(headerHolder.ivNoticeIcon);
                    showHeaderLayout(false, headerHolder);
                }
            } else if (isPositionRecommendationHeader(position)) {
                final ItemHeaderHolder headerHolder = (ItemHeaderHolder) holder;

                headerHolder.tvCounter.setVisibility(View.GONE);
                headerHolder.tvNoticeHeader.setTypeface(null, Typeface.NORMAL);

                if (mRecommendationSize > 0 && !mOnSearchMode) {
                    showHeaderLayout(true, headerHolder);

                    headerHolder.tvNoticeHeader.setText(getRecommendationNotice());
                    headerHolder.tvNotices.setText(SmiledText.getSmiledText(
                            mContext,
                            mRecommendationTitleString,
                            headerHolder.tvNotices, 0));

                    if (mRecommendationSize <= 1) {
                        headerHolder.ivNoticeIconAlternate.setImageBitmap(null);
                        setRecomendation(headerHolder.ivNoticeIcon);
                    } else {
                        Log.d(TAG, "~~~~masuk if~~~~");
                        headerHolder.mFadeOut.setInterpolator(
                                new AccelerateInterpolator());
                        headerHolder.mFadeOut.setDuration(FLICK_DURATION);
                        headerHolder.mFadeIn.setInterpolator(
                                new AccelerateInterpolator());
                        headerHolder.mFadeIn.setDuration(FLICK_DURATION);
                        headerHolder.mFadeIn.setAnimationListener(
                                new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        setRecomendation(headerHolder.ivNoticeIcon);
                                    }
                                });
                        headerHolder.mFadeIn.setFillAfter(true);
                        headerHolder.mFadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }
                        });
                        headerHolder.mFadeOut.setFillAfter(true);
                        headerHolder.ivNoticeIcon.startAnimation(headerHolder.mFadeOut);
                        setRecomendation(headerHolder.ivNoticeIconAlternate);
                        headerHolder.ivNoticeIconAlternate.startAnimation(headerHolder.mFadeIn);
                    }
                } else if (!mOnSearchMode) {
                    Log.d(TAG, "hide notif friends");
                    showHeaderLayout(true, headerHolder);

                    headerHolder.ivNoticeIconAlternate.setImageBitmap(null);
                    setRecomendation(headerHolder.ivNoticeIcon);

                    headerHolder.tvNoticeHeader.setText(
                            getRecommendationNotice());
                    headerHolder.tvNotices.setText(mContext.getResources()
                            .getString(R.string.total_recommendation_description));
                } else {
                    showHeaderLayout(false, headerHolder);
                }
            } else if (isPositionCategoryHeader(position)) {
                // Hides only the inner container when there are no friends, so the row stays in
                // place but shows nothing.
                final ItemCategoryHeaderHolder categoryHeaderHolder = (ItemCategoryHeaderHolder)holder;
                if (mData.size() == 0)
                    categoryHeaderHolder.llContainer.setVisibility(View.GONE);
                else {
                    categoryHeaderHolder.llContainer.setVisibility(View.VISIBLE);

                    // Picks the singular string for exactly one friend and the plural string for
                    // two or more.
                    if (mData.size() == 1)
                        categoryHeaderHolder.tvFriend.setText(
                                mContext.getResources().getText(R.string.friend_singular));
                    else
                        categoryHeaderHolder.tvFriend.setText(
                                mContext.getResources().getText(R.string.friend_plural));
                }

                // The divider is drawn only when groups exist above this header.
                if (mGroup.size() > 0) {
                    categoryHeaderHolder.vDivider.setVisibility(View.VISIBLE);
                } else {
                    categoryHeaderHolder.vDivider.setVisibility(View.GONE);
                }
                // The count is written even when the container is hidden, so it is already current
                // when friends appear.
                categoryHeaderHolder.tvSumFriend.setText(mData.size() + "");
            } else if (isPositionDfView(position)) {
                final ItemDfViewFooterHolder dfViewFooterHolder = (ItemDfViewFooterHolder)holder;

                // With no friends and no groups the method returns before the hide below, so
                // llDfContent keeps whatever visibility it already has.
                if (mData.size() <= 0 && mGroup.size() <= 0)
                    return;

                // As soon as either list has an entry the default content is hidden.
                dfViewFooterHolder.llDfContent.setVisibility(View.GONE);
            } else if (isPositionGroupHeader(position)) {
                final ItemGroupHeaderHolder groupHeaderHolder = (ItemGroupHeaderHolder)holder;

                // Shows the group count, then re-reads the preference so the arrow agrees with the
                // persisted state even if another holder changed it.
                groupHeaderHolder.tvSumFriend.setText(mGroup.size() + "");
                mHideGroup = mPref.getBoolean("hide_group_list", false);
                if (mHideGroup) {
                    groupHeaderHolder.ivDropdown.setImageResource(
                            R.drawable.dropdown_arrow_right);
                } else {
                    groupHeaderHolder.ivDropdown.setImageResource(
                            R.drawable.dropdown_arrow_down);
                }
                // With no groups the header row stays at position 1 but its container is removed
                // from layout.
                if (mGroup.size() == 0)
                    groupHeaderHolder.llContainer.setVisibility(View.GONE);
                else
                    groupHeaderHolder.llContainer.setVisibility(View.VISIBLE);
            } else if (isPositionGroupItem(position)){
                if (mGroup.size() > 0) {
                    // The mGroup.size() guard is repeated although isPositionGroupItem already
                    // implies at least one group.
                    final Group item = getGroupItemList(position);
                    final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                    if (mGroupPhotoLoader != null) {
                        // The thumbnail URI is resolved to a file path through the activity; an
                        // empty result falls back to the group's own image path. The cast requires
                        // mContext to be an Activity, and the path must be non-null for isEmpty.
                        final Uri uri = Uri.parse(item.getImageThumbURI());
                        final String path = MediaFilePath.getPath((Activity) mContext, uri);
                        // The chosen path is handed to the group photo loader, which fills
                        // rivIcon.
                        mGroupPhotoLoader.loadImage(
                                path.isEmpty() ? item.getImagePath() : path,
                                itemViewHolder.rivIcon);
                    }
                    itemViewHolder.rivIcon.setVisibility(View.VISIBLE);
                    itemViewHolder.tvName.setTypeface(null, 0);
                    itemViewHolder.tvName.setText(SmiledText.getSmiledText(
                            mContext, item.getName(), itemViewHolder.tvName, 0));
                    itemViewHolder.tvStatus.setText(SmiledText.getSmiledText(
                            mContext, item.getNotes(), itemViewHolder.tvStatus, 287));
                    itemViewHolder.rivIcon.setBackgroundResource(
                            R.drawable.ic_group_user);
                    itemViewHolder.ivBroadcast.setVisibility(View.GONE);
                    itemViewHolder.ivDraftStatus.setVisibility(View.GONE);
                    itemViewHolder.ivStatus.setVisibility(View.GONE);
                    // Collapsing hides each group row's content with GONE rather than removing
                    // rows, so positions and counts stay the same either way.
                    mHideGroup = mPref.getBoolean("hide_group_list", false);
                    if (mHideGroup)
                        itemViewHolder.llItem.setVisibility(View.GONE);
                    else
                        itemViewHolder.llItem.setVisibility(View.VISIBLE);

                    // Stores the position so the group click and long-press listeners can find
                    // this Group again.
                    itemViewHolder.llItem.setTag(position);
                }
            } else if (isPositionDummy(position)) {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                final boolean haspinpinned = ((AlbusMainActivity) mContext).isPlayPinnedAudio();
                final int height = headerViewHolder.vwRoot.getHeight();
                final int width = headerViewHolder.vwRoot.getWidth();

                if (haspinpinned) {
                    final int desiredheight = (int) mContext.getResources()
                            .getDimension(R.dimen.divider_threepercent_parent_height);
                    Log.d(TAG, "~~~ HeaderViewHolder Friend:"
                            + height + " " + desiredheight + " " + haspinpinned);
                    if(desiredheight == height)
                        return;
                    headerViewHolder.vwRoot.setLayoutParams(
                            new LinearLayout.LayoutParams(width, desiredheight));
                } else {
                    final int desiredheight = (int) mContext.getResources()
                            .getDimension(R.dimen.divider_two_parent_height);
                    Log.d(TAG, "~~~ HeaderViewHolder Friend:"
                            + height + " " + desiredheight + " " + haspinpinned);
                    if(desiredheight == height)
                        return;
                    headerViewHolder.vwRoot.setLayoutParams(
                            new LinearLayout.LayoutParams(width, desiredheight));
                }
            }
        } else {
            Log.d(TAG, "~~~ pos " + position + " " + getItemCount());

            // Reaching this branch means position is a friend position, so getItemList returns a
            // valid User.
            final User item = getItemList(position);

            // Same precedence as getItemViewType: awaiting first, then suggestion, then plain, so
            // each cast below matches the holder built for this row.
            if(item.isAwaitingList()) {
                final ItemAwaitingsHolder headerHolder = (ItemAwaitingsHolder)holder;
                headerHolder.rivIcon.setVisibility(View.VISIBLE);
                headerHolder.tvName.setTypeface(null, Typeface.NORMAL);
                headerHolder.tvStatus.setText(mContext.getText(R.string.msg_awaiting_invitations));
                headerHolder.tvName.setText(SmiledText.getSmiledText(
                        mContext, item.getName(), headerHolder.tvName, 0));

                if (mUserPhotoLoader != null)
                    mUserPhotoLoader.loadFriendPhoto(item.getId(),
                            headerHolder.rivIcon);
                // Copies the user-activity flag onto hasActivity before showing or hiding the
                // activity marker, so the model and the marker agree after each bind.
                if (item.isUserHasActivity()) {
                    item.setHasActivity(true);
                    headerHolder.ivHasActivityNotif.setVisibility(View.VISIBLE);
                } else {
                    item.setHasActivity(false);
                    headerHolder.ivHasActivityNotif.setVisibility(View.GONE);
                }
                // All three views carry the position so listeners attached to any of them can look
                // the user up again.
                headerHolder.llItem.setTag(position);
                headerHolder.rivIcon.setTag(position);
                headerHolder.ibOptionalBtn.setTag(position);
            } else if(item.isSuggestion()) {
                final ItemRecommendationHolder holder1 = (ItemRecommendationHolder)holder;
                holder1.rivIcon.setVisibility(View.VISIBLE);
                holder1.tvName.setTypeface(null, Typeface.NORMAL);
                holder1.tvName.setText(SmiledText.getSmiledText(mContext,
                        item.getName(), holder1.tvName, 0));

                // Starts from the phone-contact recommendation text and appends the contact name
                // in quotes, so a contact name of Home yields that text followed by a space and
                // "Home" in quotes.
                String msg = mContext.getResources()
                        .getString(R.string.phone_contact_recommendation);

                if (item.getContactName() != null
                        && !item.getContactName().isEmpty()) {
                    // A null or empty contact name instead replaces the whole message with the
                    // plain recommend string.
                    msg += " \"" + item.getContactName() + "\"";
                } else {
                    msg = mContext.getResources().getString(R.string.recommend);
                }
                holder1.tvStatus.setText(msg);

                if (mUserPhotoLoader != null)
                    mUserPhotoLoader.loadFriendPhoto(item.getId(),
                            holder1.rivIcon);
                if (item.isUserHasActivity()) {
                    item.setHasActivity(true);
                    holder1.ivHasActivityNotif.setVisibility(View.VISIBLE);
                } else {
                    item.setHasActivity(false);
                    holder1.ivHasActivityNotif.setVisibility(View.GONE);
                }
                // The button tag lets its onRecommendationAdded listener resolve the user for this
                // row.
                holder1.llItem.setTag(position);
                holder1.rivIcon.setTag(position);
                holder1.ibOptionalBtn.setTag(position);
            } else{
                // Plain friend row: the status line is rendered with SmiledText alongside the
                // name.
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.rivIcon.setVisibility(View.VISIBLE);
                itemViewHolder.tvName.setTypeface(null, Typeface.NORMAL);
                itemViewHolder.tvStatus.setText(SmiledText.getSmiledText(
                        mContext, item.getStatus(), itemViewHolder.tvStatus, 287));
                itemViewHolder.tvName.setText(SmiledText.getSmiledText(
                        mContext, item.getName(), itemViewHolder.tvName, 0));

                if (mUserPhotoLoader != null)
                    mUserPhotoLoader.loadFriendPhoto(item.getId(),
                            itemViewHolder.rivIcon);
                if (item.isUserHasActivity()) {
                    item.setHasActivity(true);
                    itemViewHolder.ivHasActivityNotif.setVisibility(View.VISIBLE);
                } else {
                    item.setHasActivity(false);
                    itemViewHolder.ivHasActivityNotif.setVisibility(View.GONE);
                }
                // The icon is tagged too, though the shown listeners read the position only from
                // llItem and the buttons.
                itemViewHolder.llItem.setTag(position);
                itemViewHolder.rivIcon.setTag(position);
            }
        }
    }

    /**
     * Inflates the layout for the given view type and attaches listeners once per holder; the
     * listeners look rows up from view tags at click time, so they stay correct when a holder is
     * rebound to another position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        final View view;
        final Context context = parent.getContext();

        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_simple_recycler, parent, false);
            // View.setLayoutDirection exists only from API 17, so older devices skip it; API 17
            // and 18 force left-to-right, and KitKat and later follow the locale.
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            itemViewHolder.rivIcon.setVisibility(View.VISIBLE);
            // Sets the user loader's loading placeholder before any friend photo is requested;
            // mUserPhotoLoader is used here without a null check.
            mUserPhotoLoader.setLoadingImage(R.drawable.user);

            // Only tab 3 gets open-on-click behaviour for friend rows; on other tabs rows keep
            // just the holder's logging long-press handler.
            if (mTabsTitle == 3) {
                itemViewHolder.rivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                itemViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resolves the tapped row's user from its tag; the id is passed through
                        // removeInvisibleChecker and a null result there cancels the call.
                        int position = (int) (v.getTag());
                        final User item = getItemList(position);
                        String friendID = item.getId();

                        if (friendID != null) {
                            friendID = AppUtils.removeInvisibleChecker(friendID);
                            if (friendID != null)
                                mIface.onLoadMediaFriendActivity(friendID, null,
                                        true, -1);
                        }
                    }
                });

                // Replaces the holder's own long-press listener with one that logs and consumes
                // the press.
                itemViewHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int position = (int) (v.getTag());

                        Log.d(TAG, "~~~ longclick " + position);
                        return true;
                    }
                });
            }

            return itemViewHolder;
        } else if (viewType == TYPE_ITEM_RECOMMENDATION) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_simple_recycler, parent, false);

            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemRecommendationHolder itemViewHolder = new ItemRecommendationHolder(view);
            itemViewHolder.rivIcon.setVisibility(View.VISIBLE);
            mUserPhotoLoader.setLoadingImage(R.drawable.user);

            // Tapping a suggestion opens the recommended friend through mIface.
            itemViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) (v.getTag());
                    final User item = getItemList(position);
                    String friendID = item.getId();

                    if (friendID != null) {
                        friendID = AppUtils.removeInvisibleChecker(friendID);
                        if (friendID != null)
                            mIface.onLoadRecommendedFriendPP(friendID);
                    }
                }
            });



            // The action button sends the stripped id of the suggested user to
            // onRecommendationAdded on mInterface.
            itemViewHolder.ibOptionalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) (v.getTag());
                    final User item = getItemList(position);
                    String friendID = item.getId();

                    if (friendID != null) {
                        friendID = AppUtils.removeInvisibleChecker(friendID);
                        if (friendID != null)
                            mInterface.onRecommendationAdded(friendID);
                    }
                }
            });

            return itemViewHolder;
        } else if (viewType == TYPE_ITEM_AWAITING) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_simple_recycler, parent, false);

            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemAwaitingsHolder itemViewHolder = new ItemAwaitingsHolder(view);
            itemViewHolder.rivIcon.setVisibility(View.VISIBLE);
            mUserPhotoLoader.setLoadingImage(R.drawable.user);

            // Awaiting rows use the same recommended-friend callback as suggestions when tapped;
            // their right-menu button has no listener.
            itemViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) (v.getTag());
                    final User item = getItemList(position);
                    String friendID = item.getId();

                    if (friendID != null) {
                        friendID = AppUtils.removeInvisibleChecker(friendID);
                        if (friendID != null)
                            mIface.onLoadRecommendedFriendPP(friendID);
                    }
                }
            });


            return itemViewHolder;
        } else if (viewType == TYPE_DUMMY) {
            if (mTabsTitle == 3) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.dummy_recycler, parent, false);
            } else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.dummy_recycler_default, parent, false);
            }

            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_header_simple_recycler, parent, false);
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemHeaderHolder itemViewHolder = new ItemHeaderHolder(view);
            // The listener sits on llNotif, which is visible only while invitations exist and no
            // search is active.
            itemViewHolder.llNotif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request goes out only while mWaitLoad is false, and the flag is then
                    // set, so later taps send nothing until the public field is cleared.
                    if (!mWaitLoad)
                        mIface.onLoadFriendInvitations();
                    mWaitLoad = true;
                }
            });

            return itemViewHolder;
        } else if (viewType == TYPE_RECOMMENDATIONS) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_recommendation, parent, false);
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemHeaderHolder itemViewHolder = new ItemHeaderHolder(view);
            itemViewHolder.llNotif.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

            return itemViewHolder;
        } else if (viewType == TYPE_CATEGORY) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_category_header, parent, false);
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            // The category holder's only listener is the one on its icon below.
            final ItemCategoryHeaderHolder categoryHeaderHolder = new ItemCategoryHeaderHolder(view);

            // the category icon lists the categories (dialog 43 of the main screen)
            categoryHeaderHolder.ivCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlbusMainActivity) mContext).callCategoryDialog();
                }
            });

            return categoryHeaderHolder;
        } else if (viewType == TYPE_DF_VIEW) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.default_view_groupchat_fragment, parent, false);
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            // The footer needs no listeners; binding only adjusts llDfContent visibility.
            final ItemDfViewFooterHolder dfViewFooterHolder = new ItemDfViewFooterHolder(view);
            return dfViewFooterHolder;
        } else if (viewType == TYPE_GROUP_HEADER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_group_header, parent, false);
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemGroupHeaderHolder groupHeaderHolder = new ItemGroupHeaderHolder(view);
            // Tapping anywhere in the group header flips the collapse state.
            groupHeaderHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHideGroup = !mHideGroup;
                    Log.d("RecyclerListAdapter", "hide group friend " + mHideGroup);
                    // commit writes synchronously, so the value is stored before changeRefresh
                    // runs and the following binds of the header and group rows read the new state
                    // from mPref.
                    mPref.edit().putBoolean("hide_group_list", mHideGroup).commit();
                    mInterface.changeRefresh(true);

                    // The arrow is updated on this holder at once, without waiting for the refresh
                    // to rebind it.
                    if (mHideGroup) {
                        groupHeaderHolder.ivDropdown.setImageResource(
                                R.drawable.dropdown_arrow_right);
                    } else {
                        groupHeaderHolder.ivDropdown.setImageResource(
                                R.drawable.dropdown_arrow_down);
                    }
                }
            });

            return groupHeaderHolder;
        } else if (viewType == TYPE_GROUP_ITEM) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_item_simple_recycler, parent, false);
            if (Utils.hasKitKat())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            itemViewHolder.rivIcon.setVisibility(View.VISIBLE);

            // Only tab 3 wires group rows: a tap opens the group's media and a long press opens
            // its chat.
            if (mTabsTitle == 3) {
                itemViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) (v.getTag());
                        final Group item = getGroupItemList(position);
                        // Passes the group id and name of the tapped row, found through the
                        // position tag set in onBindViewHolder.
                        mIface.onLoadMediaGroupActivity(
                                item.getGroupID(), item.getName());
                    }
                });

                itemViewHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = (int) (v.getTag());
                        final Group item = getGroupItemList(position);
                        // Opens the chat for the same group, passing Group.GROUP as the chat kind,
                        // and consumes the long press.
                        mIface.onShowChat(item.getGroupID(), item.getName(),
                                Group.GROUP);
                        return true;
                    }
                });
            }

            return itemViewHolder;
        } else
            throw new RuntimeException("ERROR View type:" + viewType);
    }

    /**
     * Clears every cached SmiledText span before rebinding all rows, so names and statuses are
     * rendered again from current data.
     */
    public void refresh() {
        SmiledText.clearAllSmiledTextCache();

        notifyDataSetChanged();
    }

    /**
     * Looks up the user at this adapter position and removes the first entry of mSelectedData
     * whose getId() compares equal to it by ==; at most one entry is removed.
     */
    public void removeByNic(int position) {
        final User item = getItemList(position);
        for (int i = 0; i < mSelectedData.size(); i++) {
            final User user = (User) mSelectedData.get(i);
            if (item.getId() == user.getId()) {
                mSelectedData.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the user at this position from mSelectedData by its equals; the selected argument is
     * not consulted.
     */
    public void removeSelected(int position, User selected) {
        final User user = getItemList(position);
        Log.d(TAG, "~~~ User " + user);
        mSelectedData.remove(user);
    }

    /**
     * Must be called before recommendation buttons or the group header are tapped, since their
     * listeners call mInterface directly.
     */
    public void setAdapterActionDoneInterface(OnAdapterActionDoneInterface iface) {
        mInterface = iface;
    }

    /**
     * Must be called before rows are tapped, since the click listeners call mIface without a null
     * check.
     */
    public void setIface(FriendActivityEvent iface) {
        mIface = iface;
    }
    /**
     * Stores the invitation data the header reads on its next bind; a null title or id is stored
     * as null. Call refresh or notify the adapter afterwards to redraw.
     */
    public void setInvitationTitleString(String nic,
                                         int mInvitationSize,
                                         String mInvitationsTitleString,
                                         FriendsType invitationsType) {
        this.mInvitationSize = mInvitationSize;
        if (mInvitationsTitleString != null)
            this.mInvitationsTitleString = mInvitationsTitleString;
        else
            this.mInvitationsTitleString = null;
        this.mLastInvitationType = invitationsType;

        if (nic != null)
            this.mIDInvitationToShow = nic;
        else
            this.mIDInvitationToShow = null;
    }

    /**
     * Affects only the header rows, which check this flag on bind; friend and group rows are
     * unaffected.
     */
    public void setOnSearchMode(boolean onSearchMode) {
        this.mOnSearchMode = onSearchMode;
    }

    /**
     * A null title is replaced by the total-recommendation description string, so the stored title
     * is never null.
     */
    public void setRecommendationTitleString(String nic, int mSize,
                                             String title) {
        this.mRecommendationSize = mSize;
        if (title != null)
            this.mRecommendationTitleString = title;
        else
            this.mRecommendationTitleString = mContext.getResources()
                    .getString(R.string.total_recommendation_description);
        // A null id is kept as null, which makes setRecomendation show the default recommendation
        // icon.
        this.mNicRecommendToShow = nic != null ? nic : null;
    }

    public void setThumbnailLoader(ThumbnailLoader aThumbnailLoader) {
        mThumbnailLoader = aThumbnailLoader;
    }
}
