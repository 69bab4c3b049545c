package com.rallero.util.happysleep_english.expansion;

import android.os.Bundle;
import android.widget.TextView;

import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.activity.BackActivity;

/**
 * Opened when a chosen sound lives in the expansion file. Google Play's downloader service and its
 * licence check are not rebuilt here: the screen finishes at once when the main expansion file is
 * present with its size, and otherwise says that the file is missing.
 */
public class ExpansionDownloaderActivity extends BackActivity {

	/**
	 * One expansion file: main or patch, its version code and its exact size in bytes.
	 */
	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * The main expansion file, version 10 as ExpansionFileManager opens it; it counts as present only
	 * at this byte size.
	 */
	public static final XAPKFile[] xAPKS = { new XAPKFile(true, 10, 8388608L) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As in WebViewActivity, the layout comes before super.onCreate so statusText can be found
		// in initListener.
		setContentView(R.layout.activity_expansion_downloader);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		super.initListener();

		setTitle("Sound Download");

		// With the file present there is nothing to show, so the screen closes at once.
		if (ExpansionFileManager.isExpansionExisted(this)) {
			finish();
		} else {
			((TextView) findViewById(R.id.statusText)).setText("The expansion file that holds this sound is missing.");
		}
	}
}
