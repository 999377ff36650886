/*
 * Binds the native session library, which is loaded when this class is initialized, and routes its
 * result callbacks to the pushInfoSession passed to the constructor.
 */
package com.dorvalio.pushinfosession.ntv;

public class pushInfoSessionJni {
    private static final String TAG = "[PushInfoSessionJava]";
    private pushInfoSession infoSession;
    
	public  native static String getVersion();
	public  native boolean init();
    public  native boolean unInit();
	public  native boolean addInfo(String key,String value);
	public  native boolean pushAddInfo(long recordTime);

	public void dacCallBack(long recordTime,int ret){ //1：成功 ，2 失败
        infoSession.jniCallBack(recordTime,ret);
    }

	static {
		System.loadLibrary("dacPushInfoSessionJni");
	}

    public pushInfoSessionJni(pushInfoSession theInfoSession){
        infoSession = theInfoSession;
    }

}
