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
class ChatConvListFragment$6 implements ChatsBottomBarView.onEmojiPanelComponentListener {
    final ChatConvListFragment this$0;

    ChatConvListFragment$6(ChatConvListFragment fragment) {
        this.this$0 = fragment;
    }

    public void onEditTextFocusChanged(boolean hasFocus) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).finishActionMode();
    }

    public void onBtnSendPressed(String text) {
        ((BraderaMainApp) this.this$0.getActivity().getApplication()).TrackEvent(5, 1, 3, this.this$0.mUser.getId());
        // Both arrays come from splitting on commas, so "a,b" gives {"a","b"}. A trailing comma
        // adds no empty entry, because String.split drops trailing empty strings.
        String[] groupID = this.this$0.mFriendIDS.split(",");
        String[] groupNames = this.this$0.mUser.getName().split(",");
        // A recorded audio path turns the send into a voice broadcast that also carries the text.
        if (this.this$0.mAudioPath != null) {
            this.this$0.mBradera.broadcastSendVoiceMessage(groupID, groupNames, AlbusUtils.removeUnecessaryHtmlTag(text), this.this$0.mAudioPath, this.this$0.mUser.getId(), new ChatConvListFragment$6$1(this));
            this.this$0.setAttachedData(1, "");
        } else {
            this.this$0.mBradera.broadcastSendMessage(groupID, groupNames, this.this$0.mUser.getId(), AlbusUtils.removeUnecessaryHtmlTag(text), new ChatConvListFragment$6$2(this));
        }
        // The input and panels are cleared as soon as the send call returns, without waiting for
        // its callback.
        this.this$0.mBottomBar.getmEtMessage().setText("");
        this.this$0.mBottomBar.closeAttachAndEmoPanel();
        this.this$0.setAttachedData(1, "");
        this.this$0.resetPendingState();
        this.this$0.scrollToBottomHandler();
        this.this$0.mHasNewMessage = true;
        // This is cleared last, so the next send is text unless a new recording sets the path
        // again.
        this.this$0.mAudioPath = null;
    }

    public void onBtnStickerActive(ImageButton sender, boolean isSwitch) {
    }

    public void onBtnKeyboardPressed(View v) {
        ((ChatGroupConvActivity) this.this$0.getActivity()).showKeyboard(v);
        // Restores the remembered first visible row, so showing the keyboard does not move the
        // list.
        this.this$0.getListView().setSelectionFromTop(this.this$0.mCurrentFirstVisibleItem, 0);
    }
}
