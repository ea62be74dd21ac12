/*
 * Plain holder of public references to the views a chat row can contain, plus the Message it
 * shows. Nothing here fills or checks the fields, so any field a caller never assigns stays null.
 */
package com.dornebex.conversation.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.conversation.view.ChannelAudioView;
import com.dornebex.conversation.view.ChannelFileView;
import com.dornebex.conversation.view.ChannelNewsView;
import com.dornebex.conversation.view.ChannelPhotoView;
import com.dornebex.conversation.view.ChannelQuoteView;
import com.dornebex.conversation.view.ChannelVideoView;
import com.dornebex.conversation.view.DataFileChatView;
import com.dornebex.conversation.view.FizzlinkChatView;
import com.dornebex.conversation.view.PictureChatView;
import com.dornebex.conversation.view.VoiceChatView;
import com.dornebex.view.ChatItemStreamView;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.EmoTextView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.model.Message;

public class ViewHolder {

    /**
     * One field per media or channel post view type.
     */
    public ChatItemStreamView mVideoView;
    public VoiceChatView mVoiceView;
    public DataFileChatView mDataFileView;
    public PictureChatView mPictureView;
    public ChannelPhotoView mLlPhotoChannel;
    public ChannelVideoView mLlVideoChannel;
    public ChannelAudioView mLlAudioChannel;
    public ChannelFileView mLlFileChannel;
    public ChannelQuoteView mLlQuoteChannel;
    public ChannelNewsView mLlNewsChannel;

    /**
     * mCivProfPic holds the profile picture; mCivContact1 to mCivContact4 are four separate
     * contact picture slots.
     */
    public CircleImageView mCivProfPic;
    public CircleImageView mCivContact1;
    public CircleImageView mCivContact2;
    public CircleImageView mCivContact3;
    public CircleImageView mCivContact4;

    /**
     * Text, highlight, quote, like, show-more and header views shared across row kinds; mTvChat
     * and mTvQuote are EmoTextView rather than plain TextView.
     */
    public TextView mTvDay;
    public TextView mTvHeader;
    public TextView mTvName;
    public TextView mTvShowLongMsg;
    public TextView mTvLessLongMsg;
    public TextView mTvNewMsg;
    public TextView mTvQuoteName;
    public EmoTextView mTvQuote;
    public TextView mTvLikeCount;
    public TextView mContactName;
    public TextView mContactMsg;
    public LinearLayout mLlFriendHighlight;
    public LinearLayout mLlMyHighlight;
    public LinearLayout mContactContainer;
    public LinearLayout mLlNewMsg;
    public LinearLayout mLlQuote;
    public LinearLayout mLlRoot;
    public LinearLayout mLlShowMore;
    public LinearLayout mLlLikeContainer;
    public LinearLayout mLlHeader;
    public EmoTextView mTvChat;
    public FizzlinkChatView mLlFizzContainer;
    public LinkPreviewLayout mRlLinkPreview;
    public ImageView mIvQuoted;
    public ImageView mIvSticker;
    public ImageView mIvCallType;
    public ImageView mIvDlvStatus;

    /**
     * Buttons for the accept, add, decline and block actions.
     */
    public Button mBtnAccept;
    public Button mBtnAdd;
    public Button mBtnDecline;
    public Button mBtnBlock;

    /**
     * The Message associated with this set of views.
     */
    public Message mMessage;
}
