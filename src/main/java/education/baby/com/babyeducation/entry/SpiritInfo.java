/*
 * One entry or exit record. checkTime stays a string that this class never parses, and io is
 * returned as the raw int, so callers decide how to show 0 and 1.
 */
package education.baby.com.babyeducation.entry;

/**
 * 安保精灵的一条进出记录: 时间(yyyy-MM-dd HH:mm:ss), io 0 进 1 出, 抓拍图片和视频
 */
public class SpiritInfo {
    private String checkTime;
    private int io;
    private String checkPicUrl;
    private String checkVideoUrl;

    public String getCheckTime() {
        return checkTime;
    }

    public int getIo() {
        return io;
    }

    public String getCheckPicUrl() {
        return checkPicUrl;
    }

    public String getCheckVideoUrl() {
        return checkVideoUrl;
    }
}
