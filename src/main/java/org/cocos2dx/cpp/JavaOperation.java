/*
 * Contract for classes that JavaInterface.CallJavaMethed creates by name and runs with the request
 * JSON.
 */
package org.cocos2dx.cpp;

import org.json.JSONException;
import org.json.JSONObject;

public interface JavaOperation {
	public String excute(JSONObject parameters) throws JSONException;
}
