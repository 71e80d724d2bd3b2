/* Stand-in for the framework's file-search utilities: searches in <root>/<relative folder>. */
package com.lanvebex.catjsystem;

import java.io.File;
import java.util.Arrays;

public class CATUtilities {
	/** Names (without the extension, sorted) of the files ending with iExtension, or null when none. */
	public static String[] searchFileNames(String iRoot, String iDir, String iExtension) {
		File[] files = searchFiles(iRoot, iDir, iExtension);
		if (files.length == 0) return null;
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			names[i] = name.substring(0, name.length() - iExtension.length());
		}
		return names;
	}

	/** The files ending with iExtension, sorted by name; empty when none. */
	public static File[] searchFiles(String iRoot, String iDir, String iExtension) {
		File[] files = iRoot == null ? null : new File(iRoot, iDir).listFiles(f -> f.isFile() && f.getName().endsWith(iExtension));
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	/** The file iRelativePath under iRoot, or null when it does not exist. */
	public static File searchFile(String iRoot, String iRelativePath) {
		if (iRoot == null) return null;
		File file = new File(iRoot, iRelativePath);
		return file.exists() ? file : null;
	}
}
