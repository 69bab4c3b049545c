/*
 * Stand-in for the part of Google's APK expansion downloader library that this app calls; the
 * library is not served by Maven Central. Written from the app's callers: expansion files are
 * "main.<version>.<package>.obb" and "patch.<version>.<package>.obb" in the app's obb folder.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

	public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
	}

	/** True when the file is in the obb folder with the given size; a file of another size may be deleted. */
	public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(context.getObbDir(), fileName);
		if (file.exists()) {
			if (file.length() == fileSize)
				return true;
			if (deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}
}
