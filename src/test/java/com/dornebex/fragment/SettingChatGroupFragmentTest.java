package com.dornebex.fragment;

import static com.bradera.Session.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.SettingsMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Settings, chat & group page: "Enter key sends" switched on, the keyboard's send key in a chat sends the typed text. */
@RunWith(BraderaTestRunner.class)
public class SettingChatGroupFragmentTest {
    private ActivityController<ChatGroupConvActivity> chat;

    @After
    public void tearDown() {
        if (chat != null) chat.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void enterKeySendsOnceSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] friend = StandInServer.register("+628110000931");
        String[] me = StandInServer.register("+628110000932");
        Session s = new Session(me).serve(friend[0]);

        SettingsMenuActivity settings = Robolectric.buildActivity(SettingsMenuActivity.class,
                new Intent(app, SettingsMenuActivity.class).putExtra("page", 47)).setup().get();
        settings.findViewById(R.id.sb_send_key).performClick();

        chat = Robolectric.buildActivity(ChatGroupConvActivity.class, new Intent(app, ChatGroupConvActivity.class)
                .putExtra("page", 1).putExtra("friendid", friend[0]).putExtra("name", "Friend")).setup();
        EditText field = (EditText) chat.get().findViewById(R.id.et_message);
        String text = "sent by enter " + System.nanoTime();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> s.mailboxHas(friend[0], me[0], text));
    }
}
