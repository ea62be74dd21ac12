/*
 * Picks and builds the row holders for a list of Message rows held in mData. For each position
 * RecyclerView calls getItemViewType, which combines the message's type, whether its sender id
 * equals CatfishService.getUserPIN(), and whether it is row 0 while mAllMsgCount exceeds the
 * loaded count into one view-type constant. When RecyclerView needs a new holder it passes that
 * constant to onCreateViewHolder, which inflates the matching layout and wraps it in a holder that
 * keeps this adapter. Only rows from other senders get show-more types. mData must be assigned
 * before use, and setAllMsgCount supplies the total used for show-more.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.util.AlbusUtils;
import com.bradera.model.Message;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.util.List;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dornebex.view.EmoTextView;
import com.dornebex.view.CircleImageView;
import android.widget.ImageView;

public class NewRecyclerChatConvBaseAdapter extends RecyclerView.Adapter {

    private static final String TAG = NewRecyclerChatConvBaseAdapter.class.getSimpleName();
    /**
     * Total message count given through setAllMsgCount, compared with mData.size() to decide
     * whether row 0 gets a show-more type. It stays 0 until set, and since a list size is never
     * negative, no row gets show-more until it is called.
     */
    private int mAllMsgCount;

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct, because each case label needs a unique value and RecyclerView keeps recycled
     * holders in a separate pool per id. Values 0 to 9 are the show-more forms of 10 to 19, for
     * example VTFRIEND_PING_SHOWMORE_TYPE 1 pairs with VTFRIEND_PING_TYPE 11.
     */
    static final int VTFRIEND_CONTACT_SHOWMORE_TYPE = 0;
    static final int VTFRIEND_PING_SHOWMORE_TYPE = 1;
    static final int VTFRIEND_BCASTMESSAGE_SHOWMORE_TYPE = 2;
    static final int VTFRIEND_VIDEO_SHOWMORE_TYPE = 3;
    static final int VTFRIEND_DATA_SHOWMORE_TYPE = 4;
    static final int VTFRIEND_BCASTVOICE_SHOWMORE_TYPE = 5;
    static final int VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE = 6;
    static final int VTFRIEND_QUOTE_SHOWMORE_TYPE = 7;
    static final int VTFRIEND_FIZZLINK_SHOWMORE_TYPE = 8;
    static final int VTFRIEND_STIKER_SHOWMORE_TYPE = 9;
    static final int VTFRIEND_CONTACT_TYPE = 10;
    static final int VTFRIEND_PING_TYPE = 11;
    static final int VTFRIEND_BCASTMESSAGE_TYPE = 12;
    static final int VTFRIEND_VIDEO_TYPE = 13;
    static final int VTFRIEND_DATA_TYPE = 14;
    static final int VTFRIEND_BCASTVOICE_TYPE = 15;
    static final int VTFRIEND_LONGMESSAGE_TYPE = 16;
    static final int VTFRIEND_QUOTE_TYPE = 17;
    static final int VTFRIEND_FIZZLINK_TYPE = 18;
    static final int VTFRIEND_STIKER_TYPE = 19;
    /**
     * Own-message types 20 to 29 have no show-more partners, because getItemViewType tests the
     * sender before the show-more flag.
     */
    static final int VTMINE_CONTACT_TYPE = 20;
    static final int VTMINE_PING_TYPE = 21;
    static final int VTMINE_BCASTMESSAGE_TYPE = 22;
    static final int VTMINE_VIDEO_TYPE = 23;
    static final int VTMINE_DATA_TYPE = 24;
    static final int VTMINE_BCASTVOICE_TYPE = 25;
    static final int VTMINE_LONGMESSAGE_TYPE = 26;
    static final int VTMINE_QUOTE_TYPE = 27;
    static final int VTMINE_FIZZLINK_TYPE = 28;
    static final int VTMINE_STIKER_TYPE = 29;
    /**
     * From 30 on, the types come in groups of three per content kind, own, other sender, then
     * other sender with show-more: 30 to 32 normal, 33 to 35 voice, 36 to 38 photo, 39 to 41
     * multi-contact.
     */
    static final int VTMINE_NORMAL_TYPE = 30;
    static final int VTFRIEND_NORMAL_TYPE = 31;
    static final int VTFRIEND_NORMAL_SHOWMORE_TYPE = 32;

    static final int VTMINE_VOICE_TYPE = 33;
    static final int VTFRIEND_VOICE_TYPE = 34;
    static final int VTFRIEND_VOICE_SHOWMORE_TYPE = 35;
    static final int VTMINE_PHOTO_TYPE = 36;
    static final int VTFRIEND_PHOTO_TYPE = 37;
    static final int VTFRIEND_PHOTO_SHOWMORE_TYPE = 38;

    static final int VTMINE_CONTACTMULTI_TYPE = 39;
    static final int VTFRIEND_CONTACTMULTI_TYPE = 40;
    static final int VTFRIEND_CONTACTMULTI_SHOWMORE_TYPE = 41;

    /**
     * Rows in display order, with index 0 being the only row that can carry show-more. Each
     * element is cast to Message in getItemViewType, so any other object in the list throws
     * ClassCastException there.
     */
    public List mData;

    /**
     * Builds a fresh holder for the view type RecyclerView asks for. Each show-more type shares
     * the layout and holder class of its plain partner, so for every kind except the normal friend
     * row the two types produce identical holders and differ only in which recycling pool they sit
     * in.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;

        switch (type) {
            // Case labels are grouped so that a plain other-sender type and its show-more type
            // fall through to one inflate call and one holder class.
            case VTFRIEND_BCASTMESSAGE_TYPE:
            case VTFRIEND_BCASTMESSAGE_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427406, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendBcastMessage(this, v);
            case VTFRIEND_BCASTVOICE_TYPE:
            case VTFRIEND_BCASTVOICE_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427408, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendBcastVoice(this, v);
            // Own-message cases each cover a single type, since own messages never receive a
            // show-more id.
            case VTMINE_BCASTVOICE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427436, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineBcastVoice(this, v);
            case VTMINE_BCASTMESSAGE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427434, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineBcastMessage(this, v);
            case VTMINE_LONGMESSAGE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427439, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineLongMessage(this, v);
            case VTFRIEND_LONGMESSAGE_TYPE:
            case VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427418, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendLongMessage(this, v);
            case VTMINE_DATA_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427438, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineData(this, v);
            case VTFRIEND_DATA_TYPE:
            case VTFRIEND_DATA_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427417, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendData(this, v);
            case VTMINE_PING_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427446, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMinePing(this, v);
            case VTFRIEND_PING_SHOWMORE_TYPE:
            case VTFRIEND_PING_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427425, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendPing(this, v);
            case VTMINE_CONTACT_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427443, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineContact(this, v);
            case VTFRIEND_CONTACT_SHOWMORE_TYPE:
            case VTFRIEND_CONTACT_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427422, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendContact(this, v);
            case VTFRIEND_VIDEO_TYPE:
            case VTFRIEND_VIDEO_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427429, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendVideo(this, v);
            case VTMINE_VIDEO_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427450, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineVideo(this, v);
            case VTMINE_QUOTE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427447, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineQuote(this, v);
            case VTFRIEND_QUOTE_TYPE:
            case VTFRIEND_QUOTE_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427426, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendQuote(this, v);
            case VTMINE_FIZZLINK_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427448, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineFizzlink(this, v);
            case VTFRIEND_FIZZLINK_TYPE:
            case VTFRIEND_FIZZLINK_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427427, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendFizzlink(this, v);
            case VTMINE_STIKER_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427449, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineSticker(this, v);
            case VTFRIEND_STIKER_TYPE:
            case VTFRIEND_STIKER_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427428, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendSticker(this, v);
            case VTFRIEND_VOICE_SHOWMORE_TYPE:
            case VTFRIEND_VOICE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427430, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendVoice(this, v);
            case VTMINE_VOICE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427451, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineVoice(this, v);
            case VTMINE_PHOTO_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427445, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMinePhoto(this, v);
            case VTFRIEND_PHOTO_SHOWMORE_TYPE:
            case VTFRIEND_PHOTO_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427424, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendPhoto(this, v);
            case VTMINE_CONTACTMULTI_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427444, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderMineContactMulti(this, v);
            case VTFRIEND_CONTACTMULTI_TYPE:
            case VTFRIEND_CONTACTMULTI_SHOWMORE_TYPE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427423, null);
                return new NewRecyclerChatConvBaseAdapter$ViewHolderFriendContactMulti(this, v);
            // This holder gets showText true, so mTvChat is looked up. Its show-more bar starts
            // VISIBLE only for the show-more type and GONE otherwise.
            case VTFRIEND_NORMAL_SHOWMORE_TYPE:
            case VTFRIEND_NORMAL_TYPE:
                Log.d(TAG, "VTFRIEND_NORMAL_TYPE");
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427420, null);
                return new NewRecyclerChatConvBaseAdapter.ViewHolderFriendBasic(this, v,
                        type == VTFRIEND_NORMAL_SHOWMORE_TYPE, true);

            // VTMINE_NORMAL_TYPE and every id without its own case land here, so a type added to
            // getItemViewType without a matching case silently gets the own normal layout instead
            // of failing.
            case VTMINE_NORMAL_TYPE:
            default:
                Log.d(TAG, "VT_NORMAL_TYPE");
                v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427441, null);
                // Passing true makes the holder look up mTvChat; this holder has no show-more bar
                // to set.
                return new NewRecyclerChatConvBaseAdapter.ViewHolderMineBasic(this, v, true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Counts only the loaded messages, not mAllMsgCount; the gap between the two is what turns row
     * 0 into a show-more row.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Maps the message at position to a view-type id in three steps: its type picks a content kind
     * by indexing CatfishRESTAPI.MessageType.values(), its sender id decides own versus other, and
     * for other senders showMore picks the show-more form. Example: 20 messages in total, 15
     * loaded, row 0 is another sender's PING, so showMore is true and the result is
     * VTFRIEND_PING_SHOWMORE_TYPE, 1.
     */
    @Override
    public int getItemViewType(int position) {
        Message messageObject = (Message) mData.get(position);
        // Used as an ordinal into MessageType.values(), so a value below 0 or at least
        // values().length throws ArrayIndexOutOfBoundsException.
        int type = messageObject.getType();
        int typeView;

        // first item gets the show-more variant while older messages are not loaded yet
        boolean showMore = false;
        // Example: with mAllMsgCount 50 and 20 loaded, row 0 is flagged; once all 50 are loaded,
        // or while the count is still 0, it is not.
        if (position == 0 && mAllMsgCount > mData.size()) {
            showMore = true;
        }

        // getSender() must not return null here or this line throws NullPointerException; a null
        // id is allowed and makes every branch below treat the message as from another sender.
        String sender = ((Message) mData.get(position)).getSender().getId();

        // Every case applies the same rule: a sender equal to CatfishService.getUserPIN() gives
        // the own type, otherwise showMore chooses between the show-more and the plain
        // other-sender type. Own is tested first, so an own message at row 0 never gets show-more.
        switch (CatfishRESTAPI.MessageType.values()[type]) {
            case QUOTE:
                Log.d(TAG, "--- QUOTE ---");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_QUOTE_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_QUOTE_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_QUOTE_TYPE;
                }
                break;
            case SHARE_SLINK:
                Log.d(TAG, "--- FIZZLINK ---");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_FIZZLINK_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_FIZZLINK_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_FIZZLINK_TYPE;
                }
                break;
            case STIKER_MESSAGE:
                Log.d(TAG, "--- STICKER ---");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_STIKER_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_STIKER_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_STIKER_TYPE;
                }
                break;
            case PING:
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_PING_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_PING_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_PING_TYPE;
                }
                break;
            case PERSONCONTACT:
                Log.d(TAG, "Send item chat right personal data");
                //Check if multiple users in personcontact
                if (AlbusUtils.getListUsersFromJSON(messageObject.getText()).size() > 1) {
                    if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                        typeView = VTMINE_CONTACTMULTI_TYPE;
                    } else if (showMore) {
                        typeView = VTFRIEND_CONTACTMULTI_SHOWMORE_TYPE;
                    } else {
                        typeView = VTFRIEND_CONTACTMULTI_TYPE;
                    }
                } else {
                    if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                        typeView = VTMINE_CONTACT_TYPE;
                    } else if (showMore) {
                        typeView = VTFRIEND_CONTACT_SHOWMORE_TYPE;
                    } else {
                        typeView = VTFRIEND_CONTACT_TYPE;
                    }
                }
                break;
            case BCASTMESSAGE:
                Log.d(TAG, "Send item chat right broadcast message");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_BCASTMESSAGE_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_BCASTMESSAGE_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_BCASTMESSAGE_TYPE;
                }
                break;
            case BCASTVOICE:
                Log.d(TAG, "Send item chat right broadcast voice message");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_BCASTVOICE_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_BCASTVOICE_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_BCASTVOICE_TYPE;
                }
                break;
            case VIDEO_STREAMING:
                Log.d(TAG, "Send item chat right video streaming");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_VIDEO_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_VIDEO_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_VIDEO_TYPE;
                }
                break;
            case LONG_MESSAGE:
                Log.d(TAG, "Send item chat right long message");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_LONGMESSAGE_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_LONGMESSAGE_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_LONGMESSAGE_TYPE;
                }
                break;
            // Both send types share this branch, and the attached paths rather than the type
            // decide the row, checked in the order data, image, voice; a message with both a data
            // path and an image path therefore shows as data.
            case PHOTOSEND_WCOMMENT:
            case DATASEND_WCOMMENT:
                // A path counts as present only when it is non-null and isEmpty() is false.
                if ((messageObject.getDataFilePath() != null) && (!messageObject.getDataFilePath().isEmpty())) {
                    if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                        typeView = VTMINE_DATA_TYPE;
                    } else if (showMore) {
                        typeView = VTFRIEND_DATA_SHOWMORE_TYPE;
                    } else {
                        typeView = VTFRIEND_DATA_TYPE;
                    }
                } else if ((messageObject.getImageFilePath() != null) && (!messageObject.getImageFilePath().isEmpty())) {
                    if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                        typeView = VTMINE_PHOTO_TYPE;
                    } else if (showMore) {
                        typeView = VTFRIEND_PHOTO_SHOWMORE_TYPE;
                    } else {
                        typeView = VTFRIEND_PHOTO_TYPE;
                    }
                } else if ((messageObject.getVoiceFilePath() != null) && (!messageObject.getVoiceFilePath().isEmpty())) {
                    if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                        typeView = VTMINE_VOICE_TYPE;
                    } else if (showMore) {
                        typeView = VTFRIEND_VOICE_SHOWMORE_TYPE;
                    } else {
                        typeView = VTFRIEND_VOICE_TYPE;
                    }
                } else {
                    // no attached file path: handled like a broadcast voice message
                    Log.d(TAG, "Send item chat right broadcast voice message");
                    if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                        typeView = VTMINE_BCASTVOICE_TYPE;
                    } else if (showMore) {
                        typeView = VTFRIEND_BCASTVOICE_SHOWMORE_TYPE;
                    } else {
                        typeView = VTFRIEND_BCASTVOICE_TYPE;
                    }
                }
                break;
            // Any MessageType value without its own case above lands here and gets a normal text
            // row.
            default:
                Log.d(TAG, "--- NORMAL MESSAGE ---");
                if (sender != null && sender.equals(CatfishService.getUserPIN())) {
                    typeView = VTMINE_NORMAL_TYPE;
                } else if (showMore) {
                    typeView = VTFRIEND_NORMAL_SHOWMORE_TYPE;
                } else {
                    typeView = VTFRIEND_NORMAL_TYPE;
                }
                break;
        }
        // typeView is assigned on every path through the switch, default included, so it needs no
        // initial value.
        return typeView;
    }

    /**
     * Only stores the total; it makes no notify call, so row 0 keeps its current view type until
     * the caller notifies the adapter of a change.
     */
    public void setAllMsgCount(int allMsgCount) {
        mAllMsgCount = allMsgCount;
    }

/**
 * Base holder for the normal own and other-sender rows: looks up the root layout and the day label
 * by id in the inflated row. mTvChat is left null here and is set only by a subclass given
 * showText true.
 */
static class ViewHolderBasic extends RecyclerView.ViewHolder {

    /**
     * The adapter that created this holder, passed as this from onCreateViewHolder.
     */
    final NewRecyclerChatConvBaseAdapter adapter;

    public LinearLayout mLlRoot;
    public TextView mTvDay;
    public EmoTextView mTvChat;

    public ViewHolderBasic(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // findViewById returns null for an id not found in the inflated layout, and casting null
        // succeeds, so a missing view leaves the field null instead of failing here.
        mLlRoot = (LinearLayout) itemView.findViewById(2131297394);
        mTvDay = (TextView) itemView.findViewById(2131297611);
    }

}

/**
 * Holder for normal rows from other senders: adds the profile picture, the show-more bar and its
 * label, and sets the bar's starting visibility from the flag onCreateViewHolder derived from the
 * view type.
 */
static class ViewHolderFriendBasic extends NewRecyclerChatConvBaseAdapter.ViewHolderBasic {

    /**
     * Holds the same adapter as the field of ViewHolderBasic; code that sees this object as
     * ViewHolderBasic reads that base field instead.
     */
    final NewRecyclerChatConvBaseAdapter adapter;

    public CircleImageView mCivProfPic;
    public LinearLayout mLlShowMore;
    public TextView mTvShowMore;

    public ViewHolderFriendBasic(NewRecyclerChatConvBaseAdapter adapter, View itemView,
            boolean showMore, boolean showText) {
        super(adapter, itemView);
        this.adapter = adapter;

        mCivProfPic = (CircleImageView) itemView.findViewById(2131297240);
        mLlShowMore = (LinearLayout) itemView.findViewById(2131296994);
        mTvShowMore = (TextView) itemView.findViewById(2131297684);
        // Setting this once at creation is enough, because RecyclerView reuses a holder only for
        // its own view type, so a holder built for VTFRIEND_NORMAL_SHOWMORE_TYPE is never rebound
        // as a plain row. GONE rather than INVISIBLE leaves no blank space in plain rows.
        if (showMore) {
            mLlShowMore.setVisibility(View.VISIBLE);
        } else {
            mLlShowMore.setVisibility(View.GONE);
        }

        // With showText false mTvChat stays null, so code that fills the text must handle that
        // case.
        if (showText)
            mTvChat = (EmoTextView) itemView.findViewById(2131297582);
    }
}

/**
 * Holder for the user's own normal rows; adds the mIvDlvStatus image view and has no show-more
 * bar, matching getItemViewType, which never gives own messages a show-more type.
 */
static class ViewHolderMineBasic extends NewRecyclerChatConvBaseAdapter.ViewHolderBasic {

    final NewRecyclerChatConvBaseAdapter adapter;

    public ImageView mIvDlvStatus;

    public ViewHolderMineBasic(NewRecyclerChatConvBaseAdapter adapter, View itemView,
            boolean showText) {
        super(adapter, itemView);
        this.adapter = adapter;
        //CheckMark mark
        mIvDlvStatus = (ImageView) itemView.findViewById(2131296833);

        // Same showText rule as the other-sender holder; onCreateViewHolder always passes true for
        // this holder.
        if (showText)
            mTvChat = (EmoTextView) itemView.findViewById(2131297582);
    }

}}
