package education.baby.com.babyeducation.presenter;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.models.ApiService;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.Utils;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.UUID;

/**
 * The server interface and the network check every presenter uses, and the upload of a local
 * file to OSS.
 */
public class CommonPresenter {

    protected ApiService apiService = BabyApplication.getApplicationComponent().getApiService();

    protected boolean isNetwork() {
        return Utils.isNetWorkConnected(BabyApplication.getInstance());
    }

    /**
     * Uploads the file under a new key that keeps its extension and returns the http address it
     * can be read from, or null when the upload fails. Blocks: call it off the main thread.
     */
    public String putFileToOSS(OSSClient oss, String bucket, String localPath) {
        if (localPath == null) {
            return null;
        }
        String suffix = "";
        int dot = localPath.lastIndexOf('.');
        if (dot > localPath.lastIndexOf('/')) {
            suffix = localPath.substring(dot);
        }
        String key = UUID.randomUUID().toString().replace("-", "") + suffix;
        try {
            oss.putObject(new PutObjectRequest(bucket, key, localPath));
            return getObjectUrl(oss, bucket, key);
        } catch (Exception e) {
            LogUtil.e("CommonPresenter", "upload " + localPath + " fail: " + e);
            return null;
        }
    }

    /**
     * The address putObject wrote to: "bucket.host/key" on the OSS service's own hosts, else
     * "host:port/key". OSSClient keeps its endpoint to itself, and presignPublicObjectURL drops
     * the port, so the endpoint is read from the client.
     */
    private String getObjectUrl(OSSClient oss, String bucket, String key) throws Exception {
        Field ossField = OSSClient.class.getDeclaredField("mOss");
        ossField.setAccessible(true);
        Object impl = ossField.get(oss);
        Field endpointField = impl.getClass().getDeclaredField("endpointURI");
        endpointField.setAccessible(true);
        URI endpoint = (URI) endpointField.get(impl);
        if (OSSUtils.isOssOriginHost(endpoint.getHost())) {
            return endpoint.getScheme() + "://" + bucket + "." + endpoint.getRawAuthority() + "/" + key;
        }
        return endpoint.getScheme() + "://" + endpoint.getRawAuthority() + "/" + key;
    }
}
