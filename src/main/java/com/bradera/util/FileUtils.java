package com.bradera.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copying, renaming, extensions and the file behind a Uri.
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** Copies the stream to the end; neither stream is closed. */
	public static void CopyStream(InputStream is, OutputStream os) {
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, "CopyStream", e);
		}
	}

	/** Copies the file at srcPath into the folder dstDir under the name dstName. */
	public static boolean copyFile(String srcPath, String dstDir, String dstName) {
		if (srcPath == null || dstDir == null || dstName == null) {
			return false;
		}
		File src = new File(srcPath);
		if (!src.isFile()) {
			return false;
		}
		File dir = new File(dstDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(new File(dir, dstName));
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + srcPath, e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** Renames (moves) the file at path to newPath. */
	public static boolean reFileName(String path, String newPath) {
		if (path == null || newPath == null) {
			return false;
		}
		File from = new File(path);
		File to = new File(newPath);
		if (!from.exists()) {
			return false;
		}
		if (to.exists()) {
			to.delete();
		}
		return from.renameTo(to);
	}

	/** The extension of a file name with its dot (".jpg"), or "" when it has none. */
	public static String getExtension(String name) {
		String ext = Utils.getExtension(name);
		return ext == null ? "" : ext;
	}

	/** The local file a file:// Uri or a plain path names, or null. */
	public static File getFile(String uri) {
		if (uri == null || uri.isEmpty()) {
			return null;
		}
		Uri u = Uri.parse(uri);
		String path = u.getScheme() == null || "file".equals(u.getScheme()) ? u.getPath() : null;
		return path == null ? null : new File(path);
	}

	/** The local path of a file:// or content:// Uri, or null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (idx >= 0) {
						return cursor.getString(idx);
					}
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "getPath " + uri, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, "close", e);
			}
		}
	}
}
