/*
 * Holds the custom push-message permission name as a constant.
 */
package education.baby.com.babyeducation;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.jihai.PJParent.permission.JPUSH_MESSAGE";
    }
}
