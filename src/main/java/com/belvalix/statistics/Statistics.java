/*
 * Collects gameplay and ad statistics for a game and reports them to a server over HTTP from
 * background threads. Counters and flags are kept in the Tool key store, and many are mirrored in
 * static fields that start at -1 (or 0) and are loaded on first read. init must run first: it
 * stores the Activity that the reporting methods use for the package name, version code and
 * network checks, and on first launch it records the launch time and version code. levelInfoEvent
 * is the main path. It updates per-level fail, quit and ad-click counters, builds the positional
 * "f" and "g" arrays, and may attach a compressed record and one-time device info before sending.
 * A reply status of 1 marks those extras as sent and fires the registered callback.
 */
package com.belvalix.statistics;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.redsdk.tool.AES;
import com.redsdk.tool.GZipUtils;
import com.redsdk.tool.Tool;

import java.io.InputStream;
import java.util.Locale;

import org.cocos2dx.cpp.JavaOperation;
import org.cocos2dx.cpp.MainApplication;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so every caller and every background sender thread reads and writes the
 * same counters and cached values.
 */
public class Statistics {
   /**
    * Set by init; the reporting methods and the version-code lookups read it, so init has to be
    * called before any of them.
    */
   private static Activity mActivity;
   /**
    * -1 means not yet loaded; getFirstAppLaunchTimeSec fills it from the "firstRunTimeSec" key, or
    * setFirstAppLaunchTimeSec sets it on first launch.
    */
   private static long mFirstRunTimeSec = -1;
   /**
    * 0 means not loaded, so getFirstVersionCode reads the stored key again on every call while
    * this stays 0.
    */
   public static int mFirstVersionCode=0;
   
   /**
    * -1 means not loaded from the store yet; after loading, 0 means device info still has to be
    * sent and any other value means it was confirmed.
    */
   private static int mIsSendDeviceInfoFinished = -1;
   
   /**
    * Callback run after a level report gets status 1; it receives mJson, which also carries the
    * saved "lrt" run time.
    */
   private static JavaOperation mOp;
   private static JSONObject mJson;
   /**
    * Used only by the String overload of getLevelRunTimeSec, separately from mLevelStartTimeSec.
    */
   private static long levelStartTimeSec;
   /**
    * The string states are compared by the onEvent path; levelInfoEvent uses the int states below
    * instead.
    */
   public static String levelState_start = "start";
   public static String levelState_fail = "fail";
   public static String levelState_finish = "finish";
   public static String levelState_quit = "quit";
   /**
    * These int values are compared against levelInfoEvent's levelState and sent unchanged in slot
    * 3 of the "f" array.
    */
   public static int newLevelState_start = 1;
   public static int newLevelState_finish = 2;
   public static int newLevelState_fail = 3;
   public static int newLevelState_quit = 4;
   
   /**
    * Holds the level start time in seconds while a level runs; start sets it, and fail, finish or
    * quit put it back to -1.
    */
   private static long mLevelStartTimeSec = -1;//进入关卡界面控制
   
   //需要用到的统计数据------------------+++++++++++++++++++++++++++++++++++
   public static int mLevelGameSpareList[] = {0,0,0,0,0,0,0,0,0,0};
   public static int mPlayerGameSpareList[] = {0,0,0,0,0,0,0};
   
   /**
    * Each -1 counter means "not loaded"; its getter replaces -1 with the stored total before the
    * counter is used.
    */
   public static int mAdShowNum=-1;//广告展示次数
   public static int mBannerAdClickNum =-1;//横幅广告点击次数
   public static int mInterstitialAdValidClickNum =-1;//插页有效广告点击次数
   /**
    * Indexed by ad type 0 to 3, each slot cached separately from its own key.
    */
   public static int mAdValidClickNum[] ={-1,-1,-1,-1};//各插页有效广告点击次数
   
   /**
    * The ad type values double as array indexes and key suffixes, and the range checks accept only
    * AdType_Admob (0) through AdType_Popularize (3).
    */
   public static int AdType_Admob = 0;
   public static int AdType_Facebook = 1;
   public static int AdType_Chartboost = 2;
   public static int AdType_Popularize = 3;
   
   public static int mInterstitialAdClickNum =-1;//插页广告点击次数
   public static int mAdClickNumTypeArray[] ={-1,-1,-1,-1};//各插页广告点击次数
   
   private static int mCurMaxLevel=-1;//最大关卡数
   private static int mCurLevel=-1;
   
   //需要用到的统计数据------------------+++++++++++++++++++++++++++++++++++
   
   
   public static void init(Activity activity){
      // The Activity is stored before the first-launch check because putFirstVersionCode reads the
      // version code from it.
      mActivity = activity;
      // isFirstLaunchApp sets its flag while checking, so this branch runs only while the
      // "isFirstLaunchApp" key still reads 0.
      if(isFirstLaunchApp()){//第一次才运行
         setFirstAppLaunchTimeSec();
         putFirstVersionCode();
      }
   }
   
   
   /**
    * Adds "callback":1 to the JSON that is later handed back through mOp; a null op or JSON is
    * stored but leaves the JSON untouched.
    */
   public static void registerCallback(JavaOperation op,JSONObject json){
      mOp = op;
      mJson = json;
      if(mOp!=null && mJson!=null){
         try {
            mJson.put("callback", 1);
         } catch (Exception e) {
            Log.e( "Unity",e.toString());
         }
      }
   }
   
   public static void setLogMode(boolean isLog){ Constant.isLog=isLog; }
   public static void setTestUrlMode(){ HttpRequest.setIsTestUrl(true); }
   
   //统计数据---------------------------------------------------------------
   public static void luaErrorEvent(final String pageName,final String lineNum,final String errorMsg,final String traceback)
   {
      // Network calls run on a new thread so the caller never waits; any failure, including a null
      // stream, is silently dropped, and the response is closed unread.
      new Thread(new Runnable() {
         public void run() {
            try {
               JSONObject json=new JSONObject();
               json.put("packName",mActivity.getPackageName());
               json.put("pageName",pageName);
               json.put("lineNum",lineNum);
               json.put("errorMsg",errorMsg);
               json.put("traceback",traceback);
               json.put("versionCode", Tool.getVersionCode(mActivity));
               String url=HttpRequest.getLuaErrorUrlFromParameter(200, json);
               Tool.log_v("tao_statistics", "展示请求地址(104)：:"+url);
               InputStream is=HttpRequest.getInputStreamFromUrl(url);
               is.close();
            } catch (Exception e) {return;}
         }
      }).start();
   }
   
   //统计一局游戏的数据
   public static void levelInfoEvent(final String uuid,final int levelType,final int levelNum,int levelState,final int moves,final int score,final int finishedDegree,
         final int goldNum,final int isShowSkip,String screenRecord,final int screenInfoLevel)
   {
      try {
         // A null record becomes "" so the equals check further down cannot throw.
         screenRecord=screenRecord==null?"":screenRecord;
         
         Tool.log_v("statistics_bug", "a1");
         
         // A quit with no recorded start is ignored entirely, with no counters changed. Because of
         // this guard, the quit branch of getLevelRunTimeSec only runs while mLevelStartTimeSec
         // holds a real start time.
         if (!isLevelStartFinished() && levelState == newLevelState_quit) {//关卡未开始时不统计退出
            return;
         }
         
         Tool.log_v("statistics_bug", "a2");
         // The counters are bumped before the previous level's counters are read; on level 1 the
         // reads below use level 0 keys such as "0levelFailNum".
         if (levelState == newLevelState_fail) addLevelFailNum(levelNum);//记录关卡失败数
         if (levelState == newLevelState_quit) addLevelQuitNum(levelNum);//记录关卡放弃数
         
         // The previous level's fail and quit counts are clamped to 0 or 1, so 3 stored fails are
         // sent as 1.
         int lastLevelFailNum = getLevelFailNum(levelNum-1);//上一个关卡失败数
         lastLevelFailNum = lastLevelFailNum > 0 ? 1:lastLevelFailNum;
         int lastLevelQuitNum = getLevelQuitNum(levelNum-1);//上一个关卡放弃数
         lastLevelQuitNum = lastLevelQuitNum > 0 ? 1:lastLevelQuitNum;

         Tool.log_v("statistics_bug", "a3");
         // The raw click count is sent, but the flag is 1 only on the first report that sees
         // clicks for that level. The count is then reset to 0 whatever happened. Example: if
         // level 4 had 2 clicks, the first level-5 report sends 2 with flag 1, and a later one
         // sends 0 with flag 0.
         int lastLevelAdClick = getLevelAdClick(levelNum-1);//上一个关卡广告点击数
         int isLastLevelAdClickSend = 0;
         if (lastLevelAdClick > 0 && !getIsLevelAdClickSend(levelNum-1)){
            isLastLevelAdClickSend = 1;
            setLevelAdClickSendFinished(levelNum-1);
         }
         setLevelAdClick(levelNum-1,0);
         
         
         // The key joins type, level and state as text, e.g. type 1, level 12, state 2 gives
         // "1122"; it returns 1 only on the first report of that combination.
         int isFirstLevelState = isFirstLevelState(""+levelType, ""+levelNum, ""+levelState)?1:0;//记录关卡状态是否第一次

         Tool.log_v("statistics_bug", "a4");
         
         Tool.log_v("temp", "levelState:"+levelState);
         Tool.log_v("temp", "isFirstLevelState:"+isFirstLevelState);
         Tool.log_v("temp", "lastLevelQuitNum:"+lastLevelQuitNum);
         
         // Always called, even when "lrt" overrides the result, because it also sets or clears
         // mLevelStartTimeSec.
         long levelRunTime = getLevelRunTimeSec(levelState);
         // With a callback JSON registered, the first computed run time is saved as "lrt" and
         // reused by later reports, so a restored level keeps its original time.
         if(mJson!=null)//恢复关卡后（非新关卡），恢复开始时间
         {
            if(!mJson.has("lrt"))//关卡恢复时，不要覆盖记录时间
               mJson.put("lrt", levelRunTime);
            else
               levelRunTime = mJson.getLong("lrt");
         }
         
         // Seconds since the stored first-launch time; it is sent in both arrays.
         long intervalAppLaunchTime = getIntervalAppLaunchTimeSec();
         //f数据
         JSONArray fjson = new JSONArray();
         int versionCode = Tool.getVersionCode(mActivity);
         fjson.put(levelNum);
         fjson.put(versionCode);
         fjson.put(levelType);
         fjson.put(levelState);
         fjson.put(isFirstLevelState);
         fjson.put(levelRunTime);
         fjson.put(intervalAppLaunchTime);
         fjson.put(moves);
         fjson.put(score);
         fjson.put(finishedDegree);
         fjson.put(goldNum);
         fjson.put(isShowSkip);
         fjson.put(lastLevelFailNum);
         fjson.put(lastLevelAdClick);//前一次关卡广告点击次数
         fjson.put(isLastLevelAdClickSend);//前一次关卡广告点击次数是否发送
         fjson.put(0);
         fjson.put(lastLevelQuitNum);//前一次关卡放弃次数
         fjson.put(0);
         fjson.put(0);
         fjson.put(0);
         
         Tool.log_v("statistics_bug", "a5");
         
         //预留字段，用于以后扩展
         int[] levelGameSpareList = getLevelGameSpareList();
         for (int i = 0; i<levelGameSpareList.length; i++)
         {
            fjson.put(levelGameSpareList[i]);
         }
         
         //f数据完成
         
         //g数据
         final int curMaxLevelNum = getCurMaxLevel();//当前最大关卡
         // Each getter loads its total from the store on first use, so totals from earlier
         // sessions are included.
         final int adShowNum = getAdShowNum();//广告展示次数
         final int interstitialAdClickNum = getInterstitialAdClickNum();//插页广告点击次数
         final int bannerAdClickNum = getBannerAdClickNum();//横幅广告点击次数
         final int interstitialAdValidClickNum = getInterstitialAdValidClickNum();//插页有效广告点击次数
         final int admobInterstitialValidClickNum = getInterstitialAdValidClickNumForType(AdType_Admob);//插页Admob有效广告点击次数
         final int facebookInterstitialValidClickNum = getInterstitialAdValidClickNumForType(AdType_Facebook);//插页Facebook有效广告点击次数
         
         final int admobInterstitialClickNum = getInterstitialAdClickNumForType(AdType_Admob);//插页Admob广告点击次数
         final int facebookInterstitialClickNum = getInterstitialAdClickNumForType(AdType_Facebook);//插页Facebook广告点击次数
         final int firstVersionCode = getFirstVersionCode();
         Tool.log_v("tao_statistics", "firstVersionCode:"+firstVersionCode);
         
         // The "g" array is also positional, with 24 entries when the player spare list has its
         // default seven values; its order must not change.
         JSONArray gjson = new JSONArray();
         gjson.put(uuid);
         gjson.put(curMaxLevelNum);
         gjson.put(adShowNum);//广告展示次数
         gjson.put(interstitialAdClickNum);
         gjson.put(isShowSkip);
         gjson.put(Tool.getVersionCode(mActivity));
         gjson.put(intervalAppLaunchTime);
         gjson.put(0);
         
         gjson.put(bannerAdClickNum);//横幅广告点击数
         gjson.put(interstitialAdValidClickNum);//插页有效广告点击次数
         gjson.put(admobInterstitialValidClickNum);//插页广告Admob有效点击次数
         gjson.put(facebookInterstitialValidClickNum);//插页广告Facebook有效点击次数
         
         gjson.put(admobInterstitialClickNum);//插页广告Admob点击次数
         int gameSpareListArray[] = getPlayerGameSpareList();
         for (int i=0;i<gameSpareListArray.length;i++)
         {
            gjson.put(gameSpareListArray[i]);
         }
         gjson.put(levelType);
         gjson.put(firstVersionCode);
         
         gjson.put(facebookInterstitialClickNum);//插页广告Facebook点击次数
         gjson.put(0);
         
         String base64Str = "";
         // A record is attached only while this level's record is not confirmed as sent and is
         // non-empty. It is gzip-compressed and then Base64-encoded in URL-safe form without line
         // breaks, the reverse of getStringForScreenRecord.
         if(!isSendScreenRecordFinished(levelNum) && !screenRecord.equals("")){
            byte[] compressScreenRecord = GZipUtils.compress(screenRecord.getBytes());//先压缩再转换成Base64
            base64Str = Base64.encodeToString(compressScreenRecord, Base64.URL_SAFE | Base64.NO_WRAP);
         }

         // A final copy lets the anonymous thread read the encoded value.
         final String screenRecord_last = base64Str;
         //g数据完成
         new Thread(new Runnable()
         {
            public void run() {
               try
               {
                  Tool.log_v("statistics_bug", "b1");
                  // Without a network the report is dropped and not retried, but the counter
                  // changes made above remain.
                  if(!Tool.checkNetworkAvailable(mActivity))
                  {//无网络状态
                     Tool.log_v("statistics_bug", "没有网络不发送统计");
                     return;
                  }
                  Tool.log_v("statistics_bug", "b2");
                  JSONObject allJson = new JSONObject();
                  allJson.put("p",MainApplication.getInstance().getPackageName());
                  allJson.put("f", fjson);
                  allJson.put("g", gjson);
                  
                  JSONArray hjson=new JSONArray();
                  // Device info is added until a report carrying it gets status 1. Its five
                  // encrypted strings are placed in the order OS version, model, resolution,
                  // language, country.
                  if(!isSendDeviceInfoFinished())
                  {
                     AES aes = new AES();
                     String deviceVersion=Build.VERSION.RELEASE;
                     Tool.log_v("tao_statistics", "deviceVersion:"+deviceVersion);
                     String h1=aes.encrypt(deviceVersion.getBytes("UTF8"));
                     String deviceScreen=Tool.getDisplayScreenResolution(mActivity);
                     Tool.log_v("tao_statistics", "deciceScreen:"+deviceScreen);
                     String h2=aes.encrypt( deviceScreen.getBytes("UTF8"));
                     String device_name=Build.MODEL;
                     Tool.log_v("tao_statistics", "deviceName:"+device_name);
                     String h3=aes.encrypt(device_name.getBytes("UTF8"));
                     String language=getLanguage();
                     Tool.log_v("tao_statistics", "language:"+language);
                     String h4=aes.encrypt(language.getBytes("UTF8"));
                     String country=Locale.getDefault().getCountry();
                     Tool.log_v("tao_statistics", "country:"+country);
                     String h5=aes.encrypt(country.getBytes("UTF8"));
                     
                     hjson.put(h1);
                     hjson.put(h3);
                     hjson.put(h2);
                     hjson.put(h4);
                     hjson.put(h5);
                     allJson.put("h", hjson);

                  }
                  
                  // Whether a record is present decides both how the URL is built and whether a
                  // POST or a GET is used.
                  boolean isScreenRecord = false;
                  if(!screenRecord_last.equals("")){
                     isScreenRecord = true;
                     allJson.put("r", screenRecord_last);
                  }
                  
                  allJson.put("rl", screenInfoLevel);
                  
                  Tool.log_v("statistics_bug", "b3");
                  String url=HttpRequest.getUrlFromParameter(203, allJson,isScreenRecord);
                  Tool.log_v("statistics_bug", "展示请求地址(203)：:"+url);
                  InputStream is=null;
                  if (isScreenRecord) {
                     is = HttpRequest.postFromUrl(url,allJson);
                  } else {
                     is = HttpRequest.getInputStreamFromUrl(url);
                  }
                  
                  // The reply is parsed as JSON, and only a "status" of 1 counts as success.
                  JSONObject resultJson = HttpRequest.getJSONObjectForInputStream(is);
                  Tool.log_v("statistics_bug", "(203)result:"+resultJson.toString());
                  is.close();
                  
                  int status = Tool.getIntForJSONObject(resultJson, "status");
                  if(status == 1)
                  {
                     // hjson is non-empty only if device info was added to this report, so the
                     // sent flag is set only after the server has accepted it.
                     if(hjson.length()>0)
                     {
                        setSendDeviceInfoFinished();
                        Tool.log_v("tao_statistics", "setSendDeviceInfoFinished");
                     }
                     if(isScreenRecord)
                     {
                        setSendScreenRecordFinished(levelNum);
                        Tool.log_v("tao_statistics", "setSendScreenRecordFinished");
                     }
                  }
                  else 
                  { return; }

                  Tool.log_v("statistics_bug", "b4");
                  if (mOp!=null)
                  {//执行回调
                     // Runs on this background thread, not the caller's.
                     mOp.excute(mJson);
                  }
                  
                  
               } catch (Exception e) {
                  Tool.log_v("statistics_bug", "c1");
                  e.printStackTrace();
               }
            }
         }).start();
      } catch (Exception e) {
         // This catch covers only the work done before the thread starts; errors inside the thread
         // are caught there.
         Tool.log_v("statistics_bug", "c2 = "+e.toString());
         e.printStackTrace();
      }
   }
   
   
   //统计当前状态及关卡值
   public static void onEvent(final String uuid,final String levelType,final String level,String levelState,final int moves,final int score)
   {
      // The first-state flag is used up here before the send, so a failed request still counts as
      // the state's first report.
      final boolean isFirstLevelState = isFirstLevelState(levelType,level,levelState);
      final long intervalAppLaunchTime = getIntervalAppLaunchTimeSec();
      
      final long levelRunTime = getLevelRunTimeSec(levelState);
      
      request_sendLevelState(uuid,levelType,level,levelState,isFirstLevelState,intervalAppLaunchTime,levelRunTime,moves,score);
   }
   
   /**
    * Sends named fields wrapped as {"packname", "info"} with request code 103 over a GET; the
    * response is closed without being read or checked.
    */
   private static void request_sendLevelState(final String uuid,final String levelType,final String level,final String levelState,
                                              final boolean isFirstLevelState,final long intervalAppLaunchTime,final long levelRunTime,final int moves,final int score)
   {
      final String language = getLanguage();
      new Thread(new Runnable() {//顺序、发送
         public void run() {
            try {
               JSONObject json=new JSONObject();
               json.put("language", language);
               json.put("versionCode", Tool.getVersionCode(mActivity));
               
               json.put("uuid", uuid);
               json.put("isFirstLevelState", isFirstLevelState);
               json.put("intervalAppLaunchTime", intervalAppLaunchTime);
               json.put("levelType", levelType);
               json.put("level", level);
               json.put("levelState", levelState);
               json.put("levelRunTime", levelRunTime);
               json.put("score", score);
               json.put("moves", moves);
               
               JSONObject dataJSON=new JSONObject();
               dataJSON.put("packname", mActivity.getPackageName());
               dataJSON.put("info", json);
               String url=HttpRequest.getUrlFromParameter(103, dataJSON,false);
               Tool.log_v("tao_statistics", "展示请求地址(103)：:"+url);
               InputStream is=HttpRequest.getInputStreamFromUrl(url);
               is.close();
            } catch (Exception e) {e.printStackTrace();}
         }
      }).start();
   }
   
   
   //发送C++错误信息
   public static void request_sendCppErrMsg(final String errMsg) 
   {
      // The language is read on the caller's thread, and everything else on the new one.
      final String language = getLanguage();
      
      new Thread(new Runnable() 
      {//顺序、发送
         public void run() 
         {
            try 
            {
               JSONObject json=new JSONObject();
               json.put("pn", mActivity.getPackageName());
               String tmp="";
               // If encoding fails, or errMsg is null, "mes" is sent as an empty string and the
               // report still goes out.
               try{
                  tmp=Tool.getRedEncode(errMsg.toString());
               }catch(Exception e){}
               json.put("mes", tmp);
               json.put("vc", Tool.getVersionCode(mActivity));
               
               String url=HttpRequest.getCppErrorUrlFromParameter(401, json);
               Log.v("cpp_error", "展示请求地址(401)：:"+url);
               
               InputStream is=HttpRequest.getInputStreamFromUrl(url);
               is.close();
            } 
            catch (Exception e) 
            {
               e.printStackTrace();
            }
         }
      }).start();
   }
   
   /**
    * True while a level start time is recorded.
    */
   private static boolean isLevelStartFinished(){
      return mLevelStartTimeSec != -1;
   }
   
   
   public static int getFirstVersionCode() {
      if (mFirstVersionCode == 0) {
         mFirstVersionCode = Tool.getIntForKey("StatisticsFirstVersionCode");
      }
      return mFirstVersionCode;
   }
   
   /**
    * Overwrites the stored first version with the current one; init calls it only on first launch.
    */
   public static void putFirstVersionCode()
   {
      mFirstVersionCode=Tool.getVersionCode(mActivity);
      Tool.putIntForKey("StatisticsFirstVersionCode", mFirstVersionCode);
   }
   
   
   /**
    * Start records the time and returns 0. Fail, finish and quit return the elapsed seconds and
    * reset the start to -1. Example: start at 1000 and finish at 1075 returns 75, and a second
    * fail without a new start returns 0. Unknown states are logged and return 0 with the start
    * untouched.
    */
   private static long getLevelRunTimeSec(int levelState)
   {
      if(levelState == newLevelState_start ){//进入同关卡界面点击clear,或者开始新关卡
         mLevelStartTimeSec = Tool.getCurTimeSec();
      }else if( levelState == newLevelState_fail ){
         long levelRunTime = isLevelStartFinished() ? Tool.getCurTimeSec() - mLevelStartTimeSec : 0;
         mLevelStartTimeSec = -1;
         return levelRunTime;
      }
      else if( levelState == newLevelState_finish )
      {
         long levelRunTime = isLevelStartFinished() ? Tool.getCurTimeSec() - mLevelStartTimeSec : 0;
         mLevelStartTimeSec = -1;
         return levelRunTime;
      }
      else if( levelState == newLevelState_quit )
      {
         long levelRunTime = Tool.getCurTimeSec() - mLevelStartTimeSec;
         mLevelStartTimeSec = -1;
         return levelRunTime;
      }
      else
      {
         Log.e( "Statistics_sendlv","levelState不是有效字段");
      }
      
      return 0;
   }
   
   /**
    * Uses its own field and never resets it, so repeated fail or finish reports are all measured
    * from the same start; there is no quit state, so "quit" is logged and returns 0.
    */
   private static long getLevelRunTimeSec(String levelState)
   {
      if(levelState.equals(levelState_start) ){//进入同关卡界面点击clear,或者开始新关卡
         levelStartTimeSec = Tool.getCurTimeSec();
         return 0;
      }else if( levelState.equals(levelState_fail) ){
         return Tool.getCurTimeSec() - levelStartTimeSec;
      }
      else if( levelState.equals(levelState_finish) )
      {
         return Tool.getCurTimeSec() - levelStartTimeSec;
      }
      else
      {
         Log.e( "Statistics_sendlv","levelState不是有效字段");
      }
      return 0;
   }
    
   
   
   /**
    * Marks the key with 1 the first time it reads 0, so each key returns true once for as long as
    * the stored value stays set.
    */
   private static boolean isFirstLevelState(String levelType,String level,String levelState)//是否第一次刚好达到该状态
   {
      String levelDataKey = levelType+level+levelState;
      if(Tool.getIntForKey(levelDataKey) == 0)
      {
         Tool.putIntForKey(levelDataKey,1);
         return true;
      }
      return false;
   }
   
   /**
    * Same read-then-mark pattern as isFirstLevelState, using a single fixed key.
    */
   private static boolean isFirstLaunchApp()
   {
      if(Tool.getIntForKey("isFirstLaunchApp") == 0)
      {
         Tool.putIntForKey("isFirstLaunchApp",1);
         return true;
      }
      return false;
   }
   
   
   
   /**
    * Loaded once and then cached; any non-zero stored value counts as sent.
    */
   private static boolean isSendDeviceInfoFinished()
   {
      if(mIsSendDeviceInfoFinished==-1)
      {
         mIsSendDeviceInfoFinished = Tool.getIntForKey("isSendDeviceInfoFinished");
      }
      return mIsSendDeviceInfoFinished != 0;//有值的时候
   }
   
   private static void setSendDeviceInfoFinished()
   {
      mIsSendDeviceInfoFinished = 1;
      Tool.putIntForKey("isSendDeviceInfoFinished",1);
   }
    
   
   /**
    * Read, increment, write, e.g. level 7 stored at 2 under "7levelFailNum" becomes 3.
    */
   private static void addLevelFailNum(int levelNum)
   {
      int num = getLevelFailNum(levelNum) + 1;
      Tool.putIntForKey(levelNum + "levelFailNum",num);
   }
   private static int getLevelFailNum(int levelNum){
      return Tool.getIntForKey(levelNum + "levelFailNum");
   }
   
   private static void addLevelQuitNum(int levelNum)
   {
      int num = getLevelQuitNum(levelNum) + 1;
      Tool.putIntForKey(levelNum + "levelQuitNum",num);
   }
   private static int getLevelQuitNum(int levelNum){
      return Tool.getIntForKey(levelNum + "levelQuitNum");
   }
   
   
   /**
    * Writes the store and the cache together, so later reads skip the lookup.
    */
   private static void setFirstAppLaunchTimeSec()
   {
      long time = Tool.getCurTimeSec();
      Tool.putLongForKey("firstRunTimeSec",time);
      mFirstRunTimeSec = time;
   }
   
   private static long getFirstAppLaunchTimeSec()
   {
      if(mFirstRunTimeSec == -1)
      {
         mFirstRunTimeSec = Tool.getLongForKey("firstRunTimeSec");
      }
      return mFirstRunTimeSec;
   }
   
   /**
    * Example: first launch stored at 1000 and now 4600 gives 3600.
    */
   private static long getIntervalAppLaunchTimeSec()
   {
      return Tool.getCurTimeSec() - getFirstAppLaunchTimeSec();
   }
   
   
   /**
    * Returns the default locale's language code, e.g. "en"; it is sent encrypted in device info
    * and in plain form in onEvent reports.
    */
   public static String getLanguage(){
      return Locale.getDefault().getLanguage();
   }
   
   //--------********* 保留数据函数
   public static int[] getLevelGameSpareList()
   {
      // Returns the shared array itself, so a caller that changes it changes what the next level
      // report sends.
      return mLevelGameSpareList;
   }
   /**
    * Indexes outside 0 to 9 are ignored silently.
    */
   public static void setLevelGameSpareForIndex(int index,int value) {
      if(index>=0 && index < mLevelGameSpareList.length) {
         mLevelGameSpareList[index] = value;
      }
   }
   
   public static int[] getPlayerGameSpareList()
   {
      return mPlayerGameSpareList;
   }
   /**
    * Indexes outside 0 to 6 are ignored silently.
    */
   public static void setPlayerGameSpareForIndex(int index,int value) {
      if( index>=0 && index < mPlayerGameSpareList.length) {
         mPlayerGameSpareList[index] = value;
      }
   }
   
   //-------*********以下为统计数据调用接口
   public static void addAdShowNum() {//广告展示次数
      // Loading first makes the increment build on the stored total instead of the -1 marker:
      // stored 5 gives 6, which is written back.
      mAdShowNum = getAdShowNum();
      mAdShowNum += 1;
      Tool.putIntForKey("TotalAdShowNum", mAdShowNum);
   }
   
   public static int getAdShowNum() {
      if ( mAdShowNum == -1 ) {
         mAdShowNum = Tool.getIntForKey("TotalAdShowNum");
      }
      return mAdShowNum;
   }
   
   public static void addBannerAdClickNum() {//横幅广告点击次数
      mBannerAdClickNum = getBannerAdClickNum();
      mBannerAdClickNum += 1;
      Tool.putIntForKey("TotalBannerAdClickNum", mBannerAdClickNum);
   }
   
   public static int getBannerAdClickNum() {
      if ( mBannerAdClickNum == -1 ) {
         mBannerAdClickNum = Tool.getIntForKey("TotalBannerAdClickNum");
      }
      return mBannerAdClickNum;
   }
   
   
   public static void addInterstitialAdValidClickNum() {//插页有效广告点击次数
      mInterstitialAdValidClickNum = getInterstitialAdValidClickNum();
      mInterstitialAdValidClickNum += 1;
      Tool.putIntForKey("TotalInterstitialAdValidClickNum", mInterstitialAdValidClickNum);
   }
   
   public static int getInterstitialAdValidClickNum() {
      if ( mInterstitialAdValidClickNum == -1 ) {
         mInterstitialAdValidClickNum = Tool.getIntForKey("TotalInterstitialAdValidClickNum");
      }
      return mInterstitialAdValidClickNum;
   }
   
   /**
    * Types outside 0 to 3 are ignored; the key gets the type as a suffix, e.g.
    * "TotalInterstitialAdValidClickNum1".
    */
   public static void addInterstitialAdValidClickNumForType(int type) {//按各广告种类统计
      if (type < AdType_Admob || type> AdType_Popularize) return;
      
      mAdValidClickNum[type] = getInterstitialAdValidClickNumForType(type);
      mAdValidClickNum[type] += 1;
      
      Tool.putIntForKey("TotalInterstitialAdValidClickNum" + type, mAdValidClickNum[type]);
   }
   
   /**
    * Out-of-range types return 0 rather than the -1 marker.
    */
   public static int getInterstitialAdValidClickNumForType(int type) {
      if (type < AdType_Admob || type>AdType_Popularize) return 0;
      
      if ( mAdValidClickNum[type] == -1 ) {
         mAdValidClickNum[type] = Tool.getIntForKey("TotalInterstitialAdValidClickNum" + type);
      }
      
      return mAdValidClickNum[type];
   }
   
   
   public static void addInterstitialAdClickNum() {//插页点击次数
      mInterstitialAdClickNum = getInterstitialAdClickNum();
      mInterstitialAdClickNum += 1;
      Tool.putIntForKey("TotalInterstitialAdClickNum", mInterstitialAdClickNum);
   }
   
   public static int getInterstitialAdClickNum() {
      if ( mInterstitialAdClickNum == -1 ) {
         mInterstitialAdClickNum = Tool.getIntForKey("TotalInterstitialAdClickNum");
      }
      return mInterstitialAdClickNum;
   }
   
   /**
    * Same pattern as the valid-click counters, with the "TotalInterstitialAdClickNum" key prefix.
    */
   public static void addInterstitialAdClickNumForType(int type) {//按各广告种类统计
      if (type < AdType_Admob || type> AdType_Popularize) return;
      
      mAdClickNumTypeArray[type] = getInterstitialAdClickNumForType(type);
      mAdClickNumTypeArray[type] += 1;
      Tool.putIntForKey("TotalInterstitialAdClickNum" + type, mAdClickNumTypeArray[type]);
   }
   
   public static int getInterstitialAdClickNumForType(int type) {
      if (type < AdType_Admob || type> AdType_Popularize) return 0;
      if ( mAdClickNumTypeArray[type] == -1 ) {
         mAdClickNumTypeArray[type] = Tool.getIntForKey("TotalInterstitialAdClickNum" + type);
      }
      return mAdClickNumTypeArray[type];
   }
   
   /**
    * Per-level clicks that levelInfoEvent reads and resets to 0 when reporting the following
    * level.
    */
   public static void addLevelAdClick(int level){
      int num = getLevelAdClick(level) + 1;
      setLevelAdClick(level, num);
   }
   
   public static void setLevelAdClick(int level,int num){
      Tool.putIntForKey(level + "LevelAdClick",num);
   }
   
   public static int getLevelAdClick(int level){
      return Tool.getIntForKey(level + "LevelAdClick");
   }
   
   /**
    * Once set the flag is never cleared, so the "sent" marker for a level's ad clicks is 1 in at
    * most one report.
    */
   public static void setLevelAdClickSendFinished(int level){
      Tool.putIntForKey(level + "IsLevelAdClickSend",1);
   }
   
   public static boolean getIsLevelAdClickSend(int level){
      return Tool.getIntForKey(level + "IsLevelAdClickSend") == 1;
   }
   
   
   /**
    * Only raises the stored maximum: 10 followed by 8 keeps 10.
    */
   public static void setCurMaxLevel(int maxlevel){//记录通关的最大关卡
      if ( maxlevel > getCurMaxLevel() ) {
         mCurMaxLevel = maxlevel;
         Tool.putIntForKey("CurMaxLevel", mCurMaxLevel);
      }
   }
   
   
   public static int getCurMaxLevel() {
      if ( mCurMaxLevel == -1 ) {
         mCurMaxLevel = Tool.getIntForKey("CurMaxLevel");
      }
      return mCurMaxLevel;
   }
   
   /**
    * Written every time, with no comparison, unlike setCurMaxLevel.
    */
   public static void setCurLevel(int curLevel) {
      mCurLevel = curLevel;
      Tool.putIntForKey("CurLevel", mCurLevel);
   }
   
   public static int getCurLevel() {
      if ( mCurLevel == -1 ) {
         mCurLevel = Tool.getIntForKey("CurLevel");
      }
      return mCurLevel;
   }
   
   /**
    * The decompressed bytes are decoded as UTF-8. Any failure returns "".
    */
   public static String getStringForScreenRecord(String screenRecord) {
      // Undoes the encoding done in levelInfoEvent: URL-safe Base64 without line breaks, then gzip
      // decompression.
      String retStr = "";
      try {
         byte[] screenRecordBytes = Base64.decode(screenRecord, Base64.URL_SAFE | Base64.NO_WRAP);
         screenRecordBytes = GZipUtils.decompress(screenRecordBytes);
         retStr = new String(screenRecordBytes, "UTF-8");
      } catch (Exception e) {
         retStr = "";
      }
      return retStr;
   }
   
   /**
    * A per-level flag, set only after a report that carried this level's record gets status 1.
    */
   public static boolean isSendScreenRecordFinished(int level) {
      return Tool.getBooleanForKey( level + "SendScreenRecordFinished");
   }

   public static void setSendScreenRecordFinished(int level) {
      Tool.putBooleanForKey(level + "SendScreenRecordFinished", true);
   }
}
