/*
 * Screen that lists the alarm sounds from PropertyManager, with the title and length in minutes of
 * each. Picking a row returns its position as "mMusicId" with RESULT_OK. If that track needs the
 * expansion file and the file is absent, the row opens the expansion downloader instead.
 */
package com.rallero.util.happysleep_english.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.expansion.ExpansionDownloaderActivity;
import com.rallero.util.happysleep_english.expansion.ExpansionFileManager;
import com.rallero.util.happysleep_english.managers.Music;
import com.rallero.util.happysleep_english.managers.PropertyManager;

import java.util.ArrayList;

public class MusicListActivity extends BackActivity {

	/**
	 * Per-row cache of the text views, stored as the row's tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	public class MusicListViewHolder {
		int mMusicId;
		TextView mTitleTextView;
		TextView mDescTextView;
		TextView mLengthTextView;
	}
	
	public class MusicListAdapter extends ArrayAdapter<String> {

		public MusicListAdapter(Context context, int textViewResourceId, ArrayList<String> array) {
			super(context, textViewResourceId, array);
		}

		/**
		 * Row text comes from PropertyManager's arrays at the same position, not from the
		 * adapter's own list; a length of 15 is shown as "15 Minutes".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			MusicListViewHolder holder;

			if( v == null ) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.music_list_item, null);
				
				holder = new MusicListViewHolder();
				holder.mTitleTextView = (TextView) v.findViewById(R.id.music_title);
				holder.mDescTextView = (TextView) v.findViewById(R.id.music_desc);
				holder.mLengthTextView = (TextView) v.findViewById(R.id.music_length);
				
				v.setTag(holder);
			} else {
				holder = (MusicListViewHolder) v.getTag();
			}
			
			holder.mTitleTextView.setText(mPropertyManager.getAlarmMusicTitles()[position]);
			holder.mLengthTextView.setText(String.format("%d Minutes", mPropertyManager.getAlramMusicLengths()[position]));
			
			return v;
		}
		
		@Override
		public int getCount() {
			return mPropertyManager.getAlarmMusicTitles().length;
		}
	}

	protected ArrayList<Music> mMusicArray = new ArrayList<Music>();
	protected MusicListAdapter mMusicArrayAdapter;
	protected ListView mMusicList;
	protected LinearLayout mSelectListBar;
	protected TextView mBookNameText;
	protected ImageView mBookImageView;
	protected FrameLayout mBookSelect;
	protected TextView mSubNameText;
	protected ImageView mChapterImageView;
	protected FrameLayout mSectionSelect;
	protected ImageView mRecentImageView;
	protected FrameLayout mSelectListView;

	protected PropertyManager mPropertyManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_music_list);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		super.initListener();

		setTitle("Sound Select");

        mPropertyManager = PropertyManager.getInstance(this);
		
		// The backing list is null; rows come only from the overridden getCount and getView.
		mMusicArrayAdapter = new MusicListAdapter(this, 0, null);
		
		mMusicList = (ListView) findViewById(R.id.music_listview);
		mMusicList.setAdapter(mMusicArrayAdapter);
		mMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extra holds the list position, not a resource id. When the download screen
				// opens, this list stays open, so the user can pick again afterwards.
				if( !ExpansionFileManager.isExpansionNeeded(position) || ExpansionFileManager.isExpansionExisted(MusicListActivity.this) ) {
					Intent result = new Intent();
					result.putExtra("mMusicId", position);
					setResult(RESULT_OK, result);

					finish();
				} else {
					Intent intent = new Intent(MusicListActivity.this, ExpansionDownloaderActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
