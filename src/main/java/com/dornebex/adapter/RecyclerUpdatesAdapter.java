/*
 * Feeds a RecyclerView with a list of Update records: a header row at adapter position 0, one row
 * per update at positions 1 to n, and a loader row at position n + 1. getItemViewType picks a type
 * from the update's action ordinal and its link preview. onCreateViewHolder inflates the matching
 * layout and wires click listeners once per holder. onBindViewHolder fills the views and stores
 * per-row data in view tags, which those listeners read back when tapped. Like taps write to the
 * Update, to the shared friend User or to preferences, then call the hosting AlbusMainActivity,
 * which the adapter requires its Context to be.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.imagespan.HtmlSpanCache;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.keys.CacheKeys;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomImageView;
import com.dornebex.view.EmoTextView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.R;
import com.bradera.base.Bradera;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.LinkPreview;
import com.bradera.model.Update;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;

public class RecyclerUpdatesAdapter extends RecyclerView.Adapter {

    static final String TAG = "RecyclerUpdatesAdapter";

    /**
     * Each action has a plain, an _UP and a _DOWN type. All three types of a triple inflate the
     * same layout and bind the same way, so the separate numbers only put their holders in
     * separate RecyclerView recycling pools, which are kept per view type.
     */
    private static final int VT_UPDATE_STATUS = 0;
    private static final int VT_UPDATE_STATUS_UP = 1;
    private static final int VT_UPDATE_STATUS_DOWN = 2;
    private static final int VT_UPDATE_NAME = 3;
    private static final int VT_UPDATE_NAME_UP = 4;
    private static final int VT_UPDATE_NAME_DOWN = 5;
    private static final int VT_UPDATE_PHOTO = 6;
    private static final int VT_UPDATE_PHOTO_UP = 7;
    private static final int VT_UPDATE_PHOTO_DOWN = 8;
    private static final int VT_UPDATE_ACCEPT_FRIEND = 9;
    private static final int VT_UPDATE_ACCEPT_FRIEND_UP = 10;
    private static final int VT_UPDATE_ACCEPT_FRIEND_DOWN = 11;
    /**
     * Covers every action without a row of its own; it reuses the accept-friend layout and bind
     * hides its content.
     */
    private static final int VT_OTHER = 12;
    
    /**
     * Returned by getViewTypeCount. RecyclerView.Adapter has no such method, so RecyclerView
     * itself never asks for this value.
     */
    private static final int VT_COUNT = 13;

    private static final int VT_HEADER = 14;

    /**
     * Given to any update whose isVerifiedView() is true, before its action is looked at.
     */
    private static final int VT_VERIFIED_VIEW = 15;

    /**
     * Status updates whose link preview has a non-empty URI id; they inflate a layout that also
     * holds a LinkPreviewLayout.
     */
    private static final int VT_UPDATE_STATUS_WITH_LINK = 16;
    private static final int VT_UPDATE_STATUS_WITH_LINK_UP = 17;
    private static final int VT_UPDATE_STATUS_WITH_LINK_DOWN = 18;

    /**
     * Type of the last adapter position, the loader row that is shown while mIsRefresh is set.
     */
    private static final int VT_UPDATE_REFRESH = 22;

    /**
     * Cast to AlbusMainActivity throughout this adapter, and read through the adapter by
     * UpdatesClickedDialogListener, so it has to be that activity.
     */
    Context mContext = null;
    /**
     * Raw list of Update objects, held by reference. addList swaps it, and the like handler and
     * getUpdateSenderID change its elements in place. Its indices are one below the adapter
     * positions.
     */
    private List mData = null;
    private UserPhotoLoader mUserPhotoLoader = null;
    /**
     * Taken from the activity in the constructor; it loads the changed-photo images and the link
     * preview thumbnails.
     */
    private ThumbnailLoader mThumbnailLoader = null;

    /**
     * Public flag. Its negation is passed as the last argument of every avatar, photo and
     * thumbnail load in this adapter.
     */
    public boolean mWaitLoad = false;
    /**
     * Read only when the loader row binds; it is set through setIsListRefreshing.
     */
    private boolean mIsRefresh = false;

    // adapter position 0 is the header, so data items are shifted by one
    final Update getItemList(int index) {
        // Valid only for positions 1 to size. Example: with 3 updates, positions 1, 2 and 3 give
        // indices 0, 1 and 2. Position 0 would ask for index -1, and the loader position for index
        // 3, and either makes the List throw IndexOutOfBoundsException.
        return (Update) mData.get(index - 1 );
    }

    /**
     * Picks the id that the rest of the adapter keys avatars, photos, cache keys and likes on.
     */
    private String getUpdateSenderID(Update update) {
        // A null recipient id is written back as "" on the Update itself, so later getters on the
        // same object return "" rather than null.
        if (update.getRecipientID() == null) {
            update.setRecipientId("");
        }
        // The recipient id wins unless it is empty or the literal text "null". Example: a
        // recipient id of "null" and a user id of "u1" give "u1".
        String id = !update.getRecipientID().isEmpty() && !"null".equals(update.getRecipientID()) ? update.getRecipientID() : update.getUserID();
        return id;
    }

    /**
     * Holder for plain status rows. Its views are looked up once here, so bind only sets content.
     * The like button, the like count, the comment button, the container and the avatar get their
     * listeners in onCreateViewHolder.
     */
    static class UpdateStatusViewHolder extends RecyclerView.ViewHolder {
        public ImageButton ibLike = null;
        public ImageButton ibComment = null;
        public LinearLayout llContainer = null;
        public RelativeLayout rlContent = null;
        public CircleImageView rivIcon = null;
        public EmoTextView tvChangeStatus = null;
        public TextView tvUpdateName = null;
        public TextView tvUpdateAction = null;
        public TextView tvDate = null;
        public TextView tvSumLike = null;
        public TextView tvSumComment = null;
        public View viewUp = null;
        public View viewDown = null;
        public View viewActiveNotif = null;

        public UpdateStatusViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_update_activity_container);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_update_content);
            tvDate = (TextView) view.findViewById(R.id.tv_update_item_date);
            rivIcon = (CircleImageView) view.findViewById(R.id.avatar_update);
            tvUpdateName = (TextView) view.findViewById(R.id.tv_update_item_username);
            tvUpdateAction = (TextView) view.findViewById(R.id.tv_update_item_action);
            ibComment = (ImageButton) view.findViewById(R.id.ib_comment);
            ibLike = (ImageButton) view.findViewById(R.id.ib_like);
            tvSumLike = (TextView) view.findViewById(R.id.tv_sum_like);
            tvSumComment = (TextView) view.findViewById(R.id.tv_sum_comment);
            viewUp = view.findViewById(R.id.view_status_up);
            viewDown = view.findViewById(R.id.view_status_down);
            viewActiveNotif = view.findViewById(R.id.view_notif_active);
            tvChangeStatus = (EmoTextView) view.findViewById(R.id.tv_update_item_status);
            tvChangeStatus.disableScroll(true);
        }
    }

    /**
     * Status holder with a link preview. It inherits every status view, so the same listener
     * helpers and most of the status bind steps apply to it.
     */
    static class UpdateStatusWithLink extends UpdateStatusViewHolder {

        LinkPreviewLayout mLinkPreview = null;

        public UpdateStatusWithLink(View view) {
            super(view);
            mLinkPreview = (LinkPreviewLayout) view.findViewById(R.id.list_status_preview);
        }

    }

    /**
     * Holder for name-change rows; tvChangeName receives the HTML text built from the old and the
     * new name.
     */
    static class UpdateNameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer = null;
        RelativeLayout rlContent = null;
        CircleImageView rivIcon = null;
        TextView tvUpdateName = null;
        private TextView tvUpdateAction = null;
        TextView tvDate = null;
        TextView tvChangeName = null;
        View viewUp = null;
        View viewDown = null;

        public UpdateNameViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_update_activity_container);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_update_content);
            tvDate = (TextView) view.findViewById(R.id.tv_update_item_date);
            rivIcon = (CircleImageView) view.findViewById(R.id.avatar_update);
            tvUpdateName = (TextView) view.findViewById(R.id.tv_update_item_username);
            tvUpdateAction = (TextView) view.findViewById(R.id.tv_update_item_action);
            viewUp = view.findViewById(R.id.view_status_up);
            viewDown = view.findViewById(R.id.view_status_down);
            tvChangeName = (TextView) view.findViewById(R.id.tv_update_item_change_name);
        }
    }

    /**
     * Holder for profile-photo rows; civChangePP shows the new photo and opens the image viewer
     * when tapped.
     */
    static class UpdatePhotoViewHolder extends RecyclerView.ViewHolder {
        CustomImageView civChangePP = null;
        LinearLayout llContainer = null;
        RelativeLayout rlContent = null;
        CircleImageView rivIcon = null;
        TextView tvUpdateName = null;
        TextView tvUpdateAction = null;
        TextView tvDate = null;
        View viewUp = null;
        View viewDown = null;

        public UpdatePhotoViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_update_activity_container);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_update_content);
            tvDate = (TextView) view.findViewById(R.id.tv_update_item_date);
            rivIcon = (CircleImageView) view.findViewById(R.id.avatar_update);
            tvUpdateName = (TextView) view.findViewById(R.id.tv_update_item_username);
            tvUpdateAction = (TextView) view.findViewById(R.id.tv_update_item_action);
            viewUp = view.findViewById(R.id.view_status_up);
            viewDown = view.findViewById(R.id.view_status_down);
            civChangePP = (CustomImageView) view.findViewById(R.id.civ_changed_photo);
            // setClipToOutline clips the image to its view outline. It is applied only when
            // Utils.hasLollipopMR1 reports that version or a later one.
            if (Utils.hasLollipopMR1()) {
                civChangePP.setClipToOutline(true);
            }
        }
    }

    /**
     * Used both for accept-friend rows and for VT_OTHER rows, whose content bind hides.
     */
    static class AcceptFriendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer = null;
        RelativeLayout rlContent = null;
        CircleImageView rivIcon = null;
        TextView tvUpdateName = null;
        TextView tvUpdateAction = null;
        TextView tvDate = null;
        View viewUp = null;
        View viewDown = null;

        public AcceptFriendViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_update_activity_container);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_update_content);
            tvDate = (TextView) view.findViewById(R.id.tv_update_item_date);
            rivIcon = (CircleImageView) view.findViewById(R.id.avatar_update);
            tvUpdateName = (TextView) view.findViewById(R.id.tv_update_item_username);
            tvUpdateAction = (TextView) view.findViewById(R.id.tv_update_item_action);
            viewUp = view.findViewById(R.id.view_status_up);
            viewDown = view.findViewById(R.id.view_status_down);
        }
    }

    /**
     * vwRoot is resized in onBindViewHolder to one of two header heights.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View vwRoot = null;

        public HeaderViewHolder(View view) {
            super(view);
            vwRoot = view.findViewById(R.id.inc_video_header);
        }
    }

    /**
     * mLlContainer is shown or hidden from mIsRefresh each time the loader row binds.
     */
    static class RefreshViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlContainer = null;

        public RefreshViewHolder(View view) {
            super(view);
            mLlContainer = (LinearLayout) view.findViewById(R.id.ll_loader);
        }
    }

    /**
     * Holder for a verified-view row. Its two buttons get their listeners in onCreateViewHolder,
     * and bind sets nothing on it.
     */
    static class VerifiedViewHolder extends RecyclerView.ViewHolder {
        Button btnRegister = null;
        Button btnDismiss = null;

        public VerifiedViewHolder(View view) {
            super(view);
            btnRegister = (Button) view.findViewById(R.id.button_register);
            btnDismiss = (Button) view.findViewById(R.id.button_dismiss);
        }
    }

    /**
     * The Context has to be an AlbusMainActivity: the thumbnail loader is fetched from it here,
     * and the cast throws ClassCastException for any other Context.
     */
    public RecyclerUpdatesAdapter(Context context, List listUpdates, UserPhotoLoader UserPhotoLoader) {
        super();
        mContext = context;
        mData = listUpdates;
        mUserPhotoLoader = UserPhotoLoader;
        mThumbnailLoader = ((AlbusMainActivity)mContext).getThumbnailLoader();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The loader row is always last: with n updates getItemCount is n + 2, so the loader sits at
     * position n + 1.
     */
    private boolean isPositionRefresh(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Replaces the list reference rather than copying the list, and rebinds every row. A null list
     * gives a count of 2, just the header and the loader.
     */
    public void addList(List listUpdates) {
        mData = listUpdates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return VT_HEADER;
        } else if (isPositionRefresh(position)) {
            return VT_UPDATE_REFRESH;
        }

        // From here on the position is a data row, so getItemList can be called safely within the
        // list bounds.
        Update update = getItemList(position);
        if (update.isVerifiedView()) {
            return VT_VERIFIED_VIEW;
        }

        // The action is an ordinal that indexes UpdateRecent.values(), so a value outside that
        // enum's range throws ArrayIndexOutOfBoundsException before any type is chosen.
        CatfishService.UpdateRecent recentState = CatfishService.UpdateRecent.values()[ update.getUpdateAction() ];
        int vtreturn = VT_OTHER;
        switch(recentState) {

            case STATUSUPDT:
            case SELFSTATUSUPDT:
                // A status with a LinkPreview whose URI id is non-empty takes a link type and
                // returns at once. getLinkURIID has to return a non-null value here, since isEmpty
                // is called on it.
                LinkPreview link = update.getLinkPreview();
                if (link != null && !link.getLinkURIID().isEmpty()) {
                    if (isFirstPosition(position)) {
                        vtreturn = VT_UPDATE_STATUS_WITH_LINK_UP;
                    } else if (isLastPosition(position)) {
                        vtreturn = VT_UPDATE_STATUS_WITH_LINK_DOWN;
                    } else {
                        vtreturn = VT_UPDATE_STATUS_WITH_LINK;
                    }
                    return vtreturn;
                }

                if (isFirstPosition(position)) {
                    if (!((AlbusMainActivity)mContext).getVerify()) {
                        vtreturn = VT_UPDATE_STATUS_UP;
                    } else {
                        vtreturn = VT_UPDATE_STATUS;
                    }
                } else if (isLastPosition(position)) {
                    vtreturn = VT_UPDATE_STATUS_DOWN;
                } else {
                    vtreturn = VT_UPDATE_STATUS;
                }
                break;

            case ACCEPTFRIEND:
                if (isFirstPosition(position)) {
                    if (!((AlbusMainActivity)mContext).getVerify()) {
                        vtreturn = VT_UPDATE_ACCEPT_FRIEND_UP;
                    } else {
                        vtreturn = VT_UPDATE_ACCEPT_FRIEND;
                    }
                } else if (isLastPosition(position)) {
                    vtreturn = VT_UPDATE_ACCEPT_FRIEND_DOWN;
                } else {
                    vtreturn = VT_UPDATE_ACCEPT_FRIEND;
                }
                break;

            case USERNAMEUPDT:
            case SELFUSERNAMEUPDT:
                if (isFirstPosition(position)) {
                    if (!((AlbusMainActivity)mContext).getVerify()) {
                        vtreturn = VT_UPDATE_NAME_UP;
                    } else {
                        vtreturn = VT_UPDATE_NAME;
                    }
                } else if (isLastPosition(position)) {
                    vtreturn = VT_UPDATE_NAME_DOWN;
                } else {
                    vtreturn = VT_UPDATE_NAME;
                }
                break;

            case PHOTOUPDT:
            case SELFPHOTOUPDT:
                if (isFirstPosition(position)) {
                    if (!((AlbusMainActivity)mContext).getVerify()) {
                        vtreturn = VT_UPDATE_PHOTO_UP;
                    } else {
                        vtreturn = VT_UPDATE_PHOTO;
                    }
                } else if (isLastPosition(position)) {
                    vtreturn = VT_UPDATE_PHOTO_DOWN;
                } else {
                    vtreturn = VT_UPDATE_PHOTO;
                }
                break;

            // Any action not named in the cases above maps to VT_OTHER.
            default:
                vtreturn = VT_OTHER;
                break;
        }

        return vtreturn;
    }

    @Override
    public int getItemCount() {
        // Counts two rows on top of the data, the header and the loader. Example: 5 updates give
        // 7.
        return itemCountWithRefresh();
    }

    public int getBasicItemCount() {
        // Number of updates alone; 0 when the list is null.
        return mData == null ? 0 : mData.size();
    }

    private int itemCountNormal() {
        return getBasicItemCount() + 1;
    }

    private int itemCountWithRefresh() {
        return getBasicItemCount() + 2;
    }

    public int getViewTypeCount() {
        return VT_COUNT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates its layout without attaching it to the parent and returns a holder
        // whose listeners are already set. The layout direction follows the locale from KitKat on,
        // is fixed left-to-right on JellyBeanMR1 and later versions before KitKat, and is left
        // alone on older versions. The listeners read a row's data from view tags set in
        // onBindViewHolder, so a holder has to be bound before a tap can act on it.
        Context context = parent.getContext();
        View view;

        if (viewType == VT_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.inc_recycler_header, parent, false);
            if (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            return new HeaderViewHolder(view);
        } else {
            RecyclerView.ViewHolder vh = null;
            Log.d(TAG, "type:" + viewType);
            // Unknown types reach the default and throw, so a new VT_ constant needs a case here
            // as well as in getItemViewType and in bind.
            switch (viewType) {
                case VT_UPDATE_REFRESH:
                    view = LayoutInflater.from(context).inflate(R.layout.inc_list_progress, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    return new RefreshViewHolder(view);

                case VT_UPDATE_STATUS_DOWN:
                case VT_UPDATE_STATUS_UP:
                case VT_UPDATE_STATUS:
                    view = LayoutInflater.from(context).inflate(R.layout.list_update_status, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    final UpdateStatusViewHolder holder = new UpdateStatusViewHolder(view);
                    // Both status holders share the five listener helpers below. Those helpers
                    // cast the tags that onBindViewHolder sets: a String id for the avatar, the
                    // comment button and the container, an Update for the like count, and an
                    // Integer position for the like button.
                    setStatusImageButtonLikeListener(holder.ibLike);
                    setStatusImageButtonCommentListener(holder.ibComment);
                    setStatusTextViewSumLikeListener(holder.tvSumLike);
                    setStatusLinearLayoutClickListener(holder.llContainer);
                    setCircleImageViewClickListener(holder.rivIcon);
                    return holder;

                case VT_UPDATE_STATUS_WITH_LINK:
                case VT_UPDATE_STATUS_WITH_LINK_DOWN:
                case VT_UPDATE_STATUS_WITH_LINK_UP:
                    view = LayoutInflater.from(context).inflate(R.layout.list_update_status_with_link, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    UpdateStatusWithLink holderLink = new UpdateStatusWithLink(view);
                    setStatusImageButtonLikeListener(holderLink.ibLike);
                    setStatusImageButtonCommentListener(holderLink.ibComment);
                    setStatusTextViewSumLikeListener(holderLink.tvSumLike);
                    setStatusLinearLayoutClickListener(holderLink.llContainer);
                    setCircleImageViewClickListener(holderLink.rivIcon);
                    return holderLink;

                case VT_UPDATE_NAME_DOWN:
                case VT_UPDATE_NAME_UP:
                case VT_UPDATE_NAME:
                    view = LayoutInflater.from(context).inflate(R.layout.list_update_name, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    UpdateNameViewHolder holdername = new UpdateNameViewHolder(view);
                    holdername.llContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the Update set at bind. A self name change opens the
                            // user's own profile by PIN; any other opens the profile for the
                            // update's user id.
                            Update update = (Update) v.getTag();
                            if (update.getUpdateAction() == CatfishService.UpdateRecent.SELFUSERNAMEUPDT.ordinal()) {
                                ((AlbusMainActivity)mContext).goToProfile(CatfishService.getUserPIN());
                            } else {
                                ((AlbusMainActivity)mContext).goToProfile(update.getUserID());
                            }
                        }
                    });
                    setCircleImageViewClickListener(holdername.rivIcon);
                    return holdername;

                case VT_UPDATE_PHOTO_UP:
                case VT_UPDATE_PHOTO_DOWN:
                case VT_UPDATE_PHOTO:
                    view = LayoutInflater.from(context).inflate(R.layout.list_update_photo, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    UpdatePhotoViewHolder holderphoto = new UpdatePhotoViewHolder(view);
                    holderphoto.civChangePP.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag is the Update bound to this row. Self photo changes show the
                            // user's own stored profile photo; all other changes show the stored
                            // photo of the sender id from getUpdateSenderID.
                            Update update = (Update) v.getTag();

                            Intent i = new Intent(mContext, ProfilesImageViewerActivity.class);
                            i.putExtra("identity", 0);
                            i.putExtra("details", false);
                            File photoFile = null;
                            if (update.getUpdateAction() == CatfishService.UpdateRecent.SELFPHOTOUPDT.ordinal()) {
                                photoFile = CatfishPhotoStorage.getUserProfilePhotoFile(mContext);
                            } else {
                                photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, getUpdateSenderID(update));
                            }
                            // As the row shows it: a self update with the own name, a friend's
                            // with the recipient name.
                            if (update.getUpdateAction() == CatfishService.UpdateRecent.SELFPHOTOUPDT.ordinal()) {
                                i.putExtra("name", ((AlbusMainActivity) mContext).getMyName().toString());
                            } else {
                                i.putExtra("name", update.getRecipientName());
                            }
                            // The viewer starts only when a photo file is found; a null file only
                            // logs an error, so the tap does nothing visible.
                            if (photoFile != null) {
                                i.putExtra("image", photoFile.getAbsolutePath());
                                ((AlbusMainActivity) mContext).startActivityForResult(i, 203);
                            } else {
                                Log.e(TAG, "NULL PHOTO FRIEND");
                            }
                        }
                    });
                    holderphoto.llContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null tag, as on a holder that was never bound, makes the tap do
                            // nothing.
                            Update update = (Update) v.getTag();
                            if (update != null) {
                                if (update.getUpdateAction() == CatfishService.UpdateRecent.SELFPHOTOUPDT.ordinal()) {
                                    ((AlbusMainActivity)mContext).goToProfile(CatfishService.getUserPIN());
                                } else {
                                    ((AlbusMainActivity)mContext).goToProfile(update.getUserID());
                                }
                            }
                        }
                    });
                    setCircleImageViewClickListener(holderphoto.rivIcon);
                    return holderphoto;

                case VT_UPDATE_ACCEPT_FRIEND:
                case VT_UPDATE_ACCEPT_FRIEND_UP:
                case VT_UPDATE_ACCEPT_FRIEND_DOWN:
                // VT_OTHER reuses the accept-friend holder, whose content the bind switch hides.
                case VT_OTHER:
                    view = LayoutInflater.from(context).inflate(R.layout.list_update_accept_friend, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    AcceptFriendViewHolder holderfriend = new AcceptFriendViewHolder(view);
                    holderfriend.llContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the profile for the update's user id. The avatar listener, by
                            // contrast, uses the sender id from getUpdateSenderID.
                            Update update = (Update) v.getTag();
                            if (update != null) {
                                ((AlbusMainActivity)mContext).goToProfile(update.getUserID());
                            }
                        }
                    });
                    setCircleImageViewClickListener(holderfriend.rivIcon);
                    return holderfriend;

                case VT_VERIFIED_VIEW:
                    view = LayoutInflater.from(context).inflate(R.layout.list_verified_view, parent, false);
                    if (Utils.hasKitKat()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()) {
                        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }
                    // The verified row's buttons need no row data, so they read no tags, and bind
                    // leaves this holder as inflated.
                    VerifiedViewHolder holderVerified = new VerifiedViewHolder(view);
                    holderVerified.btnRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((AlbusMainActivity)mContext).launchRegisterEmailFragment();
                        }
                    });

                    holderVerified.btnDismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((AlbusMainActivity)mContext).dismissMandatoryRegisteringEmail();
                        }
                    });
                    vh = holderVerified;
                    break;
                default:
                    // Reached for any type that has no case above.
                    throw new RuntimeException("ERROR View type:" + viewType);
            }

            // Only the verified branch leaves the switch by break; every other case returns its
            // holder directly.
            return vh;
        }
    }

    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    private boolean isLastPosition(int position) {
        // Compares the adapter position, not the data index, with size - 1. Example: with 5
        // updates, positions 1 to 5 hold data, and position 4, the fourth update, gets the _DOWN
        // type.
        return position == getBasicItemCount() - 1;
    }

    /**
     * Loads the avatar for the sender id: the own-photo load when the id equals the user's PIN,
     * the friend-photo load otherwise. Then it writes the date text that AlbusUtils formats from
     * the status sequence, passed as a decimal string.
     */
    private void loadAvatarPhotoAndDate(Update update, CircleImageView rivIcon, TextView tvDate) {
        String id = getUpdateSenderID(update);
        if (id.equals(CatfishService.getUserPIN())) {
            mUserPhotoLoader.loadUserPhoto(id, rivIcon, !mWaitLoad);
        } else {
            mUserPhotoLoader.loadFriendPhoto(id, rivIcon, !mWaitLoad);
        }

        String date = AlbusUtils.getLastTimeActivities("" + update.getStatusSequence(), mContext);
        tvDate.setText(date);
    }

    /**
     * The tag is the sender id String set at bind. The row opens the comments with false as the
     * third argument, while the comment button passes true.
     */
    private void setStatusLinearLayoutClickListener(LinearLayout llContainer) {
        llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                ((AlbusMainActivity)mContext).goToComment(id, 0, false);
            }
        });
    }

    private void setStatusImageButtonCommentListener(ImageButton ibComment) {
        ibComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                ((AlbusMainActivity)mContext).goToComment(id, 0, true);
            }
        });
    }

    /**
     * Shared by every row type. Each bind sets the avatar's tag to the sender id, so the tap opens
     * that id's profile.
     */
    private void setCircleImageViewClickListener(CircleImageView rivIcon) {
        rivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String)v.getTag();
                ((AlbusMainActivity)mContext).goToProfile(id);
            }
        });
    }

    /**
     * The tag is the Update. Before the likers of its recipient id are opened, the current
     * "likestatus" count is copied into "prev_notif_like" and "like_first" is cleared, each in its
     * own commit.
     */
    private void setStatusTextViewSumLikeListener(TextView tvSumLike) {
        tvSumLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Update update = (Update) v.getTag();
                CatfishPreferences pref = CatfishService.getCatfishPreferences();
                int currentSumLike = pref.getInt("likestatus", 0);
                pref.edit().putInt("prev_notif_like", currentSumLike).commit();
                pref.edit().putBoolean("like_first", false).commit();
                ((AlbusMainActivity) mContext).goToWhoLike(update.getRecipientID());
            }
        });
    }

    /**
     * Toggles the like on a status row. The tag is the adapter position, so the Update comes from
     * getItemList(position), and the activity receives position - 1, the data index. Own statuses
     * keep their like state and count in preferences. Friends' statuses keep the like flag on the
     * Update and the count on the shared friend User.
     */
    private void setStatusImageButtonLikeListener(final ImageButton ib) {
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int position = (Integer) v.getTag();
                Update update = getItemList(position);

                CatfishPreferences pref = CatfishService.getCatfishPreferences();
                // Cleared on every tap, whichever way the like goes.
                pref.edit().putBoolean("notif_like", false).commit();
                // Only the exact value 1 counts as liked here; -1, 0 or any other value takes the
                // like branch. Bind, by contrast, shows the liked icon for any value above 0.
                int statusLike = getUpdateSenderID(update).equals(CatfishService.getUserPIN()) ?
                        pref.getInt("is_like_my_status", -1) : update.isUserLike();
                if (statusLike == 1) {
                    ib.setImageResource(R.drawable.selector_update_like);

                    long sequence = update.getStatusSequence();
                    String id = getUpdateSenderID(update);
                    if (id.equals(CatfishService.getUserPIN())) {
                        pref.edit().putInt("is_like_my_status", -1).commit();

                        // The stored own count drops by one, read and written back through
                        // preferences. Example: a count of 3 becomes 2.
                        int likes = pref.getInt("likestatus", 0) - 1;
                        pref.edit().putInt("likestatus", likes).commit();

                    } else {
                        update.setUserLike(-1);
                        // A friend missing from Bradera.matchFriendData gets no count change. Only
                        // the Update's like flag flips.
                        User friend = Bradera.matchFriendData(id);
                        if(friend!=null){
                            friend.setStatusLike(friend.getStatusLike() - 1);
                            Log.d(TAG, "name:" + update.getRecipientName() + " likecount:" + friend.getStatusLike());
                        }
                    }

                    ((AlbusMainActivity) mContext).setLike(-1, sequence, id, position - 1);

                } else {
                    // Liking mirrors the unlike branch with +1. Example: a stored own count of 3
                    // becomes 4, and a friend's count on the User rises the same way.
                    ib.setImageResource(R.drawable.selector_update_liked);

                    long sequence = update.getStatusSequence();
                    String id = getUpdateSenderID(update);
                    if (id.equals(CatfishService.getUserPIN())) {
                        pref.edit().putInt("is_like_my_status", 1).commit();

                        int likes = pref.getInt("likestatus", 0) + 1;
                        pref.edit().putInt("likestatus", likes).commit();

                    } else {
                        update.setUserLike(1);
                        User friend = Bradera.matchFriendData(id);
                        if(friend!=null){
                            friend.setStatusLike(friend.getStatusLike() + 1);
                            Log.d(TAG, "name:" + update.getRecipientName() + " likecount:" + friend.getStatusLike());
                        }
                    }

                    // Only liking marks the update as having a new like, which setSumLike then
                    // shows in its notification color.
                    update.setHasNewLike(true);
                    ((AlbusMainActivity) mContext).setLike(1, sequence, id, position - 1);
                }

                // Rebinds every row, so the icon set above is drawn again by bind from the state
                // just written.
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Shows dialog 6 through AlbusDialog. The keys "id", "name" and "type" are the ones
     * UpdatesClickedDialog reads back when the dialog is created.
     */
    private void showItemUpdateDialog(Update update) {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 6);
        bundle.putInt("type", update.getUpdateAction());
        bundle.putString("name", update.getUserName());
        bundle.putString("id", update.getUserID());
        AlbusDialog.showDialog(6, new UpdatesClickedDialog(this), mContext, bundle,
                ((AlbusMainActivity) mContext).getSupportFragmentManager());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With a null or empty list it returns before any row binds, the header and loader rows
        // included.
        if (mData == null || mData.size() <= 0) {
            Log.d(TAG, "!!! NO DATA");
            return;
        }


        if (holder.getItemViewType() == VT_HEADER || holder.getItemViewType() == VT_UPDATE_REFRESH) {
            if (holder.getItemViewType() == VT_HEADER) {
                HeaderViewHolder hdHolder = (HeaderViewHolder)holder;

                // The header height follows the pinned audio state: the action bar height
                // dimension while audio plays, the full video header height otherwise. The layout
                // params are replaced only when the measured height differs, and the current width
                // is kept. Before the first layout getHeight returns 0, so the first bind always
                // sets the params.
                boolean isPinnedAudioPlaying = ((AlbusMainActivity)mContext).isPlayPinnedAudio();
                int currentHeightRoot = hdHolder.vwRoot.getHeight();
                int currentWidthRoot = hdHolder.vwRoot.getLayoutParams().width;
                int newHeightRoot = 0;
                if (isPinnedAudioPlaying) {
                    newHeightRoot = (int) mContext.getResources().getDimension(R.dimen.video_header_actionbar_height);

                    Log.d(TAG, "~~~ HeaderViewHolder Update:" + currentHeightRoot + " " + newHeightRoot + " " + isPinnedAudioPlaying);

                    if (newHeightRoot != currentHeightRoot) {
                        hdHolder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(currentWidthRoot, newHeightRoot));
                    }

                } else {
                    newHeightRoot = (int) mContext.getResources().getDimension(R.dimen.video_header_height);

                    Log.d(TAG, "~~~ HeaderViewHolder Update:" + currentHeightRoot + " " + newHeightRoot + " " + isPinnedAudioPlaying);

                    if (newHeightRoot != currentHeightRoot) {
                        hdHolder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(currentWidthRoot, newHeightRoot));
                    }
                }
            } else {
                Log.d(TAG, "not main items");
                Log.d(TAG, "Refresh Data Loader!!");
                RefreshViewHolder rfHolder = (RefreshViewHolder) holder;
                // Driven only by mIsRefresh, so the visibility changes only when this row is bound
                // again after setIsListRefreshing.
                if (mIsRefresh) {
                    rfHolder.mLlContainer.setVisibility(View.VISIBLE);
                } else {
                    rfHolder.mLlContainer.setVisibility(View.GONE);
                }

            }

        } else {
            Update update = getItemList(position);
            CatfishPreferences pref = CatfishService.getCatfishPreferences();
            String id = getUpdateSenderID(update);
            Log.d(TAG, "List:" + position + "; id:" + id);

            // Cache keys combine the sender id with the status sequence, so one update keeps the
            // same keys across rebinds; refresh clears the SmiledText cache behind them.
            String keyname = CacheKeys.namekey(id, update.getStatusSequence());
            String keynamefrom = CacheKeys.namefromkey(id, update.getStatusSequence());
            String keystatus = CacheKeys.statuskey(id, update.getStatusSequence());
            CacheKeys.photoprofilekey(id, update.getStatusSequence());
            CacheKeys.newfriendkey(id, update.getStatusSequence());

            // A verified update bound to a row holder gets that row's content and connectors
            // hidden. A VT_VERIFIED_VIEW holder falls to the default and returns, keeping its
            // inflated layout unchanged.
            if (update.isVerifiedView()) {
                Log.d(TAG, "~~~ Verifikasi:" + holder.getItemViewType());
                RelativeLayout llContent = null;
                View viewUp = null, viewDown = null;

                switch(holder.getItemViewType()) {

                    case VT_UPDATE_STATUS_UP:
                    case VT_UPDATE_STATUS_DOWN:
                    case VT_UPDATE_STATUS:
                        UpdateStatusViewHolder holderstatus = (UpdateStatusViewHolder) holder;
                        llContent = holderstatus.rlContent;
                        viewUp = holderstatus.viewUp;
                        viewDown = holderstatus.viewDown;
                        break;
                    case VT_UPDATE_NAME:
                    case VT_UPDATE_NAME_DOWN:
                    case VT_UPDATE_NAME_UP:
                        UpdateNameViewHolder holdername = (UpdateNameViewHolder) holder;
                        llContent = holdername.rlContent;
                        viewUp = holdername.viewUp;
                        viewDown = holdername.viewDown;
                        break;
                    case VT_UPDATE_PHOTO:
                    case VT_UPDATE_PHOTO_UP:
                    case VT_UPDATE_PHOTO_DOWN:
                        UpdatePhotoViewHolder holderphoto = (UpdatePhotoViewHolder) holder;
                        llContent = holderphoto.rlContent;
                        viewUp = holderphoto.viewUp;
                        viewDown = holderphoto.viewDown;
                        break;
                    case VT_UPDATE_ACCEPT_FRIEND:
                    case VT_UPDATE_ACCEPT_FRIEND_UP:
                    case VT_UPDATE_ACCEPT_FRIEND_DOWN:
                    case VT_OTHER:
                        AcceptFriendViewHolder holderfriend = (AcceptFriendViewHolder) holder;
                        llContent = holderfriend.rlContent;
                        viewUp = holderfriend.viewUp;
                        viewDown = holderfriend.viewDown;
                        break;
                    case VT_UPDATE_STATUS_WITH_LINK:
                    case VT_UPDATE_STATUS_WITH_LINK_DOWN:
                    case VT_UPDATE_STATUS_WITH_LINK_UP:
                        UpdateStatusWithLink holdersWithLink = (UpdateStatusWithLink) holder;
                        llContent = holdersWithLink.rlContent;
                        viewUp = holdersWithLink.viewUp;
                        viewDown = holdersWithLink.viewDown;
                        break;
                    default:
                        return;
                }
                setVerifiedView(llContent, viewUp, viewDown);
                return;
            }


            Log.d(TAG, "~~~ viewtype ~~~" + holder.getItemViewType() );
            // Each case casts the holder to the class that onCreateViewHolder built for the same
            // type; a cast to any other class throws ClassCastException.
            switch(holder.getItemViewType()) {

                case VT_UPDATE_STATUS_UP:
                case VT_UPDATE_STATUS_DOWN:
                case VT_UPDATE_STATUS:
                    UpdateStatusViewHolder holderstatus = (UpdateStatusViewHolder) holder;
                    loadAvatarPhotoAndDate(update, holderstatus.rivIcon, holderstatus.tvDate);

                    String name;
                    int statusLike;
                    int sumStatusLike;
                    // Own statuses take the name from the activity, and the like state, the count
                    // and the counter colors from preferences. Friends' statuses take them from
                    // the Update and the shared friend User, with a count of 0 when
                    // matchFriendData finds no friend.
                    if (id.equals(CatfishService.getUserPIN())) {
                        name = ((AlbusMainActivity)mContext).getMyName();
                        statusLike = pref.getInt("is_like_my_status", -1);
                        sumStatusLike = pref.getInt("likestatus", 0);

                        if (pref.getBoolean("notif_comment", false)) {
                            holderstatus.tvSumComment.setTextColor(mContext.getResources().getColor(R.color.violet));
                        } else {
                            holderstatus.tvSumComment.setTextColor(mContext.getResources().getColor(R.color.ToP));

                        }
                        if (pref.getBoolean("notif_like", false)) {
                            holderstatus.tvSumLike.setTextColor(mContext.getResources().getColor(R.color.orange_traffic));
                        } else {
                            holderstatus.tvSumLike.setTextColor(mContext.getResources().getColor(R.color.ToP));
                        }
                    } else {
                        name = update.getRecipientName();
                        statusLike = update.isUserLike();
                        User friend = Bradera.matchFriendData(id);
                        sumStatusLike = friend==null ? 0:friend.getStatusLike();

                        holderstatus.tvSumComment.setTextColor(mContext.getResources().getColor(R.color.ToP));
                        holderstatus.tvSumLike.setTextColor(mContext.getResources().getColor(R.color.ToP));
                    }

                    // Any positive like state shows the liked icon.
                    holderstatus.ibLike.setImageResource(statusLike>0 ? R.drawable.selector_update_liked : R.drawable.selector_update_like);

                    // Name spans are cached under keyname and the status text under keystatus.
                    holderstatus.tvUpdateName.setText(SmiledText.getSmiledText(mContext, keyname, name, holderstatus.tvUpdateName, 0));
                    holderstatus.tvChangeStatus.setText(SmiledText.getSmiledText(mContext, keystatus, update.getStatusUpdate(), holderstatus.tvChangeStatus));

                    CFLinkify.addLinks(holderstatus.tvChangeStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    int comment = update.getCountStatus();

                    // These calls set the counters' final text color from the update's new-comment
                    // and new-like flags, replacing the color set earlier in this case.
                    setSumComment(holderstatus.tvSumComment, comment, update.hasNewComment());
                    setSumLike(holderstatus.tvSumLike, sumStatusLike, update.hasNewLike());

                    update.getIsHighlighted();

                    // The tag types here are what the listeners cast to: an Update on the like
                    // count, the Integer adapter position on the like button, and the sender id
                    // String on the avatar, the comment button and the container. Changing one
                    // without its listener throws ClassCastException on tap.
                    holderstatus.tvSumLike.setTag(update);
                    holderstatus.rivIcon.setTag(id);
                    holderstatus.ibComment.setTag(id);
                    holderstatus.ibLike.setTag(position);
                    holderstatus.llContainer.setTag(id);

                    break;

                case VT_UPDATE_STATUS_WITH_LINK:
                case VT_UPDATE_STATUS_WITH_LINK_UP:
                case VT_UPDATE_STATUS_WITH_LINK_DOWN:
                    UpdateStatusWithLink holderwithlink = (UpdateStatusWithLink) holder;
                    loadAvatarPhotoAndDate(update, holderwithlink.rivIcon, holderwithlink.tvDate);

                    // Holds a non-empty URI id, since getItemViewType chose a link type for this
                    // update only under that rule.
                    LinkPreview content = update.getLinkPreview();

                    String nameLink;
                    int statusLikeLink;
                    int sumStatusLikeLink;
                    if (id.equals(CatfishService.getUserPIN())) {
                        nameLink = ((AlbusMainActivity)mContext).getMyName();
                        statusLikeLink = pref.getInt("is_like_my_status", -1);
                        sumStatusLikeLink = pref.getInt("likestatus", 0);

                        holderwithlink.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                        holderwithlink.mLinkPreview.setContent(content);
                        if (pref.getBoolean("notif_comment", false)) {
                            holderwithlink.tvSumComment.setTextColor(mContext.getResources().getColor(R.color.violet));
                        } else {
                            holderwithlink.tvSumComment.setTextColor(mContext.getResources().getColor(R.color.ToP));

                        }
                        if (pref.getBoolean("notif_like", false)) {
                            holderwithlink.tvSumLike.setTextColor(mContext.getResources().getColor(R.color.orange_traffic));
                        } else {
                            holderwithlink.tvSumLike.setTextColor(mContext.getResources().getColor(R.color.ToP));
                        }
                    } else {
                        nameLink = update.getRecipientName();
                        statusLikeLink = update.isUserLike();
                        User friend = Bradera.matchFriendData(id);
                        sumStatusLikeLink = friend==null ? 0:friend.getStatusLike();

                        holderwithlink.tvSumComment.setTextColor(mContext.getResources().getColor(R.color.ToP));
                        holderwithlink.tvSumLike.setTextColor(mContext.getResources().getColor(R.color.ToP));
                    }

                    holderwithlink.ibLike.setImageResource(statusLikeLink>0 ? R.drawable.selector_update_liked : R.drawable.selector_update_like);

                    holderwithlink.tvUpdateName.setText(SmiledText.getSmiledText(mContext, keyname, nameLink, holderwithlink.tvUpdateName, 0));
                    holderwithlink.tvChangeStatus.setText(SmiledText.getSmiledText(mContext, keystatus, update.getStatusUpdate(), holderwithlink.tvChangeStatus));

                    CFLinkify.addLinks(holderwithlink.tvChangeStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                    int commentLink = update.getCountStatus();

                    setSumComment(holderwithlink.tvSumComment, commentLink, update.hasNewComment());
                    setSumLike(holderwithlink.tvSumLike, sumStatusLikeLink, update.hasNewLike());

                    //set preview
                    holderwithlink.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
                    // Runs for every link row, own or a friend's.
                    holderwithlink.mLinkPreview.setContent(content);

                    // Same tag types as the plain status row, since both holders share the same
                    // listener helpers.
                    holderwithlink.tvSumLike.setTag(update);
                    holderwithlink.rivIcon.setTag(id);
                    holderwithlink.ibComment.setTag(id);
                    holderwithlink.ibLike.setTag(position);
                    holderwithlink.llContainer.setTag(id);

                    break;

                case VT_UPDATE_NAME:
                case VT_UPDATE_NAME_DOWN:
                case VT_UPDATE_NAME_UP:
                    UpdateNameViewHolder holdername = (UpdateNameViewHolder) holder;
                    loadAvatarPhotoAndDate(update, holdername.rivIcon, holdername.tvDate);

                    // Null names become empty strings, because String.replace throws
                    // NullPointerException on a null replacement.
                    String newname = update.getRecipientName();
                    newname = newname==null ? "" : newname;
                    String oldname = update.getUserName();
                    oldname = oldname==null ? "" : oldname;

                    holdername.tvUpdateName.setText(SmiledText.getSmiledText(mContext, keyname, newname, holdername.tvUpdateName, 0));
                    // The old name replaces "[updates_val]" and the new name then replaces
                    // "[name]" in the template. Example: old name x and new name y put x and y
                    // where those markers sit. The result is parsed as HTML and cached under
                    // keynamefrom.
                    String desc = mContext.getString(R.string.update_msg_name).replace("[updates_val]", oldname).replace("[name]", newname);
                    holdername.tvChangeName.setText(HtmlSpanCache.fromHtml(keynamefrom, desc));

                    holdername.rivIcon.setTag(id);
                    // The container's tag is the whole Update, since its listener reads both the
                    // action and the user id.
                    holdername.llContainer.setTag(update);

                    break;

                case VT_UPDATE_PHOTO:
                case VT_UPDATE_PHOTO_DOWN:
                case VT_UPDATE_PHOTO_UP:
                    UpdatePhotoViewHolder holderphoto = (UpdatePhotoViewHolder) holder;
                    loadAvatarPhotoAndDate(update, holderphoto.rivIcon, holderphoto.tvDate);
                    File photoFriend;
                    String newnamePhoto;

                    // Only PHOTOUPDT and SELFPHOTOUPDT map to the photo types in getItemViewType,
                    // so these two cases cover every photo row.
                    switch(CatfishService.UpdateRecent.values()[ update.getUpdateAction() ]) {
                        case SELFPHOTOUPDT:
                            newnamePhoto = ((AlbusMainActivity)mContext).getMyName();
                            holderphoto.tvUpdateName.setText(SmiledText.getSmiledText(mContext, keyname, newnamePhoto, holderphoto.tvUpdateName, 0));
                            holderphoto.tvUpdateAction.setText(mContext.getResources().getString(R.string.updates_changed_pp));

                            photoFriend = CatfishPhotoStorage.getUserProfilePhotoFile(mContext);
                            if (photoFriend != null) {
                                String imgPath = "file://" + photoFriend.getAbsolutePath();
                                mThumbnailLoader.loadImage(imgPath, holderphoto.civChangePP, !mWaitLoad);
                            } else {
                                // Clearing the image keeps a recycled holder from showing the
                                // previous row's photo.
                                holderphoto.civChangePP.setImageDrawable(null);
                            }

                            break;

                        case PHOTOUPDT:
                            newnamePhoto = update.getRecipientName();
                            holderphoto.tvUpdateName.setText(SmiledText.getSmiledText(mContext, keyname, newnamePhoto, holderphoto.tvUpdateName, 0));
                            holderphoto.tvUpdateAction.setText(mContext.getResources().getString(R.string.updates_changed_pp));

                            photoFriend = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, id);
                            if (photoFriend != null) {
                                String imgPath2 = "file://" + photoFriend.getAbsolutePath();
                                mThumbnailLoader.loadImage(imgPath2, holderphoto.civChangePP, !mWaitLoad);
                            } else {
                                holderphoto.civChangePP.setImageDrawable(null);
                            }

                            break;
                    }

                    holderphoto.rivIcon.setTag(id);
                    holderphoto.llContainer.setTag(update);
                    // The changed photo's tag is the Update, which its viewer listener reads.
                    holderphoto.civChangePP.setTag(update);

                    break;

                case VT_UPDATE_ACCEPT_FRIEND:
                case VT_UPDATE_ACCEPT_FRIEND_UP:
                case VT_UPDATE_ACCEPT_FRIEND_DOWN:

                    AcceptFriendViewHolder holderfriend = (AcceptFriendViewHolder) holder;
                    loadAvatarPhotoAndDate(update, holderfriend.rivIcon, holderfriend.tvDate);

                    // Unlike the other rows, the name comes from the update's user name, and the
                    // action text is a fixed string resource.
                    String friendname = update.getUserName();
                    holderfriend.tvUpdateName.setText(SmiledText.getSmiledText(mContext, keyname, friendname, holderfriend.tvUpdateName, 0));
                    holderfriend.tvUpdateAction.setText(mContext.getResources().getString(R.string.update_friend_action));

                    holderfriend.rivIcon.setTag(id);
                    holderfriend.llContainer.setTag(update);

                    break;

                // An action without a row of its own (a group's photo, title or description) shows
                // nothing, so neither its avatar nor its row can be tapped.
                case VT_OTHER:
                    AcceptFriendViewHolder holderother = (AcceptFriendViewHolder) holder;
                    setVerifiedView(holderother.rlContent, holderother.viewUp, holderother.viewDown);
                    break;
            }
        }
    }

    /**
     * Hides the content and both connector views. This adapter never sets them back to VISIBLE, so
     * a holder passed here stays hidden when reused.
     */
    private void setVerifiedView(RelativeLayout llContent, View viewUp, View viewDown) {
        llContent.setVisibility(View.GONE);
        viewUp.setVisibility(View.GONE);
        viewDown.setVisibility(View.GONE);
    }

    /**
     * One like shows "1 " plus the singular string, more than one shows the count plus the plural
     * string, and 0 or less hides the view, leaving its old text in place. Example: 4 gives "4 "
     * followed by like_more. The color is set last: orange_traffic for a new like, ToP otherwise.
     */
    private void setSumLike(TextView tvSumLike, int sumStatusLike, boolean notification) {
        String atLike;
        if (sumStatusLike == 1) {
            atLike = sumStatusLike + " " + mContext.getString(R.string.like_one);
            tvSumLike.setVisibility(View.VISIBLE);
            tvSumLike.setText(atLike);

        } else if (sumStatusLike <= 1) {
            tvSumLike.setVisibility(View.GONE);
        } else {
            atLike = sumStatusLike + " " + mContext.getString(R.string.like_more);
            tvSumLike.setVisibility(View.VISIBLE);
            tvSumLike.setText(atLike);
        }

        if (notification) {
            tvSumLike.setTextColor(mContext.getResources().getColor(R.color.orange_traffic));
        } else {
            tvSumLike.setTextColor(mContext.getResources().getColor(R.color.ToP));
        }
    }

    /**
     * Same rules as setSumLike, with the comment strings and violet for a new comment. Example: 1
     * gives "1 " followed by comment_one, and 0 hides the view.
     */
    private void setSumComment(TextView tvSumComment, int sumStatusComment, boolean notification) {
        String atComment;
        if (sumStatusComment == 1) {
            atComment = sumStatusComment + " " + mContext.getString(R.string.comment_one);
            tvSumComment.setVisibility(View.VISIBLE);
            tvSumComment.setText(atComment);
        } else if (sumStatusComment <= 1) {
            tvSumComment.setVisibility(View.GONE);
        } else {
            atComment = sumStatusComment + " " + mContext.getString(R.string.comment_more);
            tvSumComment.setVisibility(View.VISIBLE);
            tvSumComment.setText(atComment);
        }

        if (notification) {
            tvSumComment.setTextColor(mContext.getResources().getColor(R.color.violet));
        } else {
            tvSumComment.setTextColor(mContext.getResources().getColor(R.color.ToP));
        }
    }

    /**
     * Clears the SmiledText cache before notifying, so the rebind builds name and status spans
     * anew rather than finding them under their cached keys.
     */
    public void refresh() {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();
    }

    /**
     * Stores the flag only; the loader row shows the new state at its next bind.
     */
    public void setIsListRefreshing(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }


}
