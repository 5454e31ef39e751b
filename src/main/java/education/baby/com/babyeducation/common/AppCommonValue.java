package education.baby.com.babyeducation.common;

public class AppCommonValue {
    /**
     * Adapters and dialogs branch on this: "1" and "2" select different layouts and texts.
     */
    public static final String CLIENT_ID = "1";
}
