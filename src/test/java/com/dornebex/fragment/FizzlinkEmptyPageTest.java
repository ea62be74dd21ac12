package com.dornebex.fragment;

import static com.bradera.Session.waitFor;

import android.view.View;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.dornebex.activity.FizzlinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * My fizzlink page of a user with no files, here or at the server: it shows its "no fizzlink" notice.
 */
@RunWith(BraderaTestRunner.class)
public class FizzlinkEmptyPageTest {
    private ActivityController<FizzlinkActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        Session.stop();
    }

    @Test
    public void pageWithoutFilesSaysSo() throws Exception {
        new Session("+628110000911").serve();
        screen = Robolectric.buildActivity(FizzlinkActivity.class).setup();
        View notice = screen.get().findViewById(com.dornebex.R.id.llnofizzlink);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
    }
}
