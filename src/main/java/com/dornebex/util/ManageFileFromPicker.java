/*
 * Copies the content behind a picked content Uri into a file in the public Downloads directory on
 * a background thread, then reports the new file's Uri. The listener must be set before execute,
 * because onPreExecute and onPostExecute call it without a null check. onManagePreparation runs on
 * the main thread before the copy, and onManageDone runs after it. The display name from the
 * content resolver becomes the target file name, with a numeric prefix added if that name is
 * taken.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ManageFileFromPicker extends AsyncTask<Uri, Integer, Uri> {

    public interface ManageFileFromPickerLsitener {

        public void onManagePreparation();

        // uri is null when the copy failed.
        public void onManageDone(Uri uri);

    }

    private static final String TAG = ManageFileFromPicker.class.getSimpleName();

    private ManageFileFromPickerLsitener mListener = null;

    private Context mContext = null;

    public ManageFileFromPicker(Context context) {
        mContext = context;
    }

    public void setManageFileListener(ManageFileFromPickerLsitener listener) {
        mListener = listener;
    }

    protected Uri doInBackground(Uri... uris) {
        // Called directly rather than through publishProgress, so it only logs progress 0 on the
        // background thread.
        onProgressUpdate(0);

        Uri uri = uris[0];
        Log.d(TAG, "uri:" + uri);
        // Only the first Uri given to execute is used; the first row of this cursor supplies the
        // DISPLAY_NAME column.
        Cursor returnCursor = mContext.getContentResolver().query(uri, null, null, null, null);
        /***
         * Get file name from cursor
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        Log.d(TAG, "name:" + returnCursor.getString(nameIndex));

        File image = null;
        boolean copying = false;
        boolean failed = false;

        try {
            Log.d(TAG, "image: " + image);

            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Wrapping the name in File and taking getName drops any directory part, so
            // "a/b/photo.jpg" becomes "photo.jpg". The canonical path check below then rejects a
            // name such as ".." that would still resolve outside Downloads.
            String fileName = new File(returnCursor.getString(nameIndex)).getName();
            image = new File(downloadDir, fileName);
            if (!image.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // A file already present with the same name is not overwritten; the copy gets a
            // numbered name instead.
            for (int n = 1; image.exists(); n++) {
                // If photo.jpg is taken, this tries 1_photo.jpg, then 2_photo.jpg, and so on. The
                // prefix is always applied to the original name, so prefixes are not stacked.
                image = new File(downloadDir, n + "_" + fileName);
            }
            // The loop only exits when image does not exist, so this branch is skipped only if the
            // file appears in between.
            if (!image.exists()) {
                /***
                 * Get file descriptor and copy the content into the file in Downloads
                 */
                ParcelFileDescriptor parcelFileDescriptor =
                        mContext.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                // Set just before the output file is created, so only a failure from here on makes
                // the cleanup below delete a partial file. An earlier failure, such as a
                // descriptor that cannot be opened, leaves nothing to delete.
                copying = true;
                FileOutputStream fos = new FileOutputStream(image);

                FileInputStream inputStream = new FileInputStream(fileDescriptor);
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies in 1024-byte chunks until read returns 0 or -1 at the end of the stream.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                }

                fos.close();
                inputStream.close();
                parcelFileDescriptor.close();
            }

        } catch (FileNotFoundException e) {
            Log.d(TAG, "FileNotFoundException : " + e.getMessage());
            failed = true;
        } catch (IOException e) {
            Log.d(TAG, "IOException : " + e.getMessage());
            failed = true;
        }

        // Errors are logged and yield a null Uri; a partially written copy is removed.
        if (failed && copying) {
            image.delete();
        }
        // On success this is a file Uri for the copy in Downloads, not the content Uri that was
        // passed in.
        uri = failed ? null : Uri.fromFile(image);
        Log.d(TAG, "FILE______ uri:" + uri);

        return uri;
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        
        Log.d(TAG, "FILE______ progress:" + progress[0]);
    }

    @Override
    protected void onPreExecute() {
        mListener.onManagePreparation();

        super.onPreExecute();
    }

    protected void onPostExecute(Uri result) {
        mListener.onManageDone(result);
    }


}
