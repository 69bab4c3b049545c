/*
 * Stand-in for the part of Google's APK expansion zip library that this app calls; the library is
 * not served by Maven Central. commons-compress reads the zip directory and each entry's data offset.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;

public class ZipResourceFile {

	private static class Entry {
		final File mFile;
		final long mOffset;
		final long mLength;

		Entry(File file, long offset, long length) {
			mFile = file;
			mOffset = offset;
			mLength = length;
		}
	}

	private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

	/** Adds the stored (uncompressed) entries of a zip file; an entry of a later file replaces an earlier one. */
	void addPatchFile(File file) throws IOException {
		try (ZipFile zip = ZipFile.builder().setFile(file).get()) {
			for (ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
				// Compressed entries are dropped, so unlike the library they don't hide a stored
				// entry of an earlier file.
				if (entry.getMethod() == ZipEntry.STORED)
					mEntries.put(entry.getName(), new Entry(file, entry.getDataOffset(), entry.getSize()));
			}
		}
	}

	/** The stored entry's bytes inside its zip file, or null when there is no such stored entry. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = mEntries.get(assetPath);
		if (entry == null)
			return null;
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.mOffset, entry.mLength);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
