/*
 * Stand-in for the part of Google's APK expansion zip library that this app calls; the library is
 * not served by Maven Central.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	/** Opens the main and patch expansion files of these versions that are present; patch entries win. */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
			throws IOException {
		ZipResourceFile zipFile = new ZipResourceFile();
		File main = new File(context.getObbDir(), Helpers.getExpansionAPKFileName(context, true, mainVersion));
		File patch = new File(context.getObbDir(), Helpers.getExpansionAPKFileName(context, false, patchVersion));
		for (File file : new File[] { main, patch }) {
			// Version 0 is not skipped here, unlike the library.
			if (file.exists())
				zipFile.addPatchFile(file);
		}
		return zipFile;
	}
}
