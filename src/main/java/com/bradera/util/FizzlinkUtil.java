package com.bradera.util;

import java.io.File;

/**
 * Helpers for files shared as fizzlinks.
 */
public class FizzlinkUtil {

	/**
	 * The data type a file is stored under in the data storage ("dttype"): the file type code of
	 * its name (Utils.getFileTypeFromPath), which the receivers read back as the message datatype.
	 */
	public static int getFizzlinkTypeFromExtension(File file) {
		return Utils.getFileTypeFromPath(file.getName());
	}
}
