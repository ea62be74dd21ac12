/*
 * Fetches a limited set of image rows, from a chat conversation or from a group pool as
 * mImagePoolSelection chooses, and posts the converted rows to the client. The chat path converts
 * with the operation given at construction and posts under the conversation with-limit key. The
 * group path always converts as GET_POOL_DISCUSS and posts under the pool discussion key. Each
 * path ends early on a null cursor and otherwise closes its cursor after posting.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIDBGetImageExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetImageWithLimitExecutor";
    /**
     * Passed unchanged, together with the message, to whichever storage's getImagesWithLimit runs.
     */
    private String mOperator;
    /**
     * Only GET_IMAGE_CHAT_POOL and GET_IMAGE_GROUP_POOL match a case in run; any other value, such
     * as 3, makes run do nothing.
     */
    private int mImagePoolSelection = GET_IMAGE_CHAT_POOL;
    public static final int GET_IMAGE_CHAT_POOL = 1;
    public static final int GET_IMAGE_GROUP_POOL = 2;

    /**
     * Fixes the chat pool and GET_CONVERSATION as the operation.
     */
    public CUIDBGetImageExecutor(ICatfishClientInterface ifClient, CatfishMessageObject message, String operator) {
        super(null, ifClient, message, CatfishUIBinder.DatabaseRequestOP.GET_CONVERSATION);
        mOperator = operator;
        mImagePoolSelection = GET_IMAGE_CHAT_POOL;
    }

    /**
     * The op argument only reaches the chat path; the group path converts as GET_POOL_DISCUSS
     * whatever op is.
     */
    public CUIDBGetImageExecutor(ICatfishClientInterface ifClient, CatfishMessageObject message, String operator, CatfishUIBinder.DatabaseRequestOP op, int type) {
        super(null, ifClient, message, op);
        mOperator = operator;
        mImagePoolSelection = type;
    }

    @Override
    public void run() {
            Cursor imageConv;
            switch (mImagePoolSelection) {
                case GET_IMAGE_CHAT_POOL:
                    CatfishDataStorage ds = new CatfishDataStorage(getCatfishService());

                    imageConv = ds.getImagesWithLimit(mMessage,mOperator);

                    // A null cursor ends run with nothing posted.
                    if(imageConv == null) return;
                    // When the client is missing or finished, the query has still run, and the
                    // cursor is still closed below.
                    if (mIfclient != null && !mIfclient.isFinish()) {
                        Object returnObj = mIfclient.transfromDBCursor(mOperation, imageConv, 0);
                        CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_CONVERSATION_WITHLIMIT", returnObj);
                        postResponse(response);
                    }

                    if(imageConv!=null) {
                        imageConv.close();
                    }
                    break;
                case GET_IMAGE_GROUP_POOL:
                    Log.e("CUIDBGetImageExecutor to", "GET_GROUP");
                    PoolDataStorage pds = new PoolDataStorage(getCatfishService());
                    imageConv = pds.getImagesWithLimit(mMessage,mOperator);
                    // Same rule on the group side: a null cursor returns without posting.
                    if(imageConv == null) return;

                    if (mIfclient != null && !mIfclient.isFinish()) {
                        Object returnObject = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_POOL_DISCUSS, imageConv, 0);
                        CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient, "com.bradera.pool.db.DISCUSSWITHLIMIT", returnObject);
                        postResponse(response);
                    }
                    if(imageConv!=null) {
                        imageConv.close();
                    }
                    break;
            }

    }
}
