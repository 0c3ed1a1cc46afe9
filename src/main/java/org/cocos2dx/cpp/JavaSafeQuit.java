/*
 * An operation that kills the app's own process immediately and ignores its parameters.
 */
package org.cocos2dx.cpp;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaSafeQuit  implements JavaOperation{
    @Override
    public String excute(JSONObject parameters) throws JSONException {
    	android.os.Process.killProcess(android.os.Process.myPid());
        return null;
    }
}
