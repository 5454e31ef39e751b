/*
 * One reminder channel, given as an int id and a display name.
 */
package education.baby.com.babyeducation.entry;

/**
 * 一种提醒方式(应用, 微信, 短信)
 */
public class NfWay {
    private int wayId;
    private String wayName;

    public int getWayId() {
        return wayId;
    }

    public String getWayName() {
        return wayName;
    }
}
