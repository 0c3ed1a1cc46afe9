/*
 * Holds process-wide static settings: the logging and statistics switches, the launch-count
 * targets (0 until assigned), and the preference-file name and keys for stored launch data.
 */
package com.belvalix.statistics;

public class Constant {

	static public boolean isLog = true;//是否打印log

	static public boolean isStatistics = false;//是否开启统计
	//===============Redirector=====================
	static public int targetLaunchNum_recommend;//第几次推荐
	static public int targetLaunchNum_evaluate;//第几次评价
	static public int targetLaunchNum_ad;//第几次广告
	static public int viewCloseButton;//第几次弹出关闭按钮
	//===============LocalData======================
	static public String settingName = "Cocos2dxPrefsFiles";//安卓应用配置文件

	static public String key_launchNum = "launchNum";//接口启动次数的key

	static public String key_isEvaluate = "isEvaluate";//是否评价

}
