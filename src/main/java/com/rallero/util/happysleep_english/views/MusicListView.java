/*
 * List screen of sleep tracks whose titles and lengths come from PropertyManager's resource
 * arrays. Tapping a row opens MusicPlayActivity with that track's raw-resource id, its length in
 * minutes and its title. The adapter ignores its own backing list, because getCount and getView
 * read PropertyManager directly. So loadProperty must have run before the list is drawn.
 */
package com.rallero.util.happysleep_english.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.rallero.util.happysleep_english.activity.MusicPlayActivity;
import com.rallero.util.happysleep_english.managers.Music;
import com.rallero.util.happysleep_english.managers.PropertyManager;

import java.util.ArrayList;

public final class MusicListView extends LinearLayout {	
	
	protected FrameLayout mSelectListView;
	protected LinearLayout mSelectListBar;
	protected ListView mMusicList;
	protected Context mContext;
	protected ImageView mBookImageView;
	protected TextView mBookNameText;
	protected FrameLayout mBookSelect;
	protected FrameLayout mSectionSelect;
	protected ImageView mChapterImageView;
	protected ImageView mRecentImageView;
	protected TextView mSubNameText;
	protected MusicListAdapter mMusicArrayAdapter;
	protected PropertyManager mPropertyManager;
			
	protected ArrayList<Music> mMusicArray = new ArrayList<Music>();
	
	public MusicListView(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.music_list, this, true);
		
		initListener();
	}
	
	protected void initListener() {
		mPropertyManager = PropertyManager.getInstance(mContext);
		// The null list and the zero resource id are never used for drawing, because getView and
		// getCount are overridden to read PropertyManager.
		mMusicArrayAdapter = new MusicListAdapter(mContext, 0, null);
		
		mMusicList = (ListView) findViewById(R.id.music_listview);
		mMusicList.setAdapter(mMusicArrayAdapter);
		mMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, MusicPlayActivity.class);
				// Assumes consecutive raw ids starting at p01, so position 2 maps to R.raw.p01 +
				// 2. The length and title at the same position describe that track.
				intent.putExtra("mMusicId", R.raw.p01 + position);
				intent.putExtra("mMinutesToPlay", mPropertyManager.getMusicLengths()[position]);
				intent.putExtra("mMusicTitle", mPropertyManager.getMusicTitles()[position]);
				mContext.startActivity(intent);
				
				((Activity)mContext).overridePendingTransition(0, R.anim.alpha);
			}
		});
	}
		
	/**
	 * Draws each row straight from PropertyManager's parallel arrays and caches a view holder in
	 * each row's tag.
	 */
	private class MusicListAdapter extends ArrayAdapter<String> {	
		public MusicListAdapter(Context context, int textViewResourceId, ArrayList<String> array ) {
			super(context, textViewResourceId, array);
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v = convertView;
        	MusicListViewHolder viewHolder;
        	// A recycled row already carries its holder in the tag, so child lookups happen only
        	// when a row is first inflated.
        	if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.music_list_item, null);
                
                viewHolder = new MusicListViewHolder();
                viewHolder.mTitleTextView = (TextView) v.findViewById(R.id.music_title);
                viewHolder.mDescTextView = (TextView) v.findViewById(R.id.music_desc);
                viewHolder.mLengthTextView = (TextView) v.findViewById(R.id.music_length);
                
                v.setTag(viewHolder);
        	} else {
        		viewHolder = (MusicListViewHolder)v.getTag();
        	}
        	viewHolder.mTitleTextView.setText(mPropertyManager.getMusicTitles()[position]);
        	// A length entry of 30 is shown as "30 Minutes".
        	viewHolder.mLengthTextView.setText(String.format("%d Minutes", mPropertyManager.getMusicLengths()[position]));
        	
			return v;
        }
		
		@Override
		public int getCount() {
			// The count follows the titles array, so the lengths array must be at least as long.
			return mPropertyManager.getMusicTitles().length;
		}
	}
	
	
	/**
	 * Holds one row's child views so recycled rows skip findViewById.
	 */
	public class MusicListViewHolder {
		TextView mTitleTextView;
		TextView mDescTextView;
		TextView mLengthTextView;
		int mMusicId;
	}
}
