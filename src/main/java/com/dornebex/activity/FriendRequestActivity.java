package com.dornebex.activity;

/**
 * The friend requests waiting for an answer: the invitation screen.
 */
public class FriendRequestActivity extends NewFriendActivity {
}
