/*
 * Holds upload credentials and targets as strings: key id, key secret, the security value,
 * separate endpoints for general uploads and for images, and the bucket name. No setters exist, so
 * values come only from outside this class.
 */
package education.baby.com.babyeducation.entry;

/**
 * OSS 上传凭证: 临时密钥, 图片和音视频的上传地址, bucket
 */
public class OssTokenInfo {
    private String accessKeyId;
    private String accessKeySecret;
    private String security;
    private String endPoint;
    private String endPointForImg;
    private String buketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurity() {
        return security;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getEndPointForImg() {
        return endPointForImg;
    }

    public String getBuketName() {
        return buketName;
    }
}
