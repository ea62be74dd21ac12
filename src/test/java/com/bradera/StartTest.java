package com.bradera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The app starts through its manifest launcher; a new user is taken on to the introduction. */
@RunWith(BraderaTestRunner.class)
public class StartTest {
    @Test
    public void newUserStartsOnTheIntroduction() throws Exception {
        StandInServer.start();
        Service service = Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        try {
            Activity top = Start.launch();
            assertEquals("com.dornebex.introduction.IntroductionActivity", top.getClass().getName());
            assertTrue(Start.texts(top.getWindow().getDecorView()).contains("Get started"));
        } finally {
            service.onDestroy();
        }
    }
}
