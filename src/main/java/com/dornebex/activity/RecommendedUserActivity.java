package com.dornebex.activity;

/**
 * Users recommended as friends: the invitation screen, which lists them with the requests.
 */
public class RecommendedUserActivity extends NewFriendActivity {
}
