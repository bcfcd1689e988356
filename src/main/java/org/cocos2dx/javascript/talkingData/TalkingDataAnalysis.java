/*
 * Sends game analytics to the TalkingDataGA SDK. initSDK must run first: it keeps the activity,
 * sets the account to the device id, and initialises the SDK with the fixed app id. onEvent then
 * turns a JSON object string into a map and records it under the given event id.
 */
package org.cocos2dx.javascript.talkingData;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkingDataAnalysis {

    private static Cocos2dxActivity mContext;
    private static String APPID =  "YOUR_TALKINGDATA_APP_ID";

    public static void initSDK (Cocos2dxActivity mContext) {
        TalkingDataAnalysis.mContext = mContext;


        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(TalkingDataAnalysis.mContext));
        TalkingDataGA.init(mContext, APPID, "xiaomi");


    }



    public static void onEvent(String eventId, String eventParams){

        try {
            // Only top-level keys are copied, and nested objects stay as JSON values in the map.
            // Malformed input such as "{a:" is caught and only its stack trace is printed, so that
            // event is dropped.
            JSONObject jsonObject = new JSONObject(eventParams);
            Map<String,Object> mapTypes = new HashMap<>();
            Iterator<String> keys  = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                Object value = jsonObject.get(key);
                mapTypes.put(key,value);
            }
            TalkingDataGA.onEvent(eventId, mapTypes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
