package education.baby.com.babyeducation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import education.baby.com.babyeducation.utils.LogUtil;

/**
 * Hears the IM service's incoming-call broadcast. The app has no call screen, so the call is only
 * logged.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("incoming call from:" + intent.getStringExtra("from") + " type:" + intent.getStringExtra("type"));
    }
}
