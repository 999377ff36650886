/*
 * Keeps one push session behind a lazily created singleton. The first getInstance builds and
 * initializes the session. pushInfo adds every map entry to it and then pushes once, and does
 * nothing for a null or empty map. release un-initializes the session and clears both statics, so
 * the next getInstance starts a fresh one, and pushInfo must not run in between.
 */
package com.snail.snailvr.util;

import com.dorvalio.pushinfosession.ntv.pushInfoSession;

import java.util.Map;
import java.util.Set;

public class PushManager {

    private static volatile PushManager instance=null;

    private static pushInfoSession pushSession = null;

    private PushManager(){
    }
    public static PushManager getInstance() {
        if (null == instance) {
            synchronized (PushManager.class) {
                if (null == instance) {
                    pushSession = new pushInfoSession();
                    pushSession.init();
                    // published last, so no other thread sees it before its session is ready
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        pushSession.unInit();
        instance = null;
        pushSession = null;
    }

    public void pushInfo(Map<String,String> pushInfoMap) {
        if (null != pushInfoMap && !pushInfoMap.isEmpty()) {
            Set<String> pushKeys = pushInfoMap.keySet();
            for (String pushKey : pushKeys) {
                pushSession.addInfo(pushKey, pushInfoMap.get(pushKey));
            }
            pushSession.pushAddInfo();
        }

    }

}
