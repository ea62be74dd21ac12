/*
 * After a back press, reads the fragment back stack and calls the activity's applyStatusBar when
 * the top entry's name is the home, invitation or new-chat fragment tag. The stack is read when
 * run() executes, so the result depends on what the stack holds at that moment.
 */
package com.dornebex.activity;

import com.dornebex.fragment.HomeFragment;
import com.dornebex.fragment.InvitationFragment;
import com.dornebex.fragment.NewChatFragment;
import com.bradera.util.Log;

class AlbusMainActivity$AfterBackPressed implements Runnable {
    final AlbusMainActivity mainActivity;

    AlbusMainActivity$AfterBackPressed(AlbusMainActivity activity) {
        this.mainActivity = activity;
    }

    public void run() {
        int albusSize = this.mainActivity.getSupportFragmentManager().getBackStackEntryCount();
        // Needs at least one back stack entry: the top sits at index count minus one, so three
        // entries give index 2.
        String top_tag = this.mainActivity.getSupportFragmentManager().getBackStackEntryAt(albusSize - 1).getName();
        Log.d(AlbusMainActivity.TAG, ">>>>>>>> onBackPressed AFTER:" + AlbusMainActivity.TAG + ":" + top_tag + " " + albusSize);
        // The three branches do the same thing; a top entry with any other name leaves the status
        // bar unchanged.
        if(top_tag.equals(HomeFragment.TAG)) {
            this.mainActivity.applyStatusBar();
        }
        else if(top_tag.equals(InvitationFragment.TAG)) {
            this.mainActivity.applyStatusBar();
        }
        else if(top_tag.equals(NewChatFragment.TAG)) {
            this.mainActivity.applyStatusBar();
        }
    }
}
