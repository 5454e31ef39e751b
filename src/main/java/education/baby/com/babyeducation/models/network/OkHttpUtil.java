/*
 * Builds one OkHttp client when the class loads and hands that same instance to every caller,
 * either directly or through execute. Its network interceptor runs for each request that reaches
 * the network. It adds a device id, an MD5 token and the request time as headers. The token is
 * rebuilt on each request from the session key held in preferences, so a newly saved key takes
 * effect on the next call without rebuilding the client.
 */
package education.baby.com.babyeducation.models.network;

import android.text.TextUtils;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.MiscUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * Set once by the static initializer, so all callers share its timeouts, interceptor and
     * connection pool.
     */
    private static final OkHttpClient mOkHttpClient = init();

    private static OkHttpClient init()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A write may stall for up to 30 seconds, while read and connect get 60 seconds each.
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        builder.addNetworkInterceptor(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                LogUtil.d("url:" + chain.request().url());
                try
                {
                    Request originalRequest = chain.request();

                    // Milliseconds since the epoch as decimal text; this one string feeds both the
                    // token and the requestTime header, so the two always match.
                    String time =  "" + new Date().getTime();
                    // The device id appears both in the hashed text and as the devKey header.
                    String deviceId = DeviceUtil.getIMEI(BabyApplication.getInstance());
                    String serverKey = "SERVER_KEY_PLACEHOLDER";
                    StringBuilder sb = new StringBuilder();
                    // Read again on every request; a missing key yields the empty default.
                    String sessionKey = SharedPreferences.getInstance().getString("session_key", "");
                    // A null or empty stored key adds nothing, so the signed text then begins with
                    // the client id.
                    if(TextUtils.isEmpty(sessionKey))
                    {
                        sb.append("");
                    }
                    else
                    {
                        sb.append(sessionKey);
                    }
                    // The order of the parts is part of the token: session key, client id ("1"),
                    // device id, time, server key. For example, key "s1", device "d9" and time
                    // "1700000000000" give "s11d91700000000000" followed by the server key, which
                    // is then MD5-hashed.
                    sb.append(AppCommonValue.CLIENT_ID).append(deviceId).append(time).append(serverKey);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    String token = MiscUtil.getMD5(sb.toString().getBytes());

                    LogUtil.d("header Info:" + deviceId + " " + token + " " + time);
                    // header() replaces any header with the same name instead of adding a second
                    // one.
                    Request authorised = originalRequest.newBuilder()
                            .header("devKey", deviceId)
                            .header("token", token)
                            .header("requestTime", time)
                            .build();
                    return chain.proceed(authorised);

                }
                catch (Exception e)
                {
                    // Rethrown unchanged, so the caller of the call sees the same exception.
                    throw e;
                }
            }
        });

        return builder.build();
    }

    public static OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public static Response execute(Request request) throws IOException
    {
        // A blocking call on the calling thread; the caller is responsible for closing the
        // returned Response.
        return mOkHttpClient.newCall(request).execute();
    }
}
