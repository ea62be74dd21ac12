package com.dornebex.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.uisvcexec.CUIServiceExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A group message whose send the service gives up on (its retries, made while the server can't be reached, outlive
 * the rescheduling age of 20 minutes) is marked failed, so its long-press menu offers Resend, as a dropped chat
 * message is.
 */
@RunWith(BraderaTestRunner.class)
public class GroupSendDropTest {
    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void droppedGroupSendIsMarkedFailed() throws Exception {
        Session s = new Session("+628124800001").serve();
        PoolDataStorage pool = new PoolDataStorage(s.app);
        CatfishMessageObject m = CatfishMessageObject.obtain();
        m.topic_key = "owner:1";
        m.object_owner = "owner";
        m.object_sequence = 1;
        m.userpin = s.me[0];
        m.username = "Me";
        m.message = "anyone there?";
        m.messagetype = MessageType.MESSAGE;
        m.deliverystatus = MessageDeliveryStatus.QUEUEING;   // as SEND_CONV_MESSAGE stores it
        m.sequence = 42;
        m.rcvtimestamp = 42;
        assertTrue(pool.storeSingleDiscuss(m));

        new CUIServiceExecutor(null, null, CatfishService.getCurrentServerHost(), m,
                CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_SEND_MESSAGE_CONV).dropRunnable();
        Session.waitFor(() -> status(pool) == MessageDeliveryStatus.DROP.ordinal());
    }

    private static int status(PoolDataStorage pool) {
        Cursor c = pool.getSingleDiscuss("owner:1", 42);
        try {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex(PoolDataStorage.DELIVERYSTATUS)) : -1;
        } finally {
            c.close();
        }
    }
}
