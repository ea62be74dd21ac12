package com.dornebex.conversation;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradera.Finger;
import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.activity.SendsToActivity;

/**
 * The user's way to groups from the main screen: a group made by taps (the chats FAB, Create
 * group, its name, the friends ticked, Invite), and a group opened from the groups tab, its chat by its row and its
 * profile by the row's picture.
 */
final class GroupTaps {
    private GroupTaps() {}

    /** Makes a group named name with these friends ticked; back on the main screen once the server has it. */
    static void create(String name, String... friendNames) throws Exception {
        Activity main = Finger.top(AlbusMainActivity.class);
        Finger.tap(main.findViewById(R.id.fab_menu_friend));
        Finger.tap(Finger.top().findViewById(R.id.ll_create_group));
        CreateGroupActivity create = Finger.top(CreateGroupActivity.class);
        Finger.type((EditText) create.findViewById(R.id.et_create_group_name), name);
        Finger.tap(create.findViewById(R.id.btn_create_group_next));
        Finger.top(SendsToActivity.class);
        for (String friend : friendNames) {
            Finger.waitFor(() -> Finger.texts().contains(friend));
            tick(friend);
        }
        Finger.tap(Finger.top().findViewById(R.id.btnAction));
        Finger.top(AlbusMainActivity.class);
        Finger.waitFor(() -> GroupJobsTest.served("POST /cfrc_create_nojoin", "title=" + name));
    }

    /** Ticks the check box of the friend picker's row that shows this name. */
    static void tick(String name) throws Exception {
        View row = Finger.find(name);
        while (row.findViewById(R.id.stfd_maxwidth_cbox) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.stfd_maxwidth_cbox));
    }

    /** The groups tab (the third of the main screen), once it lists this group. */
    static void groupsTab(String group) throws Exception {
        TabLayout tabs = (TabLayout) Finger.top(AlbusMainActivity.class).findViewById(R.id.tab_layout);
        Finger.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        Finger.waitFor(() -> Finger.texts().contains(group));
    }

    /** The group's chat, opened by a tap on its row of the groups tab. */
    static ChatGroupConvActivity openChat(String group) throws Exception {
        groupsTab(group);
        Finger.tap(group);
        return Finger.top(ChatGroupConvActivity.class);
    }

    /** The group's profile, opened by a tap on the picture of its row on the groups tab. */
    static ProfileGroupActivity openProfile(String group) throws Exception {
        groupsTab(group);
        View row = Finger.find(group);
        while (row.findViewById(R.id.riv_icon) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.riv_icon));
        return Finger.top(ProfileGroupActivity.class);
    }

    /** Whether the group's chat, opened from the groups tab, shows this text once it has loaded. */
    static boolean openChatShows(String group, String text) throws Exception {
        openChat(group);
        Finger.frames(60);
        return Finger.texts().contains(text);
    }

    /** The group's key ("owner:sequence") the open chat or profile shows. */
    static String key(Activity page) {
        return page.getIntent().getStringExtra("id");
    }

}
