/*
 * Stores the Application in a static during onCreate; getInstance returns null until then.
 */
package org.cocos2dx.cpp;

import android.app.Application;

public class MainApplication extends Application {
	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}
}
