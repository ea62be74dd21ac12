/*
 * Declares the layout setters a chat row binder implements, one per kind of row: a My group and a
 * Friend group covering text, long, linked, voice, contact, picture, video, sticker, fizzlink,
 * quote, file and call rows, a Channel group for channel posts, and a few standalone status rows.
 * Media setters take isShowdownloadLayout and, for playable media, a UIIface.MediaPlayerInterface;
 * the interface itself fixes no call order.
 */
package com.dornebex.conversation.chat;

import com.dornebex.util.UIIface;

public interface ChatConvInterface {

    void setMyNormalMsgLayout();

    void setMyNormalMsgNoChatLayout();

    void setMyNormalMsgLayoutWithLink();

    void setMyLongMsgLayout();

    void setMyLongMsgLayoutWithLink();

    /**
     * The boolean says whether the download layout is shown; the player callback is handed to the
     * row.
     */
    void setMyVoiceLayout(boolean isShowdownloadLayout, UIIface.MediaPlayerInterface mediaPlayerInterface);

    void setMyContactLayout();

    void setMyContactMultipleLayout();

    void setMyPictureLayout(boolean isShowdownloadLayout);

    void setMyVideoLayout(String caption, boolean isShowdownloadLayout, UIIface.MediaPlayerInterface mediaPlayerInterface);

    void setMyStickerLayout(boolean isShowdownloadLayout);

    /**
     * Fizzlink setters take an error correction level string supplied by the caller.
     */
    void setMyFizzlinkLayout(String errorCorrectionLevel);

    void setMyQuoteLayout();

    void setMyDataFileLayout();

    void setMyCallLayout();

    void setFriendNormalMsgLayout();

    void setFriendNormalMsgLayoutWithLink();

    void setFriendNormalMsgNoChatLayout();

    void setFriendLongMsgLayout();

    void setFriendLongMsgLayoutWithLink();

    void setFriendVoiceLayout(boolean isShowdownloadLayout, UIIface.MediaPlayerInterface mediaPlayerInterface);

    void setFriendContactLayout();

    void setFriendContactMultipleLayout();

    void setFriendPictureLayout(boolean isShowdownloadLayout);

    void setFriendStickerLayout(boolean isShowdownloadLayout);

    void setFriendFizzlinkLayout(String errorCorrectionLevel);

    void setFriendQuoteLayout();

    void setFriendDataFileLayout();

    void setFriendVideoLayout(String caption, boolean isShowdownloadLayout, UIIface.MediaPlayerInterface mediaPlayerInterface);

    void setFriendCallLayout();

    /**
     * Only the Friend group has an invitation row; there is no My counterpart.
     */
    void setFriendInvitationLayout();

    void setWritingLayout();

    void setNewFriendLayout();

    void setNoFriendHeaderLayout();

    void setNewJoinedGroupLayout();

    void setChannelPhotoLayout(String caption);

    void setChannelVideoLayout(String caption, boolean isShowdownloadLayout, UIIface.MediaPlayerInterface mediaPlayerInterface);

    void setChannelAudioLayout(String caption, UIIface.MediaPlayerInterface mediaPlayerInterface);

    void setChannelFileLayout(String caption);

    void setChannelNewsLayout(String caption);

    void setChannelQuoteLayout(String caption);

    /**
     * Both general channel setters take an add flag, while the other Channel setters take a
     * caption.
     */
    void setChannelGeneralLayout(boolean add);
    void setChannelGeneralNoMsgLayout(boolean add);

}
