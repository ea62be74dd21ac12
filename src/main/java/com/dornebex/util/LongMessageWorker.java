package com.dornebex.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.Spannable;
import android.widget.TextView;

import com.dornebex.cfspan.CFLinkify;
import com.dornebex.imagespan.SmiledText;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Loads long messages from the text directory into TextViews in the background,
 * using a {@link LongMessageCache} for already loaded messages.
 */
public class LongMessageWorker {
    private static final String TAG = "LongMessageWorker";
    protected Context mContext;
    LongMessageCache mLongMessageCache;
    protected LongMessageWorkerAdapter mLongMessageWorkerAdapter;
    private String mLoadingMessage;
    private String mDefaultMessage;
    /**
     * When true, tasks skip reading the file and throw away their result.
     */
    boolean mExitTasksEarly = false;

    public LongMessageWorker(Context context) {
        mContext = context;
    }

    // We cancel the previous worker task associated with the TextView, as
    // the data may have changed, and it's necessary to load the text of the new
    // data.
    public static boolean cancelPotentialWork(Object position, TextView TextView) {
        final LongMessageWorkerTask longMessageWorkerTask = getLongMessageWorkerTask(TextView);

        if (longMessageWorkerTask != null) {
            final Object longMessageWorkerTaskPosition = longMessageWorkerTask.data;
            // data is only assigned in doInBackground. A task that is queued but not yet started
            // therefore has null data, and it is cancelled even when it is for the same item.
            if (longMessageWorkerTaskPosition == null ||
                    !longMessageWorkerTaskPosition.equals(position)) {
                longMessageWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the TextView, or an existing task was
        // cancelled
        return true;
    }

    public static void cancelWork(TextView TextView) {
        final LongMessageWorkerTask longMessageWorkerTask = getLongMessageWorkerTask(TextView);

        if (longMessageWorkerTask != null) {
            longMessageWorkerTask.cancel(true);
        }
    }

    /**
     * Only an AsyncObject tag counts. Any other tag, or a task already garbage collected, gives
     * null.
     */
    static LongMessageWorkerTask getLongMessageWorkerTask(TextView TextView) {
        if (TextView != null) {
            final Object tag = TextView.getTag();
            if (tag instanceof AsyncObject) {
                final AsyncObject asyncObject = (AsyncObject) tag;
                return asyncObject.getLongMessageWorkerTask();
            }
        }

        return null;
    }

    /**
     * Tag stored on a TextView that links it to its running load task.
     */
    private static class AsyncObject {
        private Resources res;
        private String message;

        /**
         * Weak, so the view's tag does not keep a finished task alive.
         */
        private final WeakReference longMessageWorkerTaskReference;
        public AsyncObject(Resources res, String message, 
                LongMessageWorkerTask longMessageWorkerTask) {
            this.res = res;
            this.message = message;
            longMessageWorkerTaskReference =
                    new WeakReference<LongMessageWorkerTask>(longMessageWorkerTask);
        }

        public LongMessageWorkerTask getLongMessageWorkerTask() {
            return (LongMessageWorkerTask) longMessageWorkerTaskReference.get();
        }
    }

    /**
     * Loads the text in the background and sets it on the TextView when done.
     */
    class LongMessageWorkerTask extends AsyncTask<Object, String, String> {
        Object data;
        private final WeakReference textViewReference;
        private TextView tv;

        public LongMessageWorkerTask(TextView tv) {
            textViewReference = new WeakReference(tv);
            this.tv = tv;
        }

        /**
         * Background processing.
         */
        @Override
        protected String doInBackground(Object... params) {
            // Assigned on the background thread. cancelPotentialWork and onPostExecute read it.
            data = params[0];
            String msg = null;
            final String key = String.valueOf(data);
            if (mLongMessageCache != null && !isCancelled() && getAttachedTextView() != null
                    && !mExitTasksEarly) {
                // The mapped key is both the file name and the cache key. loadMessage looks up the
                // cache with the same mapping.
                msg = processLongMessage(getMappedKey(key));
            }

            // The cache is filled even if the task was cancelled after reading, so a later
            // loadMessage can get a cache hit.
            if (msg != null && mLongMessageCache != null) {
                mLongMessageCache.addMessageToCache(getMappedKey(key), msg);
            }

            return msg;
        }

        /**
         * Once the text is loaded, sets it on the attached TextView
         */
        @Override
        protected void onPostExecute(String msg) {
            if (isCancelled() || mExitTasksEarly) {
                return;
            }
            final TextView attachedImageView = getAttachedTextView();
            if(msg != null && attachedImageView != null
                    && attachedImageView.getTag() instanceof AsyncObject) {
                Spannable sp = SmiledText.getSmiledText(mContext, String.valueOf(data), msg, attachedImageView);
                attachedImageView.setText(sp);
            } else if(msg == null && attachedImageView != null){ // there is no such item
                // Passes the string form of data. The default implementation ignores it, and if it
                // returns null the loading text stays.
                msg = getDefaultMessage(String.valueOf(data));
                if (msg != null) {
                    Spannable sp = SmiledText.getSmiledText(mContext, msg, attachedImageView);
                    attachedImageView.setText(sp);
                }
            }

            if (attachedImageView != null) {
                CFLinkify.addLinks(attachedImageView, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
                // Clearing the tag detaches the task. Later calls to cancelPotentialWork find
                // nothing, and getAttachedTextView returns null.
                attachedImageView.setTag(null);
            }

        }

        /**
         * Returns the TextView associated with this task as long as the TextView's task still
         * points to this task as well. Returns null otherwise.
         */
        private TextView getAttachedTextView() {
            // Null when the view has been collected or its tag now points to another task. This
            // way a reused view is never overwritten by an old task.
            final TextView TextView = (TextView) textViewReference.get();
            final LongMessageWorkerTask longMessageWorkerTask =
                    getLongMessageWorkerTask(TextView);

            if (this == longMessageWorkerTask) {
                return TextView;
            }

            return null;
        }

    }

    /**
     * @return longMessageCache - The {@link LongMessageCache} object currently being used by
     * this worker.
     */
    public LongMessageCache getLongMessageCache() {
        return mLongMessageCache;
    }

    /**
     * Reads the message stored in the text directory under the given file name.
     *
     * @param data file name of the message
     * @return the message lines joined by newlines, or null if nothing could be read
     */
    final String processLongMessage(String data) {
        String text = null;
        try {
            String line;
            // The file name is added straight after the directory path. No separator is inserted
            // here.
            BufferedReader reader = new BufferedReader(new FileReader(LongMessageExecutor.getTextDirPath() + data));
            while((line = reader.readLine()) != null) {
                // Lines are joined with "\n", and a trailing newline is lost. An empty file gives
                // null, just like a missing one.
                if (text == null) text = line;
                else text += "\n" + line;
            }

            reader.close();
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    protected String getDefaultMessage(Object data) {
        return mDefaultMessage;
    }

    protected String getMappedKey(String key) {
        return key;
    }

    public void loadMessage(int position, TextView TextView) {
        if (mLongMessageWorkerAdapter == null) {
            // Thrown when loading by position before an adapter is set.
            throw new NullPointerException("Data not set, must call setAdapter() first.");
        }
        loadMessage(mLongMessageWorkerAdapter.getItem(position), TextView, true);
    }

    public void loadMessage(Object data, TextView TextView) {
        loadMessage(data, TextView, true);
    }

    public void loadMessage(Object data, TextView TextView, boolean isAsync) {
        String msg = null;
        if (mLongMessageCache != null) {
            msg = mLongMessageCache.getMessageFromMemCache(getMappedKey(String.valueOf(data)));
        }
        // A cache hit is applied at once on the calling thread, and a pending load is detached.
        if (msg != null) {
            Log.d(TAG, "massage not null");
            cancelWork(TextView);
            if (TextView.getTag() instanceof AsyncObject) {
                TextView.setTag(null);
            }
            TextView.setText(SmiledText.getSmiledText(mContext, String.valueOf(data), msg, TextView));
            CFLinkify.addLinks(TextView, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
        } else {
            // False means the same data is already loading, so nothing is done.
            if (cancelPotentialWork(data, TextView)) {
                // In sync mode only the loading text is shown. No task is started and no tag is
                // set.
                if (isAsync) {
                    Log.d(TAG, "nowait.. ");
                    final LongMessageWorkerTask task = new LongMessageWorkerTask(TextView);
                    final AsyncObject asyncObject =
                            new AsyncObject(mContext.getResources(), mLoadingMessage, task);
                    // The tag must be set before execution so that getAttachedTextView can match
                    // this task.
                    TextView.setTag(asyncObject);
                    TextView.setText(mLoadingMessage);

                    // From Honeycomb on, execute() runs tasks one after another. The thread pool
                    // lets several messages load in parallel.
                    if (Utils.hasHoneycomb()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                    } else {
                        task.execute(data);
                    }
                } else {
                    Log.d(TAG, "wait.. show loading msg");
                    TextView.setText(mLoadingMessage);
                }
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void setAdapter(LongMessageWorkerAdapter LongMessageWorkerAdapter) {
        mLongMessageWorkerAdapter = LongMessageWorkerAdapter;
    }

    public void setLongMessageCache(LongMessageCache longMessageCache) {
        mLongMessageCache = longMessageCache;
    }

    public void setLoadingMessage(String msg) {
        mLoadingMessage = msg;
    }

    public void setDefaultMessage(String msg) {
        mDefaultMessage = msg;
    }

    public LongMessageWorkerAdapter getAdapter() {
        return mLongMessageWorkerAdapter;
    }

    /**
     * Supplies the data items that the LongMessageWorker loads by position.
     */
    public static abstract class LongMessageWorkerAdapter {
        public abstract int getSize();
        public abstract Object getItem(int position);
    }

}
