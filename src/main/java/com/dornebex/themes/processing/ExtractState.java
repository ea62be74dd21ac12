/*
 * Unpacks the downloaded "<temp>/<themeId>.cfz" zip into "<temp>/<themeId>/". doAction first
 * creates that folder, then streams each entry to disk, checking every entry name against the
 * folder before anything is written. mResult turns true only if the whole archive is processed
 * without an exception; any ArchiveException or IOException is printed and leaves it false.
 */
package com.dornebex.themes.processing;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class ExtractState implements ThemeProcessingState {
	private final String TAG = ExtractState.class.getSimpleName();
	private final String ARCHIVE_TYPE = "zip";
	
	private Boolean mResult = false;
	
	private void buildOutputDirectory(String themeId) {
		Log.d(TAG, "-- buildOutputDirectory() --");
		String outputDirPath = getOuputDir(themeId);
		File outputDir = new File(outputDirPath);
		if (!outputDir.exists()) {
			outputDir.mkdir();
		}
	}
	
	private void extractArchive(String inFileName, String themeId) throws IOException, ArchiveException {
		Log.d(TAG, "-- extractArchive() --");
		final File inputFile = new File(inFileName);
		
		// Create a stream based on the archive
		final InputStream is = new FileInputStream(inputFile);
		// The "zip" type makes the factory return a zip stream, which the ZipArchiveEntry cast
		// below depends on.
		final ArchiveInputStream in = new ArchiveStreamFactory().createArchiveInputStream(ARCHIVE_TYPE, is);
		
		// Unzip the content
		ZipArchiveEntry entry = null;
		while ((entry = (ZipArchiveEntry) in.getNextEntry()) != null) {
			// Checked before any write, so a single escaping entry aborts the whole extraction
			// with an IOException.
			ensureInsideOutputDir(themeId, entry.getName());
			// Entry names ending in "/" denote directories and carry no data.
			if (entry.getName().endsWith("/")) {
				File outputDir = new File(getOuputDir(themeId) + File.separator + entry.getName());
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}
			} else {
				File outputFile = new File(getOuputDir(themeId) + File.separator + entry.getName());
				// Existing files are left untouched; the entry's data is skipped when the next
				// entry is requested.
				if (!outputFile.isDirectory() && !outputFile.exists()) {
					outputFile.getParentFile().mkdirs();
					final FileOutputStream out = new FileOutputStream(outputFile);
					final byte[] buffer = new byte[1024];
					int n;
					// read returns only the current entry's bytes and -1 at its end, so each file
					// receives just its own data.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						out.flush();
					}
					out.close();
				}
			}
		}
		in.close();
		is.close();
	}
	
	private void ensureInsideOutputDir(String themeId, String entryName) throws IOException {
		// Canonical paths resolve ".." and links: an entry "../x.png" resolves to "<temp>/x.png",
		// which lacks the "<temp>/<id>/" prefix and is rejected.
		String basePath = new File(getOuputDir(themeId)).getCanonicalPath();
		String targetPath = new File(getOuputDir(themeId) + File.separator + entryName).getCanonicalPath();
		// The separator suffix stops a sibling such as "<temp>/<id>2" from passing the prefix
		// test.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Archive entry is outside of the output directory: " + entryName);
		}
	}
	
	private String getArchivePath(String themeId) {
		Log.d(TAG, "-- getArchivePath() --");
		return ThemeProcessingContext.getTempDirectory() + themeId + ".cfz";
	}
	
	private String getOuputDir(String themeId) {
		Log.d(TAG, "-- getOutputDir() --");
		return ThemeProcessingContext.getTempDirectory() + themeId + "/";
	}

	@Override
	public void doAction(ThemeProcessingContext context) {
		Log.d(TAG, "-- doAction() --");
		
		Log.d(TAG, "Extract state start...");
		
		String themeId = context.getThemeId();
		String inFileName = getArchivePath(themeId);
		try {
			// Build output directory
			buildOutputDirectory(themeId);
			
			// Extract archive contents
			extractArchive(inFileName, themeId);
			
			mResult = true;
		} catch (ArchiveException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "Extract state finish...");
	}

	@Override
	public boolean getResult() {
		Log.d(TAG, "-- getResult() --");
		return mResult;
	}

}
