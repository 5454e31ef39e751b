package education.baby.com.babyeducation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import education.baby.com.babyeducation.entry.PushEntry;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

/**
 * Hears the push service's custom messages. An "indexRed" message is kept as "red_info" for the
 * home page; it and a "Record" message go to the main screen on "new_sms_arrived". A message that
 * cannot be parsed is dropped.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        LogUtil.d("push message:" + message);
        try {
            PushEntry pushEntry = new Gson().fromJson(message, PushEntry.class);
            if (pushEntry.getPushType().equalsIgnoreCase("indexRed")) {
                SharedPreferences.getInstance().putString("red_info", message);
                BusProvider.getInstance().post("new_sms_arrived", pushEntry);
            } else if (pushEntry.getPushType().equalsIgnoreCase("Record")) {
                BusProvider.getInstance().post("new_sms_arrived", pushEntry);
            }
        } catch (Exception e) {
            LogUtil.d("push message dropped: " + e);
        }
    }
}
