/*
 * Dispatches a JSON call by class name. The class is looked up in this same package, created
 * through its public no-argument constructor, cast to JavaOperation and handed the whole object.
 * Any failure yields null.
 */
package org.cocos2dx.cpp;

import org.json.JSONObject;

public class JavaInterface {

	public static String CallJavaMethed(String json)
	{
		try {
			JSONObject obj = new JSONObject(json);
			String className = obj.getString("className");
			// For example, {"className":"JavaSafeQuit"} loads org.cocos2dx.cpp.JavaSafeQuit.
			Class<?> cls = Class.forName(JavaInterface.class.getPackage().getName() + "." + className);
			JavaOperation operation = (JavaOperation) cls.getConstructor().newInstance();//这样直接调用newInstance()这个方法，其实也是调用无参数的构造函数。
			return operation.excute(obj);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return null;
	}
}
