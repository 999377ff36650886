/*
 * Keeps push payloads in a SQLite table named dac_info, in a database file at the root of external
 * storage, with one row per payload keyed by its millisecond recordTime. Each map is stored as a
 * Java-serialized blob next to a failedTimes counter that starts at 0. init must run first,
 * because it opens the database and sets the db field that every other method uses. Most methods
 * catch and log their own exceptions and return an empty map or -1 instead of throwing.
 */
package com.dorvalio.pushinfosession.ntv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class pushInfoDB {
	/**
	 * One stored row: the payload map and its recordTime. The map starts empty, so a row whose
	 * blob cannot be deserialized still yields an item, with an empty map.
	 */
	public class pushInfoWithRecordTime{
		public long recordTime;
		public HashMap<String,String> pushInfo;
		pushInfoWithRecordTime(){
			pushInfo = new HashMap<String, String>();
		}
	}
	
    private static final String TAG = "[PushInfoSessionJava]";
	private SQLiteDatabase db;
	
	public void init(){
		Log.i(TAG,"pushInfoDB init");
		openDB();
		createTable();
	}

	/**
	 * Serializes the map to bytes and inserts it with failedTimes 0. recordTime is the primary
	 * key, so a second insert in the same millisecond fails. That failure, like a null db, is only
	 * logged, and no row is stored.
	 */
	public void insertPushInfo(HashMap<String,String> pushInfo,long recordTime){
		Log.i(TAG,"insert into dac_info(recordTime,pushInfo,failedTimes) values(?,?,?)");
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(bos);
			objectOutputStream.writeObject(pushInfo);
			byte[] bytes = bos.toByteArray();
			bos.close();
			objectOutputStream.close();
			db.execSQL("insert into dac_info(recordTime,pushInfo,failedTimes) values(?,?,?)",
					new Object[]{recordTime,bytes,0});
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	public List<pushInfoWithRecordTime> getAllPushInfo(){
		Log.i(TAG,"getAllPushInfo");
		List<pushInfoWithRecordTime> aList=new ArrayList<pushInfoWithRecordTime>();
		// db stays null when init ran with external storage not mounted: nothing is stored.
		if (db == null) {
			return aList;
		}
		Cursor cursor = db.rawQuery("select * from dac_info", null);
		// Every row produces an item, even when its blob could not be read.
		while (cursor.moveToNext()) {
			pushInfoWithRecordTime aItem = new pushInfoWithRecordTime();
			aItem.recordTime = cursor.getLong(cursor.getColumnIndex("recordTime"));
			byte[] bytes = cursor.getBlob(cursor.getColumnIndex("pushInfo"));
			try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream objectInputStream = newPushInfoInputStream(bais);
                aItem.pushInfo = (HashMap<String, String>) objectInputStream.readObject();
                Log.i(TAG,"getAllPushInfo pushInfo.size="+Integer.toString(aItem.pushInfo.size())+",recordTime="+Long.toString(aItem.recordTime));
                objectInputStream.close();
                bais.close();
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
			aList.add(aItem);
		}
		cursor.close();
		return aList;
	}
	
	/**
	 * Returns the stored map, or an empty map when no row matches, the db is null or the blob
	 * cannot be read.
	 */
	public HashMap<String,String> getPushInfoByRecordTime(long recordTime){
		Log.i(TAG,"getPushInfoByRecordTime="+Long.toString(recordTime));
		Cursor cursor = null;
		HashMap<String,String> hashMap = new HashMap<String, String>();
		try {
			cursor = db.rawQuery("select * from dac_info where  recordTime= ?",
					new String[]{Long.toString(recordTime)});
			if (cursor.moveToNext()) {
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("pushInfo"));
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
					ObjectInputStream objectInputStream = newPushInfoInputStream(bais);
					hashMap  = (HashMap<String, String>) objectInputStream.readObject();
					objectInputStream.close();
					bais.close();
				} catch (Exception e) {
					Log.i(TAG, e.toString());
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
		return  hashMap;
	}

	/**
	 * -1 means no row matched or the query failed, and the caller treats it as the row being gone.
	 */
	public int getPushFailedTimesWithRecordTime(long recordTime){
		int failedTimes = -1;
		try {
			Cursor c = db.rawQuery("select * from dac_info where  recordTime= ?", 
					new String[]{Long.toString(recordTime)});
			if (c.moveToNext()) {
				failedTimes = c.getInt(c.getColumnIndex("failedTimes"));
			}
			else{
				failedTimes = -1;
			}
			c.close();
		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
		Log.i(TAG,"getPushFailedTimesWithRecordTime="+Long.toString(recordTime)
				+",failedTimes="+Integer.toString(failedTimes));
		return failedTimes;
	}
	
	/**
	 * Returns the number of rows changed, 0 if none matched, or -1 when the update threw.
	 */
	public int updatePushFailedTimesWithRecordTime(int failedTimes,long recordTime){
		Log.i(TAG,"updatePushFailedTimesWithRecordTime="+Long.toString(recordTime)+",failedTimes="+Integer.toString(failedTimes));
		int ret = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("failedTimes", failedTimes);
			ret = db.update("dac_info", values, "recordTime = ?", new String[]{Long.toString(recordTime)});
		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
		return ret;
	}
	
	/**
	 * Returns the number of rows removed, at most 1 because recordTime is the primary key, or -1
	 * when the delete threw.
	 */
	public int deletePushInfoWithRecordTime(long recordTime){
		Log.i(TAG,"deletePushInfoWithRecordTime="+Long.toString(recordTime));
		int ret = -1;
		try {
			ret = db.delete("dac_info", "recordTime = ?", new String[]{Long.toString(recordTime)});
		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
		return ret;
	}
	
	/**
	 * Resolves only the HashMap and String classes. Any other class name, or any proxy class,
	 * raises InvalidClassException; the readers catch it and log it, which leaves that map empty.
	 */
	private static ObjectInputStream newPushInfoInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class in stored push info");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unexpected proxy class in stored push info");
			}
		};
	}

	/**
	 * Opens or creates the database only when external storage is mounted. Otherwise db stays null
	 * and the method still returns true; it returns false only when opening throws.
	 */
	private boolean openDB() {
		boolean ret = true;
		try {
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "dac_info.db";
				Log.i(TAG,filePath);
				db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
			}				
		} catch (Exception e) {
			Log.i(TAG,e.getMessage());
			ret =  false;
		}
		return ret;
	}
	
	@SuppressWarnings("unused")
	private void deleteTable(){
		Log.i(TAG,"deleteTable"+"drop table IF EXISTS dac_info");
		try { 
			db.execSQL("drop table IF EXISTS dac_info");
		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
	}
	
	@SuppressWarnings("unused")
	private void dropDB(){
		Log.i(TAG,"dropDB"+"drop table IF EXISTS dac_info");
		try { 
			db.execSQL("drop table IF EXISTS dac_info");
		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
	}
	
	/**
	 * recordTime is declared integer primary key, so it must be unique per row. This runs on every
	 * init, and "if not exists" keeps earlier rows.
	 */
	public void createTable(){
		Log.i(TAG,"create table if not exists dac_info (recordTime integer primary key," 
		 		+"pushInfo blog not null,failedTimes integer)");
		try { 
		 	db.execSQL("create table if not exists dac_info (recordTime integer primary key," 
		 		+"pushInfo blog not null,failedTimes integer)");  
		} catch (Exception e) {
			Log.i(TAG,e.getMessage());
		}
	}
}
