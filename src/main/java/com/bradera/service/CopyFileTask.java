/*
 * Runnable that copies one file byte for byte into a target directory under its original name,
 * using a 1 KB buffer; I/O failures are printed, not thrown.
 */
package com.bradera.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyFileTask implements Runnable {

	final CatfishUIBinder binder;
	final String originalPath;
	final String saveToDir;

	CopyFileTask(CatfishUIBinder binder, String originalPath, String saveToDir) {
		this.binder = binder;
		this.originalPath = originalPath;
		this.saveToDir = saveToDir;
	}

	public void run() {
		File fromFile = new File(originalPath);
		// FileOutputStream overwrites any existing file of this name in saveToDir.
		File toFile = new File(saveToDir + "/" + fromFile.getName());
		
		try (InputStream in = new FileInputStream(fromFile);
				OutputStream out = new FileOutputStream(toFile)) {
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
			// The failure is only printed, and run returns normally.
			e.printStackTrace();
		} catch (IOException ofStream) {
			ofStream.printStackTrace();
		}
	}

}
