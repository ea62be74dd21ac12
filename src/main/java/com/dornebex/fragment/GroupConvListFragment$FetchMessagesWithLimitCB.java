package com.dornebex.fragment;

import com.bradera.base.Callback$FetchGroupMessagesWithLimitCallback;
import com.bradera.model.Message;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Merges a fetched batch into the fragment's message list, then positions the list. The fragment
 * is held weakly so a pending fetch does not keep it alive.
 */
public class GroupConvListFragment$FetchMessagesWithLimitCB implements Callback$FetchGroupMessagesWithLimitCallback {
    private boolean mScrollToLastPos = false;
    private boolean mIsShowMore = false;
    private boolean mIsMeSendMsg = false;
    private boolean mIsResetChat = false;

    private int mPosToScroll = -1;
    private WeakReference mThisFragmentRef;


    public GroupConvListFragment$FetchMessagesWithLimitCB(GroupConvListFragment refFragment, boolean scrollToLastPos, boolean showMore, boolean isMeSend, boolean isResetChat, int posToScroll) {
        mThisFragmentRef = new WeakReference<GroupConvListFragment>(refFragment);
        mScrollToLastPos = scrollToLastPos;
        mIsShowMore = showMore;
        mIsMeSendMsg = isMeSend;
        mIsResetChat = isResetChat;
        mPosToScroll = posToScroll;
    }

    @Override
    public void onData(List messages) {
        // If the fragment is gone, the batch is dropped and nothing is updated.
        GroupConvListFragment cf = (GroupConvListFragment) mThisFragmentRef.get();
        if (cf == null) {
            Log.d(GroupConvListFragment.TAG, "FetchMessagesCB weak Ref is null");
            return;
        }
        Log.d(GroupConvListFragment.TAG, ">>>> FETCH_MESSAGE_CB size:" + messages.size());
        // Only the first batch after entering sets mFirstMessageCount, because the flag is cleared
        // right after.
        if (cf.mbFirstEnter) {
            Log.d(GroupConvListFragment.TAG, ">>>> SET FIRST MESSAGES SIZE WITH:" +messages.size());
            cf.mFirstMessageCount = messages.size();
        }
        cf.mbFirstEnter = false;
        // This is the size before merging, which the show-more scroll below uses.
        final int currentNumMsg = cf.mMessages.size();

        if (mIsShowMore) {
            Log.d(GroupConvListFragment.TAG, "showmore masuk true");
            // Older messages go in front, so the ones already shown keep their order after them.
            cf.mMessages.addAll(0, messages);
        } else {
            if(mIsResetChat){
                cf.mMessages.clear();
                cf.mMessages.addAll(messages);
            }

            else{
                if (messages.size() > 0) {
                    // Requires mMessages to hold at least one message, since its last entry is
                    // read.
                    Message lastMsg = (Message) cf.mMessages.get(cf.mMessages.size() - 1);
                    Message newLastMsg = (Message) messages.get(messages.size() - 1);
                    long ts1 = lastMsg.getTimeStamp();
                    long ts2 = newLastMsg.getTimeStamp();
                    Log.d(GroupConvListFragment.TAG, ">>>> FetchMessagesLatestCB compare timestamp:" + ts1 + " " + ts2);

                    // skip the batch when its newest message is already the last one shown
                    if (ts1 != ts2) {
                        cf.mMessages.addAll(messages);
                    }
                }
            }

        }

        cf.unreadMsgSetting(mIsMeSendMsg);
        cf.mAdapter.setUnreadMsgCount(cf.mUnreadMsg);
        cf.mAdapter.notifyDataSetChanged();

        if (mScrollToLastPos) {
            if (cf.mUnreadMsg > 0) {
                Log.d(GroupConvListFragment.TAG, "scrool to last read");
                // Example: with 50 messages and 5 unread, position 45 (the first unread) is
                // selected. Resetting to -1 stops later scrolls from jumping back there.
                cf.getListView().setSelection(cf.mMessages.size() - cf.mUnreadMsg);
                cf.mUnreadMsg = -1;
            } else {
                Log.d(GroupConvListFragment.TAG, "scrool to bottom:" + mPosToScroll);
                if (mPosToScroll > -1) {
                    cf.getListView().setSelection(mPosToScroll);
                } else {
                    cf.getListView().setSelection(cf.mAdapter.getCount() - 1);
                }
            }
        } else {
            if (mIsShowMore) {
                // The scroll lands at diff, capped at 100. Example: mMaxMsg 250 with 120 shown
                // before gives diff 130, so position 100 is selected.
                int diff = cf.mMaxMsg - currentNumMsg;
                Log.d(GroupConvListFragment.TAG, "all:" + cf.mMaxMsg + " size:" + cf.mMessages.size() + " diff:" + diff);
                if (diff >= 100) {
                    cf.getListView().setSelection(100);
                } else {
                    cf.getListView().setSelection(diff);
                }
            }
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
