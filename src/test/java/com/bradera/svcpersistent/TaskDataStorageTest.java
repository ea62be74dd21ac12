package com.bradera.svcpersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradera.BraderaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(BraderaTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskDataStorageTest {

    /**
     * A pending upload is kept under its key with the byte it goes on from; a later state replaces
     * it, and a finished upload leaves nothing to resume.
     */
    @Test
    public void pendingUploadIsKeptUntilDeleted() {
        TaskDataStorage.initDBHelper(RuntimeEnvironment.getApplication());
        TaskDataStorage storage = new TaskDataStorage(RuntimeEnvironment.getApplication());

        DataStorageUploadInfo info = DataStorageUploadInfo.obtain();
        info.mKey = "1001";
        info.mTimeStamp = System.currentTimeMillis();
        info.mFilePath = "/tmp/photo.jpg";
        info.mDataSize = 20000;
        info.mBytestart = 5120;
        info.mStreamType = DataStorageDownloadInfo.DataStorageStreamType.CHAT_DATA.ordinal();
        storage.storeDataStorageUploadInfo(info);
        info.mBytestart = 10240;
        storage.storeDataStorageUploadInfo(info);

        DataStorageUploadInfo[] pending = storage.getAllDataStorageUploadInfo();
        assertEquals(1, pending.length);
        assertEquals("1001", pending[0].mKey);
        assertEquals(10240, pending[0].mBytestart);

        storage.deleteDataStorageUploadInfo(pending[0]);
        assertNull(storage.getAllDataStorageUploadInfo());
    }
}
