package com.dornebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ProfileBroadcastActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.fragment.ChatListFragment;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.keys.CacheKeys;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.FizzCall;
import com.bradera.consts.GPMessage;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerChatListAdapter extends RecyclerView.Adapter
{
    static final String TAG = "RecyclerChatListAdapter";

    Context mContext = null;
    private List mData = null;

    List mSelectedData = null;

    boolean mIsSelectAll = false;
    boolean mIsUnSelectAll = false;

    private UserPhotoLoader mUserPhotoLoader = null;

    int mTabsTitle = 0;

    ChatListFragment.ChatListAdapterEvent mAdapterEvent = null;

    private Bitmap mOfficialProPic = null;

    public boolean mWaitLoad = false;

    public RecyclerChatListAdapter(Context context, List data, List selected, ChatListFragment.ChatListAdapterEvent ev, int titleTabs)
    {
        this.mContext = context;
        this.mData = data;
        this.mSelectedData = selected;
        this.mTabsTitle = titleTabs;
        this.mAdapterEvent = ev;
        this.mUserPhotoLoader = ((AlbusMainActivity) this.mContext).getUserPhotoLoader();
        this.mOfficialProPic = BitmapFactory.decodeResource(this.mContext.getResources(), 2131231107);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        View vwRoot = null;

        public HeaderViewHolder(View view)
        {
            super(view);
            vwRoot = view.findViewById(2131297394);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivBroadcast = null;
        ImageView ivStatus = null;
        ImageView ivDraftStatus = null;
        ImageView rivIcon = null;
        ImageView ivActivityNotif = null;
        TextView tvName = null;
        TextView tvChat = null;
        TextView tvDay = null;
        TextView tvSumNewChat = null;
        RelativeLayout rlRoot = null;

        ImageView rivOnActivity = null;
        TextView tvActivity = null;

        ImageView ivBadge = null;

        public ItemViewHolder(View view)
        {
            super(view);
            this.tvName = (TextView) view.findViewById(2131297678);
            this.tvDay = (TextView) view.findViewById(2131297611);
            this.tvChat = (TextView) view.findViewById(2131297582);
            this.ivBroadcast = (ImageView) view.findViewById(2131296736);
            this.ivStatus = (ImageView) view.findViewById(2131296835);
            this.ivDraftStatus = (ImageView) view.findViewById(2131296751);
            this.rivIcon = (ImageView) view.findViewById(2131297239);
            this.tvSumNewChat = (TextView) view.findViewById(2131297776);
            this.rlRoot = (RelativeLayout) view.findViewById(2131297394);
            this.ivActivityNotif = (ImageView) view.findViewById(2131296768);

            this.rivOnActivity = (ImageView) view.findViewById(2131296852);
            this.tvActivity = (TextView) view.findViewById(2131297550);

            this.ivBadge = (ImageView) view.findViewById(2131296734);

        }
    }

    // position 0 is the header, so list items start at position 1
    final User getItemList(final int position)
    {
        return (User) mData.get(position - 1);
    }

    final void gotoUserProfile(final int position)
    {
        final User user = getItemList(position);

        Log.d(TAG, ">> is my friend " + user.isSuggestion() + " " + user.getSubType());

        if (!user.isOfficial())
        {
            if (user.isUserHasActivity())
            {
                ((AlbusMainActivity) mContext).setPageToUpdatesAndScroll(user.getId());

                Log.d(TAG, "RAKA : ada Id nya " + user.getId());
            }
            else
            {
                if (user.isBroadcast())
                {
                    Intent intent = new Intent(mContext, ProfileBroadcastActivity.class);
                    intent.putExtra("id", user.getId());
                    intent.putExtra("name", user.getName());
                    intent.putExtra("broadcastid", user.getBroadcastID());
                    intent.putExtra("isBroadcast",user.isBroadcast());
                    ((AlbusMainActivity) mContext).startActivity(intent);
                }
                else if (!user.isSuggestion())
                {
                    Intent intent = new Intent(mContext, ProfileFriendActivity.class);
                    intent.putExtra("id", user.getId());
                    intent.putExtra("name", (user.getAlias() != null && !user.getAlias().equals("")) ? user.getAlias() : user.getName());

                    intent.putExtra("status_seq", user.getStatusSequence());
                    intent.putExtra("status_like", user.getStatusLike());
                    intent.putExtra("me_like_status", user.isMeLikeThisStatus());

                    ((AlbusMainActivity) mContext).startActivity(intent);
                }
                else
                {
                    mAdapterEvent.showNotFriendDialog(user);
                }
            }
        }
        else
        {
            mAdapterEvent.showNotFriendDialog(user);
        }
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_ITEM_ON_ACT_VOICE_CALL = 3;

    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }

    public int getBasicItemCount()
    {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount()
    {
        return getBasicItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isPositionHeader(position))
        {
            return TYPE_HEADER;
        }

        final User user = getItemList(position);

        if (FizzCall.hasInstance() && FizzCall.isUserOnGoingCall(user.getId()))
        {
            return TYPE_ITEM_ON_ACT_VOICE_CALL;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if (mData == null || mData.size() <= 0)
        {
            Log.d(TAG, "!!! NO DATA");
            return;
        }

        if (isPositionHeader(position))
        {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            boolean isPlayPinned = ((AlbusMainActivity) mContext).isPlayPinnedAudio();
            int bvHeight = headerHolder.vwRoot.getHeight();
            final int bvWidth = headerHolder.vwRoot.getWidth();
            if (mTabsTitle == 1)
            {
                if (isPlayPinned)
                {
                    int height = (int) mContext.getResources().getDimension(2131165260);
                    Log.d(TAG, "~~~ HeaderViewHolder Chat:" + bvHeight + " " + height + " " + isPlayPinned);
                    if (height == bvHeight)
                    {
                        //ignore
                        return;
                    }
                    headerHolder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(bvWidth, height));
                }
                else
                {
                    int height = (int) mContext.getResources().getDimension(2131165259);
                    Log.d(TAG, "~~~ HeaderViewHolder Chat:" + bvHeight + " " + height + " " + isPlayPinned);
                    if (height == bvHeight)
                    {
                        //ignore
                        return;
                    }
                    headerHolder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(bvWidth, height));
                }
            }
            else
            {
                if (isPlayPinned)
                {
                    int height = (int) mContext.getResources().getDimension(2131165261);
                    Log.d(TAG, "~~~ HeaderViewHolder Chat-MultiSelect:" + bvHeight + " " + height + " " + isPlayPinned);

                    if (height == bvHeight)
                    {
                        //ignore
                        return;
                    }
                    headerHolder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(bvWidth, height));
                }
                else
                {
                    int height = (int) mContext.getResources().getDimension(2131165258);
                    Log.d(TAG, "~~~ HeaderViewHolder Chat-MultiSelect:" + bvHeight + " " + height + " " + isPlayPinned);

                    if (height == bvHeight)
                    {
                        //ignore
                        return;
                    }
                    headerHolder.vwRoot.setLayoutParams(new LinearLayout.LayoutParams(bvWidth, height));
                }
            }
            return;
        }

        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        final User user = getItemList(position);

        String kname = null;
        if (user.getId() != null && user.getStatusSequence() != 0)
        {
            kname = CacheKeys.namekey(user.getId(), user.getStatusSequence());
        }

        if (user.isSuggestion() && user.getName().isEmpty())
            itemHolder.tvName.setText(mContext.getString(2131625004));
        else
        if (!user.isBroadcast())
            itemHolder.tvName.setText(SmiledText.getSmiledText(mContext, kname, user.getName(), itemHolder.tvName, 0));
        else {
            itemHolder.tvName.setText(user.getName());
        }

        itemHolder.rivIcon.setTag(position);
        itemHolder.rlRoot.setTag(position);
        if (mTabsTitle == 1)
            itemHolder.rlRoot.setClickable(true);

        if(user.isBroadcast())
        {
            itemHolder.rivIcon.setImageResource(2131231090);
            itemHolder.ivBadge.setVisibility(View.GONE);
        }
        else 
        if (!user.isOfficial())
        {
            if(itemHolder.ivBadge!=null)
            {
                itemHolder.ivBadge.setVisibility(View.GONE);
            }

            if (mUserPhotoLoader != null)
                mUserPhotoLoader.loadFriendPhoto(user, itemHolder.rivIcon, (mWaitLoad)?false:true);
        }
        else
        {
            Log.d(TAG, "isofficial:" + user.isOfficial());
            itemHolder.ivBadge.setImageResource(2131232064);
            itemHolder.ivBadge.setVisibility(View.VISIBLE);

            if (user.getId().equals("6C3AA8342C"))
            {
                itemHolder.rivIcon.setImageBitmap(mOfficialProPic);
            }
            else
            {
                mUserPhotoLoader.loadFriendPhoto(user.getId(), itemHolder.rivIcon);
            }
        }

        if (FizzCall.hasInstance() && FizzCall.isUserOnGoingCall(user.getId()))
        {
            itemHolder.rivOnActivity.setTag(position);

            switch (CatfishService.BraderaCallState.values()[FizzCall.getInstance().getState()])
            {
                case INCOMINGCALL:
                    itemHolder.tvActivity.setText(mContext.getString(2131624571));
                    break;
                case ONGOINGCALL:
                    itemHolder.tvActivity.setText(mContext.getString(2131624758));
                    break;
                case CALLING:
                    itemHolder.tvActivity.setText(mContext.getString(2131624771));
                    break;
                case WAITING:
                    itemHolder.tvActivity.setText(mContext.getString(2131624343));
                    break;
            }
        }
        else
        {
            Log.d(TAG, "User: "+user.getId()+", Name: "+user.getName()+", Alias: "+user.getAlias());
            itemHolder.tvDay.setText(AlbusUtils.getLastTimeActivities(user.getLastChatActivity(), mContext));

            String tmpChat = null;

            // multi-select tab
            if (mTabsTitle == 36)
            {
                if (user.isSelected())
                {
                    itemHolder.rlRoot.setBackgroundResource(2131230884);
                }
                else
                {
                    itemHolder.rlRoot.setBackgroundResource(2131099862);
                }

                if (mIsSelectAll)
                {
                    itemHolder.rlRoot.setBackgroundResource(2131230884);
                }

                if (mIsUnSelectAll)
                {
                    itemHolder.rlRoot.setBackgroundResource(2131099862);
                }
            }

            Message message = user.getLastMessage();

            boolean isHiddenFlag = false;

            if (message != null)
            {
                String path = message.getDataFilePath();

                Log.d(TAG, "----------- PATH:" + path);
                Log.d(TAG, "----------- MESSAGE:" + message.getText());

                String kmessage = null;

                if (user.isOfficial() && message.getSequence() != 0)
                    kmessage = CacheKeys.officialmsgkey(user.getId(), message.getSequence());
                else
                if (user.getId() != null && message.getSequence() != 0)
                    kmessage = CacheKeys.msgtextkey(user.getId(), message.getSequence());

                switch (CatfishRESTAPI.MessageDeliveryStatus.values()[user.getLastChatStatus()])
                {
                    case SENT:
                    case BCASTSENT:
                        Log.d(TAG, position + "--message delivery status-- sent:" + user.getLastChatStatus());
                        itemHolder.ivStatus.setImageResource(2131232205);
                        tmpChat = mContext.getString(2131623952) + ": ";
                        isHiddenFlag = false;
                        break;
                    case BCASTRECEIVED:
                    case DELIVERED:
                        Log.d(TAG, position + "--message delivery status-- received:" + user.getLastChatStatus());
                        itemHolder.ivStatus.setImageResource(2131232189);
                        tmpChat = mContext.getString(2131623952) + ": ";
                        isHiddenFlag = false;
                        break;
                    case READ:
                        Log.d(TAG, position + "--message delivery status-- read:" + user.getLastChatStatus());
                        itemHolder.ivStatus.setImageResource(2131232188);
                        tmpChat = mContext.getString(2131623952) + ": ";
                        isHiddenFlag = false;
                        break;
                    case BCASTFAIL:
                    case DROP:
                        Log.d(TAG, position + "--message delivery status-- cancel/fail:" + user.getLastChatStatus());
                        itemHolder.ivStatus.setImageResource(2131232163);
                        tmpChat = mContext.getString(2131623952) + ": ";
                        isHiddenFlag = false;
                        break;
                    case BCASTQUEUE:
                    case QUEUEING:
                        Log.d(TAG, position + "--message delivery status-- sending:" + user.getLastChatStatus());
                        itemHolder.ivStatus.setImageResource(2131232204);
                        tmpChat = mContext.getString(2131623952) + ": ";
                        isHiddenFlag = false;
                        break;
                    default:
                        Log.d(TAG, position + "--message delivery status-- default:" + user.getLastChatStatus());
                        tmpChat = "";
                        isHiddenFlag = true;
                        break;
                }

                itemHolder.ivBroadcast.setVisibility(View.GONE);
                int type = message.getType();
                Log.d(TAG, "type:" + CatfishRESTAPI.MessageType.values()[type].toString());
                switch (CatfishRESTAPI.MessageType.values()[type])
                {
                    case PING:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624058));
                        break;
                    case STIKER_MESSAGE:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624994));
                        break;
                    case DATASEND_WCOMMENT:

                        String dataMsg = message.getText();
                        int dataKind = 0;

                        try
                        {
                            JSONObject jsonObj = new JSONObject(dataMsg);
                            dataKind = jsonObj.getInt("file_kind");
                        }
                        catch (JSONException e)
                        {
                        }
                        switch (dataKind)
                        {
                            case 1:
                                Log.d(TAG, "datatype image");
                                itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624798));
                                break;
                            case 2:
                                Log.d(TAG, "datatype audio");
                                itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624862));
                                break;
                            case 3:
                                Log.d(TAG, "datatype voice");
                                itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624865));
                                break;
                            default:
                                Log.d(TAG, "message.getDataType() --- :" + message.getDataType());
                                if (path == null || path.equals(""))
                                {
                                    path = message.getVoiceFilePath();
                                }
                                if (path == null || path.equals(""))
                                {
                                    path = message.getImageFilePath();
                                }
                                int mType = Utils.getFileTypeFromPath(path);
                                switch (mType)
                                {
                                    case 2:
                                        Log.d(TAG, "datatype audio");
                                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624862));
                                        break;
                                    case 3:
                                        Log.d(TAG, "datatype voice");
                                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624865));
                                        break;
                                    default:
                                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624465));
                                        break;
                                }
                                break;
                        }
                        break;
                    case QUOTE:
                    {
                        String strQuoteMessage = message.getText();

                        if (QuoteUtils.isQuoteMessage(strQuoteMessage))
                        {
                            Quote quote = QuoteUtils.quoteJSONStringDecoder(strQuoteMessage, mContext);

                            if (quote == null)
                            {
                                itemHolder.tvChat.setText("");
                                break;
                            }
                            else
                            {
                                strQuoteMessage = quote.getMyMessage() + " " + quote.getQuoteMessage();
                                itemHolder.tvChat.setText(SmiledText.getSmiledText(mContext, kmessage, tmpChat + strQuoteMessage, itemHolder.tvChat, 287));
                                break;
                            }
                        }

                        itemHolder.tvChat.setText(SmiledText.getSmiledText(mContext, kmessage, strQuoteMessage, itemHolder.tvChat, 287));
                    }
                    break;
                    case LONG_MESSAGE:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624617));
                        break;
                    case VIDEO_STREAMING:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624864));
                        break;
                    case SHARE_SLINK:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624494));
                        break;
                    case PERSONCONTACT:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624260));
                        break;
                    case BCASTVOICE:
                        if (CatfishRESTAPI.MessageType.values()[type] == CatfishRESTAPI.MessageType.BCASTVOICE)
                            itemHolder.tvChat.setText(tmpChat + "sent a voice");
                        itemHolder.ivStatus.setImageResource(2131232070);
                        itemHolder.ivBroadcast.setVisibility(View.VISIBLE);
                        isHiddenFlag = true;
                        break;
                    case PHOTOSEND_WCOMMENT:
                        itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624863));
                        break;
                    case BCASTMESSAGE:
                        itemHolder.ivStatus.setImageResource(2131232070);
                        itemHolder.ivBroadcast.setVisibility(View.VISIBLE);
                        isHiddenFlag = true;
                    default:
                        itemHolder.tvChat.setText(SmiledText.getSmiledText(mContext, kmessage, tmpChat + message.getText(), itemHolder.tvChat, 287));
                        break;
                }

                if (path != null && !path.equals(""))
                {
                    Log.d(TAG, "path:" + path);
                    String extention = path.toUpperCase(Locale.US);
                    Log.d(TAG, "extention:" + extention);

                    int type_check = Utils.getFileTypeFromPath(extention);

                    switch (type_check)
                    {
                        case 1:
                            itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624568));
                            break;
                        case 2:
                            itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624653));
                            break;
                        case 3:
                            itemHolder.tvChat.setText(tmpChat + mContext.getString(2131625144));
                            break;
                        case 6:
                            itemHolder.tvChat.setText(tmpChat + mContext.getString(2131625137));
                            break;
                        default:
                            itemHolder.tvChat.setText(tmpChat + mContext.getString(2131624466));
                            break;
                    }
                }

                if (user.isOfficial())
                {
                    if (!message.getText().trim().isEmpty())
                    {
                        String msg = message.getText();

                        itemHolder.tvChat.setText(msg);
                    }
                }
            }
            else
            {
                tmpChat = "";

                isHiddenFlag = false;
            }

            switch (CatfishRESTAPI.MessageDeliveryStatus.values()[user.getLastChatStatus()])
            {
                case DROP:
                case BCASTFAIL:
                    itemHolder.tvChat.setText(tmpChat + mContext.getString(2131625098));
                    break;
                default:
                    break;
            }

            if (message != null)
            {
                int pType = message.getType();

                if (pType == CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal())
                {
                    switch (GPMessage.GPMessageType.values()[user.getLastChatStatus()])
                    {
                        case SUB_VOICE_CALL_OUT: //call out
                            itemHolder.tvChat.setText(AlbusUtils.getMessageCallTime((message.getDataSize() / 1000), mContext));
                            itemHolder.ivStatus.setImageResource(2131232078);
                            isHiddenFlag = false;
                            break;
                        case SUB_VOICE_CALL_IN: // call in
                            itemHolder.tvChat.setText(AlbusUtils.getMessageCallTime((message.getDataSize() / 1000), mContext));
                            itemHolder.ivStatus.setImageResource(2131232081);
                            isHiddenFlag = false;
                            break;
                        case SUB_VOICE_CALL_MISSED_OUT:// unanswered call
                            itemHolder.tvChat.setText(mContext.getResources().getString(2131624990));
                            itemHolder.ivStatus.setImageResource(2131232080);
                            isHiddenFlag = false;
                            break;
                        case SUB_VOICE_CALL_MISSED_IN:// missed call
                            itemHolder.tvChat.setText(mContext.getResources().getString(2131624989));
                            itemHolder.ivStatus.setImageResource(2131232079);
                            isHiddenFlag = false;
                            break;
                        default:
                            isHiddenFlag = true;
                            break;
                    }
                }
            }

            int unread_chat = user.getUnreadCount();
            boolean isHiddenSumChat = false;
            // unread items or typing take precedence over the chat draft
            boolean isUnreadOrTyping = false;
            if (user.getHaveUnreadItem() > 0 && unread_chat > 0)
            {
                Log.d(TAG, "HaveUnreadItem");

                String count = "";

                if (unread_chat > 999)
                    count = "999+";
                else
                    count = String.valueOf(unread_chat);

                itemHolder.tvChat.setTypeface(null, Typeface.BOLD);
                itemHolder.tvDay.setTypeface(null, Typeface.BOLD);
                itemHolder.tvName.setTypeface(null, Typeface.BOLD);
                itemHolder.tvChat.setTextColor(Color.parseColor("#66000000"));
                itemHolder.tvSumNewChat.setText(count);

                isUnreadOrTyping = true;
                isHiddenSumChat = false;
            }
            else
            {
                Log.d(TAG, "Have No UnreadItem");
                itemHolder.tvDay.setTypeface(null, Typeface.NORMAL);
                itemHolder.tvChat.setTypeface(null, Typeface.NORMAL);
                itemHolder.tvChat.setTextColor(Color.parseColor("#66000000"));
                itemHolder.tvName.setTypeface(null, Typeface.NORMAL);
                isHiddenSumChat = true;
            }

            if (user.isTyping())
            {
                Log.d(TAG, "Typing");
                itemHolder.tvChat.setText(mContext.getString(2131625075));
                itemHolder.tvChat.setTypeface(null, Typeface.BOLD_ITALIC);
                itemHolder.tvChat.setTextColor(mContext.getResources().getColor(2131099690));
                itemHolder.ivBroadcast.setVisibility(View.GONE);
                isUnreadOrTyping = true;
                if (user.getUnreadCount() <= 0)
                    isHiddenSumChat = true;
                else
                    isHiddenSumChat = false;
            }
            else
            {
                Log.d(TAG, "Not Typing");
                if (message != null && (message.getType() == CatfishRESTAPI.MessageType.BCASTFILE.ordinal() || message.getType() == CatfishRESTAPI.MessageType.BCASTVOICE.ordinal()))
                {
                    itemHolder.ivBroadcast.setVisibility(View.VISIBLE);
                }
            }

            String chatDraft = user.getChatDraft();
            if (!chatDraft.isEmpty() && !isUnreadOrTyping)
            {
                Log.d(TAG, "chat draft");
                itemHolder.tvChat.setText(SmiledText.getSmiledText(mContext, mContext.getString(2131623952) + ": " + user.getChatDraft(), itemHolder.tvChat, 1311));
                itemHolder.ivDraftStatus.setVisibility(View.VISIBLE);
                itemHolder.ivBroadcast.setVisibility(View.GONE);
                isHiddenFlag = true;
            }
            else
            {
                Log.d(TAG, "no chat draft");
                itemHolder.ivDraftStatus.setVisibility(View.GONE);
            }

            if (user.getSubType() == 1)
            {
                itemHolder.tvChat.setText(SmiledText.getSmiledText(mContext, user.getName() + " " + mContext.getString(2131624508), itemHolder.tvChat, 287));
            }

            if (isHiddenFlag)
            {
                itemHolder.ivStatus.setVisibility(View.GONE);
            }
            else
            {
                itemHolder.ivStatus.setVisibility(View.VISIBLE);
            }

            if (isHiddenSumChat)
            {
                itemHolder.tvSumNewChat.setVisibility(View.GONE);
            }
            else
            {
                itemHolder.tvSumNewChat.setVisibility(View.VISIBLE);
            }

            if (user.isUserHasActivity())
            {
                itemHolder.ivActivityNotif.setVisibility(View.VISIBLE);
            }
            else
            {
                itemHolder.ivActivityNotif.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        final Context context = parent.getContext();

        if (viewType == TYPE_ITEM)
        {
            final View view = LayoutInflater.from(context).inflate(2131427656, parent, false);
            if    (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()){
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            final ItemViewHolder holder = new ItemViewHolder(view);

            holder.rivIcon.setVisibility(View.VISIBLE);

            if (mTabsTitle == 1)
            {
                holder.rivIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final int position = (Integer) v.getTag(); // Get Clicked position
                        gotoUserProfile(position);
                    }
                });
            }

            if (mTabsTitle == 1)
            {
                holder.rlRoot.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final int position = (Integer) v.getTag();
                        final User user = getItemList(position);

                        holder.rlRoot.setClickable(false);

                        if (user != null)
                        {
                            ((AlbusMainActivity) mContext).goToChat(user);
                            mAdapterEvent.onEnterChat(user.getUnreadCount());
                            user.setUnreadCount(0);
                            user.setHaveUnreadItem(0);
                        }
                        else
                        {
                            Log.e(TAG, "!!!! NULL USER");
                        }
                    }
                });

                holder.rlRoot.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        int position = (Integer) v.getTag(); // Get Clicked position

                        final User user = getItemList(position);
                        if (user != null)
                        {
                            user.setSelected(true);
                            mSelectedData.add(user);
                            ((AlbusMainActivity) mContext).enterMultipleDelete(mTabsTitle, getBasicItemCount());
                            ((AlbusMainActivity) mContext).notifySelectItemChat(position, mSelectedData.size(), 1);
                            Log.d(TAG, "selected " + mSelectedData.size());
                        }
                        else
                        {
                            Log.e(TAG, "!!!! NULL USER");
                        }

                        return true;
                    }
                });
            }


            if (mTabsTitle == 36)
            {
                holder.rlRoot.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final int position = (Integer) v.getTag(); // Get Clicked position
                        final User user = getItemList(position);
                        Log.d(TAG, "~~~ User " + user.toString());
                        if (user != null)
                        {
                            if (user.isSelected())
                            {
                                user.setSelected(false);
                                removeByNic(position);

                                mIsSelectAll = false;

                                Log.d(TAG, "unselect mSelectedData:" + mSelectedData.size() + " " + position + mSelectedData.toString());
                            }
                            else
                            {
                                mSelectedData.add(user);
                                user.setSelected(true);

                                mIsUnSelectAll = false;

                                Log.d(TAG, "select mSelectedData:" + mSelectedData.size());
                            }
                            ((AlbusMainActivity) mContext).notifySelectItemChat(position, mSelectedData.size(), 0);
                        }

                        notifyDataSetChanged();
                    }
                });
            }
            return holder;
        }
        else if (viewType == TYPE_HEADER)
        {
            final View view;

            if (mTabsTitle == 1)
                view = LayoutInflater.from(context).inflate(2131427779, parent, false);
            else
                view = LayoutInflater.from(context).inflate(2131427780, parent, false);

            if    (Utils.hasKitKat()) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()){
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            return new HeaderViewHolder(view);

        }
        else if (viewType == TYPE_ITEM_ON_ACT_VOICE_CALL)
        {
            final View view = LayoutInflater.from(context).inflate(2131427665, parent, false);
            if (Utils.hasKitKat())
            {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            }
            else if (Utils.hasJellyBeanMR1())
            {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            final ItemViewHolder holder = new ItemViewHolder(view);

            holder.rivOnActivity.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final int position = (Integer) v.getTag(); // Get Clicked position
                    final User user = getItemList(position);

                    mAdapterEvent.onGotoCall(user);
                }
            });

            holder.rivIcon.setVisibility(View.VISIBLE);

            holder.rivIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final int position = (Integer) v.getTag(); // Get Clicked position
                    gotoUserProfile(position);
                }
            });

            holder.rlRoot.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final int position = (Integer) v.getTag(); // Get Clicked position
                    final User user = getItemList(position);

                    if (user != null)
                    {
                        ((AlbusMainActivity) mContext).goToChat(user);
                        mAdapterEvent.onEnterChat(user.getUnreadCount());
                        user.setUnreadCount(0);
                        user.setHaveUnreadItem(0);
                    }
                    else
                    {
                        Log.e(TAG, "!!!! NULL USER");
                    }
                }
            });

            return holder;
        }
        else
        {
            throw new RuntimeException("ERROR View type:" + viewType);
        }
    }

    public void refresh()
    {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();
    }

    public void removeAllSelected()
    {
        for (int i = 0; i < getBasicItemCount(); i++)
        {
            ((User) mData.get(i)).setSelected(false);
        }


        mIsSelectAll = false;

        mIsUnSelectAll = true;

        notifyDataSetChanged();
    }

    public void setAllSelected()
    {
        mSelectedData.clear();

        for (int i = 0; i < getBasicItemCount(); i++)
        {
            if (!((User) mData.get(i)).isSelected())
            {
                ((User) mData.get(i)).setSelected(true);
            }

            mSelectedData.add(mData.get(i));
        }

        mIsSelectAll = true;
        mIsUnSelectAll = false;

        notifyDataSetChanged();
    }

    public void removeByNic(int pos)
    {
        User user = getItemList(pos);

        for (int i = 0; i < mSelectedData.size(); i++)
        {
            if (user.getId() == ((User) mSelectedData.get(i)).getId())
            {
                mSelectedData.remove(i);
                break;
            }
        }
    }

    public void removeSelected(int pos, User object)
    {
        User user = getItemList(pos);

        Log.d(TAG, "~~~ User " + user);

        mSelectedData.remove(user);
    }
}
