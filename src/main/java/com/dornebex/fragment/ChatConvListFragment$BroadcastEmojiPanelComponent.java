package com.dornebex.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;

/**
 * Send handler for a broadcast conversation: one send goes to every ID listed in mFriendIDS.
 */
class ChatConvListFragment$BroadcastEmojiPanelComponent implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final ChatConvListFragment fragment;

    ChatConvListFragment$BroadcastEmojiPanelComponent(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onEditTextFocusChanged(boolean hasFocus) {
        ((ChatGroupConvActivity) this.fragment.getActivity()).finishActionMode();
    }

    public void onBtnSendPressed(String text) {
        ((BraderaMainApp) this.fragment.getActivity().getApplication()).TrackEvent(5, 1, 3, this.fragment.mUser.getId());
        // Both arrays come from splitting on commas, so "a,b" gives {"a","b"}. A trailing comma
        // adds no empty entry, because String.split drops trailing empty strings.
        String[] groupID = this.fragment.mFriendIDS.split(",");
        String[] groupNames = this.fragment.mUser.getName().split(",");
        // A recorded audio path turns the send into a voice broadcast that also carries the text.
        if (this.fragment.mAudioPath != null) {
            this.fragment.mBradera.broadcastSendVoiceMessage(groupID, groupNames, AlbusUtils.removeUnecessaryHtmlTag(text), this.fragment.mAudioPath, this.fragment.mUser.getId(), new ChatConvListFragment$BroadcastEmojiPanelComponent$BroadcastVoiceSent(this));
            this.fragment.setAttachedData(1, "");
        } else {
            this.fragment.mBradera.broadcastSendMessage(groupID, groupNames, this.fragment.mUser.getId(), AlbusUtils.removeUnecessaryHtmlTag(text), new ChatConvListFragment$BroadcastEmojiPanelComponent$BroadcastTextSent(this));
        }
        // The input and panels are cleared as soon as the send call returns, without waiting for
        // its callback.
        this.fragment.mBottomBar.getmEtMessage().setText("");
        this.fragment.mBottomBar.closeAttachAndEmoPanel();
        this.fragment.setAttachedData(1, "");
        this.fragment.resetPendingState();
        this.fragment.scrollToBottomHandler();
        this.fragment.mHasNewMessage = true;
        // This is cleared last, so the next send is text unless a new recording sets the path
        // again.
        this.fragment.mAudioPath = null;
    }

    public void onBtnStickerActive(ImageButton sender, boolean isSwitch) {
    }

    public void onBtnKeyboardPressed(View v) {
        ((ChatGroupConvActivity) this.fragment.getActivity()).showKeyboard(v);
        // Restores the remembered first visible row, so showing the keyboard does not move the
        // list.
        this.fragment.getListView().setSelectionFromTop(this.fragment.mCurrentFirstVisibleItem, 0);
    }
}
