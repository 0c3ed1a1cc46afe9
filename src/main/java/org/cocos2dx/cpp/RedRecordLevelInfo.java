/*
 * Handles a level-progress report from the game. It reads the level fields from the JSON and then
 * takes one of two paths. With callback=1, it registers the parameters and sends a level event
 * whose screen info is wrapped with group, fps and app version. Otherwise it updates the tracked
 * current and maximum levels, raises the GT level events and sends the event with empty screen
 * info. On that path it registers itself for a callback only when screen info is present.
 */
package org.cocos2dx.cpp;

import com.belvalix.Return;
import com.belvalix.statistics.Statistics;
import com.redsdk.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class RedRecordLevelInfo implements JavaOperation {
	@Override
	public String excute(JSONObject parameters) throws JSONException {
		// 解析数据
        int level_type = parameters.getInt("levelType")+1;
        int level_id = parameters.getInt("level");
        int raw_level_state = parameters.getInt("levelState");
        // 状态5按1上报统计，GT事件仍用原始状态
        int level_state = raw_level_state;
        if (level_state == LevelStatus.LevelState_retry.ordinal()) {
        	level_state = Statistics.newLevelState_start;
        }
        int moves = parameters.getInt("moves");
        int score = parameters.getInt("score");
        int star = parameters.getInt("star");
        int curLevelSkill = parameters.getInt("curLevelSkill");
        int skillLv = parameters.getInt("skillLv");
        String str_screen_info = parameters.getString("screenInfo");
        int screen_info_level = parameters.getInt("screenInfoLevel");
        int fps                      = parameters.getInt("fps");

	// version stays 0 when Return.mActivity is null.
	int version = 0;
	if(Return.mActivity != null){
		version = Tool.getVersionCode(Return.mActivity);
	}

        int isCallBack = 0;
        // callback is optional. A missing key counts as 0 and takes the else branch.
        if (parameters.has("callback")) {
        	isCallBack = parameters.getInt("callback");
        }
        if (isCallBack == 1) {
        	 Statistics.registerCallback(null, parameters);
        	 // group is the incoming levelType plus one. For example, levelType 0, fps 60, version
        	 // 12 and screenInfo abc give {"group":1,"fps":60,"version":12,"content":"abc"}, and
        	 // quote escapes the content as a JSON string.
        	 str_screen_info = "{\"group\":"+level_type+",\"fps\":"+fps+",\"version\":"+version+",\"content\":"+JSONObject.quote(str_screen_info)+"}";
		    // On this path the level type argument is -1, and the group travels inside the screen
		    // info text instead.
		    Statistics.levelInfoEvent(Return.getRandomUUID(), -1, level_id, level_state, moves, score, star, curLevelSkill, skillLv, str_screen_info, screen_info_level);
        }else {
		    // 上报游戏数据
        	int next_levelid = level_id;
        	// Only a state equal to the Statistics finish state advances the next level. Finishing
        	// level 7 gives 8, while any other state keeps 7.
        	if( level_state == Statistics.newLevelState_finish)
			{
				next_levelid = level_id+1;
			}
			
			// The old maximum is read before setCurMaxLevel overwrites it, so the comparison below
			// sees the previous value.
			int cur_maxLevel = Statistics.getCurMaxLevel();
			Statistics.setCurMaxLevel(next_levelid);
			Statistics.setCurLevel(level_id);
			// For example, with an old maximum of 8, finishing level 8 gives 9, which is greater
			// than 8, so GT is told. Replaying level 3 gives 3 and sends nothing.
			if (next_levelid > cur_maxLevel) {
				GTUserASInterface.GTSetMaxLv(next_levelid);
			}
			GTUserASEvent(raw_level_state, level_id);
			
			// getString throws on a missing key, so an empty string is the only case that clears
			// the callback here.
			if( str_screen_info != null && !str_screen_info.isEmpty() )
			{
				Statistics.registerCallback(this, parameters);                             
			}
			else
			{
		        Statistics.registerCallback(null, null);
			}
			Statistics.levelInfoEvent(Return.getRandomUUID(), level_type, level_id, level_state, moves, score, star, curLevelSkill, skillLv, "", screen_info_level);
        }
		return null;
	}
	
	/**
	 * Maps a raw state to at most one GT call. Start passes the level id; finish, fail and retry
	 * take no argument; invalid and quit send nothing.
	 */
	private void GTUserASEvent(int level_state, int plevelid) {

		LevelStatus levelStatus = LevelStatus.LevelState_invalid;
		try {
			levelStatus = LevelStatus.values()[level_state];
		} catch (ArrayIndexOutOfBoundsException e) { //传入0-5之外的值时忽略
			return;
		}

		switch (levelStatus) {
		case LevelState_start:
			GTUserASInterface.GTAddStartLevel(plevelid);
			break;
		case LevelState_finish:
			GTUserASInterface.GTAddWinLevel();
			break;
		case LevelState_fail:
			GTUserASInterface.GTAddFailLevel();
			break;
		case LevelState_retry:
			GTUserASInterface.GTAddReplayLevel();
			break;
		default:
			break;
				
		}
	}
}
