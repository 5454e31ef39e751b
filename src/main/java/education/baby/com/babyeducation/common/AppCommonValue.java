package education.baby.com.babyeducation.common;

public class AppCommonValue {
    /**
     * The build's client: "1" the parent app, "2" the teacher app. Every request carries it, and the
     * screens, adapters and dialogs branch on it.
     */
    public static final String CLIENT_ID = "1";
}
