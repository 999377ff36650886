/*
 * Collects key/value pairs and saves each payload to pushInfoDB. It then hands the payload to the
 * native session key by key and asks it to send under the payload's recordTime. init starts the
 * native side, opens the database and launches a thread that resends every stored payload. The
 * native side reports each outcome through jniCallBack. On success the row is deleted; on failure
 * the attempt is counted and the payload resent until the count reaches 3.
 */
package com.dorvalio.pushinfosession.ntv;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class pushInfoSession{
    private static final String TAG = "[PushInfoSessionJava]";
	private pushInfoDB infodb = new pushInfoDB();
    private pushInfoSessionJni sessionJni = new pushInfoSessionJni(this);
    private HashMap<String,String> pushInfoMap = new HashMap<String, String>();
    
	public static String getVersion(){
		return pushInfoSessionJni.getVersion();
	}
	public boolean init(){
        Log.i(TAG,"pushInfoSession.init");
        sessionJni.init();
        infodb.init();
		pushOldInfoThread aPushOldInfoThread = new pushOldInfoThread();
		new Thread(aPushOldInfoThread).start();
	    return true;
	}
    public boolean unInit(){
        pushInfoMap.clear();
        sessionJni.unInit();
    	return  true;
    }
	public boolean addInfo(String key,String value){
        Log.i(TAG,"addInfo:"+key+"---"+value);
        pushInfoMap.put(key,value);
	    return  true;
	}
	/**
	 * Sends the accumulated map. The map is not cleared afterwards, so later calls resend earlier
	 * keys until unInit clears it.
	 */
	public boolean pushAddInfo(){
        Log.i(TAG,"pushAddInfo:pushInfoMap.size="+Integer.toString(pushInfoMap.size()));
        pushInfo(pushInfoMap);
        return true;
	}
	
    public boolean pushInfo(HashMap<String,String> pushInfoValue){
        long recordTime = System.currentTimeMillis();
        Log.i(TAG,"pushInfo recordTime:"+Long.toString(recordTime));
        infodb.insertPushInfo(pushInfoValue, recordTime);
        pushInfo(pushInfoValue,recordTime);
        return  true;
    }

    /**
     * Synchronized so that one payload's addInfo calls and its closing pushAddInfo do not
     * interleave with another thread's, such as the resend thread. An entry with a null key or
     * value throws inside the try and is skipped.
     */
    private synchronized boolean pushInfo(HashMap<String,String> pushInfoValue,long recordTime){
        Log.i(TAG,"pushInfo:HashMap<String, String> pushInfoValue="+Integer.toString(pushInfoValue.size())+", long recordTime="+Long.toString(recordTime));
        Iterator<String> iterator = pushInfoValue.keySet().iterator();
        while (iterator.hasNext()) {
        	try {
				 Object key = iterator.next();
				 Object value = pushInfoValue.get(key);
				 Log.i(TAG,key.toString()+"----"+value.toString());
	        	 sessionJni.addInfo(key.toString(),pushInfoValue.get(key).toString());
			} catch (Exception e) {
				Log.i(TAG,e.toString());
			}
        } 
        sessionJni.pushAddInfo(recordTime);
        return true;
    }
	private class pushOldInfoThread implements Runnable {
		@Override
		public void run() { 
			Log.i(TAG,"pushOldInfoThread");
			List<pushInfoDB.pushInfoWithRecordTime> oldPushInfoList = null;
			oldPushInfoList = infodb.getAllPushInfo();
			Log.i(TAG,"oldPushInfoList.size="+Integer.toString(oldPushInfoList.size()));
			for (pushInfoDB.pushInfoWithRecordTime aPushInfoWithRecordTime : oldPushInfoList) {
				pushInfo(aPushInfoWithRecordTime.pushInfo, aPushInfoWithRecordTime.recordTime);
			}
		} 
	}

    public void jniCallBack(long recordTime,int  ret){//1：成功 ，2 失败
        Log.i(TAG,"jniCallBack:ret="+Integer.toString(ret)+",recordTime="+Long.toString(recordTime));
        if (1 == ret){
            infodb.deletePushInfoWithRecordTime(recordTime);
        }
        else if (2 == ret){
            // Counts start at 0 on insert. A first failure stores 1 and resends, a second stores 2
            // and resends, and a third reaches 3 and deletes the row. A count of -1 means the row
            // is already gone, so nothing is done.
            int failedTimes = infodb.getPushFailedTimesWithRecordTime(recordTime);
            if (-1 != failedTimes){
                failedTimes++;
                if (failedTimes >= 3){
                    infodb.deletePushInfoWithRecordTime(recordTime);
                }
                else{
                    infodb.updatePushFailedTimesWithRecordTime(failedTimes,recordTime);
                    pushInfo(infodb.getPushInfoByRecordTime(recordTime),recordTime);
                }
            }
            else{
                return;
            }
        }
    }

}
