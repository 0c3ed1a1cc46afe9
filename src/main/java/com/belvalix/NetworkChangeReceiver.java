/*
 * Handles network-state broadcasts. When the NetworkInfo extra reports CONNECTED, it runs
 * Return.onNetworkReceiver on a new background thread and tells the native user-analytics layer
 * that the network is usable. A DISCONNECTED state is only logged.
 */
package com.belvalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.cpp.GTUserASInterface;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		//网络变化提示
		final NetworkInfo info = intent.<NetworkInfo> getParcelableExtra("networkInfo");
		if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)  
        {  
            Log.d("Unity", "Internet YAY");  
            // Return.onNetworkReceiver runs off the broadcast thread, so onReceive does not wait
            // for it. onNetworkUsable is called right after the thread starts, not after it
            // finishes.
            new Thread(new Runnable() {
            	@Override
    			public void run() {
            		Return.onNetworkReceiver(context);
            	}
			}).start();
            GTUserASInterface.onNetworkUsable();
        }  
         
        else if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)  
        {  
            Log.d("Unity", "No internet :(");  
        }
	}

}
