/*
 * Date patterns in SimpleDateFormat syntax, used by DateUtil. The EN styles use slashes and the CN
 * styles use Chinese date marks.
 */
package education.baby.com.babyeducation.utils;

public enum DateStyle {

    YYYY_MM("yyyy-MM"),
    YYYY_MM_DD("yyyy-MM-dd"),
    YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),

    MM_DD_EN("MM/dd"),
    YYYY_MM_DD_EN("yyyy/MM/dd"),
    YYYY_MM_DD_HH_MM_EN("yyyy/MM/dd HH:mm"),

    MM_DD_CN("MM月dd日"),
    YYYY_MM_CN("yyyy年MM月"),
    YYYY_MM_DD_CN("yyyy年MM月dd日"),

    HH_MM("HH:mm"),
    DD("dd");

    /**
     * Pattern text handed to SimpleDateFormat.
     */
    private String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
