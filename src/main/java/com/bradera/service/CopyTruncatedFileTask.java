/*
 * Runnable that copies one file byte for byte into a target directory, saving it under the source
 * name minus a fixed-length prefix; I/O failures are printed, not thrown.
 */
package com.bradera.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyTruncatedFileTask implements Runnable {

	final CatfishUIBinder binder;
	final String originalPath;
	final String saveToDir;

	CopyTruncatedFileTask(CatfishUIBinder binder, String originalPath, String saveToDir) {
		this.binder = binder;
		this.originalPath = originalPath;
		this.saveToDir = saveToDir;
	}

	public void run() {
		File fromFile = new File(originalPath);
		// the first 13 characters of the source name are a prefix that is dropped in the copy
		File toFile = new File(saveToDir + "/" + fromFile.getName().substring(13));
		
		try (InputStream in = new FileInputStream(fromFile);
				OutputStream out = new FileOutputStream(toFile)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ofStream) {
			ofStream.printStackTrace();
		}
	}

}
