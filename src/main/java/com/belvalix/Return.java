/*
 * Records a player's first install, the days they come back and their daily logins and play time,
 * and reports these to a statistics gateway with HTTP GET requests. Lifecycle hooks drive
 * everything: init seeds the first version, first day and a random identifier; onResume fetches a
 * server timestamp once, then sends a retention report whenever the stored send day is earlier
 * than today; onResume and onPause also call enterGame and exitGame, which count logins and
 * seconds per day and send the previous day's summary when the day changes. All state lives in
 * static fields that lazily mirror values persisted through Tool's key-value methods, so a field's
 * sentinel (0, -1, "" or "null") means it has not been read yet. Network calls run on new
 * background threads, and their failures are logged or swallowed.
 */
package com.belvalix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.belvalix.statistics.HttpRequest;
import com.belvalix.statistics.Statistics;
import com.redsdk.tool.AES;
import com.redsdk.tool.Tool;
import com.welnolix.gtuseras.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every entry point is static, so callers use the class directly; mActivity must be set by init or
 * onNetworkReceiver before a request thread reads its package name.
 */
public class Return {
	/**
	 * Context used for the version code, the screen resolution and the package name; onDestroy
	 * clears it.
	 */
	public static Context mActivity;
	public static boolean inited = false;
	
	
	
	/**
	 * Pairs of a geolocation service URL and the JSON key holding the country code in its reply;
	 * getIpAddress tries the first three in random order and the fourth one last.
	 */
	private static String[][] urlCfg = {
		{"http://freegeoip.net/json/","country_code"},
		{"http://ip-api.com/json","countryCode"},
		{"http://ipinfo.io/json","country"},
		{"http://geo.example/getCountry.php","countryCode"}
	};
	
	/**
	 * Value returned when no lookup succeeded; the country getters treat it the same as an empty
	 * stored value.
	 */
	public static String countryDef = "unknown";
	
	/**
	 * Counts failed-status replies in the current sendRequest batch. With a maximum of 5, a server
	 * that keeps refusing gets 5 attempts, 5 s apart: the fifth failure makes the count 5, which
	 * is not below the maximum. Exceptions do not increment it.
	 */
	private static int requestRepeat = 0;
	private static int requestRepeatMax = 5;
	
	/**
	 * Must run before the reporting calls, because it stores the context and seeds the first
	 * version, first day and identifier that every report carries.
	 */
	public static void init(Activity _mActivity){
		inited = true;
		mActivity = _mActivity;
		
		// Writes 0 into int slot 0. If the stored slot held something else, the setter also resets
		// the send day, so the next day check reports again.
		setIntSpareListForIndex(0, 0);
		
		//记录首次安装的版本
		//记录初次启动的时间
		if(getFirstVersionCode() == 0){
			// Only recorded while none is stored, so this keeps the version of the first install
			// across later updates.
			putFirstVersionCode();
		}
		
		if(getClientLoginDay() == 0){
			// Day number of the first launch, which is the base for every interval-day calculation
			// below.
			putClientLoginDay();
		}
		//生成唯一的uuid
		if(getRandomUUID().equals("")){
			// The identifier is created only once; it is persisted, and a level-start event is
			// reported with it.
			String uuid = Tool.createRandomUUID();
			setRandomUUID(uuid);
			Statistics.levelInfoEvent(uuid, 0, 0, Statistics.newLevelState_start, 0, 0, 0, 0, 0, "",
							0);
		}
	}
	/**
	 * Drops both context references so the activity is not retained; onNetworkReceiver can set
	 * them again later.
	 */
	public static void onDestroy(){
		mActivity = null;
		Tool.mActivity = null;
	}
	
	
	/**
	 * Sends with isSaveData false, so today's bit is not recorded and the send day is not advanced
	 * on success.
	 */
	public static void handSendRequest(){
		if(isIntervalSendDayFinished()){
			resetRequest();
			sendRequest(false);
		}
	}
	
	/**
	 * A network receiver can fire without init having run, so the given context is adopted only
	 * when none is set.
	 */
	public static void onNetworkReceiver(Context _mActivity){
		if(mActivity == null){
			mActivity = _mActivity;
			Tool.mActivity = _mActivity;
		}
		if(isIntervalSendDayFinished()){
			resetRequest();
			sendRequest(false);
		}
	}
	
	
	/**
	 * Until a server timestamp exists, saveTimeForServer fetches it and sends the report itself.
	 * After that, the send uses isSaveData true, which records today's bit and advances the send
	 * day on success. enterGame runs on every resume.
	 */
	public static void onResume(){
		if(isIntervalSendDayFinished()){
			if(getServerLoginDate() == 0){
				saveTimeForServer();
			}else{
				resetRequest();
				sendRequest(true);
			}
		}
		enterGame();
	}
	public static void onPause(){
		exitGame();
	}
	
	/**
	 * 保存服务器时间
	 */
	private static void saveTimeForServer(){
		
		// Runs on a new thread because Android rejects network calls on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String address = getUrlServerTime();
					Tool.log_v("Return", "展示请求地址(303)：:"+address);
					// getInputStreamFromUrl returns null on failure; close() on null then throws,
					// and the catch ends this attempt without storing a date.
					InputStream inputStream = getInputStreamFromUrl(address);
					JSONObject jsonObject = HttpRequest.getJSONObjectForInputStream(inputStream);
					inputStream.close();
					Tool.log_v("Return", "Result:"+jsonObject.toString());
					// The reply's "data" integer becomes the server login date; sendRequest and
					// sendEverydayRequest send nothing while that date is 0.
					putServerLoginDate(jsonObject.getInt("data"));
					resetRequest();
					sendRequest(true);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	//获取国家代码
	public static String getIpAddress(){
		// Blocks on up to four network calls, so it must run off the main thread; here it is
		// reached from sendRequest's worker thread. Example: a shuffle of [0,1,2] gives [2,0,1],
		// and appending 3 gives the order [2,0,1,3]. The loop stops at the first answer that is
		// not countryDef.
		String country = countryDef;
		try {
				List<Integer> list = new ArrayList<Integer>();
				for(int i=0;i<3;i++){
					list.add(i);
				}
				Collections.shuffle(list);
				list.add(3);
				for(int i=0;i<urlCfg.length;i++){
					String[] cfg = urlCfg[list.get(i)];
					// An empty URL is skipped, and country keeps its previous value.
					if(!cfg[0].equals("")){
						country = getIpAddressNet(mActivity,cfg[0],cfg[1]);
					}
					if(!country.equals(countryDef)){
						break;
					}
				}
		} catch (Exception e) {
		}
		return country;
	}
	//获取国家代码
	public static String getIpAddressNet(Context mActivity,String address,String key){
		// Returns countryDef on any failure, such as no connection, a null stream, a bad body or a
		// missing key.
		String country = countryDef;
		try {
			InputStream inputStream = getInputStreamFromUrl(address);
            String result = Utils.is2String(inputStream);
			inputStream.close();
			Tool.log_v("Del:", "Ret:" + result);
			JSONObject jsonObject = new JSONObject(result);
			country = jsonObject.get(key).toString();
        } catch (Exception e) {
        }
        return country;
	}
	
	/**
	 * Uses a single fixed service, with up to 5 attempts and a 5 s sleep after each failed one. A
	 * lookup that never succeeds therefore waits about 25 s plus the request time.
	 */
	public static String getIpAddressNet(Context mActivity){
		String country = countryDef;
		for(int i=0;i<5;i++){
			try {
				// 获取IP的API 
				String address = "http://freegeoip.net/json/";
				InputStream inputStream = getInputStreamFromUrl(address);
	            String result = Utils.is2String(inputStream);
				inputStream.close();
				Tool.log_v("Del:", "Ret:" + result);
				JSONObject jsonObject = new JSONObject(result);
	            country = jsonObject.get("country_code").toString();
	        } catch (Exception e) {
	        }
	        if(!country.equals(countryDef)){
	        	break;
	        }
	        try {
	        	Thread.sleep(5000);
	        } catch (Exception e) {
	        }
		}
        return country;
	}
	
	
	
	public static String getCountryCodeForServer(){
		// The lookup result is cached under "returnCountry". A failed lookup stores countryDef,
		// which triggers a new lookup on the next call.
		String country = Tool.getStringForKey("returnCountry");
		if(country.equals("") || country.equals(countryDef)){
			country = getIpAddress();
			Tool.putStringForKey("returnCountry", country);
		}
		return country;
	}
	
	
	
	/**
	 * Never touches the network: it uses the cached lookup when there is one, and otherwise the
	 * device locale's country.
	 */
	public static String getCountryCode(){
		String country = Tool.getStringForKey("returnCountry");
		if(country.equals("") || country.equals(countryDef)){
			return Locale.getDefault().getCountry();
		}else{
			return country;
		}
	}
	
	private static void resetRequest(){
		requestRepeat = 0;
	}
	
	/**
	 * 发送请求信息
	 * @param isSaveData true：保存新的登录
	 */
	private static void sendRequest(final boolean isSaveData){
		// Payload positions: 0 is the identifier, 1 the server date, 2–11 the ten day-bitmask
		// ints, 12 the first version and 13 the current version. Positions 14–18 hold encrypted
		// device fields or empty strings, 19 the channel, 20 the Google id, 21–25 the string slots
		// and 26–75 the fifty int slots.
		try {
			//回传数据
			final JSONArray dataInfoArray = new JSONArray();
			String uuid = getRandomUUID();
			dataInfoArray.put(0,uuid);
			Tool.log_v("Return", "uuid:"+uuid);
			long date = getServerLoginDate();
			// Without a server timestamp nothing is sent; the onResume fetch path supplies the
			// timestamp and then calls this method again.
			if(date == 0){
				Tool.log_v("return", "服务器时间不存在");
				return;
			}
			dataInfoArray.put(1,date);
			Tool.log_v("Return", "date:"+date+"");
			// With true, createReturnArray sets today's bit and persists it. With false, the
			// stored bitmask covering the current interval is reloaded unchanged.
			if(isSaveData){
				mReturnArray = createReturnArray();
			}else{
				mReturnArray = getReturnArray(getCurIntervalLoginDay());
			}
			for(int i=0;i<Return_SET;i++){
				// Return_SET_INDEX is 2, so bitmask unit i goes to position i+2; for example, unit
				// 9 goes to position 11.
				dataInfoArray.put(i+Return_SET_INDEX,mReturnArray[i]);
				Tool.log_v("Return", "mReturnArray["+i+"]:"+mReturnArray[i]);
			}
			int code = getFirstVersionCode();
			dataInfoArray.put(12,code);
			Tool.log_v("Return", "code:"+code);
			int curCode = Tool.getVersionCode(mActivity);
			dataInfoArray.put(13,curCode);
			Tool.log_v("Return", "curCode:"+curCode);
			String deviceName = "";
			String deviceScreen = "";
			String language = "";
			String country = "";
			String deviceVersion = "";
			
			// Device details go out only until the server has accepted one report; after that,
			// positions 14–18 carry empty strings.
			if(!isSendDeviceInfoFinished()){
				AES aes = new AES();
				deviceName = Build.MODEL;
				Tool.log_v("Return", "deviceName:"+deviceName);
				deviceName = aes.encrypt(deviceName.getBytes("UTF8"));
				deviceScreen = Tool.getDisplayScreenResolution(mActivity);
				Tool.log_v("Return", "deciceScreen:"+deviceScreen);
				deviceScreen = aes.encrypt(deviceScreen.getBytes("UTF8"));
				//明文,加密
				language = Locale.getDefault().getLanguage();
				Tool.log_v("Return", "language:"+language);
				language = aes.encrypt(language.getBytes("UTF8"));
				//明文,加密
				country = Locale.getDefault().getCountry();
				Tool.log_v("Return", "country:"+country);
				country = aes.encrypt(country.getBytes("UTF8"));
				deviceVersion = Build.VERSION.RELEASE;
				Tool.log_v("Return", "deviceVersion:"+deviceVersion);
				deviceVersion = aes.encrypt(deviceVersion.getBytes("UTF8"));
			}
			// Empty strings are still put so every later position keeps a fixed index.
			dataInfoArray.put(14,deviceName);
			dataInfoArray.put(15,deviceScreen);
			dataInfoArray.put(16,language);
			dataInfoArray.put(17,country);
			dataInfoArray.put(18,deviceVersion);
			String channel = getChannel();
			dataInfoArray.put(19,channel);
			Tool.log_v("Return", "channel:"+channel);
			String google_id = "";
			// The Google id is encrypted and sent only until a successful report has carried a
			// non-empty id.
			if(!isSendGoogleIdFinished()){
				google_id = getGoogleId();
				if(!google_id.equals("")){
					AES aes = new AES();
					google_id = aes.encrypt(google_id.getBytes("UTF8"));
					Tool.log_v("testGoogle", "googleId_encrypt:"+google_id);
				}
			}
			dataInfoArray.put(20,google_id);
			final String finalGoogleId = google_id;
			
			//字符串预留键值
			String[] stringSpareList = getStringSpareList();
			for(int i=0;i<stringSpareList.length;i++){
				dataInfoArray.put(i+21,stringSpareList[i]);
			}
			//数字预留键值
			int[] intSpareList = getIntSpareList();
			for(int i=0;i<intSpareList.length;i++){
				dataInfoArray.put(i+26,intSpareList[i]);
			}
			
			// The country lookup may block on the network, so it happens here. It overwrites
			// position 17 with the encrypted lookup result even when device details were skipped.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String country = getCountryCodeForServer();
						country = new AES().encrypt(country.getBytes("UTF8"));
						dataInfoArray.put(17,country );
						JSONObject dataJSONObject = new JSONObject();
						dataJSONObject.put("p", mActivity.getPackageName());
						dataJSONObject.put("i", dataInfoArray);
						String address = getUrlFromParameter(304, dataJSONObject);
						Tool.log_v("Return", "展示请求地址(304):"+address);
						InputStream inputStream = getInputStreamFromUrl(address);
						JSONObject jsonObject = HttpRequest.getJSONObjectForInputStream(inputStream);
						inputStream.close();
						Tool.log_v("Return", "Result:"+jsonObject.toString());
						
						// Status 1 means the gateway accepted the report. Only then are the
						// one-time flags set and, on the isSaveData path, the send day advanced.
						if(jsonObject.getInt("status") == 1){
							if(!isSendDeviceInfoFinished()){
								setSendDeviceInfoFinished();
							}
							if(!isSendGoogleIdFinished() && !finalGoogleId.equals("")){
								Tool.log_v("testGoogle", "setSendGoogleIdFinished");
								setSendGoogleIdFinished();
							}
							// Only the isSaveData path advances the send day, so sends from
							// handSendRequest or onNetworkReceiver can repeat on the same day.
							if(isSaveData){
								setSendDay();
							}
							return;
						}else{
							requestRepeat++;
							if(requestRepeat<requestRepeatMax){
								try {
									Thread.sleep(5000);
								} catch (Exception e) {
								}
								// The retry calls sendRequest again, which rebuilds the payload
								// and starts a new thread; it does not reset requestRepeat.
								sendRequest(isSaveData);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	
	//-------增加预留字段
	public static int mLevelType = 0;
	/**
	 * Five string slots; the text "null" means the slot has not been loaded from storage yet.
	 */
	public static String[] mStringSpareList = new String[]{"null","null","null","null","null"};
	/**
	 * Fifty int slots where -1 means not loaded yet. Slot 49 holds the level type, which is sent
	 * at position 75.
	 */
	private static int[] mIntSpareList = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	/**
	 * 关卡种类
	 */
	public static int getLevelType(){
		return getIntSpareForIndex(49);
	}
	public static void setLevelType(int type){
		setIntSpareListForIndex(49, type);
	}
	
	/*********************字符串********************/
	public static String[] getStringSpareList(){
		// Forces every slot to load so that the report carries persisted values, not sentinels.
		for(int i=0;i<mStringSpareList.length;i++){
			mStringSpareList[i] = getStringSpareForIndex(i);
		}
		return mStringSpareList;
	}
	public static String getStringSpareForIndex(int index){
		if(mStringSpareList[index].equals("null")){
			mStringSpareList[index] = Tool.getStringForKey("Return_StringSpareList_"+index);
		}
		return mStringSpareList[index];
	}
	/**
	 * Any change is persisted and resets the send day so the new value goes out on the next check.
	 * An equal value, or an index outside 0–4, changes nothing.
	 */
	public static void setStringSpareListForIndex(int index,String value){
		if(index<0 || index>= mStringSpareList.length){
			Tool.log_v("Return", "字符串备用列表支持索引:(0-"+( mStringSpareList.length - 1 )+")");
		}else{
			mStringSpareList[index] = getStringSpareForIndex(index);
			if(! mStringSpareList[index].equals(value)){
				Tool.log_v("return", "StringSpareIndex_"+index+"_update:"+mStringSpareList[index]+"=>"+value);
				mStringSpareList[index] = value;
				Tool.putStringForKey("Return_StringSpareList_"+index, mStringSpareList[index]);
				resetSendDay();
			}
		}
	}
	
	/*********************整形********************/
	private static int[] getIntSpareList(){
		for(int i=0;i<mIntSpareList.length;i++){
			mIntSpareList[i] = getIntSpareForIndex(i);
		}
		return mIntSpareList;
	}
	public static int getIntSpareForIndex(int index){
		if(mIntSpareList[index] == -1){
			mIntSpareList[index] = Tool.getIntForKey("Return_IntSpareList_"+index);
		}
		return mIntSpareList[index];
	}
	/**
	 * Same pattern as the string setter: only a changed value within 0–49 is stored, and it resets
	 * the send day.
	 */
	public static void setIntSpareListForIndex(int index,int value){
		if(index<0 || index>= mIntSpareList.length){
			Tool.log_v("Return", "整形备用列表支持索引:(0-"+( mIntSpareList.length - 1 )+")");
		}else{
			mIntSpareList[index] = getIntSpareForIndex(index);
			if(mIntSpareList[index] != value){
				Tool.log_v("return", "IntSpareIndex_"+index+"_update:"+mIntSpareList[index]+"=>"+value);
				mIntSpareList[index] = value;
				Tool.putIntForKey("Return_IntSpareList_"+index, value);
				resetSendDay();
			}
		}
	}
	/**
	 * Keys are offset by 7, so key 7 maps to slot 0 and key 56 to slot 49; other keys are logged
	 * and ignored.
	 */
	public static void setIntSpareValue(int key,int value){
		setIntSpareListForIndex(key - 7, value);
	}
	
	/*********************标识********************/
	//用户唯一标识
	private static String mRandomUUID = "";
	public static String getRandomUUID(){
		if(mRandomUUID.equals("")){
			mRandomUUID = Tool.getStringForKey("RandomUUID");
		}
		return mRandomUUID;
	}
	public static void setRandomUUID(String string){
		mRandomUUID = string;
		Tool.putStringForKey("RandomUUID", mRandomUUID);
	}
	
	
	/*********************服务器时间********************/
	//服务器登录日期
	public static long mServerLoginDate = 0;
	/**
	 * Treated as seconds, since sendEverydayRequest adds whole days to it in steps of 86400.
	 */
	public static long getServerLoginDate(){
		if(mServerLoginDate == 0){
			mServerLoginDate = Tool.getLongForKey("ReturnServerLoginDate2");
		}
		return mServerLoginDate;
	}
	public static void putServerLoginDate(long date){
		mServerLoginDate = date;
		Tool.putLongForKey("ReturnServerLoginDate2", mServerLoginDate);
	}
	
	
	/*********************初次登录日期********************/
	public static long mClientLoginDay = 0;
	public static long getClientLoginDay(){
		if(mClientLoginDay == 0){
			mClientLoginDay = Tool.getLongForKey("ReturnClientLoginDay2");
		}
		return mClientLoginDay;
	}
	public static void putClientLoginDay(){
		// Milliseconds are divided down to whole days since the epoch; for example,
		// 1,700,000,000,000 ms gives day 19675.
		mClientLoginDay = (new Date().getTime() / 1000L / 60L / 60L / 24L);
		Tool.putLongForKey("ReturnClientLoginDay2", mClientLoginDay);
	}
	/**
	 * Example: first day 19670 and today 19675 give 5. The first day itself, a missing first day
	 * or a clock set earlier all give 0.
	 */
	public static int getCurIntervalLoginDay(){
		long curDay = new Date().getTime() / 1000L / 60L / 60L / 24L;
		long oldTime = getClientLoginDay();
		int interval = (int) (curDay - oldTime);
		if(interval>0 && oldTime != 0){
			return interval;
		}else{
			return 0;
		}
	}
	
	/*********************时间间隔天数********************/
	private static int mReturnIntervalLoginDay = -1;
	/**
	 * Last interval day whose bit was written; createReturnArray compares against it so each day
	 * is marked only once.
	 */
	public static void putIntervalLoginDay(int day){
		mReturnIntervalLoginDay = day;
		Tool.putIntForKey("ReturnIntervalLoginDay2", mReturnIntervalLoginDay);
	}
	public static int getIntervalLoginDay(){
		if(mReturnIntervalLoginDay == -1){
			mReturnIntervalLoginDay = Tool.getIntForKey("ReturnIntervalLoginDay2");
		}
		return mReturnIntervalLoginDay;
	}
	
	/*********************根据日期计算****************************/
	private static final int Return_SET = 10;
	private static final int Return_SET_INDEX = 2;
	public static int[] mReturnArray = new int[]{0,0,0,0,0,0,0,0,0,0};
	/**
	 * 玩的天数(前多少天)
	 * 每个int类型按位记录32天，共10个int类型
	 * 内存中已有数据时直接返回，否则从存储读取所需的int类型
	 * @param oldDay 需要覆盖的天数
	 * @return
	 */
	public static int[] getReturnArray(int oldDay){
		boolean isUpdate = false;
		// Number of units needed to cover oldDay days, capped at 10. Examples: 32 gives 31/32+1 =
		// 1, 33 gives 2, and 0 gives 1 because -1/32 truncates to 0.
		int curMaxSet = (oldDay - 1)/(Integer.SIZE) + 1;
		if(curMaxSet>Return_SET){
			curMaxSet = Return_SET;
		}
		// If any needed unit is already non-zero in memory, memory is trusted. Otherwise all
		// needed units are read from storage, and units beyond that count are left as they are.
		for(int i=0;i<curMaxSet;i++){
			if(mReturnArray[i] != 0){
				isUpdate = true;
				break;
			}
		}
		if(!isUpdate){
			for(int i=0;i<curMaxSet;i++){
				mReturnArray[i] = Tool.getIntForKey("ReturnUnitLoginDay2_"+i);
			}
		}
		return mReturnArray;
	}
	public static void putReturnArray(int oldDay,int curSet,int value){
		mReturnArray = getReturnArray(oldDay);
		mReturnArray[curSet] = value;
		Tool.putIntForKey("ReturnUnitLoginDay2_"+curSet, value);
	}
	public static int[] createReturnArray(){
		int curIntervalDay = getCurIntervalLoginDay();
		int oldIntervalDay = getIntervalLoginDay();
		Tool.log_v("Return", "curIntervalDay:"+curIntervalDay);
		Tool.log_v("Return", "oldIntervalDay:"+oldIntervalDay);
		// On the first day the interval is 0, and bits start at interval 1, so there is nothing to
		// mark yet.
		if(curIntervalDay == 0){
			Tool.log_v("Return", "没有数据");
			return mReturnArray;
		}
		// Capped at 320, so any later day lands in bit 31 of unit 9.
		if(curIntervalDay>Integer.SIZE*Return_SET){
			Tool.log_v("Return", "最大统计"+Integer.SIZE*Return_SET+"天");
			curIntervalDay = Integer.SIZE*Return_SET;
		}
		mReturnArray = getReturnArray(oldIntervalDay);
		Tool.log_v("Return", "mReturnArray:"+mReturnArray);
		int curUnitDay;
		int curUnit;
		// Only a larger interval than the last recorded one sets a bit, so resuming again on the
		// same day writes nothing.
		if(curIntervalDay > oldIntervalDay){
			// Example: interval 40 gives unit 39/32 = 1 and bit 39%32 = 7, so unit 1 is ORed with
			// 128.
			curUnitDay = (curIntervalDay - 1)%(Integer.SIZE);
			curUnit = (curIntervalDay - 1)/(Integer.SIZE);
			Tool.log_v("Return", "curUnit:"+curUnit);
			Tool.log_v("Return", "curUnitDay:"+curUnitDay);
			mReturnArray[curUnit] = mReturnArray[curUnit] | (1<<curUnitDay); 
			Tool.log_v("Return", "mReturnArray_new:"+mReturnArray);
			//更新
			putReturnArray(curIntervalDay, curUnit, mReturnArray[curUnit]);
			putIntervalLoginDay(curIntervalDay);
		}else{
			Tool.log_v("Return", "不需要更新");
		}
		return mReturnArray;
	}
	
	/*********************首次启动********************/
	//第一次版本号
	public static int mFirstVersionCode = 0;
	public static void putFirstVersionCode(){
		// Reads the version code at call time, so it must run after mActivity is set, as init
		// does.
		mFirstVersionCode = Tool.getVersionCode(mActivity);
		Tool.putIntForKey("ReturnFirstVersionCode", mFirstVersionCode);
	}
	public static int getFirstVersionCode(){
		if(mFirstVersionCode == 0){
			mFirstVersionCode = Tool.getIntForKey("ReturnFirstVersionCode");
		}
		return mFirstVersionCode;
	}
	
	/*********************游戏渠道********************/
	public static String mChannel = "";
	/**
	 * A change is persisted and resets the send day so the new channel is reported on the next
	 * check.
	 */
	public static void setChannel(String channel){
		mChannel = getChannel();
		if(!mChannel.equals(channel)){
			Tool.log_v("return", "mChannelUpdate:"+mChannel+"=>"+channel);
			mChannel = channel;
			Tool.putStringForKey("ReturnChannel", mChannel);
			resetSendDay();
		}
	}
	public static String getChannel(){
		if(mChannel.equals("")){
			mChannel = Tool.getStringForKey("ReturnChannel");
		}
		return mChannel;
	}
	
	
	
	/*********************Google广告ID********************/
	private static int mIsSendGoogleIdFinished = -1;
	/**
	 * -1 means the flag has not been loaded yet; any non-zero stored value counts as done.
	 */
	private static boolean isSendGoogleIdFinished(){
		if(mIsSendGoogleIdFinished == -1){
			mIsSendGoogleIdFinished = Tool.getIntForKey("return_mIsSendGoogleIdFinished2");
		}
		return mIsSendGoogleIdFinished!=0;
	}
	private static void setSendGoogleIdFinished(){
		mIsSendGoogleIdFinished = 1;
		Tool.putIntForKey("return_mIsSendGoogleIdFinished2", 1);
	}
	
	public static String mGoogleId = "";
	/**
	 * Changing the id persists it and resets the send day; an identical id changes nothing.
	 */
	public static void setGoogleId(String googleId){
		Tool.log_v("testGoogle", "setGoogleId:"+mGoogleId);
		if(! getGoogleId().equals(googleId)){
			mGoogleId = googleId;
			Tool.putStringForKey("return_googleId", mGoogleId);
			resetSendDay();
		}
	}
	public static String getGoogleId(){
		if(mGoogleId == ""){
			mGoogleId = Tool.getStringForKey("return_googleId");
		}
		Tool.log_v("testGoogle", "getGoogleId:"+mGoogleId);
		return mGoogleId;
	}
	
	
	
	/*********************设备信息********************/
	private static int mIsSendDeviceInfoFinished = -1;
	/**
	 * Same lazy flag as the Google id flag, set once the server accepts a report that included
	 * device details.
	 */
	private static boolean isSendDeviceInfoFinished(){
		if(mIsSendDeviceInfoFinished == -1){
			mIsSendDeviceInfoFinished = Tool.getIntForKey("return_isSendDeviceInfoFinished2");
		}
		return mIsSendDeviceInfoFinished!=0;
	}
	private static void setSendDeviceInfoFinished(){
		mIsSendDeviceInfoFinished = 1;
		Tool.putIntForKey("return_isSendDeviceInfoFinished2", 1);
	}
	
	
	
	
	/*********************时间间隔********************/
	private static long mSendDay = -1;

	/**
	 * True when today's day number exceeds the stored send day; resetSendDay stores 0, which makes
	 * this true right away.
	 */
	private static boolean isIntervalSendDayFinished(){
		long curDay = (new Date().getTime() / 1000L / 60L / 60L / 24L);
		long oldDay = getSendDay();
		Tool.log_v("return", "IntervalSendDay2:"+ (int)(curDay - oldDay));
		return curDay > oldDay;
	}
	private static void resetSendDay(){
		mSendDay = 0;
		Tool.putLongForKey("ReturnIntervalSendDay2", 0);
	}
	private static void setSendDay(){
		// Today's day number, stored only after an accepted report on the isSaveData path.
		mSendDay = (new Date().getTime() / 1000L / 60L / 60L / 24L);
		Tool.putLongForKey("ReturnIntervalSendDay2", mSendDay);
	}
	private static long getSendDay(){
		if(mSendDay == -1){
			mSendDay = Tool.getLongForKey("ReturnIntervalSendDay2");
		}
		return mSendDay;
	}
	

	/*********************拼接地址********************/
	public static String getUrlFromParameter(int gateway,JSONObject dataJsonObject){
		// The JSON object is sent as a one-element array in the data parameter, percent-encoded.
		String strParam = HttpRequest.urlEncode("[" +  dataJsonObject.toString() + "]");
		// act selects the gateway action; this class uses 303 for the server time, 304 for the
		// retention report and 305 for the daily report, and appends test=1 each time.
		return "http://stats.example/gateway.php"
				+ "?act="+ gateway
				+ "&data=" + strParam
				+ "&test=1";
	}
	
	/**
	 * Returns null if opening or reading the connection throws, so callers must be ready for a
	 * null stream.
	 */
	public static InputStream getInputStreamFromUrl(String urlStr) {
		HttpURLConnection con;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.connect();
			is = con.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	
	
	
	/*******************每日上报****************************/

	Map<Long,Integer> loginNumForDayMap = new HashMap<Long, Integer>();
    /**进入游戏的时间(秒)**/
    public static long enterGameSec = 0l; 
    /**退出游戏的时间(秒)**/
    public static long exitGameSec = 0l; 
    /**上次登录时间(天数)**/
    public static long mLastLoginDay = 0l; 
    /**所属新组**/
    public static int mEverydayGroup = 1; 
    
    /**
     * Records the entry second and seeds the last login day on the first run. When the day differs
     * from the last login day, it sends that day's summary, and then it counts a login if the time
     * since the last exit is long enough.
     */
    public static void enterGame(){
    	Tool.log_v("return_everyday", "enterGame");
    	long curSec = Tool.getCurTimeSec();
    	//记录当前进入的秒
    	setEnterGameSec(curSec);
    	long curDay = curSec / 60 / 60 / 24;
    	long lastDay = getLastLoginDay();
    	if(lastDay == 0){
    		setLastLoginDay(curDay);
    		lastDay = curDay;
    	}
    	Tool.log_v("return_everyday", "curDay:"+curDay);
    	Tool.log_v("return_everyday", "lastDay:"+lastDay);
    	if(curDay!=lastDay){
    		Tool.log_v("return_everyday", "发送数据");
    		sendEverydayRequest();
    	}
    	//统计登陆,距上次退出至少2分钟才算一次新的登陆
    	long enterSec = getEnterGameSec();
    	long exitSec = getExitGameSec();
    	Tool.log_v("return_everyday", "enterSec:"+enterSec);
    	Tool.log_v("return_everyday", "exitSec:"+exitSec);
    	long sec = enterSec - exitSec;
    	Tool.log_v("return_everyday", "间隔时间:"+sec);
    	// At least 120 s must pass since the last exit; for example, exiting at second 1000 and
    	// entering at 1090 gives 90, which is not counted.
    	if(sec>=2*60){
    		Tool.log_v("return_everyday", "添加登入数");
    		addLoginNumForDay(curDay);
    	}
    }
    /**
     * Adds the session length to the exit day's total only when it is between 1 s and just under a
     * day. For example, entering at second 1000 and exiting at 4600 adds 3600.
     */
    public static void exitGame(){
    	Tool.log_v("return_everyday", "exitGame");
    	long curSec = Tool.getCurTimeSec();
    	//记录当前退出的秒
    	setExitGameSec(curSec);
    	long enterGameSec = getEnterGameSec();
    	Tool.log_v("return_everyday", "curSec:"+curSec);
    	Tool.log_v("return_everyday", "enterSec:"+enterGameSec);
    	//统计使用时间
    	int sec = (int) (curSec - enterGameSec);
    	Tool.log_v("return_everyday", "sec:"+sec);
    	if(sec>0 && sec<24*60*60){//一天以内计算
    		Tool.log_v("return_everyday", "添加使用时间");
    		long curDay = curSec / 60 / 60 / 24;
    		addUseSceForDay(curDay,sec);
    	}
    }
    
    /**
     * Persisted so the value survives the process being killed between pause and resume.
     */
    public static void setEnterGameSec(long sec){
    	enterGameSec = sec;
    	Tool.putLongForKey("ReturnEnterGameSec",enterGameSec);
    }
    public static long getEnterGameSec(){
    	if(enterGameSec == 0){
    		enterGameSec = Tool.getLongForKey("ReturnEnterGameSec");
    	}
    	return enterGameSec;
    }
    
    
    public static void setExitGameSec(long sec){
    	exitGameSec = sec;
    	Tool.putLongForKey("ReturnExitGameSec",exitGameSec);
    }
    public static long getExitGameSec(){
    	if(exitGameSec == 0){
    		exitGameSec = Tool.getLongForKey("ReturnExitGameSec");
    	}
    	return exitGameSec;
    }
    
    
    /**添加登陆游戏次数**/
    public static void addLoginNumForDay(long curDay){
    	int loginNum = getLoginNumForDay(curDay)+1;
    	Tool.log_v("return_everyday", "curDay:"+curDay+",loginNum:"+loginNum);
    	Tool.putIntForKey("ReturnLoginDay_"+curDay,loginNum);
    }
    public static int getLoginNumForDay(long curDay){
    	return Tool.getIntForKey("ReturnLoginDay_"+curDay);
    }
    
	
    /**添加使用时间**/
	public static void addUseSceForDay(long curDay,int sec){
		int useSec = getUseSecForDay(curDay) + sec;
		Tool.log_v("return_everyday", "curDay:"+curDay+",useSce:"+useSec);
    	Tool.putIntForKey("ReturnUseTime_"+curDay,useSec);
	}
	/**获取使用时间**/
	public static int getUseSecForDay(long curDay){
		return Tool.getIntForKey("ReturnUseTime_"+curDay);
	}
	
	
	public static long getLastLoginDay(){
		if(mLastLoginDay == 0){
			mLastLoginDay = Tool.getLongForKey("ReturnLastLoginDay");
		}
		return mLastLoginDay;
	}
	public static void setLastLoginDay(long curDay){
		mLastLoginDay = curDay;
		Tool.putLongForKey("ReturnLastLoginDay", mLastLoginDay);
	}
	//分组标识1-10,默认为1
	public static void setGroup1_10(int group){
		mEverydayGroup  = group;
	}
	public static int getGroup1_10(){
		return mEverydayGroup;
	}
	
    /**
     * 计算 间隔登录天数
     * @param curDay
     * @return
     */
    public static int getIntervalLoginDayForDay(long curDay){
    	// Days between the first launch and the given day; for example, first day 100 and day 103
    	// give 3.
    	long oldtime = getClientLoginDay();
    	Tool.log_v("return_everyday", "oldtime:"+oldtime);
    	return (int) (curDay - oldtime);
    }
    
    /**
     * Reports the last login day's play seconds and login count. Position 1 is the server date
     * plus the days since the first launch, in seconds; for example, server date S, first day 100
     * and last day 103 give S + 259200. Until status 1 comes back, the last login day stays put,
     * so the next enterGame on a different day tries again.
     */
    public static void sendEverydayRequest(){
    	try {
			JSONArray infoArray = new JSONArray();
			long curDay = Tool.getCurTimeSec() / 60 / 60 / 24;
			infoArray.put(0,getRandomUUID());
			long lastDay = getLastLoginDay();
			//间隔登录时间
			Tool.log_v("return_everyday", "lastDay:"+lastDay);
			int num = getIntervalLoginDayForDay(lastDay);
			Tool.log_v("return_everyday", "num:"+num);
			long date = getServerLoginDate();
			Tool.log_v("return_everyday", "date:"+date);
			if(date == 0){
				Tool.log_v("return_everyday", "却少服务器时间");
				return;
			}
			infoArray.put(1,date + num*24*60*60);
			infoArray.put(2,getUseSecForDay(lastDay));
			infoArray.put(3,getLoginNumForDay(lastDay));
			
			infoArray.put(4,getGroup1_10());
			// Runs once with no retry; any failure is swallowed and leaves the last login day
			// unchanged.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject dataJSONObject = new JSONObject();
						dataJSONObject.put("p", mActivity.getPackageName());
						dataJSONObject.put("i", infoArray);
						String address = getEverydayUrlFromParameter(305, dataJSONObject);
						Tool.log_v("return_everyday", "sendEverydayRequest_url:"+address);
						InputStream inputStream = getInputStreamFromUrl(address);
						JSONObject jsonObject = HttpRequest.getJSONObjectForInputStream(inputStream);
						inputStream.close();
						Tool.log_v("return_everyday", "sendEverydayRequest_Result:"+jsonObject.toString());
						
						if(jsonObject.getInt("status") == 1){
							setLastLoginDay(curDay);
						}
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {
		}
    }
    
	/*********************拼接地址********************/
	public static String getEverydayUrlFromParameter(int gateway,JSONObject dataJsonObject){
		String strParam = HttpRequest.urlEncode("[" +  dataJsonObject.toString() + "]");
		return "http://stats.example/gateway.php"
				+ "?act="+ gateway
				+ "&data=" + strParam
				+ "&test=1";
	}
	
	
	/**
	 * Action 303 returns the server time in its "data" field, which saveTimeForServer stores.
	 */
	public static String getUrlServerTime(){
		return "http://stats.example/gateway.php"
				+ "?act=303"
				+ "&data=1"
				+ "&test=1";
	}
}
