package com.bradera.backup;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bradera.BraderaTestRunner;
import com.bradera.Host;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.service.CatfishService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The local backup as the backup page runs it: the app's databases and preferences are zipped and
 * encrypted with the user's PIN to the backup file; after the data changed, the restore puts the
 * backed-up data back.
 */
@RunWith(BraderaTestRunner.class)
@Config(application = Application.class)
public class SuperBackupTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void localBackupIsWrittenAndRestored() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Host.serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        CatfishService.getCatfishPreferences().edit().putString("userpin", "B4CKUP01").putString("backup_marker", "before").commit();

        assertTrue(new SuperBackup(app).doSuperBackup(true) > 0);
        assertTrue(SuperBackup.isBackupFileExists());

        CatfishService.getCatfishPreferences().edit().putString("backup_marker", "after").commit();
        assertTrue(new SuperBackup(app).isBackupFileValid());
        assertTrue(new SuperBackup(app).doSuperRestore());

        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8).contains(">before<"));
    }
}
