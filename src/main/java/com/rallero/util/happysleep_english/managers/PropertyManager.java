/*
 * Keeps the app's settings in a private SharedPreferences file: a device UUID and two
 * authentication values. It also holds track titles and lengths read from resources. loadProperty
 * must run before the getters, which otherwise return null. Each setter writes all three persisted
 * values back at once. authenticate sends the UUID and a coupon code to a server in the background
 * and hands the reply to a callback.
 */
package com.rallero.util.happysleep_english.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.rallero.util.happysleep_english.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class PropertyManager {
	private static final String MYPREFS = "HappySleepPreference"; 

	private static PropertyManager mPropertyManager;
	/**
	 * Static and overwritten by every getInstance call, so preferences and resources are read
	 * through the most recent caller's context.
	 */
	private static Context mContext;
	
	protected String mUUID;
	protected boolean mbAuthenticated;
	protected String stAuthenticated;
	
	private String[] mMusicTitles;
	private int[] mMusicLengths;
	private String[] mAlramMusicTitles;
	private int[] mAlramMusicLengths;
	
	
	public int[] getMusicLengths() {
		return mMusicLengths;
	}
	
	public String[] getMusicTitles() {
		return mMusicTitles;
	}
	
	public int[] getAlramMusicLengths() {
		return mAlramMusicLengths;
	}
	
	public String[] getAlarmMusicTitles() {
		return mAlramMusicTitles;
	}
	
	public boolean isAuthenticated() {
		return mbAuthenticated;
	}
	
	public void setAuthenticated(boolean bAuthenticated) {
		mbAuthenticated = bAuthenticated;
		saveProperty();
	}
	
	public String chkAuthenticated() {
		return stAuthenticated;
	}
	
	public void setstAuthenticated(String sAuthenticated) {
		stAuthenticated = sAuthenticated;
		saveProperty();
	}
	
	
	
	public String getUUID() {
		return mUUID;
	}
	
	private PropertyManager() {
		
	}
	
	public static PropertyManager getInstance(Context context) {
		if (mPropertyManager == null)
			mPropertyManager = new PropertyManager();
		
		mContext = context;
		return mPropertyManager;
	}
	
	/**
	 * On first run no UUID is stored, so a random one is generated and saved at once, keeping the
	 * same id on later launches.
	 */
	public void loadProperty() {
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		
		mUUID = mySharedPreferences.getString("mUUID", "");
		if (mUUID.length() == 0) {
			mUUID = createUUID();
			saveProperty();
		}

		// When the key has never been written, the device counts as authenticated.
		mbAuthenticated = mySharedPreferences.getBoolean("mbAuthenticated", true);
		stAuthenticated = mySharedPreferences.getString("stAuthenticated", "");
		// Titles and lengths come from parallel resource arrays and are never saved to
		// preferences. Index i of each array describes the same track.
		mMusicTitles = mContext.getResources().getStringArray(R.array.music_title);
		mMusicLengths = mContext.getResources().getIntArray(R.array.music_length);
		mAlramMusicTitles = mContext.getResources().getStringArray(R.array.alram_music_title);
		mAlramMusicLengths = mContext.getResources().getIntArray(R.array.alram_music_length);
	}
	public static String createUUID(){
		return UUID.randomUUID().toString();
	}
	/**
	 * Sets the id in memory only; it reaches storage on the next saveProperty call.
	 */
	public void saveUUID(String gUUID) {
		mUUID = gUUID;
	}
	
	public void saveProperty() {
		SharedPreferences mySharedPreferences = mContext.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("mUUID", mUUID);
		editor.putBoolean("mbAuthenticated", mbAuthenticated);
		editor.putString("stAuthenticated", stAuthenticated);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	/**
	 * For example, code ABC and country JP fill the query with the stored UUID, ABC and JP. The
	 * callback later receives the response body, or an empty string on any failure.
	 */
	public void authenticate(String code, String country, OnMethodCallback callback) {
		new HtmlGetAsyncTask(callback).execute(String.format(Globals.AUTHENTICATE_URL, getUUID(), code, country));
	}
	
    /**
     * True when the flag is set or when any non-empty string was stored. With the flag false and
     * an empty string, it returns false.
     */
    public boolean checkAuth() {
    	boolean chk = false;
    	if (mbAuthenticated) 
    		chk = true;
    	else {
    		if (stAuthenticated.length() > 0)
    			chk = true;
    	}
    	return chk;
    }
    
	public class HtmlGetAsyncTask extends AsyncTask<String, Void, String>{
		protected OnMethodCallback mMethodCallBack;
				
		public HtmlGetAsyncTask(OnMethodCallback callback) {
			mMethodCallBack = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			StringBuffer sb = new StringBuffer();
			try{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				URI uri = new URI(params[0]);
				HttpGet method = new HttpGet(uri);
				HttpResponse response = httpClient.execute(method);
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
				String tmp = "";
				
				// readLine drops line endings, so each line is re-joined with a newline. A
				// two-line reply of OK and 1 becomes "OK\n1\n".
				while( (tmp = br.readLine()) != null ){
					sb.append(tmp).append("\n");
				}
				is.close();
			}catch (Exception e) {
				// Any failure, from a malformed URL to a network error, yields an empty string
				// instead of an exception.
				Log.e("Utils", e.toString());
				return "";
			}
			return sb.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null callback simply discards the result.
			if (mMethodCallBack != null) {
				mMethodCallBack.onComplete(result);
			}
			super.onPostExecute(result);
		}//onPostExecute
		
	}//HtmlGetAsyncTask
}
