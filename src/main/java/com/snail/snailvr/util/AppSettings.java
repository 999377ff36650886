/*
 * Keeps the app's preferences in a private SharedPreferences file named "snail_vr", reached
 * through one lazily created instance. Getters return a fixed default when a key has never been
 * written, and every setter saves with apply(), which writes in the background. The prefs field is
 * static and is set only when the instance is first built. getInstance therefore has to run with a
 * Context before any getter is used; getDefault does this with the context from VRApp.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.snailvr.VRApp;

public class AppSettings {
	private static SharedPreferences prefs;
	private static AppSettings instance;
	private static final String KEY_DROPBOX_TOKEN = "key_dropbox_token";
	private static final String KEY_GLASS_STATE = "key_glass_state";
	private static final String KEY_CHANNEL_ID = "key_channel_id";
	private static final String KEY_SORT_ORDER = "key_sort_order";
	private static final String KEY_FIRST_RUN = "key_is_first";
	private static final String KEY_DEMO_PENDING = "key_demo_pending";
	private static final String KEY_UPDATE_DOWNLOAD_ID = "version_update_download_id";
	private static final String KEY_START_TIME = "start_time";
	private static final String KEY_PLAY_MODEL="play_model";

	private static final String KEY_NEG_DOWNLOAD_ID="neg_download_id";

	public static AppSettings getDefault() {
		return getInstance(VRApp.getContext());
	}

	/**
	 * Only the first call's context is used to open the file; any context passed on later calls is
	 * ignored.
	 */
	public static AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings();
			prefs = context.getSharedPreferences("snail_vr",
					Context.MODE_PRIVATE);
		}
		return instance;
	}
	
	public Boolean isFirstRun(){
		// Reads as true until setFirstRun(false) has been stored.
		return prefs.getBoolean(KEY_FIRST_RUN, true);
	}
	
	public void setFirstRun(Boolean isFirstRun){
		prefs.edit().putBoolean(KEY_FIRST_RUN, isFirstRun).apply();
	}
	
	public boolean isDemoPending(){
		return prefs.getBoolean(KEY_DEMO_PENDING, true);
	}

	public void setDemoPending(boolean demoPending){
		prefs.edit().putBoolean(KEY_DEMO_PENDING, demoPending).apply();
	}

	public void setSortOrder(String sort){
		prefs.edit().putString(KEY_SORT_ORDER, sort).apply();
	}

	public String getSortOrder(){
		// Falls back to "_size" when no sort order has been saved.
		return prefs.getString(KEY_SORT_ORDER, "_size");
	}
	
	public boolean isDropboxEnabled(){
		return false;
	}
	
	public String getDropboxToken(){
		return prefs.getString(KEY_DROPBOX_TOKEN, null);
	}
	
	public void setDropboxToken(String token){
		prefs.edit().putString(KEY_DROPBOX_TOKEN, token).apply();
	}
	
	public void clearDropboxToken(){
		prefs.edit().remove(KEY_DROPBOX_TOKEN).apply();
	}
	
	public void setGlassState(int state){
		prefs.edit().putInt(KEY_GLASS_STATE, state).apply();
	}
	
	public String getChannelId(){
		return prefs.getString(KEY_CHANNEL_ID, "");
	}
	
	public void setChannelId(String channelId){
		prefs.edit().putString(KEY_CHANNEL_ID, channelId).apply();
	}

	public long getVersionUpdateDownloadId() {
    	// Returns -1 while no update download id has been stored.
    	return prefs.getLong(KEY_UPDATE_DOWNLOAD_ID, -1);
	}

    public void setVersionUpdateDownloadId(long id) {
    	prefs.edit().putLong(KEY_UPDATE_DOWNLOAD_ID, id).apply();
    }

    public void recordStartTime() {
    	prefs.edit().putLong(KEY_START_TIME, System.currentTimeMillis()).apply();
    }
    
    public long getStartTime() {
    	// Returns 0 if recordStartTime has never run.
    	return prefs.getLong(KEY_START_TIME, 0);
    }
    
	public void setPlayModel(int playModel){
		prefs.edit().putInt(KEY_PLAY_MODEL, playModel).apply();
	}

	public void setNegDownloadId(long id){
		prefs.edit().putLong(KEY_NEG_DOWNLOAD_ID,id).apply();
	}

	// Hands out ever decreasing negative ids, stored between calls.
	public long nextNegDownloadId(){
		// The stored value starts at -1, so the first call stores and returns -2 and the next
		// returns -3. Ids handed out here therefore always stay at or below -2 until
		// setNegDownloadId overwrites the value.
		long id= prefs.getLong(KEY_NEG_DOWNLOAD_ID, -1)-1;
		setNegDownloadId(id);
		return  id;
	}
}
