/*
 * Level states whose ordinals, 0 to 5, match the levelState numbers that RedRecordLevelInfo
 * receives.
 */
package org.cocos2dx.cpp;

enum LevelStatus {
	LevelState_invalid,
	LevelState_start,
	LevelState_finish,
	LevelState_fail,
	LevelState_quit,
	LevelState_retry,
}
