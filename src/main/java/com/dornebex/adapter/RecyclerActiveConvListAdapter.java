package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.keys.CacheKeys;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.ActiveConv;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class RecyclerActiveConvListAdapter extends RecyclerView.Adapter {

    static final String TAG = "RecyclerActiveConvListAdapter";

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    DialogFragment mPendingDialog;
    Context mContext = null;
    private List mData = null;
    List mSelectedData = null;
    boolean mIsSelectAll = false;
    boolean mIsUnSelectAll = false;
    private UserPhotoLoader mUserPhotoLoader = null;
    ThumbnailLoader mThumbnailLoader = null;
    int mTabsTitle = 0;
    private GroupPhotoLoader mGroupPhotoLoader = null;
    private Bitmap mOfficialProPic = null;
    public boolean mWaitLoad = false;


    public RecyclerActiveConvListAdapter(Context context, List data, List selectedData,
                                         GroupPhotoLoader groupPhotoLoader, int tabsTitle) {
        mContext = context;
        mData = data;
        mSelectedData = selectedData;
        mTabsTitle = tabsTitle;

        AlbusMainActivity albusMainActivity = (AlbusMainActivity) context;
        mUserPhotoLoader = albusMainActivity.getUserPhotoLoader();
        mThumbnailLoader = albusMainActivity.getThumbnailLoader();
        mGroupPhotoLoader = groupPhotoLoader;

        mOfficialProPic = BitmapFactory.decodeResource(mContext.getResources(), 2131231107);
    }


    final ActiveConv getItemList(int rowpos) {
        // position 0 is the header row
        int index = rowpos - 1;
        return (ActiveConv) mData.get(index);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBroadcast = null;
        ImageView ivStatus = null;
        ImageView ivStatusTyping = null;
        ImageView ivDraftStatus = null;
        ImageView rivIcon = null;
        TextView tvName = null;
        TextView tvGroupCount = null;
        TextView tvChat = null;
        TextView tvDay = null;
        TextView tvSumNewChat = null;
        RelativeLayout rlRoot = null;


        public ItemViewHolder(View root) {
            super(root);
            this.tvName = (TextView) root.findViewById(R.id.tv_name);
            this.tvGroupCount = (TextView) root.findViewById(R.id.tv_group_count);
            this.tvDay = (TextView) root.findViewById(R.id.tv_day);
            this.tvChat = (TextView) root.findViewById(R.id.tv_chat);
            this.ivBroadcast = (ImageView) root.findViewById(R.id.iv_broadcast);
            this.ivStatus = (ImageView) root.findViewById(R.id.iv_status);
            this.ivDraftStatus = (ImageView) root.findViewById(R.id.iv_draft_status);
            this.ivStatusTyping = (ImageView) root.findViewById(R.id.iv_status_typing);
            this.rivIcon = (ImageView) root.findViewById(R.id.riv_icon);
            this.tvSumNewChat = (TextView) root.findViewById(R.id.tv_no_chat);
            this.rlRoot = (RelativeLayout) root.findViewById(R.id.rl_root);
        }
    }

    public void assignRowItems(List data) {
        if ((mData != null) && (this.mData == data)) {
            return;
        } else {
            mData.clear();
            mData = data;
        }
    }

    public int getBasicItemCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int rowpos) {
        if (null == mData || mData.size() <= 0) {
            Log.d(TAG, "!!! NO DATA");
        } else {
            // header view
            if (isPositionHeader(rowpos)) {
                return;
            }

            ItemViewHolder myViewHolder = (ItemViewHolder) viewHolder;
            ActiveConv actConvInstance = getItemList(rowpos);
            Log.d(TAG, "Active Conv: " + actConvInstance.getId() + ", Name: " + actConvInstance.getName() +
                    ", Type: " + actConvInstance.isTyping());

            switch (actConvInstance.getConvType()) {
                case 4:
                    sectionGroup(myViewHolder, actConvInstance, rowpos);
                    break;
                default:
                    sectionPrivate(myViewHolder, actConvInstance, rowpos);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemLayoutView = null;
        Context context = parent.getContext();
        if (viewType == TYPE_ITEM) {
            itemLayoutView = LayoutInflater.from(context).inflate(2131427656, parent, false);
            if (Utils.hasKitKat())
                itemLayoutView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                itemLayoutView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            viewHolder = new ItemViewHolder(itemLayoutView);

            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.rivIcon.setVisibility(View.VISIBLE);
            if (mTabsTitle == -1) {
                holder.rivIcon.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        int rowpos = (Integer) v.getTag();

                        ActiveConv aConv = getItemList(rowpos);
                        if (aConv.getConvType() == 4) {
                            // Profile group.
                            boolean isOpenGroup = aConv.getGroupType() == 1;
                            String groupImage = aConv.getProfilePictPath();
                            Log.d(TAG, "Profile group:" + aConv.getName() + " " + aConv.getStatus() + " " + groupImage);
                            Intent groupIntent = new Intent(mContext, ProfileGroupActivity.class);
                            groupIntent.putExtra("id", aConv.getId());
                            groupIntent.putExtra("name", aConv.getName());
                            groupIntent.putExtra("notes", aConv.getStatus());
                            groupIntent.putExtra("owner", aConv.getGroupOwner().getId());
                            groupIntent.putExtra("image", groupImage);
                            groupIntent.putExtra("open_group", isOpenGroup);
                            groupIntent.putExtra("mute", aConv.isMute());
                            ((AlbusMainActivity) mContext).startActivity(groupIntent);
                        } else {

                            Log.d(TAG, ">>> Is Suggestion : " + aConv.isSuggestion());
                            if (!aConv.isSuggestion()) {
                                // Profile friend.
                                Intent friendIntent = new Intent(mContext, ProfileFriendActivity.class);
                                friendIntent.putExtra("id", aConv.getId());
                                friendIntent.putExtra("name", aConv.getName());
                                friendIntent.putExtra("status_seq", aConv.getStatusSequence());
                                friendIntent.putExtra("status_like", aConv.getStatusLike());
                                friendIntent.putExtra("me_like_status", aConv.isMeLikeThisStatus());
                                ((AlbusMainActivity) mContext).startActivity(friendIntent);
                            } else {
                                Bundle args = new Bundle();
                                args.putInt("dialog", 9);
                                args.putString("name", aConv.getName());
                                args.putString("id", aConv.getId());
                                AlbusDialog.showDialog(100,
                                        new AddDialog(), mContext, args, ((AlbusMainActivity)mContext).getSupportFragmentManager());


                            }
                        }
                    }
                });
            }
            if (mTabsTitle == -1) {
                holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int rowpos = (Integer) v.getTag();

                        ActiveConv item = getItemList(rowpos);
                        holder.rlRoot.setClickable(false);
                        if (null != item) {
                            ((AlbusMainActivity) mContext).goToChat(item);
                        } else {
                            Log.e(TAG, "!!!! NULL USER");
                        }
                    }
                });
                holder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int rowpos = (Integer) v.getTag();

                        ActiveConv item = getItemList(rowpos);
                        if (null != item) {
                            item.setSelected(true);
                            mSelectedData.add(item);
                            ((AlbusMainActivity) mContext).enterMultipleDelete(mTabsTitle, getBasicItemCount());
                            ((AlbusMainActivity) mContext).notifySelectItemChat(rowpos, mSelectedData.size(),
                                    1);
                            Log.d(TAG, "selected " + mSelectedData.size());
                        } else {
                            Log.e(TAG, "!!!! NULL USER");
                        }
                        return true;
                    }
                });
            }
            if (mTabsTitle == 36) {
                holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int rowpos = (Integer) v.getTag();

                        ActiveConv item = getItemList(rowpos);
                        Log.d(TAG, "~~~ ActiveConv " + item.toString());
                        if (null != item) {
                            if (item.isSelected()) {
                                item.setSelected(false);
                                removeByNic(rowpos);
                                mIsSelectAll = false;
                                Log.d(TAG, "unselect mSelectedData:" + mSelectedData.size() + " " + rowpos + mSelectedData.toString());
                            } else {
                                mSelectedData.add(item);
                                item.setSelected(true);
                                mIsUnSelectAll = false;
                                Log.d(TAG, "select mSelectedData:" + mSelectedData.size());
                            }
                            ((AlbusMainActivity) mContext).notifySelectItemChat(rowpos,
                                    mSelectedData.size(),
                                    0);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } else if (viewType == TYPE_HEADER) {
            if (mTabsTitle == -1) {
                itemLayoutView = LayoutInflater.from(context).inflate(2131427779, parent, false);
            } else {
                itemLayoutView = LayoutInflater.from(context).inflate(2131427780, parent, false);
            }

            if (Utils.hasKitKat())
                itemLayoutView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                itemLayoutView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            viewHolder = new ItemViewHolder(itemLayoutView);
        } else {
            String info = "ERROR View type:" + viewType;
            throw new RuntimeException(info);
        }

        return viewHolder;
    }

    private void sectionGroup(ItemViewHolder holder, ActiveConv actConv, int rowpos) {
        String senderName = "";
        String textMsg = "";
        Message lastMsg = actConv.getLastMessage();
        boolean hideStatus = false;

        holder.tvName.setText(SmiledText.getSmiledText(mContext, actConv.getName(), holder.tvName));

        if (null != lastMsg) {
            if (lastMsg.getSender().getId() != null) {
                if (lastMsg.getSender().getId().equals(CatfishService.getUserPIN())) {
                    senderName = mContext.getString(2131623952) + ": ";
                } else {
                    if (lastMsg.getSender().getName() != null) {
                        senderName = lastMsg.getSender().getName() + ": ";
                    }
                }
            }

            Log.d(TAG, "~~~ Message Type ~~~ " + lastMsg.getType() + " " + lastMsg.getText() );
            if (lastMsg.getType() == CatfishRESTAPI.MessageType.PERSONCONTACT.ordinal()) {
                holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131624260), holder.tvChat));
            } else if (lastMsg.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()
                    || lastMsg.getType() == CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()) {
                holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131624617), holder.tvChat));
            }
            // localized label : Quote Message
            else if(lastMsg.getType() == CatfishRESTAPI.MessageType.QUOTE.ordinal()) {
                if(QuoteUtils.isQuoteMessage(lastMsg.getText())) {
                    Quote quote = QuoteUtils.quoteJSONStringDecoder(lastMsg.getText(), mContext);
                    if (quote != null) {

                        String myQuoteText = quote.getMyMessage() + " \"" + quote.getQuoteMessage() + "\"";

                        holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + myQuoteText, holder.tvChat));
                    } else {
                        holder.tvChat.setText("");
                    }
                } else {
                    // Normal text message
                    holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + lastMsg.getText(), holder.tvChat));
                }
            } else if (lastMsg.getType() == CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL.ordinal()) {
                holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131624994), holder.tvChat));
            } else if (lastMsg.getType() == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_POOL.ordinal()) {
                holder.tvChat.setText(senderName + mContext.getString(2131624494));
            }
            // File messages: the text carries the file meta info or a "label:..." form.
            else if(lastMsg.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal() ||
                    lastMsg.getType() == CatfishRESTAPI.MessageType.BCASTCONFERENCE_VIDEO.ordinal()) {

                Log.d(TAG,lastMsg.getText());

                if(FileMetaInfo.isFileMetaInfoValid(lastMsg.getText())) {
                    FileMetaInfo fileMetaInfo = FileMetaInfo.metaInfoBuilder(lastMsg.getText());
                    setTvGroupChatText(fileMetaInfo.getFileName(), senderName,holder.tvChat);
                }
                else if (lastMsg.getText().split("::").length <= 1 && lastMsg.getText().split(":").length <= 1) {
                    // No label separator: show the text itself.
                    String plainText = lastMsg.getText();
                    if (FileMetaInfo.isFileMetaInfoValid(plainText)) {
                        FileMetaInfo fileMetaInfo = FileMetaInfo.metaInfoBuilder(plainText);
                        setTvGroupChatText(fileMetaInfo.getFileName(), senderName, holder.tvChat);
                    } else {
                        holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + lastMsg.getText(), holder.tvChat));
                    }
                }
                else {
                    String groupMsgLabel = lastMsg.getText().split("::").length > 1 ?
                            lastMsg.getText().split("::")[0].split(":")[lastMsg.getText().split("::")[0].split(":").length > 1 ? 1 : 0] :
                            lastMsg.getText().split(":")[1];

                    if(!lastMsg.getText().contains("topic_image"))
                        setTvGroupChatText(groupMsgLabel, senderName,holder.tvChat);
                    else
                        holder.tvChat.setText(mContext.getString(2131624552));
                }
            } else {
                if(!lastMsg.getText().contains("topic_image"))
                    holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + lastMsg.getText(), holder.tvChat));
                else
                    holder.tvChat.setText(mContext.getString(2131624552));
            }
        }

        holder.tvDay.setText(AlbusUtils.getLastTimeActivities(actConv.getLastChatActivity(), mContext));
        if (null != mGroupPhotoLoader) {
            // Check if this group profile has a thumbnail.
            Uri groupThumbnailUri = Uri.parse(actConv.getProfileThumbURI());
            String groupThumbnailPath = MediaFilePath.getPath((Activity) mContext, groupThumbnailUri);
            if(groupThumbnailPath.isEmpty())
                groupThumbnailPath = actConv.getProfilePictPath();
            mGroupPhotoLoader.loadImage(groupThumbnailPath, holder.rivIcon, !mWaitLoad);
        }
        holder.rivIcon.setTag(rowpos);
        holder.rlRoot.setTag(rowpos);

        if (mTabsTitle == 36) {
            if (actConv.isSelected()) {
                holder.rlRoot.setBackgroundResource(2131230884);
            } else {
                holder.rlRoot.setBackgroundResource(2131099862);
            }
            if (mIsSelectAll) {
                holder.rlRoot.setBackgroundResource(2131230884);
            }
            if (mIsUnSelectAll) {
                holder.rlRoot.setBackgroundResource(2131099862);
            }
        }

        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[actConv.getLastChatStatus()]) {
            case QUEUEING:
            case BCASTQUEUE:
                hideStatus = false;
                Log.d(TAG, "--message delivery status-- sending");
                holder.ivStatus.setImageResource(2131232204);
                break;
            case SENT:
            case BCASTSENT:
                hideStatus = false;
                Log.d(TAG, "--message delivery status-- sent");
                holder.ivStatus.setImageResource(2131232205);
                break;
            case DROP:
            case BCASTFAIL:
                hideStatus = false;
                Log.d(TAG, "--message delivery status-- fail/cancel");
                holder.ivStatus.setImageResource(2131232163);
                holder.tvChat.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131625098), holder.tvChat));
                break;

            default:
                hideStatus = true;
                break;
        }

        int num = actConv.getUnreadCount();
        if (num > 0) {
            String sNum = "";
            if (num > 999) {
                sNum = "999+";
            } else {
                sNum = String.valueOf(num);
            }

            holder.tvChat.setTypeface(null, Typeface.BOLD);
            holder.tvDay.setTypeface(null, Typeface.BOLD);
            holder.tvChat.setTextColor(Color.parseColor("#dd000000"));
            holder.tvName.setTypeface(null, Typeface.BOLD);
            holder.tvSumNewChat.setVisibility(View.VISIBLE);
            holder.tvSumNewChat.setText(sNum);
            holder.ivStatus.setVisibility(View.GONE);
        } else {
            holder.tvChat.setTypeface(null, Typeface.NORMAL);
            holder.tvDay.setTypeface(null, Typeface.NORMAL);
            holder.tvChat.setTextColor(Color.parseColor("#89000000"));
            holder.tvName.setTypeface(null, Typeface.NORMAL);
            holder.tvSumNewChat.setVisibility(View.GONE);
        }

        // the draft is only shown when there are no unread messages
        if (!actConv.getChatDraft().isEmpty() && num <= 0) {
            textMsg = mContext.getString(2131623952) + ": " + actConv.getChatDraft();
            holder.tvChat.setText(SmiledText.getSmiledText(mContext, textMsg, holder.tvChat));
            hideStatus = true;
            holder.ivDraftStatus.setVisibility(View.VISIBLE);
        } else {
            holder.ivDraftStatus.setVisibility(View.GONE);
        }

        if(hideStatus) {
            if (holder.ivStatus.getVisibility() != View.GONE)
                holder.ivStatus.setVisibility(View.GONE);
        }else{
            if (holder.ivStatus.getVisibility() != View.VISIBLE)
                holder.ivStatus.setVisibility(View.VISIBLE);
        }

        if (holder.ivBroadcast.getVisibility() != View.GONE)
            holder.ivBroadcast.setVisibility(View.GONE);

        if (holder.ivStatusTyping.getVisibility() != View.GONE)
            holder.ivStatusTyping.setVisibility(View.GONE);

        if (actConv.getGroupMembersCount() > 0) {
            if (holder.tvGroupCount.getVisibility() != View.VISIBLE) {
                holder.tvGroupCount.setVisibility(View.VISIBLE);
            }
            holder.tvGroupCount.setText(" (" + actConv.getGroupMembersCount() + ")");
        } else {
            if (holder.tvGroupCount.getVisibility() != View.INVISIBLE) {
                holder.tvGroupCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void sectionPrivate(ItemViewHolder holder, ActiveConv actConv, int rowpos) {
        // official section
        String officialNameKey = null;
        if (actConv.isOfficial()) {

            Log.d(TAG, "Is Official: " + actConv.isOfficial() + ", Name: " + actConv.getName());
            holder.rivIcon.setClickable(false);
            officialNameKey = CacheKeys.officialnamekey(actConv.getId());

        } else {
            holder.rivIcon.setClickable(true);
        }
        String nameKey = officialNameKey;
        if (null != actConv.getId() && actConv.getStatusSequence() != 0L) {
            nameKey = CacheKeys.namekey(actConv.getId(), actConv.getStatusSequence());
        }
        holder.tvDay.setText(AlbusUtils.getLastTimeActivities(actConv.getLastChatActivity(), mContext));
        if(actConv.isSuggestion() && actConv.getName().isEmpty()) {
            holder.tvName.setText(mContext.getString(2131625004));
        } else {
            holder.tvName.setText(SmiledText.getSmiledText(mContext, nameKey, actConv.getName(), holder.tvName));
        }
        holder.rivIcon.setTag(rowpos);
        holder.rlRoot.setTag(rowpos);

        if (!actConv.isOfficial()) {
            if (null != mUserPhotoLoader) {
                mUserPhotoLoader.loadFriendPhoto(actConv.getId(), holder.rivIcon, (!mWaitLoad));
            }
        } else {
            if (actConv.getId().equals("6C3AA8342C"))
                holder.rivIcon.setImageBitmap(mOfficialProPic);
            else
                this.mUserPhotoLoader.loadFriendPhoto(actConv.getId(), holder.rivIcon);

        }


        if (mTabsTitle == 36) {
            if (actConv.isSelected()) {
                holder.rlRoot.setBackgroundResource(2131230884);

            } else {
                holder.rlRoot.setBackgroundResource(2131099862);
            }
            if (mIsSelectAll) {
                holder.rlRoot.setBackgroundResource(2131230884);
            }
            if (mIsUnSelectAll) {
                holder.rlRoot.setBackgroundResource(2131099862);
            }
        }

        // default category
        Message lastMsg = actConv.getLastMessage();
        String senderName = "";
        boolean hideStatus = false;
        if (null != lastMsg) {
            String filepath = lastMsg.getDataFilePath();
            int type = lastMsg.getType();
            String msgKey = null;
            if (actConv.isOfficial() && lastMsg.getSequence() != 0L) {
                msgKey = CacheKeys.officialmsgkey(actConv.getId(), lastMsg.getSequence());
            } else if (null != actConv.getId() && lastMsg.getSequence() != 0L) {
                msgKey = CacheKeys.msgtextkey(actConv.getId(), lastMsg.getSequence());
            }


            // message delivery status
            senderName = mContext.getString(2131623952) + ": ";
            switch (CatfishRESTAPI.MessageDeliveryStatus.values()[actConv.getLastChatStatus()]) {
                case SENT:
                case BCASTSENT:
                    hideStatus = false;
                    Log.d(TAG, rowpos + "--message delivery status-- sent:" + actConv.getLastChatStatus());
                    holder.ivStatus.setImageResource(2131232205);
                    break;
                case QUEUEING:
                case BCASTQUEUE:
                    hideStatus = false;
                    Log.d(TAG, rowpos + "--message delivery status-- sending:" + actConv.getLastChatStatus());
                    holder.ivStatus.setImageResource(2131232204);
                    break;
                case DROP:
                case BCASTFAIL:
                    hideStatus = false;
                    Log.d(TAG, rowpos + "--message delivery status-- cancel/fail:" + actConv.getLastChatStatus());
                    holder.ivStatus.setImageResource(2131232163);
                    break;
                case DELIVERED: // received by person A.L.BUS
                case BCASTRECEIVED: // received by box
                    hideStatus = false;
                    Log.d(TAG, rowpos + "--message delivery status-- received:" + actConv.getLastChatStatus());
                    holder.ivStatus.setImageResource(2131232189);
                    break;
                case READ: // read by person A.L.BUS
                    hideStatus = false;
                    Log.d(TAG, rowpos + "--message delivery status-- read:" + actConv.getLastChatStatus());
                    holder.ivStatus.setImageResource(2131232188);
                    break;
                default:
                    Log.d(TAG, rowpos + "--message delivery status-- default:" + actConv.getLastChatStatus());
                    senderName = "";
                    hideStatus = true;
                    break;
            }
            holder.ivBroadcast.setVisibility(View.GONE);
            switch (CatfishRESTAPI.MessageType.values()[type]) {
                case PERSONCONTACT:
                    holder.tvChat.setText(senderName + mContext.getString(2131624260));
                    break;
                case LONG_MESSAGE:
                    holder.tvChat.setText(senderName + mContext.getString(2131624617));
                    break;
                case STIKER_MESSAGE:
                    holder.tvChat.setText(senderName + mContext.getString(2131624994));
                    break;
                case PING:
                    holder.tvChat.setText(senderName + mContext.getString(2131624058));
                    break;
                case SHARE_SLINK:
                    holder.tvChat.setText(senderName + mContext.getString(2131624494));
                    break;
                case BCASTMESSAGE:
                case BCASTVOICE:
                    holder.ivStatus.setImageResource(2131232070);
                    holder.ivBroadcast.setVisibility(View.VISIBLE);
                    hideStatus = true;
                    // falls through: broadcasts show their text as well
                default:
                    if(QuoteUtils.isQuoteMessage(lastMsg.getText())) {
                        Quote quote = QuoteUtils.quoteJSONStringDecoder(lastMsg.getText(), mContext);
                        if (quote != null) {

                            String myQuoteText = quote.getMyMessage() + " \"" + quote.getQuoteMessage() + "\"";

                            holder.tvChat.setText(SmiledText.getSmiledText(mContext, msgKey, senderName + myQuoteText, holder.tvChat));
                        } else {
                            holder.tvChat.setText("");
                        }
                    } else
                        holder.tvChat.setText(SmiledText.getSmiledText(mContext,msgKey,senderName + lastMsg.getText(), holder.tvChat));
                    break;
            }

            if (null != filepath && !filepath.equals("")) {
                Log.d(TAG, "path:" + filepath);
                String extention = filepath.substring(filepath.length() - 4).toUpperCase(Locale.US);
                Log.d(TAG, "extention:" + extention);
                if (extention.endsWith(".AMR") || type == CatfishRESTAPI.MessageType.BCASTVOICE.ordinal()) {
                    holder.tvChat.setText(senderName + mContext.getString(2131625144));
                } else if (extention.endsWith(".MP3")) {
                    holder.tvChat.setText(senderName + mContext.getString(2131624653));
                } else if (extention.endsWith(".PNG") || extention.endsWith(".JPG")
                        || filepath.toUpperCase(Locale.US).endsWith(".JPEG") || extention.endsWith(".BMP")) {
                    holder.tvChat.setText(senderName + mContext.getString(2131624568));
                } else if (extention.endsWith(".3GP") || extention.endsWith(".MP4")
                        || extention.endsWith(".AVI")) {
                    holder.tvChat.setText(senderName + mContext.getString(2131625137));
                } else {
                    holder.tvChat.setText(senderName + mContext.getString(2131624466));
                }
            }
        }

        // error message delivery while dropping chat
        // check by last message STATUS
        switch (CatfishRESTAPI.MessageDeliveryStatus.values()[actConv.getLastChatStatus()]) {

            case DROP:
            case BCASTFAIL:
                holder.tvChat.setText(senderName + mContext.getString(2131625098));
                break;
            default:
                break;
        }

        // unread messages or typing hide the draft
        boolean hasNewActivity = false;
        boolean showSumNewChat = false;
        int num = actConv.getUnreadCount();
        if (num > 0) {
            String sNum = "";
            if (num > 999) {
                sNum = "999+";
            } else {
                sNum = String.valueOf(num);
            }
            holder.tvChat.setTypeface(null, Typeface.BOLD);
            holder.tvDay.setTypeface(null, Typeface.BOLD);
            holder.tvChat.setTextColor(Color.parseColor("#dd000000"));
            holder.tvName.setTypeface(null, Typeface.BOLD);
            holder.tvSumNewChat.setText(sNum);
            hasNewActivity = true;
            showSumNewChat = true;
        } else {
            holder.tvDay.setTypeface(null, Typeface.NORMAL);
            holder.tvChat.setTypeface(null, Typeface.NORMAL);
            holder.tvChat.setTextColor(Color.parseColor("#89000000"));
            holder.tvName.setTypeface(null, Typeface.NORMAL);
        }

        // typing
        if (actConv.isTyping()) {
            holder.ivStatusTyping.setVisibility(View.VISIBLE);
            holder.tvChat.setText(mContext.getString(2131625075));
            holder.tvChat.setTypeface(null, Typeface.BOLD_ITALIC);
            holder.tvChat.setTextColor(mContext.getResources().getColor(2131099690));
            hasNewActivity = true;
            showSumNewChat = false;
            hideStatus = true;
        } else {
            holder.ivStatusTyping.setVisibility(View.GONE);
        }

        // draft
        if (!actConv.getChatDraft().isEmpty() && !hasNewActivity) {
            hideStatus = true;
            holder.tvChat.setText(SmiledText.getSmiledText(mContext, mContext.getString(2131623952) + ": " + actConv.getChatDraft(), holder.tvChat));
            holder.ivDraftStatus.setVisibility(View.VISIBLE);
            holder.ivBroadcast.setVisibility(View.GONE);
        } else {
            holder.ivDraftStatus.setVisibility(View.GONE);
        }

        if (hideStatus) {
            holder.ivStatus.setVisibility(View.GONE);
        } else {
            holder.ivStatus.setVisibility(View.VISIBLE);
        }

        if (showSumNewChat) {
            holder.tvSumNewChat.setVisibility(View.VISIBLE);
        } else {
            holder.tvSumNewChat.setVisibility(View.GONE);
        }
        if (holder.tvGroupCount.getVisibility() != View.INVISIBLE) {
            holder.tvGroupCount.setVisibility(View.INVISIBLE);
        }
    }

    private void setTvGroupChatText(String msg, String senderName,TextView chattextView) {
        /* Local Label */
        switch(Utils.getFileTypeFromPath(msg)) {
            // image
            case 1:
                chattextView.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131624568), chattextView));
                break;
            // MPX
            case 2:
                chattextView.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131624653), chattextView));
                break;
            // VIDEO
            case 6:
                chattextView.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131625137), chattextView));
                break;
            // AMR
            case 3:
                chattextView.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131625144), chattextView));
                break;
            //Unknown
            default:
                chattextView.setText(SmiledText.getSmiledText(mContext, senderName + mContext.getString(2131624466), chattextView));
                break;
        }
    }

    public void refresh() {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();
    }

    public void removeAllSelected() {
        for (int pos = 0; pos < getBasicItemCount(); pos++) {
            ((ActiveConv)mData.get(pos)).setSelected(false);
        }
        mIsSelectAll = false;
        mIsUnSelectAll = true;
        notifyDataSetChanged();
    }

    public void removeByNic(int rowpos) {
        ActiveConv accInst = getItemList(rowpos);
        for(int i=0; i < mSelectedData.size(); i++) {
            if(TextUtils.equals(accInst.getId(), ((ActiveConv)mSelectedData.get(i)).getId())) {
                mSelectedData.remove(i);
                break;
            }
        }
    }
    public void removeSelected(int rowpos, ActiveConv item) {
        item = getItemList(rowpos);
        Log.d(TAG, "~~~ User " + item);
        mSelectedData.remove(item);
    }

    public void setAllSelected() {
        mSelectedData.clear();
        for (int pos = 0; pos < getBasicItemCount(); pos++) {

            if (!((ActiveConv)mData.get(pos)).isSelected()) {
                ((ActiveConv)mData.get(pos)).setSelected(true);
            }
            mSelectedData.add(mData.get(pos));
        }
        mIsSelectAll = true;
        mIsUnSelectAll = false;
        notifyDataSetChanged();
    }

    private class AddDialog implements AlbusDialogInterface {
        @Override
        public void onCreateDialog(final int which, final DialogFragment dialog, View view, final Bundle args, final Context context) {
            String id = args.getString("id");
            final String name = args.getString("name");
            switch (which) {
                // confirmation opened from the suggested contact dialog
                case 8: {
                    Button positBtn = (Button) view.findViewById(2131296337);
                    Button negativBtn = (Button) view.findViewById(2131296330);
                    TextView titleTv = (TextView) view.findViewById(2131297695);
                    TextView descTv = (TextView) view.findViewById(2131297790);
                    String msg = mContext.getResources().getString(2131624061);
                    String add = mContext.getResources().getString(2131624062);
                    descTv.setVisibility(View.VISIBLE);
                    positBtn.setText(mContext.getResources().getString(2131624072));
                    negativBtn.setText(mContext.getResources().getString(2131624071));
                    String in_grp_msg = add.replaceAll("\\[friend_name\\]", Matcher.quoteReplacement(args.getString("name")));
                    titleTv.setText(msg);
                    descTv.setText(in_grp_msg);
                    negativBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mPendingDialog.dismiss();
                        }
                    });
                    positBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
                // suggested contact
                case 9: {
                    final String finalFriendId = id;
                    final String finalFriendName = name;
                    Button negativBtn = (Button) view.findViewById(2131296352);
                    Button positBtn = (Button) view.findViewById(2131296341);
                    Button cancelBtn = (Button) view.findViewById(2131296355);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView usernameTv = (TextView) view.findViewById(2131297803);
                    CustomImageView contentIv = (CustomImageView) view.findViewById(2131296432);
                    negativBtn.setText(mContext.getResources().getString(2131624074));
                    positBtn.setText(mContext.getResources().getString(2131624071));
                    cancelBtn.setText(mContext.getResources().getString(2131624070));
                    tvName.setText(args.getString("name"));
                    usernameTv.setText(args.getString("username"));
                    final File file = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, finalFriendId);
                    if( file != null)
                    {
                        Uri selectedImageUri = Uri.parse("file://" + file.getAbsolutePath());
                        mThumbnailLoader.loadImage(selectedImageUri.toString(), contentIv, true);
                    }

                    negativBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Bundle args = new Bundle();
                            args.putBoolean("notfriend", true);
                            args.putString("name", finalFriendName);
                            ((AlbusMainActivity) mContext).goToChat(-1, finalFriendId, args);
                        }
                    });
                    positBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPendingDialog = dialog;
                            Bundle newArgs = new Bundle();
                            newArgs.putAll(args);
                            newArgs.putInt("dialog", 8);
                            AlbusDialog.showDialog(200,
                                    AddDialog.this, mContext, newArgs, ((AlbusMainActivity) mContext).getSupportFragmentManager());
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onDismissDialog(int which, DialogFragment dialog, View view, Bundle args) {

        }

        @Override
        public void onCancelDialog(int which, DialogInterface dialog, Context context) {

        }

        @Override
        public void onShowDialog(int which, DialogFragment dialog, View view, Bundle args) {

        }
    }
}
