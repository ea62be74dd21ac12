/*
 * Feeds a RecyclerView with one flat list made of fixed header rows, the group list, a category
 * row, the friend list and a footer. Position arithmetic maps each adapter index to a row kind.
 * getItemViewType and onBindViewHolder run the same isPosition tests, while getGroupItemList and
 * getItemList subtract the header offsets to index mGroup and mData. The host activity supplies
 * the photo loaders and a preferences store whose "hide_group_list" flag is flipped by the group
 * header and read on every group bind. The invitation and recommendation rows draw on state pushed
 * in by the two setters at the end, which shows only once those rows are bound again, for example
 * after refresh().
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.DetailGroupActivity;
import com.dornebex.activity.DetailProfileActivity;
import com.dornebex.activity.FriendRequestActivity;
import com.dornebex.activity.RecommendedUserActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.view.CircleImageView;
import com.bradera.base.Constant.FriendsType;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row order by position, with G groups and F friends: 0 is the spacer, 1 invitations, 2
 * recommendations, 3 the group header, 4 to 3+G the groups, 4+G the category row, 5+G to 4+G+F the
 * friends and 5+G+F the footer. With G=2 and F=3 there are 11 rows: groups at 4 and 5, category at
 * 6, friends at 7 to 9, footer at 10.
 */
public class RecyclerFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String TAG = "RecyclerFriendListAdapter";

    /**
     * View type ids are returned by getItemViewType and matched in onCreateViewHolder. They only
     * need to differ from one another.
     */
    private static final int TYPE_DUMMY = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 3;
    private static final int TYPE_RECOMMENDATIONS = 4;
    private static final int TYPE_CATEGORY = 5;
    private static final int TYPE_DF_VIEW = 6;
    private static final int TYPE_GROUP_ITEM = 7;
    private static final int TYPE_GROUP_HEADER = 8;


    /**
     * The four rows before the first group are the spacer, invitations, recommendations and the
     * group header. The one footer row is always the last position.
     */
    private static final int TOTAL_HEADER = 4;
    private static final int TOTAL_FOOTER = 1;

    /**
     * Duration in milliseconds of each half of the icon cross-fade in the invitation and
     * recommendation rows.
     */
    private static final long FLICK_DURATION = 500;

    /**
     * Cached copy of the "hide_group_list" preference. It is re-read from mPref before each use,
     * so the stored value is the one that counts.
     */
    boolean mHideGroup = false;
    SharedPreferences mPref = null;

    Context mContext = null;
    /**
     * Friend list, held by reference. Changes the caller makes show after a notify, because counts
     * and lookups read it live.
     */
    private List mData = null;

    private List mGroup = null;

    List mCategory = null;

    /**
     * Selection list that removeByNic and removeSelected take entries out of.
     */
    private List mSelectedData = new ArrayList();

    private UserPhotoLoader mUserPhotoLoader = null;

    private GroupPhotoLoader mGroupPhotoLoader = null;

    /**
     * Recommendation row state written by setRecommendationTitleString: how many there are, the id
     * whose photo is shown, and the notice text.
     */
    private int mRecommendationSize = 0;
    private String mNicRecommendToShow = "";
    private String mRecommendationTitleString = "";

    /**
     * Invitation row state written by setInvitationTitleString. mLastInvitationType decides
     * whether setInvitation loads a friend photo or a group photo.
     */
    private int mInvitationSize = 0;
    private String mIDInvitationToShow = "";
    private String mInvitationsTitleString = "";
    private FriendsType mLastInvitationType = FriendsType.FRIEND;

    /**
     * While true, the invitation row is collapsed and the recommendation row is hidden, whatever
     * their counts are.
     */
    private boolean mOnSearchMode = false;

    /**
     * Tab id. Only the value 3 wires the click handlers on friend and group rows, and it picks a
     * different spacer layout.
     */
    private int mTabsTitle = 0;

    public boolean mWaitLoad = false;

    /**
     * The context must be an AlbusMainActivity, because it is cast to reach the photo loaders and
     * preferences, so any other Context throws ClassCastException here. getPreferences(0) opens
     * that activity's private preferences file.
     */
    public RecyclerFriendListAdapter(Context context, List list, List group, List category, int tabsTitle) {
        this.mContext = context;
        this.mData = list;
        this.mTabsTitle = tabsTitle;
        this.mGroup = group;
        this.mCategory = category;
        mUserPhotoLoader = ((AlbusMainActivity) mContext).getUserPhotoLoader();
        mGroupPhotoLoader = ((AlbusMainActivity) mContext).getGroupPhotoLoader();
        mPref = ((AlbusMainActivity) mContext).getPreferences(0);
        mHideGroup = mPref.getBoolean("hide_group_list", false);
    }

    /**
     * Subtracts the four leading header rows, so position 4 maps to mGroup index 0. Valid only for
     * group item positions.
     */
    final Group getGroupItemList(int position) {
        return (Group) mGroup.get(position - 4);
    }

    /**
     * Skips the four headers, every group row and the category row. With G=2, position 7 gives
     * index 7-4-1-2=0, the first friend.
     */
    final User getItemList(int position) {
        return (User) mData.get(position - 4 - 1 - mGroup.size());
    }

    private String getNotice() {

        return mContext.getString(R.string.friendnotice);
    }

    private String getRecommendationNotice() {

        return mContext.getString(R.string.interestingPeopleNotice);
    }

    /**
     * The category row sits directly after the last group. With no groups it is position 4.
     */
    private boolean isPositionCategoryHeader(int position) {

        return position == 4 + mGroup.size();
    }

    /**
     * The footer is always the final position. With no groups and no friends the count is 6, so
     * the footer is position 5.
     */
    private boolean isPositionDfView(int position) {

        return position == getItemCount() - 1;
    }

    private boolean isPositionDummy(int position) {

        return position == 0;
    }

    private boolean isPositionGroupHeader(int position) {

        return position == TOTAL_HEADER - 1;
    }

    /**
     * True for positions 4 through 3+G. The range is empty when there are no groups.
     */
    private boolean isPositionGroupItem(int position) {

        return position > TOTAL_HEADER - 1 && position < (TOTAL_HEADER + mGroup.size());
    }

    private boolean isPositionHeader(int position) {

        return position == 1;
    }

    private boolean isPositionRecommendationHeader(int position) {

        return position == 2;
    }

    /**
     * Clears the current bitmap first so a recycled view does not flash an old photo. A friend
     * invitation loads a user photo by id and a group invitation loads a group image. Any other
     * type leaves the icon empty. When the matching loader is absent, only a default background
     * drawable is set.
     */
    final void setInvitation(CircleImageView imageView) {
        imageView.setImageBitmap(null);
        if (mLastInvitationType == FriendsType.FRIEND) {
            if (mUserPhotoLoader != null) {
                mUserPhotoLoader.loadFriendPhoto(mIDInvitationToShow, imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.default_friend_photo);

            }
        } else if (mLastInvitationType == FriendsType.GROUP) {
            if (mGroupPhotoLoader != null) {
                mGroupPhotoLoader.loadImage(mIDInvitationToShow, imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.default_group_photo);

            }

        }
    }

    /**
     * A null id or a missing user loader falls back to the static default friend image. Otherwise
     * the loader's placeholder is set before the photo for mNicRecommendToShow is requested.
     */
    final void setRecomendation(CircleImageView imageView) {
        imageView.setImageBitmap(null);
        if (mNicRecommendToShow != null && mUserPhotoLoader != null) {
            mUserPhotoLoader.setLoadingImage(R.drawable.default_friend_photo);
            mUserPhotoLoader.loadFriendPhoto(mNicRecommendToShow, imageView);
        } else {
            imageView.setImageResource(R.drawable.default_friend_photo);
        }
    }

    /**
     * Toggles both the notice block and its divider together. The alternate icon is cleared every
     * time so a cross-fade image from an earlier bind does not linger.
     */
    private void showHeaderLayout(boolean show, ItemHeaderHolder holder) {
        Log.d(TAG, "hide notif friend");

        holder.ivNoticeIconAlternate.setImageBitmap(null);
        if (show) {
            holder.llNotif.setVisibility(View.VISIBLE);
            holder.devider.setVisibility(View.VISIBLE);
        } else {
            holder.llNotif.setVisibility(View.GONE);
            holder.devider.setVisibility(View.GONE);

        }
    }

    /**
     * Null lists count as zero here.
     */
    public int getBasicItemCount() {
        int count = 0;
        if (mData != null) {
            count += mData.size();
        }
        if (mGroup != null) {
            count += mGroup.size();
        }
        return count;
    }

    @Override
    public int getItemCount() {

        // the extra row is the category header between groups and friends
        return getBasicItemCount() + TOTAL_HEADER + TOTAL_FOOTER + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionDummy(position)) {
            Log.d(TAG, "~~~ check dummy " + position);
            return TYPE_DUMMY;
        }

        if (isPositionHeader(position)) {
            Log.d(TAG, "~~~ check invitation " + position);
            return TYPE_HEADER;
        }

        if (isPositionRecommendationHeader(position)) {
            Log.d(TAG, "~~~ check recommendation " + position);
            return TYPE_RECOMMENDATIONS;
        }

        if (isPositionCategoryHeader(position)) {
            Log.d(TAG, "~~~ check category " + position);
            return TYPE_CATEGORY;
        }

        if (isPositionDfView(position)) {
            Log.d(TAG, "~~~ check footer " + position);
            return TYPE_DF_VIEW;
        }

        if (isPositionGroupItem(position)) {
            Log.d(TAG, "~~~ check group " + position);
            return TYPE_GROUP_ITEM;
        }

        if (isPositionGroupHeader(position)) {
            Log.d(TAG, "~~~ check group header " + position);
            return TYPE_GROUP_HEADER;
        }

        Log.d(TAG, "~~~ check item " + position);
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Every special position enters this branch, and an empty friend list also routes here. As
        // a result, getItemList in the else branch is reached only for friend rows of a non-empty
        // list.
        if (isPositionDummy(position) || isPositionHeader(position) || isPositionRecommendationHeader(position) || isPositionCategoryHeader(position) || isPositionDfView(position) || isPositionGroupHeader(position) || isPositionGroupItem(position) || mData.size() <= 0) {
            if (isPositionHeader(position)) {
                ItemHeaderHolder holder = (ItemHeaderHolder) viewHolder;
                int invitation = mInvitationSize;
                holder.tvNoticeHeader.setTypeface(null, Typeface.NORMAL);
                // The row is shown only when there are invitations and no search is active. The
                // counter shows the raw number.
                if (invitation > 0 && !mOnSearchMode) {
                    showHeaderLayout(true, holder);
                    holder.tvNoticeHeader.setText(getNotice());
                    holder.tvCounter.setText("" + invitation);
                    holder.tvNotices.setText(SmiledText.getSmiledText(mContext, mInvitationsTitleString, holder.tvNotices));
                    // With a single invitation the photo goes straight into the main icon, and the
                    // alternate icon is emptied.
                    if (invitation <= 1) {
                        holder.ivNoticeIconAlternate.setImageBitmap(null);
                        setInvitation(holder.ivNoticeIcon);
                    } else {
                        // With several invitations the icons cross-fade. The main icon fades out
                        // while the alternate icon, loaded with the same invitation photo, fades
                        // in over FLICK_DURATION.
                        Log.d(TAG, "~~~~masuk if~~~~");
                        holder.mFadeOut.setInterpolator(new AccelerateInterpolator());
                        holder.mFadeOut.setDuration(FLICK_DURATION);

                        holder.mFadeIn.setInterpolator(new AccelerateInterpolator());
                        holder.mFadeIn.setDuration(FLICK_DURATION);

                        holder.mFadeIn.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Once the fade-in finishes, the main icon is loaded again with
                                // the current invitation photo.
                                setInvitation(holder.ivNoticeIcon);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                                // Cancelling on any repeat keeps the animation to a single run.
                                animation.cancel();
                            }
                        });
                        // fillAfter keeps the final alpha once the animation ends instead of
                        // snapping back to the start value.
                        holder.mFadeIn.setFillAfter(true);

                        holder.mFadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                                animation.cancel();
                            }
                        });
                        holder.mFadeOut.setFillAfter(true);

                        // The order matters. The fade-out starts on the main icon, then the
                        // alternate icon is filled and faded in, so the two animations overlap.
                        holder.ivNoticeIcon.startAnimation(holder.mFadeOut);

                        setInvitation(holder.ivNoticeIconAlternate);
                        holder.ivNoticeIconAlternate.startAnimation(holder.mFadeIn);
                    }
                } else {
                    // Even when the row is collapsed, the main icon is still loaded before the
                    // layout is hidden.
                    setInvitation(holder.ivNoticeIcon);
                    showHeaderLayout(false, holder);
                }

            } else if (isPositionRecommendationHeader(position)) {
                ItemHeaderHolder holder = (ItemHeaderHolder) viewHolder;
                int invitation = mRecommendationSize;
                // The recommendation row never shows a counter.
                holder.tvCounter.setVisibility(View.GONE);
                holder.tvNoticeHeader.setTypeface(null, Typeface.NORMAL);
                if (invitation > 0 && !mOnSearchMode) {
                    showHeaderLayout(true, holder);
                    holder.tvNoticeHeader.setText(getRecommendationNotice());
                    holder.tvNotices.setText(SmiledText.getSmiledText(mContext, mRecommendationTitleString, holder.tvNotices, 0));

                    // Same single-versus-several split as the invitation row, but with
                    // recommendation photos.
                    if (invitation <= 1) {
                        holder.ivNoticeIconAlternate.setImageBitmap(null);
                        setRecomendation(holder.ivNoticeIcon);
                    } else {

                        Log.d(TAG, "~~~~masuk if~~~~");
                        holder.mFadeOut.setInterpolator(new AccelerateInterpolator());
                        holder.mFadeOut.setDuration(FLICK_DURATION);

                        holder.mFadeIn.setInterpolator(new AccelerateInterpolator());
                        holder.mFadeIn.setDuration(FLICK_DURATION);

                        holder.mFadeIn.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setRecomendation(holder.ivNoticeIcon);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                                animation.cancel();
                            }
                        });
                        holder.mFadeIn.setFillAfter(true);

                        holder.mFadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                                animation.cancel();
                            }
                        });
                        holder.mFadeOut.setFillAfter(true);

                        holder.ivNoticeIcon.startAnimation(holder.mFadeOut);

                        setRecomendation(holder.ivNoticeIconAlternate);
                        holder.ivNoticeIconAlternate.startAnimation(holder.mFadeIn);
                    }
                } else {
                    // With no recommendations, the row still appears outside search mode. It shows
                    // the notice header, the default notice text and whatever setRecomendation
                    // loads.
                    if (!mOnSearchMode) {
                        Log.d(TAG, "hide notif friends");
                        showHeaderLayout(true, holder);
                        holder.ivNoticeIconAlternate.setImageBitmap(null);
                        setRecomendation(holder.ivNoticeIcon);

                        holder.tvNoticeHeader.setText(getRecommendationNotice());
                        holder.tvNotices.setText(mContext.getResources().getString(R.string.defaultNoticesRecommendation));
                    } else {
                        showHeaderLayout(false, holder);
                    }
                }

            } else if (isPositionCategoryHeader(position)) {

                final ItemCategoryHeaderHolder holder = (ItemCategoryHeaderHolder) viewHolder;
                // The friends block is hidden when the list is empty. The label switches between
                // the singular and plural string at exactly one friend.
                if (mData.size() == 0) {
                    holder.llContainer.setVisibility(View.GONE);
                } else {
                    holder.llContainer.setVisibility(View.VISIBLE);
                    if (mData.size() == 1) {
                        holder.tvFriend.setText(mContext.getResources().getText(R.string.friend));
                    } else {
                        holder.tvFriend.setText(mContext.getResources().getText(R.string.friends));
                    }
                }

                // The divider appears only when groups are listed above this row.
                if (mGroup.size() > 0) {
                    holder.vDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.vDivider.setVisibility(View.GONE);
                }
                holder.tvSumFriend.setText("" + mData.size());

            } else if (isPositionDfView(position)) {
                final ItemDfViewFooterHolder holder = (ItemDfViewFooterHolder) viewHolder;
                // Once any friend or group exists, the footer's content is hidden. With both lists
                // empty the method returns and leaves whatever visibility the view already had.
                if (mData.size() > 0 || mGroup.size() > 0) {
                    holder.llDfContent.setVisibility(View.GONE);
                } else {
                    return;
                }
            } else if (isPositionGroupHeader(position)) {
                final ItemGroupHeaderHolder groupHeaderHolder = (ItemGroupHeaderHolder) viewHolder;
                groupHeaderHolder.tvSumFriend.setText(mGroup.size() + "");
                // Re-reads the stored flag so the arrow matches it: dropdown when groups are
                // hidden, dropup when they are shown.
                mHideGroup = mPref.getBoolean("hide_group_list", false);
                if (mHideGroup) {
                    groupHeaderHolder.ivDropdown.setImageResource(R.drawable.dropdown);
                } else {
                    groupHeaderHolder.ivDropdown.setImageResource(R.drawable.dropup);
                }

                // With no groups the whole group header collapses.
                if (mGroup.size() == 0) {
                    groupHeaderHolder.llContainer.setVisibility(View.GONE);
                } else {
                    groupHeaderHolder.llContainer.setVisibility(View.VISIBLE);

                }
            } else if (isPositionGroupItem(position)) {
                if (mGroup.size() <= 0) {
                    return;
                }
                Group groupList = getGroupItemList(position);
                ItemViewHolder userItemViewHolder = (ItemViewHolder) viewHolder;
                if (mGroupPhotoLoader != null) {
                    // The thumbnail URI is resolved to a file path through the activity. An empty
                    // result falls back to the group's own image path before loading.
                    Uri uri = Uri.parse(groupList.getImageThumbURI());
                    String imagePath = MediaFilePath.getPath((Activity) mContext, uri);
                    if (imagePath.isEmpty()) {
                        imagePath = groupList.getImagePath();
                    }
                    mGroupPhotoLoader.loadImage(imagePath,
                            userItemViewHolder.rivIcon);
                }

                userItemViewHolder.rivIcon.setVisibility(View.VISIBLE);
                userItemViewHolder.tvName.setTypeface(null, Typeface.NORMAL);
                userItemViewHolder.tvName.setText(SmiledText.getSmiledText(mContext, groupList.getName(), userItemViewHolder.tvName, 0));
                userItemViewHolder.tvStatus.setText(SmiledText.getSmiledText(mContext, groupList.getNotes(), userItemViewHolder.tvStatus, 287));
                // The default group drawable is set as the background, behind whatever image the
                // loader puts in front.
                userItemViewHolder.rivIcon.setBackgroundResource(R.drawable.default_group_photo);
                userItemViewHolder.ivBroadcast.setVisibility(View.GONE);
                userItemViewHolder.ivDraftStatus.setVisibility(View.GONE);
                userItemViewHolder.ivStatus.setVisibility(View.GONE);
                mHideGroup = mPref.getBoolean("hide_group_list", false);

                // Hiding the group list collapses each group row's content, while the row itself
                // still exists in the adapter and counts toward positions.
                if (mHideGroup) {
                    userItemViewHolder.llItem.setVisibility(View.GONE);
                } else {
                    userItemViewHolder.llItem.setVisibility(View.VISIBLE);
                }

                // The tag carries the adapter position so the click handler can map it back to a
                // Group.
                userItemViewHolder.llItem.setTag(position);
            } else if (isPositionDummy(position)) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                // The spacer's height depends on whether the activity is playing pinned audio. It
                // picks one of two dimension resources and keeps the current width.
                final boolean usePlayerPlayPause = ((AlbusMainActivity) mContext).isPlayPinnedAudio();
                final int height = holder.vwRoot.getHeight();
                final int width = holder.vwRoot.getWidth();
                if (usePlayerPlayPause) {
                    final int offset = (int) mContext.getResources().getDimension(R.dimen.album_height_with_pinned_audio);
                    Log.d(TAG, "~~~ HeaderViewHolder Friend:" + height + " " + offset + " " + usePlayerPlayPause);
                    // Returning when the height already matches avoids setting new layout params,
                    // and so avoids another layout pass. Before the first layout getHeight() is 0,
                    // so the params are always set on the first bind.
                    if (offset == height) {
                        return;
                    }

                    holder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(width, offset));
                } else {
                    final int offset = (int) mContext.getResources().getDimension(R.dimen.album_height_default);
                    Log.d(TAG, "~~~ HeaderViewHolder Friend:" + height + " " + offset + " " + usePlayerPlayPause);
                    if (offset == height) {
                        return;
                    }
                    holder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(width, offset));
                }
            }
        } else {
            Log.d(TAG, "~~~ pos " + position + " " + getItemCount());

            User item = getItemList(position);
            ItemViewHolder userItemViewHolder = (ItemViewHolder) viewHolder;
            userItemViewHolder.rivIcon.setVisibility(View.VISIBLE);
            userItemViewHolder.tvName.setTypeface(null, Typeface.NORMAL);
            userItemViewHolder.tvStatus.setText(SmiledText.getSmiledText(mContext, item.getStatus(), userItemViewHolder.tvStatus, 287));

            userItemViewHolder.tvName.setText(SmiledText.getSmiledText(mContext, item.getName(), userItemViewHolder.tvName, 0));

            userItemViewHolder.ivBroadcast.setVisibility(View.GONE);
            userItemViewHolder.ivDraftStatus.setVisibility(View.GONE);
            userItemViewHolder.ivStatus.setVisibility(View.GONE);

            if (mUserPhotoLoader != null) {
                mUserPhotoLoader.loadFriendPhoto(item.getId(), userItemViewHolder.rivIcon);
            }
            // Copies the user's activity state onto the item and shows or hides the activity
            // marker to match.
            if (item.isUserHasActivity()) {
                item.setHasActivity(true);
                userItemViewHolder.ivHasActivityNotif.setVisibility(View.VISIBLE);
            } else {
                item.setHasActivity(false);
                userItemViewHolder.ivHasActivityNotif.setVisibility(View.GONE);
            }

            // Both the row and the photo carry the adapter position, read back by the click
            // listeners set in onCreateViewHolder.
            userItemViewHolder.llItem.setTag(position);
            userItemViewHolder.rivIcon.setTag(position);
        }
    }


    /**
     * Inflates one layout per view type. Any type outside the eight defined ones throws.
     */
    @SuppressWarnings("all")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;
        Context context = viewGroup.getContext();
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.row_item_user, viewGroup, false);
            // KitKat and later follow the locale's layout direction. Jelly Bean MR1 up to KitKat
            // is forced to left-to-right. Older versions leave the direction untouched.
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            ItemViewHolder itemHolder = new ItemViewHolder(view);
            itemHolder.rivIcon.setVisibility(View.VISIBLE);
            // Sets the user loader's placeholder image each time a friend holder is created.
            // Because the constructor does not null-check mUserPhotoLoader, this assumes the
            // activity supplied one.
            mUserPhotoLoader.setLoadingImage(R.drawable.default_friend_photo);
            // Friend rows react to taps only in tab 3.
            if (mTabsTitle == 3) {
                itemHolder.rivIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // An empty friend list means no friend row can be bound, so the tap is
                        // ignored.
                        if (mData.size() <= 0) {
                            return;
                        }
                        // The tag is the adapter position stored during binding, turned back into
                        // a User through getItemList.
                        int pos = (int) v.getTag();

                        User user = getItemList(pos);
                        Intent intent = new Intent(mContext, DetailProfileActivity.class);
                        intent.putExtra("idFriends", user.getId());
                        mContext.startActivity(intent);
                    }
                });

                itemHolder.llItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (mData.size() <= 0) {
                            return;
                        }
                        int pos = (int) view.getTag();
                        User user = getItemList(pos);
                        Intent intent = new Intent(mContext, DetailProfileActivity.class);
                        intent.putExtra("idFriends", user.getId());
                        mContext.startActivity(intent);
                    }
                });

                // Returning true consumes long presses so they go no further.
                itemHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        return true;
                    }
                });
            }

            return itemHolder;
        }

        if (viewType == TYPE_DUMMY) {
            // Tab 3 uses its own spacer layout, and every other tab shares the other one.
            if (mTabsTitle == 3) {
                view = LayoutInflater.from(context).inflate(R.layout.row_dummy_header_replacer, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.row_dummy_header_replacer_others, viewGroup, false);
            }
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            HeaderViewHolder holder = new HeaderViewHolder(view);
            return holder;
        }

        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.row_df_user_item, viewGroup, false);
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            ItemHeaderHolder headerHolder = new ItemHeaderHolder(view);
            // Tapping the invitation notice opens FriendRequestActivity.
            headerHolder.llNotif.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, FriendRequestActivity.class));
                }
            });

            return headerHolder;
        }

        if (viewType == TYPE_RECOMMENDATIONS) {
            view = LayoutInflater.from(context).inflate(R.layout.row_recommendation_user_item, viewGroup, false);
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            ItemHeaderHolder recommendationsHeaderHolder = new ItemHeaderHolder(view);
            // Tapping the recommendation notice opens RecommendedUserActivity.
            recommendationsHeaderHolder.llNotif.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

					        Intent intent = new Intent(mContext, RecommendedUserActivity.class);
					        mContext.startActivity(intent);
                }
            });

            return recommendationsHeaderHolder;
        }

        if (viewType == TYPE_CATEGORY) {
            view = LayoutInflater.from(context).inflate(R.layout.row_title_user_section, viewGroup, false);
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            ItemCategoryHeaderHolder headerHolder = new ItemCategoryHeaderHolder(view);
            headerHolder.ivCategory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    //TODO CATEGORY LISITNG

                }
            });
            return headerHolder;
        }

        if (viewType == TYPE_DF_VIEW) {
            view = LayoutInflater.from(context).inflate(R.layout.row_friends_df_view, viewGroup, false);
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // The footer holder only exposes the content block that binding hides or leaves alone.
            ItemDfViewFooterHolder recommendationsHeaderHolder = new ItemDfViewFooterHolder(view);

            return recommendationsHeaderHolder;
        }

        if (viewType == TYPE_GROUP_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.row_group_user_item, viewGroup, false);
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            final ItemGroupHeaderHolder groupHeaderHolder = new ItemGroupHeaderHolder(view);

            // Toggles the stored hide flag, flips the arrow immediately, then calls refresh() so
            // every group row rebinds and reads the new flag.
            groupHeaderHolder.llContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    mHideGroup = mPref.getBoolean("hide_group_list", false);
                    if (mHideGroup) {
                        groupHeaderHolder.ivDropdown.setImageResource(R.drawable.dropup);
                        // commit() writes synchronously, so the flag is already stored when
                        // refresh() triggers the rebinds that read it.
                        mPref.edit().putBoolean("hide_group_list", false).commit();

                    } else {
                        groupHeaderHolder.ivDropdown.setImageResource(R.drawable.dropdown);
                        mPref.edit().putBoolean("hide_group_list", true).commit();
                    }
                    refresh();
                }
            });
            return groupHeaderHolder;

        }

        if (viewType == TYPE_GROUP_ITEM) {
            // Group rows reuse the friend row layout and holder, and binding hides the friend-only
            // markers.
            view = LayoutInflater.from(context).inflate(R.layout.row_item_user, viewGroup, false);

            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            ItemViewHolder itemHolder = new ItemViewHolder(view);
            itemHolder.rivIcon.setVisibility(View.VISIBLE);
            if (mTabsTitle == 3) {

                itemHolder.llItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // With no groups there is no group row to map the tapped position to, so
                        // the tap is ignored.
                        if (mGroup.size() <= 0) {
                            return;

                        }
                        int pos = (int) view.getTag();

                        Group user = getGroupItemList(pos);
                        Intent intent = new Intent(mContext, DetailGroupActivity.class);
                        // DetailGroupActivity receives the group id under "id" and the stored
                        // image path under "imagepath".
                        intent.putExtra("id", user.getGroupID());
                        intent.putExtra("imagepath", user.getImagePath());
                        mContext.startActivity(intent);
                    }
                });

                itemHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }

            return itemHolder;
        }

        // Reached only for a view type outside the eight constants.
        throw new RuntimeException("ERROR View type:" + viewType);
    }

    /**
     * Spacer row holder. The empty click listener and the long-click listener that returns true
     * absorb touches on the spacer.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View vwRoot;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            vwRoot = itemView;
            vwRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            vwRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * Shared by friend rows and group rows. Every field is looked up from row_item_user, so that
     * layout must contain each id.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        protected CircleImageView rivIcon;

        protected TextView tvName;

        protected TextView tvStatus;

        protected FrameLayout ivHasActivityNotif;

        protected LinearLayout llItem;

        protected ImageView ivDraftStatus;

        protected ImageView ivStatus;

        protected ImageView ivBroadcast;

        public ItemViewHolder(View itemView) {

            super(itemView);
            ivBroadcast = (ImageView) itemView.findViewById(R.id.ivBroadcast);
            ivDraftStatus = (ImageView) itemView.findViewById(R.id.ivDraftStatus);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            rivIcon = (CircleImageView) itemView.findViewById(R.id.rivUserIcon);

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
            ivHasActivityNotif = (FrameLayout) itemView.findViewById(R.id.has_activity);

        }
    }

    /**
     * Shared by the invitation and recommendation rows, so both layouts must define these ids.
     * Each holder owns its own pair of fades, and those fades are reconfigured on every bind.
     */
    protected class ItemHeaderHolder extends RecyclerView.ViewHolder {

        public LinearLayout llNotif;

        public TextView tvNoticeHeader;

        public TextView tvCounter;

        public TextView tvNotices;

        public CircleImageView ivNoticeIcon;

        public View devider;

        public CircleImageView ivNoticeIconAlternate;

        public AlphaAnimation mFadeIn;

        public AlphaAnimation mFadeOut;

        public ItemHeaderHolder(View itemView) {

            super(itemView);
            tvNoticeHeader = (TextView) itemView.findViewById(R.id.tvNoticeHeader);
            tvCounter = (TextView) itemView.findViewById(R.id.tvCounter);
            tvNotices = (TextView) itemView.findViewById(R.id.tvNotices);
            ivNoticeIcon = (CircleImageView) itemView.findViewById(R.id.ivNoticeIcon);
            llNotif = (LinearLayout) itemView.findViewById(R.id.llNotif);
            devider = itemView.findViewById(R.id.divider2);

            ivNoticeIconAlternate = (CircleImageView) itemView.findViewById(R.id.ivNoticeIconAlternate);

            // The fade-in goes from fully transparent to opaque and the fade-out from opaque to
            // transparent. Duration and interpolator are set at bind time.
            mFadeIn = new AlphaAnimation(0.0f, 1.0f);
            mFadeOut = new AlphaAnimation(1.0f, 0.0f);
        }
    }

    /**
     * Category row holder, linking the friend count, label, divider and container.
     */
    protected class ItemCategoryHeaderHolder extends RecyclerView.ViewHolder {

        public View vDivider;

        public ImageView ivCategory;

        public LinearLayout llContainer;

        public TextView tvFriend;

        public TextView tvSumFriend;

        public ItemCategoryHeaderHolder(View itemView) {

            super(itemView);
            vDivider = itemView.findViewById(R.id.vDivider);
            tvFriend = (TextView) itemView.findViewById(R.id.category);
            tvSumFriend = (TextView) itemView.findViewById(R.id.tvCategory);
            ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
            llContainer = (LinearLayout) itemView.findViewById(R.id.llcategory);
        }
    }

    /**
     * Footer holder for the block shown only while both lists are empty.
     */
    protected class ItemDfViewFooterHolder extends RecyclerView.ViewHolder {

        public LinearLayout llDfContent;

        public ItemDfViewFooterHolder(View itemView) {

            super(itemView);

            llDfContent = (LinearLayout) itemView.findViewById(R.id.llDfContentFriendsUser);
        }
    }

    /**
     * Group header holder. tvSumFriend here shows the group count, and ivDropdown shows the hide
     * state.
     */
    protected class ItemGroupHeaderHolder extends RecyclerView.ViewHolder {

        public LinearLayout llContainer;

        public TextView tvSumFriend;

        public ImageView ivDropdown;

        public ItemGroupHeaderHolder(View itemView) {

            super(itemView);

            llContainer = (LinearLayout) itemView.findViewById(R.id.llgroup);
            tvSumFriend = (TextView) itemView.findViewById(R.id.tvCategory);
            ivDropdown = (ImageView) itemView.findViewById(R.id.ivDropdown);
        }
    }

    /**
     * Clears the SmiledText cache before notifyDataSetChanged so every row re-renders its text
     * instead of reusing cached spans.
     */
    public void refresh() {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();

    }

    /**
     * Looks up the friend at the adapter position and removes the first selected entry whose id
     * compares equal with ==. The loop stops after one removal, and nothing changes if no entry
     * matches.
     */
    public void removeByNic(int pos) {
        User user = getItemList(pos);
        for (int i = 0; i < mSelectedData.size(); i++) {
            if (user.getId() == ((User) mSelectedData.get(i)).getId()) {
                mSelectedData.remove(i);
                break;
            }
        }

    }

    /**
     * The user is looked up again from the position and removed with List.remove(Object), which
     * uses equals and drops only the first match.
     */
    public void removeSelected(int pos, User user) {
        user = getItemList(pos);
        Log.d(TAG, "~~~ User " + user);
        mSelectedData.remove(user);
    }

    /**
     * Stores the count, text, type and id for the invitation row, passing null text or id through
     * as null. The row updates on its next bind.
     */
    public void setInvitationTitleString(String id, int size, String title, FriendsType type) {
        mInvitationSize = size;
        if (title != null) {
            this.mInvitationsTitleString = title;
        } else {
            this.mInvitationsTitleString = null;
        }
        this.mLastInvitationType = type;
        if (id != null) {
            this.mIDInvitationToShow = id;
        } else {
            this.mIDInvitationToShow = null;

        }

    }

    /**
     * Read only while binding the two notice rows, so the change appears once those rows are
     * rebound.
     */
    public void setOnSearchMode(boolean searchMode) {
        mOnSearchMode = searchMode;
    }

    /**
     * A null title is replaced by the default recommendation notice. A null profile id is kept as
     * null, which makes setRecomendation show the default photo.
     */
    public void setRecommendationTitleString(String profileToShow, int size, String title) {
        mRecommendationSize = size;
        if (title != null) {

            this.mRecommendationTitleString = title;
        } else {
            this.mRecommendationTitleString = mContext.getResources().getString(R.string.defaultNoticesRecommendation);
        }

        if (profileToShow != null)
            this.mNicRecommendToShow = profileToShow;
        else {
            this.mNicRecommendToShow = null;
        }

    }

}
