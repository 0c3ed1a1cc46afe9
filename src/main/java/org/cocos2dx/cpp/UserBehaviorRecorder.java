/*
 * Stores a user behavior's value in one of Return's spare int slots, then asks Return to send a
 * request. Behavior n goes to slot 8 + n, so BuyBow (ordinal 2) goes to slot 10.
 */
package org.cocos2dx.cpp;

import com.belvalix.Return;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviorRecorder implements JavaOperation{

    enum UserBehavior{
        EnterShop,      // 进入商店
        EnterEquip,     // 进入装备界面
        BuyBow,         // 购买弓
        ChangeBow,      // 更换弓
        FirstBowLevel,  // 弓初次强化到1级或以上
    }
    static
    int StartSpare = 8;  // 行为编号映射到备用字段的起始下标

    @Override
    public String excute(JSONObject parameters) throws JSONException {
        // 解析数据
        int behavior = parameters.getInt("behavior");
        int value    = parameters.getInt("value");
        Return.setIntSpareListForIndex(getSpare(behavior),value);
        Return.handSendRequest();
        return null;
    }

    private int getSpare(UserBehavior ub){
        return StartSpare+ub.ordinal();
    }

    /**
     * excute uses this int overload, which accepts any number without checking it against the
     * enum.
     */
    private int getSpare(int ub){
        return StartSpare+ub;
    }
}
