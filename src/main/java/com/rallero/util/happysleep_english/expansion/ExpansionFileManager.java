/*
 * Reads media entries from the app's expansion zip archive, and answers two questions: whether a
 * track position needs that archive, and whether the archive file is on the device. A lazily
 * created singleton keeps the opened archive across calls, so only the first successful
 * getExpansionFile call pays for opening it.
 */
package com.rallero.util.happysleep_english.expansion;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.rallero.util.happysleep_english.managers.Globals;

import java.io.IOException;

public class ExpansionFileManager {

	/**
	 * Static and replaced by every getInstance call, so the archive is opened with whichever
	 * context was passed last.
	 */
	private static Context mContext;
	private static ExpansionFileManager mExpansionFileManager;
	private ZipResourceFile mExpansionFile;
	private AssetFileDescriptor mAssetFileDescriptor;

	public static ExpansionFileManager getInstance(Context context) {
		if (mExpansionFileManager == null)
			mExpansionFileManager = new ExpansionFileManager();
		
		mContext = context;
		return mExpansionFileManager;
	}
	
	public boolean isSharedStorageUsable() {
	    final String ret = Environment.getExternalStorageState();
	    return Environment.MEDIA_MOUNTED.compareTo(ret) == 0 || Environment.MEDIA_MOUNTED_READ_ONLY.compareTo(ret) == 0;
	}
	
	public AssetFileDescriptor getExpansionFile (String path) {
		
		if (mExpansionFile == null) {
			try {
				mExpansionFile = APKExpansionSupport.getAPKExpansionZipFile(mContext, 10, 10);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null, as for a missing entry, while the archive can't be opened; the next call tries again.
		AssetFileDescriptor afd = mExpansionFile == null ? null : mExpansionFile.getAssetFileDescriptor(path);
		
		return afd;
		
	}
	
	/**
	 * Positions below EXPANSION_START - 1 are bundled with the app. With EXPANSION_START at 10,
	 * nPos 8 gives false and nPos 9 gives true.
	 */
	public static boolean isExpansionNeeded(int nPos) {
		if (nPos < Globals.EXPANSION_START - 1) 
			return false;
		else 
			return true;
	}
	
	/**
	 * Builds the expected file name from the first xAPKS entry, then checks that the file exists
	 * with the size recorded there.
	 */
	public static boolean isExpansionExisted(Context context) {
		String fileName = Helpers.getExpansionAPKFileName(context,
				ExpansionDownloaderActivity.xAPKS[0].mIsMain, ExpansionDownloaderActivity.xAPKS[0].mFileVersion);
		return Helpers.doesFileExist(context, fileName, ExpansionDownloaderActivity.xAPKS[0].mFileSize, false);
		
	}
}
