package com.dornebex.fragment;

import com.bradera.model.Message;
import com.bradera.model.User;

/**
 * Callbacks an adapter uses to act on the chat partner: friend requests, blocking, more options
 * and jumping to a quoted message.
 */
public interface ChatConvListFragment$ChatAdapterInterface {
        public abstract void acceptFriendRequest();

        public abstract void addFriend();

        public abstract void blockFriend();

        public abstract void declineFriend();

        public abstract User getFriend();

        public abstract int getFriendSubType();

        public abstract boolean isNotFriend();

        public abstract boolean isOfficial();

        public abstract boolean isOnAwaitingAcceptance();

        public abstract void showMore();

        public abstract void jumpToQuoted(Message message);
    }
