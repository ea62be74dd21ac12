package com.dornebex.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dornebex.dialog.ChannelMenuDialog;
import com.bradera.util.Log;

class ChatGroupConvActivity$ChannelMenuClick implements View.OnClickListener {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$ChannelMenuClick(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * The menu dialog is built once and reused. Any fragment already under the tag is dismissed
     * first, so a tap does not stack a second copy.
     */
    public void onClick(View view) {
        String TAG_MENU_DIALOG = "Menu_Dialog";
        if (this.chatActivity.mMenuDialog == null) {
            ChatGroupConvActivity chatGroupConvActivity = this.chatActivity;
            chatGroupConvActivity.mMenuDialog = new ChannelMenuDialog(chatGroupConvActivity, chatGroupConvActivity.mChatFrag);
        }
        Fragment loadedDialog = this.chatActivity.getSupportFragmentManager().findFragmentByTag(TAG_MENU_DIALOG);
        if (loadedDialog != null) {
            Log.d(ChatGroupConvActivity.TAG, "showDialogProfileTopRight sudah ada sebelumnya");
            ((ChannelMenuDialog) loadedDialog).dismiss();
        }
        // Shows the cached dialog only if it is not already visible.
        if (!this.chatActivity.mMenuDialog.isVisible()) {
            this.chatActivity.mMenuDialog.show(this.chatActivity.getSupportFragmentManager(), TAG_MENU_DIALOG);
        }
    }
}
