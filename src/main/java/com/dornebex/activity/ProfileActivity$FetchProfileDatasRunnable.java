/*
 * Runnable that calls the activity's profile data fetch, so the fetch can be posted or scheduled
 * wherever a Runnable is accepted.
 */
package com.dornebex.activity;

class ProfileActivity$FetchProfileDatasRunnable implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$FetchProfileDatasRunnable(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        this.profileActivity.fetchProfileDatas();
    }
}
