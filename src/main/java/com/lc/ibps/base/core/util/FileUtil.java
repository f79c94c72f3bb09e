/*
 * Reads and writes whole text files in UTF-8, turning any IOException into an unchecked
 * RuntimeException.
 */
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

	public static void writeFile(String fileName, String content) {
		try {
			File file = new File(fileName);
			// A bare file name has no parent, so this step is skipped; otherwise any missing
			// parent directories are made first.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Replaces any existing content of the file.
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String readFile(String fileName) {
		try {
			return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
